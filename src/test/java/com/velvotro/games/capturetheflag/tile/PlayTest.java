/*
 * Plays rounds of capture the flag by building a GameScreen directly, making it the app's screen
 * and stepping it in fixed 1/60 s frames on the render thread. The tests read the knights' Box2D
 * bodies, the world's lists (knights in getProjectiles, shots in getBullets, flag, coins and
 * blocks in getObstacles, walls and bombs in getEffects) and pixels of the screen. newRound must
 * run first in each test, because it sets the static round, world and knights that every helper
 * uses. Map pixels become Box2D units at 16 per unit. Static game state is reset before each test
 * and pads are unplugged after it.
 */
package com.velvotro.games.capturetheflag.tile;

import static app.game.GameHarness.assertColour;
import static app.game.GameHarness.labels;
import static app.game.GameHarness.pixel;
import static app.game.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.velvotro.games.capturetheflag.menu.GameOverScreen;
import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.menu.MenuScreen;
import com.velvotro.games.capturetheflag.menu.ReadyScreen;
import com.velvotro.games.capturetheflag.tile.effect.ExplosionEffect;
import com.velvotro.games.capturetheflag.tile.effect.StarEffect;
import com.velvotro.games.capturetheflag.tile.entities.DamageableBody;
import com.velvotro.games.capturetheflag.tile.entities.SolidBody;
import com.velvotro.games.capturetheflag.tile.entities.StarDropper;
import com.velvotro.games.capturetheflag.tile.entities.TimedSpawner;
import com.velvotro.games.capturetheflag.tile.special.TeleportTile;
import com.velvotro.games.capturetheflag.tile.special.block.BounceBlock;
import com.velvotro.games.capturetheflag.tile.special.block.WallBlock;
import com.velvotro.games.capturetheflag.ui.GameAssets;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.core.util.Point;
import app.game.GameApp;
import app.game.GameHarness;
import app.game.TestController;
import app.world.GameWorld;
import game.world.entity.Creep;

/**
 * Jobs 9 to 20: a round as GameScreen builds it, driven on the render thread with fixed frames.
 * Positions are pixels of the map; knights are placed by their centre.
 */
public final class PlayTest {

	/**
	 * Set only by newRound and then shared by all helpers within one test.
	 */
	private static GameScreen round;
	private static GameWorld world;
	private static Knight knight1, knight2;

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	@Before
	public void resetSharedState() {
		run(() -> {
			// These statics persist across rounds and tests change them: the teleport test leaves
			// the tiles cooling down, and the sound test turns sfx off.
			GameScreen.gameOver = false;
			TeleportTile.ready = true;
			TeleportTile.cooldown = 4f;
			MenuScreen.sfxOn = true;
		});
	}

	@After
	public void unplugPads() {
		run(() -> Controllers.getControllers().clear());
	}

	@Test
	public void keysAndStickMoveTheKnights() {
		// The pad must be plugged in before the round is built, so that the round hands it to
		// player 1.
		TestController pad = TestController.plugIn();
		run(() -> {
			newRound();
			InputProcessor input = Gdx.input.getInputProcessor();
			Vector2 start1 = center(knight1), start2 = center(knight2);
			// D is held down for 18 frames (0.3 s) and then let go; UP moves only player 2, so
			// that knight's x stays within half a pixel.
			assertTrue(input.keyDown(Keys.D));
			assertTrue(input.keyDown(Keys.UP));
			step(0.3f);
			input.keyUp(Keys.D);
			input.keyUp(Keys.UP);
			assertTrue("D moves player 1 right", center(knight1).x > start1.x + 2);
			assertTrue("up moves player 2 up", center(knight2).y > start2.y + 2);
			assertEquals(start2.x, center(knight2).x, 0.5f);
			assertFalse(knight1.moveRight || knight2.moveUp);
		});
		// Stick moves dispatch on their own, outside run. Axis 0 positive is right and axis 1
		// negative is up; a value of 0.2 lies inside the dead zone and clears both flags.
		pad.move(0, 0.5f);
		assertTrue("the first pad's stick moves player 1", knight1.moveRight);
		pad.move(1, -0.5f);
		assertTrue(knight1.moveUp && knight1.moveRight);
		pad.move(0, 0.2f);
		pad.move(1, 0f);
		assertFalse("inside the dead zone", knight1.moveRight || knight1.moveUp);
	}

