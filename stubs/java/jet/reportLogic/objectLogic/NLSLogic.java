/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.NLSLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing.
 */
package jet.reportLogic.objectLogic;

import java.util.Locale;
import jet.lc.impl.JetLCObject;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class NLSLogic {
    public Object abstractNLSBundle(JetUUniverse universe, JetRptReportSet report, Locale locale) { return null; }
    public Object abstractNLSBundle(JetLCObject object, Locale locale) { return null; }
}
