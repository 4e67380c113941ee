/*
 * Stand-in for the report engine's class jet.rptservice.api.RptSetInfoFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class RptSetInfoFactory {

    public static jet.rptservice.api.RptSetDirectInfo createRptSetDirectInfo(java.lang.Object a0) throws jet.rptservice.api.exception.JRScheduleException {
        return null;
    }

    public static jet.rptservice.api.RptSetFullInfo createRptSetFullInfo(java.lang.Object a0, java.lang.Object a1) {
        return new jet.rptservice.api.RptSetFullInfo();
    }
}
