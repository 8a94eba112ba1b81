/*
 * Tile map whose factory fills each cell with an unnamed simple tile.
 */
package app.tilemap.impl;

import app.tilemap.Tile;
import app.tilemap.TileMap;

public final class SimpleTileMap extends TileMap {

	@Override
	public final Tile createTile(int x, int y) {

		return new SimpleTile(null, x, y);
	}

}
