/*
 * One outline as a list of points, plus a vertex array.
 */
package game.physics;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class ShapeOutline
{
    Vector2[] vertexArray;

    public final List<Vector2> points = new ArrayList<>();

}
