/*
 * Stand-in for the report engine's class jet.universe.JetUSummary, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import jet.controls.JetString;

public class JetUSummary extends JetUResourceEntity {
    public JetString fldName;
    public JetString function;
    public JetString groupbyFld;
}
