/*
 * Exposes a local InformationBusManager over RMI. getInformationBus asks the manager for the bus
 * tied to the given remote host and returns it wrapped in a newly exported JRRemoteInformationBus.
 * The client gets a stub, and each call exports a fresh wrapper.
 */
package jet.server.jrserver.rmi.ibus;

import com.mirevo.ibus.InformationBusManager;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.rmi.ibus.RemoteInformationBus;
import jet.server.api.rmi.ibus.RemoteInformationBusManager;

public class JRRemoteInformationBusManager extends UnicastRemoteObject implements RemoteInformationBusManager {
	private InformationBusManager delegate;

	public JRRemoteInformationBusManager(InformationBusManager delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	@Override
	public RemoteInformationBus getInformationBus(String remoteHost) throws RemoteException {
		return new JRRemoteInformationBus(delegate.getInformationBus(remoteHost));
	}

	

}
