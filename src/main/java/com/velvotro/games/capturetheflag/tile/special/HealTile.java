/*
 * Heals a unit by 5 when it enters the tile, and loops the heal sound while sound effects are on.
 * On entry and exit it swaps the tile between its highlighted and plain names, then rebuilds the
 * tile map cache.
 */
package com.velvotro.games.capturetheflag.tile.special;

import com.velvotro.games.capturetheflag.menu.MenuScreen;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import app.game.GameApp;
import app.world.GameWorld;
import game.world.entity.Unit;
import app.tilemap.impl.SimpleTile;

/**
 * Heal tile.
 * 
 */

public final class HealTile extends SimpleTile {

	private GameWorld owner;
	
	/**
	 * Creates new instance of a heal tile.
	 * 
	 * @param name
	 *            name
	 * @param x
	 *            grid x
	 * @param y
	 *            grid y
	 * @param owner
	 *            world
	 */
	public HealTile(final String name, final int x, final int y, final GameWorld owner) {
		super(name, x, y);
		this.owner = owner;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public void notifyBefore(final GameWorld world, Unit unit) {
		super.notifyBefore(world, unit);
		if (MenuScreen.sfxOn) {
			GameAssets.healSound.loop();
		}
		// The sum is cut to an int, so a remaining of 7.6 becomes 12.
		int remaining = (int)(unit.getRemaining() + 5);

		// No partial heal: remaining 98 with lifetime 100 gives 103, so nothing changes.
		if (remaining <= unit.getLifetime()) {
			unit.setRemaining(remaining);
		}
		
		setName("silver-gold-heal-highlight");
		world.getTileMap().buildCache(GameApp.getInstance().getResources());
	}
	
	@Override
	public void notifyAfter(final GameWorld world, final Unit unit) {
		super.notifyAfter(world, unit);
		if (MenuScreen.sfxOn) {
			GameAssets.healSound.stop();
		}
		setName("silver-gold-heal");
		world.getTileMap().buildCache(GameApp.getInstance().getResources());
	}
	
}
