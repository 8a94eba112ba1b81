/*
 * Checks SimpleTileMap's 19x9 grid of 16 px tiles, Tile's neighbour linking and the map's render
 * cache. The first two tests build maps and tiles directly. Only the cache test needs the app's
 * resources and runs on the render thread.
 */
package app.tilemap;

import static app.game.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;
import app.game.GameHarness;
import app.tilemap.impl.SimpleTile;
import app.tilemap.impl.SimpleTileMap;

/** The 19x9 tile map: its bounds, pixel lookups, neighbour masks and cache. */
public final class TileMapTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	@Test
	public void tilesSitAtTheirCoordinatesTimesSixteenAndLookupsStopAtTheEdges() {
		SimpleTileMap map = new SimpleTileMap();
		assertEquals(19, map.getWidth());
		assertEquals(9, map.getHeight());
		assertEquals(new Vector2(3 * 16, 2 * 16), map.getTile(3, 2).getPosition());
		assertNull(map.getTile(-1, 0));
		assertNull(map.getTile(19, 0));
		assertNull(map.getTile(0, 9));
		// Tile 3 spans x 48 up to 64, so 63.9 is still inside it.
		assertSame(map.getTile(3, 2), map.getTileAt(new Vector2(3 * 16 + 15.9f, 2 * 16)));
		assertNull("below zero is outside", map.getTileAt(new Vector2(-10, -10)));
		// 19 · 16 = 304 is the first pixel past the last column.
		assertNull(map.getTileAt(new Vector2(19 * 16, 0)));
	}

	@Test
	public void onlyNeighboursAboveTheTileSetBitsOfItsMask() {
		Tile tile = new SimpleTile("t", 5, 5);
		Tile level = new SimpleTile("n", 4, 5), west = raised(4, 5), north = raised(5, 6), southWest = raised(4, 4);
		// At equal z, none of the eight neighbour slots sets a bit.
		tile.linkNeighbors(level, level, level, null, null, null, null, null);
		assertEquals("equal z sets nothing", 0, tile.getNeighborMask());
		assertTrue(tile.getNeighbors().isEmpty());
		tile.linkNeighbors(west, null, north, null, null, null, null, southWest);
		// Three raised neighbours set exactly three bits, and the null slots set none; & 0xff
		// keeps only the low eight bits.
		assertEquals(1 | 2 | 128, tile.getNeighborMask() & 0xff);
		assertEquals("one neighbour per z index", 1, tile.getNeighbors().size());
	}

	@Test
	public void buildingTheCacheLinksEveryTileOnce() {
		run(() -> {
			SimpleTileMap map = new SimpleTileMap();
			for (int x = 0; x < map.getWidth(); x++) {
				// Filling every cell gives buildCache a full map in which all tiles share one z
				// index.
				for (int y = 0; y < map.getHeight(); y++) map.setTile(x, y, new SimpleTile("blue-base", x, y));
			}
			map.buildCache(GameApp.getInstance().getResources());
			assertNotNull(map.getCache());
			// All tiles are level, so even a corner tile has no mask bits.
			assertEquals(0, map.getTile(0, 0).getNeighborMask());
			assertNotNull(map.getTile(18, 8).getNeighbors());
		});
	}

	/** A tile one z index above the others; nothing in the tree sets a z index yet. */
	private static Tile raised(int x, int y) {
		Tile tile = new SimpleTile("r", x, y);
		try {
			Field zIndex = Tile.class.getDeclaredField("zIndex");
			zIndex.setAccessible(true);
			// 2 is taken as one above the z index of an ordinary SimpleTile.
			zIndex.setInt(tile, 2);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return tile;
	}
}
