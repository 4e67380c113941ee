/*
 * Exports a LargeReportManager over RMI on the server's fixed port and forwards each listing,
 * lookup, completion notice and removal to it, returning its results unchanged.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.api.rmi.RemoteLargeReportManager;

/**
 * LargeReportManager. Call this class to get information from large report manager.
 */ 
public class JRRemoteLargeReportManager extends UnicastRemoteObject implements RemoteLargeReportManager {

    
    /**
     * The manager every call forwards to; set once by the constructor.
     */
    private LargeReportManager largeReportManager = null;
    
    /**
     * Constructor with parameter LargeReportManager instance.
     * @param largerepManager The LargeReportManager instance.
     */
    public JRRemoteLargeReportManager(final LargeReportManager largerepManager) throws RemoteException {
        // Port from the fixed RMI port setting via CSUtil.parseInt, with 0 as the second argument;
        // port 0 lets RMI pick one.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.largeReportManager = largerepManager;
    }
    
    public Vector getLargeReports(final String user) throws RemoteException {
        return largeReportManager.getLargeReports(user);
    }
    
    public LargeReportRecord getLargeReportRecord(final String id) throws RemoteException {
        return largeReportManager.getLargeReportRecord(id);
    }
    
    public LargeReportRecord notifyCompleted(final String id) throws RemoteException {
        return largeReportManager.notifyCompleted(id);
    }
    
    /**
     * deleteJrp is passed through untouched; what it changes is decided by the wrapped manager.
     */
    public void removeLargeReport(final String id, final boolean deleteJrp) throws RemoteException {
        largeReportManager.removeLargeReport(id, deleteJrp);
    }
    
    public String getErrorMessage(final String id) throws RemoteException{
        return largeReportManager.getErrorMessage(id);
    }

}
