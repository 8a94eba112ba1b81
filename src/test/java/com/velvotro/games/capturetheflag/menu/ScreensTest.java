/*
 * Starts the game once through GameHarness and walks the menu, ready, round and game over screens.
 * Each test shows a fresh screen, then drives it with mouse clicks at virtual-screen coordinates
 * or with TestController presses and stick moves. It checks which screen is current, the stage
 * labels, actors hit at fixed points, pixel colours and the static MenuScreen fields. Work that
 * touches screens runs on the render thread inside run, which also hands back values.
 * MenuScreen.musicOn, sfxOn and the plugged-in pads are static and outlive a test, so they are
 * reset after each one.
 */
package com.velvotro.games.capturetheflag.menu;

import static app.game.GameHarness.assertColour;
import static app.game.GameHarness.click;
import static app.game.GameHarness.labels;
import static app.game.GameHarness.pixel;
import static app.game.GameHarness.run;
import static app.game.GameHarness.screen;
import static app.game.GameHarness.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.velvotro.games.capturetheflag.tile.Knight;
import com.velvotro.games.capturetheflag.tile.entities.SolidBody;
import com.velvotro.games.capturetheflag.tile.special.FlagCaptureTile;
import com.velvotro.games.capturetheflag.tile.special.HealTile;
import com.velvotro.games.capturetheflag.tile.special.IceTile;
import com.velvotro.games.capturetheflag.tile.special.TeleportTile;
import com.velvotro.games.capturetheflag.tile.special.block.BounceBlock;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.BaseScreen;
import app.game.GameHarness;
import app.game.TestController;
import app.world.GameWorld;

/** Jobs 1 to 8: the menu, the ready screen, a round and the game over screen, as GameApp shows them. */
public final class ScreensTest {

