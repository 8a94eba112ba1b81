package com.velvotro.games.capturetheflag.tile.entities;

import app.core.util.Point;
import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import game.physics.BodyFactory;
import game.physics.CollisionFilter;
import game.world.entity.Creep;

public final class SolidBody extends Creep {

	/** Fixture properties of the body. */
	private FixtureDef fixtureDef;
	
	/** Generate a new body and attach it to specified coordinates.
	 * @param assetId the identifier of the assets.
	 * @param position the point of attachment.
	 * @param tilePosition the tile position to be set for this actor.
	 */
	public SolidBody(String assetId, Vector2 position, Point tilePosition) {
		super(assetId, position, tilePosition.getX(), tilePosition.getY());
		fixtureDef = new FixtureDef();
		fixtureDef.density = 0.00001f;
		fixtureDef.friction = 0f;
		fixtureDef.restitution = 0.5f;
		// Radius 8, near-zero density and zero friction: the body barely resists being pushed and
		// slides freely. Restitution 0.5 bounces at half speed.
		super.setCallback(BodyFactory.createCircle(this, 8f, fixtureDef));
		getCallback().setFilter(new CollisionFilter(GameScreen.tokenAsset, GameScreen.knight1Asset, GameScreen.knight2Asset, 
				GameScreen.projectilesAsset, GameScreen.tokenAsset, GameScreen.wallAsset));
	}
}
