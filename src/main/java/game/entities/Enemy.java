/*
 * Steers an enemy unit along a pathing route of tile nodes. Each update aims at the route's last
 * node, drops that node once within a quarter tile, and replans when the route is empty or
 * missing. It also tracks the tile the unit stands on and notifies the old and new tiles on a
 * change. It picks the idle animation when the movement direction roughly matches the heading, and
 * pushes the heading into an active motion action. Finally it sets the unit's rotation to the
 * heading angle plus 180.
 */
package game.entities;

import app.game.GameApp;
import app.world.GameWorld;
import game.world.entity.AnimatedUnit;
import game.actions.ActionQueue;
import game.actions.QueuedAction;
import game.motion.AbstractMotion;
import app.pathing.NodeArray;
import app.pathing.NodeKey;
import app.pathing.NodeProvider;
import app.pathing.NodeQueue;
import app.pathing.PathNode;
import app.tilemap.Tile;
import app.core.util.Angles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

public class Enemy extends Entity {
	
	// Movement
	private NodeProvider pathing;
	private NodeQueue route;
	private Tile currentTarget;
	private PathNode lastWaypoint;
	private PathNode nextWaypoint;
	private PathNode followingWaypoint;
	private PathNode waypoint;
	private Vector2 heading = new Vector2();
	
	/**
	 * Drops the current route, inserts the unit's position as a node key at index 0 of the effects
	 * array if the unit has one, then asks pathing for a new queue; true if one came back.
	 */
	public final boolean planRoute() {
		route = null;
		
		if (pathing != null) {
			NodeProvider route = pathing;
			NodeArray effects = ((AnimatedUnit) getWorld()).getEffects();
			
			if (effects == null || effects.size == 0) {
				Gdx.app.log("TDE", getClass().getSimpleName() + ": Enemy has no fallback waypoints! Use the upgrade menu on the spawning tower...");
			}
			
			if (effects != null) effects.insert(0, new NodeKey(getWorld().getPosition()));
			this.route = pathing.getQueue();
		}
		
		return route != null;
	}
	
	@Override
	public final void update(GameWorld gameWorld, float delta) {
	if (route != null) {
			boolean replan = false;
			
			// Check if we're out of nodes in the route
			if ((route.getNodes().peekLast() == null)) {
				// An empty route leads to a replan after this branch, and heading keeps its value
				// from the previous tick.
				replan = true;
			} else {
				waypoint = route.getNodes().peekLast();
				// Aims at the tile center: with tileSize 32, waypoint (3,5) gives (112,176).
				Vector2 desired = new Vector2(waypoint.getX() * GameApp.tileSize, waypoint.getY() * GameApp.tileSize);
				desired.add(GameApp.tileSize/2, GameApp.tileSize/2);
				
				// Check if we are close to our next waypoint.
				heading = desired.cpy().sub(getWorld().getCenter()).nor();
				float elapsed = Math.abs(desired.cpy().sub(getWorld().getCenter()).len());
				((AnimatedUnit) getWorld()).setElapsed(elapsed);
				// Arrival radius is a quarter tile, 8 units with tileSize 32.
				if (elapsed <= GameApp.tileSize / 4) {
					// Check for nodekey, if applicable, remove from effect array
					if (waypoint.hasKey()) {
						NodeArray effects = ((AnimatedUnit) getWorld()).getEffects();
						NodeKey key = waypoint.getKey();
						getWorld();
						effects.removeNode(key);
						((AnimatedUnit) getWorld()).getEffects().removeValue(waypoint.getKey(), true);
					}
					// The reached node leaves the tail, so the next tick aims at the node before
					// it.
					route.getNodes().pollLast();
				}
				lastWaypoint = waypoint.getParent();
				// Polling and then re-adding the tail reads the next and following nodes while the
				// queue keeps the same tail.
				nextWaypoint = route.getNodes().pollLast();
				followingWaypoint = route.getNodes().peekLast();
				route.getNodes().addLast(nextWaypoint);
			}
			if (replan) planRoute();
		} else planRoute();

		Tile tile;
		if((tile = gameWorld.getTileMap().getTileAt(getWorld().getCenter()))!=null) {
			// The first tile found only gets notifyBefore; a later change sends notifyAfter to the
			// old tile before notifyBefore to the new one. A position with no tile leaves
			// currentTarget as it was.
			if (currentTarget == null) {	// Setup
				currentTarget = tile;
				currentTarget.notifyBefore(gameWorld, getWorld());
			}
			else if (tile != currentTarget) {
				currentTarget.notifyAfter(gameWorld, getWorld());
				currentTarget = tile;
				currentTarget.notifyBefore(gameWorld,  getWorld());
			}
		}
		
		if (getWorld() instanceof AnimatedUnit) {
			AnimatedUnit unit = ((AnimatedUnit) getWorld());
			if (unit.getIdleAnimation() != null) {
				float currentAngle;
				float velocityAngle;
				// Compares the reversed velocity direction with the heading plus 180, then folds
				// the gap below 180; for example, angles 350 and 10 give a raw gap of 340, folded
				// to 20, which is not under 20, so the animation is cleared.
				currentAngle = unit.getCallback().getBody().getLinearVelocity().cpy().nor().scl(-1).angle();
				velocityAngle = heading.angle() + 180;
				
				currentAngle = Angles.normalizeAngle(currentAngle);
				velocityAngle = Angles.normalizeAngle(velocityAngle);
				
				float angleDelta = (Math.max(currentAngle, velocityAngle) - Math.min(currentAngle, velocityAngle));
				if (angleDelta > 180f) angleDelta = 360 - angleDelta;
				
				if (angleDelta < 20f) {
					if (unit.getAnimation() != unit.getIdleAnimation()) unit.setAnimation(unit.getIdleAnimation());
				} else unit.setAnimation(null);
			}
		}
		
		if (getWorld() instanceof AnimatedUnit) {
			AnimatedUnit unit = ((AnimatedUnit) getWorld());
			ActionQueue trigger;
			if ((trigger = unit.getTrigger()) != null) {
				QueuedAction action = trigger.getActiveAction();
				// Only actions that are motions take the heading as their velocity; any other
				// active action is left alone.
				if (action != null && (action instanceof AbstractMotion)) {
					System.out.println(unit.getCallback().getBody().getLinearVelocity().len());
					((AbstractMotion)action).setVelocity(heading);
				}
			}
		}
		
		getWorld().setRotation(heading.angle() + 180);
	}
	
	protected Enemy() {
		super(null, null);
	}

}
