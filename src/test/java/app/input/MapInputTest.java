/*
 * Drives a freshly shown GameScreen with raw touch and scroll events on the installed input
 * processor, then checks unit selection and the camera's zoom and pan limits. The @Before hook
 * shows a new round for each test, so every test starts with a new world and the default camera.
 * Window coordinates assume the launcher's 1280x720 window, four times the virtual 320x180.
 */
package app.input;

import static app.game.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Rectangle;
import com.velvotro.games.capturetheflag.menu.GameScreen;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;
import app.game.GameHarness;
import app.scene.camera.CameraSceneApi;
import app.world.GameWorld;
import game.world.entity.Unit;

/** Job 21: map input as GameScreen joins it, fed through the round's input processor. */
public final class MapInputTest {

	private static CameraSceneApi view;
	private static InputProcessor input;

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	/** Shows a new round, with its camera at rest. */
	@Before
	public void newRound() {
		run(() -> {
			GameScreen round = new GameScreen();
			GameApp.getInstance().setScreen(round);
			view = round.getView();
			// Read after setScreen, so the tests feed the processor that is installed once the new
			// round is shown.
			input = Gdx.input.getInputProcessor();
		});
	}

	@Test
	public void aTapSelectsTheUnitUnderItAndDeselectsTheOthers() {
		run(() -> {
			GameWorld world = view.getModel();
			// The world's first two entries from getProjectiles are the two knights.
			Unit knight1 = world.getProjectiles().get(0), knight2 = world.getProjectiles().get(1);
			// knight 1's centre, map (40, 108), is virtual (48, 140): window (192, 160).
			tap(192, 160);
			assertTrue(knight1.isSelected());
			// knight 2's centre, map (264, 44), is virtual (272, 76): window (1088, 416).
			tap(1088, 416);
			assertTrue(knight2.isSelected());
			assertFalse("only one unit is selected", knight1.isSelected());
			// Tapping the already selected knight 2 once more toggles it off.
			tap(1088, 416);
			assertFalse("a second tap deselects", knight2.isSelected());
		});
	}

	@Test
	public void zoomStaysWithinItsLimitsAndPanKeepsTheViewOnTheMap() {
		run(() -> {
			// Each scroll is followed by an assertion on the resulting zoom, so a failure points
			// at the exact step.
			input.scrolled(-40);
			assertEquals("a view that shows the whole map height is refused", 1f, view.getZoom(), 0.001f);
			input.scrolled(-60);
			assertEquals(0.4f, view.getZoom(), 0.001f);
			input.scrolled(-20);
			assertEquals("0.3 is the closest", 0.3f, view.getZoom(), 0.001f);
			input.scrolled(100);
			assertEquals(0.3f, view.getZoom(), 0.001f);
			input.scrolled(10);
			assertEquals(0.4f, view.getZoom(), 0.001f);

			// At zoom 0.4 the view is narrower than the map, so a 1000 px rightward drag pushes it
			// against the left edge.
			drag(200, 360, 1200, 360);
			Rectangle left = view.getViewBounds();
			assertEquals("dragged right, the view stops at the map's left edge", 0f, left.x, 1f);
			// One leftward drag may not reach the far side, so two are made; the right edge is 19
			// tiles · 16 px = 304.
			drag(1200, 360, 0, 360);
			drag(1200, 360, 0, 360);
			Rectangle right = view.getViewBounds();
			assertEquals("and at its right edge", 19 * 16, right.x + right.width, 1f);
			assertTrue(right.x > left.x);
			drag(640, 100, 640, 700);
			assertTrue(view.getViewBounds().y >= -1f);
			drag(640, 700, 640, 0);
			// 9 tiles · 16 px = 144 is the map's top, with 1 px of tolerance as at the bottom.
			assertTrue(view.getViewBounds().y + view.getViewBounds().height <= 9 * 16 + 1f);
		});
	}

	private static void tap(int x, int y) {
		input.touchDown(x, y, 0, 0);
		input.touchUp(x, y, 0, 0);
	}

	private static void drag(int fromX, int fromY, int toX, int toY) {
		input.touchDown(fromX, fromY, 0, 0);
		// Ten intermediate points. From 200 to 1200 each step moves 100 px; integer division
		// truncates uneven steps.
		for (int i = 1; i <= 10; i++) input.touchDragged(fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0);
		input.touchUp(toX, toY, 0, 0);
	}
}
