/*
 * Checks, using stub actions that log their name on each update, the order in which an action
 * queue runs queued, queue-skipping and purging actions. It also fires a projectile in an empty
 * world and checks the velocity the projectile ends with. Each queue test drives a fresh queue
 * with repeated updates and compares the shared log with the expected names.
 */
package game.actions;

import static app.game.GameHarness.emptyWorld;
import static app.game.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameHarness;
import app.world.GameWorld;
import game.actions.projectile.FireProjectileAction;
import game.physics.BodyFactory;
import game.world.entity.Creep;
import game.world.entity.Marker;

/** Job 26: the order in which an ActionQueue runs actions, and a fired projectile's impulse. */
public final class ActionQueueTest {

	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty log;
	 * Logged is an inner class so it can append here.
	 */
	private final List<String> log = new ArrayList<String>();

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	@Test
	public void queuedActionsRunOneAfterAnother() {
		ActionQueue queue = new ActionQueue();
		queue.enqueue(new Logged("a", QueuePolicy.QUEUE, 1));
		queue.enqueue(new Logged("b", QueuePolicy.QUEUE, 2));
		// a needs one update and b needs two, so three entries are expected; the later updates
		// find nothing active and log nothing.
		advance(queue, 8);
		assertEquals("[a, b, b]", log.toString());
		assertNull("all done", queue.getActiveAction());
	}

	@Test
	public void skippingTheQueueGoesNextWithoutStoppingTheActiveAction() {
		ActionQueue queue = new ActionQueue();
		queue.enqueue(new Logged("a", QueuePolicy.QUEUE, 3));
		queue.enqueue(new Logged("b", QueuePolicy.QUEUE, 1));
		advance(queue, 2);
		// The expected log shows a finishing all three of its updates after c arrives, then c
		// running ahead of b, which was queued earlier.
		queue.enqueue(new Logged("c", QueuePolicy.SKIP_QUEUE, 1));
		advance(queue, 10);
		assertEquals("[a, a, a, c, b]", log.toString());
	}

	@Test
	public void purgingDropsTheActiveAndPendingActions() {
		ActionQueue queue = new ActionQueue();
		queue.enqueue(new Logged("a", QueuePolicy.QUEUE, 3));
		queue.enqueue(new Logged("b", QueuePolicy.QUEUE, 1));
		advance(queue, 2);
		queue.enqueue(new Logged("p", QueuePolicy.PURGE_QUEUE, 1));
		// The purge is expected to clear the active action at once, before any further update.
		assertNull(queue.getActiveAction());
		advance(queue, 10);
		// The expected log holds a only once, so a is updated once in the two earlier updates and
		// never after the purge, and b never runs.
		assertEquals("[a, p]", log.toString());
	}

	@Test
	public void aFiredProjectileGetsItsImpulseTowardTheTarget() {
		run(() -> {
			GameWorld world = emptyWorld();
			Creep shooter = new Creep("shooter", new Vector2(32, 64), 16, 16);
			Creep target = new Creep("target", new Vector2(32, 112), 16, 16);
			Marker shot = new Marker("shot", new Vector2(64, 64));
			shot.setCallback(BodyFactory.createCircle(shot, 4, new FixtureDef()));
			world.addEntity(shooter);
			world.addEntity(target);
			FireProjectileAction fire = new FireProjectileAction(shot, shooter, target, 4);
			shooter.getTrigger().enqueue(fire);
			world.addEntity(shot);
			// Five steps of 1/60 s give the queued fire action time to finish.
			for (int i = 0; i < 5; i++) world.update(1 / 60f);
			assertTrue(fire.isFinished());
			Vector2 velocity = shot.getCallback().getBody().getLinearVelocity();
			assertEquals("the strength is the change of speed", 4f, velocity.len(), 0.01f);
			// The expected direction runs from the point (72, 72) to the target's centre, and the
			// velocity's angle may differ from it by up to one degree.
			Vector2 toTarget = target.getCenter().cpy().sub(64 + 8, 64 + 8).nor();
			assertEquals(toTarget.angle(), velocity.angle(), 1f);
		});
	}

	private static void advance(ActionQueue queue, int updates) {
		for (int i = 0; i < updates; i++) queue.update(null);
	}

	/** Logs its name on each update and finishes after the given number of them. */
	private final class Logged extends QueuedAction {
		private final String name;
		private final QueuePolicy policy;
		private int updatesLeft;

		Logged(String name, QueuePolicy policy, int updates) {
			super(null);
			this.name = name;
			this.policy = policy;
			this.updatesLeft = updates;
		}

		@Override
		public QueuePolicy getPolicy() {
			return policy;
		}

		@Override
		public void update(GameWorld gameWorld) {
			log.add(name);
			// Pre-decrement: a count of 1 finishes on the first update, while a count of 0 or less
			// never reaches zero and never finishes.
			if (--updatesLeft == 0) markFinished();
		}
	}
}
