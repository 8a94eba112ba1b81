/*
 * Shows the pre-game ready screen: a ten-second countdown over a looping spinner, the two team
 * player animations, controller icons, status text and next and back buttons. onShow builds every
 * actor and must run before render. Each frame, render ticks the countdown and then starts a new
 * game screen, or, on Ouya with fewer than two controllers, restarts the wait from nine seconds.
 * Controller buttons and the two click listeners offer the same start or go-back choice early.
 * Listeners added to each controller in onShow are removed in onHide.
 */
package com.velvotro.games.capturetheflag.menu;

import com.velvotro.games.capturetheflag.rendering.BitmapFontLabel;
import com.velvotro.games.capturetheflag.ui.AnimatedActor;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import app.core.util.StageScreen;
import app.game.BaseScreen;
import app.game.GameApp;
import app.game.core.context.GameContext;

/**
 * Acts as its own controller and as a ControllerListener, so gamepad button events arrive directly
 * in buttonDown.
 */
public final class ReadyScreen extends BaseScreen<StageScreen<ReadyScreen>, StageScreen<ReadyScreen>, ReadyScreen> implements GameContext, ControllerListener {

    public static GameAssets resources;

    public static AssetManager assetManager = null;

    /**
     * The three animations are built in static initializers when the class is first initialized,
     * so GameAssets.atlas must already hold its regions by then; every instance and every show
     * share them.
     */
    public static final Animation spinnerAnimation;
    static {
        // Each spinner frame lasts 1/16 second, or 0.0625 seconds.
        spinnerAnimation = new Animation(1 / 16.0f, GameAssets.atlas.findRegions("spinner"));
    }

    public static final Animation greenPlayerAnimation;
    static {
        greenPlayerAnimation = new Animation(0.15f, GameAssets.atlas.findRegions("player-green"));
    }

    public static final Animation redPlayerAnimation;
    static {
        redPlayerAnimation = new Animation(0.15f, GameAssets.atlas.findRegions("player-red"));
    }

    private StageScreen<ReadyScreen> stage;

    /**
     * Seconds left before the game starts; onShow sets it to 10, render lowers it by delta, and
     * the Ouya wait resets it to 9.
     */
    private float countdown;

    private TextureAtlas.AtlasRegion nextRegion;
    private Image nextImage;
    private TextureAtlas.AtlasRegion backRegion;
    private Image backImage;

    private AnimatedActor spinner;
    private AnimatedActor greenPlayer;
    private AnimatedActor redPlayer;

    private BitmapFontLabel countdownLabel;
    private BitmapFontLabel controllerStatusLabel;
    private TextureAtlas.AtlasRegion controllerSmallRegion;
    private Array<Image> controllerImages = new Array<Image>(4);

    private BitmapFontLabel startingLabel;
    private BitmapFontLabel bestOfLabel;

    /**
     * Set by updateControllerStatus; render reads the value from the previous call, because the
     * recount comes after the countdown check.
     */
    private int controllerCount = 0;

    @Override
    public final void onShow() {

        countdown = 10.0f;

        // Only controllers connected at this moment get the listener, and connected does nothing,
        // so controllers attached later do not route buttons to buttonDown.
        for (Controller controller : Controllers.getControllers()) {
            controller.addListener(this);
        }

        // A new AssetManager is created and handed to Texture on every show, replacing the one in
        // the static field.
        Texture.setAssetManager(assetManager = new AssetManager());
        // The atlas and sounds are loaded on the first show only; later shows reuse them.
        if (resources == null) resources = new GameAssets();

        stage = new StageScreen<ReadyScreen>(this);
        // All actor positions below are in this 320 by 180 virtual space.
        stage.stage.setViewport(320.0f, 180.0f);

        setModel(stage);
        setView(stage);
        setController(this);

        controllerSmallRegion = new TextureAtlas.AtlasRegion(GameAssets.atlas.findRegion("controller-small"));
        int i = 0;
        for (Controller controller : Controllers.getControllers()) {
            Image controllerImage = new Image(controllerSmallRegion);
            // Icons step 210 units apart: the first at x 5, the second at x 215.
            controllerImage.setPosition(5 + i * 210, 45);
            controllerImages.add(controllerImage);
            i++;
        }
        for (Image controllerImage : controllerImages) {
            stage.stage.addActor(controllerImage);
        }

        controllerStatusLabel = new BitmapFontLabel("", 1);
        // Called here so the label has text and controllerCount is valid before the first render.
        updateControllerStatus();
        controllerStatusLabel.setPosition(20, 150);
        stage.stage.addActor(controllerStatusLabel);

        spinner = new AnimatedActor(spinnerAnimation);
        spinner.getAnimation().setPlayMode(Animation.LOOP);
        spinner.setPosition(140, 75);
        stage.stage.addActor(spinner);

        greenPlayer = new AnimatedActor(greenPlayerAnimation);
        greenPlayer.setPosition(50, 100);
        greenPlayer.getAnimation().setPlayMode(Animation.LOOP_REVERSED);
        stage.stage.addActor(greenPlayer);

        redPlayer = new AnimatedActor(redPlayerAnimation);
        redPlayer.setPosition(250, 100);
        redPlayer.getAnimation().setPlayMode(Animation.LOOP_REVERSED);
        stage.stage.addActor(redPlayer);

        // The cast truncates, so 10.0 shows 10.
        countdownLabel = new BitmapFontLabel(String.valueOf((int) countdown), 1);
        countdownLabel.setPosition(146, 88);
        stage.stage.addActor(countdownLabel);

        startingLabel = new BitmapFontLabel("STARTING GAME", 1);
        startingLabel.setPosition(105, 30);
        stage.stage.addActor(startingLabel);
        bestOfLabel = new BitmapFontLabel("BEST OF 3", 1);
        bestOfLabel.setPosition(118, 18);
        stage.stage.addActor(bestOfLabel);

        nextRegion = new TextureAtlas.AtlasRegion(GameAssets.atlas.findRegion("next-active"));
        nextImage = new Image(nextRegion);
        stage.stage.addActor(nextImage);
        backRegion = new TextureAtlas.AtlasRegion(GameAssets.atlas.findRegion("back-active"));
        backImage = new Image(backRegion);
        // Next sits at x 216 and back at x 266, both 9 units above the bottom edge.
        nextImage.setPosition(270 - 54, 9);
        backImage.setPosition(270 - 4, 9);
        stage.stage.addActor(backImage);
        nextImage.addListener(new NextClickListener(this));
        backImage.addListener(new ReadyBackClickListener(this));

        // The stage must receive input for the next and back click listeners to fire.
        Gdx.input.setInputProcessor(stage.stage);
    }

