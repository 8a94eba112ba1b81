package com.velvotro.games.capturetheflag.tile.special;

import com.velvotro.games.capturetheflag.tile.Knight;
import app.world.GameWorld;
import game.world.entity.Unit;
import app.tilemap.impl.SimpleTile;

/**
 * Ice tile.
 * 
 */

public final class IceTile extends SimpleTile {

	/**
	 * Creates new instance of an ice tile.
	 * 
	 * @param name
	 *            name
	 * @param x
	 *            grid x
	 * @param y
	 *            grid y
	 */
	public IceTile(final String name, final int x, final int y) {
		super(name, x, y);
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public void notifyBefore(final GameWorld world, Unit unit) {
		// Entry only runs the SimpleTile behaviour, because the velocity read below is not used.
		super.notifyBefore(world, unit);
		if (unit instanceof Knight) {
			unit.getCallback().getBody().getLinearVelocity();
		}
	}
	
	@Override
	public void notifyAfter(final GameWorld world, final Unit unit) {
		// Leaving an ice tile adds nothing to the SimpleTile behaviour.
		super.notifyAfter(world, unit);
	}
	
}
