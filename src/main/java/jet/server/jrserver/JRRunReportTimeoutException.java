/*
 * Timeout exception that carries the thread running the report and its task, both stored exactly
 * as passed, so a handler can reach them.
 */
package jet.server.jrserver;

import jet.cs.TaskIntf;
import jet.server.api.RunReportTimeoutException;

public class JRRunReportTimeoutException extends RunReportTimeoutException {

    private Thread rptThread = null;
    private TaskIntf task = null;

    public JRRunReportTimeoutException(String msg, Thread reportThread, TaskIntf task){
        super(msg);
        this.rptThread = reportThread;
        this.task = task;
    }

    public Thread getRptThread(){
        return this.rptThread;
    }

    public TaskIntf getTask(){
        return this.task;
    }

}
