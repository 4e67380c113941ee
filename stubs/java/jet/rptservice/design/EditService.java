/*
 * Stand-in for the report engine's edit service of an action executor, which is not in this tree.
 * Plain: no detail report is built here, so linking to detail hands back no objects.
 */
package jet.rptservice.design;

import java.util.Vector;

public class EditService {

    public Vector linkToDetail(jet.reportLogic.service.ActionManagerForService am, jet.reportset.JetRptReport report,
            jet.controls.JetObject dc, jet.rptservice.api.infocenter.IReportViewCenter center, int[] groupIndexes,
            jet.connect.DbValue[] values) {
        return new Vector();
    }
}
