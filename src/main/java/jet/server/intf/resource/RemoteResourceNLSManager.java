/*
 * Declares an RMI remote interface for reading and changing NLS text entries per locale. Entries
 * are addressed by a path, a key or a single root entry; the interface also supports removing a
 * whole locale and exporting or importing display maps. Each method takes a user name and declares
 * NoPrivilegeException and RemoteException. Only the path and key forms also declare
 * UnknownResource.
 */
package jet.server.intf.resource;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.TextNLSEntry;

/**
 * Extending Remote is what lets RMI export implementations, which is why every method must declare
 * RemoteException.
 */
public interface RemoteResourceNLSManager extends java.rmi.Remote {
	/**
	 * This is the remote object's name as an interface constant, so every implementation and
	 * caller sees the same value.
	 */
	static final String REMOTE_NAME = "ResourceNLSManager";
	
	List getAvailableLocales(String user) throws NoPrivilegeException, RemoteException;
	boolean containsLocale(Locale locale, String user) throws NoPrivilegeException, RemoteException;
	List getNLSEntriesInPath(Locale locale, String path, String user) throws NoPrivilegeException, UnknownResource, RemoteException;
	TextNLSEntry getNLSEntry(Locale locale, String key, String user) throws NoPrivilegeException, UnknownResource, RemoteException;
	TextNLSEntry getRootNLSEntry(Locale locale, String user) throws NoPrivilegeException, RemoteException;
		
	boolean removeLocale(Locale locale, String user) throws NoPrivilegeException, RemoteException;
	boolean removeNLSEntriesInPath(Locale locale, String path, String user) throws NoPrivilegeException, UnknownResource, RemoteException;
	boolean removeNLSEntry(Locale locale, String key, String user) throws NoPrivilegeException, UnknownResource, RemoteException;
	boolean removeRootNLSEntry(Locale locale, String user) throws NoPrivilegeException, RemoteException;
	
	boolean updateNLSEntriesInPath(Locale locale, String path, List newEntries, String user) throws NoPrivilegeException, UnknownResource, RemoteException;
	boolean updateNLSEntry(Locale locale, String key, TextNLSEntry newEntry, String user) throws NoPrivilegeException, UnknownResource, RemoteException;
	boolean updateRootNLSEntry( Locale locale, TextNLSEntry newEntry, String user) throws NoPrivilegeException, RemoteException;

	Map exportNLSDisplays(Locale locale, String user) throws NoPrivilegeException, RemoteException;
	int importNLSDisplays(Locale locale, Map displays, String user) throws NoPrivilegeException, RemoteException;	
}
