/*
 * Keeps an offscreen light map and multiplies it over whatever is already on the current render
 * target. A LightRenderer draws its lights into frameBuffer, then composite stretches that map
 * over the whole viewport with a multiplying blend. release frees both GL objects, so neither
 * method may be called after it.
 */
package app.lighting;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * The frame buffer that a {@link LightRenderer} draws its lights into on the GL20 path, and the
 * pass that lays that light map over the scene: each scene pixel is multiplied by the light
 * colour at that spot, so lit areas keep their colour and unlit ones go dark.
 */
final class LightCompositor {

    /**
     * Package-visible so the renderer can reach it; its colour texture is the only thing composite
     * reads.
     */
    final FrameBuffer frameBuffer;
    private final SpriteBatch batch;

    /**
     * The light map is width x height pixels and is stretched over the whole viewport, with linear
     * filtering, when composited.
     */
    LightCompositor (final LightRenderer renderer, final int width, final int height) {
        frameBuffer = new FrameBuffer(Format.RGBA8888, width, height, false);
        frameBuffer.getColorBufferTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // A one-sprite batch, since composite only ever draws a single quad.
        batch = new SpriteBatch(1);
        // One unit spans the viewport, so a 1x1 quad covers it.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 1, 1);
    }

    /**
     * Must run after the scene and the lights have both been drawn. A light texel of 0 turns the
     * scene pixel black, and 1 leaves it as it was.
     */
    final void composite () {
        final Texture lightMap = frameBuffer.getColorBufferTexture();
        // result = light colour * scene colour
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
        // Each light texel is scaled by lightScale before the multiply. At lightScale 1, a grey
        // light of 0.5 over a white scene pixel gives 0.5, about 0x80.
        batch.setColor(LightRenderer.lightScale, LightRenderer.lightScale, LightRenderer.lightScale, 1f);
        batch.begin();
        // A frame buffer's texture has its origin at the bottom, so v runs from 0 up to 1.
        batch.draw(lightMap, 0, 0, 1, 1, 0, 0, 1, 1);
        batch.end();
    }

    final void release () {
        batch.dispose();
        frameBuffer.dispose();
    }
}
