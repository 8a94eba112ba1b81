package app.particle;

import app.game.GameApp;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter.Particle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * 
 * Particle that collides against objects through ray casting. This feature of
 * collisions is best used with particles that move with a consistent direction
 * and maintain a high velocity speed.
 * 
 */
public final class RayParticle extends Particle {

	/* The ray emitter that owns this particle */
	private RayEmitter emitter;

	/**
	 * Creates a new ray particle with a reference to the ray emitter
	 * 
	 * @param emitter
	 * @param sprite
	 */
	public RayParticle(RayEmitter emitter, Sprite sprite) {
		super(sprite);

		this.emitter = emitter;
	}

	/**
	 * Overrides the method; executes collision detection for the particle
	 */
	@Override
	public final void translate(float dX, float dY) {

		/* Check that the movement is large enough, if it's not then skip */
		if (!(dX * dX + dY * dY < 0.001f)) {

			/* Obtain center X and Y */
			float centerX = getX() + getWidth() / 2;
			// Only reached when the squared step is at least 0.001, about 0.032 units; shorter
			// steps are not translated at all.
			float centerY = getY() + getHeight() / 2;

			/* Reset hitting bool and cast ray to fixture */
			emitter.hit = false;
			// The callback only ever sets hit to true, so it must be cleared before each cast.
			emitter.rayStart.set(centerX, centerY);
			emitter.rayEnd.set(centerX + dX, centerY + dY);

			/* Normalize rays between box2d and projected worlds */
			Vector2 nrmRSX = emitter.rayStart.cpy().div(GameApp.tileSize);
			// Box2D works in world units, so pixel ends are divided by tileSize; 64 px with
			// tileSize 32 is 2. The copies leave the emitter's vectors in pixels.
			Vector2 nrmREX = emitter.rayEnd.cpy().div(GameApp.tileSize);

			/* Cast with callback */
			if (emitter.world != null)
				emitter.world.rayCast(emitter.callback, nrmRSX, nrmREX);

			/*
			 * If and only if we hit something; bounce normal shot on reported
			 * angles
			 */
			if (emitter.hit) {

				/* Move angle as if it was bounced off the surface */
				angle = (2 * emitter.hitAngle) - angle - 180;
				// The angle is reflected about the surface normal. Angle 0 against a normal at 180
				// gives 2*180 - 0 - 180 = 180, a straight bounce back.
				angleCos = MathUtils.cosDeg(angle);
				angleSin = MathUtils.sinDeg(angle);

				/* Fix variables */
				float step = (float) Math.sqrt(dX * dX + dY * dY);
				dX = step * this.angleCos;
				// The step keeps the length it was passed with and follows the new angle, so this
				// frame's move already follows the bounce.
				dY = step * this.angleSin;

				if (emitter.getMap() != null) {

					emitter.getMap();

					/* Fetch fixture we hit */
					Fixture fixture = emitter.hitFixture;
				}
			}

			/* Move by params delta x and y */
			super.translate(dX, dY);
		}
	}
}
