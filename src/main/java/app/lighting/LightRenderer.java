/*
 * Draws a list of light layers each frame. render first updates every layer, then draws them all
 * with additive blending weighted by source alpha. With GL20 the layers go through a small colour
 * shader, into the compositor's frame buffer when hasStencil or clearBackground is set, and are
 * then composited. Otherwise the fixed-function path draws them directly and darkens the result
 * with a full-screen quad driven by destination alpha. dispose releases the layer meshes, the
 * quad, the compositor and the shader.
 */
package app.lighting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public final class LightRenderer implements Disposable {

    public final Array<LightLayer> layers, deferredLayers;
    public int layerCount;
    Color clearColor;
    boolean hasStencil, clearBackground, clearEnabled, shaderSupported;
    private final Matrix4 projection;
    World world;
    int blendMode;
    public static boolean debugMode;
    LightCompositor appListener;
    ShaderProgram shader;
    private Mesh quadMesh;
    static boolean useSqrtDebug = false;
    static float lightScale = 1f;


    public LightRenderer() {
        // The light buffer is a quarter of the screen in each dimension, so a 1280x720 screen
        // passes 320x180 to the LightCompositor.
        this(Gdx.graphics.getWidth() / 4, Gdx.graphics.getHeight() / 4);
    }

    private LightRenderer (final int width, final int height) {

        shaderSupported = false;
        clearEnabled = true;
        hasStencil = true;
        clearBackground = true;
        blendMode = 1;
        clearColor = new Color();
        projection = new Matrix4();
        layers = new Array<LightLayer>(false, 16);
        deferredLayers = new Array<LightLayer>(false, 16);
        layerCount = 0;
        world = null;

        shaderSupported = Gdx.graphics.isGL20Available();

        if (shaderSupported) {
            appListener = new LightCompositor(this, width, height);

            // useSqrtDebug is read only here, so it must be set before construction to wrap the
            // output colour in sqrt.
            String fragmentShader = "#ifdef GL_ES\nprecision lowp float;\n"
                + "#define MED mediump\n"
                + "#else\n#define MED \n#endif\n"
                + "varying vec4 v_color;\n"
                + "void main()\n"
                + "{\n"
                + "  gl_FragColor = "+(useSqrtDebug?"sqrt":"")+"(v_color);\n}";

            // Each vertex colour is multiplied by the per-vertex attribute s before interpolation,
            // and positions are transformed by u_projTrans.
            final String vertexShader = "attribute vec4 vertex_positions;\n"
                + "attribute vec4 quad_colors;\n"
                + "attribute float s;\n"
                + "uniform mat4 u_projTrans;\n"
                + "varying vec4 v_color;\n"
                + "void main()\n"
                + "{\n"
                + "   v_color = s * quad_colors;\n"
                + "   gl_Position =  u_projTrans * vertex_positions;\n"
                + "}\n";

            ShaderProgram.pedantic = false;
            shader = new ShaderProgram(vertexShader, fragmentShader);
            // A failed compile is only logged, and construction continues with the uncompiled
            // program.
            if (!shader.isCompiled()) {
                Gdx.app.log("ERROR", shader.getLog());
            }

        } else {

            useSqrtDebug = false;
            lightScale = 1f;

            // Without an alpha channel in the frame buffer the darkening quad cannot be used
            if (Gdx.graphics.getBufferFormat().a == 0) {
                hasStencil = false;
            } else {
                quadMesh = new Mesh(true, 12, 0, new VertexAttribute(VertexAttributes.Usage.Position, 2, "vertex_positions"),
                        new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "quad_colors"));
                final float fullScreenColorBits = Color.toFloatBits(0, 0, 0, 1);
                // Four vertices far outside any projected area, each with x, y and packed opaque
                // black, drawn later as a triangle fan that covers the whole screen.
                quadMesh.setVertices(new float[]{-1E06f, -1E06f, fullScreenColorBits,
                    -1E06f, 1E06f, fullScreenColorBits,
                    1E06f, 1E06f, fullScreenColorBits,
                    1E06f, -1E06f, fullScreenColorBits}, 0, 12);
            }
        }
    }

    public final void render () {

        int i, len;

        // Every layer is updated before any is drawn, so all draws see state from the same frame.
        for (i = 0, len = layers.size; i < len; i++) {
            layers.get(i).update();
        }

        layerCount = 0;
        Gdx.gl.glDepthMask(false);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Blending is additive and weighted by source alpha, so overlapping lights add together.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

        if (shaderSupported) {
            // The frame buffer is cleared to transparent black before drawing. Without either flag
            // the layers draw to the current target and compositing is skipped.
            if (hasStencil || clearBackground) {
                appListener.frameBuffer.begin();
                Gdx.gl20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            }

            shader.begin();
            shader.setUniformMatrix("u_projTrans", projection);

            for (i = 0, len = layers.size; i < len; i++) {
                layers.get(i).draw();
            }

            shader.end();

            if (hasStencil || clearBackground) {
                appListener.frameBuffer.end();
                appListener.composite();
            }
        } else {
            Gdx.gl10.glMatrixMode(GL10.GL_PROJECTION);
            Gdx.gl10.glLoadMatrixf(projection.val, 0);
            if (hasStencil) {
                Gdx.gl10.glClearColor(0.0f, 0.0f, 0.0f, clearColor.a);
                // Only the alpha channel is cleared, to clearColor.a, and the colour channels are
                // left as they are.
                Gdx.gl10.glColorMask(false, false, false, true);
                Gdx.gl10.glClear(GL20.GL_COLOR_BUFFER_BIT);
                Gdx.gl10.glColorMask(true, true, true, true);
                Gdx.gl10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            }

            for (i = 0, len = layers.size; i < len; i++) {
                layers.get(i).draw();
            }

            if (hasStencil && (quadMesh != null)) {
                // With ONE and DST_ALPHA the opaque black quad adds no colour and scales each
                // pixel by its destination alpha, so pixels with low alpha end up darker.
                Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_DST_ALPHA);
                quadMesh.render(GL10.GL_TRIANGLE_FAN, 0, 4);
            }
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }

    @Override
    public final void dispose () {
        int len, i;
        // Each layer must have both meshes set, because both are disposed without a null check;
        // the lists are cleared afterwards.
        for (i = 0, len = layers.size; i < len; i++) {
            layers.get(i).vertexMesh.dispose();
            layers.get(i).quadMesh.dispose();
        }
        layers.clear();
        for (i = 0, len = deferredLayers.size; i < len; i++) {
            deferredLayers.get(i).vertexMesh.dispose();
            deferredLayers.get(i).quadMesh.dispose();
        }
        deferredLayers.clear();
        if (quadMesh != null) {
            quadMesh.dispose();
        }
        if (appListener != null) {
            appListener.release();
        }
        if (shader != null) {
            shader.dispose();
        }
    }
}
