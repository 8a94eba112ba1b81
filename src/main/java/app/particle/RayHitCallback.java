package app.particle;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

/**
 * 
 * Records ray-cast hits for a {@link RayEmitter}
 * 
 */
final class RayHitCallback implements RayCastCallback {

	/* The ray emitter that feeds off this callback */
	final RayEmitter emitter;

	/* Creates the callback for a ray emitter */
	RayHitCallback(RayEmitter rayEmitter) {
		emitter = rayEmitter;
	}

	/**
	 * Records the hit, the angle of the surface normal in degrees and the
	 * fixture that was hit
	 */
	@Override
	public final float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {

		emitter.hit = true;
		// Angle of the surface normal in degrees; normal (0, 1) gives 90.
		emitter.hitAngle = MathUtils.atan2(normal.y, normal.x) * MathUtils.radiansToDegrees;
		emitter.hitFixture = fixture;

		// Returning fraction clips the ray at this hit. Box2D then reports only closer fixtures,
		// so the last values written belong to the nearest hit.
		return fraction;
	}
}
