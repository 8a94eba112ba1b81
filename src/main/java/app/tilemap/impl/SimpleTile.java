/*
 * Concrete tile that adds nothing to the base tile's behavior.
 */
package app.tilemap.impl;

import app.tilemap.Tile;

public class SimpleTile extends Tile {

	public SimpleTile(String name, int tileX,int tileY) {
		super(name, tileX,tileY);
	}

}
