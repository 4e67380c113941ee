/*
 * Plain value holder for one completed task run: the constructor stores every argument into
 * package-private fields that are read directly by other classes in the package.
 */
package jet.server.jrc;

import java.util.Date;
import java.util.Hashtable;

class SimpleCompletedRecord
{

    String taskId;
    String cat;
    String rpt;
    String paramName;
    String rst;
    Date compTime;
    String tName;
    String engmsg;
    int launchType;
    String recordId;
    int verId;
    String taskName;
    String err;
    long succInfo[];
    boolean isSuccess;
    String submitter;
    boolean missed;
    String trigger;
    String logic;
    Hashtable publishRecords;
    String rptNames;

    /**
     * Arguments are stored by reference with no checks, so the succInfo array and publishRecords
     * table are shared with the caller; name fills paramName, laucnhType fills launchType and
     * engMsg fills engmsg.
     */
    public SimpleCompletedRecord(String taskId, String cat, String rpt, String name, String rst, Date compTime, String submitter, boolean isSuccess, long succInfo[], String err, String taskName, 
            int verId, String recordId, int laucnhType, String engMsg, String tName, boolean missed, String trigger, 
            String logic, Hashtable publishRecords, String rptNames)
    {
        this.taskId = taskId;
        this.cat = cat;
        this.rpt = rpt;
        paramName = name;
        this.rst = rst;
        this.compTime = compTime;
        this.submitter = submitter;
        this.isSuccess = isSuccess;
        this.succInfo = succInfo;
        this.err = err;
        this.taskName = taskName;
        this.verId = verId;
        this.recordId = recordId;
        launchType = laucnhType;
        engmsg = engMsg;
        this.tName = tName;
        this.missed = missed;
        this.trigger = trigger;
        this.logic = logic;
        this.publishRecords = publishRecords;
        this.rptNames = rptNames;
    }
}
