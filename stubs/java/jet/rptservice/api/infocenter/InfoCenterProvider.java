/*
 * Stand-in for the report engine's interface jet.rptservice.api.infocenter.InfoCenterProvider, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.infocenter;

public interface InfoCenterProvider {

    default jet.rptservice.api.infocenter.IReportSetCenter getRptSetCenter() {
        return null;
    }
}
