/*
 * Checks on the GL20 path that LightRenderer sizes its light map at a quarter of the window and
 * multiplies it into the screen. Each step clears the screen to a known colour with blending off,
 * renders, and reads back the centre pixel.
 */
package app.lighting;

import static app.game.GameHarness.assertColour;
import static app.game.GameHarness.pixel;
import static app.game.GameHarness.run;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameHarness;

/** Jobs 24 and issue 2: on the GL20 path the lights go into a frame buffer laid over the scene. */
public final class LightCompositorTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.startGL20();
	}

	@Test
	public void theLightMapIsMultipliedOverTheScene() {
		run(() -> {
			LightRenderer renderer = new LightRenderer();
			assertTrue(renderer.shaderSupported);
			// At 1280x720 the light map is 320 wide.
			assertTrue("a quarter of the window", renderer.appListener.frameBuffer.getWidth() == Gdx.graphics.getWidth() / 4);

			fill(1f, 1f, 1f);
			renderer.render();
			assertColour("no light: dark", 0x000000, pixel(160, 90));

			renderer.layers.add(new Glow(0.5f));
			fill(1f, 0.5f, 1f);
			renderer.render();
			// Scene (1, 0.5, 1) times grey light 0.5 gives (0.5, 0.25, 0.5), i.e. 0x80, 0x40, 0x80
			// within the two-step tolerance.
			assertColour("half light: half as bright", 0x804080, pixel(160, 90));

			renderer.layers.clear();
			renderer.dispose();
		});
	}

	private static void fill(float r, float g, float b) {
		Gdx.gl.glDisable(GL20.GL_BLEND);
		Gdx.gl.glClearColor(r, g, b, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/** A layer of even grey light over the whole light map. */
	static final class Glow extends LightLayer {
		private final float level;

		Glow(float level) {
			this.level = level;
		}

		@Override
		void update() {
		}

		@Override
		void draw() {
			// Clears whatever target is bound while layers draw, here the light map, to an even
			// grey.
			Gdx.gl.glClearColor(level, level, level, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
	}
}
