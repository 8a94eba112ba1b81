/*
 * Owns the game's entities, tile map, widgets, particles and a zero-gravity Box2D world, and
 * advances them all each frame. update runs tiles, then entities with their modifiers and the
 * modifiers' children, then particles, then fixed-step physics, and finally the removals queued by
 * scheduleRemoval. addEntity snaps structures to the tile grid and rejects overlaps with occupied
 * cells, other entities or disabled tiles. It then creates physics bodies, files the entity by
 * type and notifies add listeners. The world is its own physics ContactListener and forwards
 * contacts to the Actor stored as each fixture's user data. setTileMap must run before update or
 * addEntity, since both read tileMap.
 */
package app.world;

import app.camera.Updatable;
import app.core.util.Profiler;
import app.game.GameApp;
import app.particle.TimedEffect;
import app.tilemap.Tile;
import app.tilemap.TileMap;
import app.tilemap.impl.SimpleTileMap;
import app.view.bounds.BoundedObject;
import common.events.ListenerSet;
import game.entities.Enemy;
import game.entities.Entity;
import game.physics.CollisionCategory;
import game.physics.CollisionFilter;
import game.physics.PhysicsBody;
import game.world.entity.Actor;
import game.world.entity.AnimatedUnit;
import game.world.entity.CellState;
import game.world.entity.Creep;
import game.world.entity.Grid;
import game.world.entity.Marker;
import game.world.entity.Structure;
import game.world.entity.Turret;
import game.world.entity.Unit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.utils.Array;

import java.util.Date;

public final class GameWorld implements Updatable, ContactListener {
	private World													physicsWorld;
	/**
	 * Simulated time still owed to physics, carried from frame to frame.
	 */
	private float													accumulator;
	private TileMap<?>												tileMap;
	/**
	 * addEntity files each unit into at most one of these five lists, picked by the first type
	 * that matches in its if-chain.
	 */
	private Array<Structure>										gridEntities	= new Array<Structure>();
	private Array<AnimatedUnit>										projectiles	= new Array<AnimatedUnit>();
	private Array<Creep>											obstacles		= new Array<Creep>();
	private Array<Marker>											bullets		= new Array<Marker>();
	private Array<Turret>											effects		= new Array<Turret>();
	private Array<TimedEffect>										particles		= new Array<TimedEffect>();
	/**
	 * Add listeners are given every accepted unit. Remove listeners are given every Actor
	 * processed from the removal queue.
	 */
	private ListenerSet<Actor>										addListeners	= ListenerSet.create();
	private ListenerSet<Actor>										removeListeners	= ListenerSet.create();
	private Array<BoundedObject>									widgets		= new Array<BoundedObject>();
	/**
	 * Typed as Object so anything can be queued. Destroy callbacks and remove listeners apply only
	 * to Actors, and list removal only to the five entity types.
	 */
	private Array<Object>											pendingRemovals	= new Array<Object>();
	private Date													startTime;

	public GameWorld(Date startTime) {
		this.startTime = startTime;
		// Zero gravity vector. The true flag lets resting bodies sleep.
		this.physicsWorld = new World(new Vector2(0, 0), true);
		// Registering here makes beginContact, preSolve and the other callbacks fire during
		// physicsWorld.step.
		physicsWorld.setContactListener(this);
	}

