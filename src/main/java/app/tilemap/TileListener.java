/*
 * Marker interface, generic over a tile subtype, with no methods.
 */
package app.tilemap;

public interface TileListener<T extends Tile> {
}
