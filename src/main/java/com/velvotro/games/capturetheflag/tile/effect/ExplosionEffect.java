package com.velvotro.games.capturetheflag.tile.effect;

import com.velvotro.games.capturetheflag.menu.GameOverScreen;
import com.velvotro.games.capturetheflag.tile.Knight;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import app.game.GameApp;
import app.world.GameWorld;
import game.world.entity.AnimatedUnit;
import game.world.entity.Turret;

/** Triggered explosion effect causing radial damage around impact location. */

public final class ExplosionEffect extends Turret {
	/**
	 * Default explosion animation.
	 */
	public static final Animation explosionAnimation = new Animation(0.1F, GameAssets.atlas.findRegions("explosion"));
	
	/**
	 * Trigger status.
	 */
	private boolean triggered = false;

	/**
	 * Spawn time.
	 */
	private long startTime = System.currentTimeMillis();
	
	/**
	 * Blast radius.
	 */
	private float radius;

	/**
	 * Damage per blast.
	 */
	private float damage;

	/**
	 * Damage falloff parameter.
	 */
	private float falloff;
	
	/**
	 * Lifetime in milliseconds.
	 */
	private float lifetimeMillis;

	
	/**
	 * Creates new instance of explosion effect with given attributes.
	 * 
	 * @param position
	 *            world position
	 * @param radius
	 *            blast radius
	 * @param damage
	 *            maximum damage per blast
	 * @param falloff
	 *            damage falloff parameter
	 * @param lifetime
	 *            time in milliseconds after spawn until the effect is removed
	 */
	public ExplosionEffect(final Vector2 position, final float radius, final float damage, final float falloff, final float lifetime) {
		// The effect is placed at the given point shifted by (-5, -5) with a fixed 32 by 32 size;
		// cpy() leaves the caller's vector unchanged.
		super(null, position.cpy().sub(new Vector2(5, 5)), 32, 32);
		this.radius = radius;
		this.damage = damage;
		this.falloff = falloff;
		this.lifetimeMillis = lifetime;
	}

	@Override
	public final void onDeath(final GameWorld world) {
		super.onDeath(world);
		try {
			// Casts the first one or two projectiles to Knight; with too few entries the game-over
			// screen opens with -1.
			if (world.getProjectiles().get(0).isActive()) {
				((Knight) world.getProjectiles().get(0)).markWinner();
			} else {
				((Knight) world.getProjectiles().get(1)).markWinner();
			}
		} catch (IndexOutOfBoundsException e) {
			GameApp.getInstance().setScreen(new GameOverScreen(-1));
		}

    }
	
	@Override
	public final void update(final GameWorld world, final float dt) {
		super.update(world, dt);
		// Damage is dealt once, on the first update; afterwards the lifetime only controls
		// removal.
		if (!triggered) {
			setAnimation(explosionAnimation);
			for (AnimatedUnit unit : world.getProjectiles()) {
				float distance = unit.getPosition().dst(getPosition());
				if (distance <= radius) {
					// Damage shrinks with distance either way: a falloff below 1 is the share left at
					// the edge (0.85, radius 16, distance 8 gives 0.92 of damage), one above 1 grows
					// toward the centre (10, radius 30, distance 15 gives 100 times the damage).
					unit.reduceRemaining((float)(damage * Math.pow(falloff, falloff < 1 ? distance/radius : radius/distance)));
				}
			}
			triggered = true;
		}
		// Time counts from construction.
		if (System.currentTimeMillis() - startTime >= lifetimeMillis) {
			deactivate();
		}
	}

}
