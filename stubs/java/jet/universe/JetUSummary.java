/*
 * Stand-in for the report engine's class jet.universe.JetUSummary, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.util.List;

public class JetUSummary extends JetUResourceEntity {
    public List fldName;
    public List function;
    public List groupbyFld;
}
