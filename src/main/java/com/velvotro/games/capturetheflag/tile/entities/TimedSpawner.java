package com.velvotro.games.capturetheflag.tile.entities;

import app.core.util.Point;
import app.world.GameWorld;
import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.tile.effect.ExplosionEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import game.physics.BodyFactory;
import game.physics.CollisionFilter;
import game.world.entity.Turret;

/**
 * A bomb that counts down from three seconds, then spawns an explosion and deactivates
 * itself. As a turret it is always placeable, so it can be dropped under the knight.
 */
public final class TimedSpawner extends Turret {

	/** Time left before the bomb explodes. */
	private float timeLeft = 3f;

	/** Fixture properties of the bomb. */
	private FixtureDef fixtureDef;
	
	/** Generate a new bomb and attach it to specified coordinates.
	 * @param assetId the identifier of the assets.
	 * @param position the point of attachment.
	 * @param tilePosition the tile position to be set for this actor.
	 */
	public TimedSpawner(String assetId, Vector2 position, Point tilePosition) {
		super(assetId, position, tilePosition.getX(), tilePosition.getY());
		fixtureDef = new FixtureDef();
		fixtureDef.density = 0.00001f;
		fixtureDef.friction = 0f;
		fixtureDef.restitution = 0.5f;
		super.setCallback(BodyFactory.createCircle(this, 8f, fixtureDef));
		getCallback().setFilter(new CollisionFilter(GameScreen.sceneryAsset, GameScreen.knight1Asset, GameScreen.knight2Asset, 
				GameScreen.projectilesAsset, GameScreen.tokenAsset, GameScreen.wallAsset));
	}

	@Override
	public final void update(GameWorld world, float delta) {
		super.update(world, delta);
		timeLeft-=delta;
		// The check is strictly below zero, so it fires on the first frame after the countdown
		// passes zero; a deactivated bomb waits for its removal without exploding again.
		if(timeLeft<0 && isActive()) {
			// cpy() keeps sub() from moving the actor's own position vector; the blast is placed 4
			// units down and left of it.
			world.addEntity(new ExplosionEffect(this.getPosition().cpy().sub(new Vector2(4f,4f)), 16f, 50f, 0.85f, 800f));
			deactivate();
		}
	}

}
