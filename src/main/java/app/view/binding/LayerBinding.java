package app.view.binding;

import game.world.entity.Actor;

/**
 * Used to bind a data source to a layer
 * 
 */
public final class LayerBinding implements Binding {
	
	/**
	 * The source that this layer is bound to
	 */
	private Actor source = null;

	/**
	 * Keeps the given actor reference as is; null is accepted.
	 */
	public LayerBinding(final Actor _source) {
		source = _source;
	}

}
