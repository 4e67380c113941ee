/*
 * Exposes a catalog's localized resources over RMI, grouped per Locale into text, format and font
 * entries. Each kind has a reader for all entries of a locale, a single-entry lookup, bulk and
 * single updates, and bulk and single removals. The untyped NLSEntry methods span every kind at
 * once. Instances come from RemoteNLSLibraryManager.getCatalogNLSLibrary, which takes the resource
 * path, type and user name, so none of the methods here takes them again.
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

public interface RemoteCatalogNLSLibrary extends Remote {

	List<Locale> getAvailableLocales() throws RemoteException;

	boolean containsLocale(Locale locale) throws RemoteException;

	/**
	 * Returns entries of all three kinds as NLSEntry; the three typed readers that follow each
	 * return a single kind.
	 */
	List<NLSEntry> getNLSEntries(Locale locale) throws RemoteException;

	List<TextNLSEntry> getTextNLSEntries(Locale locale) throws RemoteException;

	List<FormatNLSEntry> getFormatNLSEntries(Locale locale) throws RemoteException;

	List<FontNLSEntry> getFontNLSEntries(Locale locale) throws RemoteException;

	/**
	 * A text entry is found by locale, NLSType and key, a format entry by one name, and a font
	 * entry by a name plus an int style.
	 */
	TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String key) throws RemoteException;

	FormatNLSEntry getFormatNLSEntry(Locale locale, String name) throws RemoteException;

	FontNLSEntry getFontNLSEntry(Locale locale, String name, int style) throws RemoteException;

	/**
	 * Update methods return nothing, so a caller learns of a failure only through RemoteException.
	 * The remove methods return a boolean instead.
	 */
	void updateNLSEntries(Locale locale, List<NLSEntry> entries) throws RemoteException;

	void updateTextNLSEntries(Locale locale, List<TextNLSEntry> entries) throws RemoteException;

	void updateFormatNLSEntries(Locale locale, List<FormatNLSEntry> entries) throws RemoteException;

	void updateFontNLSEntries(Locale locale, List<FontNLSEntry> entries) throws RemoteException;

	void updateNLSEntry(Locale locale, NLSEntry entry) throws RemoteException;

	void updateTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException;

	void updateFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException;

	void updateFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException;

	/**
	 * This form takes no list and so covers every entry of the locale, unlike the list overloads
	 * that follow.
	 */
	boolean removeNLSEntries(Locale locale) throws RemoteException;

	boolean removeNLSEntries(Locale locale, List<NLSEntry> entries) throws RemoteException;

	boolean removeTextNLSEntries(Locale locale, List<TextNLSEntry> entries) throws RemoteException;

	boolean removeFormatNLSEntries(Locale locale, List<FormatNLSEntry> entries) throws RemoteException;

	boolean removeFontNLSEntries(Locale locale, List<FontNLSEntry> entries) throws RemoteException;

	/**
	 * The single-entry removals take the entry object itself rather than a key, so a caller
	 * usually fetches it first with one of the lookups above.
	 */
	boolean removeNLSEntry(Locale locale, NLSEntry entry) throws RemoteException;

	boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException;

	boolean removeFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException;

	boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException;

	/**
	 * Gets all text keys.
	 * 
	 * @return all text key strings.
	 * @throws RemoteException
	 */
	Map<NLSType, List<String>> getTextKeys() throws RemoteException;

	/**
	 * Gets all format keys.
	 * 
	 * @return all format key strings.
	 * @throws RemoteException
	 */
	List<String> getFormatKeys() throws RemoteException;

	/**
	 * Gets all font keys.
	 * 
	 * @return all font keys as Font objects.
	 * @throws RemoteException
	 */
	List<Font> getFontKeys() throws RemoteException;
}
