/*
 * Pairs one category with the OR of the bits of the categories it may collide with, which
 * PhysicsBody.setFilter copies into fixture filters.
 */
package game.physics;

public final class CollisionFilter
{

    private short maskBits = 0b0;
    private CollisionCategory category;

    public CollisionFilter(CollisionCategory category, CollisionCategory... maskBits)
    {
        this.category = category;
        // No mask categories leave maskBits 0; walls and enemies give 0x1 | 0x4 = 0x5.
        for (CollisionCategory maskBit : maskBits)
        {
            this.maskBits |= maskBit.getMask();
        }
    }

    /** @return the category */
    public final CollisionCategory getCategory()
    {
        return category;
    }

    /** @return the maskBits */
    public final short getMaskBits()
    {
        return maskBits;
    }

}
