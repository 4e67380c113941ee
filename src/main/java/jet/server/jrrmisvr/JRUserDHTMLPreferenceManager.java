/*
 * Forwards per-user and default preference reads and writes to a remote preference manager. Reads
 * log the failure and return null or false when the remote call fails. saveDefaultUserPreference
 * and saveUserPreference turn a RemoteException into an IOException carrying only its message,
 * while set logs the failure and returns normally.
 */
package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

public class JRUserDHTMLPreferenceManager implements UserPreferenceManager {

	private RemoteUserPreferenceManager remote = null;
	
	public JRUserDHTMLPreferenceManager(RemoteUserPreferenceManager remote) {
		this.remote = remote;
	}

	public Properties getDefaultUserPreference() {
		try {
			return remote.getDefaultUserPreference();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Properties getUserPreference(String user) {
		try {
			return remote.getUserPreference(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void saveDefaultUserPreference(Properties props) throws IOException{
		try {
			remote.saveDefaultUserPreference(props);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Only the message is kept, so the original exception and its stack trace do not reach
			// the caller. The log call above is where they are recorded.
			throw new IOException(e.getMessage());
		}
	}

	public void saveUserPreference(String user, Properties props) throws IOException {
		try {
			remote.saveUserPreference(user, props);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new IOException(e.getMessage());
		}
	}

	public boolean useDefaultUserPreference(String user) {
		try {
			return remote.useDefaultUserPreference(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The report list is forwarded as given and, like any RMI argument, has to be serializable. A
	 * failed call answers false.
	 */
	public boolean useDefaultUserPreference(String user,List reports) {
		try {
			return remote.useDefaultUserPreference(user, reports);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Reads preferences scoped to a named resource, unlike the single-argument overload, which
	 * takes only the user.
	 */
	public Properties getUserPreference(String user, String resourceName) {
		try {
			return remote.getUserPreference(user, resourceName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String get(String user, String key) {
		try {
			return remote.get(user, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public void set(String userName, String key, String value) throws IOException {
		try {
			remote.set(userName,key,value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
