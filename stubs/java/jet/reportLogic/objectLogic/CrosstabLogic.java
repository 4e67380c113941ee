/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.CrosstabLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.universe.JetUUniverse;

public class CrosstabLogic {
    public List getAvailableRscListForLink(JetUUniverse universe, JetRptField field, boolean all) { return new java.util.ArrayList(); }
    /** blank when it has no objects in it */
    public boolean isBlankStructureCrosstab(JetRptCTCrossTab crosstab) { return crosstab.getChildren().isEmpty(); }
}