	@Test
	public void speedIsCappedAndTheFlagLowersTheCap() {
		run(() -> {
			newRound();
			place(knight1, 150, 104);
			// A speed of 10 is clamped to the cap of 8 in one frame. With the flag the cap is 4.8,
			// which is 0.6 of 8, and a speed of 5 from (3, 4) is left alone.
			body(knight1).setLinearVelocity(10, 0);
			step(1 / 60f);
			assertEquals(8f, body(knight1).getLinearVelocity().len(), 0.05f);
			knight1.addModifier(new Flag("flag-gold", knight1));
			body(knight1).setLinearVelocity(0, -6);
			step(1 / 60f);
			assertEquals(4.8f, body(knight1).getLinearVelocity().len(), 0.05f);
			knight1.removeModifier(Flag.class);
			body(knight1).setLinearVelocity(3, 4);
			step(1 / 60f);
			assertEquals("under the cap nothing changes", 5f, body(knight1).getLinearVelocity().len(), 0.05f);
		});
	}

	@Test
	public void shotFliesAtTheOtherKnightAndCostsTen() {
		run(() -> {
			newRound();
			place(knight2, 200, 104);
			// Q shoots for player 1 toward knight 2, which stands on the same row 200 pixels
			// across. One hit takes 10 of 100. The shot leaves the world's bullets within the 0.3
			// s that follows.
			assertTrue(Gdx.input.getInputProcessor().keyDown(Keys.Q));
			step(1 / 60f);
			assertEquals(1, knight1.getProjectiles().size());
			assertEquals(1, count(world.getBullets(), Projectile.class));
			untilHit(knight2);
			assertEquals(90f, knight2.getRemaining(), 0.01f);
			step(0.3f);
			assertEquals("a hit frees the slot", 0, knight1.getProjectiles().size());
			assertEquals("the projectile is gone", 0, count(world.getBullets(), Projectile.class));
			assertTrue(Gdx.input.getInputProcessor().keyDown(Keys.SHIFT_RIGHT));
			step(1 / 60f);
			assertEquals("right Shift shoots for player 2", 1, knight2.getProjectiles().size());
		});
	}

	@Test
	public void atMostThreeProjectilesFly() {
		run(() -> {
			newRound();
			// Four presses over four frames leave three shots: the fourth is refused while three
			// are in the knight's list.
			for (int i = 0; i < 4; i++) {
				Gdx.input.getInputProcessor().keyDown(Keys.Q);
				step(1 / 60f);
			}
			assertEquals(3, knight1.getProjectiles().size());
			assertEquals(3, count(world.getBullets(), Projectile.class));
		});
	}

	@Test
	public void projectileShrinksAtEachWallHitAndEndsAfterTheThird() {
		run(() -> {
			newRound();
			Gdx.input.getInputProcessor().keyDown(Keys.Q);
			step(1 / 60f);
			Projectile shot = knight1.getProjectiles().get(0);
			// The walls sit in the world's effects list. onTouch is called directly so that no
			// aiming is needed; the width halves from hit to hit, and the third hit frees the
			// knight's slot at once while the world drops the shot only on a later frame.
			WallBlock wall = (WallBlock) first(world.getEffects(), WallBlock.class);
			shot.onTouch(world, wall);
			assertEquals(12, shot.getWidth());
			shot.onTouch(world, wall);
			assertEquals(6, shot.getWidth());
			assertTrue(world.getBullets().contains(shot, true));
			shot.onTouch(world, wall);
			assertEquals(0, knight1.getProjectiles().size());
			step(0.3f);
			assertFalse(world.getBullets().contains(shot, true));
		});
	}

	@Test
	public void rocketsFlyAtTheOtherKnightWithoutACap() {
		run(() -> {
			newRound();
			place(knight2, 200, 104);
			assertTrue(Gdx.input.getInputProcessor().keyDown(Keys.E));
			step(1 / 60f);
			assertEquals(1, count(world.getBullets(), Rocket.class));
			untilHit(knight2);
			assertEquals(90f, knight2.getRemaining(), 0.01f);
			step(0.3f);
			assertEquals(0, count(world.getBullets(), Rocket.class));
			// Rockets are counted in the world's bullets and have no per-knight list, so four
			// presses of right Control make four rockets.
			place(knight2, 200, 104);
			body(knight2).setLinearVelocity(0, 2);
			for (int i = 0; i < 4; i++) {
				Gdx.input.getInputProcessor().keyDown(Keys.CONTROL_RIGHT);
				step(1 / 60f);
			}
			assertEquals(4, count(world.getBullets(), Rocket.class));
		});
	}

