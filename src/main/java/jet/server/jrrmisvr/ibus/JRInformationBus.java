/*
 * Adapts a RemoteInformationBus to the InformationBus interface, wrapping each container it
 * returns in a JRInformationContainer so callers receive local objects. When a RemoteException
 * occurs, the error is logged and the method returns null instead of a container.
 */
package jet.server.jrrmisvr.ibus;

import com.mirevo.ibus.InformationBus;
import com.mirevo.ibus.InformationContainer;

import java.rmi.RemoteException;

import jet.server.api.rmi.ibus.RemoteInformationBus;
import jet.server.jrrmisvr.ServiceLogger;

public class JRInformationBus implements InformationBus{
	private RemoteInformationBus remote = null;
	
	public JRInformationBus(RemoteInformationBus remote){
		this.remote = remote;
	}
	public InformationContainer getGlobalInformationContainer() {
		
		// The wrapper is built only after the remote call returns, so a failed call yields null
		// rather than a wrapper. Only RemoteException is caught, so a runtime exception from the
		// remote side, such as the UnsupportedOperationException declared on the named lookups,
		// passes through unchanged.
		try {
			return new JRInformationContainer(remote.getGlobalInformationContainer());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		return null;
	}

	public InformationContainer getOrganizationInformationContainer() {
		try {
			return new JRInformationContainer(remote.getOrganizationInformationContainer());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		return null;
	}

	public InformationContainer getOrganizationInformationContainer(
			String organization) throws UnsupportedOperationException {
		try {
			return new JRInformationContainer(remote.getOrganizationInformationContainer(organization));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public InformationContainer getUserInformationContainer() {
		try {
			return new JRInformationContainer(remote.getUserInformationContainer());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public InformationContainer getUserInformationContainer(String user)
			throws UnsupportedOperationException {
		try {
			return new JRInformationContainer(remote.getUserInformationContainer(user));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

}
