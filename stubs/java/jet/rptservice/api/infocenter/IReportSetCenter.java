/*
 * Stand-in for the report engine's interface jet.rptservice.api.infocenter.IReportSetCenter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.infocenter;

public interface IReportSetCenter {

    default jet.reportset.JetRptReportSet getRptSet() {
        return null;
    }
}
