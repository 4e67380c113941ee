package jet.server.intf.ria;

import jet.server.api.RptServerException;
import jet.server.api.ria.InteractiveReportTaskService;

/**
 * Server-side extension of InteractiveReportTaskService that adds registration of
 * InteractiveReportListener callbacks; both methods report success as a boolean and may also throw
 * RptServerException.
 */
public interface ExInteractiveReportTaskService extends InteractiveReportTaskService {

    /**
     * Add an <code>InteractiveReportListener</code>.
     * The <code>InteractiveReportListener</code> will receive a <code>ActionEvent</code> if
     * there is action occurs on the report.
     * @param listener The <code>InteractiveReportListener</code>
     * @return <code>true</code> if added successfully.
     * @throws RptServerException if error occurs
     * @see InteractiveReportListener
     * @see {@link ActionEvent}
     */
    public boolean addActionListener(InteractiveReportListener listener) throws RptServerException;

    /**
     * Remove an <code>InteractiveReportListener</code>.
     * @param listener
     * @return <code>true</code> if remove successfully.
     * @throws RptServerException if error occurs
     * @see InteractiveReportListener
     * @see InteractiveReportTaskService
     */
    public boolean removeActionListener(InteractiveReportListener listener) throws RptServerException;
}
