package app.core.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a node in a tree structure
 */
public final class ProfileNode {

    /**
     * The timestamp representing when this stack frame was pushed
     */
    private long startTime;

    /**
     * The timestamp that represents when this stack frame was
     * popped off of the stack
     */
    private long endTime;

    /**
     * The child list of subnodes
     */
    private List<ProfileNode> children = new LinkedList<ProfileNode>();

    /**
     * The name of this node
     */
    private String name;

    /**
     * Profiler groups samples by this name and treats a node named "Root" as the stack bottom.
     */
    public ProfileNode(final String _name) {
        name = _name;
    }

    /**
     * @return The friendly name of this profile node
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the start time of this profile node
     * 
     * @param _startTime The start time, in nanoseconds
     */
    public final void setStartTime(final long _startTime) {
        // Only the difference to the end time is meaningful, as both come from System.nanoTime.
        startTime = _startTime;
    }

    /**
     * @return A collection of child sub-nodes
     */
    public final List<ProfileNode> getChildren() {
        // Returns the live list; Profiler adds children to it directly.
        return children;
    }

    /**
     * Sets the end time of this profile node
     * 
     * @param _endTime The end time, in nanoseconds
     */
    public final void setEndTime(final long _endTime) {
        // Set when the section is popped; until then it stays 0.
        endTime = _endTime;
    }

    /**
     * @return The starting timestamp of this entry, in nanoseconds
     */
    public final long getStartTime() {
        return startTime;
    }

    /**
     * @return The ending timestamp of this entry, in nanoseconds
     */
    public final long getEndTime() {
        return endTime;
    }

}
