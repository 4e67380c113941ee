/*
 * Lets remote clients add, delete and edit resource nodes by exporting this object over RMI and
 * forwarding each call to a local ResourceAdminService. Property tables are passed through
 * unchanged, and the service's realm, MIME type, resource and info exceptions are returned to the
 * caller.
 */
package jet.server.jrserver.rmi.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAdminService;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.admin.RemoteResourceAdminService;

public class JRRemoteResourceAdminService extends UnicastRemoteObject implements RemoteResourceAdminService
{
	private static final long serialVersionUID = 44663750691451897L;
	/**
	 * Wrapped service; assigned only in the constructor.
	 */
	private ResourceAdminService service;

	public JRRemoteResourceAdminService(ResourceAdminService service) throws RemoteException
	{
		// The export port is the fixed RMI port setting as parsed by CSUtil.parseInt; if that
		// gives 0, RMI chooses the port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.service = service;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAdminService#addNode(java.lang.
	 * String, java.lang.String, byte, java.util.Hashtable)
	 */
	public String addNode(String domain, String desc, byte type, Hashtable destProperty) throws NoSuchRealmException, UnknownMIMEType,
			UnknownResource, ResourceAdminServiceException, ResourceInfoException
	{

		// The String result from the service is returned as is; the type byte and property table
		// reach the service as RMI copies.
		return service.addNode(domain, desc, type, destProperty);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAdminService#deleteNode(java.lang
	 * .String, java.lang.String)
	 */
	public void deleteNode(String domain, String desc) throws NoSuchRealmException, UnknownMIMEType, UnknownResource,
			ResourceAdminServiceException, ResourceInfoException
	{
		service.deleteNode(domain, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAdminService#editNode(java.lang
	 * .String, java.lang.String, java.util.Hashtable)
	 */
	public void editNode(String domain, String desc, Hashtable sourceProperty) throws NoSuchRealmException, IOException, UnknownResource,
			UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException
	{
		// editNode is the only method here that can also pass on an IOException from the service.
		service.editNode(domain, desc, sourceProperty);
	}

}
