/*
 * Integration tests for GameWorld, run on the render thread against a real Box2D world. They check
 * which entities addEntity accepts and which list each one lands in. They also check that
 * scheduled removal takes effect only during update and destroys the body, that physics advances
 * only in whole 1/120 s steps with the remainder carried over, and that a contact reaches both
 * actors.
 */
package app.world;

import static app.game.GameHarness.emptyWorld;
import static app.game.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameHarness;
import app.tilemap.impl.SimpleTile;
import app.tilemap.impl.SimpleTileMap;
import game.physics.BodyFactory;
import game.world.entity.Actor;
import game.world.entity.Creep;
import game.world.entity.Marker;
import game.world.entity.Turret;

/** Job 22: the physics world's placement rules, deferred removal, fixed steps and contacts. */
public final class GameWorldTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	@Test
	public void markersAndTurretsAlwaysPlaceOthersNotOnUnitsOrDisabledTiles() {
		run(() -> {
			SimpleTileMap map = new SimpleTileMap();
			GameWorld world = new GameWorld(new Date());
			world.setTileMap(map);
			Creep first = new Creep("a", new Vector2(32, 32), 16, 16);
			assertTrue(world.addEntity(first));
			// (40, 40) overlaps the first 16 px creep at (32, 32) by 8 px on both axes.
			assertFalse("a unit blocks a unit", world.addEntity(new Creep("b", new Vector2(40, 40), 16, 16)));
			// (48, 32) starts exactly where the first creep ends, so a shared edge is not an
			// overlap.
			assertTrue("side by side is fine", world.addEntity(new Creep("c", new Vector2(48, 32), 16, 16)));
			Marker marker = new Marker("m", new Vector2(40, 40));
			assertTrue("markers always place", world.addEntity(marker));
			Turret turret = new Turret("t", new Vector2(40, 40), 16, 16);
			assertTrue("turrets always place", world.addEntity(turret));

			map.setTile(8, 5, new SimpleTile("ice", 8, 5) {
				@Override
				public boolean isEnabled() {
					return false;
				}
			});
			// Tile (8, 5) covers x 128–143 and y 80–95, so a creep at (138, 90) lies on it.
			assertFalse("a disabled tile blocks", world.addEntity(new Creep("d", new Vector2(8 * 16 + 10, 5 * 16 + 10), 16, 16)));
			// (144, 80) starts in column 9, next to the disabled tile.
			assertTrue(world.addEntity(new Creep("e", new Vector2(9 * 16, 5 * 16), 16, 16)));
			assertTrue(world.addEntity(new Turret("f", new Vector2(8 * 16, 5 * 16), 16, 16)));

			// Only the accepted creeps a, c and e are obstacles, in insertion order.
			assertEquals(3, world.getObstacles().size);
			assertSame(first, world.getObstacles().get(0));
			assertTrue(world.getBullets().contains(marker, true));
			assertTrue(world.getEffects().contains(turret, true));
			assertTrue("added units start their action queue", first.isDying());
		});
	}

	@Test
	public void removalWaitsForTheEndOfTheUpdateAndDestroysTheBody() {
		run(() -> {
			GameWorld world = emptyWorld();
			// The boundary walls of emptyWorld are bodies too, so the count is taken as a
			// baseline.
			int walls = world.getPhysicsWorld().getBodyCount();
			Creep creep = withBody(new Creep("a", new Vector2(64, 64), 16, 16));
			assertTrue(world.addEntity(creep));
			assertEquals(walls + 1, world.getPhysicsWorld().getBodyCount());
			assertTrue(world.scheduleRemoval(creep));
			assertFalse("scheduled once", world.scheduleRemoval(creep));
			assertTrue(world.getObstacles().contains(creep, true));
			// A zero-length update still processes scheduled removals.
			world.update(0f);
			assertFalse(world.getObstacles().contains(creep, true));
			assertEquals(walls, world.getPhysicsWorld().getBodyCount());

			Creep expiring = withBody(new Creep("b", new Vector2(96, 64), 16, 16));
			world.addEntity(expiring);
			expiring.deactivate();
			world.update(0f);
			assertFalse("an inactive unit removes itself", world.getObstacles().contains(expiring, true));
		});
	}

	@Test
	public void physicsStepsInFixedStepsOfA120thOfASecond() {
		run(() -> {
			GameWorld world = emptyWorld();
			Creep creep = withBody(new Creep("a", new Vector2(64, 64), 16, 16));
			world.addEntity(creep);
			Body body = creep.getCallback().getBody();
			body.setLinearVelocity(1, 0);
			float x = body.getPosition().x;
			world.update(0.006f);
			// 0.006 s is under one step of 1/120 ≈ 0.00833 s.
			assertEquals("less than a step: no step", x, body.getPosition().x, 1e-6f);
			world.update(0.006f);
			// The two updates total 0.012 s, giving one step of 1/120 m at 1 m/s and leaving
			// 0.00367 s.
			assertEquals("one step", x + 1 / 120f, body.getPosition().x, 1e-5f);
			world.update(0.025f);
			// 0.00367 + 0.025 = 0.02867 s, which is three more steps, with about 0.0037 s carried
			// again.
			assertEquals("the rest carries over: three more", x + 4 / 120f, body.getPosition().x, 1e-5f);
			world.update(0f);
			// At 16 px per meter, the unit's position is the body centre minus 8 px, half its 16
			// px size.
			assertEquals("the unit follows its body on its next update", (x + 4 / 120f) * 16 - 8, creep.getPosition().x, 0.01f);
		});
	}

	@Test
	public void contactsAreHandedToBothActors() {
		run(() -> {
			GameWorld world = emptyWorld();
			Recording left = withBody(new Recording(new Vector2(48, 64)));
			Recording right = withBody(new Recording(new Vector2(96, 64)));
			world.addEntity(left);
			world.addEntity(right);
			left.getCallback().getBody().setLinearVelocity(4, 0);
			right.getCallback().getBody().setLinearVelocity(-4, 0);
			// At most 60 steps of 1/60 s, stopping at the first touch.
			for (int i = 0; i < 60 && left.touched.size == 0; i++) world.update(1 / 60f);
			assertEquals(1, left.touched.size);
			assertSame(right, left.touched.first());
			assertSame(left, right.touched.first());
			assertTrue(left.collided.contains(right, true) && right.collided.contains(left, true));
		});
	}

	private static <T extends Creep> T withBody(T creep) {
		// Gives the creep a circular body of radius 8, built from a default FixtureDef.
		creep.setCallback(BodyFactory.createCircle(creep, 8, new FixtureDef()));
		return creep;
	}

	/** A creep that notes what touches it. */
	static final class Recording extends Creep {
		/**
		 * Each callback appends the other actor, so the test can check both sides of a contact.
		 */
		final Array<Actor> touched = new Array<Actor>(), collided = new Array<Actor>();

		Recording(Vector2 position) {
			super("r", position, 16, 16);
		}

		@Override
		public void onTouch(GameWorld world, Actor actor) {
			touched.add(actor);
		}

		@Override
		public void onCollide(GameWorld world, Actor actor, Contact contact) {
			collided.add(actor);
		}
	}
}
