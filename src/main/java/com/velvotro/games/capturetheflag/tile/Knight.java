/*
 * A player unit for one team, driven each frame by update: it reads the movement and
 * pending-action flags that PlayerInput sets, applies forces, clamps speed, heals on HealTiles,
 * drops oil slicks and bombs, and fires projectiles and rockets at an entry of
 * world.getProjectiles() chosen by team. onTouch settles contact effects: speed damage, star
 * pickups, hazards and flag transfer. A carried flag is a Flag modifier, and a static lock with a
 * cooldown is shared by every knight, so a flag cannot change hands again until it expires. The
 * queue methods only set flags, and the work happens on the next update.
 */
package com.velvotro.games.capturetheflag.tile;

import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.menu.MenuScreen;
import com.velvotro.games.capturetheflag.tile.effect.ExplosionEffect;
import com.velvotro.games.capturetheflag.tile.effect.StarEffect;
import com.velvotro.games.capturetheflag.tile.entities.DamageableBody;
import com.velvotro.games.capturetheflag.tile.entities.ExpiringBody;
import com.velvotro.games.capturetheflag.tile.entities.SolidBody;
import com.velvotro.games.capturetheflag.tile.entities.StarDropper;
import com.velvotro.games.capturetheflag.tile.entities.TimedSpawner;
import com.velvotro.games.capturetheflag.tile.special.HealTile;
import com.velvotro.games.capturetheflag.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import app.world.GameWorld;
import game.world.entity.Actor;
import game.world.entity.AnimatedUnit;
import game.world.entity.Turret;
import game.world.entity.Unit;
import game.actions.projectile.FireProjectileAction;
import game.physics.BodyFactory;
import game.physics.CollisionFilter;
import app.tilemap.Tile;
import app.tilemap.impl.SimpleTile;
import app.core.util.Point;

import java.util.ArrayList;
import java.util.List;

public final class Knight extends AnimatedUnit {

	/**
	 * These arrays are static and shared by all knights; each constructor appends two entries, and
	 * the code reads only indices 0 (green) and 1 (red), which come from the first knight built.
	 */
	public static final Array<Animation> walkAnimations = new Array<Animation>(4);
	public static final Array<Animation> damageAnimations = new Array<Animation>(2);

	/**
	 * Shared flag-steal lock: it is set when a knight takes a flag from another and cleared in
	 * update once flagCooldown is no longer positive.
	 */
	private static boolean goldFlagTaken = false;
	private static float flagCooldown = 0.0f;
	
	private int team, gold;

	public boolean moveLeft, moveRight, moveUp, moveDown;

	private int stars = 0;
	
	private boolean winning = false;
	
	/**
	 * The speed cap enforced in update; a carried Flag lowers it to 4.8 and restores 8.0 when it
	 * stops.
	 */
	private float maxSpeed = 8.0f;
	
	private int score = 0;

	/**
	 * Live projectiles fired by this knight; update fires only while fewer than three are listed,
	 * and Projectile takes itself off this list when it hits, wears out, or returns to its team
	 * after bouncing.
	 */
	private List<Projectile> projectiles = new ArrayList<Projectile>();
	
	/**
	 * The pending flags are set by the queue methods and consumed by the next update.
	 */
	private boolean projectilePending = false;
	
	private boolean rocketPending;

	private boolean oilPending = false, bombPending = false;

	private ExplosionEffect deathExplosion;
	
	private FixtureDef fixtureDef;

	private Vector2 force;

