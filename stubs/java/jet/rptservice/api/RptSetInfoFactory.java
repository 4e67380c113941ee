/*
 * Stand-in for the report engine's class jet.rptservice.api.RptSetInfoFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class RptSetInfoFactory {

    /** the information of the report set that attributes a0 hold (its principal) */
    public static jet.rptservice.api.RptSetDirectInfo createRptSetDirectInfo(java.lang.Object a0) throws jet.rptservice.api.exception.JRScheduleException {
        jet.rptservice.api.RptSetDirectInfo info = new jet.rptservice.api.RptSetDirectInfo();
        info.keep("RptSetAttributes", a0);
        info.keep("ReportSet", ((jet.rptservice.pub.PrincipalAttributes) a0).getPrincipal());
        return info;
    }

    /** the full info of the report set whose direct info a0 is (a1: its catalog) */
    public static jet.rptservice.api.RptSetFullInfo createRptSetFullInfo(java.lang.Object a0, java.lang.Object a1) {
        jet.rptservice.api.RptSetFullInfo info = new jet.rptservice.api.RptSetFullInfo();
        info.keep("RptSetDirectInfo", a0);
        return info;
    }
}
