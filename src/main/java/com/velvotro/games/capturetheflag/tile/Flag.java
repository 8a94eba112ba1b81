/*
 * Marks a knight as carrying the gold flag once Knight adds it as a modifier; when getWorld()
 * returns a Knight, onStart lowers that knight's top speed from 8.0 to 4.8 and onStop restores
 * 8.0.
 */
package com.velvotro.games.capturetheflag.tile;

import com.badlogic.gdx.math.Vector2;
import app.world.GameWorld;
import game.world.entity.Unit;
import game.entities.Entity;

public class Flag extends Entity {

	private static final Vector2 spawnOffset = new Vector2(3, 10);

	public Flag(String name, Unit object) {
		super(object, name);
		setPosition(spawnOffset);
	}

	@Override
	public final void onStart() {
		if (getWorld() instanceof Knight) {
			((Knight) getWorld()).setMaxSpeed(4.8f);
		}
	}

	@Override
	public final void onStop() {
		if (getWorld() instanceof Knight) {
			((Knight) getWorld()).setMaxSpeed(8.0f);
		}
	}

	@Override
	public final void update(GameWorld gameWorld, float delta) {
		super.update(gameWorld, delta);
	}

}
