package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

/**
 * Preference adapter: saves rethrow transport failures as IOException, reads return null or false,
 * and set swallows them.
 */
public class JRUserPreferenceManager implements UserPreferenceManager {

	private RemoteUserPreferenceManager remote = null;
	
	public JRUserPreferenceManager(RemoteUserPreferenceManager remote) {
		this.remote = remote;
	}

	/**
	 * Get default user preference
	 * @return Properties
	 */
	public Properties getDefaultUserPreference() {
		// A null result can mean the remote call failed, so callers cannot tell that apart from no
		// stored preferences.
		try {
			return remote.getDefaultUserPreference();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Get user preference
	 * @param user
	 * @return Properties
	 */
	public Properties getUserPreference(String user) {
		try {
			return remote.getUserPreference(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Save default user preference
	 * @param props
	 */
	public void saveDefaultUserPreference(Properties props) throws IOException{
		// The cause chain is dropped; only the RemoteException message reaches the caller inside
		// the IOException.
		try {
			remote.saveDefaultUserPreference(props);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Save user preference
	 * @param user
	 * @param props
	 */
	public void saveUserPreference(String user, Properties props) throws IOException {
		try {
			remote.saveUserPreference(user, props);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Does the user use default user preference
	 * @param user
	 * @return boolean
	 */
	public boolean useDefaultUserPreference(String user) {
		// False is returned both when the user has their own preferences and when the remote call
		// fails.
		try {
			return remote.useDefaultUserPreference(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Does the user use default user preference in the given report
	 * @param user
	 * @param reports
	 * @return boolean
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
	 * Get user preference from the given resource
	 * @param user
	 * @param resourceName
	 * @return Properties
	 */
	public Properties getUserPreference(String user, String resourceName) {
		// Null when the remote call fails.
		try {
			return remote.getUserPreference(user, resourceName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Null can mean either a missing key or a failed remote call.
	 */
	public String get(String user, String key) {
		try {
			return remote.get(user, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	/**
	 * A failure is logged but not rethrown, so the value may be unsaved while the caller sees
	 * success.
	 */
	public void set(String userName, String key, String value) throws IOException {
		try {
			remote.set(userName,key,value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
