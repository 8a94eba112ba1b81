package com.velvotro.games.capturetheflag.tile.entities;

import app.core.util.Point;
import app.world.GameWorld;
import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.tile.effect.StarEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import game.physics.BodyFactory;
import game.physics.CollisionFilter;
import game.world.entity.Actor;
import game.world.entity.Creep;

public final class StarDropper extends Creep {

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
	public StarDropper(String assetId, Vector2 position, Point tilePosition) {
		super(assetId, position, tilePosition.getX(), tilePosition.getY());
		fixtureDef = new FixtureDef();
		fixtureDef.density = 0.00001f;
		fixtureDef.friction = 0f;
		fixtureDef.restitution = 0.5f;
		// Radius 4 with near-zero density, so the body has very little mass. Restitution 0.5 makes
		// it bounce back at about half speed.
		super.setCallback(BodyFactory.createCircle(this, 4f, fixtureDef));
		getCallback().setFilter(new CollisionFilter(GameScreen.tokenAsset, GameScreen.knight1Asset, GameScreen.knight2Asset,
				GameScreen.projectilesAsset, GameScreen.tokenAsset, GameScreen.wallAsset));
	}

	@Override
	public final void onTouch(GameWorld world, Actor other) {
		// Every touch adds a new effect at the touching actor's position, not this one's. Nothing
		// here limits repeated touches.
		world.addEntity(new StarEffect("stars", other.getPosition(), false, -2));
	}

	/**
	 * Get the hit points of the token.
	 * 
	 * @return the hit points of the token.
	 */
	public final int getHealth() {
		return health;
	}

}
