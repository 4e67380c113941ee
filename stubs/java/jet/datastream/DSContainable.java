/*
 * Stand-in for the report engine's interface jet.datastream.DSContainable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.util.Vector;

public interface DSContainable {
    Vector getChildren();
}