	@Test
	public void touchingTheFlagPicksItUpAndTouchingTheCarrierStealsIt() {
		run(() -> {
			newRound();
			// Picking up the flag takes the flag body out of the obstacles. Placing knight 2 14
			// pixels from knight 1's centre makes their bodies touch on the next frame, which
			// moves the flag.
			pickUpFlag(knight1);
			assertTrue(knight1.hasModifier(Flag.class));
			assertEquals(0, count(world.getObstacles(), SolidBody.class));
			place(knight2, center(knight1).x + 14, center(knight1).y);
			step(1 / 60f);
			assertTrue("stolen", knight2.hasModifier(Flag.class));
			assertFalse(knight1.hasModifier(Flag.class));
		});
	}

	@Test
	public void aStealLocksStealsFor0point2Seconds() {
		run(() -> {
			newRound();
			pickUpFlag(knight1);
			// onTouch is called directly to time the lock exactly. 0.1 s (6 frames) after the
			// steal it is still locked, and after 0.25 s in all knight 1 can take the flag back.
			knight2.onTouch(world, knight1);
			assertTrue(knight2.hasModifier(Flag.class));
			step(0.1f);
			knight1.onTouch(world, knight2);
			assertFalse("locked", knight1.hasModifier(Flag.class));
			step(0.15f);
			knight1.onTouch(world, knight2);
			assertTrue("free again", knight1.hasModifier(Flag.class));
			assertFalse(knight2.hasModifier(Flag.class));
		});
	}

	@Test
	public void carryingTheFlagOntoTheOwnCaptureTileScoresAStar() {
		run(() -> {
			newRound();
			// Team 1 scores on the tile at (2, 6) and team 2 on the one at (16, 2). A capture puts
			// the flag body back at GameScreen.flagPosition and starts star effects that last
			// under 0.2 s.
			place(knight1, 16 * 8 + 8, 16 * 7 + 8);
			pickUpFlag(knight2);
			enter(knight2, 2, 6);
			assertEquals("team 1's tile does not score for team 2", 0, knight2.getStars());
			enter(knight2, 16, 2);
			assertEquals(1, knight2.getStars());
			assertFalse(knight2.hasModifier(Flag.class));
			SolidBody flag = (SolidBody) first(world.getObstacles(), SolidBody.class);
			assertEquals(GameScreen.flagPosition.x, flag.getPosition().x, 0.5f);
			assertEquals(GameScreen.flagPosition.y, flag.getPosition().y, 0.5f);
			assertTrue(count(world.getEffects(), StarEffect.class) > 0);
			step(0.2f);
			assertEquals("the capture's fast stars are over", 0, count(world.getEffects(), StarEffect.class));
		});
	}

	@Test
	public void threeStarsWinTheRound() {
		run(() -> {
			newRound();
			// Between captures a second passes; the screen only changes a second after the third
			// star.
			for (int i = 0; i < 3; i++) {
				pickUpFlag(knight1);
				enter(knight1, 2, 6);
				if (i < 2) {
					step(1f);
					assertSame("two stars are no win", round, GameHarness.screen());
				}
			}
			assertEquals(3, knight1.getStars());
			step(1f);
			assertTrue(GameHarness.screen() instanceof GameOverScreen);
			assertTrue(labels(((GameOverScreen) GameHarness.screen()).getView().stage).contains("PLAYER 1 WINS"));
		});
	}

	@Test
	public void aKnightWithoutHealthExplodesAndTheOtherWins() {
		run(() -> {
			newRound();
			// Taking all 100 leaves 0. Within two frames the knight explodes and leaves the
			// world's knight list. The wait for the game over screen is bounded by 3 s of
			// wall-clock time, stepping and sleeping 10 ms until the screen changes.
			knight1.reduceRemaining(100);
			step(2 / 60f);
			assertEquals(1, count(world.getEffects(), ExplosionEffect.class));
			assertFalse(world.getProjectiles().contains(knight1, true));
			long end = System.currentTimeMillis() + 3000;
			while (GameHarness.screen() == round && System.currentTimeMillis() < end) {
				step(1 / 60f);
				GameHarness.sleep(10);
			}
			assertTrue(GameHarness.screen() instanceof GameOverScreen);
			assertTrue(labels(((GameOverScreen) GameHarness.screen()).getView().stage).contains("PLAYER 2 WINS"));
		});
	}

