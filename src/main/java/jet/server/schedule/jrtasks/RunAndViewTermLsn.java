/*
 * Reports a finished view-report task back to the task manager. terminated accepts either a
 * LaunchableObj wrapping a ViewRptTask or the bare task, and gets the task, plus the child's
 * message and error flag when wrapped. It reports the result by the result file's name, as success
 * or as a combined error message, and records failures in the monitor. For tasks outside the HTML
 * pipeline it also completes the on-demand entry before passing the task context on.
 */
package jet.server.schedule.jrtasks;

import java.io.File;

import jet.server.jrc.JRTaskManager;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.TerminationListener;

public class RunAndViewTermLsn implements TerminationListener {
    JRTaskManager taskManager = null;
    public RunAndViewTermLsn(JRTaskManager taskManager){
        this.taskManager = taskManager;
    }
    @Override
    public void terminated(Object obj) {
        ViewRptTask task = null;
        String childMsg = null;
        boolean childHasError = false;

        if (obj instanceof LaunchableObj) {
            LaunchableObj child = (LaunchableObj) obj;
            // The cast assumes the wrapped task is a ViewRptTask; any other task type throws
            // ClassCastException.
            task = (ViewRptTask) child.getTask();
            childMsg = child.getMessage();
            childHasError = child.hasError();
        } else if (obj instanceof ViewRptTask) {
            task = (ViewRptTask) obj;
        }
        
        if (task != null) {
            // Result type 1 selects the HTML result path; only the file name part is used below.
            String resultFile = task.getResultType() == 1 ? task.getHtmlResult() : task.getResult();
            if (!childHasError && !task.hasError()) {
                taskManager.completeRslt(new File(resultFile).getName(), new Boolean(true));
            } else {
                // The child message comes first and the task message is appended with no
                // separator, so "A" and "B" give "AB"; if only one is present it is used alone.
                String msg = childMsg;
                String taskMsg = task.getErrorMsg();
                if (msg == null) {
                    msg = taskMsg;
                } else if (taskMsg != null) {
                    msg += taskMsg;
                }
                // A missing message is reported as an empty string here, while the monitor gets
                // fallback text instead.
                taskManager.completeRslt(new File(resultFile).getName(), msg == null ? "" : msg);
                // add the failed task to the monitor
                String seqId = task.getSequenceID();
                taskManager.addFailedTaskToMonitor(seqId,task.getId(),
                    msg == null ? "Without any error information!" : msg);
            }

            if (!task.isHtmlPipeLine()) {
                String id = task.getOndemandID();
                //this is a ondemand task
                taskManager.completeOndemand(id);
                terminatedDelTemp(task);
            }
            taskManager.sendTaskContext(task);
            ViewRptTask sTask = null;
        }
    }
    
    public void terminatedDelTemp(ViewRptTask task){
        String tempFile = task.getResult();
    }
}
