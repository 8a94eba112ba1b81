/*
 * Contract for objects advanced each frame by elapsed time delta.
 */
package app.camera;

public interface Updatable {
	void update(float delta);
}
