/*
 * Queued unit action that carries a velocity vector and motion settings; subclasses override
 * update to apply the motion, while this base update only prints a message.
 */
package game.motion;

import app.world.GameWorld;
import com.badlogic.gdx.math.Vector2;
import game.actions.QueuedAction;
import game.actions.QueuePolicy;
import game.world.entity.Unit;

public abstract class AbstractMotion extends QueuedAction
{
    /**
     * Starts as the zero vector, so a motion whose velocity is never set gives no push.
     */
    private Vector2 velocity = new Vector2();
    private MotionSettings settings;

    public AbstractMotion(Unit unit, MotionSettings settings)
    {
        super(unit);
        this.settings = settings;
    }

    @Override
    public void update(GameWorld game)
    {
        System.out.println("abstract motion act");
    }

    @Override
    public QueuePolicy getPolicy()
    {
        return QueuePolicy.QUEUE;
    }

    /** @return the velocity */
    public final Vector2 getVelocity()
    {
        return velocity;
    }

    /** @param velocity the velocity to set */
    public final void setVelocity(Vector2 velocity)
    {
        // Keeps the passed vector itself, so the caller's later changes alter this motion's
        // velocity.
        this.velocity = velocity;
    }

}
