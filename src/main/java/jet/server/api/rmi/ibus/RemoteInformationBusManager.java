package jet.server.api.rmi.ibus;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Manages (creates) InformationBus objects.
 * 
 * @see RemoteInformationBus
 * 
 */
public interface RemoteInformationBusManager extends Remote {

	/**
	 * Returns a RemoteInformationBus instance.
	 * 
	 * @param busId
	 *            blank string indicates the common InformationBus service
	 * @return a RemoteInformationBus instance.
	 * @throws RemoteException
	 */
	RemoteInformationBus getInformationBus(String busId) throws RemoteException;

	
}