	/**
	 * Read once right after start, before any test shows its own screen, so the launcher check
	 * sees what the game opened whatever order the tests run in.
	 */
	private static BaseScreen<?, ?, ?> firstScreen;

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
		firstScreen = screen();
	}

	@After
	public void restoreAudioAndPads() {
		// Tests switch audio off and plug in pads, so both are restored here; a pad left in the
		// list would still be attached when the next test shows a screen.
		run(() -> {
			MenuScreen.musicOn = MenuScreen.sfxOn = true;
			Controllers.getControllers().clear();
		});
	}

	@Test
	public void launcherOpensTheMenuWithLoopingMusicAndFadingCredits() {
		assertTrue(firstScreen instanceof MenuScreen);
		assertTrue(run(() -> MenuScreen.music.isLooping()));
		final MenuScreen menu = new MenuScreen();
		// The frames are fed by hand at 0.25 s each: the first read is at 0.25 s, the second after
		// 18 frames (4.5 s) and the third after 46 frames (11.5 s), just past the 4 s and 11 s
		// marks the messages name.
		float[] alpha = run(() -> {
			show(menu);
			float[] seen = new float[3];
			menu.render(0.25f);
			seen[0] = menu.creditsGroup.getColor().a;
			for (int i = 0; i < 17; i++) menu.render(0.25f);
			seen[1] = menu.creditsGroup.getColor().a;
			for (int i = 0; i < 28; i++) menu.render(0.25f);
			seen[2] = menu.creditsGroup.getColor().a;
			return seen;
		});
		assertTrue(menu.creditsGroup.isVisible() && menu.creditsImage.isVisible());
		assertEquals(0f, alpha[0], 0.01f);
		assertEquals("faded in after 4 s", 1f, alpha[1], 0.01f);
		assertEquals("faded out after 11 s", 0f, alpha[2], 0.01f);
		assertTrue(labels(menu.getView().stage).containsAll(Arrays.asList("PLAY", "HELP", "OPTIONS")));
	}

	@Test
	public void mouseOpensEachPanelCyclesTheAudioAndGoesBack() {
		final MenuScreen menu = show(new MenuScreen());
		final RecordingMusic music = new RecordingMusic();
		// Recording music replaces the real track, so pauses and plays from the audio button are
		// counted, not heard.
		run(() -> MenuScreen.music = music);
		// (152, 19) is where the audio button sits once OPTIONS is open; hit returns null while no
		// touchable actor covers that point.
		assertNull("no audio button while idle", hit(menu, 152, 19));

		// The menu items share column x 62 and lie 16 apart: PLAY at y 51, HELP at 35 and OPTIONS
		// at 19.
		click(62, 51);
		assertSame(MenuSelection.PLAY, MenuScreen.selection);
		assertFalse(menu.creditsImage.isVisible());
		assertTrue("2 PLAYER shows", hit(menu, 152, 51) != null && hit(menu, 152, 51) != menu.helpImage);

		click(62, 35);
		assertSame(MenuSelection.HELP, MenuScreen.selection);
		assertTrue(menu.helpImage.isVisible());
		assertSame(menu.helpImage, hit(menu, 152, 51));

		click(62, 19);
		assertSame(MenuSelection.OPTIONS, MenuScreen.selection);
		assertFalse(menu.helpImage.isVisible());
		// Each click steps the audio through four states (music, sfx): (on, on), then (off, on)
		// "SFX", (off, off) "NO AUDIO", (on, off) "MUSIC" and back to (on, on). Music pauses only
		// on the first step and plays again only on the third.
		click(152, 19);
		assertAudio(false, true, "SFX", menu);
		assertEquals(1, music.pauses);
		click(152, 19);
		assertAudio(false, false, "NO AUDIO", menu);
		click(152, 19);
		assertAudio(true, false, "MUSIC", menu);
		assertEquals(1, music.plays);
		click(152, 19);
		assertAudio(true, true, "MUSIC SFX", menu);

		// (290, 17) is the back arrow; it brings back the credits and takes down the panels, the
		// audio button included.
		click(290, 17);
		assertTrue(menu.creditsImage.isVisible() && menu.creditsGroup.isVisible());
		assertFalse(menu.helpImage.isVisible());
		assertNull(hit(menu, 152, 19));
	}

	@Test
	public void controllerMovesTheSelectionOpensItemsAndGoesBack() {
		// The pad is plugged in before the menu is shown, so the menu finds it and adds exactly
		// one listener.
		TestController pad = TestController.plugIn();
		MenuScreen menu = show(new MenuScreen());
		run(() -> MenuScreen.music = new RecordingMusic());
		assertEquals(1, pad.listenerCount());

		pad.press(Ouya.BUTTON_DPAD_DOWN);
		assertSame("one step per press", MenuSelection.HELP, MenuScreen.selection);
		pad.press(Ouya.BUTTON_DPAD_DOWN);
		assertSame(MenuSelection.OPTIONS, MenuScreen.selection);
		pad.press(Ouya.BUTTON_DPAD_UP);
		assertSame(MenuSelection.HELP, MenuScreen.selection);
		// Axis 1 is vertical and positive is down. Returning the stick to 0 re-arms it, so a push
		// of 0.5 and then 0.8 still moves only one step.
		pad.move(1, 0.5f);
		pad.move(1, 0f);
		assertSame("stick down", MenuSelection.OPTIONS, MenuScreen.selection);

		// O opens the selected item and gives its panel focus; while the panel has focus, O works
		// the panel's button, which here turns the music off.
		pad.press(Ouya.BUTTON_O);
		assertTrue(MenuScreen.active);
		assertTrue("audio button shows", hit(menu, 152, 19) != null);
		pad.press(Ouya.BUTTON_DPAD_UP);
		assertSame("no move while a panel has focus", MenuSelection.OPTIONS, MenuScreen.selection);
		pad.press(Ouya.BUTTON_O);
		assertFalse(MenuScreen.musicOn);

		// A takes the focus back, so the stick moves the selection again.
		pad.press(Ouya.BUTTON_A);
		assertFalse(MenuScreen.active);
		assertTrue(menu.creditsImage.isVisible());
		pad.move(1, -0.5f);
		pad.move(1, -0.8f);
		pad.move(1, 0f);
		assertSame("one step per push of the stick", MenuSelection.HELP, MenuScreen.selection);
		pad.press(Ouya.BUTTON_DPAD_UP);
		assertSame(MenuSelection.PLAY, MenuScreen.selection);
		pad.press(Ouya.BUTTON_O);
		assertTrue(MenuScreen.active);
		pad.press(Ouya.BUTTON_O);
		assertTrue(screen() instanceof ReadyScreen);
		// The count stays at 1 and does not reach 2, so the menu took its listener off the pad
		// when the ready screen took over.
		assertEquals("the menu let go of the pad", 1, pad.listenerCount());
	}

	@Test
	public void bannerNextArrowAndTwoPlayerOpenTheReadyScreen() {
		show(new MenuScreen());
		// (160, 118) is the banner and (240, 17) is the next arrow; both start a game at once. 2
		// PLAYER does so only once PLAY has been chosen.
		click(160, 118);
		assertTrue(screen() instanceof ReadyScreen);
		show(new MenuScreen());
		click(240, 17);
		assertTrue(screen() instanceof ReadyScreen);
		show(new MenuScreen());
		click(152, 51);
		assertTrue("2 PLAYER is hidden until PLAY is chosen", screen() instanceof MenuScreen);
		click(62, 51);
		click(152, 51);
		assertTrue(screen() instanceof ReadyScreen);
	}

	@Test
	public void readyScreenCountsDownToARoundAndItsArrowsAndPadLeave() {
		// The label shows 10 on show and 6 after 4 s. After 9.5 s in all the screen is still
		// current, and the 0.6 s frame takes the count to 10.1 s, past 0, so a round opens.
		final ReadyScreen ready = new ReadyScreen();
		List<String> texts = run(() -> {
			show(ready);
			List<String> seen = labels(ready.getView().stage);
			ready.render(4f);
			seen.addAll(labels(ready.getView().stage));
			ready.render(5.5f);
			return seen;
		});
		assertTrue(texts.containsAll(Arrays.asList("10", "6", "NO CONTROLLERS ATTACHED   KEYBOARD ONLY")));
		assertSame(ready, screen());
		run(() -> ready.render(0.6f));
		assertTrue("a round opens at 0", screen() instanceof GameScreen);

		show(new ReadyScreen());
		click(240, 17);
		assertTrue(screen() instanceof GameScreen);
		show(new ReadyScreen());
		click(290, 17);
		assertTrue(screen() instanceof MenuScreen);

		// This pad is plugged in after the screen is shown, and one frame of render is enough for
		// the status label to change.
		final ReadyScreen waiting = show(new ReadyScreen());
		TestController pad = TestController.plugIn();
		run(() -> waiting.render(0f));
		assertTrue("a pad plugged in shows", labels(waiting.getView().stage).contains("1 CONTROLLER READY   WAIT FOR 2ND PLAYER"));
		show(new ReadyScreen());
		pad.press(Ouya.BUTTON_O);
		assertTrue(screen() instanceof GameScreen);
		show(new ReadyScreen());
		pad.press(Ouya.BUTTON_A);
		assertTrue(screen() instanceof MenuScreen);
	}

	@Test
	public void roundShowsTheMapKnightsFlagBlocksAndHud() {
		// The world keeps the two knights in getProjectiles, in team order 1 then 2. Among the
		// obstacles the flag is the only SolidBody, alongside four bounce blocks.
		final GameScreen round = show(new GameScreen());
		GameWorld world = round.getView().getModel();
		assertEquals(2, world.getProjectiles().size);
		assertEquals(1, ((Knight) world.getProjectiles().get(0)).getTeam());
		assertEquals(2, ((Knight) world.getProjectiles().get(1)).getTeam());
		int flags = 0, blocks = 0;
		for (Object obstacle : world.getObstacles()) {
			if (obstacle instanceof SolidBody) flags++;
			if (obstacle instanceof BounceBlock) blocks++;
		}
		assertEquals(1, flags);
		assertEquals(4, blocks);
		assertTrue(world.getTileMap().getTile(2, 6) instanceof FlagCaptureTile);
		assertTrue(world.getTileMap().getTile(16, 2) instanceof FlagCaptureTile);
		assertTrue(world.getTileMap().getTile(5, 2) instanceof TeleportTile);
		assertTrue(world.getTileMap().getTile(12, 2) instanceof HealTile);
		assertTrue(world.getTileMap().getTile(7, 4) instanceof IceTile);
		assertEquals("silver-base", world.getTileMap().getTile(9, 4).getName());
		assertTrue(world.getTileMap().getCache() != null);

		// A zero-length frame draws the round without moving anything. Tiles are 16 pixels, so the
		// centre of the ice tile at (7, 4) lands at (8 + 120, 32 + 72) = (128, 104).
		run(() -> round.render(0f));
		// The map is drawn from (8, 32) of the virtual screen; the HUD lies below it.
		assertColour("gold ice tile", 0xd4a017, pixel(8 + 7 * 16 + 8, 32 + 4 * 16 + 8));
		assertColour("blue border wall", 0x1a2a70, pixel(8 + 2, 32 + 2));
		assertColour("knight 1", 0x40ff40, pixel(8 + 32 + 8, 32 + 96 + 12));
		assertColour("knight 2", 0xff4040, pixel(8 + 256 + 8, 32 + 32 + 12));
		assertColour("flag", 0xff8c00, pixel(8 + 152, 32 + 73));
		assertColour("HUD", 0x303030, pixel(12, 6));
		// y 32 - 24 + 3 = 11 lies below the map, in the HUD strip, where the first health bar
		// begins at x 60.
		assertColour("full health bar", 0x00ff00, pixel(8 + 52 + 60, 32 - 24 + 3));
	}

	@Test
	public void escapeDuringARoundReturnsToTheMenu() {
		show(new GameScreen());
		// keyDown answers true when the round's input processor handled the key.
		assertTrue(run(() -> Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE)));
		assertTrue(screen() instanceof MenuScreen);
	}

	@Test
	public void gameOverScreenNamesTheWinnerAndLeadsOn() {
		assertTrue(labels(show(new GameOverScreen(1)).getView().stage).containsAll(Arrays.asList("GAME OVER", "PLAYER 1 WINS")));
		assertTrue(labels(show(new GameOverScreen(2)).getView().stage).contains("PLAYER 2 WINS"));
		// A winner of -1 gives a draw.
		assertTrue(labels(show(new GameOverScreen(-1)).getView().stage).contains("DRAW GAME"));
		click(240, 17);
		assertTrue(screen() instanceof GameScreen);
		// Kept so that the pad test below can show that the game over screen starts a new
		// GameScreen and does not reuse an old one.
		BaseScreen<?, ?, ?> round = screen();
		show(new GameOverScreen(1));
		click(290, 17);
		assertTrue(screen() instanceof MenuScreen);

		TestController pad = TestController.plugIn();
		show(new GameOverScreen(2));
		pad.press(Ouya.BUTTON_O);
		assertTrue(screen() instanceof GameScreen);
		assertNotSame("a new round", round, screen());
		show(new GameOverScreen(2));
		pad.press(Ouya.BUTTON_A);
		assertTrue(screen() instanceof MenuScreen);
	}

	@Test
	public void showingTheScreensAgainLoadsNoNewTextures() {
		show(new MenuScreen());
		show(new ReadyScreen());
		show(new GameOverScreen(1));
		// The count is read after each screen has been shown once; showing them all again must
		// leave it the same, so these screens reuse their textures rather than loading them again.
		int textures = run(() -> Texture.getNumManagedTextures());
		show(new MenuScreen());
		show(new ReadyScreen());
		show(new GameOverScreen(1));
		assertEquals(textures, (int) run(() -> Texture.getNumManagedTextures()));
	}

	/**
	 * Returns the topmost touchable actor at a point in stage coordinates, read on the render
	 * thread.
	 */
	private static Actor hit(final MenuScreen menu, final float x, final float y) {
		return run(() -> menu.getView().stage.hit(x, y, true));
	}

	/**
	 * Checks both static audio flags and that the audio button's label names the state.
	 */
	private static void assertAudio(boolean music, boolean sfx, String text, MenuScreen menu) {
		assertEquals(music, MenuScreen.musicOn);
		assertEquals(sfx, MenuScreen.sfxOn);
		assertTrue(labels(menu.getView().stage).contains(text));
	}

	/** Music that only counts what it is told. */
	static final class RecordingMusic implements Music {
		int plays, pauses;
		private boolean playing, looping;

		public void play() { plays++; playing = true; }
		public void pause() { pauses++; playing = false; }
		public void stop() { playing = false; }
		public boolean isPlaying() { return playing; }
		public void setLooping(boolean isLooping) { looping = isLooping; }
		public boolean isLooping() { return looping; }
		public void setVolume(float volume) { }
		public float getVolume() { return 1f; }
		public void setPan(float pan, float volume) { }
		public float getPosition() { return 0f; }
		public void dispose() { }
		public void setOnCompletionListener(OnCompletionListener listener) { }
	}
}
