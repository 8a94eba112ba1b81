package app.scene.base;

import app.game.core.context.GameContext;
import app.camera.Updatable;

/**
 * 
 * Each scene node provides an implementation for displaying the contents
 * of a model to the screen. A model is a {@link Updatable} type of data context.
 * 
 * @see Updatable
 * 
 * @param M The type of model or data context that should be rendered
 * @param C The type of listener this class must interact with
 * 
 */
public interface SceneNode<M extends Updatable, C extends GameContext> {

	/**
	 * @return The data context that this scene node is rendering
	 */
	public M getModel();

	/**
	 * Renders data from the data context that is associated
	 * with this scene node
	 */
	public void render();

}
