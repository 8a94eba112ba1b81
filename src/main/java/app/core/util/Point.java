package app.core.util;

/**
 * A point in two-dimensional space
 */
public final class Point {

	/**
	 * The x and y components of the point
	 */
	private int x, y;

	/**
	 * Points are created only through of(), and with no setters a point's coordinates do not
	 * change.
	 */
	private Point(final int _x, final int _y) {
		x = _x;
		y = _y;
	}

	/**
	 * Creates a new point at the specified coordinates
	 * 
	 * @param _x The x component
	 * @param _y The y component
	 * 
	 * @return The newly created point
	 */
	public static Point of(final int _x, final int _y) {
		return new Point(_x, _y);
	}

	/**
	 * Returns the x component of the point
	 * 
	 * @return The x component
	 */
	public final int getX() {
		return x;
	}

	/**
	 * Returns the y component of the point
	 * 
	 * @return The y component
	 */
	public final int getY() {
		return y;
	}

}
