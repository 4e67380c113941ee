/*
 * Exposes a result's report-sheet infos as a raw Vector, fetched through a call that may throw
 * RptServerException.
 */
package jet.server.api;

import java.util.Vector;

public interface RstResultInfo {
    public Vector getReportSheetInfos() throws RptServerException;
}
