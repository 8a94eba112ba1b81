package game.world.entity;

/**
 * Every value except EMPTY counts as occupied in Cell.isOccupied.
 */
public enum CellState
{
    // The cell is permanently occupied
    STATIC,

    // The cell is reserved and active
    RESERVED_ACTIVE,
    // The cell is reserved and inactive
    RESERVED_INACTIVE,

    // No current arrangements on this cell
    EMPTY
}
