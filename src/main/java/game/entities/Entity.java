/*
 * Base for entities placed as actors that keep a unit as their world and a priority used to order
 * their child entities.
 */
package game.entities;

import app.world.GameWorld;
import game.world.entity.Unit;
import game.world.entity.Actor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;

public abstract class Entity extends Actor implements Comparable {

	private Priority priority = Priority.MEDIUM;
	private Array<Entity> children = new Array<Entity>();
	private Entity parent;
	private Unit world;
	
	@Override
	public int compareTo(Object o) {
		Entity entity2 = (Entity)o;
		return (this.priority.getValue()
				> entity2.priority.getValue() ? 1 : (this.priority.getValue() < entity2.priority.getValue() ? -1 : 0));
	}
	
	private Entity(Unit seedWorld, String name, Vector2 position) {
		// Starts at the seed unit's position, or at the given one without a seed unit, then the
		// given position is applied through setPosition.
		super(name, seedWorld == null ? position.cpy() : seedWorld.getPosition().cpy(), -1, -1);
		this.world = seedWorld;
		setPosition(position);
		setPivot(new Vector2(0f, 0f));
	}
	
	public Entity(Unit seedWorld, String name) {
		this(seedWorld, name, new Vector2(0f, 0f));
	}
	
	@Override
	public void update(GameWorld gameWorld, float delta) {
		super.update(gameWorld, delta);
	}
	
	public void onStart() {}
	
	public void onStop() {}
	
	public final boolean hasParent() {
		return parent != null;
	}
	
	public final Entity getParent() {
		return parent;
	}
	
	public final Unit getWorld() {
		return world;
	}
	
	/**
	 * Sorts the children in place on every call and returns that same array, so callers share the
	 * sorted order.
	 */
	public final Array<Entity> getSortedChildren() {
		Sort.instance().sort(children);
		return children;
	}
	
	@Override
	public final Vector2 getPosition() {
		return super.getPosition();
	}
	
	@Override
	public final Vector2 getCenter() {
		return super.getCenter();
	}
	
}
