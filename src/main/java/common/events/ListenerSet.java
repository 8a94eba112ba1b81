/*
 * Holds listeners in an identity-based set; instances come only from the create factory.
 */
package common.events;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A set of listeners, kept by identity: adding one that is already held changes nothing.
 */
public final class ListenerSet<T> {

	/**
	 * Two distinct listeners that are equal() are both kept, and no listener's hashCode is called.
	 */
	private final Set<T> listeners = Collections.newSetFromMap(new IdentityHashMap<T, Boolean>());

	private ListenerSet() {
	}

	public static <T> ListenerSet<T> create() {
		return new ListenerSet<T>();
	}

	public final void add(final T listener) {
		listeners.add(listener);
	}
}
