/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.OleObjectLogic, which is not in this tree.
 * Plain: only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

import jet.report.ole.JetRptOLEObject;

public class OleObjectLogic {
    /** a new OLE object; the stand-in knows no control for the source, so it has no properties */
    public JetRptOLEObject createOLEObject(String src) { return new JetRptOLEObject(); }
}