	@Test
	public void coinsHealOrHurtTheKnightThatTouchesThem() {
		run(() -> {
			newRound();
			// A coin's position is its lower left corner, so (112, 96) with size 16 has its centre
			// at (120, 104), where the knight is placed. A gold coin heals 8 and stops at 100 (96
			// becomes 100, and 50 becomes 58); a dark coin takes 30 (58 becomes 28). Between coins
			// the knight steps off to (150, 104).
			knight1.setRemaining(96);
			assertTrue(world.addEntity(new StarDropper("coin-gold-1", new Vector2(112, 96), Point.of(16, 16))));
			place(knight1, 120, 104);
			step(2 / 60f);
			assertEquals("healed up to full", 100f, knight1.getRemaining(), 0.01f);
			assertEquals(0, count(world.getObstacles(), StarDropper.class));
			knight1.setRemaining(50);
			place(knight1, 150, 104);
			step(2 / 60f);
			assertTrue(world.addEntity(new StarDropper("coin-gold-1", new Vector2(112, 96), Point.of(16, 16))));
			place(knight1, 120, 104);
			step(2 / 60f);
			assertEquals(58f, knight1.getRemaining(), 0.01f);
			place(knight1, 150, 104);
			step(2 / 60f);
			assertTrue(world.addEntity(new DamageableBody("coin-dark-1", new Vector2(112, 96), Point.of(16, 16))));
			place(knight1, 120, 104);
			step(2 / 60f);
			assertEquals(28f, knight1.getRemaining(), 0.01f);
			assertEquals(0, count(world.getObstacles(), DamageableBody.class));
		});
	}

	@Test
	public void coinsAppearEveryThreeSecondsAwayFromTheKnightsUpToTen() {
		run(() -> {
			newRound();
			int before = world.getObstacles().size;
			// Single long frames are used: 2.9 s spawns nothing, and each 3.01 s frame adds at
			// most one coin. That coin is more than 24 pixels from both knights and lies on an
			// enabled tile. After 200 frames the obstacle list, flag and blocks included, holds
			// exactly 10.
			round.render(2.9f);
			assertEquals("none before 3 s", before, world.getObstacles().size);
			for (int i = 0; i < 200; i++) {
				int size = world.getObstacles().size;
				round.render(3.01f);
				assertTrue("at most one coin per 3 s", world.getObstacles().size - size <= 1);
				for (Creep creep : world.getObstacles()) {
					if (creep instanceof StarDropper || creep instanceof DamageableBody) {
						assertTrue(creep.getPosition().dst(knight1.getPosition()) > 24);
						assertTrue(creep.getPosition().dst(knight2.getPosition()) > 24);
						assertTrue("on a plain tile", world.getTileMap().getTileAt(creep.getPosition()).isEnabled());
					}
				}
			}
			assertEquals(10, world.getObstacles().size);
		});
	}

