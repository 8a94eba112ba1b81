/*
 * Top-level libGDX application listener that owns the current BaseScreen and forwards lifecycle
 * calls to it. The constructor stores the virtual resolution and the instance itself in static
 * fields, so getInstance, toVirtual and the static getters reflect the most recently constructed
 * instance. resize records the real window size and fits the virtual resolution into it as a
 * centred viewport that keeps the aspect ratio; toVirtual uses that viewport's offset to map
 * cursor positions back to virtual coordinates.
 */
package app.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import app.core.util.Point;
import com.velvotro.games.capturetheflag.rendering.GameRenderer;

public final class GameApp implements ApplicationListener {
	
	private static GameApp activeApp;
	private static int virtualWidth;
	private static int virtualHeight;
	private static int realWidth;
	private static int realHeight;
	public static boolean ready = true;
	public static int tileSize;
	private static float aspectRatio;
	private static Rectangle viewport;
	
	private static boolean running = false;
	private BaseScreen screen;
	private ResourceManager resources;
	private Vector2 viewportOffset;
	private GameRenderer renderer;
	
	public GameApp (GameRenderer renderer, Point resolution, BaseScreen screen) {
		this.renderer = renderer;
		this.screen = screen;
		virtualWidth = resolution.getX();
		virtualHeight = resolution.getY();
		activeApp = this;
		tileSize = 16;
		GameApp.aspectRatio = (float) virtualWidth / virtualHeight;
	}
	
	@Override
	public final void create() {
		// The resource manager is built before the first screen's show runs, and the screen passed
		// to the constructor must be non-null here.
		resources = new ResourceManager(this);
		ResourceManager.warmUp();
		GameRenderer currentRenderer = renderer;
		screen.show();
	}
	
	@Override
	public final void render() {
		if(screen != null)screen.render(Gdx.graphics.getDeltaTime());
	}
	
	/**
	 * The old screen is hidden and disposed before the new one is shown, and the new screen must
	 * be non-null because show is called on it unconditionally.
	 */
	public final void setScreen(BaseScreen screen) {
		if(this.screen != null) {
			this.screen.hide();
			this.screen.dispose();
		}
		this.screen = screen;
		this.screen.show();
	}
	
	public static int getVirtualWidth() {
		return GameApp.virtualWidth;
	}
	
	public static int getVirtualHeight() {
		return GameApp.virtualHeight;
	}
	
	public static float getAspectRatio() {
		return (float) virtualWidth / virtualHeight;
	}
	
	@Override
	public final void resize(int width, int height) {
		
		Gdx.app.log("TDE", "Screen resolution: " + width + "x" + height);
		
		GameApp.realWidth = width;
		GameApp.realHeight = height;
		
		if(screen != null) {
			screen.resize(width, height);
			float width_height_ratio = (float) width / height;
			viewportOffset = new Vector2(0, 0);
			float viewportWidth, viewportHeight, scaleFactor;
			
			// Letterbox the virtual resolution into the real window
			if(width_height_ratio > aspectRatio) {
				// The window is wider than the virtual aspect, so height limits the scale and the
				// spare width is split into equal side bars: 320x240 in 1280x720 gives scale 3, a
				// 960x720 viewport and an x offset of 160.
				scaleFactor = (float) height / virtualHeight;
				viewportWidth = virtualWidth * scaleFactor;
				viewportHeight = virtualHeight * scaleFactor;
				viewportOffset.x = (width - virtualWidth * scaleFactor) / 2;
			}else if(width_height_ratio < aspectRatio) {
				// The window is taller than the virtual aspect, so width limits the scale and the
				// spare height becomes equal bars above and below.
				scaleFactor = (float) width / virtualWidth;
				viewportWidth = virtualWidth * scaleFactor;
				viewportHeight = virtualHeight * scaleFactor;
				viewportOffset.y = (height - virtualHeight * scaleFactor) / 2;
			}else {
				scaleFactor = (float) width / virtualWidth;
				viewportWidth = virtualWidth * scaleFactor;
				viewportHeight = virtualHeight * scaleFactor;
			}
			viewport = new Rectangle(viewportOffset.x, viewportOffset.y, viewportWidth, viewportHeight);
		}
	}

	public static GameApp getInstance() {
		return activeApp;
	}

	/**
	 * Rewrites the given vector in place and returns it. It removes the viewport offset, rescales
	 * from viewport pixels to virtual units and flips y so that it grows upward. With the example
	 * in resize, (640, 360) becomes (160, 120). viewportOffset is assigned only in resize when a
	 * screen is set, so that must happen first.
	 */
	public static Vector2 toVirtual(Vector2 cursorPosition) {
		/* Compute virtual screen coordinates */
		cursorPosition.x = cursorPosition.x - activeApp.viewportOffset.x;
		cursorPosition.x = (cursorPosition.x * virtualWidth) / (realWidth - activeApp.viewportOffset.x * 2);
		cursorPosition.y = cursorPosition.y - activeApp.viewportOffset.y;
		cursorPosition.y = (cursorPosition.y * virtualHeight) / (realHeight - activeApp.viewportOffset.y * 2);
		cursorPosition.y = virtualHeight - cursorPosition.y;
		return cursorPosition;
	}
	
	@Override
	public final void pause() {
		if(screen != null) {
			screen.pause();
		}
	}

	@Override
	public final void resume() {
		if(screen != null) {
			screen.resume();
		}
	}
	
	@Override
	public final void dispose() {
		if(screen != null) {
			screen.dispose();
		}
	}

	public final ResourceManager getResources() {
		return resources;
	}

	public static int getRealWidth() {
		return realWidth;
	}

	public static int getRealHeight() {
		return realHeight;
	}
	
	public static Rectangle getViewport() {
		return viewport;
	}
	
	public static boolean isRunning() {
		return running;
	}
	
	public final GameRenderer getRenderer() {
		return renderer;
	}
}
