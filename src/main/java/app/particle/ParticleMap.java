package app.particle;

/**
 * Marks what a {@link RayEmitter} reports to, such as the entity hosting its particle effect. It
 * declares no members.
 */
public interface ParticleMap {
}
