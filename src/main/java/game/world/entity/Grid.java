package game.world.entity;

import app.game.GameApp;
import com.badlogic.gdx.math.Rectangle;

/**
 * Holds a structure's cells. Every cell is placed as a square of GameApp.tileSize pixels.
 */
public final class Grid
{
    // The list of cells in the grid
    private Cell[][] cells;
    // The parent structure
    private Structure owner;

    /**
     * Positions the cells adequately (without any gaps).
     */

    public final void initCells()
    {
        for (int x = 0; x < cells.length; x++)
        {
            for (int y = 0; y < cells[x].length; y++)
            {
                // Null rows and null cells are left unplaced.
                if (cells[x] != null && cells[x][y] != null)
                    cells[x][y].place(owner.getPosition(), x, y, GameApp.tileSize, GameApp.tileSize);
            }
        }
    }

    /**
     * Attempts to detect the provided point in the grid.
     *
     * @param x - the x coordinate of the point.
     * @param y - the y coordinate of the point.
     * @return true if it is contained in the grid.
     */

    public final boolean containsPoint(float x, float y)
    {
        boolean contains = false;

        for (int xs = 0; xs < cells.length; xs++)
        {
            for (int ys = 0; ys < cells[xs].length; ys++)
            {
                if (cells[xs] != null && cells[xs][ys] != null)
                {
                    // Only occupied cells take part, so a point over an empty cell is not
                    // contained.
                    if (cells[xs][ys].isOccupied())
                    {
                        // Return as soon as an occupied cell contains the point
                        if (cells[xs][ys].getBounds().contains(x, y)) {
                            return true;
                        }
                    }
                }
            }
        }

        return contains;
    }

    /**
     * Attempts to detect the provided body's bounds inside the grid.
     *
     * @param bounds - the bounds to check.
     * @return true if it is colliding with the grid bounds.
     */

    public final boolean overlaps(Rectangle bounds)
    {
        boolean contains = false;

        for (int xs = 0; xs < cells.length; xs++)
        {
            for (int ys = 0; ys < cells[xs].length; ys++)
            {
                if (cells[xs] != null && cells[xs][ys] != null)
                {
                    if (cells[xs][ys].isOccupied())
                    {
                        // Return as soon as an occupied cell overlaps the bounds
                        if (cells[xs][ys].getBounds().overlaps(bounds)) {
                            return true;
                        }
                    }
                }
            }
        }

        return contains;
    }

    /**
     * Checks if the grid is a square shape.
     * @return true if it is.
     */

    public final boolean isSquare()
    {
        // Compares the row count with the first row's length, so at least one row must exist.
        return cells.length == cells[0].length;
    }

    public final Cell[][] getCells() { return cells; }

    /**
     * Measures the visual width of the grid.
     *
     * @return width - in pixels.
     */
    public final float getWidth()
    {
        float width = 0f;
        // Counts non-null columns only, as the first index is x. For example, 3 columns at a
        // batch size of 32 give 96.
        for (int x = 0; x < cells.length; x++)
            if (cells[x] != null) width += GameApp.tileSize;

        return width;
    }

    /**
     * Measures the visual height of the grid.
     *
     * @return height - in pixels.
     */
    public final float getHeight()
    {
        float height = 0f;

        for (int x = 0; x < cells.length; x++)
        {
            float batch = 0f;

            for (int y = 0; y < cells[x].length; y++)
            {
                if (cells[x] != null && cells[x][y] != null)
                    if (cells[x][y].isOccupied()) batch += GameApp.tileSize;
            }

            // Height is the tallest column's count of occupied cells times tileSize. For example,
            // columns with 2 and 3 occupied cells at 32 give 96.
            if (batch > height) height = batch;
        }

        return height;
    }
}
