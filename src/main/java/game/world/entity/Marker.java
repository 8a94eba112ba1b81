package game.world.entity;

import app.world.GameWorld;
import com.badlogic.gdx.math.Vector2;

/**
 * A small unit that deactivates itself when touched while enabled.
 */

public class Marker extends Unit
{
    private Vector2 anchor;

    // The target unit
    private Unit target;
    // The radius
    private float radius;
    // Is this marker enabled
    private boolean enabled;

    public Marker(String name, Vector2 position)
    {
        // We make the dimensions a default dimensions for all markers
        super(name, position, 16, 16);

        // Copied because Actor keeps the passed vector by reference, so the anchor stays at the
        // spawn point when the marker moves.
        this.anchor = position.cpy();

        this.radius = 0.5f;
        // Enabled by default, so any touch deactivates the marker until disable is called.
        this.enabled = true;
    }

    @Override
    public void onTouch(GameWorld world, Actor other)
    {
        // If it touched an actor, then deactivate
        if (enabled) deactivate();
    }

    /**
     * Disables the deactivation on touch.
     */

    public final void disable() { this.enabled = false; }

    public final void setTarget(Unit target)
    {
        this.target = target;
    }
}
