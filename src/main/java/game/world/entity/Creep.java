package game.world.entity;

import com.badlogic.gdx.math.Vector2;

/**
 * Represents a direct subclass of unit.
 *
 * @see Unit
 */

public class Creep extends Unit
{
    /**
     * Adds nothing to Unit; size, lifetime and selection rules come from there.
     */
    public Creep(String name, Vector2 position, int width, int height)
    {
        super(name, position, width, height);
    }
}