	@Override
	public final void update(GameWorld world, float delta) {
		// Team 1 shows the green sprite name; every other team value gets the red one.
		if(team == 1){
			setName("player-green_A");
		}
		else{
			setName("player-red_A");
		}
		
		// This runs on every update while the knight is inactive, so each such frame plays the
		// sound and adds another explosion.
		if (!isActive()) {
			if (MenuScreen.sfxOn) GameAssets.explosionSound.play();
			world.addEntity(new ExplosionEffect(this.getPosition(), 30, 10, 10, 600));
		}

		// Three or more stars add a star effect and deactivate the knight.
		if(getStars()>=3){
			world.addEntity(new StarEffect("stars", getPosition(), true, team));
			deactivate();
		}
		
		super.update(world, delta);
		
		// With the 0.2 second cooldown and a delta near 0.0167 (60 frames a second), the lock
		// lasts about twelve frames before the else branch clears it.
		if(flagCooldown>0.0f){
			// Only the world's first knight counts the shared lock down, once per frame.
			if (world.getProjectiles().first() == this) flagCooldown -= delta;
		}
		else{
			flagCooldown = 0.0f;
			goldFlagTaken = false;
		}

		// The velocity is copied before scaling; if its length exceeds maxSpeed it is normalized
		// and rescaled, e.g. (6, 8) has length 10 and becomes (4.8, 6.4) at the default 8.
		Vector2 vel = getCallback().getBody().getLinearVelocity().cpy();
		float len = vel.len();
		if (len > maxSpeed) getCallback().getBody().setLinearVelocity(vel.scl(1 / len).scl(maxSpeed));

		// Standing on a HealTile restores one point of remaining per update, but only while
		// remaining is below lifetime.
		if (this.tileAtKnight(world) instanceof HealTile && getRemaining() < getLifetime())
			setRemaining((int) (getRemaining() + 1));

		// Oil and bomb requests wait until the tile under the knight's center is a SimpleTile; on
		// any other tile they stay pending for later updates.
		if (oilPending && this.tileAtKnight(world) instanceof SimpleTile) {
			world.addEntity(new ExpiringBody("data/oil_slick.png", tileAtKnight(world).getPosition(), Point.of(8, 8)));
			oilPending = false;
		}
		if(bombPending && this.tileAtKnight(world) instanceof SimpleTile) {
			// The bomb sits 4 units right of and above the tile position, while the oil slick uses
			// the tile position as it is.
			world.addEntity(
					new TimedSpawner("data/bomb64.png", tileAtKnight(world).getPosition().cpy().add(new Vector2(4, 4)), Point.of(8, 8))
			);
			bombPending = false;
		}
		
		// A shot fires only while fewer than three projectiles are live; otherwise the request is
		// dropped, because projectilePending is cleared either way.
		if (projectilePending) {
			if (projectiles.size() < 3) {
				
				if (MenuScreen.sfxOn) GameAssets.shootSound.play();
				Projectile proj = new Projectile(this, getCenter().cpy());
				projectiles.add(proj);
				// Team 1 aims at index 1 of world.getProjectiles() and other teams at index 0,
				// passing 4; if that entry is absent, no fire action is queued, but the projectile
				// is still added to the world and the list.
				if(team==1){
					if(world.getProjectiles()!=null && world.getProjectiles().size>1){
						if(world.getProjectiles().get(1)!=null){
							getTrigger().enqueue(new FireProjectileAction(proj, this, world.getProjectiles().get(1), 4));
							setAnimation(walkAnimations.get(0));
						}
					}
				}
				else{
					if(world.getProjectiles()!=null && world.getProjectiles().size>0){
						if(world.getProjectiles().get(0)!=null){
							getTrigger().enqueue(new FireProjectileAction(proj, this, world.getProjectiles().get(0), 4));
							setAnimation(walkAnimations.get(1));
						}
					}
				}
				world.addEntity(proj);
			}
			projectilePending = false;
		}
		// Rockets have no count limit and are never put in projectiles; they use the same
		// targeting, passing 3.
		if(rocketPending){
			Rocket rocket = new Rocket(this, getCenter().cpy());
			if(team == 1){
				if(world.getProjectiles()!=null && world.getProjectiles().size>1){
					if(world.getProjectiles().get(1)!=null){
						getTrigger().enqueue(new FireProjectileAction(rocket, this, world.getProjectiles().get(1), 3));
						setAnimation(walkAnimations.get(0));
					}
				}
			}
			else{
				if(world.getProjectiles()!=null && world.getProjectiles().size>0){
					if(world.getProjectiles().get(0)!=null){
						getTrigger().enqueue(new FireProjectileAction(rocket, this, world.getProjectiles().get(0), 3));
						setAnimation(walkAnimations.get(1));
					}
				}
			}
			world.addEntity(rocket);
			rocketPending=false;
		}
		
		// Full force when pushing against the current velocity, reduced force otherwise.
		
		if (moveRight) {

			// For example, moving left and pressing right gives a negative dot product and the
			// full 0.125 force; otherwise force.scl(.4f) scales the field in place to 0.05. Each
			// direction calls force.set first, so that scaling does not carry over.
			force.set(.125f, 0);
			if (getCallback().getBody().getLinearVelocity().dot(force) < 0)
				getCallback().getBody().applyForce(force, getCallback().getBody().getPosition(), true);
			else
				getCallback().getBody().applyForce(force.scl(.4f), getCallback().getBody().getPosition(), true);
		}

		if (moveLeft) {
			force.set(-.125f, 0);
			if (getCallback().getBody().getLinearVelocity().dot(force) < 0)
				getCallback().getBody().applyForce(force, getCallback().getBody().getPosition(), true);
			else
				getCallback().getBody().applyForce(force.scl(.4f), getCallback().getBody().getPosition(), true);

		}
		if (moveDown) {
			force.set(0, -.125f);
			if (getCallback().getBody().getLinearVelocity().dot(force) < 0)
				getCallback().getBody().applyForce(force, getCallback().getBody().getPosition(), true);
			else
				getCallback().getBody().applyForce(force.scl(.4f), getCallback().getBody().getPosition(), true);

		}
		if (moveUp) {
			force.set(0, .125f);
			if (getCallback().getBody().getLinearVelocity().dot(force) < 0)
				getCallback().getBody().applyForce(force, getCallback().getBody().getPosition(), true);
			else
				getCallback().getBody().applyForce(force.scl(.4f), getCallback().getBody().getPosition(), true);

		}
	}

