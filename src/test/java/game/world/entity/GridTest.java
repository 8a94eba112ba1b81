/*
 * Sets cell states and a grid's cells by reflection, then checks which states count as occupied,
 * where a placed cell sits, what hits the grid, and how its size, centre and squareness are
 * measured. Test grids use x as the first index and place every cell from origin (0, 0) at
 * tileSize steps.
 */
package game.world.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.util.Point;
import app.game.GameApp;

/**
 * A structure's grid: only occupied cells take part in hits and overlaps. Nothing in the tree
 * fills a grid yet, so the cells and their states are set here by reflection.
 */
public final class GridTest {

	private static final CellState E = CellState.EMPTY, S = CellState.STATIC, R = CellState.RESERVED_ACTIVE,
			I = CellState.RESERVED_INACTIVE;

	@BeforeClass
	public static void sixteenPixelTiles() {
		// The coordinates below treat GameApp.tileSize as 16.
		new GameApp(null, Point.of(320, 180), null);
	}

	@Test
	public void onlyTheEmptyStateIsFree() {
		assertFalse(cell(E).isOccupied());
		assertTrue(cell(S).isOccupied() && cell(R).isOccupied() && cell(I).isOccupied());
	}

	@Test
	public void aCellIsPlacedAtItsGridPositionTimesItsSize() {
		Cell cell = cell(S);
		cell.place(new Vector2(100, 50), 2, 1, 16, 16);
		// Grid position (2, 1) with 16 by 16 cells from origin (100, 50) gives x = 100 + 2 × 16 =
		// 132 and y = 50 + 1 × 16 = 66.
		assertEquals(new Rectangle(132, 66, 16, 16).toString(), cell.getBounds().toString());
		assertEquals(new Vector2(132, 66), cell.getOrigin());
	}

	@Test
	public void hitsAndOverlapsCountOccupiedCellsOnly() throws Exception {
		Grid grid = grid(new CellState[][] { { S, E }, { E, R } });
		assertTrue(grid.containsPoint(8, 8));
		// (8, 24) falls in column 0, row 1, which is empty; (40, 8) lies past the two 16-pixel
		// columns.
		assertFalse("empty cell", grid.containsPoint(8, 24));
		assertTrue(grid.containsPoint(24, 24));
		assertFalse(grid.containsPoint(40, 8));
		assertTrue(grid.overlaps(new Rectangle(10, 10, 4, 4)));
		// This rectangle lies wholly in column 1, row 0, an empty cell.
		assertFalse(grid.overlaps(new Rectangle(20, 2, 8, 8)));
	}

	@Test
	public void theGridMeasuresItsColumnsAndItsTallestOccupiedColumnAndCentresItsStructure() throws Exception {
		Grid grid = grid(new CellState[][] { { S, S, E }, { S, S, S } });
		assertEquals(32f, grid.getWidth(), 0f);
		// Two columns give a width of 32; column 1 has three occupied cells, so the height is 3 ×
		// 16 = 48 although column 0 reaches only two. The centre is half of each.
		assertEquals(48f, grid.getHeight(), 0f);
		Structure structure = new Structure();
		set(structure, "grid", grid);
		assertEquals(new Vector2(16, 24), structure.getCenter());
		assertFalse(grid.isSquare());
		// A 2 by 2 array is expected to count as square although only one of its cells is
		// occupied.
		assertTrue(grid(new CellState[][] { { S, E }, { E, E } }).isSquare());
	}

	private static Cell cell(CellState state) {
		Cell cell = new Cell();
		set(cell, "state", state);
		return cell;
	}

	/** A grid of placed cells whose first index is x, with its origin at (0, 0). */
	private static Grid grid(CellState[][] states) {
		Cell[][] cells = new Cell[states.length][];
		for (int x = 0; x < states.length; x++) {
			cells[x] = new Cell[states[x].length];
			for (int y = 0; y < states[x].length; y++) {
				cells[x][y] = cell(states[x][y]);
				cells[x][y].place(new Vector2(0, 0), x, y, GameApp.tileSize, GameApp.tileSize);
			}
		}
		Grid grid = new Grid();
		set(grid, "cells", cells);
		return grid;
	}

	private static void set(Object object, String name, Object value) {
		try {
			// getDeclaredField searches only the object's own class, so a field inherited from a
			// superclass is not found and surfaces as an AssertionError.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(object, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