	@Override
	public final void update(float delta) {
		Profiler.beginSection("updateTiles");
		tileMap.update(delta);
		Profiler.endSection();

		Profiler.beginSection("updateEntities");
		// The list is a fresh copy. Units that entity updates add join the lists but are not
		// visited until the next frame.
		Array<Unit> entities = getAllEntities();
		for (int i = 0; i < entities.size; i++) {
			Unit entity = entities.get(i);

			if (entity != null) {
				entity.update(this, delta);
				for (int j = 0; j < entity.getSortedModifiers().size; j++) {
					Entity component = entity.getSortedModifiers().get(j);

					if (component != null) {
						component.update(this, delta);
						// Children are visited only for non-null modifiers, and the children
						// themselves are not null-checked.
						for (int k = 0; k < component.getSortedChildren().size; k++) {
							Entity subComponent = component.getSortedChildren().get(k);
							subComponent.update(this, delta);
						}
					}
				}
			}
		}
		Profiler.endSection();

		Profiler.beginSection("updateWidgets");
		for (int i = 0; i < widgets.size; i++) {
			BoundedObject obj = widgets.get(i);
		}
		Profiler.endSection();

		Profiler.beginSection("updateParticles");
		for (int i = 0; i < particles.size; i++) {
			TimedEffect modifier = particles.get(i);
			modifier.update(this, delta);
		}
		Profiler.endSection();

		Profiler.beginSection("updatePhysics");
		float frameTime = delta;
		this.accumulator += frameTime;
		// fixed physics steps of 1/120 s
		while (accumulator > 0.008333334f) {
			// The step uses 8 velocity iterations and 3 position iterations.
			this.physicsWorld.step(0.008333334f, 8, 3);
			this.accumulator -= 0.008333334f;
		}
		Profiler.endSection();

		// Removals run after physics, so removals scheduled from contact callbacks during step are
		// handled this frame. The actor's destroy runs first, then its modifiers' destroy, then
		// the remove listeners.
		for (Object listener : pendingRemovals) {
			if (listener instanceof Actor) {
				Actor actor = (Actor) listener;

				if (actor.getCallback() != null) {
					actor.getCallback().destroy(this);
				}

				if (actor instanceof Unit) {
					Unit entity = (Unit) actor;

					for (Entity component : entity.getSortedModifiers()) {
						if (component.getCallback() != null) {
							component.getCallback().destroy(this);
						}
					}
				}
				// Remove listeners are given the actor even if it belongs to none of the lists
				// below.
				this.removeListeners.add(actor);
			}

			// The object leaves the first list that both matches its type and contains it. An
			// object found in none of them is simply dropped from the queue.
			if (listener instanceof Structure && gridEntities.contains((Structure) listener, true)) {
				gridEntities.removeValue((Structure) listener, true);
			} else if (listener instanceof AnimatedUnit && projectiles.contains((AnimatedUnit) listener, true)) {
				projectiles.removeValue((AnimatedUnit) listener, true);
			} else if (listener instanceof Creep && obstacles.contains((Creep) listener, true)) {
				obstacles.removeValue((Creep) listener, true);
			} else if (listener instanceof Marker && bullets.contains((Marker) listener, true)) {
				bullets.removeValue((Marker) listener, true);
			} else if (listener instanceof Turret && effects.contains((Turret) listener, true)) {
				effects.removeValue((Turret) listener, true);
			}
		}
		// The queue is emptied after processing, so each scheduled object is handled once.
		pendingRemovals.clear();
	}

