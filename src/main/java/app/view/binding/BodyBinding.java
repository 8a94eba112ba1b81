package app.view.binding;

import app.tilemap.Tile;

/**
 * Used to bind a data source to a "body"
 * 
 */
public final class BodyBinding implements Binding {

	/**
	 * The state that this body represents
	 */
	private Tile state = null;

	/**
	 * Keeps the given tile reference as is; null is accepted.
	 */
	public BodyBinding(final Tile _state) {
		state = _state;
	}

}
