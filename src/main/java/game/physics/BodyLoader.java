/*
 * Parses the body file once, in the constructor, into BodyTemplates keyed by name, and turns a
 * template into Box2D fixtures on request. load scales each stored polygon point and circle and
 * shifts it so the template origin lands on the body position. It then attaches one fixture per
 * shape, using the caller's FixtureDef. Templates live as long as the loader and can be loaded
 * onto any number of bodies. Each load call overwrites the outlines' vertexArray.
 */
package game.physics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads a body file, the JSON written by a physics body editor, into a {@link BodyLibrary}: under
 * "rigidBodies", each body has a "name", an "imagePath", an "origin" {x, y}, "polygons" (each a
 * list of convex {x, y} points) and "circles" ({cx, cy, r}). Coordinates are in body units, which
 * the scale given to load turns into meters.
 */
public final class BodyLoader
{
    private final BodyLibrary library = new BodyLibrary();

    public BodyLoader(FileHandle file)
    {
        // A file without "rigidBodies" makes get return null, and iterating that null throws.
        for (JsonValue entry : new JsonReader().parse(file).get("rigidBodies"))
        {
            BodyTemplate template = new BodyTemplate();
            template.label = entry.getString("name");
            // A body without "imagePath" gets a null path. A missing "name" makes getString throw
            // instead.
            template.path = entry.getString("imagePath", null);
            template.origin.set(entry.get("origin").getFloat("x"), entry.get("origin").getFloat("y"));
            for (JsonValue polygon : entry.get("polygons"))
            {
                ShapeOutline outline = new ShapeOutline();
                for (JsonValue point : polygon)
                {
                    outline.points.add(new Vector2(point.getFloat("x"), point.getFloat("y")));
                }
                template.outlines.add(outline);
            }
            // A circle is kept as a waypoint: its centre as the position, its radius as the duration.
            for (JsonValue circle : entry.get("circles"))
            {
                Waypoint anchor = new Waypoint();
                anchor.position.set(circle.getFloat("cx"), circle.getFloat("cy"));
                anchor.duration = circle.getFloat("r");
                template.anchors.add(anchor);
            }
            // Keyed by name, so a repeated name leaves only the last template.
            library.bodies.put(template.label, template);
        }
    }

    /**
     * Gives the body one fixture per polygon and circle of the named body, each made from
     * fixtureDef, with the body's origin at the body position. fixtureDef keeps its own shape.
     */
    public final void load(Body body, String name, FixtureDef fixtureDef, float scale)
    {
        BodyTemplate template = library.bodies.get(name);
        // An unknown name fails loudly instead of leaving the body without fixtures.
        if (template == null)
        {
            throw new GdxRuntimeException("BodyLoader: no body named '" + name + "' in the body file");
        }
        // The origin is scaled before it is subtracted. With origin (0.5, 0.5) at scale 2 it
        // becomes (1, 1), so a stored point (1, 0) ends up at (2, 0) − (1, 1) = (1, −1) from the
        // body position.
        Vector2 origin = template.origin.cpy().scl(scale);
        // Saved so the caller's FixtureDef can be given its own shape back once each temporary
        // shape has been used.
        Shape ownShape = fixtureDef.shape;
        for (ShapeOutline outline : template.outlines)
        {
            outline.vertexArray = new Vector2[outline.points.size()];
            for (int i = 0; i < outline.vertexArray.length; i++)
            {
                // cpy keeps the stored points unscaled, so later loads at other scales start from
                // the file's values.
                outline.vertexArray[i] = outline.points.get(i).cpy().scl(scale).sub(origin);
            }
            PolygonShape polygon = new PolygonShape();
            polygon.set(outline.vertexArray);
            fixtureDef.shape = polygon;
            body.createFixture(fixtureDef);
            // Box2D copies the shape into the fixture, so the native shape can be freed as soon as
            // the fixture exists.
            polygon.dispose();
        }
        for (Waypoint anchor : template.anchors)
        {
            CircleShape circle = new CircleShape();
            circle.setPosition(anchor.position.cpy().scl(scale).sub(origin));
            // The radius, kept in duration, is scaled like the positions.
            circle.setRadius(anchor.duration * scale);
            fixtureDef.shape = circle;
            body.createFixture(fixtureDef);
            circle.dispose();
        }
        fixtureDef.shape = ownShape;
    }
}
