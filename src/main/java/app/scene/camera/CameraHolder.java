package app.scene.camera;

/**
 * A holder class for a {@link CameraSceneApi}
 *
 */
public class CameraHolder {
	
	/**
	 * The view associated with this camera
	 */
	private CameraSceneApi view = null;

	/**
	 * Stores the given view; getView returns that same instance.
	 */
	public CameraHolder(CameraSceneApi _view) {
		view = _view;
	}

	/**
	 * Returns the view for this camera
	 *
	 * @return The view for this camera
	 */
	public final CameraSceneApi getView() {
		return view;
	}

}
