/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.ViewLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing.
 */
package jet.reportLogic.objectLogic;

import jet.report.JetRptObject;

public class ViewLogic {
    public String getCSSFileName(JetRptObject object) { return null; }
}
