/*
 * Fires a projectile marker toward a target point. It first asks the world to schedule the
 * marker's removal, then, once the marker is dying, queues an impulse motion on the marker's
 * trigger and finishes.
 */
package game.actions.projectile;

import app.world.GameWorld;
import game.world.entity.Marker;
import game.world.entity.Unit;
import game.actions.QueuePolicy;
import game.actions.QueuedAction;
import game.motion.ImpulseMotion;
import game.motion.ImpulseSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

public final class FireProjectileAction extends QueuedAction {

	private boolean fired = false;
	
	private Marker projectile;
	private Vector2 target;
	private ImpulseSettings effect;
	private float angle = 0f;
	
	/**
	 * The speed becomes the impulse strength; the public constructor passes the target unit's
	 * center as the aim point.
	 */
	private FireProjectileAction(Marker projectile, Unit unit, Vector2 target, float speed) {
		super(unit);
		
		this.projectile = projectile;
		this.target = target;
		projectile.setTarget(unit);
		effect = new ImpulseSettings();
		effect.setImpulseStrength(speed);
	}
	
	public FireProjectileAction(Marker projectile, Unit unit, Unit target, float speed) {
		this(projectile, unit, target.getCenter(), speed);
		angle = 0f;
	}

	@Override
	public final void update(GameWorld gameWorld) {
		if (projectile.isDying()) {
			fired = true;
			ImpulseMotion motion = new ImpulseMotion(projectile, effect);
			// A nonzero angle rotates a leftward unit vector; otherwise the direction is the
			// normalized offset from the projectile center to a copy of the target.
			if (angle != 0f) motion.setVelocity(new Vector2(-1, 0).rotate(angle));
			else motion.setVelocity(target.cpy().sub(projectile.getCenter()).nor());
			projectile.getTrigger().enqueue(motion);
			Gdx.app.log("TDE", getClass().getSimpleName() + ": Fired projectile " + projectile.toString());
			markFinished();
		} else if (!fired) {
			// Scheduling is retried each tick until the world accepts it.
			fired = gameWorld.scheduleRemoval(projectile);
		}
	}

	@Override
	public final QueuePolicy getPolicy() {
		return QueuePolicy.QUEUE;
	}

}
