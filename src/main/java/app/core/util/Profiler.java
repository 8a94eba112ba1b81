package app.core.util;

import com.badlogic.gdx.Gdx;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * A simple micro performance timer. Works by creating a chain
 * of {@link ProfileNode nodes} that are encapsulated by a call to beginSection().
 * Nodes are then pushed onto a stack, so, any calls to beginSection() before a call to endSection()
 * will cause the node to be added to the list of children on an existing node, so the list of
 * nodes will grow downwards as we continually push onto the stack, and as the stack shrinks,
 * any children before will pop up the chain. Simply put, in order to calculate some data, we need
 * to encapsulate our functions in a call to <code>beginSection()</code>, then once the data is ready
 * to be reported, we close the section with a call to <code>endSection()</code>.
 * 
 * It would be a good idea to use this in the application loop to get data each FRAME.
 *
 */
public final class Profiler {

    /**
     * The number of FRAMES to wait until we report data, if set to -1, this will
     * effectively disable the profiler
     */
    private static int reportInterval = -1;

    /**
     * A variable that can be used to keep track of FRAMES
     */
    private static int frameCounter = 0;

    /**
     * The root node and top-most node of a given data tree
     */
    private static ProfileNode rootNode = new ProfileNode("Root");

    /**
     * The stack of nodes that are currently being measured or profiled
     */
    private static Stack<ProfileNode> nodeStack = new Stack<ProfileNode>();

    /**
     * The map of all unique sector codes for our profiler
     */
    private static Map<String, SectorStats> sectorStats = new LinkedHashMap<String, SectorStats>();

    static {
        // The root stays at the stack bottom so peek always finds a parent; an unmatched
        // endSection pops it and the next peek throws EmptyStackException.
        nodeStack.push(rootNode);
    }

    /**
     * Creates a new profile node and adds it to the nodes stack
     * 
     * @param _name The name of this node
     * 
     * Considerations:
     *  This will increase the size of the stack
     *  This will increase the size of the children list on the preceding node
     */
    public static void beginSection(final String _name) {
        // With reportInterval -1 both methods do nothing, so the stack stays untouched.
        if (reportInterval != -1) {

            // Create and assign a node
            final ProfileNode child = new ProfileNode(_name);
            child.setStartTime(System.nanoTime());
            // The new section becomes a child of the innermost open one, building the call tree.
            nodeStack.peek().getChildren().add(child);

            // Push the child onto the stack
            nodeStack.push(child);
        }
    }

    /**
     * Closes the current section and records the time spent in it
     * 
     * Considerations:
     *  This will decrease the size of the stack
     *  If the preceding node of this node is called "Root", then a report may be made
     *  
     */
    public static void endSection() {
        if (reportInterval != -1) {

            // Set the end time of this profile node
            final ProfileNode node = nodeStack.pop();
            node.setEndTime(System.nanoTime());

            // Update the profile stats for this sector
            if (sectorStats.containsKey(node.getName())) {
                // Stats are keyed by name, so sections sharing a name at any depth feed one
                // average.
                sectorStats.get(node.getName()).addSample((int) (node.getEndTime() - node.getStartTime()));
            } else {
                SectorStats stats = new SectorStats();
                stats.addSample((int) (node.getEndTime() - node.getStartTime()));
                // LinkedHashMap keeps first-seen order, which is the order sectors appear in the
                // report.
                sectorStats.put(node.getName(), stats);
            }

            // If the parent of the popped node is the root node,
            // we're done recording any other data for this FRAME
            // and a report can be generated
            if (reportInterval != -1 && nodeStack.peek().getName().equals("Root")) {
                // The finished section's tree is not kept, so the root's children do not pile up
                rootNode.getChildren().clear();
                // The counter advances once per completed top-level section
                frameCounter++;
                // Example: with reportInterval 4 the counter reads 1, 2, 3, then 4, so a report
                // follows every fourth top-level section.
                if (frameCounter >= reportInterval) {
                    frameCounter = 0;

                    // Report data
                    Gdx.app.log("TDE", "---- Begin Profile Report ------");
                    for (Map.Entry<String, SectorStats> entry : sectorStats.entrySet()) {
                        // Sectors with fewer than 25 samples print a notice instead of an average.
                        if (entry.getValue().hasEnoughData()) {
                            // Nanoseconds divided by 1000 give microseconds, truncated: 2500 ns
                            // prints as 2.
                            Gdx.app.log("TDE", "\t Sector '" + entry.getKey() + "' averaged at " + entry.getValue().getAverage() / 1000L + " \u00b5s");
                        } else Gdx.app.log("TDE", "\t Sector '" + entry.getKey() + "' doesn't have enough valid data to report.");
                    } Gdx.app.log("TDE", "----- End Profile Report -------");
                }
            }
        }
    }

}
