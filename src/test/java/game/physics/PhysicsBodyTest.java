/*
 * Builds creep bodies through BodyFactory, sets their body file, name and filter, and adds them to
 * an empty world, where addEntity is expected to build the body from those fields. Then checks the
 * fixtures read from the file, the error for a name the file lacks, and how collision categories
 * and filters become bit masks.
 */
package game.physics;

import static app.game.GameHarness.emptyWorld;
import static app.game.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameHarness;
import game.world.entity.Creep;

/** Job 25 and the collision filters: bodies as GameWorld.addEntity creates them. */
public final class PhysicsBodyTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	@Test
	public void aBodyFileGivesTheBodyOneFixturePerShapeOfTheNamedBody() {
		run(() -> {
			Creep crate = new Creep("crate", new Vector2(64, 64), 16, 16);
			PhysicsBody physics = BodyFactory.createBox(crate, new FixtureDef());
			physics.physicsFile = "bodies/crate.json";
			physics.bodyName = "crate";
			physics.setFilter(new CollisionFilter(CollisionCategory.towers, CollisionCategory.enemies));
			crate.setCallback(physics);
			emptyWorld().addEntity(crate);

			Array<Fixture> fixtures = physics.getBody().getFixtureList();
			// The crate body in the file is expected to hold a square, a triangle and a circle, in
			// that order.
			assertEquals(3, fixtures.size);
			PolygonShape square = (PolygonShape) fixtures.get(0).getShape();
			assertEquals(4, square.getVertexCount());
			// min starts above every vertex coordinate, so the loop leaves the square's lowest x
			// and y.
			Vector2 vertex = new Vector2(), min = new Vector2(9, 9);
			for (int i = 0; i < 4; i++) {
				square.getVertex(i, vertex);
				min.set(Math.min(min.x, vertex.x), Math.min(min.y, vertex.y));
			}
			assertEquals("the corner at 0, 0 less the origin", -0.5f, min.x, 1e-5f);
			assertEquals(-0.5f, min.y, 1e-5f);
			assertEquals(Shape.Type.Polygon, fixtures.get(1).getType());
			assertEquals(3, ((PolygonShape) fixtures.get(1).getShape()).getVertexCount());
			CircleShape circle = (CircleShape) fixtures.get(2).getShape();
			assertEquals(0.25f, circle.getRadius(), 1e-5f);
			assertEquals(0.75f, circle.getPosition().y, 1e-5f);
			// Every fixture, whatever its shape, is expected to carry the crate as user data and
			// the filter's category and mask bits.
			for (Fixture fixture : fixtures) {
				assertSame(crate, fixture.getUserData());
				assertEquals(CollisionCategory.towers.getMask(), fixture.getFilterData().categoryBits);
				assertEquals(CollisionCategory.enemies.getMask(), fixture.getFilterData().maskBits);
			}
			assertSame("the fixture definition keeps its own shape", physics.shape, physics.fixtureDef.shape);
		});
	}

	@Test
	public void aNameThatTheFileLacksIsAnError() {
		run(() -> {
			Creep crate = new Creep("crate", new Vector2(64, 64), 16, 16);
			PhysicsBody physics = BodyFactory.createBox(crate, new FixtureDef());
			physics.physicsFile = "bodies/crate.json";
			physics.bodyName = "barrel";
			crate.setCallback(physics);
			try {
				// The body is built inside addEntity, so the unknown name must throw there, before
				// fail is reached.
				emptyWorld().addEntity(crate);
				fail();
			} catch (GdxRuntimeException expected) {
				assertEquals("BodyLoader: no body named 'barrel' in the body file", expected.getMessage());
			}
		});
	}

	@Test
	public void eachCategoryHasABitOfItsOwnAndAFilterMasksTheOnesItMeets() {
		short a = CollisionCategory.define("a").getMask(), b = CollisionCategory.define("b").getMask();
		// Categories defined one after another take neighbouring single bits, so b's mask is a's
		// mask shifted left by one.
		assertEquals(b, a << 1);
		assertEquals(1, Integer.bitCount(a));
		// projectiles is expected to own bit 3, value 8.
		assertEquals(8, CollisionCategory.projectiles.getMask());
		CollisionFilter filter = new CollisionFilter(CollisionCategory.walls, CollisionCategory.towers, CollisionCategory.enemies);
		assertSame(CollisionCategory.walls, filter.getCategory());
		// 0x6 is the OR of the towers and enemies masks; the first argument only sets the category
		// and adds nothing to the mask.
		assertEquals(0x6, filter.getMaskBits());
		assertEquals("a filter that meets nothing", 0, new CollisionFilter(CollisionCategory.walls).getMaskBits());
	}
}
