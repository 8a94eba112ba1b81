/*
 * One-shot motion that, on update, pushes the unit's physics body once along the velocity and then
 * marks itself finished.
 */
package game.motion;

import app.world.GameWorld;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import game.actions.QueuePolicy;
import game.world.entity.Unit;

public final class ImpulseMotion extends AbstractMotion
{
    ImpulseSettings impulseSettings;

    public ImpulseMotion(Unit unit, ImpulseSettings impulseSettings)
    {
        super(unit, impulseSettings);
        this.impulseSettings = impulseSettings;
    }

    @Override
    public final void update(GameWorld game)
    {
        Body body = getUnit().getCallback().getBody();
        // Impulse is velocity times mass times strength, so the speed change is velocity times
        // strength whatever the mass: velocity (1,0), strength 3 adds 3 m/s along x. cpy keeps the
        // stored velocity unscaled.
        body.applyLinearImpulse(getVelocity().cpy().scl(body.getMass() * impulseSettings.getImpulseStrength()),
                body.getWorldCenter(), true);
        Gdx.app.log("TDE", (this.getClass().getSimpleName() + ": Impulse given to projectile ") + getUnit().toString());
        markFinished();
    }

    @Override
    public final QueuePolicy getPolicy()
    {
        return QueuePolicy.QUEUE;
    }

}
