/*
 * Offers remote lookup of dynamic connections, filtered by application name, owner id, an int type
 * and a uri. Lookups either return the full array of available connections or one connection
 * chosen by entity name. Each of the two lookups has four overloads: the base form, one adding a
 * uri user string, one adding a DynamicConnection argument, and one adding both in that order.
 * Errors come back as RptServerException, and transport failures come back as RemoteException.
 */
package jet.server.api.rmi.dynamiccon;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.RptServerException;
import jet.server.api.dynamiccon.DynamicConnection;

public interface RemoteDynamicConnectionService extends Remote {

	/**
	 * This is the base array lookup; the three overloads after it add uriUser, a
	 * DynamicConnection, or both after the uri.
	 */
	DynamicConnection[] getAvailableDynamicConnections(String applicationName, String ownerId, int type, String uri
			)throws RptServerException, RemoteException;
	
	DynamicConnection[] getAvailableDynamicConnections(String applicationName, String ownerId, int type,String uri,
			 String uriUser
			)throws RptServerException, RemoteException;
	DynamicConnection[] getAvailableDynamicConnections(String applicationName, String ownerId, int type,String uri,
			DynamicConnection dynamicCon
			)throws RptServerException, RemoteException;
	DynamicConnection[] getAvailableDynamicConnections(String applicationName, String ownerId, int type,String uri,
			String uriUser,DynamicConnection dynamicCon
			)throws RptServerException, RemoteException;
	
	/**
	 * These are the single-connection counterparts of the array lookups: entityName follows the
	 * uri, and the same optional uriUser and DynamicConnection arguments follow it.
	 */
	DynamicConnection getDynamicConnection(String applicationName, String ownerId, int type, String uri, 
			String entityName)
			throws RptServerException, RemoteException;
	DynamicConnection getDynamicConnection(String applicationName, String ownerId, int type, String uri, 
			String entityName , String uriUser)
			throws RptServerException, RemoteException;
	
	DynamicConnection getDynamicConnection(String applicationName, String ownerId, int type, String uri, 
			String entityName , DynamicConnection dynamicCon)
			throws RptServerException, RemoteException;

	DynamicConnection getDynamicConnection(String applicationName, String ownerId, int type, String uri, 
			String entityName , String uriUser ,DynamicConnection dynamicCon)
			throws RptServerException, RemoteException;
}