	@Test
	public void teleportTilesMoveTheKnightThenBothWait() {
		run(() -> {
			newRound();
			// The pair is (5, 2) and (13, 6). A knight on the first ends with its centre at (208,
			// 96), the lower left corner of (13, 6). Both tiles then drop their highlight and wait
			// out the 4 s cooldown, and the static ready flag is shared by the pair.
			TeleportTile from = (TeleportTile) world.getTileMap().getTile(5, 2);
			TeleportTile to = (TeleportTile) world.getTileMap().getTile(13, 6);
			place(knight1, 16 * 5 + 8, 16 * 2 + 8);
			step(2 / 60f);
			assertEquals(16 * 13, center(knight1).x, 1f);
			assertEquals(16 * 6, center(knight1).y, 1f);
			assertFalse(TeleportTile.ready);
			assertEquals("silver-gold-teleport", from.getName());
			assertEquals("silver-gold-teleport", to.getName());
			assertColour("the cache shows the new look", 0x6a3a9a, tileColour(5, 2));

			// While the tiles wait, a knight on (5, 2) stays put. Knight 2 then waits off the
			// tiles for 4 s, which makes them ready again and highlighted.
			place(knight2, 16 * 5 + 8, 16 * 2 + 8);
			step(2 / 60f);
			assertEquals("no teleport while waiting", 16 * 5 + 8, center(knight2).x, 1f);
			place(knight2, 16 * 8 + 8, 16 * 6 + 8);
			step(4f);
			assertTrue(TeleportTile.ready);
			assertEquals("silver-gold-teleport-highlight", from.getName());
			assertEquals("silver-gold-teleport-highlight", to.getName());
			assertColour("and the old one again", 0xb888ff, tileColour(5, 2));
			place(knight2, 16 * 5 + 8, 16 * 2 + 8);
			step(2 / 60f);
			assertEquals(16 * 13, center(knight2).x, 1f);

			// The cooldown runs out before the next round, so the new round starts with ready
			// tiles. The trip from (13, 6) leads back to x 80.
			step(4f);
			newRound();
			place(knight1, 16 * 13 + 8, 16 * 6 + 8);
			step(2 / 60f);
			assertEquals("the other way in a new round", 16 * 5, center(knight1).x, 1f);
			place(knight1, 16 * 8 + 8, 16 * 6 + 8);
			step(4f);
			assertColour("both look ready again", 0xb888ff, tileColour(13, 6));
			assertColour("both", 0xb888ff, tileColour(5, 2));
		});
	}

	@Test
	public void healTileHealsOnEntryAndWhileStoodOnAndLightsUp() {
		run(() -> {
			newRound();
			knight1.setRemaining(50);
			// Entering heals 5 and each frame on the tile heals 1, so 50 becomes 56 after one
			// frame and 66 after ten more. The tile is highlighted while stood on and dark again
			// once the knight leaves.
			place(knight1, 16 * 12 + 14, 16 * 2 + 14);
			step(1 / 60f);
			assertEquals("5 on entry, 1 for the frame", 56f, knight1.getRemaining(), 0.01f);
			assertEquals("silver-gold-heal-highlight", world.getTileMap().getTile(12, 2).getName());
			step(10 / 60f);
			assertEquals(66f, knight1.getRemaining(), 0.01f);
			assertColour("lit", 0xffa8d0, tileColour(12, 2));
			float healed = knight1.getRemaining();
			place(knight1, 16 * 10 + 8, 16 * 1 + 8);
			step(1 / 60f);
			assertEquals("silver-gold-heal", world.getTileMap().getTile(12, 2).getName());
			assertColour("dark again", 0xe06090, tileColour(12, 2));
			assertEquals("no heal off the tile", healed, knight1.getRemaining(), 0.01f);
		});
	}

	@Test
	public void healingStopsAtFullHealth() {
		run(() -> {
			newRound();
			// From 98 the entry heal of 5 would overshoot, so it is skipped and only the frame's 1
			// applies, giving 99. Standing a second longer stops at 100.
			knight1.setRemaining(98);
			place(knight1, 16 * 12 + 8, 16 * 2 + 8);
			step(1 / 60f);
			assertEquals("entry heal skipped past full", 99f, knight1.getRemaining(), 0.01f);
			step(1f);
			assertEquals("standing heals up to full", 100f, knight1.getRemaining(), 0.01f);
		});
	}

	@Test
	public void iceTilesChangeNothing() {
		run(() -> {
			newRound();
			// The knight drifts up at 1 unit per second from row 3 toward the ice tile at (7, 4);
			// over 10 frames neither its speed nor its health changes.
			place(knight1, 16 * 7 + 8, 16 * 3 + 4);
			body(knight1).setLinearVelocity(0, 1);
			step(10 / 60f);
			assertEquals(1f, body(knight1).getLinearVelocity().y, 0.001f);
			assertEquals(100f, knight1.getRemaining(), 0.01f);
		});
	}

