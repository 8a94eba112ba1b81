/*
 * Draws a TimedEffect's named region at its position and native size, with no scale or rotation.
 */
package app.render.entity;

import app.particle.TimedEffect;
import app.scene.camera.CameraSceneApi;
import game.world.entity.Actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class SpriteRenderer extends EntityRenderer<Actor> {

	public SpriteRenderer(CameraSceneApi view) {
		super(view);
	}

	@Override
	public final void drawEntity(final Actor entity, final SpriteBatch canvas) {
		// The cast requires every Actor handed here to be a TimedEffect.
		TimedEffect sprite = (TimedEffect)entity;
		final TextureRegion region = getView().getAssets().getRegion(sprite.getName());
		canvas.draw(region, 
	         sprite.getPosition().x, 
	         sprite.getPosition().y,
	         region.getRegionWidth(),
	         region.getRegionHeight()
		);
	}
}
