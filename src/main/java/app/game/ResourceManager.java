/*
 * Supplies texture regions and fonts. The GameApp constructor starts an empty runtime atlas, which
 * getRegion fills by packing image files the first time each is requested. The String constructor
 * instead loads a prebuilt atlas file synchronously. atlas is static, so every instance shares the
 * atlas of the most recently constructed manager, and both constructors register their
 * AssetManager with Texture.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

public class ResourceManager {

	private PixmapPacker packer;
	private AssetManager assets;
	private ObjectMap<String, BitmapFont> fontCache = new ObjectMap<String, BitmapFont>();
	private GameApp app;
	public static final TextureFilter
			minFilter = TextureFilter.Nearest,
			magFilter = TextureFilter.Nearest;
	public static TextureAtlas atlas;

	public ResourceManager(GameApp app) {
		this.app = app;
		// The packer makes 2048x2048 RGBA8888 pages with no padding, and the atlas generated from
		// it starts empty.
		this.packer = new PixmapPacker(2048, 2048, Format.RGBA8888, 0, false);
		atlas = packer.generateTextureAtlas(minFilter, magFilter, false);
		assets = new AssetManager();
		Texture.setAssetManager(assets);
	}
	
	/**
	 * Loads a prebuilt atlas synchronously. app is the running GameApp, which getFont() uses.
	 */
	public ResourceManager(String atlasfile) {
		this.app = GameApp.getInstance();
		this.packer = new PixmapPacker(2048, 2048, Format.RGBA8888, 0, false);
		assets = new AssetManager();
		Texture.setAssetManager(assets);
        assets.load(atlasfile, TextureAtlas.class);
        assets.finishLoading();
        atlas = assets.get(atlasfile, TextureAtlas.class);
	}

	public final TextureRegion getRegion(final String filename) {
		AtlasRegion region = null;
		// A null or empty filename skips the lookup and returns null.
		if(filename != null && filename.length() != 0) {
			// Pack the image into the atlas on first request
			if(atlas.findRegion(filename) == null) {
				Pixmap p = new Pixmap(Gdx.files.internal(filename));
				Gdx.app.debug("TDE", "ResourceManager: packing " + filename);
				packer.pack(filename, p);
				p.dispose();
				// The shared atlas is refreshed after packing so that the findRegion below finds
				// the new region; later requests for the same file skip packing.
				packer.updateTextureAtlas(atlas, minFilter, magFilter, false);
			}
			region = atlas.findRegion(filename);
		}
		return region;
	}
	
	public static void warmUp() {
	}
	
	public final BitmapFont getFont(final String filename) {
		BitmapFont f = null;
		// Fonts are cached by filename, so a repeated request for the same name reads the cache.
		if(fontCache.containsKey(filename)) {
			f = fontCache.get(filename);
		}else {
			Gdx.app.log("TDE", this.getClass().getSimpleName() + ": Caching font: " + filename);
			app.getRenderer();
			assets.finishLoading();
			app.getRenderer();
			fontCache.put(filename, f);
		}
		return f;
	}
	
}
