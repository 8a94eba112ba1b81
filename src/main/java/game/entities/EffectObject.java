/*
 * Holds a particle effect as an entity, advancing it by the frame delta on each update and drawing
 * it onto a sprite batch.
 */
package game.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.world.GameWorld;

public final class EffectObject extends Entity {
	
	public ParticleEffect effect;
	
	@Override
	public final void update(GameWorld gameWorld, float delta) {
		effect.update(delta);
	}
	
	public final void draw(SpriteBatch batch) {
		effect.draw(batch);
	}
	
	protected EffectObject() {
		super(null, null);
	}

}
