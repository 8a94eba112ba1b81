package app.pathing;

/**
 * 
 * This interface defines critera for a class to provide a node queue
 * 
 */
public interface NodeProvider {

	/* Returns a queue of nodes */
	public NodeQueue getQueue();
}
