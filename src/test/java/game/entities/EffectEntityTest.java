/*
 * Builds an effect entity without a unit and gives its particle effect three plain emitters, each
 * holding one particle and sharing a sprite cut from a blank 4 by 4 texture. It then runs one
 * update in an empty world and inspects the emitters.
 */
package game.entities;

import static app.game.GameHarness.emptyWorld;
import static app.game.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameHarness;
import app.particle.RayEmitter;

/** An effect entity, built without a unit, binds each of its emitters to the physics world once. */
public final class EffectEntityTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	@Test
	public void theFirstUpdateSwapsEveryEmitterForOneRayEmitter() {
		run(() -> {
			EffectEntity entity = new EffectEntity();
			entity.effect = new ParticleEffect();
			Sprite sprite = new Sprite(new Texture(new Pixmap(4, 4, Format.RGBA8888)));
			for (int i = 0; i < 3; i++) {
				ParticleEmitter emitter = new ParticleEmitter();
				emitter.setMaxParticleCount(1);
				emitter.setSprite(sprite);
				entity.effect.getEmitters().add(emitter);
			}
			// After one update the test expects the same number of emitters, each now exactly a
			// RayEmitter; assertSame on the class rejects subclasses.
			entity.update(emptyWorld(), 0.01f);
			assertEquals(3, entity.effect.getEmitters().size);
			for (ParticleEmitter emitter : entity.effect.getEmitters()) assertSame(RayEmitter.class, emitter.getClass());
		});
	}
}
