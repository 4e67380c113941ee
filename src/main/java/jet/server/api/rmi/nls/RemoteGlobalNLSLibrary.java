/*
 * Provides the same per-locale text, format and font entry operations as the catalog library, for
 * a global library. Its bulk methods are named after the locale: getLocale readers, updateLocale
 * writers and removeLocale. Unlike the catalog and report libraries, it has no key listings and no
 * list-based bulk removal. Removal works either per entry or for a whole locale.
 */
package jet.server.api.rmi.nls;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;

import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;

public interface RemoteGlobalNLSLibrary extends Remote {

	List<Locale> getAvailableLocales() throws RemoteException;

	boolean containsLocale(Locale locale) throws RemoteException;

	/**
	 * Returns every entry of the locale across all kinds; getLocaleTexts, getLocaleFormats and
	 * getLocaleFonts each return a single kind.
	 */
	List<NLSEntry> getLocale(Locale locale) throws RemoteException;

	List<TextNLSEntry> getLocaleTexts(Locale locale) throws RemoteException;

	List<FormatNLSEntry> getLocaleFormats(Locale locale) throws RemoteException;

	List<FontNLSEntry> getLocaleFonts(Locale locale) throws RemoteException;

	TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String key) throws RemoteException;

	FormatNLSEntry getFormatNLSEntry(Locale locale, String format) throws RemoteException;

	/**
	 * A font entry is keyed by name and an int style, matching the catalog library's font lookup.
	 */
	FontNLSEntry getFontNLSEntry(Locale locale, String name, int style) throws RemoteException;

	/**
	 * Bulk writers return nothing, so failure is seen only as RemoteException.
	 */
	void updateLocale(Locale locale, List<NLSEntry> entries) throws RemoteException;

	void updateLocaleTexts(Locale locale, List<TextNLSEntry> entries) throws RemoteException;

	void updateLocaleFormats(Locale locale, List<FormatNLSEntry> entries) throws RemoteException;

	void updateLocaleFonts(Locale locale, List<FontNLSEntry> entries) throws RemoteException;

	void updateNLSEntry(Locale locale, NLSEntry entry) throws RemoteException;

	void updateTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException;

	void updateFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException;

	void updateFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException;

	boolean removeNLSEntry(Locale locale, NLSEntry entry) throws RemoteException;

	boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException;

	boolean removeFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException;

	boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException;

	/**
	 * Drops a locale as a whole, the only bulk removal this interface offers.
	 */
	boolean removeLocale(Locale locale) throws RemoteException;
}
