/*
 * Declares per-locale storage of text, format and font entries, with whole-locale, per-type and
 * single-entry forms of get, update and remove.
 */
package jet.server.api.nls;

import java.util.List;
import java.util.Locale;

/**
 * 
 * This interface provides method to query available nls from global nls library, and update and remove nls.
 */
public interface GlobalNLSLibrary {

	List<Locale> getAvailableLocales();

	boolean containsLocale( Locale locale );

	/**
	 * Returns entries as the common base type; the typed getters below return one kind each.
	 */
	List<NLSEntry> getLocale( Locale locale );

	List<TextNLSEntry> getLocaleTexts( Locale locale );

	List<FormatNLSEntry> getLocaleFormats( Locale locale );

	List<FontNLSEntry> getLocaleFonts( Locale locale );

	/**
	 * The lookup fields are exactly those TextNLSEntry.equals compares: type and untranslated
	 * text.
	 */
	TextNLSEntry getTextNLSEntry( Locale locale, NLSType type, String keyText );

	FormatNLSEntry getFormatNLSEntry( Locale locale, String keyFormat );

	/**
	 * Face and size here are the fields FontNLSEntry.equals compares; target face, target size and
	 * relative flag play no part in identity.
	 */
	FontNLSEntry getFontNLSEntry( Locale locale, String originalFace, int originalSize );

	void updateLocale( Locale locale, List<NLSEntry> items );

	void updateLocaleTexts( Locale locale, List<TextNLSEntry> items );

	void updateLocaleFormats( Locale locale, List<FormatNLSEntry> items );

	void updateLocaleFonts( Locale locale, List<FontNLSEntry> items );

	void updateNLSEntry( Locale locale, NLSEntry item );

	void updateTextNLSEntry( Locale locale, TextNLSEntry item );

	void updateFormatNLSEntry( Locale locale, FormatNLSEntry item );

	void updateFontNLSEntry( Locale locale, FontNLSEntry item );

	boolean removeNLSEntry( Locale locale, NLSEntry item );

	boolean removeTextNLSEntry( Locale locale, TextNLSEntry item );

	boolean removeFormatNLSEntry( Locale locale, FormatNLSEntry item );

	boolean removeFontNLSEntry( Locale locale, FontNLSEntry item );

	boolean removeLocale( Locale locale );

}
