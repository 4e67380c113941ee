/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.ReportSetLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class ReportSetLogic {
    public List getSortParameterDescs(JetUUniverse universe, JetRptReportSet reportSet, List reportNames, boolean all, Object parameters) { return new java.util.ArrayList(); }
}
