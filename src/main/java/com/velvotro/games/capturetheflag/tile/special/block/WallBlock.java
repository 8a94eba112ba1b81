package com.velvotro.games.capturetheflag.tile.special.block;

import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import game.world.entity.Turret;
import game.physics.BodyFactory;
import game.physics.CollisionFilter;
import app.core.util.Point;

/** Static wall block with a box body. */

public final class WallBlock extends Turret {

	private FixtureDef fixture = new FixtureDef();
	
	/**
	 * Creates new instance of wall block with given attributes.
	 * 
	 * @param name
	 *            animation name
	 * @param position
	 *            world position
	 * @param size
	 *            size
	 */
	public WallBlock(final String name, final Vector2 position, final Point size) {
		super(name, position, size.getX(), size.getY());
		 
		// Light, frictionless body with a slight bounce.
		fixture.density = 0.1f;
		fixture.friction = 0.0f;
		fixture.restitution = 0.1f;

		setCallback(BodyFactory.createBox(this, fixture));
        // Same filter arguments as BounceBlock plus the token asset.
        getCallback().setFilter(new CollisionFilter(GameScreen.wallAsset, GameScreen.knight1Asset, GameScreen.knight2Asset, GameScreen.projectilesAsset, GameScreen.tokenAsset));
	}

}
