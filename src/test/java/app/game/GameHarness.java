/*
 * Boots one real libGDX desktop application per JVM and routes all test work onto its render
 * thread. start or startGL20 creates the app once, and waitForScreen records the render thread.
 * run posts callables through postRunnable and blocks on a latch until the frame loop has executed
 * them, rethrowing any failure on the test thread. The other helpers all go through run and
 * convert 320x180 virtual coordinates to window pixels where needed.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.velvotro.games.capturetheflag.rendering.BitmapFontLabel;
import com.velvotro.games.capturetheflag.DesktopLauncher;
import com.velvotro.games.capturetheflag.menu.MenuScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;

import app.core.util.Point;
import app.tilemap.impl.SimpleTileMap;
import app.world.GameWorld;

/**
 * Runs the real game in a window for the tests: started once per JVM (surefire gives each test
 * class its own), then driven on its render thread.
 */
public final class GameHarness {

	/**
	 * Once true, neither start method creates another application, so whichever is called first in
	 * a JVM decides the GL path.
	 */
	private static boolean started;
	private static Thread renderThread;

	/** Starts the game as its launcher does (GL10), on the main menu. */
	public static synchronized void start() {
		if (!started) {
			DesktopLauncher.main(new String[0]);
			waitForScreen();
		}
	}

	/** Starts the game like the launcher, but on the GL20 path. */
	public static synchronized void startGL20() {
		if (!started) {
			LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
			config.width = 1280;
			config.height = 720;
			config.useGL20 = true;
			new LwjglApplication(new GameApp(null, Point.of(320, 180), new MenuScreen()), config);
			waitForScreen();
		}
	}

	/**
	 * Polls every 20 ms, for at most 20 s, until the backend has set Gdx.app; started is set
	 * whatever the outcome.
	 */
	private static void waitForScreen() {
		long end = System.currentTimeMillis() + 20000;
		while (Gdx.app == null && System.currentTimeMillis() < end) sleep(20);
		started = true;
		// Posting a call that returns its own thread is how the render thread gets recorded.
		renderThread = run(() -> Thread.currentThread());
	}

	/** Runs the call on the render thread between two frames and returns its result. */
	public static <T> T run(final Callable<T> call) {
		// On the render thread, for example when run is nested inside another run, the call
		// executes inline. Posting it there would wait on a latch that only this blocked thread
		// could release.
		if (Thread.currentThread() == renderThread) {
			try {
				return call.call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// One-element arrays let the lambda, which can only capture effectively final locals, hand
		// back its result or failure.
		final Object[] result = new Object[1];
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		// Catching Throwable also catches assertion errors thrown inside the call, and the latch
		// is counted down in every case.
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		try {
			// A frame loop that does not pick the call up within 30 s fails the test instead of
			// hanging it.
			if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("the render thread did not run the call");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
		// Errors such as failed assertions are rethrown unwrapped, so JUnit reports them as
		// failures.
		if (failure[0] instanceof Error) throw (Error) failure[0];
		if (failure[0] != null) throw new RuntimeException(failure[0]);
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	public static void run(final Runnable call) {
		run(() -> {
			call.run();
			return null;
		});
	}

	/** A physics world, with its boundary walls, on an empty tile map. */
	public static GameWorld emptyWorld() {
		GameWorld world = new GameWorld(new Date());
		world.setTileMap(new SimpleTileMap());
		return world;
	}

	/** The screen GameApp shows now. */
	public static BaseScreen<?, ?, ?> screen() {
		return run(() -> {
			// GameApp's private field named "screen" is read by reflection.
			Field field = GameApp.class.getDeclaredField("screen");
			field.setAccessible(true);
			return (BaseScreen<?, ?, ?>) field.get(GameApp.getInstance());
		});
	}

	/** Shows the screen as the game's own listeners do, and returns it. */
	public static <S extends BaseScreen<?, ?, ?>> S show(final S screen) {
		run(() -> GameApp.getInstance().setScreen(screen));
		return screen;
	}

	/** A click at a point of the 320x180 virtual screen, through the screen's input processor. */
	public static void click(final float x, final float y) {
		run(() -> {
			// x scales by window width / 320. y is flipped because touch coordinates count from
			// the top. At 1280x720, virtual (48, 140) becomes (192, 160).
			int sx = (int) (x * Gdx.graphics.getWidth() / 320f);
			int sy = (int) ((180 - y) * Gdx.graphics.getHeight() / 180f);
			Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0);
			Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0);
		});
	}

	/** The colour (0xRRGGBB) of a point of the 320x180 virtual screen, as last drawn. */
	public static int pixel(final float x, final float y) {
		return run(() -> {
			// Frame buffer reads use GL's bottom-left origin, so y is not flipped here, unlike in
			// click. Virtual (160, 90) at 1280x720 reads window pixel (640, 360).
			byte[] rgba = ScreenUtils.getFrameBufferPixels((int) (x * Gdx.graphics.getWidth() / 320f),
					(int) (y * Gdx.graphics.getHeight() / 180f), 1, 1, false);
			// Alpha is dropped, and & 0xff undoes Java's sign extension of each byte before
			// packing RGB.
			return (rgba[0] & 0xff) << 16 | (rgba[1] & 0xff) << 8 | rgba[2] & 0xff;
		});
	}

	/** Colours match when each channel is within 2 of the other's. */
	public static void assertColour(String what, int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			// Checks blue, green and red in turn. An expected 0x80 accepts 0x7e to 0x82, and the
			// message shows the actual colour in hex.
			Assert.assertEquals(what + " " + Integer.toHexString(actual), expected >> shift & 0xff, actual >> shift & 0xff, 2);
		}
	}

	/** The texts of the stage's visible labels. */
	public static List<String> labels(final Stage stage) {
		return run(() -> {
			List<String> texts = new ArrayList<String>();
			Field text = BitmapFontLabel.class.getDeclaredField("text");
			text.setAccessible(true);
			// Only the stage's top-level actors are looked at; labels nested inside groups are not
			// collected.
			for (Actor actor : stage.getActors()) {
				if (actor instanceof BitmapFontLabel && actor.isVisible()) texts.add((String) text.get(actor));
			}
			return texts;
		});
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
