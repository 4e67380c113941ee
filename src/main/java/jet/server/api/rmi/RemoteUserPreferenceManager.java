/*
 * Remote store of preferences as Properties, per user and as a default set, with per-section reads
 * and single key get and set by user id. Only saveUserPreference, saveDefaultUserPreference and
 * set declare IOException, so these write calls are the ones callers must guard for it.
 */
package jet.server.api.rmi;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

public interface RemoteUserPreferenceManager extends Remote {
	public Properties getUserPreference(String userId) throws RemoteException;
	public void saveUserPreference(String userId,Properties preference) throws RemoteException, IOException;
	public Properties getDefaultUserPreference() throws RemoteException ;
	public void saveDefaultUserPreference(Properties preference) throws RemoteException, IOException;
	public boolean useDefaultUserPreference(String userId) throws RemoteException ;
	/**
	 * Overload that adds a List of strings to the user id check.
	 */
	public boolean useDefaultUserPreference(String userId, List<String> subSet) throws RemoteException ;
	/**
	 * Narrows the read to a named section rather than returning the whole user Properties.
	 */
	public Properties getUserPreference(String userId,String section) throws RemoteException ;	
	public String get(String userId, String key) throws RemoteException ;
	public void set(String userId, String key,String value) throws RemoteException, IOException ;
}
