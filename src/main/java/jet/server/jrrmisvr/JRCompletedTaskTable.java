package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCompletedTaskTable;

/**
 *
 * Completed Task table
 */
public class JRCompletedTaskTable implements CompletedTaskTable
{
    /**
     * All calls go through this stub; transport errors become RptServerException after logging.
     */
    private RemoteCompletedTaskTable remoteCompletedTaskTable = null;

    /**
     * Constructor with remote completed task table
     * @param remoteTaskTable remote completed task table
     */
    public JRCompletedTaskTable( RemoteCompletedTaskTable remoteTaskTable )
    {
        remoteCompletedTaskTable = remoteTaskTable;
    }

    /**
     * Get CompletedTaskRecord list by task id
     * @param arg0 task id
     * @return list of CompletedTaskRecord
     */
    public Vector getCompletedTaskRecordsByTaskID( String arg0 ) throws RptServerException
    {
        try
        {
            // Records are returned as the server built them, with no local wrapping.
            return remoteCompletedTaskTable.getCompletedTaskRecordsByTaskID( arg0 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
            throw new RptServerException( e );
        }
    }

    /**
     * Get CompletedTaskRecord list by report name and workflow name
     * @param arg0 report name
     * @param arg1 workflow name
     * @return list of CompletedTaskRecord
     */
    public Vector getCompletedTaskRecordsByReport( String arg0, String arg1 ) throws RptServerException
    {
        try
        {
            return remoteCompletedTaskTable.getCompletedTaskRecordsByReport( arg0, arg1 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
            throw new RptServerException( e );
        }
    }

    /**
     * Get CompletedTaskRecord list by user name
     * @param arg0 user name
     * @return list of CompletedTaskRecord
     */
    public Vector getCompletedTaskRecordsByUser( String arg0 ) throws RptServerException
    {
        try
        {
            return remoteCompletedTaskTable.getCompletedTaskRecordsByUser( arg0 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
            throw new RptServerException( e );
        }
    }

    /**
     * Get all completed task records
     * @return list of CompletedTaskRecord
     */
    public Enumeration getAllCompletedTaskRecords()  throws RptServerException
    {
        try
        {
            // A null vector from the server makes elements() throw NullPointerException, which is
            // not wrapped.
            return remoteCompletedTaskTable.getAllCompletedTaskRecords( ).elements( );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
            throw new RptServerException( e );
        }
    }

    /**
     * Get CompletedTaskRecord by task id
     * @param taskid task id
     * @return CompletedTaskRecord
     * @see CompletedTaskRecord
     */
    public CompletedTaskRecord getCompletedTaskRecord( String taskid )  throws RptServerException
    {
        // Never read; the method returns directly from the try block.
        CompletedTaskRecord  ctr = null;
        try
        {
           return remoteCompletedTaskTable.getCompletedTaskRecord( taskid );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
            throw new RptServerException( e );
        }
    }

    /**
     * Remove CompletedTaskRecord by task id
     * @param taskid task id
     * @return true if remove successfully, otherwise false
     */
    public boolean removeCompletedTaskRecord( String taskid )  throws RptServerException
    {
        try
        {
            // False reports the server's own answer; a transport failure throws instead.
            return remoteCompletedTaskTable.removeCompletedTaskRecord( taskid );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
            throw new RptServerException( e );
        }
    }

    /**
     * Remove all CompletedTaskRecords
     * @return true if remove successfully, otherwise false
     */
    public boolean removeAllCompletedTaskRecord( ) throws RptServerException
    {
        try
        {
            return remoteCompletedTaskTable.removeAllCompletedTaskRecord( );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
            throw new RptServerException( e );
        }
    }

    /**
     * Commit change
     */
    public void commit( )   throws RptServerException
    {
        try
        {
            // Changes made by the remove calls are only applied by the server when commit is
            // called.
            remoteCompletedTaskTable.commit( );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
            throw new RptServerException( e );
        }
    }

}