    @Override
    public final void resize(int width, int height) {
        super.resize(width, height);
        // Reapplied after super.resize so the actors keep the 320 by 180 coordinates they were
        // placed in.
        stage.stage.setViewport(320.0f, 180.0f);
    }

    @Override
    public final void render(float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render(delta);

        // At 60 frames a second, delta is about 0.0167, so the ten seconds run out after roughly
        // 600 frames.
        countdown -= delta;

        // Truncation toward zero shows 0 during the last second, and also for a small negative
        // remainder such as -0.01 on the frame that ends the countdown.
        countdownLabel.setText(String.valueOf((int) countdown));

        if (countdown <= 0.0f) {
            // On Ouya with fewer than two controllers, the wait restarts at 9 seconds and repeats
            // until a second controller is counted; elsewhere the game starts once time is up,
            // even with no controllers.
            if (Ouya.runningOnOuya && controllerCount < 2) {
                countdown = 9.0f;
                spinner.setAnimation(spinnerAnimation);
                // Resetting stateTime restarts the spinner from its first frame.
                spinner.stateTime = 0.0f;
            }
            else {
                // Only this countdown path clears GameScreen.gameOver; the button and click paths
                // call setScreen directly.
                GameScreen.gameOver = false;
                GameApp.getInstance().setScreen(
                        new GameScreen());
            }
        }

        // Recounted after the check above, so the next frame's Ouya test uses the count taken
        // here.
        updateControllerStatus();
    }

    private void updateControllerStatus() {
        controllerCount = 0;
        // The loop body only increments, so the count equals the number of controllers the
        // iteration yields.
        for (Controller controller : Controllers.getControllers()) {
            controllerCount++;
        }

        // With three or four controllers, the text says only two are used; any other count falls
        // to the error text.
        switch (controllerCount) {
            case 0: controllerStatusLabel.setText("NO CONTROLLERS ATTACHED   KEYBOARD ONLY"); break;
            case 1: controllerStatusLabel.setText("1 CONTROLLER READY   WAIT FOR 2ND PLAYER"); break;
            case 2: controllerStatusLabel.setText("2 CONTROLLERS READY"); break;
            case 3:
                controllerStatusLabel.setText("3 CONTROLLERS READY USING 2"); break;
            case 4:
                controllerStatusLabel.setText("4 CONTROLLERS READY USING 2"); break;
            default: controllerStatusLabel.setText("ERROR DETECTING CONTROLLERS"); break;
        }
    }

    @Override
    public final void onHide() {
        // Mirrors the loop in onShow so this screen stops receiving button events once hidden.
        for (Controller controller : Controllers.getControllers()) {
            controller.removeListener(this);
        }
    }

    @Override
    public final void connected(Controller controller) {
    }

    @Override
    public final void disconnected(Controller controller) {
    }

    @Override
    public final boolean buttonDown(Controller controller, int buttonCode) {
        // Either the Ouya O constant or code 1 starts a game at once, without waiting for the
        // countdown.
        if (buttonCode == Ouya.BUTTON_O || buttonCode == 1) {
            GameApp.getInstance().setScreen(new GameScreen());
            return true;
        }

        // The Ouya A constant or code 2 returns to the menu screen.
        if (buttonCode == Ouya.BUTTON_A || buttonCode == 2) {
            GameApp.getInstance().setScreen(new MenuScreen());
            return true;
        }

        // Returning false leaves every other button unhandled.
        return false;
    }

    /**
     * Button releases, axes, POV, sliders and the accelerometer are all ignored and reported as
     * unhandled.
     */
    @Override
    public final boolean buttonUp(Controller controller, int buttonCode) {
        return false;
    }

    @Override
    public final boolean axisMoved(Controller controller, int axisCode, float value) {
        return false;
    }

    @Override
    public final boolean povMoved(Controller controller, int povCode, PovDirection direction) {
        return false;
    }

    @Override
    public final boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public final boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public final boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
        return false;
    }
}
