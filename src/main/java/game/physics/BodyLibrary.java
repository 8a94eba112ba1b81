/*
 * Map of body templates keyed by string name.
 */
package game.physics;

import java.util.HashMap;
import java.util.Map;

public final class BodyLibrary
{

    public final Map<String, BodyTemplate> bodies = new HashMap<>();

}
