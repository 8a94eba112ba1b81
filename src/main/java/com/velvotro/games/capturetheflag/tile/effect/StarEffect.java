package com.velvotro.games.capturetheflag.tile.effect;

import com.velvotro.games.capturetheflag.menu.GameOverScreen;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import app.game.GameApp;
import app.world.GameWorld;
import game.world.entity.Turret;

/**
 * Star animation that removes itself when finished and may then show the game-over screen.
 * 
 */

public final class StarEffect extends Turret {
	/**
	 * Fast star animation.
	 */
	public static final Animation fastAnimation = new Animation(0.12f, GameAssets.atlas.findRegions("stars"));
	
	/**
	 * Slow star animation.
	 */
	public static final Animation slowAnimation = new Animation(0.4f, GameAssets.atlas.findRegions("stars"));
	
	/**
	 * Team passed to the game-over screen when the animation ends; -2 for none.
	 */
	private int teamId = -2;
	
	/**
	 * The animation name goes to the superclass, but the animation set below replaces it.
	 */
	public StarEffect(final String animation, final Vector2 position, final boolean fast, final int teamId) {
		super(animation, position, 16, 16);
		if (fast) {
			setAnimation(fastAnimation);
		} else {
			setAnimation(slowAnimation);
		}
		this.teamId = teamId;
	}
	
	@Override
	public final void update(final GameWorld world, final float dt) {
		super.update(world, dt);
		// Ends one frame early: with 0.4 s frames the effect is removed once state time reaches
		// the total duration minus 0.4.
		if (getAnimation() != null && getStateTime() + getAnimation().frameDuration >= getAnimation().animationDuration) {
			// -2 means no game-over screen; any id from -1 up shows one.
			if (teamId > -2) {
				GameApp.getInstance().setScreen(new GameOverScreen(teamId));
			}
			deactivate();
		}
	}

}
