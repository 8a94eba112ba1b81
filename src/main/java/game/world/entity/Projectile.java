package game.world.entity;

import com.badlogic.gdx.math.Vector2;

/**
 * Represents a direct subclass of animated unit.
 *
 * @see AnimatedUnit
 */

public class Projectile extends AnimatedUnit
{
    /**
     * Adds nothing to AnimatedUnit; the effects collection comes from there.
     */
    public Projectile(String name, Vector2 position, int width, int height)
    {
        super(name, position, width, height);
    }
}
