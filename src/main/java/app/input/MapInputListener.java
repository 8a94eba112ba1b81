/*
 * Marker type adding nothing to GameContext; MapInputController implements it.
 */
package app.input;

import app.game.core.context.GameContext;

public interface MapInputListener extends GameContext {

}
