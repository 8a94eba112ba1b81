package game.actions;

import app.world.GameWorld;

import java.util.Deque;
import java.util.LinkedList;

public final class ActionQueue {
	
	protected QueuedAction activeAction = null;
	protected Deque<QueuedAction> pending = new LinkedList<QueuedAction>();
	
	/**
	 * An action is promoted on one tick and first updated on the next; a finished one is cleared
	 * one tick after marking.
	 */
	public final void update(GameWorld gameWorld) {
		
		// If we currently have an active action,
		// continue executing it until it is finished.
		if (activeAction != null) {
			if (activeAction.isFinished()) {
				clearActive();
				if (pending.peek() != null) {
					QueuedAction next = activeAction = pending.poll();
				}
			} else activeAction.update(gameWorld);
		} else {
			if (pending.peek() != null) {
				QueuedAction next = activeAction = pending.poll();
			}
		}
	}
	
	/**
	 * Adds/inserts/replaces the action in the queue depending
	 * on the given action's {@link QueuePolicy}.
	 */
	public final void enqueue(QueuedAction action) {
		switch (action.getPolicy()) {
			case QUEUE:        pending.offerLast(action); break;
			// Jumps ahead of pending actions without interrupting the active one.
			case SKIP_QUEUE:   pending.offerFirst(action); break;
			// Drops the active action at once, without waiting for it to finish.
			case PURGE_QUEUE:  pending.clear(); clearActive(); pending.offer(action); break;
			default:           break;
		}
	}
	
	/**
	 * Clears the active action, if any.
	 */
	private void clearActive() {
		if (activeAction != null) {
			QueuedAction next = activeAction;
		} 
		activeAction = null;
	}
	
	public final QueuedAction getActiveAction() {
		return activeAction;
	}
}
