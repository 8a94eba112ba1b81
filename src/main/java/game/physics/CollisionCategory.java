/*
 * Named collision categories, each given its own single bit by define and recorded in a name
 * registry.
 */
package game.physics;

import java.util.HashMap;
import java.util.Map;

public final class CollisionCategory
{

    /**
     * registry and nextMask sit above the category fields because static initialisers run in text
     * order, and define needs both already set.
     */
    private static Map<String, CollisionCategory> registry = new HashMap<>();

    private static short nextMask = 0b01;

    /**
     * In declaration order, walls gets 0x1, towers 0x2, enemies 0x4 and projectiles 0x8.
     */
    public static CollisionCategory walls = CollisionCategory.define("walls");
    public static CollisionCategory towers = CollisionCategory.define("towers");
    public static CollisionCategory enemies = CollisionCategory.define("enemies");
    public static CollisionCategory projectiles = CollisionCategory.define("projectiles");

    private String name;
    /** Single bit identifying this category */
    private short mask;

    private CollisionCategory(String name, short mask)
    {
        this.name = name;
        this.mask = mask;
    }

    public static CollisionCategory define(String name)
    {
        System.out.println("CollisionCategory: defined category tag '" + name + "' with mask "
                + Integer.toHexString(nextMask));
        CollisionCategory category = new CollisionCategory(name, nextMask);
        // One shift per definition gives each category a distinct bit; the sixteenth gets 0x8000,
        // and any later one gets 0 after the cast to short.
        nextMask = (short) (nextMask << 1);
        // A repeated name replaces the earlier registry entry but still uses up a new bit.
        registry.put(name, category);
        return category;
    }

    /** @return the mask */
    public final short getMask()
    {
        return mask;
    }

}
