/*
 * A knight's single-hit rocket, built at the owner's center with the same body, filters and team
 * handling as Projectile. It deals 10 to an enemy knight and ends on its first wall or bounce
 * block contact. Unlike Projectile, it neither shrinks nor is deactivated by teammates, and
 * Knight.update fires it without the three-shot limit and passes 3 instead of 4 to its fire
 * action.
 */
package com.velvotro.games.capturetheflag.tile;

import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.tile.special.block.BounceBlock;
import com.velvotro.games.capturetheflag.tile.special.block.WallBlock;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.world.GameWorld;
import game.world.entity.Actor;
import game.world.entity.AnimatedUnit;
import game.world.entity.Marker;
import game.physics.BodyFactory;
import game.physics.CollisionFilter;

public final class Rocket extends Marker {

	public static final Animation flightAnimation = new Animation(0.04f, GameAssets.atlas.findRegions("rocket-n"));
	private int damage = 10;
	private Knight owner;

	private FixtureDef fixtureDef;

	public Rocket(AnimatedUnit owner, Vector2 pos) {
		super("rocket-n", pos.cpy().add(new Vector2(-8, -10)));
		this.owner = (Knight) owner;
		fixtureDef = new FixtureDef();
		fixtureDef.density = 0.05f;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.8f;
		setCallback(BodyFactory.createCircle(this, 4, fixtureDef));
		disable();

		if (owner instanceof Knight && ((Knight) owner).getTeam() == 1) {
			getCallback().setFilter(new CollisionFilter(
					GameScreen.projectilesAsset,
					GameScreen.knight2Asset,
					GameScreen.knight1Asset,
					GameScreen.projectilesAsset,
					GameScreen.wallAsset
			));
			setName("rocket-n");
		} else if (owner instanceof Knight && ((Knight) owner).getTeam() == 2) {
			getCallback().setFilter(new CollisionFilter(
					GameScreen.projectilesAsset,
					GameScreen.knight1Asset,
					GameScreen.knight2Asset,
					GameScreen.projectilesAsset,
					GameScreen.wallAsset
			));
			setName("rocket-n");
		}

	}

	@Override
	public final void update(GameWorld world, float delta) {
		super.update(world, delta);
		// The same removal rule as Projectile, but it waits for 0.16 of state time.
		if (getAnimation() == null && getStateTime() >= 0.16f) {
			deactivate();
		}
	}

	@Override
	public final void onCollide(GameWorld world, Actor actor, Contact contact) {
		super.onCollide(world, actor, contact);
		if (actor instanceof Knight) {
			if (((Knight) actor).getTeam() == owner.getTeam()) {
				// Teammates pass through the rocket; unlike Projectile, it stays active after such
				// a contact.
				contact.setEnabled(false);
				
			}
		}
	}

	@Override
	public final void onTouch(GameWorld world, Actor actor) {

		// An enemy hit deals 10 damage, with no sound or damage animation here.
		if (actor instanceof Knight) {
			if (((Knight) actor).getTeam() != owner.getTeam()) {

				((Knight) actor).reduceRemaining((int) damage);
				owner.getProjectiles().remove(this);
				
				setAnimation(flightAnimation);
			}
		} else if (actor instanceof WallBlock || actor instanceof BounceBlock) {
			// Any wall or bounce block contact ends the rocket at once, with no countdown of hits.
			owner.getProjectiles().remove(this);
			setAnimation(flightAnimation);
		}
	}

}
