/*
 * Stand-in for the report engine's class jet.universe.JetUFormula, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import jet.formula.JetRptFormula;

public class JetUFormula extends JetUResourceEntity {
    public JetRptFormula createNewJetRptFmlInstance() { return null; }
    public String getResourceNameInUpperCase() { return null; }
}
