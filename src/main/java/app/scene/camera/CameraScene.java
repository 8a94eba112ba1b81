package app.scene.camera;

import app.game.GameApp;
import app.game.ResourceManager;
import app.world.GameWorld;
import game.world.entity.AnimatedUnit;
import game.world.entity.Marker;
import game.world.entity.Structure;
import game.world.entity.Turret;
import app.particle.TimedEffect;
import app.render.entity.ActorRenderer;
import app.render.entity.AnimationRenderer;
import app.render.entity.ObjectRenderer;
import app.render.entity.SpriteRenderer;
import app.render.entity.TileGridRenderer;
import app.core.util.Profiler;

import app.lighting.LightRenderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * A special scene that can be moved around by users in order
 * to change the visible game area
 * 
 */
public final class CameraScene implements CameraSceneApi {

	/**
	 * The map camera
	 */
	private OrthographicCamera camera = null;

	/**
	 * The array of map scene extensions
	 */
	private Array<CameraHolder> extensions = null;

	/**
	 * A rectangle that represents the boundaries of the map
	 */
	private Rectangle mapBounds = null;

	/**
	 * The batch on which all of the map rendering will be applied
	 */
	private SpriteBatch batch = null;

	/**
	 * The map renderer
	 */
	private TileGridRenderer mapRenderer = null;

	/**
	 * The entity renderer
	 */
	private ActorRenderer entityRenderer = null;

	/**
	 * Represents a rectangle that represents the viewport bounds
	 */
	private Rectangle viewport = null;

	/**
	 * The model
	 */
	private GameWorld map = null;

	/**
	 * The global particle type renderer
	 */
	private SpriteRenderer particleRenderer = null;

	/**
	 * The object renderer
	 */
	private ObjectRenderer overlayRenderer = null;

	/**
	 * The map widget renderer
	 */
	private AnimationRenderer widgetRenderer = null;

	/**
	 * The debug overlay
	 */
	private static LightRenderer debugOverlay = new LightRenderer();

	/**
	 * Returns the model of this scene
	 * 
	 * @return The map model
	 */
	@Override
	public final GameWorld getModel() {
		return map;
	}

	@Override
	public final void render() {

	    // Update the camera matrices
	    camera.update();

	    // Set the viewport to be applied by the batches
		Gdx.gl.glViewport(
				(int)GameApp.getViewport().x,
				(int)GameApp.getViewport().y, 
				(int)GameApp.getViewport().width, 
				(int)GameApp.getViewport().height);

		// Clears the screen and sets up the scene
		Gdx.gl.glClearColor(0, 0, 0, 0);
	    // Clears to transparent black every frame before anything is drawn.
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

	    // Setup the projection matrix on the batch
	    this.batch.getTransformMatrix().setToTranslation(viewport.x, viewport.y, 0);
	    // Map drawing uses world coordinates from the camera, shifted by the viewport origin
	    // through the transform.
	    this.batch.setProjectionMatrix(camera.combined);

	    // View rendering for maps only
		batch.begin();
		{
			// Render the map
			Profiler.beginSection("render_map");
			// Tiles go first; later draws in this batch appear on top of them.
			mapRenderer.drawTiles(map.getTileMap(), batch);
			Profiler.endSection();

			// Draw entities
			Profiler.beginSection("render_entities");
				// Entity groups are drawn in this order, each over the previous one.
				for (Structure structure : map.getGridEntities()) {
					entityRenderer.render(structure, batch);
				} for (final AnimatedUnit unit : map.getProjectiles()) {
				    entityRenderer.render(unit, batch);
				} for (final Marker marker : map.getBullets()) {
				    entityRenderer.render(marker, batch);
				} for (final Turret turret : map.getEffects()) {
				    entityRenderer.render(turret, batch);
				}
			Profiler.endSection();

			// Draw particles
			Profiler.beginSection("render_particles");
                // Render all of the active particle FX
                for (final TimedEffect effect : map.getParticles()) {
                    // Particles are drawn after entities, so they appear on top.
                    particleRenderer.render(effect, batch);
                }
            Profiler.endSection();

            // Map extensions are iterated, but nothing is drawn for them
            Profiler.beginSection("render_extensions");
                for (final CameraHolder extension : extensions) {
                }
            Profiler.endSection();

            // Draw position indicators
            Profiler.beginSection("render_widgets");

	            // Project the widget coordinates to the screen
	            final Matrix4 widgetMatrix = camera.combined.cpy();
            	// setToOrtho2D overwrites the copied matrix with a fixed virtual-screen
            	// projection, so widgets and the FPS counter below ignore pan and zoom.
            	widgetMatrix.setToOrtho2D(0, 0, GameApp.getVirtualWidth(), GameApp.getVirtualHeight());
			    // Drops the viewport offset so screen-space drawing starts at the origin.
			    this.batch.getTransformMatrix().setToTranslation(0, 0, 0);
			    this.batch.setProjectionMatrix(widgetMatrix);

	            // Widgets are iterated, but nothing is drawn for them
	            for (final Object widget : map.getWidgets()) {
	            }

            Profiler.endSection();

			// Render a simple FPS debug counter
            GameApp.getInstance().getResources().getFont("data/fonts/num-chancery.ttf")
					.draw(batch, String.valueOf(Gdx.graphics.getFramesPerSecond()),
					GameApp.getVirtualWidth() - 100,
					GameApp.getVirtualHeight() - 25);

		} batch.end();

		// Render the debug overlay on top of everything else
		if (LightRenderer.debugMode) {
			// Drawn after batch.end, outside the batch, and above the map.
			debugOverlay.render();
		}

	}