	public final boolean addEntity(Unit entity) {
		// Structures snap down to the tileSize grid. With tileSize 32, x 70 becomes 64. Java's %
		// keeps the sign, so x -10 becomes 0, which rounds toward zero.
		if (entity instanceof Structure) {
			Structure structure = (Structure) entity;
			Vector2 cpy = structure.getPosition().cpy();
			cpy.x -= cpy.x % GameApp.tileSize;
			cpy.y -= cpy.y % GameApp.tileSize;
			structure.getPosition().set(cpy);
			// Cells are initialised only after the snap. Each reserved cell, active or inactive,
			// then registers the structure as a listener on the tile at its origin, and cells with
			// no tile there are skipped.
			structure.getGrid().initCells();
			for (int i = 0; i < structure.getGrid().getCells().length; i++) {
				for (int j = 0; j < structure.getGrid().getCells()[i].length; j++) {
					if (structure.getGrid().getCells()[i][j].getState() == CellState.RESERVED_ACTIVE
							|| structure.getGrid().getCells()[i][j].getState() == CellState.RESERVED_INACTIVE) {
						Tile tile = tileMap.getTileAt(structure.getGrid().getCells()[i][j].getOrigin());
						if (tile != null) {
							tile.addListener(structure);
						}
					}
				}
			}
		}

		// Markers and turrets are always placeable. Structures are tested with their grid, and
		// every other unit with its bounds, against existing units and disabled tiles. The new
		// unit is not yet in any list, so it is never compared with itself.
		boolean placeable = true;
		if (entity instanceof Marker) {
			// markers skip the placement check
		} else if (entity instanceof Turret) {
			// turrets skip the placement check
		} else if (entity instanceof Structure) {
			Grid grid = ((Structure) entity).getGrid();
			Array<Unit> entities = getAllEntities();
			outer: for (int i = 0; i < entities.size; i++) {
				Unit editorEntity = entities.get(i);

				if (editorEntity instanceof Structure) {
					Grid eGrid = ((Structure) editorEntity).getGrid();

					boolean inner = false;
					inner: for (int j = 0; j < eGrid.getCells().length; j++) {
						for (int k = 0; k < eGrid.getCells()[j].length; k++) {
							// Only occupied cells block a structure. The first occupied cell that
							// overlaps the grid stops the scan.
							if (eGrid.getCells()[j] != null && eGrid.getCells()[j][k] != null
									&& eGrid.getCells()[j][k].isOccupied()
									&& grid.overlaps(eGrid.getCells()[j][k].getBounds())) {
								inner = true;
								break inner;
							}
						}
					}
					if (inner) {
						placeable = false;
						break;
					}
				} else {
					// Non-structure neighbours are tested against the whole grid, not single
					// cells.
					if (grid.overlaps(editorEntity.getBounds())) {

						placeable = false;
						break;
					}
				}
			}

			map: for (int i = 0; i < tileMap.getWidth(); i++) {
				for (int j = 0; j < tileMap.getHeight(); j++) {
					Tile tile = tileMap.getTiles()[i][j];
					if (tile != null) {
						// Each tile covers a tileSize square starting at its position.
						Rectangle tileBounds = new Rectangle(tile.getPosition().x, tile.getPosition().y,
								GameApp.tileSize, GameApp.tileSize);

						// Only disabled tiles block placement. Enabled tiles and null map entries
						// never do.
						if (!tile.isEnabled()) {
							if (grid.overlaps(tileBounds)) {
								placeable = false;
								break map;
							}
						}
					}
				}
			}
		} else {
			Array<Unit> entities = getAllEntities();
			outer: for (int i = 0; i < entities.size; i++) {
				Unit entity2 = entities.get(i);

				if (entity2 instanceof Structure) {
					Grid grid = ((Structure) entity2).getGrid();

					// Against a structure the whole grid counts, not just its occupied cells.
					if (grid.overlaps(entity.getBounds())) {
						placeable = false;
						break outer;
					}
				} else if (entity2.getBounds().overlaps(entity.getBounds())) {
					placeable = false;
					break outer;
				}
			}
			map: for (int i = 0; i < tileMap.getWidth(); i++) {
				for (int j = 0; j < tileMap.getHeight(); j++) {
					Tile tile = tileMap.getTiles()[i][j];
					if (tile != null) {
						Rectangle tileBounds = new Rectangle(tile.getPosition().x, tile.getPosition().y,
								GameApp.tileSize, GameApp.tileSize);

						if (!tile.isEnabled()) {
							if (entity.getBounds().overlaps(tileBounds)) {
								placeable = false;
								break map;
							}
						}
					}
				}
			}
		}
		if (!placeable) {
			// On rejection nothing is listed, no body is created and listeners are not told.
			Gdx.app.error("TDE", getClass().getSimpleName() + ": Entity " + entity.getClass().getSimpleName()
					+ " not placeable!");
			return false;
		}
		// createBody runs before rotation is applied and before the entity is listed.
		if (entity.getCallback() != null) {
			entity.getCallback().createBody(this, entity);
		}
		for (Entity component : entity.getSortedModifiers()) {
			if (component.getCallback() != null) {
				component.getCallback().createBody(this, component);
			}
		}

		// Rotation runs after body creation, for the unit first and then its modifiers.
		entity.applyRotation();

		for (Entity component : entity.getSortedModifiers()) {
			component.applyRotation();
		}

		// A unit matching none of these types is stored in no list, but still reaches add
		// listeners and returns true.
		if (entity instanceof Structure) {
			gridEntities.add((Structure) entity);
		} else if (entity instanceof AnimatedUnit) {
			projectiles.add((AnimatedUnit) entity);
		} else if (entity instanceof Creep) {
			obstacles.add((Creep) entity);
		} else if (entity instanceof Marker) {
			bullets.add((Marker) entity);
		} else if (entity instanceof Turret) {
			effects.add((Turret) entity);
		}
		addListeners.add(entity);

		// Adding anything other than a marker, an animated unit or a turret asks each projectile
		// with an Enemy modifier to plan its route again.
		if (!(entity instanceof Marker) && !(entity instanceof AnimatedUnit) && !(entity instanceof Turret)) {
			refreshComponents();
		}
		// startDying runs only for units that were accepted.
		entity.startDying();
		return true;


	}