	/**
	 * Looks up the tile under the center of the knight's bounds, not under its position corner.
	 */
	private Tile tileAtKnight(GameWorld world) {
		return world.getTileMap().getTileAt(
				this.getPosition().cpy().add(this.getBounds().getWidth() / 2, this.getBounds().getHeight() / 2));
	}
	
	
	public Knight(int team, String name, Vector2 position, Point size) {

		// The height is 1.5 times the given size, e.g. a size of 16 by 16 gives 16 by 24; the
		// integer cast drops any fraction.
		super(name, position, size.getX(), (int) (size.getY() * 1.5f));

		this.team = team;

		// Player render and texture specifications.
		
		walkAnimations.add(new Animation(0.05f, GameAssets.atlas.findRegions("player-green")));
		walkAnimations.add(new Animation(0.05f, GameAssets.atlas.findRegions("player-red")));

		damageAnimations.add(new Animation(0.05f, GameAssets.atlas.findRegions("player-greendamage")));
		damageAnimations.add(new Animation(0.05f, GameAssets.atlas.findRegions("player-reddamage")));

		this.resetLifetime();

		// Low density, no friction and a restitution of 0.5 for the circular body of radius
		// 7.272727.
		fixtureDef = new FixtureDef();
		fixtureDef.density = 0.01f;
		fixtureDef.friction = 0.0f;
		fixtureDef.restitution = 0.5f;
		
		setCallback(BodyFactory.createCircle(this, 7.272727f, fixtureDef));

		// Team 1 and team 2 swap the first two filter categories; a knight with any other team
		// gets no filter here.
		if (team == 1) {
			getCallback().setFilter(new CollisionFilter(
					GameScreen.knight1Asset,
					GameScreen.knight2Asset,
					GameScreen.projectilesAsset,
					GameScreen.tokenAsset,
					GameScreen.wallAsset
			));

		} else if (team == 2) {
			getCallback().setFilter(new CollisionFilter(
					GameScreen.knight2Asset,
					GameScreen.knight1Asset,
					GameScreen.projectilesAsset,
					GameScreen.tokenAsset,
					GameScreen.wallAsset
			));

		}
		force = new Vector2();
		deathExplosion = new ExplosionEffect(this.getPosition(), 30, 10, 10, 600);
	}

