/*
 * Draws one frame of a two-player match and owns the camera used to view it. render draws the tile
 * map, then each entity list of the world through the actor renderer, then a HUD strip below the
 * world origin. The HUD shows health bars, star counts and remaining ammo for the first two
 * entries of the world's projectile list. Camera position and zoom belong to this class: pan and
 * setZoom change them, then clampCamera pushes the visible rectangle from getViewBounds back
 * inside the world rectangle built in the constructor.
 */
package com.velvotro.games.capturetheflag.rendering;

import app.game.GameApp;
import app.game.ResourceManager;
import app.input.MapInputListener;
import app.lighting.LightRenderer;
import app.render.entity.ActorRenderer;
import app.render.entity.AnimationRenderer;
import app.render.entity.ObjectRenderer;
import app.render.entity.SpriteRenderer;
import app.render.entity.TileGridRenderer;
import app.scene.camera.CameraHolder;
import app.scene.camera.CameraSceneApi;
import app.world.GameWorld;
import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.tile.Knight;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import game.world.entity.AnimatedUnit;
import game.world.entity.Creep;
import game.world.entity.Marker;
import game.world.entity.Structure;
import game.world.entity.Turret;

public final class GameRenderer implements CameraSceneApi {

	/** The game world to be rendered. */
	private GameWorld world;

	/** The root rendering element for this instance. */
	private SpriteBatch batch;

	/** The light renderer for this instance. */
	private static LightRenderer lightRenderer = new LightRenderer();

	/** Regions of glyph on the texture atlas. */
	private TextureRegion[][] fontGlyphs = GameAssets.atlas.findRegion("font-big").split(8, 12);

	/** The labels of the scene. */
	private Array<CameraHolder> labels = new Array<CameraHolder>();

	/** The component rendering the entities of the level. */
	private ActorRenderer entityRenderer = new ActorRenderer(this);

	/** The area of the screen the scene is drawn to. */
	private Rectangle viewport;

	/** The camera handler for this scene. */
	private OrthographicCamera camera;

	/** The component handling renderable elements on the overlay layer. */
	private ObjectRenderer overlayRenderer = new ObjectRenderer(this);

	/** The sprite renderer of the scene. */
	private SpriteRenderer particleRenderer = new SpriteRenderer(this);

	/** The input listener of the map. */
	private MapInputListener inputListener;

	/** The component drawing the tiles of the map. */
	private TileGridRenderer mapRenderer = new TileGridRenderer(this);

	/** The animation renderer of the scene. */
	private AnimationRenderer widgetRenderer = new AnimationRenderer(this);

	/** The bounds of the world in the game. */
	private Rectangle worldBounds;

	/**
	 * Generate the camera, the sprite batch and the world bounds for the
	 * given world.
	 * @param worldObject the world to be rendered.
	 * @param vport the area of the screen the scene is drawn to.
	 */
	public GameRenderer(GameWorld worldObject, Rectangle vport) {

		// assign the arguments to their variables
		// create instances for the others
		this.world = worldObject;
		// The batch is created per renderer, and every draw in render goes through it between
		// begin and end.
		this.batch = new SpriteBatch();
		this.viewport = vport;
		// The camera covers the virtual resolution. Centring it at half that size puts the view's
		// lower-left corner at the world origin at zoom 1. For example, a width of 320 gives x 160
		// and a view spanning 0 to 320; integer division rounds odd sizes down.
		this.camera = new OrthographicCamera(GameApp.getVirtualWidth(), GameApp.getVirtualHeight());
		this.camera.position.set(GameApp.getVirtualWidth() / 2, GameApp.getVirtualHeight() / 2, 0);
		// World bounds are in world units, tile count times tileSize.
		worldBounds = new Rectangle(0, 0, world.getTileMap().getWidth() * GameApp.tileSize, world.getTileMap()
				.getHeight() * GameApp.tileSize);
	}

