/*
 * Generic base for libGDX screens that joins a model, a view and a context object. Each frame,
 * render advances the model by the frame delta and then draws the view, timing the two phases as
 * profiler sections named update and render. show and hide forward to the abstract onShow and
 * onHide hooks. setModel and setView must run before the first render, because render dereferences
 * both.
 */
package app.game;

import com.badlogic.gdx.Screen;

import app.camera.Updatable;
import app.core.util.Profiler;
import app.game.core.context.GameContext;
import app.scene.base.SceneNode;

public abstract class BaseScreen<M extends Updatable, V extends SceneNode<M, C>, C extends GameContext> implements Screen {

    private V view;
    private M model;
    private C controller;

    @Override
    public void render(float delta) {
        Profiler.beginSection("update");
        model.update(delta);
        Profiler.endSection();
        Profiler.beginSection("render");
        view.render();
        Profiler.endSection();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        onShow();
    }

    @Override
    public void hide() {
        onHide();
    }

    public abstract void onShow();

    public abstract void onHide();

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {

        V currentView = view;
    }

    public final void setController(C controller) {
        this.controller = controller;
    }

    public final void setView(V view) {
        this.view = view;
    }

    public final void setModel(M model) {
        this.model = model;
    }

    public final V getView() {
        return view;
    }
}
