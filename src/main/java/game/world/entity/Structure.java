package game.world.entity;

import app.game.GameApp;
import app.world.GameWorld;
import game.entities.Entity;
import app.tilemap.Tile;
import app.tilemap.TileListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * A grid extension of a Unit, may contain other utility entities as modifiers.
 * Synchronizes its rotation with a physics body if possible.
 */

public final class Structure extends Unit implements TileListener<Tile>
{
    // The primary grid of cells
    private Grid grid;

    @Override
    public final void update(GameWorld world, float delta)
    {
        // Cells are re-placed after super.update, so they follow the position used in this update.
        super.update(world, delta);

        // Reset all cell positions to it, re-calculating bounds
        grid.initCells();
    }

    /**
     * Applies the current rotation to the physics body and to those of the modifiers.
     */

    @Override
    public final void applyRotation()
    {
        // If it has a physics callback
        if (getCallback() != null)
        {
            // Get the body
            Body body = getCallback().getBody();

            // Only structures bigger than a standard tile are rotated here
            if (grid.getHeight() > GameApp.tileSize || grid.getWidth() > GameApp.tileSize)
            {
                // If we have a square, we don't need position modifications
                if (grid.isSquare())
                {
                    // Square grids rotate in place. The body keeps its position and gets the angle
                    // in radians, as Box2D expects.
                    body.setTransform(body.getPosition(), (float) Math.toRadians(getRotation()));

                    // Rotate the attached modifiers here too
                    for (Entity modifier : getSortedModifiers())
                    {
                        if (modifier.getCallback() != null)
                        {
                            Body body1 = modifier.getCallback().getBody();
                            body1.setTransform(body1.getPosition(), (float) Math.toRadians(getRotation()));
                        }
                    }
                }
                else
                {
                    // If we have been rotated upright, normalize our transform to the bounds size
                    if (getRotation() == 90 || getRotation() == 270)
                    {
                        // Non-square grids are only transformed at 90 or 270 degrees. The shift is
                        // (tiles wide - 1) * 0.5 back on x and 0.5 forward on y. For example, 3
                        // tiles wide gives -1 on x and +0.5 on y.
                        body.setTransform(
                                body.getPosition().cpy().sub((grid.getWidth() /
                                        GameApp.tileSize - 1) * 0.5f,
                                        -0.5f), (float)
                                        Math.toRadians(getRotation()));

                        // Modifiers get the same offset and angle, so their bodies stay aligned
                        // with the structure.
                        for (Entity modifier : getSortedModifiers())
                        {
                            if (modifier.getCallback() != null)
                            {
                                Body body1 = modifier.getCallback().getBody();

                                body1.setTransform(
                                        body1.getPosition().cpy().sub((grid.getWidth() /
                                                GameApp.tileSize - 1) * 0.5f,
                                                -0.5f), (float)
                                                Math.toRadians(getRotation()));
                            }
                        }
                    }
                }
            }
        }
    }

    public final Grid getGrid() { return grid; }

    @Override
    public final Vector2 getCenter()
    {
        // Uses this class's own center vector, not the one cached by Actor.
        return center.set(
                getPosition().x + grid.getWidth() / 2,
                getPosition().y + grid.getHeight() / 2);
    }

    protected Structure()
    {
        super(null, new Vector2(), 0, 0);
    }

    private Vector2 center = new Vector2();
}
