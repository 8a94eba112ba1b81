package com.velvotro.games.capturetheflag.tile.special;

import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.menu.MenuScreen;
import com.velvotro.games.capturetheflag.tile.Flag;
import com.velvotro.games.capturetheflag.tile.Knight;
import com.velvotro.games.capturetheflag.tile.effect.StarEffect;
import com.velvotro.games.capturetheflag.tile.entities.SolidBody;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import app.world.GameWorld;
import game.world.entity.Unit;
import app.tilemap.impl.SimpleTile;
import app.core.util.Point;

/**
 * Tile where a knight of the matching team delivers a carried flag.
 * 
 */

public final class FlagCaptureTile extends SimpleTile {

	private int team;
	
	/**
	 * Creates new instance of a flag capture tile.
	 * 
	 * @param team
	 *            team
	 * @param name
	 *            name
	 * @param x
	 *            grid x
	 * @param y
	 *            grid y
	 */
	public FlagCaptureTile(final int team, final String name, final int x, final int y) {
		super(name, x, y);
		this.team = team;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public void notifyBefore(final GameWorld world, Unit unit) {
		super.notifyBefore(world, unit);
		// Only a Knight of this tile's team carrying a Flag scores; any other unit entering is
		// ignored.
		if (unit instanceof Knight) {
			if (((Knight)unit).getTeam() == team) {
				if (unit.hasModifier(Flag.class)) {
					// Removing the flag first means a later entry without a new flag scores
					// nothing.
					unit.removeModifier(Flag.class);
					
					if (MenuScreen.sfxOn) {
						GameAssets.winSound.play();
					}
					
					// Each entity gets its own copy of flagPosition so neither shares or moves the
					// shared vector.
					world.addEntity(new SolidBody("flag-gold", GameScreen.flagPosition.cpy(), Point.of(16, 16)));
					// -2 makes the star end without a game-over screen.
					world.addEntity(new StarEffect("stars", GameScreen.flagPosition.cpy(), true, -2));
					((Knight)unit).addStar();
				}
			}
		}
	}
	
	@Override
	public void notifyAfter(final GameWorld world, final Unit unit) {
		super.notifyAfter(world, unit);
	}
	
}
