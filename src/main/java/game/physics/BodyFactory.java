package game.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import game.entities.Entity;
import game.world.entity.Actor;

/** This class is the body factory that creates bodies. */
public final class BodyFactory
{
    /** Creates a dynamic circle body placed at the holder's center.
     * @param holder Actor the body belongs to.
     * @param radius Radius of the circle, in pixels.
     * @param fdef Fixture definition that receives the circle shape.
     * @return the created physics body. **/
    public static PhysicsBody createCircle(Actor holder, float radius, FixtureDef fdef)
    {
        // Dynamic circle; the radius is given in pixels and stored in meters.
        PhysicsBody result = new PhysicsBody();

        result.shape = new CircleShape();
        // Set the radius of the circle, in meters.
        ((CircleShape) (result.shape)).setRadius(PhysicsBody.toMeters(radius));

        // Create the body definition.
        result.bodyDef = new BodyDef();
        // Specify the type of body
        result.bodyDef.type = BodyDef.BodyType.DynamicBody;

        placeBody(result, holder);
        // The caller's FixtureDef is kept and its shape replaced. Bodies given the same definition
        // share it and its filter.
        fdef.shape = result.shape;
        result.fixtureDef = fdef;
        return result;
    }

    /** Creates a static 16x16 pixel box body placed at the holder's center, using the received fixture
     * definition. */
    public static PhysicsBody createBox(Actor holder, FixtureDef fdef)
    {
        // The box is centered on the body origin: half extents of 8 pixels make it 16 by 16.
        Vector2 bodyOrigin = new Vector2(0, 0);

        PhysicsBody result = new PhysicsBody();

        result.shape = new PolygonShape();

        result.bodyDef = new BodyDef();
        result.bodyDef.type = BodyDef.BodyType.StaticBody;

        placeBody(result, holder);

        // Half extents of the box, in meters.
        float hx = PhysicsBody.toMeters(8);
        float hy = PhysicsBody.toMeters(8);
        ((PolygonShape) result.shape).setAsBox(hx, hy, bodyOrigin, 0);

        fdef.shape = result.shape;
        result.fixtureDef = fdef;
        return result;

    }

    /**
     * Inverse of syncPosition: holder center, plus world offset for entities, in meters. Center
     * (40,24), world (100,0), scale 32 give (4.375, 0.75).
     */
    private static void placeBody(PhysicsBody body, Actor holder)
    {
        // Copied because toMeters overwrites its argument.
        Vector2 position2 = holder.getCenter().cpy();
        if (holder instanceof Entity)
        {
            position2.add(((Entity) holder).getWorld().getPosition());
        }
        body.bodyDef.position.set(PhysicsBody.toMeters(position2));
    }
}
