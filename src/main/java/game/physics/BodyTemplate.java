/*
 * Data holder for one body: label, path, origin, shape outlines and anchor waypoints.
 */
package game.physics;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class BodyTemplate
{

    public String label;
    public String path;
    public final Vector2 origin = new Vector2();
    public final List<ShapeOutline> outlines = new ArrayList<>();
    public final List<Waypoint> anchors = new ArrayList<>();

}
