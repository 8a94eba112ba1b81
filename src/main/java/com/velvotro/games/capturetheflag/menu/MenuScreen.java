/*
 * Builds and drives the main menu on a stage fixed at 320 by 180 units: PLAY, HELP and OPTIONS on
 * the left, and a right-hand area shared by cycling credits, player-count buttons, a help image
 * and an audio button, switched by visibility. Mouse clicks (the ClickListener classes) and
 * controller events (this class) both change the static selection and active flags, then call
 * setSelection to redraw. active false means moving between items; true means the chosen item's
 * panel has focus. Audio flags and music are static, so they survive reshowing. onShow must run
 * first, since it creates every actor the handlers touch.
 */
package com.velvotro.games.capturetheflag.menu;

import com.velvotro.games.capturetheflag.rendering.BitmapFontLabel;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import app.game.BaseScreen;
import app.game.GameApp;
import app.core.util.StageScreen;
import app.game.core.context.GameContext;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class MenuScreen extends BaseScreen<StageScreen<MenuScreen>, StageScreen<MenuScreen>, MenuScreen> implements GameContext, ControllerListener {
	
	/**
	 * Package-wide so the click listeners can pass it back to setSelection to redraw without
	 * changing it; reset to PLAY on every show.
	 */
	static MenuSelection selection = MenuSelection.PLAY;
	
	/**
	 * The two flags give four audio states, each with its own button text: both on shows MUSIC
	 * SFX, sfx only SFX, neither NO AUDIO, music only MUSIC.
	 */
	public static boolean 	sfxOn = true;
	public static boolean	musicOn = true;
	public static AssetManager assets = null;
	/**
	 * Created and started on the first show that finds musicOn true, then kept and reused by later
	 * shows and by toggleAudio.
	 */
	public static Music	music;
	/**
	 * False while the player moves between the left items; true once a panel has focus, which
	 * stops Up, Down and stick axis 1 from moving the selection.
	 */
	static boolean active = false;
	public static GameAssets resources;
	/** True while the stick is held past the dead zone, so one push moves the selection once. */
	private boolean stickPushed;
	
	private BitmapFontLabel threePlayerButton;
	private BitmapFontLabel fourPlayerButton;
	
	private AtlasRegion creditsRegion;
	Image creditsImage;
	
	private AtlasRegion creditsFrameRegion;
	private Image creditsFrameImage;
	
	private BitmapFontLabel musicLabel;
	private BitmapFontLabel kevinLabel;
	private BitmapFontLabel klockworksLabel;
	private BitmapFontLabel incompetechLabel;
	private BitmapFontLabel engineLabel;
	private BitmapFontLabel authorFirstNameLabel;
	private BitmapFontLabel authorLastNameLabel;
	private BitmapFontLabel studioLabel;
	Group creditsGroup;
	
	private AtlasRegion helpRegion;
	Image helpImage;
	
	private Image audioImage;
	private BitmapFontLabel audioButton;
	private StageScreen<MenuScreen> stage;
	
	private AtlasRegion bannerRegion;
	private Image bannerImage;
	
	private AtlasRegion nextRegion;
	private Image nextImage;
	
	private AtlasRegion backRegion;
	private Image backImage;
	
	private AtlasRegion buttonInactiveRegion;
	private AtlasRegion buttonActiveRegion;
	private Image playBackground;
	private Image helpBackground;
	private Image optionsBackground;
	
	private BitmapFontLabel playButton;
	private BitmapFontLabel helpButton;
	private BitmapFontLabel optionsButton;
	private Image twoPlayerBackground;
	private Image threePlayerBackground;
	private Image fourPlayerBackground;
	private BitmapFontLabel twoPlayerButton;
	
	@Override
	public final void onShow() {
		active = false;
		selection = MenuSelection.PLAY;
		
		// The track is built only once, and a later show resumes it if it is paused. When musicOn
		// is false neither branch runs, so no track is created here.
		if(musicOn && music == null) {
			music = Gdx.audio.newMusic(Gdx.files.internal("music/Klockworx.ogg"));
			music.setLooping(true);
			music.play();
		} else if (musicOn && !music.isPlaying()) {
			music.play();
		}
		
		// Only controllers connected at this moment are registered; onHide removes the same
		// listener.
		for (Controller controller : Controllers.getControllers())
			controller.addListener(this);

		//Resources
		Texture.setAssetManager(assets = new AssetManager());
		// The atlas and sounds are loaded on the first show only; later shows reuse them.
		if (resources == null) resources = new GameAssets();
		
		//Scene and View Initialisation
		stage 	= new StageScreen<MenuScreen>(this);
		// All positions below are in this 320 by 180 virtual space.
		stage.stage.setViewport(320, 180);
		setController(this);
		setModel(stage);
		setView(stage);
		
		//Banner initialisation
		bannerRegion = new AtlasRegion(GameAssets.atlas.findRegion("banner"));
		bannerImage = new Image(bannerRegion);
		bannerImage.setPosition(20, 70);
		stage.stage.addActor(bannerImage);
		
		//Next initialisation
		nextRegion = new AtlasRegion(GameAssets.atlas.findRegion("next-active"));
		nextImage = new Image(nextRegion);
		nextImage.setPosition(216, 9);
		stage.stage.addActor(nextImage);
		
		//Back initialisation
		backRegion = new AtlasRegion(GameAssets.atlas.findRegion("back-active"));
		backImage = new Image(backRegion);
		backImage.setPosition(266, 9);
		stage.stage.addActor(backImage);
		
		//Menu initialisation
		buttonActiveRegion = new AtlasRegion(GameAssets.atlas.findRegion("button-active"));
		buttonInactiveRegion = new AtlasRegion(GameAssets.atlas.findRegion("button-inactive"));
		
		// PLAY starts with the active background; setSelection at the end of onShow reapplies the
		// highlight from the stored selection anyway.
		playBackground = new Image(buttonActiveRegion);
		playBackground.setPosition(22, 44);
		helpBackground = new Image(buttonInactiveRegion);
		helpBackground.setPosition(22, 28);
		optionsBackground = new Image(buttonInactiveRegion);
		optionsBackground.setPosition(22, 12);
		stage.stage.addActor(helpBackground);
		stage.stage.addActor(playBackground);
		stage.stage.addActor(optionsBackground);
		
		playButton = new BitmapFontLabel("PLAY", 1);
		playButton.setPosition(42, 50);
		helpButton = new BitmapFontLabel("HELP", 1);
		helpButton.setPosition(42, 34);
		optionsButton = new BitmapFontLabel("OPTIONS", 1);
		optionsButton.setPosition(32, 18);
		stage.stage.addActor(playButton);
		stage.stage.addActor(helpButton);
		stage.stage.addActor(optionsButton);
		
		// Player buttons, audio button, help image and credits all occupy the same right-hand
		// area, so only one set is made visible at a time.
		twoPlayerBackground = new Image(buttonActiveRegion);
		twoPlayerBackground.setPosition(112, 44);
		threePlayerBackground = new Image(buttonInactiveRegion);
		threePlayerBackground.setPosition(112, 28);
		fourPlayerBackground = new Image(buttonInactiveRegion);
		fourPlayerBackground.setPosition(112, 12);
		stage.stage.addActor(twoPlayerBackground);
		stage.stage.addActor(threePlayerBackground);
		stage.stage.addActor(fourPlayerBackground);
		
		twoPlayerButton = new BitmapFontLabel("2 PLAYER", 1);
		twoPlayerButton.setPosition(117, 50);
		threePlayerButton = new BitmapFontLabel("3 PLAYER", 0);
		threePlayerButton.setPosition(117, 34);
		fourPlayerButton = new BitmapFontLabel("4 PLAYER", 0);
		fourPlayerButton.setPosition(117, 18);
		fourPlayerButton.setColor(Color.LIGHT_GRAY);
		stage.stage.addActor(twoPlayerButton);
		stage.stage.addActor(threePlayerButton);
		stage.stage.addActor(fourPlayerButton);
		
		//Credits Initialisation
		creditsRegion = new AtlasRegion(GameAssets.atlas.findRegion("credits"));
		creditsFrameRegion = new AtlasRegion(GameAssets.atlas.findRegion("creditsFrame"));
		creditsFrameImage = new Image(creditsFrameRegion);
		creditsImage = new Image(creditsRegion);
		creditsImage.setPosition(130, 20);
		creditsFrameImage.setPosition(130, 20);
		stage.stage.addActor(creditsImage);
		
		//Help Initialisation
		helpRegion = new AtlasRegion(GameAssets.atlas.findRegion("help"));
		helpImage = new Image(helpRegion);
		helpImage.setPosition(115, 13);
		stage.stage.addActor(helpImage);
		
		//Labels initialisation
		musicLabel = new BitmapFontLabel("MUSIC", 1);
		kevinLabel = new BitmapFontLabel("KEVIN MACLEOD", 1);
		klockworksLabel = new BitmapFontLabel("KLOCKWORKS", 0);
		incompetechLabel = new BitmapFontLabel("INCOMPETECH.COM", 0);
		musicLabel.setPosition(138, 58);
		kevinLabel.setPosition(138, 50);
		klockworksLabel.setPosition(138, 41);
		incompetechLabel.setPosition(138, 34);
		engineLabel = new BitmapFontLabel("ENGINE", 1);
		authorFirstNameLabel = new BitmapFontLabel("ALEX ", 1);
		authorLastNameLabel = new BitmapFontLabel("MORGAN ", 1);
		studioLabel = new BitmapFontLabel("ACME", 0);
		engineLabel.setPosition(246, 58);
		authorFirstNameLabel.setPosition(246, 44);
		authorLastNameLabel.setPosition(246, 36);
		studioLabel.setPosition(246, 25);

		fourPlayerButton.setPosition(117, 18);
		fourPlayerButton.setColor(Color.LIGHT_GRAY);
		stage.stage.addActor(twoPlayerButton);
		
		// Sits exactly on the 4 PLAYER background's spot; setSfxVisible and
		// setPlayerButtonsVisible are called in pairs so the two are not shown together.
		audioImage = new Image(buttonActiveRegion);
		audioImage.setPosition(112, 12);
		stage.stage.addActor(audioImage);
		audioButton = new BitmapFontLabel("MUSIC SFX", 1);
		// Text is picked from the static flags so a reshown menu displays the state chosen on an
		// earlier visit, using the same four texts toggleAudio cycles through.
		if(sfxOn && musicOn)
			audioButton.setText("MUSIC SFX");
		else if(sfxOn && !musicOn)
			audioButton.setText("SFX");
		else if(!sfxOn && !musicOn)
			audioButton.setText("NO AUDIO");
		else if(!sfxOn && musicOn)
			audioButton.setText("MUSIC");
		audioButton.setPosition(116, 18);
		stage.stage.addActor(audioButton);

		//Credits panel initialisation
		creditsGroup = new Group();
		creditsGroup.addActor(creditsFrameImage);
		stage.stage.addActor(creditsGroup);
		
		creditsGroup.addActor(musicLabel);
		creditsGroup.addActor(kevinLabel);
		creditsGroup.addActor(klockworksLabel);
		creditsGroup.addActor(incompetechLabel);
		creditsGroup.addActor(engineLabel);
		creditsGroup.addActor(authorFirstNameLabel);
		creditsGroup.addActor(authorLastNameLabel);
		creditsGroup.addActor(studioLabel);
		
		// A zero-length fade-out makes the group transparent at once, so the first fade-in starts
		// from nothing.
		creditsGroup.addAction(Actions.sequence(Actions.fadeOut(0f)));
		// One loop lasts 16 seconds: hidden 2, fading in 2, shown 5, fading out 2, hidden 5. Text
		// is therefore fully visible from 4 to 9 seconds after show, then from 20 to 25.
		creditsGroup.addAction(Actions.forever(Actions.sequence(Actions.delay(2f),
				Actions.fadeIn(2f),
				Actions.delay(5f),
				Actions.fadeOut(2f),
				Actions.delay(5f))));

		//Input listeners initialisation
		bannerImage.addListener(new BannerStartListener(this));
		// Among the player-count backgrounds, only 2 PLAYER gets a listener.
		playBackground.addListener(new PlaySelectListener(this));
		helpBackground.addListener(new HelpSelectListener(this));
		optionsBackground.addListener(new OptionsSelectListener(this));
		twoPlayerBackground.addListener(new TwoPlayerStartListener(this));
		nextImage.addListener(new NextStartListener(this));
		backImage.addListener(new BackListener(this));
		audioImage.addListener(new AudioToggleListener(this));
		
		// The stage receives mouse and touch input; controller events arrive separately through
		// the listeners registered above.
		Gdx.input.setInputProcessor(stage.stage);
		
		// With active false this applies the idle layout: PLAY highlighted, credits shown, every
		// right-hand panel hidden.
		setSelection(selection);
	}

	/**
	 * Static so the click listeners can call it without their menu reference; it replaces this
	 * screen with a new ReadyScreen.
	 */
	static void startGame() {
		GameApp.getInstance().setScreen(new ReadyScreen());
		
	}

	/**
	 * Stores the selection and redraws from it and the active flag. The first switch moves the
	 * highlight; the second picks what the right-hand area shows. Listeners call it with the
	 * unchanged selection just to refresh.
	 */
	void setSelection(final MenuSelection newSelection) {
		selection = newSelection;
		
		//Setting menu background colors
		switch(newSelection) {
		case PLAY : 
			playBackground.setDrawable(new TextureRegionDrawable(buttonActiveRegion));
			helpBackground.setDrawable(new TextureRegionDrawable(buttonInactiveRegion));
			optionsBackground.setDrawable(new TextureRegionDrawable(buttonInactiveRegion));
			break;
		case HELP : 
			playBackground.setDrawable(new TextureRegionDrawable(buttonInactiveRegion));
			helpBackground.setDrawable(new TextureRegionDrawable(buttonActiveRegion));
			optionsBackground.setDrawable(new TextureRegionDrawable(buttonInactiveRegion));
			break;
		case OPTIONS : 
			playBackground.setDrawable(new TextureRegionDrawable(buttonInactiveRegion));
			helpBackground.setDrawable(new TextureRegionDrawable(buttonInactiveRegion));
			optionsBackground.setDrawable(new TextureRegionDrawable(buttonActiveRegion));
		default : 
			break;
		}
		
		// With focus, PLAY reveals the player buttons and OPTIONS refreshes the audio background.
		// HELP changes nothing, so whatever its caller shows stays visible.
		if(active)
			switch(newSelection) {
			case PLAY : 
				setPlayerButtonsVisible(true);
				creditsImage.setVisible(false);
				creditsGroup.setVisible(false);
				break;
			case HELP :
				break;
			case OPTIONS :
				// The audio button looks inactive only in the NO AUDIO state.
				if (!sfxOn && !musicOn)
					audioImage.setDrawable(new TextureRegionDrawable(buttonInactiveRegion));
				else
					audioImage.setDrawable(new TextureRegionDrawable(buttonActiveRegion));
			default :
				break;
			}
		else {
			// Browsing layout: the credits return and every panel is hidden, including help opened
			// from the HELP item.
			creditsImage.setVisible(true);
			creditsGroup.setVisible(true);
			setPlayerButtonsVisible(false);
			setSfxVisible(false);
			helpImage.setVisible(false);
		}
	}
	
	/**
	 * Toggles the three player-count backgrounds and their labels together so they never appear
	 * half shown.
	 */
	final void setPlayerButtonsVisible(boolean visible) {
		twoPlayerBackground.setVisible(visible);
		threePlayerBackground.setVisible(visible);
		fourPlayerBackground.setVisible(visible);
		twoPlayerButton.setVisible(visible);
		threePlayerButton.setVisible(visible);
		fourPlayerButton.setVisible(visible);

	}
	
	/**
	 * Shows or hides the audio background and its label together.
	 */
	final void setSfxVisible(boolean visible) {
		audioImage.setVisible(visible);
		audioButton.setVisible(visible);
	}
	
	@Override
	public final void resize(int width, int height) {
		// Reapplied after the base resize so the stage keeps its 320 by 180 coordinate space at
		// any window size.
		super.resize(width, height);
		stage.stage.setViewport(320, 180);
	}
	
	@Override
	public final void render(final float delta) {
		// Clears to black before the base class renders the stage, so nothing from the previous
		// frame remains.
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.render(delta);
	}

	@Override
	public final void onHide() {
		// Undoes the registration done in onShow so the hidden menu stops handling controller
		// events.
		for (Controller controller : Controllers.getControllers())
			controller.removeListener(this);
	}

	@Override
	public final void connected(Controller controller) {
		// Controllers plugged in later are only logged, not registered, so they do not drive this
		// menu until the next show.
		System.out.println("controller connected");
	}

	@Override
	public final void disconnected(Controller controller) {
		System.out.println("controller disconnected");
	}

	@Override
	public final boolean buttonDown(Controller controller, int buttonIndex) {
		boolean handledIt = true;

		// && binds tighter than ||, so O and button 1 always qualify while Right qualifies only
		// when active is false.
		if (buttonIndex == Ouya.BUTTON_O || buttonIndex == 1 || !active && buttonIndex == Ouya.BUTTON_DPAD_RIGHT) {
			//Button O or button 1, or Right while browsing the menu, activates the selected menu item
			creditsImage.setVisible(false);
			creditsGroup.setVisible(false);
			System.out.println(MenuSelection.OPTIONS);

			// With focus, a press starts the game from PLAY or cycles the audio from OPTIONS; HELP
			// has no action here.
			if (active) {
				if (selection.equals(MenuSelection.PLAY))
					startGame();
				else if (selection.equals(MenuSelection.OPTIONS)) {
					toggleAudio();
					// Refreshes the audio button's look, as the mouse's AudioToggleListener does.
					setSelection(selection);
				}
			}
			else {
				// While browsing, PLAY and OPTIONS take focus and open their panel. HELP only
				// shows its image and leaves active false, so Up and Down keep moving the
				// selection. The highlight is not redrawn, since the selection is unchanged.
				if (selection.equals(MenuSelection.PLAY)) {
					active = true;
					setPlayerButtonsVisible(true);
				} else if (selection.equals(MenuSelection.HELP)) {
					setPlayerButtonsVisible(false);
					setSfxVisible(false);
					helpImage.setVisible(true);
				} else if (selection.equals(MenuSelection.OPTIONS)) {
					active = true;
					setPlayerButtonsVisible(false);
					helpImage.setVisible(false);
					setSfxVisible(true);
				}
			}
		} else if (buttonIndex == Ouya.BUTTON_A || buttonIndex == Ouya.BUTTON_DPAD_LEFT || buttonIndex == 2) {
			//Button A, button 2 or Left returns to menu item selection
			active = false;
			// Redrawing with active false brings back the credits and hides all panels.
			setSelection(selection);
		} else if (buttonIndex == Ouya.BUTTON_DPAD_DOWN) {
			// Down only moves while browsing. HELP is tested before PLAY so one press moves one
			// step: in the other order, PLAY would become HELP and then at once OPTIONS.
			if (!active) {
				if (selection.equals(MenuSelection.HELP))
					setSelection(MenuSelection.OPTIONS);
				if (selection.equals(MenuSelection.PLAY))
					setSelection(MenuSelection.HELP);
			}
		} else if (buttonIndex == Ouya.BUTTON_DPAD_UP) {
			// Same one-step ordering upward: HELP to PLAY is checked before OPTIONS to HELP.
			if (!active) {
				if (selection.equals(MenuSelection.HELP))
					setSelection(MenuSelection.PLAY);
				if (selection.equals(MenuSelection.OPTIONS))
					setSelection(MenuSelection.HELP);
			}
		}
		else
			handledIt = false;
		return handledIt;
	}

	/**
	 * Cycles MUSIC SFX, SFX, NO AUDIO, MUSIC, then back to MUSIC SFX, updating the flags and the
	 * label. Music pauses only when leaving MUSIC SFX and plays only on entering MUSIC, since the
	 * two states in between keep it silent. Callers then call setSelection so the button
	 * background follows.
	 */
	final void toggleAudio(){
		if(sfxOn && musicOn) {
			music.pause();
			musicOn = false;
			sfxOn = true;
			audioButton.setText("SFX");
		} else if(sfxOn && !musicOn) {
			musicOn = false;
			sfxOn = false;
			audioButton.setText("NO AUDIO");
		} else if(!sfxOn && !musicOn) {
			music.play();
			musicOn = true;
			sfxOn = false;
			audioButton.setText("MUSIC");
		} else if(!sfxOn && musicOn) {
			musicOn = true;
			sfxOn = true;
			audioButton.setText("MUSIC SFX");
		} else {
			setSelection(selection);
		}
	}

	@Override
	public final boolean buttonUp(Controller controller, int buttonIndex) {
		// Presses are acted on in buttonDown, so releases are ignored.
		return false;
	}

	@Override
	public final boolean axisMoved(Controller controller, int axisIndex, float value) {
		// Axis 1 beyond the 0.3 dead zone moves the selection one step per push, like the D-pad.
		// Axis 0 pushed past -0.3 acts like Back. Always returns false.
		if(controller.getAxis(1) > 0.3f && !active && !stickPushed) {
			// Checked in the same order as the D-pad, so one push moves one step.
			if (selection.equals(MenuSelection.HELP))
				setSelection(MenuSelection.OPTIONS);
			if (selection.equals(MenuSelection.PLAY))
				setSelection(MenuSelection.HELP);
		} if(controller.getAxis(1) < - 0.3f && !active && !stickPushed) {
			if (selection.equals(MenuSelection.HELP))
				setSelection(MenuSelection.PLAY);
			if (selection.equals(MenuSelection.OPTIONS))
				setSelection(MenuSelection.HELP);
		} if(controller.getAxis(0) < - 0.3f) {
			// This check ignores stickPushed, so holding axis 0 past the dead zone reapplies the
			// idle layout on every axis event.
			active = false;
			setSelection(selection);
		}
		// Updated after the checks. For example, axis 1 readings of 0.5 then 0.6 move once, since
		// the second sees stickPushed true; a reading of 0.1 clears it for the next push.
		stickPushed = Math.abs(controller.getAxis(1)) > 0.3f;
		return false;
	}

	@Override
	public final boolean povMoved(Controller controller, int povIndex,
			PovDirection value) {
		// This menu does not use the POV hat; returning false reports the event as unhandled.
		return false;
	}

	@Override
	public final boolean xSliderMoved(Controller controller, int sliderIndex,
			boolean value) {
		return false;
	}

	@Override
	public final boolean ySliderMoved(Controller controller, int sliderIndex,
			boolean value) {
		return false;
	}

	@Override
	public final boolean accelerometerMoved(Controller controller,
			int accelerometerIndex, Vector3 value) {
		return false;
	}

}
