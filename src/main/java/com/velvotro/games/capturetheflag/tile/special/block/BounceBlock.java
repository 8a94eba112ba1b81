package com.velvotro.games.capturetheflag.tile.special.block;

import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.menu.MenuScreen;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.world.GameWorld;
import game.world.entity.Actor;
import game.world.entity.Creep;
import game.physics.BodyFactory;
import game.physics.CollisionFilter;
import app.core.util.Point;

/** Block that changes its look on the first hit and is removed on the second. */

public final class BounceBlock extends Creep {

	private FixtureDef fixture = new FixtureDef();
	
	/**
	 * Number of collisions so far.
	 */
	private int hits;
	
	
	/**
	 * Creates new instance of bounce block with given attributes.
	 * 
	 * @param name
	 *            animation name
	 * @param position
	 *            world position
	 * @param size
	 *            size
	 */
	public BounceBlock(final String name, final Vector2 position, final Point size) {
		super(name, position, size.getX(), size.getY());
		 
		fixture.density = 1.0f;
		fixture.friction = 0.0f;
		// Restitution 1 makes bounces off an undamaged block fully elastic.
		fixture.restitution = 1.0f;
		 
        setCallback(BodyFactory.createBox(this, fixture));
        getCallback().setFilter(new CollisionFilter(GameScreen.wallAsset, GameScreen.knight1Asset, GameScreen.knight2Asset, GameScreen.projectilesAsset));
        hits = 0;
	}
	
	@Override
	public final void onTouch(final GameWorld world, final Actor other) {
		// Every contact counts: the first darkens the block, the second removes it.
		hits++;
		if (MenuScreen.sfxOn) {
			// play returns the id of this sound instance, so only that instance is set to 0.3
			// volume.
			GameAssets.bounceSound.setVolume((GameAssets.bounceSound.play()), 0.3f);
		}
	}
	
	@Override
	public final void update(final GameWorld world, final float dt) {
		// Contacts counted since the last update may take hits past 2; they remove the block too.
		switch (Math.min(hits, 2)) {
		case 0:
			setName("silver-block");
			fixture.restitution = 1.0f;
			break;
		case 1:
			setName("dark-block");
			fixture.restitution = 0.0f;
			// The body copied the definition when it was built, so its fixture is changed too.
			getCallback().getBody().getFixtureList().get(0).setRestitution(0.0f);
			break;
		case 2:
			deactivate();
			// Unit.update schedules the removal of the deactivated block.
			super.update(world, dt);
			// The block is gone after this world update, so the reset to 0 is never seen.
			hits = 0;
			break;
		default:
			break;
		}
	}

}
