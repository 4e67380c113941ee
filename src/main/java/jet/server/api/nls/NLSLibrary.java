package jet.server.api.nls;

import java.util.List;
import java.util.Locale;

/**
 * This interface provides method to query available nls from NLS library, and update and remove nls.
 */
public interface NLSLibrary {

	/**
	 * get available locale from nls library.
	 * @return locale list.
	 */
	List<Locale> getAvailableLocales( );

	/**
	 * check whether the nls library contains a locale.
	 * @return true if contains, else false.
	 */
	boolean containsLocale( Locale locale );

	/**
	 * get entries by locale from nls library.
	 * @return locale entries.
	 */
	List<NLSEntry> getNLSEntries( Locale locale );

	/**
	 * get all text entries by locale.
	 * @param locale - locale of the entries
	 * @return a list of text entries.
	 */
	List<TextNLSEntry> getTextNLSEntries( Locale locale );

	/**
	 * get all format locale entries by locale.
	 * @param locale
	 * @return a List of format entries.
	 */
	List<FormatNLSEntry> getFormatNLSEntries( Locale locale );

	/**
	 * get all font locale entries by locale.
	 * @param locale
	 * @return a List of font entries.
	 */
	List<FontNLSEntry> getFontNLSEntries( Locale locale );

	/**
	 * get TextNLSEntry from the correct locale by it's value.
	 * @param locale
	 * @param type 
	 * @param keyText - the value of hashMap.
	 * @return TextNLSEntry
	 */
	TextNLSEntry getTextNLSEntry( Locale locale, NLSType type, String keyText );

	/**
	 * get FormatNLSEntry from the correct locale by it's value.
	 * @param locale
	 * @param keyFormat - the value of hashMap.
	 * @return FormatNLSEntry
	 */
	FormatNLSEntry getFormatNLSEntry( Locale locale, String keyFormat );

	/**
	 * get FontNLSEntry from the correct locale by it's value.
	 * @param locale
	 * @param originalFace 
	 * @param originalSize 
	 * @return FontNLSEntry
	 */
	FontNLSEntry getFontNLSEntry( Locale locale, String originalFace, int originalSize );

	/**
	 * the method is used for updating the given nlsLibrary with the nlsEntries 
	 * @param locale 
	 * @param nlsItems - nlsItems to be updated
	 */
	void updateNLSEntries( Locale locale, List<NLSEntry> nlsItems );

	/**
	 * update given file's nls texts.
	 * @param locale
	 * @param nlsItems nlsItems to be updated.
	 */
	void updateTextNLSEntries( Locale locale, List<TextNLSEntry> nlsItems );

	/**
	 * update given file's nls formats.
	 * @param locale 
	 * @param nlsItems - nlsItems to be updated
	 */
	void updateFormatNLSEntries( Locale locale, List<FormatNLSEntry> nlsItems );

	/**
	 * update given file's nls fonts.
	 * @param locale
	 * @param nlsItems - nlsItems to be updated
	 */
	void updateFontNLSEntries( Locale locale, List<FontNLSEntry> nlsItems );

	/**
	 * update given file's single nls entry.
	 * @param locale 
	 * @param nlsItem - nlsItem to be updated
	 */
	void updateNLSEntry( Locale locale, NLSEntry nlsItem );

	/**
	 * update given file's single nls text by nlsItem.
	 * @param locale
	 * @param nlsItem - nlsItem to be updated
	 */
	void updateTextNLSEntry( Locale locale, TextNLSEntry nlsItem );

	/**
	 * update given file's single nls format.
	 * @param locale 
	 * @param nlsItem nlsItem to be updated
	 */
	void updateFormatNLSEntry( Locale locale, FormatNLSEntry nlsItem );

	/**
	 * update given file's single nls font.
	 */
	void updateFontNLSEntry( Locale locale, FontNLSEntry nlsItem );

	/**
	 * delete given file's locale nls
	 * @param locale
	 */
	boolean removeNLSEntries( Locale locale );

	/**
	 * remove file's nls object
	 * @param locale 
	 * @param nlsItems - nlsItems contained in the locale to get deleted.
	 */
	boolean removeNLSEntries( Locale locale, List<NLSEntry> nlsItems );

	/**
	 * delete the text entries in the given locale
	 * @param locale 
	 * @param nlsItems text entries
	 */
	boolean removeTextNLSEntries( Locale locale, List<TextNLSEntry> nlsItems );

	/**
	 * delete the format entries in the given locale
	 * @param locale 
	 * @param nlsItems format entries
	 */
	boolean removeFormatNLSEntries( Locale locale, List<FormatNLSEntry> nlsItems );

	/**
	 * delete the font entries in the given locale
	 * @param locale 
	 * @param nlsItems font entries
	 */
	boolean removeFontNLSEntries( Locale locale, List<FontNLSEntry> nlsItems );

	/**
	 * delete the entry in the given locale
	 * @param locale
	 * @param nlsItem entry to delete
	 */
	boolean removeNLSEntry( Locale locale, NLSEntry nlsItem );

	/**
	 * delete the text entry in the given locale
	 * @param locale
	 * @param nlsItem text entry to delete
	 */
	boolean removeTextNLSEntry( Locale locale, TextNLSEntry nlsItem );

	/**
	 * delete the format entry in the given locale
	 * @param locale
	 * @param nlsItem format entry to delete
	 */
	boolean removeFormatNLSEntry( Locale locale, FormatNLSEntry nlsItem );

	/**
	 * delete the font entry in the given locale
	 * @param locale 
	 * @param nlsItem font entry to delete
	 */
	boolean removeFontNLSEntry( Locale locale, FontNLSEntry nlsItem );

}
