/*
 * Runs under the launcher's default configuration, where LightRenderer reports no shader support.
 * It checks that rendering with no light layers turns a white screen black.
 */
package app.lighting;

import static app.game.GameHarness.assertColour;
import static app.game.GameHarness.pixel;
import static app.game.GameHarness.run;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameHarness;

/** Job 24 on the launcher's GL10 path: no frame buffer; the scene darkens through its alpha. */
public final class LightRendererGL10Test {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	@Test
	public void withoutLightsTheSceneGoesDark() {
		run(() -> {
			LightRenderer renderer = new LightRenderer();
			assertFalse(renderer.shaderSupported);
			// Starting from known white means a black centre pixel can only come from the render.
			Gdx.gl.glDisable(GL20.GL_BLEND);
			Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			renderer.render();
			assertColour("darkened", 0x000000, pixel(160, 90));
			renderer.dispose();
		});
	}
}