	private void refreshComponents() {
		for (int k = 0; k < projectiles.size; k++) {
			if (projectiles.get(k).hasModifier(Enemy.class)) {
				projectiles.get(k).findModifier(Enemy.class).planRoute();
			}
		}
	}

	/**
	 * Duplicates are rejected by identity. The actual removal happens at the end of the next
	 * update. Returns whether the object was newly scheduled.
	 */
	public final boolean scheduleRemoval(Object entity) {
		// Membership is tested by identity, so a second request for the same object is ignored
		// until the queue is processed.
		if (!pendingRemovals.contains(entity, true)) {
			pendingRemovals.add(entity);
			return true;
		}
		return false;
	}

	public final TileMap<?> getTileMap() {
		return tileMap;
	}

	public final void setTileMap(SimpleTileMap tileMap) {
		this.tileMap = tileMap;

		// Four static walls enclose the map, measured in pixels as tiles times tileSize.
		addBoundaryWall(-1, -1, 2, tileMap.getHeight() * GameApp.tileSize);
		addBoundaryWall(-1, -1, tileMap.getWidth() * GameApp.tileSize, 2);
		addBoundaryWall(tileMap.getWidth() * GameApp.tileSize, -1, 2, tileMap.getHeight() * GameApp.tileSize);
		addBoundaryWall(-1, tileMap.getHeight() * GameApp.tileSize, tileMap.getWidth() * GameApp.tileSize, 2);

	}

	private void addBoundaryWall(int x, int y, int width, int height) {
		PolygonShape polygonShape = new PolygonShape();

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		// Box2D works in physics units, so pixel values pass through toMeters first.
		bodyDef.position.set(PhysicsBody.toMeters(x), PhysicsBody.toMeters(y));
		// setAsBox takes half extents, so the box reaches the converted width and height on each
		// side of the body position.
		polygonShape.setAsBox(PhysicsBody.toMeters(width), PhysicsBody.toMeters(height));

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 1f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = 1f;
		fixtureDef.shape = polygonShape;
		Body body = physicsWorld.createBody(bodyDef);
		body.createFixture(fixtureDef);
		// Box2D copies the shape into the fixture, so the native shape can be freed right after
		// createFixture.
		polygonShape.dispose();

		CollisionFilter cf = new CollisionFilter(CollisionCategory.walls, CollisionCategory.enemies,
				CollisionCategory.projectiles, CollisionCategory.towers);
		// The wall's category bits come from the walls category. The mask bits come from the
		// filter built with enemies, projectiles and towers.
		fixtureDef.filter.categoryBits = cf.getCategory().getMask();
		fixtureDef.filter.maskBits = cf.getMaskBits();

		// The filter was filled in after createFixture, so the fixture did not get it at creation.
		// setFilterData applies it to each fixture afterwards.
		if (body != null && body.getFixtureList() != null) {
			for (Fixture fixture : body.getFixtureList()) {
				if (fixture != null) {
					fixture.setFilterData(fixtureDef.filter);
				}
			}
		}
	}

