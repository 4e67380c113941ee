/*
 * Presents a local information bus to RMI clients. Each getter asks the wrapped bus for a global,
 * organization or user information container and wraps the result in a new
 * JRRemoteInformationContainer. That wrapper exports itself, so the client receives a remote stub
 * rather than a copy. Nothing is cached, so every call exports another object, though wrappers
 * around the same container share its data.
 */
package jet.server.jrserver.rmi.ibus;

import com.mirevo.ibus.InformationBus;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.rmi.ibus.RemoteInformationBus;
import jet.server.api.rmi.ibus.RemoteInformationContainer;

public class JRRemoteInformationBus extends UnicastRemoteObject implements RemoteInformationBus {

	private InformationBus delegate;

	public JRRemoteInformationBus(InformationBus delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	@Override
	public RemoteInformationContainer getGlobalInformationContainer() throws RemoteException {
		return new JRRemoteInformationContainer(delegate.getGlobalInformationContainer());
	}

	@Override
	public RemoteInformationContainer getOrganizationInformationContainer() throws RemoteException {
		return new JRRemoteInformationContainer(delegate.getOrganizationInformationContainer());
	}

	@Override
	public RemoteInformationContainer getOrganizationInformationContainer(String organizationId) throws UnsupportedOperationException, RemoteException {
		// The UnsupportedOperationException declared for per-id lookups is whatever the bus
		// throws; it passes through unchanged.
		return new JRRemoteInformationContainer(delegate.getOrganizationInformationContainer(organizationId));
	}

	@Override
	public RemoteInformationContainer getUserInformationContainer() throws RemoteException {
		return new JRRemoteInformationContainer(delegate.getUserInformationContainer());
	}

	@Override
	public RemoteInformationContainer getUserInformationContainer(String userId) throws UnsupportedOperationException, RemoteException {
		return new JRRemoteInformationContainer(delegate.getUserInformationContainer(userId));
	}

}
