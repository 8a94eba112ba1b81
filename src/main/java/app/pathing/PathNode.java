/*
 * Pathing record for one grid cell: coordinates, two costs, a closed flag, a tile, a parent link
 * and an optional key, read through getters.
 */
package app.pathing;

import app.tilemap.Tile;

import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * Path node is used for pathing
 * 
 */
public final class PathNode implements Poolable {

	private int x, y;
	private int gCost = 10000, hCost = 10000;
	private boolean closed = false;

	private Tile tile;

	private PathNode parent;

	private NodeKey key = null;

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final PathNode getParent() {
		return parent;
	}

	public final NodeKey getKey() {
		return key;
	}

	public final boolean hasKey() {
		return key != null;
	}

	@Override
	public final void reset() {
		parent = null;
		x = 0;
		y = 0;
		gCost = 10000;
		hCost = 10000;
		tile = null;
		closed = false;
		key = null;
	}
}
