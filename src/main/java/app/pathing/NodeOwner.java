package app.pathing;

/**
 * Interface for an owner of node keys
 * 
 */
public interface NodeOwner {
}
