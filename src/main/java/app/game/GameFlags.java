/*
 * Static mutable switches, with the debug ones off and vsync on by default.
 */
package app.game;

public final class GameFlags {

	public static boolean debugOverlay = false;
	public static boolean debugPhysics = false;
	public static boolean debugAudio = false;
	public static boolean vsyncEnabled = true;

}
