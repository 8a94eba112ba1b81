/*
 * Draws the frame of an Animation that matches a given state time, using the batch's full
 * positioned, scaled and rotated draw call.
 */
package app.render.entity;

import app.scene.camera.CameraHolder;
import app.scene.camera.CameraSceneApi;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public final class AnimationRenderer extends CameraHolder {

    public AnimationRenderer(final CameraSceneApi view) {
        super(view);
    }
    
    // a width or height of -1 falls back to the key frame's own size
    public static void drawAnimation(final SpriteBatch canvas, final Animation model, 
            final float stateTime, final Vector2 position, 
            final float width, final float height, final float originX, final float originY, 
            final float scaleX, final float scaleY, final float rotation) {
        // The frame is chosen from stateTime according to the Animation's frame duration and play
        // mode.
        final TextureRegion region = model.getKeyFrame(stateTime);
        // For example, width -1 with a 48-wide key frame draws 48 wide before scaleX is applied.
        canvas.draw(region, 
            position.x, position.y, 
            originX, originY, 
            (width != -1) ? width : region.getRegionWidth(), 
            (height != -1) ? height : region.getRegionHeight(), 
            scaleX, scaleY, 
            rotation);
    }
    
}
