/*
 * Manages text translations, per locale, for a resource addressed by a URI. Every method can raise
 * NoPrivilegeException. Entries are reached in three ways: the resource's root entry, a single
 * entry by nlsKey, or all entries in the path under an nlsKey. Of the entry methods, only the
 * nlsKey forms also declare UnknownResource. Export and import move a catalog's display strings
 * for a locale as a String-to-String map.
 */
package jet.server.api.rmi.nls;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.TextNLSEntry;

public interface RemoteResourceNLSManager extends Remote {

	List<Locale> getAvailableLocales(String resourceUri) throws NoPrivilegeException, RemoteException;

	boolean containsLocale(Locale locale, String resourceUri) throws NoPrivilegeException, RemoteException;


	/**
	 * This returns every entry along the path for nlsKey, while getNLSEntry returns just the one
	 * entry and getRootNLSEntry the resource's root entry.
	 */
	List<TextNLSEntry> getNLSEntriesInPath(Locale locale, String nlsKey, String resourceUri)
			throws NoPrivilegeException, UnknownResource, RemoteException;

	TextNLSEntry getNLSEntry(Locale locale, String nlsKey, String resourceUri) throws NoPrivilegeException,
			UnknownResource, RemoteException;

	TextNLSEntry getRootNLSEntry(Locale locale, String resourceUri) throws NoPrivilegeException, RemoteException;

	/**
	 * This removes a whole locale from the resource, where the other removals target the root
	 * entry, one key or a key path.
	 */
	boolean removeLocale(Locale locale, String resourceUri) throws NoPrivilegeException, RemoteException;

	boolean removeNLSEntriesInPath(Locale locale, String nlsKey, String resourceUri) throws NoPrivilegeException,
			UnknownResource, RemoteException;

	boolean removeNLSEntry(Locale locale, String nlsKey, String resourceUri) throws NoPrivilegeException,
			UnknownResource, RemoteException;

	boolean removeRootNLSEntry(Locale locale, String resourceUri) throws NoPrivilegeException, RemoteException;

	/**
	 * Unlike the NLS library interfaces, updates here return a boolean result.
	 */
	boolean updateNLSEntriesInPath(Locale locale, String nlsKey, List<TextNLSEntry> entries, String resourceUri)
			throws NoPrivilegeException, UnknownResource, RemoteException;

	boolean updateNLSEntry(Locale locale, String nlsKey, TextNLSEntry textEntry, String resourceUri)
			throws NoPrivilegeException, UnknownResource, RemoteException;

	boolean updateRootNLSEntry(Locale locale, TextNLSEntry rootEntry, String resourceUri) throws NoPrivilegeException,
			RemoteException;

	Map<String, String> exportNLSDisplays(Locale locale, String catalogId) throws NoPrivilegeException, RemoteException;

	/**
	 * This takes the same map shape that exportNLSDisplays returns, so an exported map can be fed
	 * back for a locale and catalog. It returns an int rather than a boolean.
	 */
	int importNLSDisplays(Locale locale, Map<String, String> nlsMappings, String catalogId)
			throws NoPrivilegeException, RemoteException;
}
