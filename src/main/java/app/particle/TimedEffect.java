package app.particle;

import app.world.GameWorld;
import game.world.entity.Actor;

import com.badlogic.gdx.math.Vector2;

/**
 * Actor that exists for a limited period of time.
 */
public final class TimedEffect extends Actor {

	/* Duration this effect exists */
	private long startTime, duration;

	/* Name unique identifier */
	private String name;

	/**
	 * Empty parameter constructor
	 */
	protected TimedEffect() {
		super(null, new Vector2(), 0, 0);
	}

	@Override
	public final void update(GameWorld world, float deltaTime) {
		// Lifetime runs on wall-clock milliseconds, not deltaTime. The effect is removed by
		// identity on the first update where elapsed time reaches duration.
		super.update(world, deltaTime);

		/* Delete the particle if its lifetime ends */
		if (System.currentTimeMillis() - startTime >= duration)
			world.getParticles().removeValue(this, true);
	}

	@Override
	public final String getName() {

		return name;
	}

	@Override
	public final void setName(String name) {

		this.name = name;
	}
}
