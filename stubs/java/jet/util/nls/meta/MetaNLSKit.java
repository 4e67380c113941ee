/*
 * Stand-in for the report engine's class jet.util.nls.meta.MetaNLSKit, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls.meta;

import java.util.List;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

public class MetaNLSKit {
    public static final String KEYWORD_ADDAGG = "KEYWORD_ADDAGG";
    public static final String KEYWORD_ADDFORMULA = "KEYWORD_ADDFORMULA";
    public static final String KEYWORD_AGGS = "KEYWORD_AGGS";
    public static final String KEYWORD_DR = "KEYWORD_DR";
    public static final String KEYWORD_FORMULAS = "KEYWORD_FORMULAS";

    public static String getMetaDataNLS(String a0, INLSMap a1) { return null; }
    public static String getMetaDataNLS(String a0, NLSApplyParam a1) { return null; }
    public static List getMetaNLSKeys(JetRptReportSet a0, JetUUniverse a1, boolean a2) { return null; }
    public static List getMetaNLSKeys(jet.lc.impl.JetLCObject a0, JetUUniverse a1) { return null; }
    public static boolean isEmptyMetaDataNLS(NLSApplyParam a0) { return false; }
}
