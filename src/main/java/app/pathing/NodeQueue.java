package app.pathing;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 
 * Queue of path nodes
 * 
 */
public final class NodeQueue {

	/* List of nodes within the queue */
	private Deque<PathNode> nodes = new ArrayDeque<PathNode>();

	/**
	 * Returns the live deque, so changes made by callers affect this queue.
	 */
	public final Deque<PathNode> getNodes() {
		return nodes;
	}
}
