package game.physics;

import app.game.GameApp;
import app.world.GameWorld;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import game.entities.Entity;
import game.world.entity.Actor;
import game.world.entity.Structure;

/**
 * Box2D body built by BodyFactory and added to a world by createBody. Box2D works in meters,
 * actors in pixels.
 */
public final class PhysicsBody
{
    /**
     * With a scale of 32, 64 pixels convert to 2 meters.
     */
    public static final float pixelsPerMeter = GameApp.tileSize;
    public static final float metersPerPixel = 1 / pixelsPerMeter;
    protected BodyDef bodyDef;
    protected FixtureDef fixtureDef;
    protected Body body;
    protected Shape shape;
    protected CollisionFilter filter;
    protected boolean created = false;
    protected boolean destroyed = false;
    protected String physicsFile = null;
    protected String bodyName = null;

    protected PhysicsBody()
    {
    }

    /**
     * Puts the holder's lower-left corner at the body's center, in pixels. Does nothing before
     * createBody; structures never move. Entities are made relative to their world: body x 2 m,
     * scale 32, width 16, world x 0 gives 56.
     */
    public final void syncPosition(Actor holder)
    {
        if (created)
        {
            if (!(holder instanceof Structure))
            {
                if (holder instanceof Entity)
                {
                    Entity e = (Entity) holder;
                    holder.getPosition().set(body.getPosition().x * pixelsPerMeter - e.getWorld().getPosition().x
                            - holder.getWidth() / 2, body.getPosition().y * pixelsPerMeter
                            - e.getWorld().getPosition().y - holder.getHeight() / 2);
                } else
                {
                    holder.getPosition().set(body.getPosition().x * pixelsPerMeter - holder.getWidth() / 2,
                            body.getPosition().y * pixelsPerMeter - holder.getHeight() / 2);
                }
            }
        }
    }

    /**
     * Call once, after BodyFactory has set bodyDef and fixtureDef.
     */
    public final void createBody(GameWorld game, Actor holder)
    {
        body = game.getPhysicsWorld().createBody(bodyDef);
        if (physicsFile == null)
        {
            body.createFixture(fixtureDef);
            if (filter != null)
            {
                // The filter is reapplied after the fixtures exist, since setFilter pushes it onto
                // existing fixtures.
                setFilter(filter);
            }
        } else
        {
            Gdx.app.log("TDE",
                    getClass().getSimpleName() + ": Loading physics body from file " + physicsFile);
            BodyLoader loader = new BodyLoader(Gdx.files.internal(physicsFile));
            // The scale argument works out to 1.
            loader.load(body, bodyName, fixtureDef, 1 * GameApp.tileSize * metersPerPixel);
            if (filter != null)
            {
                setFilter(filter);
            }
        }

        // The fixtures hold their own copies of the shape, so the factory's one is released here.
        shape.dispose();
        created = true;
        // Link the physics body to its associated Actor through each of its fixtures.
        for (Fixture f : body.getFixtureList())
        {
            // Body and every fixture point back to the holder, so anything found in the physics
            // world maps to its actor.
            f.setUserData(holder);
        }
        body.setUserData(holder);
    }

    public final void destroy(GameWorld game)
    {
        if (!destroyed)
        {
            // Destroy all joints attached to this body
            Array<JointEdge> joints = body.getJointList();
            // Ends only because destroyJoint removes the edge from this same list.
            while (joints.size > 0)
            {
                game.getPhysicsWorld().destroyJoint(joints.get(0).joint);
            }
            // Destroy the body
            game.getPhysicsWorld().destroyBody(body);
            // Requires createBody to have run. The flag makes later calls do nothing.
            destroyed = true;
        }
    }

    /** @return the body */
    public final Body getBody()
    {
        return body;
    }

    /**
     * Writes into fixtureDef's filter, which later fixtures from that definition inherit, then
     * copies it to existing fixtures. Needs fixtureDef set.
     */
    public final void setFilter(CollisionFilter filter)
    {
        this.filter = filter;
        FixtureDef parent = fixtureDef;
        parent.filter.categoryBits = filter.getCategory().getMask();
        parent.filter.maskBits = filter.getMaskBits();
        if (body != null && body.getFixtureList() != null)
        {
            for (Fixture existing : body.getFixtureList())
            {
                if (existing != null)
                {
                    existing.setFilterData(parent.filter);
                }
            }
        }

    }

    public static float toMeters(float pixels)
    {
        return pixels * metersPerPixel;
    }

    /**
     * Overwrites and returns the vector passed in; pass a copy to keep the pixel values.
     */
    public static Vector2 toMeters(Vector2 pixels)
    {
        return pixels.set(pixels.x * metersPerPixel, pixels.y * metersPerPixel);
    }

}