	@Test
	public void wallsStopKnightsAndBounceBlocksBreakOnTheSecondHit() {
		run(() -> {
			newRound();
			// The border wall tile spans x 0 to 16, so the centre never gets closer than 6 pixels
			// to the wall's inner edge, and the knight ends more than 5 pixels right of its lowest
			// x.
			place(knight1, 40, 60);
			body(knight1).setLinearVelocity(-6, 0);
			float leftmost = 40;
			for (int i = 0; i < 30; i++) {
				step(1 / 60f);
				leftmost = Math.min(leftmost, center(knight1).x);
			}
			assertTrue("the border wall stops the knight: " + leftmost, leftmost > 16 + 6);
			assertTrue("and throws it back", center(knight1).x > leftmost + 5);

			BounceBlock block = null;
			for (Creep creep : world.getObstacles()) {
				if (creep instanceof BounceBlock && creep.getPosition().epsilonEquals(96, 64, 0.5f)) block = (BounceBlock) creep;
			}
			assertNotNull(block);
			// The block at (96, 64) lies below (104, 96). The knight drops onto it at 3 units per
			// second: the first hit turns it dark and throws the knight back above y 88, and the
			// second takes it out of the obstacles.
			place(knight1, 104, 96);
			body(knight1).setLinearVelocity(0, -3);
			step(0.5f);
			assertEquals("dark-block", block.getName());
			assertTrue(world.getObstacles().contains(block, true));
			assertTrue("it bounced back", center(knight1).y > 88);
			place(knight1, 104, 96);
			body(knight1).setLinearVelocity(0, -3);
			step(0.5f);
			assertFalse(world.getObstacles().contains(block, true));
		});
	}

	@Test
	public void aDroppedBombExplodesAfterThreeSecondsAndHurtsKnightsNearIt() {
		run(() -> {
			newRound();
			// The bomb is dropped on the next frame at x 36, near knight 1's start. It has not
			// gone off after 2.9 s but has after 3.1 s. Knight 1 takes at least 42.5, while knight
			// 2 at the far side takes nothing.
			knight1.queueBomb();
			step(1 / 60f);
			TimedSpawner bomb = (TimedSpawner) first(world.getEffects(), TimedSpawner.class);
			assertNotNull("dropped", bomb);
			assertEquals(32 + 4, bomb.getPosition().x, 0.5f);
			step(2.9f);
			assertEquals(0, count(world.getEffects(), ExplosionEffect.class));
			assertEquals(100f, knight1.getRemaining(), 0.01f);
			step(0.2f);
			assertEquals(1, count(world.getEffects(), ExplosionEffect.class));
			assertTrue("by the bomb at least the 42.5 of the blast's edge: " + knight1.getRemaining(), knight1.getRemaining() <= 57.5f);
			assertEquals("far from the blast", 100f, knight2.getRemaining(), 0.01f);
		});
	}

	@Test
	public void padButtonADimsTheRoundAndAgainOpensAReadyScreen() {
		TestController pad = TestController.plugIn();
		run(() -> {
			newRound();
			round.render(0f);
			// Only the low byte, the blue channel, of the HUD colour is checked.
			assertEquals("the HUD", 0x30, pixel(12, 6) & 0xff);
		});
		// The first A sets gameOver, which dims the HUD below 0x10 and shows a back button; a
		// second A opens a ready screen and clears gameOver.
		pad.press(Ouya.BUTTON_A);
		assertTrue(GameScreen.gameOver);
		run(() -> {
			round.render(0f);
			assertTrue("the HUD dims", (pixel(12, 6) & 0xff) < 0x10);
			assertColour("the back button shows", 0xc04040, pixel(8 + 250 + 4, 32 - 20 + 4));
		});
		pad.press(Ouya.BUTTON_A);
		assertTrue(GameHarness.screen() instanceof ReadyScreen);
		assertFalse(GameScreen.gameOver);
	}

	@Test
	public void soundsPlayOnlyWhileSfxIsOn() {
		run(() -> {
			// Each sound is swapped in GameAssets, then the same shot, flag pickup and coin are
			// played through once with sfx on and once with it off. One play each shows that
			// nothing sounded the second time.
			CountingSound shoot = new CountingSound(), flag = new CountingSound(), coin = new CountingSound();
			GameAssets.shootSound = shoot;
			GameAssets.flagPickSound = flag;
			GameAssets.coinPickSound = coin;
			for (boolean on : new boolean[] { true, false }) {
				MenuScreen.sfxOn = on;
				newRound();
				Gdx.input.getInputProcessor().keyDown(Keys.Q);
				step(1 / 60f);
				pickUpFlag(knight1);
				world.addEntity(new StarDropper("coin-gold-1", new Vector2(112, 96), Point.of(16, 16)));
				place(knight1, 120, 104);
				step(2 / 60f);
			}
			assertEquals(1, shoot.plays);
			assertEquals(1, flag.plays);
			assertEquals(1, coin.plays);
		});
	}

