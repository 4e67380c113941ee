/*
 * Stand-in for the report engine's interface jet.controls.JetContainable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.Vector;

public interface JetContainable {
    Vector getChildren();
}
