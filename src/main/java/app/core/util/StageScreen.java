package app.core.util;

import app.game.core.context.GameContext;
import app.camera.Updatable;
import app.scene.base.SceneNode;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * A would-be abstract implementation of a screen
 * 
 * @param C The context within which controllers should expect to live
 * 
 */
public final class StageScreen<C extends GameContext> implements GameContext, Updatable, SceneNode<StageScreen<C>, C> {

	/**
	 * The context within which this controller needs to operate
	 */
	private C controller = null;

	/**
	 * A generic stage
	 */
	public Stage stage = null;

	public StageScreen(final C _controller) {
		controller = _controller;
		// Each screen owns its own Stage.
		stage = new Stage();
	}

	@Override
	public final StageScreen<C> getModel() {
		// The screen acts as its own model.
		return this;
	}

	@Override
	public final void update(final float _delta) {
		// update only advances actors by _delta; drawing happens in render.
		stage.act(_delta);
	}

	@Override
	public final void render() {
		stage.draw();
	}

}
