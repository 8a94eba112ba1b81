package app.game.core.context;

/**
 * The context within which screens, scene nodes and their controllers live. It is a marker type
 * and declares no members.
 */
public interface GameContext {
}
