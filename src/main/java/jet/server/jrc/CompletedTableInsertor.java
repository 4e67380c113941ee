/*
 * Adapts CompletedTable to an ActiveQueue callback. Each object the queue hands to method() is
 * unpacked as a SimpleCompletedRecord, and its fields are written as one completed-task row.
 */
package jet.server.jrc;

import jet.server.db.CompletedTable;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

public class CompletedTableInsertor implements ActiveQueue.CallBack
{
    CompletedTable table = null;
    ActiveQueue      queue = null;
    
    
    /**
     * The table is fixed at construction; method() dereferences it on every call, so it must not
     * be null.
     */
    public CompletedTableInsertor(CompletedTable t )
    {
        table = t;
    }
    
    public void setActiveQueue( ActiveQueue q )
    {
        queue = q;
    }

    /**
     * The cast sits outside the try, so the queued object must be a SimpleCompletedRecord.
     */
    public void method(Object o)
    {
        SimpleCompletedRecord record = (SimpleCompletedRecord)o;
        try
        {
            table.addRecord( record.taskId, record.cat, record.rpt, record.paramName, record.rst,
                             record.compTime, record.submitter, record.isSuccess, record.succInfo,
                             record.err, record.taskName, record.verId, record.recordId,
                             record.launchType, record.engmsg, record.tName, 
                             record.missed, record.trigger, record.logic, record.publishRecords, record.rptNames );
        }
        catch ( Exception e )
        {
            // A failed insert is logged and swallowed, so one bad record does not stop the queue
            // from delivering later ones.
            ServiceLogger.logError(e);
        }
    }

}
