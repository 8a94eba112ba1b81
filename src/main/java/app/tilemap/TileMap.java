package app.tilemap;

import app.game.GameApp;
import app.game.ResourceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

import java.lang.reflect.Array;

/**
 * 
 * This is an abstract implementation of an entity based map used in tile
 * systems.
 */
public abstract class TileMap<T extends Tile> {

	/* Map dimensions */
	private int width = 19, height = 9;

	/* The cache which this map uses */
	private SpriteCache cache;

	/* The array of tiles */
	private T[][] tiles;

	/**
	 * Creates a tile map and initializes its tiles.
	 */
	public TileMap() {

		/* Initialize tiles */
		try {
			// Creation failures are printed, not thrown, so the map can be left with a null or
			// partly filled tile array.
			initTiles();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Initializes this map's tiles
	 */
	private void initTiles() {

		// The array's element class comes from a probe tile at (0, 0). Every tile stored later
		// must be that class or a subclass, or Java throws ArrayStoreException.
		tiles = (T[][]) Array.newInstance(createTile(0, 0).getClass(), this.width, this.height);

		for (int i = 0; i < this.width; ++i)
			for (int j = 0; j < this.height; ++j)
				tiles[i][j] = createTile(i, j);
	}

	/**
	 * Builds a game cache for the map
	 */
	public final void buildCache(ResourceManager resources) {

		// The cache is sized for two sprites per tile; the default 19 x 9 map gives 342.
		long systemTimer = TimeUtils.millis();

		/* Initialize for total tiles */
		cache = new SpriteCache(this.width * this.height * 2, false);
		cache.beginCache();

		// Run through all tiles
		for (int i = 0; i < this.width; ++i) {
			for (int j = 0; j < this.height; ++j) {

				// Neighbor order must match linkNeighbors; y + 1 is north here. Coordinates past
				// the edge come back as null.
				Tile tile = tiles[i][j];

				// Cache the base tile
				cache.add(resources.getRegion(tile.getName()), tile.getPosition().x, tile.getPosition().y, GameApp.tileSize, GameApp.tileSize);

				// If nieghbors for tile don't exist, define 'em
				if (tile.getNeighbors() == null)
					tile.linkNeighbors(getTile(i - 1, j), getTile(i - 1, j + 1), getTile(i, j + 1), getTile(i + 1, j + 1), getTile(i + 1, j),
							getTile(i + 1, j - 1), getTile(i, j - 1), getTile(i - 1, j - 1));

				// Now loop through all of them, and cache 'em
				for (Tile neighbor : tile.getNeighbors()) {

					// Sides go in the low nibble and corners in the high one. Mask 53 (0b00110101)
					// gives bottom 5 and top 3.
					byte bottom = (byte) (tile.getNeighborMask() & 15);
					byte top = (byte) ((tile.getNeighborMask() & 240) >> 4);

					// Row 1 of the label's texture holds the side overlays and row 2 the corner
					// overlays. The nibble picks the column: bottom 5 with tileSize 32 reads x
					// 160, y 32.
					TextureRegion region = resources.getRegion(neighbor.getLabel());

					// Overlay selected by the lower four bits of the mask
					region.setRegion(GameApp.tileSize * bottom, GameApp.tileSize, GameApp.tileSize, GameApp.tileSize);
					cache.add(region, tile.getPosition().x, tile.getPosition().y, GameApp.tileSize, GameApp.tileSize);

					// Overlay selected by the upper four bits of the mask
					region.setRegion(GameApp.tileSize * top, GameApp.tileSize * 2, GameApp.tileSize, GameApp.tileSize);
					cache.add(region, tile.getPosition().x, tile.getPosition().y, GameApp.tileSize, GameApp.tileSize);
				}
			}
		}

		/* Build cache and display how long it took */
		cache.endCache();
		Gdx.app.log("TDE", getClass().getSimpleName() + ": Built tile map cache in " + (TimeUtils.millis() - systemTimer) + "ms");
	}

	public abstract T createTile(int x, int y);

	/**
	 * Updates tile map objects
	 * 
	 * @param deltaTime
	 */
	public final void update(float deltaTime) {
		
		/* Update tile */
		for (int i = 0; i < width; ++i)
			for (int j = 0; j < height; ++j)
				tiles[i][j].update(deltaTime);
	}

	/**
	 * Returns all the tiles that exist in this TileMap.
	 * 
	 * @return
	 */
	public final T[][] getTiles() {

		return tiles;
	}

	/**
	 * Returns the tile at the said position
	 * 
	 * @param x
	 *            X Position of the Tile
	 * @param y
	 *            Y Position of the Tile
	 * @return specified Tile
	 */
	public final T getTile(int x, int y) {

		// Returns null outside the map instead of throwing; linkNeighbors relies on this for edge
		// tiles.
		return isOutOfBounds(x, y) ? null : tiles[x][y];
	}

	/**
	 * Sets a tile at a specific position
	 * 
	 * @param x
	 * @param y
	 * @param tile
	 */
	public final void setTile(int x, int y, T tile) {

		// No bounds check here; out-of-range coordinates throw ArrayIndexOutOfBoundsException.
		tiles[x][y] = tile;
	}

	/**
	 * Returns a tile at the position specified
	 * 
	 * @param position
	 *            Tile position
	 * @return specified Tile
	 */
	public final T getTileAt(Vector2 position) {

		// Rounded down, so x = -10 with tileSize 32 maps to column -1, outside the map.
		int tileX = (int) Math.floor(position.x / GameApp.tileSize);
		int tileY = (int) Math.floor(position.y / GameApp.tileSize);

		return isOutOfBounds(tileX, tileY) ? null : tiles[tileX][tileY];
	}

	private boolean isOutOfBounds(int x, int y) {

		return (x < 0 || y < 0 || x >= this.width || y >= this.height);
	}

	/**
	 * Returns the width.
	 * 
	 * @return
	 */
	public final int getWidth() {

		return this.width;
	}

	/**
	 * Returns the height.
	 * 
	 * @return
	 */
	public final int getHeight() {

		return this.height;
	}

	public final SpriteCache getCache() {

		return cache;
	}
}
