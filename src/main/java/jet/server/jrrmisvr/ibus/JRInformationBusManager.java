/*
 * Adapts a RemoteInformationBusManager: getInformationBus fetches the named remote bus and wraps
 * it in a JRInformationBus. On a RemoteException it logs the error and returns null.
 */
package jet.server.jrrmisvr.ibus;

import com.mirevo.ibus.InformationBus;
import com.mirevo.ibus.InformationBusManager;

import java.rmi.RemoteException;

import jet.server.api.rmi.ibus.RemoteInformationBusManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRInformationBusManager implements InformationBusManager {
	private RemoteInformationBusManager remote = null;
	
	public JRInformationBusManager( RemoteInformationBusManager remote){
		this.remote = remote;
	}
	public InformationBus getInformationBus(String name) {
		try {
			return new JRInformationBus(remote.getInformationBus(name));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

}