	@Override
	public final void render() {
		// This must run before camera.combined is read below, or the projection keeps the position
		// and zoom from before the latest pan or setZoom.
		camera.update();
		// The GL viewport comes from GameApp, while the viewport field only offsets the batch
		// transform further down.
		Gdx.gl.glViewport((int) GameApp.getViewport().x, (int) GameApp.getViewport().y,
				(int) GameApp.getViewport().width, (int) GameApp.getViewport().height);
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		// During game over, the alpha of 0.15 dims everything drawn afterwards, the HUD included,
		// until the back button is drawn.
		if(GameScreen.gameOver) {
			batch.setColor(GameScreen.clearColor.r, GameScreen.clearColor.g, GameScreen.clearColor.b, 0.15f);
		}
		else {
			batch.setColor(GameScreen.clearColor.r, GameScreen.clearColor.g, GameScreen.clearColor.b, 1f);
		}
		// Shifting the transform by the viewport offset moves every later draw, both world and
		// HUD.
		batch.getTransformMatrix().setToTranslation(viewport.x, viewport.y, 0);
		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		// Draw order is layer order: tiles first, then each entity list drawn over the ones before
		// it.
		mapRenderer.drawTiles(world.getTileMap(), batch);

		for (Structure structure : world.getGridEntities()) {
			entityRenderer.render(structure, batch);
		}
		for (Marker marker : world.getBullets()) {
			entityRenderer.render(marker, batch);
		}
		for (Turret turret : world.getEffects()) {
			entityRenderer.render(turret, batch);
		}
		for (Creep coin : world.getObstacles()) {
			entityRenderer.render(coin, batch);
		}
		for (AnimatedUnit knight : world.getProjectiles()) {
			entityRenderer.render(knight, batch);
		}
		for (Object ps : world.getParticles()) {
		}
		for (Object label : labels) {
		}
		

		// The HUD uses the same world projection, so the negative y places it just below the map.
		batch.draw(GameAssets.atlas.findRegion("hud-2player"), 2, -28);
		//healthBars
		float maxHealth = world.getProjectiles()!=null&&world.getProjectiles().size>0&&world.getProjectiles().get(0)!=null?world.getProjectiles().get(0).getLifetime():100;
		// Both players' bars are scaled by the first player's lifetime. A missing player falls
		// back to 100.
		float health = world.getProjectiles()!=null&&world.getProjectiles().size>0&&world.getProjectiles().get(0)!=null?world.getProjectiles().get(0).getRemaining():100;
		float health2 = world.getProjectiles()!=null&&world.getProjectiles().size>1&&world.getProjectiles().get(1)!=null?world.getProjectiles().get(1).getRemaining():100;
		
		// Each bar has 31 segments that are 2 units wide. For example, 50 remaining of a lifetime
		// of 100 gives (int)(0.5*31) = 15 green segments from x 52 to x 80.
		int healthBar = (int) (health / maxHealth * 31);
		int healthBar2 = (int) (health2 / maxHealth * 31);
		for (int i = 0; i < healthBar; ++i) {
			batch.draw(GameAssets.atlas.findRegion("hud-2player-bar-green"), i * 2 + 52, -24);
		}
		for (int i = 0; i < healthBar2; ++i) {
			batch.draw(GameAssets.atlas.findRegion("hud-2player-bar-red"), i * 2 + 190, -24);
		}
		// Entries are cast to Knight, and the star count is used directly as a column index into
		// glyph row 2, so it must stay below that row's length.
		int starBar = world.getProjectiles()!=null&&world.getProjectiles().size>0&&world.getProjectiles().get(0)!=null?((Knight)world.getProjectiles().get(0)).getStars():0;
		int starBar2 = world.getProjectiles()!=null&&world.getProjectiles().size>1&&world.getProjectiles().get(1)!=null?((Knight)world.getProjectiles().get(1)).getStars():0;
		batch.draw(fontGlyphs[2][starBar], 137, -21, 8, 12);
		// Column 10 of the same glyph row is drawn between the two star counts.
		batch.draw(fontGlyphs[2][10], 148, -21, 8, 12);
		batch.draw(fontGlyphs[2][starBar2], 159, -21, 8, 12);
		
		// Ammo shown is 3 minus the knight's live projectile count. For example, one live
		// projectile draws two icons, at x 69 and x 75. The fallback of 3 draws none, and counts
		// above 3 also draw none.
		int ammoBar = world.getProjectiles()!=null&&world.getProjectiles().size>0&&world.getProjectiles().get(0)!=null?((Knight)world.getProjectiles().get(0)).getProjectiles().size():3;
		int ammoBar2 = world.getProjectiles()!=null&&world.getProjectiles().size>1&&world.getProjectiles().get(1)!=null?((Knight)world.getProjectiles().get(1)).getProjectiles().size():3;
		for (int i = 0; i < 3-ammoBar; ++i) {
			batch.draw(GameAssets.atlas.findRegion("projectile"), i * 6 + 69, -18);
		}
		
		for (int i = 0; i < 3-ammoBar2; ++i) {
			batch.draw(GameAssets.atlas.findRegion("projectile"), i * 6 + 188, -18);
		}

		
		if(GameScreen.gameOver) {
			// The back button is drawn at full alpha, then the dimmed tint is restored.
			batch.setColor(GameScreen.clearColor.r, GameScreen.clearColor.g, GameScreen.clearColor.b, 1f);
			batch.draw(GameAssets.atlas.findRegion("back-active"), 250, -20);
			batch.setColor(GameScreen.clearColor.r, GameScreen.clearColor.g, GameScreen.clearColor.b, 0.15f);
		}
		
		// Ending the batch flushes all queued draws for this frame.
		batch.end();

	}

