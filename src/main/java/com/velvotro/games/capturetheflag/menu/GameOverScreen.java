/*
 * Shows the end-of-match screen on a 320x180 stage: a "GAME OVER" title, a result line chosen from
 * the winner code, and two image buttons. onShow does all the setup. It registers this screen on
 * each connected controller, installs a fresh AssetManager, builds the stage and makes it both
 * model and view with this screen as controller, then routes touch input to the stage. The match
 * ends here in one of two ways. Either the next and back buttons' click listeners switch screens,
 * or controller buttons handled in buttonDown do. onHide detaches the controller listeners added
 * in onShow.
 */
package com.velvotro.games.capturetheflag.menu;

import com.velvotro.games.capturetheflag.rendering.BitmapFontLabel;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.game.BaseScreen;
import app.game.GameApp;
import app.game.core.context.GameContext;
import app.core.util.StageScreen;

public final class GameOverScreen extends BaseScreen<StageScreen<GameOverScreen>, StageScreen<GameOverScreen>, GameOverScreen> implements GameContext, ControllerListener {

    /**
     * Static, so they outlive any one GameOverScreen; onShow assigns both.
     */
    public static GameAssets assets = null;
    public static AssetManager assetManager = null;

    private StageScreen<GameOverScreen> stage;

    private TextureAtlas.AtlasRegion nextRegion, backRegion;
    private Image nextButton, backButton;

    private BitmapFontLabel titleLabel, messageLabel;

    /**
     * Result code: -1 selects the draw message, 1 and 2 name the winning player, and any other
     * value leaves the message label empty.
     */
    private int winner;

    public GameOverScreen(int winner) {
        super();
        this.winner = winner;
    }

    @Override
    public void onShow () {

        // Only controllers connected at the moment of showing are registered, because connected()
        // does nothing for controllers that arrive later.
        for (Controller controller : Controllers.getControllers()) {
            controller.addListener(this);
        }

        // A new AssetManager is made on every show, stored in the static field and installed as
        // Texture's manager. The atlas and sounds are loaded on the first show only.
        Texture.setAssetManager(assetManager = new AssetManager());
        if (assets == null) assets = new GameAssets();

        Gdx.app.setLogLevel(Application.LOG_DEBUG);

        stage = new StageScreen<GameOverScreen>(this);

        // logical width/height in game coordinates.
        stage.stage.setViewport(320f, 180f);

        // The same stage serves as model and view for BaseScreen, while this screen is its
        // controller.
        setModel(stage);
        setView(stage);
        setController(this);

        // display title text
        titleLabel = new BitmapFontLabel("GAME OVER", 1);
        titleLabel.setPosition(100,100);

        messageLabel = new BitmapFontLabel("", 1);
        messageLabel.setPosition(100,80);
        // The three checks are independent; for example GameScreen passing a knight's team of 2
        // leaves only the third one true, giving "PLAYER 2 WINS".
        if (winner == -1) messageLabel.setText("DRAW GAME");
        if (winner == 1) messageLabel.setText("PLAYER 1 WINS");
        if (winner == 2) messageLabel.setText("PLAYER 2 WINS");

        stage.stage.addActor(titleLabel);
        stage.stage.addActor(messageLabel);

        // Wraps the atlas region found under "next-active" in a new AtlasRegion; GameAssets.atlas
        // must already be non-null here or findRegion cannot be called.
        nextRegion =
                new TextureAtlas.AtlasRegion(GameAssets.atlas.findRegion("next-active"));
        nextButton = new Image(nextRegion);
        stage.stage.addActor(nextButton);

        backRegion =
                new TextureAtlas.AtlasRegion(GameAssets.atlas.findRegion("back-active"));
        backButton = new Image(backRegion);

        // Both buttons sit 9 units above the bottom, the back button 50 units right of the next
        // button, within the 320-unit logical width.
        nextButton.setPosition(216,8+1);
        backButton.setPosition(266,8+1);

        stage.stage.addActor(backButton);

        // The next button starts a new match, the back button returns to the menu; both listeners
        // receive this screen.
        nextButton.addListener(new NewGameClickListener(this));
        backButton.addListener(new BackClickListener(this));

        // register input handler to use stage actors, buttons-click events etc.
        Gdx.input.setInputProcessor(stage.stage);
    }

    @Override
    public void resize (int width, int height) {
        super.resize(width, height);
        // Re-applies the 320x180 logical size after the base resize so positions set in onShow
        // keep their meaning at any window size.
        stage.stage.setViewport(320f, 180f);
    }

    @Override
    public void render(float delta) {

        // Clears to transparent black each frame before the base render draws the stage on top.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        super.render(delta);
    }

    @Override
    public void onHide() {
        // Walks the controllers connected now, removing this screen from each to mirror the
        // registration in onShow.
        for (Controller controller : Controllers.getControllers()) {
            controller.removeListener(this);
        }
    }

    @Override
    public void connected(Controller controller) {
    }

    @Override
    public void disconnected(Controller controller) {

    }

    @Override
    public boolean buttonDown(Controller controller, int buttonCode) {
        // O starts a new GameScreen and A returns to the MenuScreen, both reporting true; any
        // other button falls through to return false.
        if (buttonCode == Ouya.BUTTON_O) {

            GameApp.getInstance().setScreen(new GameScreen());

        } else if (buttonCode == Ouya.BUTTON_A) {

            GameApp.getInstance().setScreen(new MenuScreen());

        } else return false;
        return true;
    }

    /**
     * This and the remaining callbacks ignore their input and always return false.
     */
    @Override
    public boolean buttonUp(Controller controller, int buttonCode) {
        return false;
    }

    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value) {
        return false;
    }

    @Override
    public boolean povMoved(Controller controller, int povCode, PovDirection value) {
        return false;
    }

    @Override
    public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
        return false;
    }
}
