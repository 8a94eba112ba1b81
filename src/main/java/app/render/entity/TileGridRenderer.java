/*
 * Draws the tile map in one of two ways. When vsync is flagged on and a SpriteCache exists, it
 * draws the prebuilt cache in one call. Otherwise it draws each tile that overlaps the view,
 * widened by one tile. In that second path, with the debugAudio flag set, it links each tile to
 * its eight neighbours and overlays two tile-sized cells chosen by the tile's neighbour mask.
 */
package app.render.entity;

import app.game.GameApp;
import app.game.GameFlags;
import app.scene.camera.CameraHolder;
import app.scene.camera.CameraSceneApi;
import app.tilemap.Tile;
import app.tilemap.TileMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public final class TileGridRenderer extends CameraHolder {

    public TileGridRenderer(CameraSceneApi view) {
    	super(view);
	}
    
    public final void drawTiles(final TileMap<?> tileMap, final SpriteBatch canvas) {
        if (GameFlags.vsyncEnabled && tileMap.getCache() != null) {
            // The batch must be ended before the cache begins, and the cache takes the batch's
            // matrices so it draws with the same camera. The batch is begun again afterwards so
            // the caller can keep drawing.
            canvas.end();
            SpriteCache cache = tileMap.getCache();
            cache.setTransformMatrix(canvas.getTransformMatrix());
            cache.setProjectionMatrix(canvas.getProjectionMatrix());
            cache.begin();
            // Alpha blending is switched on so transparent parts of cached tiles blend over what
            // is already drawn.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            cache.draw(0);
            cache.end();
            canvas.begin();
        } else {
            // get view bounds in tile units
            Rectangle viewBounds = getView().getViewBounds();

            // converts to tile units and widens by one tile so partly visible edge tiles draw,
            // e.g. tileSize 32, x 100, width 320 give x 2.125, width 11.
            viewBounds.x = (viewBounds.x / GameApp.tileSize) - 1;
            viewBounds.y = (viewBounds.y / GameApp.tileSize) - 1;
            viewBounds.width = (viewBounds.width / GameApp.tileSize) + 1;
            viewBounds.height = (viewBounds.height / GameApp.tileSize) + 1;

            // Clamps the start to the map's left edge, since a view at x 0 gives -1 after the
            // widening.
            if (viewBounds.x <= 0) {
                viewBounds.x = 0;
            }
            // Trims the width to the map's right edge, e.g. map width 50, x 45 and width 11 give
            // width 5.
            if (viewBounds.x + viewBounds.width >= getView().getModel().getTileMap().getWidth()) {
                viewBounds.width = getView().getModel().getTileMap().getWidth() - viewBounds.x;
            }
            if (viewBounds.y <= 0) {
                viewBounds.y = 0;
            }
            if (viewBounds.y + viewBounds.height >= getView().getModel().getTileMap().getHeight()) {
                viewBounds.height = getView().getModel().getTileMap().getHeight() - viewBounds.y;
            }

            // The loop reads the model's tile map, the same one the clamps used, not the tileMap
            // argument.
            TileMap<?> map = getView().getModel().getTileMap();

            // The start is truncated, e.g. x 2.125 and width 11 run x from 2 while x < 13.125, so
            // up to 13.
            for (int x = (int)viewBounds.x; x < viewBounds.x + viewBounds.width; x++) {
                for (int y = (int)viewBounds.y; y < viewBounds.y + viewBounds.height; y++) {

                    // This guards against the fractional end bound reaching the map's last column
                    // or row.
                    if (x < getView().getModel().getTileMap().getWidth() &&
                        y <  getView().getModel().getTileMap().getHeight()) {

                    	Tile tile = map.getTile(x, y);

                    	Tile left = map.getTile(x - 1, y);
                    	Tile leftTop = map.getTile(x - 1, y + 1);
                    	Tile topCenter = map.getTile(x, y + 1);
                    	Tile topRight = map.getTile(x + 1, y + 1);
                    	Tile rightCenter = map.getTile(x + 1, y);
                    	Tile rightBottom = map.getTile(x + 1, y - 1);
                    	Tile bottomCenter = map.getTile(x, y - 1);
                    	Tile leftBottom = map.getTile(x - 1, y - 1);

		                // A tile without a region is skipped, including its neighbour overlay.
		                TextureRegion region = getView().getAssets().getRegion(tile.getName());

		                if (region != null) {

		                    // Each tile is drawn at its region's native size, centred origin and
		                    // no rotation.
		                    canvas.draw(region, 
		                        tile.getPosition().x, tile.getPosition().y,
		                        region.getRegionWidth() / 2, region.getRegionHeight() / 2,
		                        region.getRegionWidth(), region.getRegionHeight(),
		                        1, 1, 0
		                    );

		                    // show tile neighbors
		                    if (GameFlags.debugAudio) {
		                    	
		                    	// Neighbours are linked once, the first time a tile is drawn with
		                    	// the flag set, and are reused on later frames.
		                    	if (tile.getNeighbors() == null) {
		                    		tile.linkNeighbors(left, leftTop, topCenter, topRight, rightCenter, rightBottom, bottomCenter, leftBottom);
		                    	}
		                    	
				                for (Tile n : tile.getNeighbors()) {

				                	// The mask's low four bits pick a column in the row one tile
				                	// down, and its high four bits pick a column in the row two
				                	// tiles down. For example, mask 0x35 gives 5 and 3, so x
				                	// offsets of 5 and 3 tiles.
				                	byte topNibble = (byte)(tile.getNeighborMask() & 0xf);
				                	byte btmNibble = (byte)(((tile.getNeighborMask() & 0xf0)) >> 4);
	
				                	// The overlay sheet is looked up by each neighbour's label.
				                	TextureRegion k = getView().getAssets().getRegion(n.getLabel());
					                	// setRegion changes this region object in place before
					                	// each of the two draws, so the second draw uses the
					                	// second cell.
					                	k.setRegion(GameApp.tileSize * topNibble, GameApp.tileSize, GameApp.tileSize , GameApp.tileSize);
					                	canvas.draw(k, tile.getPosition().x, tile.getPosition().y, GameApp.tileSize , GameApp.tileSize);
					                	k.setRegion(GameApp.tileSize * btmNibble, GameApp.tileSize * 2, GameApp.tileSize, GameApp.tileSize);
					                	canvas.draw(k, tile.getPosition().x, tile.getPosition().y, GameApp.tileSize, GameApp.tileSize);
					                }
		                        }
		                	}
		                }
                    }
                }
        }
    }
    
}
