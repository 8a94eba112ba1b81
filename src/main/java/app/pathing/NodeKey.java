package app.pathing;

import com.badlogic.gdx.math.Vector2;

/**
 * Node key describes a nodes position within a grid or map
 * 
 */
public final class NodeKey {

	/* Owner of this key */
	private NodeOwner owner;

	private Vector2 position;

	/**
	 * Creates a node key using nodes x/y position to describe it
	 * 
	 * @param position
	 *            position
	 */
	public NodeKey(Vector2 position) {
		// The vector is stored by reference; changing it later changes this key's equality.
		this.position = position;
	}

	public final NodeOwner getOwner() {
		return owner;
	}

	@Override
	public final boolean equals(Object object) {
		// Equality compares position only; the owner is ignored.
		return object instanceof NodeKey ? ((NodeKey) object).position.equals(position) : false;
	}
}
