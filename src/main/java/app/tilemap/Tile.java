package app.tilemap;

import app.world.GameWorld;
import app.game.GameApp;
import app.view.binding.Binding;
import app.view.binding.BodyBinding;
import game.world.entity.Unit;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 
 * A tile that exists within a {@link TileMap}
 * 
 */
public abstract class Tile {

	/* The name identifier and display name */
	private String name, label;

	/* The z placement compared to neighbors */
	private int zIndex = 1;

	/* Bit mask describing which neighbors */
	private byte neighborMask = 0;

	/* This tiles neighbors */
	private SortedSet<Tile> neighbors;

	/* This tiles listeners */
	private Array<TileListener> listeners;

	/* The position and map coordinates */
	private Vector2 position;
	private int tileX, tileY;

	/* Binding component for this tile */
	private Binding component = new BodyBinding(this);

	/**
	 * Creates a tile with a name
	 * 
	 * @param name
	 */
	public Tile(String name, int tileX, int tileY) {

		this(name, tileX, tileY, (byte) 0);
	}

	/**
	 * Creates a tile with a name at the given map coordinates
	 * 
	 * @param name
	 */
	private Tile(String name, int tileX, int tileY, byte neighborMask) {

		this.name = name;
		this.label = null;
		// Pixel position is grid coordinate times tileSize; with tileSize 32, tile (3, 2) sits
		// at (96, 64).
		this.position = new Vector2(GameApp.tileSize * tileX, GameApp.tileSize * tileY);
		this.tileX = tileX;
		this.tileY = tileY;
	}

	/**
	 * Updates the tile
	 * 
	 * @param deltaTime
	 */
	public void update(float deltaTime) {

	}

	/**
	 * Links all the tiles neighbors
	 * 
	 * <pre>
	 * west = 1
	 * north = 2
	 * east = 4
	 * south = 8
	 * northWest = 16
	 * northEast = 32
	 * southEast = 64
	 * southWest = 128
	 * </pre>
	 */
	public final void linkNeighbors(Tile west, Tile northWest, Tile north, Tile northEast, Tile east, Tile southEast, Tile south, Tile southWest) {

		// Neighbors are kept in z order. The comparator returns 0 for equal z indices, so the set
		// holds only one neighbor per z index, while the mask still records every direction.
		this.neighbors = new TreeSet<Tile>(ZIndexComparator.getInstance());
		this.neighborMask = 0;

		// Only neighbors with a higher z index than this tile count. A null argument marks the
		// edge of the map and is skipped.
		if (west != null && west.zIndex > this.zIndex) {

			// Bits combine per direction; west and north both higher gives 1 | 2 = 3. The low four
			// bits are the sides and the high four are the corners.
			this.neighborMask |= 1;
			this.neighbors.add(west);
		}

		if (north != null && north.zIndex > this.zIndex) {

			this.neighborMask |= 2;
			this.neighbors.add(north);
		}

		if (east != null && east.zIndex > this.zIndex) {

			this.neighborMask |= 4;
			this.neighbors.add(east);
		}

		if (south != null && south.zIndex > this.zIndex) {

			this.neighborMask |= 8;
			this.neighbors.add(south);
		}

		if (northWest != null && northWest.zIndex > this.zIndex) {

			this.neighborMask |= 16;
			this.neighbors.add(northWest);
		}

		if (northEast != null && northEast.zIndex > this.zIndex) {

			this.neighborMask |= 32;
			this.neighbors.add(northEast);
		}

		if (southEast != null && southEast.zIndex > this.zIndex) {

			this.neighborMask |= 64;
			this.neighbors.add(southEast);
		}

		if (southWest != null && southWest.zIndex > this.zIndex) {

			this.neighborMask |= 128;
			this.neighbors.add(southWest);
		}
	}

	/**
	 * Adds a listener to this tile
	 */
	public final void addListener(TileListener listener) {

		// The array is created on first use, so tiles without listeners hold none. The notify
		// methods treat null as no listeners.
		if (this.listeners == null)
			this.listeners = new Array<TileListener>();

		this.listeners.add(listener);
	}

	/**
	 * Notifies the listeners before an entity moves on to this tile.
	 * 
	 * @param world
	 * @param unit
	 */
	public <T> void notifyBefore(GameWorld world, Unit unit) {

		/* Are there any listeners on this tile */
		if (this.listeners != null) {

			/* Loop through all listeners */
			for (TileListener listener : this.listeners) {

			}
		}
	}

	public void notifyAfter(GameWorld world, Unit unit) {

		/* Are there any listeners on this tile */
		if (this.listeners != null) {

			/* Loop through all listeners */
			for (TileListener listener : this.listeners) {

			}
		}
	}

	/**
	 * Returns whether this tile is enabled.
	 * 
	 * @return
	 */
	public boolean isEnabled() {

		return true;
	}

	/**
	 * Returns the tiles position
	 * 
	 * @return
	 */
	public final Vector2 getPosition() {

		return position;
	}

	/**
	 * Returns the name identifier of the tile
	 * 
	 * @return
	 */
	public final String getName() {

		return name;
	}

	/**
	 * Sets the tiles name identifier
	 * 
	 * @param name
	 */
	public final void setName(String name) {

		this.name = name;
	}

	/**
	 * Returns the tiles z placement
	 * 
	 * @return
	 */
	public final int getZIndex() {

		return zIndex;
	}

	/**
	 * Returns the string used to identify a set of textures that determine the
	 * neighbor bitmask of another tile
	 * 
	 * @return
	 */
	public final String getLabel() {

		return label;
	}

	public final byte getNeighborMask() {

		return neighborMask;
	}

	public final SortedSet<Tile> getNeighbors() {

		// Null until linkNeighbors has run; TileMap.buildCache checks this to link each tile only
		// once.
		return neighbors;
	}
}
