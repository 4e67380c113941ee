/*
 * Adapts a RemoteInformationContainer to InformationContainer by forwarding each call. A
 * RemoteException is logged and replaced by a fallback: putInfo does nothing, getInfo and
 * getAllInfo return null, and removeInfo returns false.
 */
package jet.server.jrrmisvr.ibus;

import com.mirevo.ibus.InfoLifeCycleType;
import com.mirevo.ibus.InformationContainer;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.rmi.ibus.RemoteInformationContainer;
import jet.server.jrrmisvr.ServiceLogger;

public class JRInformationContainer implements InformationContainer {
	private RemoteInformationContainer remote = null;
	
	public JRInformationContainer( RemoteInformationContainer remote){
		this.remote = remote;
	}

	public void putInfo(String key, Serializable info,
			InfoLifeCycleType lifeCycleType, Object... args) {
		try {
			// The varargs args reach the remote method as one Object array, so for RMI to send it,
			// each element, like info, must be serializable or remote.
			remote.putInfo(key, info, lifeCycleType, args);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public Serializable getInfo(String key) {

		try {
			return remote.getInfo(key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		return null;
	}

	public boolean removeInfo(String key) {
		try {
			return remote.removeInfo(key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		return false;
		
	}

	public List getAllInfo() {
		try {
			return remote.getAllInfo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		return null;
		
	}
}
