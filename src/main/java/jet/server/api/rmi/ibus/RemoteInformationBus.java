package jet.server.api.rmi.ibus;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface to access the InformationBus.
 * 
 * Rather than defining a well-defined InformationBus interface,it defines the container of information.
 * To fully use Information bus ,set it with information.
 * 
 * @see RemoteInformationBusManager
 * @see RemoteInformationContainer
 * 
 */
public interface RemoteInformationBus extends Remote {

	/**
	 * Retrieve the global level of information repository container.
	 * 
	 * @return a RemoteInformationContainer object.
	 * 
	 * @throws RemoteException
	 */
	RemoteInformationContainer getGlobalInformationContainer() throws RemoteException;

	/**
	 * Retrieve the organization level of information repository container.
	 * 
	 * 
	 * @return a RemoteInformationContainer object.
	 * @throws RemoteException
	 * @see RemoteInformationBus#getOrganizationInformationContainer(String)
	 */
	RemoteInformationContainer getOrganizationInformationContainer() throws RemoteException;

	/**
	 * Retrieve the organization level of information repository container with specified organization id.
	 * 
	 * @param organizationId
	 *            the organization id whose information repository is retrieved.
	 * @return a RemoteInformationContainer object.
	 * 
	 * @throws RemoteException
	 * @see RemoteInformationBus#getOrganizationInformationContainer()
	 */

	RemoteInformationContainer getOrganizationInformationContainer(String organizationId)
			throws UnsupportedOperationException, RemoteException;

	/**
	 * Retrieve the user level of information repository container.
	 * 
	 * @return a RemoteInformationContainer object.
	 * @throws RemoteException
	 * @see RemoteInformationBus#getUserInformationContainer(String)
	 */
	RemoteInformationContainer getUserInformationContainer() throws RemoteException;

	/**
	 * Retrieve the user level of information repository container with specified user id.
	 * 
	 * @param userId
	 *            the user id whose information repository is retrieved.
	 * @return a RemoteInformationContainer object.
	 * 
	 * @throws RemoteException
	 * @see RemoteInformationBus#getUserInformationContainer()
	 */

	RemoteInformationContainer getUserInformationContainer(String userId) throws UnsupportedOperationException,
			RemoteException;



	
}