	@Override
	public final void onTouch(GameWorld world, Actor otherActor) {

		
		// Every contact except a star pickup costs remaining, computed from the speed truncated to
		// an integer, squared, then times 0.3; e.g. a speed of 5.9 gives 5 * 5 * 0.3 = 7.5.
		if (! (otherActor instanceof StarDropper)) {

			this.setRemaining(this.getRemaining()
					- (int) getCallback().getBody().getLinearVelocity().len() * (int) getCallback().getBody().getLinearVelocity().len() * .3f);
		}

		// Projectiles and rockets apply their damage in their own onTouch, so only the speed cost
		// above applies here.
		if (otherActor instanceof Projectile || otherActor instanceof Rocket) {

		} else if (otherActor instanceof StarDropper) {
			
			if (MenuScreen.sfxOn) GameAssets.coinPickSound.play();
			
			this.gold += ((StarDropper) otherActor).getHealth();

			// A pickup heals 8 but never above lifetime; e.g. remaining 95 with lifetime 100 ends
			// at 100.
			int healed = (int) (this.getRemaining() + 8);

			if (healed <= this.getLifetime()) {
				this.setRemaining(healed);
			} else {
				this.setRemaining(getLifetime());
			}

			((StarDropper) otherActor).deactivate();

		} else if (otherActor instanceof ExpiringBody) {
			// Touching an expiring body, such as the oil slick that update drops, stops the knight
			// dead and removes the body.
			getCallback().getBody().setLinearVelocity(0, 0);
			((ExpiringBody) otherActor).deactivate();

		} else if (otherActor instanceof DamageableBody) {
			
			if (MenuScreen.sfxOn) GameAssets.darkCoinSound.play();
			
			this.setRemaining(this.getRemaining() - 30);
			((Unit) otherActor).deactivate();
		} else if (otherActor instanceof SolidBody) {
			
			if (MenuScreen.sfxOn) GameAssets.flagPickSound.play();
			
			// A solid body pickup attaches a 10 by 10 gold Flag modifier, which slows this knight
			// while it carries it, and removes the pickup.
			Flag f = new Flag("flag-gold", this);
			f.setWidth(10);
			f.setHeight(10);
			this.addModifier(f);
			((Unit) otherActor).deactivate();
		}
		else if (otherActor instanceof Knight) {
			
			if (MenuScreen.sfxOn) GameAssets.hitSound.play();
			
			// The flag is stolen only if the other knight carries one and the shared lock is off;
			// taking it sets the lock for 0.2 seconds, which update counts down.
			if(((Knight) otherActor).hasModifier(Flag.class))
			{
				// If he has the flag and is in cooldown, deny taking....
				if(!goldFlagTaken){
					Flag f = new Flag("flag-gold", this);
					f.setWidth(10);
					f.setHeight(10);
					this.addModifier(f);
					((Knight) otherActor).removeModifier(Flag.class);
					goldFlagTaken = true;
					flagCooldown = 0.2f;
				}
				
			}
		} else if (otherActor instanceof Turret) {

		} else {

			((Unit) otherActor).setRemaining(
					((Unit) otherActor).getRemaining() - (int) getCallback().getBody().getLinearVelocity().len() * (int) getCallback().getBody().getLinearVelocity().len());

		}
	}

	/**
	 * Repeated calls before the next update still produce a single shot.
	 */
	public final void queueProjectile() {
		this.projectilePending = true;
	}

	public final void queueRocket(){
		this.rocketPending = true;
	}
	
	public final int getTeam() {
		return team;
	}

	public final List<Projectile> getProjectiles(){
		return projectiles;
	}
	
	public final void queueBomb() {
		this.bombPending = true;
	}

	public final void markWinner(){
		winning = true;
		System.out.println("Knight Nb"+team+" ***** is WINNING KNIGHT ******");
	}

	public final void setMaxSpeed(float f){
		this.maxSpeed = f;
	}

	public final boolean isWinning() {
		return winning;
	}

	public final int getStars() {
		return stars;
	}

	public final void addStar() {
		stars++;
	}

}
