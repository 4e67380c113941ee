/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.MapLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing.
 */
package jet.reportLogic.objectLogic;

import jet.report.JetRptMap;
import jet.universe.JetUUniverse;

public class MapLogic {
    public boolean canGoToDetail(JetUUniverse universe, JetRptMap map) { return false; }
}
