/*
 * A position paired with a float duration.
 */
package game.physics;

import com.badlogic.gdx.math.Vector2;

public final class Waypoint
{

    public final Vector2 position = new Vector2();
    public float duration;

}
