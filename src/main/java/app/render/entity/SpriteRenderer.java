package app.render.entity;

import app.particle.TimedEffect;
import app.scene.camera.CameraSceneApi;
import game.world.entity.Actor2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * draws TimedEffect sprites at their position and natural region size, without rotation or scale.
 */
public final class SpriteRenderer extends EntityRenderer<Actor2> {

	public SpriteRenderer(CameraSceneApi view) {
		super(view);
	}

	@Override
	public final void drawEntity(final Actor2 entity, final SpriteBatch canvas) {
		// only TimedEffect instances may be passed; a missing region fails on the size lookup.
		TimedEffect sprite = (TimedEffect)entity;
		final TextureRegion region = getView().getAssets().getRegion(sprite.getName());
		canvas.draw(region, 
	         sprite.getPosition2().x, 
	         sprite.getPosition2().y,
	         region.getRegionWidth(),
	         region.getRegionHeight()
		);
	}
}
