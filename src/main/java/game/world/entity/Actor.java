package game.world.entity;

import app.world.GameWorld;
import game.physics.PhysicsBody;
import app.view.binding.Binding;
import app.view.binding.LayerBinding;
import app.core.util.Angles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;

/**
 * The base visual and interactive object of the world.
 *
 * @see Creep
 * @see Turret
 * @see Structure
 * @see AnimatedUnit
 */

public class Actor
{
    // The actor's name and originating position
    private String name;
    private Vector2 position;
    // The actor's geometrical properties
    private int width, height;

    // Its center on the world, updated each update
    private Vector2 center;

    // The actor's collision bounding box
    private Rectangle bounds;

    public Actor(String name, Vector2 position, int width, int height)
    {
        this.name = name;
        // The vector is stored by reference, so changes to the caller's vector move this actor.
        this.position = position;
        // Until the first update or getCenter call, center is the position plus the full size. For
        // example, (0,0) with 32x32 gives (32,32).
        this.center = position.cpy().add(width, height);

        this.width = width;
        this.height = height;
        this.bounds = new Rectangle(position.x, position.y, width, height);
    }

    public void applyRotation() {}

    // Animation functions
    // Current animation
    private Animation animation;
    // Total elapsed time
    private float stateTime;

    // The pivot point
    private Vector2 pivot;

    // Physics functions
    private PhysicsBody callback;

    // Visual properties
    // Current behavior used, layer by default
    private Binding behavior = new LayerBinding(this);
    // The scale
    private float scale = 1f;
    // Current rotation in degrees
    private float rotation = 0f;
    // Current alpha (0 transparent, 1 opaque), opaque by default
    private float alpha = 1f;
    // Default blending functions
    private int srcBlend = GL20.GL_SRC_ALPHA, dstBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;

    /**
     * Bounds and center are taken from the position before the physics sync at the end. Values the
     * sync writes show up in bounds only on the next update.
     */
    public void update(GameWorld world, float delta)
    {
        // Update the bounds each update
        bounds.set(position.x, position.y, width, height);

        // Set the bounds center point and reflect the following position
        center.set(bounds.getCenter(center));

        // If it has an animation
        if (hasAnimation()) {
            // Increment the state time by the delta passed to animate the animation
            stateTime += delta;

            // If a non-looping animation is finished, clear it
            if ((animation.getPlayMode() == Animation.NORMAL ||
                        animation.getPlayMode() == Animation.REVERSED) &&
                        animation.isAnimationFinished(stateTime))
                    setAnimation(null);
        }

        // Follow the callback if it exists
        if (callback != null) callback.syncPosition(this);
    }

    public void onDeath(GameWorld world) {}

    public boolean onTap(GameWorld world) { return false; }

    public void onCollide(GameWorld world, Actor actor, Contact contact) {}

    public void onTouch(GameWorld world, Actor actor) {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Vector2 getPosition() {
        return position;
    }

    /**
     * Replaces the reference; bounds follow the new position only on the next update.
     */
    public final void setPosition(Vector2 position) { this.position = position; }

    /**
     * Integer division halves the size, so a 15-wide actor is offset by 7, not 7.5. This also
     * overwrites the cached center vector.
     */
    public Vector2 getCenter()
    {
        // Set the center with the current position value plus an offset
        return center.set(position.x + (width / 2), position.y + (height / 2));
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final float getScale() { return scale; }
    public final float getAlpha() { return alpha; }

    // Animation methods for ease of access
    public final Animation getAnimation() { return animation; }
    public final boolean hasAnimation() { return animation != null; }

    public final void setAnimation(Animation animation)
    {
        this.animation = animation;
        // The state time restarts only for a non-null animation; clearing the animation keeps the
        // old time.
        if (this.animation != null) stateTime = 0f;
    }

    public final float getStateTime() { return stateTime; }

    // Rotation management

    public final float getRotation() { return rotation; }

    /**
     * Stored normalized, so getRotation may differ from the value passed in.
     */
    public final void setRotation(float degrees)
    {
        // Normalize the angle as rotation may be provided with great values
        rotation = Angles.normalizeAngle(degrees);
    }
    
    public final Vector2 getPivot() {
        return pivot;
    }
    
    public final void setPivot(Vector2 pivot) {
        this.pivot = pivot;
    }

    // Physics callback management

    public final PhysicsBody getCallback() { return callback; }

    // Blending management

    public final int getSrcBlend() { return srcBlend; }
    public final int getDstBlend() { return dstBlend; }

    public final void setCallback(PhysicsBody callback) { this.callback = callback; }

    public final Rectangle getBounds() { return bounds; }
}