	/**
	 * A new array on each call, ordered structures, projectiles, obstacles, bullets, effects. This
	 * order sets update order and tap priority.
	 */
	public final Array<Unit> getAllEntities() {
		Array<Unit> entities = new Array<Unit>(
				gridEntities.size + projectiles.size + bullets.size + effects.size);
		entities.addAll(gridEntities);
		entities.addAll(projectiles);
		entities.addAll(obstacles);
		entities.addAll(bullets);
		entities.addAll(effects);
		return entities;
	}

	/**
	 * These getters return the live lists. Changing them directly skips placement checks, body
	 * creation and listeners.
	 */
	public final Array<Structure> getGridEntities() {
		return gridEntities;
	}

	public final Array<AnimatedUnit> getProjectiles() {
		return projectiles;
	}

	public final Array<Creep> getObstacles() {
		return obstacles;
	}

	public final Array<Marker> getBullets() {
		return bullets;
	}

	public final Array<Turret> getEffects() {
		return effects;
	}

	public final Array<BoundedObject> getWidgets() {
		return widgets;
	}

	public final Array<TimedEffect> getParticles() {
		return particles;
	}

	public final World getPhysicsWorld() {
		return physicsWorld;
	}

	@Override
	public final void beginContact(Contact contact) {
		// Contacts are ignored unless both fixtures carry user data, and that data is cast to
		// Actor.
		if (contact.getFixtureA() == null || contact.getFixtureB() == null || contact.getFixtureA().getUserData() == null
				|| contact.getFixtureB().getUserData() == null) {
			return;
		}
		// User data that is not an Actor makes these casts throw a ClassCastException.
		Actor physical = (Actor) contact.getFixtureA().getUserData();
		Actor physical2 = (Actor) contact.getFixtureB().getUserData();

		contact.getWorldManifold();
		// Each side is told about the other, fixture A's actor first.
		physical.onTouch(this, physical2);
		contact.getWorldManifold();
		physical2.onTouch(this, physical);
	}

	@Override
	public final void endContact(Contact contact) {
		if (contact.getFixtureA() == null || contact.getFixtureB() == null || contact.getFixtureA().getUserData() == null
				|| contact.getFixtureB().getUserData() == null) {
			return;
		}

		Object userDataA = contact.getFixtureA().getUserData();
		Object userDataB = contact.getFixtureB().getUserData();
		WorldManifold manifold = contact.getWorldManifold();
		manifold = contact.getWorldManifold();
	}

	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
		if (contact.getFixtureA() == null || contact.getFixtureB() == null || contact.getFixtureA().getUserData() == null
				|| contact.getFixtureB().getUserData() == null) {
			return;
		}

		Object userDataA = contact.getFixtureA().getUserData();
		Actor physical = (Actor) userDataA;
		Object userDataB = contact.getFixtureB().getUserData();
		Actor physical2 = (Actor) userDataB;

		// Box2D calls preSolve on every step while the fixtures touch, before solving. Both actors
		// get the contact, A first.
		physical.onCollide(this, physical2, contact);
		physical2.onCollide(this, physical, contact);
	}

	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
		if (contact.getFixtureA() == null || contact.getFixtureB() == null || contact.getFixtureA().getUserData() == null
				|| contact.getFixtureB().getUserData() == null) {
			return;
		}

		Object userDataA = contact.getFixtureA().getUserData();
		Object userDataB = contact.getFixtureB().getUserData();
	}
}
