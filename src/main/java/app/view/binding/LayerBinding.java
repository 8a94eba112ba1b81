package app.view.binding;

import game.world.entity.Actor2;

/**
 * Used to bind a data source to a layer
 * 
 */
public final class LayerBinding implements Binding {
	
	/**
	 * The source that this layer is bound to
	 */
	private Actor2 source = null;

	/**
	 * Keeps the given actor reference as is; null is accepted.
	 */
	public LayerBinding(final Actor2 _source) {
		source = _source;
	}

}
