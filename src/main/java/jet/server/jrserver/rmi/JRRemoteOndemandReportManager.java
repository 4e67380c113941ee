/*
 * Exports an OndemandReportManager over RMI on the server's fixed port and forwards each listing,
 * lookup, status change and removal to it with arguments and results unchanged. The three
 * removeOndemandReport overloads differ only in what identifies the report and whether deleteJrp
 * is given.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.api.rmi.RemoteOndemandReportManager;

public class JRRemoteOndemandReportManager extends UnicastRemoteObject implements RemoteOndemandReportManager
{
	
	/**
	 * The manager every call forwards to; set once by the constructor.
	 */
	private OndemandReportManager ondemandReportManager = null;

    public JRRemoteOndemandReportManager(final OndemandReportManager manager) throws RemoteException{
       	// Port from the fixed RMI port setting via CSUtil.parseInt, with 0 as the second argument;
       	// port 0 lets RMI choose.
       	super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.ondemandReportManager = manager;
    }
    
    public Vector getOndemandReports(final String user) throws RemoteException {
        return ondemandReportManager.getOndemandReports(user);
    }
    
    public OndemandReportRecord getOndemandReportRecord(final String id) throws RemoteException {
        return ondemandReportManager.getOndemandReportRecord(id);
    }
    
    public OndemandReportRecord notifyOndemandCompleted(final String id) throws RemoteException {
        return ondemandReportManager.notifyOndemandCompleted(id);
    }
    
    public void removeOndemandReport(final String id, final boolean deleteJrp) throws RemoteException {
        ondemandReportManager.removeOndemandReport(id, deleteJrp);
    }
    
    public void removeOndemandReport(final String id) throws RemoteException {
        ondemandReportManager.removeOndemandReport(id);
    }
    
    /**
     * Declares no checked exception, unlike its neighbours, so the wrapped call can raise only
     * unchecked exceptions here.
     */
    public void removeAllOndemandReport(final String id) {
        ondemandReportManager.removeAllOndemandReport(id);
    }
    
    public void clearUserOndemandList(final String id, final boolean deleteJrp) throws RemoteException {
        ondemandReportManager.clearUserOndemandList(id, deleteJrp);
    }
    
    public String getOndemandID(final String realPath, final String user)throws RemoteException {
        return ondemandReportManager.getOndemandID(realPath, user);
    }
    
    /**
     * This overload names the report by task name and user name rather than by id.
     */
    public void removeOndemandReport(final String taskName, final String userName, final boolean deleteJrp) throws RemoteException{
        ondemandReportManager.removeOndemandReport(taskName, userName, deleteJrp);
    }
    
    /**
     * The status string is passed without any check, and the record the manager returns is handed
     * back.
     */
    public OndemandReportRecord changeStatus(final String taskName,final String status)	throws RemoteException{
    	return ondemandReportManager.changeStatus(taskName, status); 
    }
}
