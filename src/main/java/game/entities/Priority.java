/*
 * Three priority levels whose integer values 0 to 2 drive ordering.
 */
package game.entities;

public enum Priority {
	LOW(0),
	MEDIUM(1),
	HIGH(2);
	
	private int value;
	
	private Priority(int s) {
		this.value = s;
	}
	
	public final int getValue() {
		return value;
	}
}
