/*
 * Exercises RayEmitter with one particle moving right at 100 px/s, reading its position from the
 * vertices the emitter draws. One test sets up a static Box2D wall and checks that the step that
 * would cross its face is reflected. It also checks that the hit fixture and normal angle are
 * recorded. The other test passes no world and checks straight flight.
 */
package app.particle;

import static app.game.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameHarness;

/** Job 23: a particle casts its step as a ray through the Box2D world and bounces off what it hits. */
public final class RayEmitterTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	@Test
	public void aParticleBouncesOffTheFixtureItsRayHits() {
		run(() -> {
			World world = new World(new Vector2(0, 0), true);
			// A wall whose left face is at 2 m, 32 px with 16 px to the meter.
			BodyDef def = new BodyDef();
			def.position.set(2.5f, 0f);
			Body wall = world.createBody(def);
			PolygonShape box = new PolygonShape();
			box.setAsBox(0.5f, 4f);
			Fixture face = wall.createFixture(box, 0f);

			RayEmitter emitter = new RayEmitter(world, rightward());
			// 8 px up lies well inside the wall's ±4 m height, so the ray meets the face head-on.
			emitter.setPosition(0, 8);
			emitter.start();
			emitter.addParticle();
			float farthest = -1, last = 0, hitAngle = 0;
			Fixture hit = null;
			// 40 updates give 200 px of travel. That reaches the face at 32 px within the first
			// seven steps and leaves most of the run for the way back.
			for (int i = 0; i < 40; i++) {
				emitter.update(0.05f);
				// hit describes only the latest update, so the fixture and angle are copied while
				// it is set.
				if (emitter.hit) {
					hit = emitter.hitFixture;
					hitAngle = emitter.hitAngle;
				}
				float x = centreX(emitter);
				// A bounced step is as long as the step that hit: 5 px at 100 px/s and 0.05 s.
				assertEquals("one step an update", 5f, Math.abs(x - last), 0.01f);
				last = x;
				farthest = Math.max(farthest, last);
			}
			assertSame(face, hit);
			// The face looks along −x, so its normal is at ±180°; abs accepts either sign.
			assertEquals("the face's normal points back", 180f, Math.abs(hitAngle), 0.01f);
			assertTrue("never past the face: " + farthest, farthest <= 32f);
			assertTrue("on its way back: " + last, last < farthest - 50);
			assertFalse("moving away, the last ray hits nothing", emitter.hit);
		});
	}

	@Test
	public void withoutAWorldParticlesFlyStraight() {
		run(() -> {
			RayEmitter emitter = new RayEmitter(null, rightward());
			emitter.start();
			emitter.addParticle();
			for (int i = 0; i < 20; i++) emitter.update(0.05f);
			// 20 updates × 5 px = 100 px, with nothing to hit.
			assertEquals(100f, centreX(emitter), 0.5f);
			assertFalse(emitter.hit);
		});
	}

	/** One long-lived particle flying right at 100 px/s. */
	private static ParticleEmitter rightward() {
		ParticleEmitter emitter = new ParticleEmitter();
		emitter.setMaxParticleCount(1);
		emitter.setSprite(new Sprite(new Texture(new Pixmap(4, 4, Format.RGBA8888))));
		// A 5000 ms duration and life outlast the 2 s runs, so the single particle never expires.
		emitter.getDuration().setLow(5000);
		emitter.getLife().setLow(5000);
		emitter.getLife().setHigh(5000);
		emitter.getVelocity().setActive(true);
		// Equal low and high pin the speed at 100. The active angle keeps its default of 0, which
		// points right.
		emitter.getVelocity().setLow(100);
		emitter.getVelocity().setHigh(100);
		emitter.getAngle().setActive(true);
		return emitter;
	}

	/** Where the particle is drawn: at zero scale every corner sits on its centre. */
	private static float centreX(ParticleEmitter emitter) {
		final float[] x = new float[1];
		// Built inside run, because a SpriteBatch needs the GL context.
		emitter.draw(new SpriteBatch(1) {
			@Override
			public void draw(Texture texture, float[] vertices, int offset, int count) {
				// The first float of the vertex data is the first corner's x.
				x[0] = vertices[offset];
			}
		});
		return x[0];
	}
}
