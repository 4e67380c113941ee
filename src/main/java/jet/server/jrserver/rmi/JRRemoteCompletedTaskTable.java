/*
 * Makes a CompletedTaskTable reachable over RMI by exporting a wrapper on the server's fixed RMI
 * port and forwarding each lookup, removal and commit to the wrapped table. Checked
 * RptServerException passes through unchanged. Only the full listing does any work of its own: it
 * turns the table's Enumeration into a Vector.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCompletedTaskTable;

/**
 * CompletedTaskTable. Call this class to get information from completed task table.
 */ 
public class JRRemoteCompletedTaskTable extends UnicastRemoteObject implements RemoteCompletedTaskTable {

    /**
     * The table all calls forward to; set once by the constructor.
     */
    private CompletedTaskTable completedTaskTable = null;
    
    /**
     * Constructor with parameter CompletedTaskTable instance.
     * @param compTable The CompletedTaskTable instance.
     */
    public JRRemoteCompletedTaskTable(final CompletedTaskTable compTable) throws RemoteException {
        // Same port choice as the other wrappers: the fixed RMI port setting read via
        // CSUtil.parseInt, with 0 as the second argument, and port 0 lets RMI pick one.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.completedTaskTable = compTable;
    }
    
    public Vector getCompletedTaskRecordsByTaskID(final String taskID) throws RemoteException, RptServerException {
		    return completedTaskTable.getCompletedTaskRecordsByTaskID(taskID);
    }

	  public Vector getCompletedTaskRecordsByReport(final String user, final String report) throws RemoteException, RptServerException {
		    return completedTaskTable.getCompletedTaskRecordsByReport(user, report);
    }
	
    public Vector getCompletedTaskRecordsByUser(final String user) throws RemoteException, RptServerException {
		    return completedTaskTable.getCompletedTaskRecordsByUser(user);
    }

	  public Vector getAllCompletedTaskRecords() throws RemoteException, RptServerException {
        final Vector vec = new Vector();
        // The Enumeration is drained into a fresh Vector in the order it yields elements, so an
        // empty table gives an empty Vector rather than null.
        final Enumeration enumElems = completedTaskTable.getAllCompletedTaskRecords();
        while (enumElems.hasMoreElements()) {
            vec.addElement(enumElems.nextElement());
        }
        return vec;
    }

	  public CompletedTaskRecord getCompletedTaskRecord(final String taskID) throws RemoteException, RptServerException {
		    return completedTaskTable.getCompletedTaskRecord(taskID);
    }
	
	public boolean removeCompletedTaskRecord(final String taskID) throws RemoteException, RptServerException {
		  return completedTaskTable.removeCompletedTaskRecord(taskID);
	}

  public boolean removeAllCompletedTaskRecord() throws RemoteException, RptServerException{
		  return completedTaskTable.removeAllCompletedTaskRecord();
	}
	
	/**
	 * Forwarded as is; this wrapper buffers nothing itself, so any state commit acts on is held by
	 * the wrapped table.
	 */
	public void commit() throws RemoteException, RptServerException{
		  completedTaskTable.commit();
	}

}
