package game.world.entity;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * One grid square of a structure, with its state and collision bounds.
 */
public final class Cell
{
    // The structure's cell position
    private int x, y;
    // The final cell size, used to measure
    private int width, height;

    // The origin point position
    private Vector2 origin;

    // The current state of the cell (empty, static/occupied, reserved)
    private CellState state;

    // The physical bounds used for collision detection
    private Rectangle bounds;

    /**
     * Places the cell by providing a position within the grid and the size of it.
     * The position is then calculated by multiplications of the size and presented as offset values.
     *
     * @param origin - the origin point of the grid.
     * @param x - the x position within the grid.
     * @param y - the y position within the grid.
     * @param width - the cell's width.
     * @param height - the cell's height.
     */

    public final void place(Vector2 origin, int x, int y, int width, int height)
    {
        /**
         * Offset position for the provided x and y,
         * only needs multiplication by size.
         */
        this.bounds = new Rectangle(
                origin.x + (width * x),
                origin.y + (height * y),
                width, height);

        // Each placement creates a new Rectangle, so bounds fetched earlier stop following the
        // cell. For example, origin (100,50), x 2, y 1 and size 32 give bounds at (164,82).
        this.origin = new Vector2(bounds.x, bounds.y);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the cell's origin position.
     * @return origin.
     */
    public final Vector2 getOrigin() { return origin; }

    /**
     * Returns the current state of the cell.
     * @return state.
     */
    public final CellState getState() { return state; }

    /**
     * Returns the bounds used for collision detection.
     * @return bounds.
     */
    public final Rectangle getBounds() { return bounds; }

    /**
     * Checks if the current state represents an unavailable state.
     * @return true if it does.
     */
    public final boolean isOccupied()
    {
        // Reserved cells count as occupied just like static ones; only EMPTY is free. The state
        // must be set before this is called.
        return state.equals(CellState.STATIC) ||
                state.equals(CellState.RESERVED_ACTIVE) ||
                state.equals(CellState.RESERVED_INACTIVE);
    }
}
