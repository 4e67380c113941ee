/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.GMapLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing.
 */
package jet.reportLogic.objectLogic;

import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;

public class GMapLogic {
    public GMapInfo getGMapInfo(JetRptGMap map) { return null; }
}
