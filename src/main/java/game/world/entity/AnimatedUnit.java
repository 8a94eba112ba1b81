package game.world.entity;

import app.pathing.NodeArray;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;

/**
 * An extension of a unit that may use animation functions such as elapsed time and idle.
 *
 * @see Projectile
 */

public class AnimatedUnit extends Unit
{
    // Animation functions
    // Idle animation
    private Animation idleAnimation;
    // Total elapsed time
    private float elapsed;

    // All the added effects
    private NodeArray effects;

    // Create the effects collection on instantiation
    public AnimatedUnit(String name, Vector2 position, int width, int height) {
        super(name, position, width, height);
        // The effects collection is created here, so getEffects never returns null for a
        // constructed unit.
        this.effects = new NodeArray();
    }

    public final Animation getIdleAnimation() { return idleAnimation; }

    /**
     * Returns the collection containing all the effects.
     *
     * @return effects.
     */
    public final NodeArray getEffects() { return effects; }

    /**
     * Only stores the value; nothing in this class advances elapsed, unlike the stateTime that
     * Actor updates.
     */
    public final void setElapsed(float elapsed) { this.elapsed = elapsed; }
}
