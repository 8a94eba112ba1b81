package com.velvotro.games.capturetheflag.tile.entities;

import app.core.util.Point;
import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import game.physics.BodyFactory;
import game.physics.CollisionFilter;
import game.world.entity.Creep;

public final class DamageableBody extends Creep {

	/** The hit points of the token. */
	private int health = 100;

	/** Physical properties of the token. */
	private FixtureDef fixtureDef;

	/**
	 * Generate a new token at given location.
	 * 
	 * @param assetId
	 *            the identifier of the assets.
	 * @param position
	 *            the positioning in the game world in units.
	 * @param tilePosition
	 *            the position relative to the grid in units.
	 */
	public DamageableBody(String assetId, Vector2 position, Point tilePosition) {
		super(assetId, position, tilePosition.getX(), tilePosition.getY());
		fixtureDef = new FixtureDef();
		fixtureDef.density = 0.00001f;
		fixtureDef.friction = 0f;
		fixtureDef.restitution = 0.5f;
		// Same body settings as StarDropper: radius 4, near-zero density, no friction, half
		// restitution.
		super.setCallback(BodyFactory.createCircle(this, 4f, fixtureDef));
		getCallback().setFilter(new CollisionFilter(GameScreen.tokenAsset, GameScreen.knight1Asset, GameScreen.knight2Asset,
				GameScreen.projectilesAsset, GameScreen.tokenAsset, GameScreen.wallAsset));
	}

}
