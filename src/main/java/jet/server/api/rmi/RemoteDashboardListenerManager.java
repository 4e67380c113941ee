package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.DashboardListenerInfo;

/**
 * Remote store of dashboard listeners. A listener can be looked up by its name or by its target
 * folder, and the two lookups return null when nothing matches.
 */
public interface  RemoteDashboardListenerManager extends Remote
{
	/**
	 * Add a new dashboard listener to the repository
	 * 
	 * @param listenerInfo
	 * @return true if successfully
	 */
	public boolean addDashboardListener( DashboardListenerInfo listenerInfo )
		throws RemoteException;
		
	/**
	 * Update an existing dashboard listener with the supplied information
	 * 
	 * @param newListenerInfo
	 * @return true if successfully
	 */
	public boolean updateDashboardListener( DashboardListenerInfo newListenerInfo )
		throws RemoteException;
	
	/**
	 * Get a dashboard listener by the target folder.
	 * 
	 * @param target
	 * @return the DashboardListenerInfo object if it finds a dispatcher; null otherwise
	 */	
	public DashboardListenerInfo getDashboardListenerByTarget( String target )
		throws RemoteException;

	/**
	 * Get a dashboard listener by the name.
	 * 
	 * @param name
	 * @return the DashboardListenerInfo object if it finds a dispatcher; otherwise null.
	 */		
	public DashboardListenerInfo getDashboardListenerByName( String name )
		throws RemoteException;	

	/**
	 * Get all dashboard listener.
	 * 
	 * @return the vector of DashboardListenerInfo
	 */			
	public Vector<DashboardListenerInfo> getDashboardListeners( )
		throws RemoteException;

	/**
	 * Updates the enable status of the specified the dashboard listener.
	 * 
	 * @param listenerNames the names of dashboard listeners to be updated
	 * @param isEnable	indicator whether to enable or disable
	 * @return indictor whether these dashboard listener exist
	 */
	public boolean setMultiEnabled( List<String> listenerNames, boolean isEnable )
		throws RemoteException;
		
	/**
	 * Deletes the specified dashboard listeners.
	 * 
	 * @param listenerNames the names of dashboard listeners to be deleted
	 * @return indicator whether successfully to delete the dashboards
	 */
	public boolean deleteDashboardListeners( List<String> listenerNames )
		throws RemoteException;
		
	/**
	 * Return the module names of the specified listener type. 
	 * 
	 * @param listenerType the type of listener to be searched			
	 * @return the module names of the specified listener
	 */
	public List<String> getDashboardListenerImplClassNames( String listenerType )
		throws RemoteException;
}
