package game.entities;

import app.world.GameWorld;
import app.particle.ParticleMap;
import app.particle.RayEmitter;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public final class EffectEntity extends Entity implements ParticleMap {
	
	/**
	 * Must be assigned before the first update.
	 */
	public ParticleEffect effect;
	private boolean started;
	
	@Override
	public final void update(GameWorld gameWorld, float delta) {
		// Emitters are swapped for ray emitters bound to the physics world only on the first
		// update, then the effect starts. A copy is walked, as the swap changes the effect's array.
		if (!started) {
			this.started = true;
			for (ParticleEmitter emitter : new Array<ParticleEmitter>(effect.getEmitters())) {
				effect.getEmitters().removeValue(emitter, false);
				RayEmitter rayEmitter = new RayEmitter(gameWorld.getPhysicsWorld(), emitter);
				rayEmitter.setMap(this);
				effect.getEmitters().add(rayEmitter);
			}
			effect.start();
		}
		effect.update(delta);
	}
	
	public final void draw(SpriteBatch batch) {
		effect.draw(batch);
	}
	
	protected EffectEntity() {
		super(null, null);
	}

}
