package app.pathing;

import com.badlogic.gdx.utils.Array;

/**
 * 
 * Array of node keys.
 * 
 */
public final class NodeArray extends Array<NodeKey> {

	/**
	 * Removes a node key from this array.
	 * 
	 * @param node
	 *            Node through key
	 */
	public final void removeNode(NodeKey node) {
		
		if (node.getOwner() != null) {
			node.getOwner();
			if (get(size - 1).equals(node)) {
				node.getOwner();
			}
		}		
		// With identity true, removes the first entry that is this same instance, not one merely
		// equal by position.
		this.removeValue(node, true);
	}
}
