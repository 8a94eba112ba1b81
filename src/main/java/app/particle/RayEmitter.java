package app.particle;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.Particle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;

/**
 * A particle emitter that uses ray collision instead of block collision. The
 * collision feature is intended for particles that have a consistent direction
 * and larger speed values.
 * 
 */
public final class RayEmitter extends ParticleEmitter {

	/* World with active physics simulation */
	protected final World world;

	/* Collision data from rayCast feature */
	protected boolean hit;
	protected float hitAngle;
	protected Fixture hitFixture;
	
	/* The callback for ray-cast reporting */
	final RayCastCallback callback;

	/* Particle Vector definitions */
	protected final Vector2 rayStart, rayEnd;
	
	private ParticleMap map;

	/**
	 * The world may be null; particles then skip the ray cast, hit stays false, and they never
	 * bounce.
	 */
	public RayEmitter(World world, ParticleEmitter emitter) {
		super(emitter);
		// Shared scratch vectors, overwritten by each particle's translate.
		this.rayStart = new Vector2();
		this.rayEnd = new Vector2();
		// A single callback serves every particle and writes hit, hitAngle and hitFixture back to
		// this emitter.
		this.callback = new RayHitCallback(this);
		this.world = world;
	}

	/**
	 * Overrides method to return a RayParticle rather than a regular
	 * particle
	 */
	@Override
	protected final Particle newParticle(Sprite sprite) {

		// ParticleEmitter creates its particles through this hook, so each one gets this emitter
		// as owner.
		return new RayParticle(this, sprite);
	}

	public final ParticleMap getMap() {
		return map;
	}

	public final void setMap(ParticleMap map) {
		this.map = map;
	}
}
