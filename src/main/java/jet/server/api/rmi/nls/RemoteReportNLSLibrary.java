/*
 * Serves the localized text, format and font entries of one report over RMI, with the same
 * per-locale read, update and remove operations as the catalog library. Instances come from
 * RemoteNLSLibraryManager.getReportNLSLibrary. It adds report-specific helpers: key listings that
 * take a catalog id and report type, a parameter name map, and original text keys. It also returns
 * a map of libraries for sub-reports, each itself a RemoteReportNLSLibrary, so nested reports are
 * reached through the same interface.
 */
package jet.server.api.rmi.nls;

import java.awt.Font;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;

public interface RemoteReportNLSLibrary extends Remote{
	
	List<Locale> getAvailableLocales()
			throws RemoteException;

	boolean containsLocale(Locale locale)
			throws RemoteException;

	List<NLSEntry> getNLSEntries( Locale locale)
			throws RemoteException;

	List<TextNLSEntry> getTextNLSEntries(Locale locale
			)throws RemoteException;

	List<FormatNLSEntry> getFormatNLSEntries( Locale locale
			)throws RemoteException;

	List<FontNLSEntry> getFontNLSEntries( Locale locale
			)throws RemoteException;

	TextNLSEntry getTextNLSEntry(  Locale locale, NLSType type, String key	
			)throws RemoteException;

	FormatNLSEntry getFormatNLSEntry( Locale locale, String key
			)throws RemoteException;

	/**
	 * The int argument here is named size, while the catalog and global libraries name the
	 * matching font argument style.
	 */
	FontNLSEntry getFontNLSEntry( Locale locale, String key, int size
			)throws RemoteException;

	void updateNLSEntries( Locale locale, List<NLSEntry> nlsEntries	
			)throws RemoteException;

	void updateTextNLSEntries( Locale locale, List<TextNLSEntry> textNLSEntries	
			)throws RemoteException;

	void updateFormatNLSEntries( Locale locale, List<FormatNLSEntry> formatNLSEntries	
			)throws RemoteException;

	void updateFontNLSEntries( Locale locale, List<FontNLSEntry> fontNLSEntries
			)throws RemoteException;

	void updateNLSEntry( Locale locale, NLSEntry nlsEntry
			)throws RemoteException;

	void updateTextNLSEntry( Locale locale, TextNLSEntry textNLSEntry
			)throws RemoteException;

	void updateFormatNLSEntry( Locale locale, FormatNLSEntry formatNLSEntry
			)throws RemoteException;

	void updateFontNLSEntry( Locale locale, FontNLSEntry fontNLSEntry
			)throws RemoteException;

	/**
	 * This form takes no list and so covers every entry of the locale; the overloads after it
	 * remove only the listed entries.
	 */
	boolean removeNLSEntries( Locale locale
			)throws RemoteException;

	boolean removeNLSEntries( Locale locale, List<NLSEntry> nlsEntries
			)throws RemoteException;

	boolean removeTextNLSEntries( Locale locale, List<TextNLSEntry> textNLSEntries
			)throws RemoteException;

	boolean removeFormatNLSEntries( Locale locale, List<FormatNLSEntry> formatNLSEntries
			)throws RemoteException;
	
	boolean removeFontNLSEntries( Locale locale, List<FontNLSEntry> fontNLSEntries
			)throws RemoteException;

	boolean removeNLSEntry( Locale locale, NLSEntry nlsEntry
			)throws RemoteException;
	
	boolean removeTextNLSEntry( Locale locale, TextNLSEntry textNLSEntry
			)throws RemoteException;
	
	boolean removeFormatNLSEntry( Locale locale, FormatNLSEntry formatNLSEntry
			)throws RemoteException;

	boolean removeFontNLSEntry( Locale locale, FontNLSEntry fontNLSEntry
			) throws RemoteException ;
	
	/**
	 * Unlike the catalog library's parameterless key listings, these take a catalog id and report
	 * type on each call, even though the library is already bound to one report.
	 */
	Map<NLSType, List<String>> getTextKeys(String catalogId, int reportType
			) throws RemoteException;

	List<String> getFormatKeys(String catalogId, int reportType
			)throws RemoteException;

	List<Font> getFontKeys(String catalogId, int reportType
			)throws RemoteException;

	/**
	 * Each value is another remote report library, keyed by String. A client can call the same
	 * methods on it, including this one, to walk deeper sub-reports.
	 */
	Map<String, RemoteReportNLSLibrary> getSubReportNLSLibraries(
			)throws RemoteException;

	/**
	 * Returns a String-to-String map for the report's parameters, computed for the given catalog
	 * id and report type.
	 */
	Map<String, String> getParameterNamesMap(String catalogId, int reportType
			) throws RemoteException;
	
	/**
	 * Returns a String-to-String map for each NLSType, where getTextKeys returns only a plain list
	 * of keys per type.
	 */
	Map<NLSType, Map<String, String>> getOriginalTextKeys(String catalogId, int reportType
			) throws RemoteException;


	
}
