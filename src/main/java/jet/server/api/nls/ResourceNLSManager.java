package jet.server.api.nls;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

/**
 * This interface provides method to query from nls library, and update and remove nls. The query is based on the giving path and TextNLSEntry in nls library.
 */
public interface ResourceNLSManager {

	/**
	 * get the available locales of related file path.
	 * @param catalog - path of the file.
	 * @return a list of Locale.
	 */
	List<Locale> getAvailableLocales( String catalog ) throws NoPrivilegeException;

	/**
	 * check whether related file path contains the locale.
	 * @param catalog - path of the file.
	 * @param locale
	 * @return true if contained.
	 */
	boolean containsLocale( Locale locale, String catalog ) throws NoPrivilegeException;

	/**
	 * get the root TextNLSEntry from related file path and locale.
	 * @param catalog - path of the file.
	 * @param locale
	 * @return the root TextNLSEntry.
	 */
	TextNLSEntry getRootNLSEntry( Locale locale, String catalog ) throws NoPrivilegeException;

	/**
	 * get the TextNLSEntries in path from related file path and locale.
	 * @param catalog - path of the file.
	 * @param locale
	 * @return a list of TextNLSEntry.
	 */
	List<TextNLSEntry> getNLSEntriesInPath( Locale locale, String catalog, String path ) throws NoPrivilegeException, UnknownResource;

	/**
	 * get a TextNLSEntry from related file path and locale.
	 * @param catalog - path of the file.
	 * @param locale
	 * @return a TextNLSEntry.
	 */
	TextNLSEntry getNLSEntry( Locale locale, String catalog, String path ) throws NoPrivilegeException, UnknownResource;

	/**
	 * update root nls entry.
	 * @param catalog 
	 * @param locale
	 * @param entry
	 */
	boolean updateRootNLSEntry( Locale locale, TextNLSEntry entry, String catalog  ) throws NoPrivilegeException;

	/**
	 * update nls entry.
	 * @param catalog 
	 * @param locale
	 * @param entry
	 */
	boolean updateNLSEntry(Locale locale, String catalog, TextNLSEntry entry, String key ) throws NoPrivilegeException, UnknownResource;;

	/**
	 * update nls entries in path.
	 * @param catalog
	 * @param locale
	 * @param entries
	 * @param path
	 */
	boolean updateNLSEntriesInPath(Locale locale, String catalog, List<TextNLSEntry> entries, String path  ) throws NoPrivilegeException, UnknownResource;;

	/**
	 * remove root node's nls file
	 * 
	 * @param catalog 
	 * @param locale
	 */
	boolean removeRootNLSEntry( Locale locale, String catalog ) throws NoPrivilegeException;

	/**
	 * delete a specific entry by value.
	 * @param catalog 
	 * @param locale
	 * @param key
	 */
	boolean removeNLSEntry( Locale locale, String catalog, String key) throws NoPrivilegeException, UnknownResource;;

	/**
	 * delete file's sub node file.
	 * @param catalog
	 * @param locale
	 * @param path
	 */
	boolean removeNLSEntriesInPath( Locale locale, String catalog, String path ) throws NoPrivilegeException, UnknownResource;;

	/**
	 * delete the locale in the file.
	 * @param catalog
	 * @param locale 
	 */
	boolean removeLocale( Locale locale, String catalog ) throws NoPrivilegeException;

	/**
	 * export displays from NLS
	 * @param catalog
	 * @param locale 
	 */
	Map<String, String> exportNLSDisplays( Locale locale, String catalog ) throws NoPrivilegeException;

	/**
	 * import displays to NLS
	 * @param catalog
	 * @param locale 
	 * @param displays
	 */
	int importNLSDisplays( Locale locale, Map<String, String> displays, String catalog ) throws NoPrivilegeException;
}
