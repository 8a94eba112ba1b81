package app.tilemap;

import java.util.Comparator;

/**
 * 
 * Z Index comparator instance. This compares tiles by their z index
 * 
 */
public final class ZIndexComparator implements Comparator {

	/* Comparator instance */
	private static ZIndexComparator INSTANCE = new ZIndexComparator();

	/**
	 * Compares two tiles for z placement
	 */
	@Override
	public final int compare(Object object1, Object object2) {

		// Arguments that are not Tiles throw ClassCastException.
		Tile tile1 = (Tile) object1;
		Tile tile2 = (Tile) object2;

		// Sorts by ascending z index; equal z gives 0, which a TreeSet treats as a duplicate.
		return (tile1.getZIndex() < tile2.getZIndex() ? -1 : (tile1.getZIndex() > tile2.getZIndex() ? 1 : 0));
	}

	/**
	 * Returns the comparator instance
	 * 
	 * @return
	 */
	public static ZIndexComparator getInstance() {

		return INSTANCE;
	}
}
