/*
 * A knight's bouncing shot: it is built disabled near the owner's center and handed to a
 * FireProjectileAction by Knight.update. It damages enemy knights by 10, shrinks on each wall or
 * bounce block hit, and is dropped from the owner's list on the third. Same-team knights pass
 * through it, and a shot that has bounced at least once is deactivated when it reaches its own
 * team. Leaving the owner's list frees a slot for the three-shot cap in Knight.update.
 */
package com.velvotro.games.capturetheflag.tile;

import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.menu.MenuScreen;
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

public final class Projectile extends Marker {

	public static final Animation flightAnimation = new Animation(0.04f, GameAssets.atlas.findRegions("projectile"));
	private int damage = 10;
	/**
	 * Counts down on each wall or bounce block touch: 3 means untouched, 0 means spent.
	 */
	private int hitsLeft = 3;
	private Knight owner;

	private FixtureDef fixtureDef;

	public Projectile(AnimatedUnit owner, Vector2 pos) {
		// The offset (-8, -10) is applied to the given point, which Knight passes as its center.
		super("projectile", pos.cpy().add(new Vector2(-8, -10)));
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
			setName("projectile");
		} else if (owner instanceof Knight && ((Knight) owner).getTeam() == 2) {
			getCallback().setFilter(new CollisionFilter(
					GameScreen.projectilesAsset,
					GameScreen.knight1Asset,
					GameScreen.knight2Asset,
					GameScreen.projectilesAsset,
					GameScreen.wallAsset
			));
			setName("projectile");
		}

	}

	@Override
	public final void update(GameWorld world, float delta) {
		super.update(world, delta);
		// Deactivates the shot once it has no animation and its state time reaches 0.08.
		if (getAnimation() == null && getStateTime() >= 0.08f) {
			deactivate();
		}
	}

	@Override
	public final void onCollide(GameWorld world, Actor actor, Contact contact) {
		super.onCollide(world, actor, contact);
		if (actor instanceof Knight) {
			if (((Knight) actor).getTeam() == owner.getTeam()) {
				// Disabling the contact lets the shot pass through teammates; hitsLeft below 3
				// means it has bounced, so it is taken off the list and deactivated.
				contact.setEnabled(false);
				if (hitsLeft < 3) {
					owner.getProjectiles().remove(this);
					
					deactivate();
				}
			}
		}
	}

	@Override
	public final void onTouch(GameWorld world, Actor actor) {

		if (actor instanceof Knight) {
			if (((Knight) actor).getTeam() != owner.getTeam()) {
				
				if (MenuScreen.sfxOn) GameAssets.projectileHitSound.play();
				
				// Team 1 victims get damage animation 0, and all other teams get 1.
				if(((Knight) actor).getTeam() == 1){
					((Knight)actor).setAnimation(Knight.damageAnimations.get(0));
				}
				else{
					((Knight)actor).setAnimation(Knight.damageAnimations.get(1));
				}
				
				((Knight) actor).reduceRemaining((int) damage);
				owner.getProjectiles().remove(this);
				
				setAnimation(flightAnimation);
			}
		} else if (actor instanceof WallBlock || actor instanceof BounceBlock) {
			// If it's still powerful, chip away at power
			hitsLeft--;
			// For example, a width of 16 becomes 12 after the first hit and 6 after the second.
			if (hitsLeft == 2) {
				this.setWidth(this.getWidth() / 4 * 3);
				this.setHeight(this.getHeight() / 4 * 3);
			}
			if (hitsLeft == 1) {
				this.setWidth(this.getWidth() / 2);
				this.setHeight(this.getHeight() / 2);
			}

			if (hitsLeft == 0) {
				// When exhausted, stop tracking it and play the animation
				owner.getProjectiles().remove(this);
				setAnimation(flightAnimation);
			}

		}
	}

}