	/**
	 * Moves the camera so that the visible area stays within the map bounds
	 */
	private void clampToBounds() {

		// This should effectively "clamp" the position at the given bounded rect
		Rectangle viewBounds = getViewBounds();
		// Example: view x -20 with map x 0 moves the camera right by 20. All four checks use
		// bounds taken before any move, so both sides of an axis can apply when the view is larger
		// than the map.
		if (viewBounds.x < mapBounds.x) {
			camera.position.x += Math.abs(mapBounds.x - viewBounds.x);
		} if (viewBounds.y < mapBounds.y) {
			camera.position.y += Math.abs(mapBounds.y - viewBounds.y);
		} if (viewBounds.x + viewBounds.width > mapBounds.x + mapBounds.width) {
			camera.position.x -= (viewBounds.x + viewBounds.width) - (mapBounds.x + mapBounds.width);
		} if (viewBounds.y + viewBounds.height > mapBounds.y + mapBounds.height) {
			camera.position.y -= (viewBounds.y + viewBounds.height) - (mapBounds.y + mapBounds.height);
		}

	}
	
	@Override
	public final void pan(final Vector2 _offset) {
		// Subtracting moves the camera against the offset, so content shifts the same way as the
		// offset.
		camera.position.sub(_offset.x, _offset.y, 0);
		clampToBounds();
	}

	@Override
	public final void setZoom(final float _zoom) {
		final float oldZoom = camera.zoom;
		camera.zoom = _zoom;
		// A smaller zoom shows less area; 0.3 is the closest view allowed.
		if (camera.zoom < 0.3f) {
			camera.zoom = 0.3f;
		} int width = (int) (getViewBounds().width / GameApp.tileSize);
		int height = (int) (getViewBounds().height / GameApp.tileSize);
		// Rejects a zoom whose view, in GameApp.tileSize units scaled by the aspect ratio,
		// reaches the map's width or height; restoring oldZoom also undoes the 0.3 floor.
		if (width * GameApp.getAspectRatio() >= map.getTileMap().getWidth()
				|| height * GameApp.getAspectRatio() >= map.getTileMap().getHeight()) {
			camera.zoom = oldZoom;
		}
		// Zooming keeps the camera centre, so the view edges may now lie outside the map.
		clampToBounds();
	}

	@Override
	public final Vector3 getCameraPosition() {
		// Returns the live vector; writing to it moves the camera without clamping.
		return camera.position;
	}

	@Override
	public final Rectangle getViewBounds() {
		int halfWidth = GameApp.getVirtualWidth() / 2;
		int halfHeight = GameApp.getVirtualHeight() / 2;
		int zoomcorrectX = (int) (halfWidth - (halfWidth * camera.zoom ));
		int zoomcorrectY = (int) (halfHeight - (halfHeight * camera.zoom ));
	    // Simplifies to x = position.x - halfWidth * zoom; example: virtual 800x600, zoom 0.5,
	    // position (400, 300) gives (200, 150, 400, 300) before the viewport term.
	    int x = (int) (camera.position.x - halfWidth + zoomcorrectX);
	    int y = (int) (camera.position.y - halfHeight + zoomcorrectY);
	    int width = (int) (halfWidth + camera.position.x - zoomcorrectX) - x;
	    int height = (int) (halfHeight + camera.position.y - zoomcorrectY) - y;
	    // Shifts by viewport.x * (zoom - 1) and changes the size by the opposite amount; this is 0
	    // when the viewport starts at the origin or zoom is 1.
	    int scaledX = (int) ((viewport.x * camera.zoom) - viewport.x);
	    int scaledY = (int) ((viewport.y * camera.zoom) - viewport.y);
	    return new Rectangle(x + scaledX, y + scaledY, width - scaledX, height - scaledY);
	}

	@Override
	public final float getZoom() {
		return camera.zoom;
	}

	@Override
	public final ResourceManager getAssets() {
		return GameApp.getInstance().getResources();
	}

	@Override
	public final ObjectRenderer getOverlay() {
		return overlayRenderer;
	}

	@Override
	public final AnimationRenderer getWidgets() {
		return widgetRenderer;
	}

	@Override
	public final Rectangle getViewport() {
		return viewport;
	}

	@Override
	public final SpriteBatch getBatch() {
		return batch;
	}

}
