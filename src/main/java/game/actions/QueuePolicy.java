package game.actions;

/**
 * Specifies how an action should be handled
 * when enqueued.
 */
public enum QueuePolicy {
	QUEUE,
	/**
	 * Goes to the head of pending; the active action keeps running.
	 */
	SKIP_QUEUE,
	PURGE_QUEUE
}