	/** Shows a new round, as the ready screen does. Runs on the render thread. */
	private static void newRound() {
		// Setting the screen makes the round the app's input processor, which the key tests rely
		// on.
		round = new GameScreen();
		GameApp.getInstance().setScreen(round);
		world = round.getView().getModel();
		knight1 = (Knight) world.getProjectiles().get(0);
		knight2 = (Knight) world.getProjectiles().get(1);
	}

	private static void step(float seconds) {
		// Seconds become whole 1/60 s frames, with at least one frame: 0f gives 1 frame, 0.3 gives
		// 18 and 2.9 gives 174.
		for (int i = 0; i < Math.max(1, Math.round(seconds * 60)); i++) round.render(1 / 60f);
	}

	/** Steps until the knight's health changes, for at most 4 s. */
	private static void untilHit(Knight knight) {
		float health = knight.getRemaining();
		// 240 frames is 4 s; the loop ends on the first frame the health differs.
		for (int i = 0; i < 240 && knight.getRemaining() == health; i++) step(1 / 60f);
	}

	/** Walks the knight onto the tile from the one below it, so its bounds have caught up. */
	private static void enter(Knight knight, int tileX, int tileY) {
		// The knight first stands one tile lower for two frames, so the step up counts as entering
		// the tile.
		place(knight, 16 * tileX + 8, 16 * tileY - 8);
		step(2 / 60f);
		place(knight, 16 * tileX + 8, 16 * tileY + 8);
		step(1 / 60f);
	}

	private static void pickUpFlag(Knight knight) {
		// (152, 73) is where the flag lies at the start of a round; the assert fails the test if
		// no pickup happened.
		place(knight, 152, 73);
		step(2 / 60f);
		assertTrue(knight.hasModifier(Flag.class));
	}

	/** The colour drawn at the lower left corner of a tile. */
	private static int tileColour(int x, int y) {
		round.render(0f);
		// The point is one pixel inside the tile's lower left corner, moved by the map's origin at
		// (8, 32).
		return pixel(8 + 16 * x + 1, 32 + 16 * y + 1);
	}

	private static Body body(Knight knight) {
		return knight.getCallback().getBody();
	}

	/** Moves the knight's body, at rest, so that its centre is at (x, y); the knight follows on its next update. */
	private static void place(Knight knight, float x, float y) {
		// Map pixels become Box2D units by dividing by 16; the velocity is also cleared so the
		// knight starts at rest.
		body(knight).setTransform(x / 16f, y / 16f, 0);
		body(knight).setLinearVelocity(0, 0);
	}

	private static Vector2 center(Knight knight) {
		// The position is copied before it is scaled, so the Vector2 from getPosition is left as
		// it was.
		return body(knight).getPosition().cpy().scl(16f);
	}

	private static int count(Iterable<?> units, Class<?> type) {
		int n = 0;
		for (Object unit : units) if (type.isInstance(unit)) n++;
		return n;
	}

	private static Object first(Iterable<?> units, Class<?> type) {
		for (Object unit : units) if (type.isInstance(unit)) return unit;
		// Returns null when no element has the type.
		return null;
	}

	/** A sound that only counts how often it is played. */
	static final class CountingSound implements Sound {
		int plays;

		public long play() { return ++plays; }
		public long play(float volume) { return ++plays; }
		public long play(float volume, float pitch, float pan) { return ++plays; }
		public long loop() { return ++plays; }
		public long loop(float volume) { return ++plays; }
		public long loop(float volume, float pitch, float pan) { return ++plays; }
		public void stop() { }
		public void pause() { }
		public void resume() { }
		public void dispose() { }
		public void stop(long soundId) { }
		public void pause(long soundId) { }
		public void resume(long soundId) { }
		public void setLooping(long soundId, boolean looping) { }
		public void setPitch(long soundId, float pitch) { }
		public void setVolume(long soundId, float volume) { }
		public void setPan(long soundId, float pan, float volume) { }
		public void setPriority(long soundId, int priority) { }
	}
}
