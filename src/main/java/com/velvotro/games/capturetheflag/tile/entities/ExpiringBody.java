package com.velvotro.games.capturetheflag.tile.entities;

import app.core.util.Point;
import app.world.GameWorld;
import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import game.physics.BodyFactory;
import game.physics.CollisionFilter;
import game.world.entity.Creep;

/**
 * A circular creep that removes itself about two seconds after creation.
 */
public final class ExpiringBody extends Creep {

	/** Time left before the body is deactivated. */
	private float timeLeft = 2f;

	/** Fixture properties of the body. */
	private FixtureDef fixtureDef;
	
	/** Generate a new body and attach it to specified coordinates.
	 * @param assetId the identifier of the assets.
	 * @param position the point of attachment.
	 * @param tilePosition the tile position to be set for this actor.
	 */
	public ExpiringBody(String assetId, Vector2 position, Point tilePosition) {
		super(assetId, position, tilePosition.getX(), tilePosition.getY());
		fixtureDef = new FixtureDef();
		fixtureDef.density = 0.00001f;
		fixtureDef.friction = 0f;
		fixtureDef.restitution = 0.5f;
		super.setCallback(BodyFactory.createCircle(this, 16f, fixtureDef));
		// The wall asset is left out of this filter list, unlike the other bodies in this package.
		getCallback().setFilter(new CollisionFilter(GameScreen.tokenAsset, GameScreen.knight1Asset, GameScreen.knight2Asset, 
				GameScreen.projectilesAsset, GameScreen.tokenAsset));
	}

	@Override
	public final void update(GameWorld world, float delta) {
		super.update(world, delta);
		timeLeft-=delta;
		// The strict comparison deactivates it on the first frame once the two seconds are
		// exceeded.
		if(timeLeft<0) {
			deactivate();
		}
	}

}
