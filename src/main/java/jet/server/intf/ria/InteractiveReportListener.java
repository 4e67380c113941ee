package jet.server.intf.ria;

import jet.server.api.exception.ActionEventException;
import jet.server.api.ria.ActionEvent;

/**
 * The interactive report listener.
 * If any action is performed if the report is got and it is
 * registered with <code>InteractiveReportTaskService</code>,
 * the actionPerformed method will be called.
 */
public interface InteractiveReportListener {
    /**
     * if any action is performed on the report and it has been
     * registered with <code>InteractiveReportTaskService</code>.
     * This method will be called.
     * @param actions The actions that will be run.
     * @throws ActionEventException
     */
    void actionPerformed(ActionEvent ... actions) throws ActionEventException;

}
