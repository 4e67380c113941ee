/*
 * Publishes a DashboardListenerManager to RMI clients by exporting the wrapper on the server's
 * fixed RMI port. Each add, delete, lookup, enable and update call goes to the wrapped manager
 * with its arguments and result unchanged. No exception translation happens here, and each method
 * declares only RemoteException.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.DashboardListenerInfo;
import jet.server.api.DashboardListenerManager;
import jet.server.api.rmi.RemoteDashboardListenerManager;

/**
 * DashboardListenerManager. Call this class to get information from dashboard listener manager.
 */ 
public class JRRemoteDashboardListenerManager extends UnicastRemoteObject implements RemoteDashboardListenerManager {

    /**
     * The manager every call forwards to; set once by the constructor.
     */
    private DashboardListenerManager dashboardListenerManager = null;
    
    /**
     * Constructor with parameter DashboardListenerManager instance.
     * @param dashtable The DashboardListenerManager instance.
     */
    public JRRemoteDashboardListenerManager(final DashboardListenerManager dashtable) throws RemoteException {
        // Exports on the fixed RMI port setting parsed by CSUtil.parseInt with 0 as its second
        // argument; a port of 0 makes RMI choose an anonymous port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.dashboardListenerManager = dashtable;
    }
    
    public boolean addDashboardListener(final DashboardListenerInfo info) throws RemoteException{
        return dashboardListenerManager.addDashboardListener(info);
    }
    
    public boolean deleteDashboardListeners(final List lsTarget) throws RemoteException{
        return dashboardListenerManager.deleteDashboardListeners(lsTarget);
    }
    
    public DashboardListenerInfo getDashboardListenerByName(final String name) throws RemoteException{
        return dashboardListenerManager.getDashboardListenerByName(name);
    }
    
    public DashboardListenerInfo getDashboardListenerByTarget(final String targetUri) throws RemoteException{
        return dashboardListenerManager.getDashboardListenerByTarget(targetUri);
    }
    
    public Vector getDashboardListeners() throws RemoteException{
        return dashboardListenerManager.getDashboardListeners();
    }
    
    /**
     * Passes the list of names together with one status flag for the whole call.
     */
    public boolean setMultiEnabled(final List name, final boolean status) throws RemoteException{
        return dashboardListenerManager.setMultiEnabled(name,status);  
    }
    
    public boolean updateDashboardListener(final DashboardListenerInfo info) throws RemoteException{
        return dashboardListenerManager.updateDashboardListener(info);
    }

    /**
     * Only the data source name is passed on, and the wrapped manager's list is returned as is.
     */
    public List getDashboardListenerImplClassNames(String dataSourceName)
            throws RemoteException {
        return this.dashboardListenerManager.getDashboardListenerImplClassNames(dataSourceName);
    }
}
