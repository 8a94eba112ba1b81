/*
 * Base for a unit's queued step: subclasses supply the queue policy and per-tick update, and call
 * markFinished so the queue can move on.
 */
package game.actions;

import app.world.GameWorld;
import game.world.entity.Unit;

public abstract class QueuedAction {
	
	private boolean finished = false;
	private Unit unit;
	
	public QueuedAction(Unit unit) {
		this.unit = unit;
	}
	
	public abstract QueuePolicy getPolicy();
	public abstract void update(GameWorld gameWorld);
	
	public final void markFinished() {
		finished = true;
	}
	
	public final boolean isFinished() {
		return finished;
	}
	
	public final Unit getUnit() {
		return unit;
	}
	
}
