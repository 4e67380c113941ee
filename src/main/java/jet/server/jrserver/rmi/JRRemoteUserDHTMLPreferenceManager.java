/*
 * Offers a UserPreferenceManager to RMI clients by forwarding each read and write of default,
 * per-user and per-section preferences unchanged to the manager given at construction. It
 * implements the same remote interface as JRRemoteUserPreferenceManager with the same body, so the
 * two differ only in which manager instance each wraps.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

public class JRRemoteUserDHTMLPreferenceManager extends UnicastRemoteObject implements
		RemoteUserPreferenceManager {
	/**
	 * Never null-checked; a null manager makes every call throw NullPointerException.
	 */
	private UserPreferenceManager delegate = null;

	public JRRemoteUserDHTMLPreferenceManager(UserPreferenceManager delegate) throws RemoteException {
		// The export port is the configured fixed RMI port parsed with 0 as second argument; port
		// 0 lets RMI pick one.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	/* 
	 * @see jet.server.api.rmi.RemoteUserPreferenceManager#getDefaultUserPreference()
	 */
	public Properties getDefaultUserPreference() throws RemoteException {
		return delegate.getDefaultUserPreference();
	}

	/* 
	 * @see jet.server.api.rmi.RemoteUserPreferenceManager#getUserPreference(java.lang.String)
	 */
	public Properties getUserPreference(String user) throws RemoteException {
		return delegate.getUserPreference(user);
	}

	/* 
	 * @see jet.server.api.rmi.RemoteUserPreferenceManager#saveDefaultUserPreference(java.util.Properties)
	 */
	public void saveDefaultUserPreference(Properties defaultUserPreference) throws RemoteException, IOException {
		// The save methods also declare IOException, so an IOException thrown by the manager
		// reaches the remote caller unchanged.
		delegate.saveDefaultUserPreference(defaultUserPreference);
	}

	/* 
	 * @see jet.server.api.rmi.RemoteUserPreferenceManager#saveUserPreference(java.lang.String, java.util.Properties)
	 */
	public void saveUserPreference(String user, Properties userPreference) throws RemoteException, IOException {
		delegate.saveUserPreference(user, userPreference);
	}

	/* 
	 * @see jet.server.api.rmi.RemoteUserPreferenceManager#useDefaultUserPreference(java.lang.String)
	 */
	public boolean useDefaultUserPreference(String user) throws RemoteException {
		return delegate.useDefaultUserPreference(user);
	}

	/* 
	 * @see jet.server.api.rmi.RemoteUserPreferenceManager#useDefaultUserPreference(java.lang.String, java.util.List)
	 */
	public boolean useDefaultUserPreference(String user, List groups) throws RemoteException {
		// The groups list is passed through as given; how it affects the answer is decided by the
		// manager.
		return delegate.useDefaultUserPreference(user, groups);
	}

	/* 
	 * @see jet.server.api.rmi.RemoteUserPreferenceManager#getUserPreference(java.lang.String, java.lang.String)
	 */
	public Properties getUserPreference(String section, String user) throws RemoteException {
		// The argument order is section first and then user, unlike the one-argument
		// getUserPreference(user).
		return delegate.getUserPreference(section, user);
	}

	/* 
	 * @see jet.server.api.rmi.RemoteUserPreferenceManager#get(java.lang.String, java.lang.String)
	 */
	public String get(String section, String key) throws RemoteException {
		return delegate.get(section, key);
	}

	/* 
	 * @see jet.server.api.rmi.RemoteUserPreferenceManager#set(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void set(String section, String key, String value) throws RemoteException, IOException {
		delegate.set(section, key, value);
	}

}
