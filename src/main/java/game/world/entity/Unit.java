package game.world.entity;

import app.world.GameWorld;
import game.actions.ActionQueue;
import game.entities.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;

/**
 * An extension of an Actor that may use certain functions such as lifetime and modifiers.
 *
 * @see Structure
 * @see Turret
 * @see Creep
 * @see AnimatedUnit
 */

public abstract class Unit extends Actor
{
    // The action queue run while dying
    private ActionQueue trigger;

    // Is the unit active
    private boolean active;

    // Status functions
    // Total lifetime
    private float lifetime;
    // Active remaining lifetime
    private float remaining;

    // Marks selection of this unit
    private boolean selected;
    // Attached modifiers
    private Array<Entity> modifiers;

    public Unit(String name, Vector2 position, int width, int height)
    {
        super(name, position, width, height);

        this.trigger = new ActionQueue();

        this.active = true;

        // A lifetime of -1 marks the unit as indestructible, and update skips expiry while
        // remaining is exactly -1.
        this.lifetime = -1;
        this.remaining = lifetime;

        this.selected = false;

        this.modifiers = new Array<Entity>();

        this.dying = false;
    }

    /**
     * Order matters here: actor state first, then the dying trigger, then activity. A unit whose
     * lifetime runs out is only marked inactive in this update; onDeath and scheduled removal
     * happen on the next update.
     */
    @Override
    public void update(GameWorld world, float delta)
    {
        // Update the actor
        super.update(world, delta);

        // If the unit is dying, run the trigger queue
        if (dying) trigger.update(world);

        // Unit deactivated, notify it and schedule its removal
        if (!active)
        {
            // This runs on every update in which the unit is inactive, and removal is only
            // scheduled, not immediate.
            onDeath(world);
            world.scheduleRemoval(this);
        }

        // If it has a lifetime (not indestructible) and it ran out
        else if (active && (remaining <= 0 && remaining != -1))
            active = false;
    }

    @Override
    public final boolean onTap(GameWorld world)
    {
        // Toggle the selection and deselect other units if needed
        selected = !selected;
        // Selecting this unit clears the flag on every other unit in the world, so at most one
        // unit stays selected. Both branches return true, so a tap is always reported as handled.
        if (selected)
        {
            for (Unit unit : world.getAllEntities())
                if (unit != this && unit.selected) unit.selected = false;

            return (selected = true);
        }
        else return !(selected = false);
    }

    public final boolean isSelected() { return selected; }

    // Clears the selection
    public final void deselect()
    {
        selected = false;
    }

    /**
     * Adds the specified modifier to the modifiers array and starts it.
     *
     * @param modifier - the modifier to be added.
     */
    public final void addModifier(Entity modifier)
    {
        modifiers.add(modifier);
        modifier.onStart();
    }

    /**
     * Removes the first modifier of the given type from the modifiers array and stops it.
     *
     * @param clazz - the type of modifier to be removed.
     * @return true if it was, false if not.
     */
    public final boolean removeModifier(Class<? extends Entity> clazz)
    {
        boolean removed = false;

        int i = 0; while (i < modifiers.size)
        {
            Entity modifier = modifiers.get(i);
            // Only an exact class match counts, so a subclass of clazz is not removed. Null
            // entries are skipped.
            if (modifier != null && modifier.getClass().equals(clazz))
            {
                // Identity removal drops this exact instance. The break means only the first match
                // is removed and stopped.
                modifiers.removeValue(modifier, true);
                (modifier).onStop();
                removed = true;
                break;
            }

            i++;
        }

        return removed;
    }

    public final Array<Entity> getSortedModifiers()
    {
        // Sorts the internal array in place and returns it, so every later iteration sees the new
        // order.
        Sort.instance().sort(modifiers);
        return modifiers;
    }

    /**
     * Verifies the class's existence within the modifiers array.
     *
     * @param clazz - the class to be verified.
     * @return true if it does, false if not.
     */
    public final boolean hasModifier(Class<? extends Entity> clazz)
    {
        return findModifier(clazz) != null;
    }

    /**
     * Returns the first modifier to be equal to a certain class.
     *
     * @param clazz - the class to be checked for.
     * @return modifier.
     */
    public final <T extends Entity> T findModifier(Class<? extends T> clazz)
    {
        // Uses an exact class match and an unchecked cast. Returns null when nothing matches.
        for (Entity modifier : modifiers)
            if (modifier.getClass().equals(clazz))
                return (T) modifier;

        return null;
    }

    public final boolean isActive() { return active; }

    public final float getLifetime() { return lifetime; }

    // Resets lifetime values simultaneously
    public final void resetLifetime() { lifetime = remaining = 100; }
    public final float getRemaining() { return remaining; }
    /**
     * Setting -1 makes the unit never expire; any other value of 0 or less expires it on the next
     * update.
     */
    public final void setRemaining(float time) { remaining = time; }

    // Deactivates the unit
    public final void deactivate() { active = false; }

    public final void reduceRemaining(float subtractor)
    {
        // If the result lands exactly on -1, the unit becomes indestructible. A unit at -1 reduced
        // by 0.5 reaches -1.5 and expires.
        remaining -= subtractor;
    }

    public final ActionQueue getTrigger() { return trigger; }

    private boolean dying;

    public final boolean isDying() { return dying; }
    /**
     * Once set, update enqueues the trigger queue on every update; nothing here clears it.
     */
    public final void startDying() { dying = true; }
}