	/** Helper to keep the view inside the bounds of the world. */
	private void clampCamera() {
		// The view rectangle is computed once, so every correction below is measured against the
		// unclamped view.
		Rectangle vb = getViewBounds();
		if (vb.x < worldBounds.x) {
			// For example, a view starting at x -10 with the world at 0 moves the camera right by
			// 10.
			camera.position.x += Math.abs(worldBounds.x - vb.x);
		}
		if (vb.y < worldBounds.y) {
			camera.position.y += Math.abs(worldBounds.y - vb.y);
		}
		if (vb.x + vb.width > worldBounds.x + worldBounds.width) {
			camera.position.x -= vb.x + vb.width - (worldBounds.x + worldBounds.width);
		}
		if (vb.y + vb.height > worldBounds.y + worldBounds.height) {
			camera.position.y -= vb.y + vb.height - (worldBounds.y + worldBounds.height);
		}
	}

	@Override
	public final void pan(Vector2 vec) {
		// The vector is subtracted, so the camera moves opposite to it.
		this.camera.position.sub(vec.x, vec.y, 0);
		clampCamera();
	}

	@Override
	public final void setZoom(float zoom) {
		float oldZoom = camera.zoom;
		camera.zoom = zoom;
		// Zoom has a floor of 0.3.
		if (camera.zoom < 0.3f) {
			camera.zoom = 0.3f;
		}
		int tilesOnCamX = (int) (getViewBounds().width / GameApp.tileSize);
		int tilesOnCamY = (int) (getViewBounds().height / GameApp.tileSize);

		// A zoom whose view, scaled by the aspect ratio, would reach the map's tile width or
		// height is rejected. For example, with 20 tiles across and a ratio of 1.5, a map 30 tiles
		// wide reverts to the old zoom.
		if (tilesOnCamX * GameApp.getAspectRatio() >= world.getTileMap().getWidth()
				|| tilesOnCamY * GameApp.getAspectRatio() >= world.getTileMap().getHeight()) {
			camera.zoom = oldZoom;
		}
		// Zooming scales the view around its centre, which can push an edge past the world, so it
		// is clamped again.
		clampCamera();
	}

	@Override
	public final Vector3 getCameraPosition() {
		// The camera's own vector is returned, so changes made through it move the camera.
		return camera.position;
	}

	@Override
	public final Rectangle getViewBounds() {
		int wx = GameApp.getVirtualWidth() / 2;
		int wy = GameApp.getVirtualHeight() / 2;
		// sx and sy are how far each side moves in from the half-size at this zoom. With a virtual
		// size of 320x240, zoom 0.5 and the camera at (160,120): sx = 80, xPos = 80 and bw = 160,
		// so the view spans 80 to 240.
		int sx = (int) (wx - wx * camera.zoom);
		int sy = (int) (wy - wy * camera.zoom);
		int xPos = (int) (camera.position.x - wx + sx);
		int yPos = (int) (camera.position.y - wy + sy);
		int bw = (int) (wx + camera.position.x - sx) - xPos;
		int bh = (int) (wy + camera.position.y - sy) - yPos;
		// The viewport offset scaled by zoom is added to the origin and removed from the size. All
		// values are truncated to int.
		int centerOffsetX = (int) (viewport.x * camera.zoom - viewport.x);
		int centerOffsetY = (int) (viewport.y * camera.zoom - viewport.y);
		return new Rectangle(xPos + centerOffsetX, yPos + centerOffsetY, bw - centerOffsetX, bh - centerOffsetY);
	}

	@Override
	public final float getZoom() {
		return camera.zoom;
	}

	@Override
	public final GameWorld getModel() {
		return world;
	}

	/** @param controller the input listener of the map. */
	public final void setInputListener(MapInputListener controller) {
		inputListener = controller;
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

	@Override
	public final ResourceManager getAssets() {
		// Resources come from the application instance, not from a field of this renderer.
		return GameApp.getInstance().getResources();
	}

}
