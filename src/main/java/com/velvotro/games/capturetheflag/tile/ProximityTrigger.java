package com.velvotro.games.capturetheflag.tile;

import app.world.GameWorld;
import game.world.entity.Unit;
import game.entities.Entity;
import app.tilemap.Tile;

/** Tracks the tile under the centre of the owning unit and notifies tiles when the unit enters or leaves them. */

public final class ProximityTrigger extends Entity {

	private Tile current;
	
	
	public ProximityTrigger(final Unit unit) {
		super(unit, null);
	}


	@Override
	public final void update(final GameWorld world, final float dt) {
		// Samples the tile under the centre of the bounds; cpy() keeps the unit's position vector
		// unchanged.
		Tile tile = world.getTileMap().getTileAt(getWorld().getPosition().cpy().add(getWorld().getBounds().getWidth()/2, getWorld().getBounds().getHeight()/2));
		// Off the map no tile is found, so current stays and no exit is reported.
		if (tile != null) {
			if (current == null) {
				current = tile;
				current.notifyBefore(world, getWorld());
			} else if (tile != current) {
				// The old tile hears of the exit before the new tile hears of the entry.
				current.notifyAfter(world, getWorld());
				current = tile;
				current.notifyBefore(world, getWorld());
			}
		}
	}
	
}
