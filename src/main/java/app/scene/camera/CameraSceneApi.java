package app.scene.camera;

import app.game.ResourceManager;
import app.input.MapInputListener;
import app.world.GameWorld;
import app.scene.base.SceneNode;
import app.render.entity.AnimationRenderer;
import app.render.entity.ObjectRenderer;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * A scene API for the map scene
 */
public interface CameraSceneApi extends SceneNode<GameWorld, MapInputListener> {

	/**
	 * Sets the zoom factor of the camera
	 * 
	 * @param _newZoom The new zoom amount for the camera
	 */
	public void setZoom(float _newZoom);

	/**
	 * "Pans" the map, or, shifts it by a given amount in a direction
	 * 
	 * @param _offset The direction to shift by
	 */
	public void pan(Vector2 _offset);

	/**
	 * Returns the center position of the camera
	 * 
	 * @return The camera's position
	 */
	public Vector3 getCameraPosition();

	/**
	 * Returns the viewport bounding rectangle
	 * 
	 * @return The viewport
	 */
	public Rectangle getViewBounds();

	/**
	 * Returns how zoomed in the camera is
	 * 
	 * @return The zoom level
	 */
	public float getZoom();

	/**
	 * Returns a reference to the game's asset store
	 * 
	 * @return The game's asset store
	 */
	public ResourceManager getAssets();

	/**
	 * Returns a reference to an object renderer contained
	 * within the view
	 * 
	 * @return The object render overlay
	 */
	public ObjectRenderer getOverlay();

	/**
	 * Returns the container that contains all of the animation widgets
	 * @return The animation widget container
	 */
	public AnimationRenderer getWidgets();

	/**
	 * Returns the dimensions of the viewport
	 * 
	 * @return The viewport dimensions
	 */
	public Rectangle getViewport();

	/**
	 * Returns a reference to the camera's sprite batch
	 * @return The camera sprite batch
	 */
	public SpriteBatch getBatch();

}
