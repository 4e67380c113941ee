/*
 * Holds one large report's registration data, the task and thread that run it, and its completion
 * stamp. The registration time is taken when the object is built. compTime stays -1 until
 * notifyCompleted or setErrorMessage records the finish, and isCompleted and getTimeElapse both
 * read that sentinel.
 */
package jet.server.jrserver;

import java.util.Properties;

import jet.cs.TaskIntf;
import jet.server.api.LargeReportRecord;

public class JRLargeReportRecord implements LargeReportRecord {

    long regTime = System.currentTimeMillis();
    String owner = null;
    String result = null;
    String report = null;
    String catalog = null;
    Properties params = null;
    String query = null;
    /**
     * -1 means not finished; any other value is the completion time in milliseconds.
     */
    long compTime = -1;
    String errorMessage = null;
    /**
     * Transient fields are left out of Java serialization, so a deserialized copy has a null task
     * and a null thread.
     */
    private transient TaskIntf task = null;//not serialized
    private transient Thread rptThread = null;//not serialized

    public JRLargeReportRecord(String owner, String catalog, String report, String result, Properties params,
                               String query, Thread rptThread, TaskIntf task) {
        this.owner = owner;
        this.catalog = catalog;
        this.report = report;
        this.result = result;
        this.params = params;
        this.query = query;
        this.task = task;
        this.rptThread = rptThread;
    }

    /**
     * Recording an error counts as finishing, so the completion time is stamped too; a later
     * notifyCompleted moves the stamp forward.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        notifyCompleted();
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public TaskIntf getTask() {
        return task;
    }

    public Thread getRptThread() {
        return rptThread;
    }

    public void notifyCompleted() {
        compTime = System.currentTimeMillis();
    }

    public long getStartedTime() {
        return regTime;
    }

    public String toString() {
        return super.toString() + "[" + this.owner + ":" + this.catalog + ":" + this.report + ":" + this.result
                + ":" + this.params + ":" + this.query + ":" + this.regTime + ":" + this.compTime + "]";
    }

    public String getUserID() {
        return this.owner;
    }

    public String getResult() {
        return this.result;
    }

    public String getCatalog() {
        return this.catalog;
    }

    public String getReportName() {
        return this.report;
    }

    public Properties getParameters() {
        return this.params;
    }

    public String getQuery() {
        return this.query;
    }

    public boolean isCompleted() {
        return compTime != -1;
    }

    public long getCompletedTime() {
        return this.compTime;
    }

    public long getTimeElapse() {
        // Finished: with regTime 1000 and compTime 4000 the result is 3000. Unfinished: at a
        // current time of 6000 it is 5000 and keeps growing.
        return (this.compTime == -1 ? System.currentTimeMillis() : this.compTime) - this.regTime;
    }
}
