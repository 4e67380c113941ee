/*
 * Forwards RMI calls to a local InformationContainer so clients can store, read, remove and list
 * entries; the object exports itself on the configured RMI port, and every operation acts on the
 * wrapped container.
 */
package jet.server.jrserver.rmi.ibus;

import com.mirevo.ibus.InfoLifeCycleType;
import com.mirevo.ibus.InformationContainer;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.rmi.ibus.RemoteInformationContainer;

public class JRRemoteInformationContainer extends UnicastRemoteObject implements RemoteInformationContainer {

	private InformationContainer delegate;

	public JRRemoteInformationContainer(InformationContainer delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	@Override
	public void putInfo(String key, Serializable value, InfoLifeCycleType infoLifeCycleType, Object... rulesObj) throws RemoteException {
		// rulesObj is forwarded as the varargs array. The value and the rule objects arrive as
		// deserialized copies, and what getInfo and getAllInfo return goes back to the client as
		// copies unless it is a remote object.
		delegate.putInfo(key, value,infoLifeCycleType,rulesObj);
	}

	@Override
	public Serializable getInfo(String key) throws RemoteException {
		return delegate.getInfo(key);
	}

	@Override
	public boolean removeInfo(String key) throws RemoteException {
		return delegate.removeInfo(key);
	}


	@Override
	public List getAllInfo() throws RemoteException {
		return delegate.getAllInfo();
	}

}
