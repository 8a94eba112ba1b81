package com.velvotro.games.capturetheflag.tile.special;

import com.velvotro.games.capturetheflag.menu.MenuScreen;
import com.velvotro.games.capturetheflag.tile.effect.StarEffect;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import app.game.GameApp;
import app.world.GameWorld;
import game.world.entity.Unit;
import game.physics.PhysicsBody;
import app.tilemap.Tile;
import app.tilemap.impl.SimpleTile;

import java.util.ArrayList;

/**
 * Teleport tile.
 * 
 */

public final class TeleportTile extends SimpleTile {
	
	/**
	 * Seconds until teleporting is possible again; shared by all teleport tiles.
	 */
	public static float cooldown = 4.0f;
	/**
	 * ready and cooldown are static, so one teleport makes every teleport tile wait.
	 */
	public static boolean ready = true;
	private ArrayList<TeleportTile> linked = new ArrayList<TeleportTile>();
	private GameWorld world;
	
	/**
	 * Creates new instance of a teleport tile.
	 * 
	 * @param name
	 *            name
	 * @param x
	 *            grid x
	 * @param y
	 *            grid y
	 * @param world
	 *            world
	 */
	public TeleportTile(final String name, final int x, final int y, final GameWorld world) {
		super(name, x, y);
		this.world = world;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public final void update(final float dt) {
		if (!ready) {
			// Only the map's first teleport tile subtracts from the shared static cooldown, so it
			// runs down once per frame however many teleport tiles there are.
			Tile first = null;
			for (int i = 0; i < world.getTileMap().getWidth() && !(first instanceof TeleportTile); i++)
				for (int j = 0; j < world.getTileMap().getHeight() && !(first instanceof TeleportTile); j++)
					first = world.getTileMap().getTile(i, j);
			if (first == this) cooldown -= dt;
		}
		// The first tile to see the cooldown run out re-highlights itself and its linked tiles and
		// resets to 4 seconds.
		if (cooldown <= 0.0f) {
			setName("silver-gold-teleport-highlight");
			for (TeleportTile tile : linked) {
				tile.setName("silver-gold-teleport-highlight");
				world.getTileMap().buildCache(GameApp.getInstance().getResources());
			}
			ready = true;
			cooldown = 4.0f;
		}
	}
	
	@Override
	public void notifyBefore(final GameWorld world, Unit unit) {
		super.notifyBefore(world, unit);
		// The star appears on every entry, even while teleporting is on cooldown.
		world.addEntity(new StarEffect("stars", unit.getPosition(), false, -2));
		if (ready) {
			// Moves the unit to the first other teleport tile found on the map.
			findTeleportTile: for (int i = 0; i < 19; i++) {
				for (int j = 0; j < 9; j++) {
					if (world.getTileMap().getTile(i, j) instanceof TeleportTile && !world.getTileMap().getTile(i, j).equals((this))) {
						if (MenuScreen.sfxOn) {
							GameAssets.teleportSound.play();
						}
						System.out.println("Teleport " + unit + " to" + world.getTileMap().getTile(i, j).getPosition());
						// The body's coordinates are converted with PhysicsBody.toMeters; the
						// angle is reset to 0.
						unit.getCallback().getBody().setTransform(PhysicsBody.toMeters(world.getTileMap().getTile(i, j).getPosition().x), PhysicsBody.toMeters(world.getTileMap().getTile(i, j).getPosition().y), 0.0f);
						// Set before arrival so the destination tile's own entry notice cannot
						// send the unit straight back.
						ready = false;
						setName("silver-gold-teleport");
						world.getTileMap().getTile(i, j).setName("silver-gold-teleport");
						world.getTileMap().buildCache(GameApp.getInstance().getResources());

						// Remembered so update can re-highlight both tiles when the cooldown ends. The
						// destination remembers this tile too, as it may be the first to see the end.
						linked.add(this);
						linked.add((TeleportTile) world.getTileMap().getTile(i, j));
						((TeleportTile) world.getTileMap().getTile(i, j)).linked.add(this);
						break findTeleportTile;
					}
				}
			}
		}
	}
	
	@Override
	public void notifyAfter(final GameWorld world, final Unit unit) {
		super.notifyAfter(world, unit);
	}
	
}
