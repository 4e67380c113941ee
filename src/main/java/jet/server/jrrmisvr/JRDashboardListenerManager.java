package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.DashboardListenerInfo;
import jet.server.api.DashboardListenerManager;
import jet.server.api.rmi.RemoteDashboardListenerManager;

/**
 *
 * JRDashboardListenerManager implements DashboardListenerManager
 */
public class JRDashboardListenerManager implements DashboardListenerManager
{

    /**
     * Unlike the catalog wrapper, failures here are logged and reported as false or null, never
     * thrown.
     */
    private RemoteDashboardListenerManager remoteListenerManager = null;

    /**
     * Constructor with RemoteDashboardListenerManager
     * @param listener remote dashboard listener manager
     * @see RemoteDashboardListenerManager
     */
    public JRDashboardListenerManager( RemoteDashboardListenerManager listener )
    {
        remoteListenerManager = listener;
    }

    /**
     * Add a dashboard listener
     * @param arg0 dashboard listener definition
     * @return true if successfully, otherwise false
     */
    public boolean addDashboardListener( DashboardListenerInfo arg0 )
    {
        boolean result = false;
        try
        {
            // False covers both a refused add and a failed remote call.
            result = remoteListenerManager.addDashboardListener( arg0 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * Delete dashboard listeners
     * @param arg0 dashboard listeners name list
     * @return true if successfully, otherwise false
     */
    public boolean deleteDashboardListeners( List arg0 )
    {
        boolean result = false;
        try
        {
            // The list of names is sent as is; false on any transport failure.
            result = remoteListenerManager.deleteDashboardListeners( arg0 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * Find DashboardListenerInfo by name
     * @param arg0 dashboard listener name
     * @return dashboard listener definition
     */
    public DashboardListenerInfo getDashboardListenerByName( String arg0 )
    {
        DashboardListenerInfo result = null;
        try
        {
            // Null means either no listener with that name or a failed call.
            result = remoteListenerManager.getDashboardListenerByName( arg0 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * Find dashboard listener by target name
     * @param arg0 dashboard listener target name
     * @return dashboard listener definition
     */
    public DashboardListenerInfo getDashboardListenerByTarget( String arg0 )
    {

        DashboardListenerInfo result = null;
        try
        {
            result = remoteListenerManager.getDashboardListenerByTarget( arg0 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * Get all dashboard listeners
     * @return dashboard listeners
     */
    public Vector getDashboardListeners( )
    {
        // This empty default is returned only when the remote call throws; a null from the server
        // replaces it.
        Vector result = new Vector( );
        try
        {
            result =  remoteListenerManager.getDashboardListeners( );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * Set dashboard listeners enabled
     */
    public boolean setMultiEnabled( List arg0, boolean arg1 )
    {

        boolean result = false;
        try
        {
            // Enables or disables all listeners named in the list in one remote call; false on
            // failure.
            result = remoteListenerManager.setMultiEnabled( arg0, arg1 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * Update dashboard listener
     */
    public boolean updateDashboardListener( DashboardListenerInfo arg0 )
    {

        boolean result = false;
        try
        {
            // False after logging if the server cannot be reached.
            result = remoteListenerManager.updateDashboardListener( arg0 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }

        return result;
    }

    public List getDashboardListenerImplClassNames(String arg0)
    {

        List result = null;
        try
        {
            // Null on failure, unlike getDashboardListeners, which defaults to an empty vector.
            result = remoteListenerManager.getDashboardListenerImplClassNames( arg0 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

}
