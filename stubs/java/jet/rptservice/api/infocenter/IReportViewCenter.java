/*
 * Stand-in for the report engine's interface jet.rptservice.api.infocenter.IReportViewCenter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.infocenter;

public interface IReportViewCenter {

    default void generateInitialView() {
    }

    default java.lang.Object getInitialView() {
        return null;
    }

    default jet.reportset.JetRptReport getOriReportView() {
        return null;
    }

    default String getRptName() {
        return null;
    }

    default String getViewName() {
        return null;
    }
}
