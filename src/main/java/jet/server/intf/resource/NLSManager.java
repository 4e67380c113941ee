/*
 * Declares national language support operations for reports and LC resources. These cover listing
 * locales, reading, saving and removing NLS content by category, encodings, named font maps per
 * locale, and a global NLS store keyed by locale. Most report-level lookups come as two overloads.
 * One takes a version number and username and can throw NoPrivilegeException; the other takes the
 * path alone and cannot. Calls that take a category use a plain int, and nine index constants for
 * categories are declared at the end.
 */
package jet.server.intf.resource;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

public interface NLSManager {
	/**
	 * This is the versioned, per-user form; the path-only overload below leaves
	 * NoPrivilegeException out of its throws clause.
	 */
	Locale[] getAvailableLocalesOfLC(String path, int versionNumber, String username) throws UnknownResource, NoPrivilegeException;
	Locale[] getAvailableLocalesOfLC(String path) throws UnknownResource;
	Locale[] getAvailableLocalesOfReport(String path, int versionNumber, String username) throws UnknownResource, NoPrivilegeException;
	Locale[] getAvailableLocalesOfReport(String path) throws UnknownResource;
	NLSContent getAvailableCategoryContents(String path, int category, Locale locale, String username) throws UnknownResource, NoPrivilegeException, IOException;
	NLSContent getAvailableCategoryContents(String path, Locale locale) throws UnknownResource, IOException;
	/**
	 * Takes version, user, category, locale and font family together and returns an array of maps;
	 * unlike the locale queries, it also declares ReadFailureException.
	 */
	Map[] getAvailableContentsFromReport(String reportPath, int versionNumber, String username, int category, Locale locale, String fontFamily) throws UnknownResource, NoPrivilegeException, ReadFailureException;
	Map[] getAllAvailableContentsFromReport(String path, String username, Locale locale) throws UnknownResource, ReadFailureException;
	String[] getAvailableEncoding();
	Locale[] getAvailableLocales();
	void saveReportNLS(NLSContent content, String reportPath) throws UnknownResource, NoPrivilegeException, IOException;
	void removeReportNLS(NLSContent content, String reportPath) throws UnknownResource, NoPrivilegeException, IOException;
	String getEncoding(String path, int versionNumber, Locale locale, String username) throws UnknownResource, NoPrivilegeException, IOException;
	void setFontMap(NLSFontMap fontMap, String name);
	Locale[] getAvailableLocalesOfFontMaps(String name);
	//Returns a specified fontMap of a specified name, or null if the target locale doesn't exists.
	NLSFontMap getFontMap(Locale locale, String name);
	void removeFontMap(Locale locale, String name);
	boolean isNationalLanguageSupport(String path, int versionNum, String userName) throws UnknownResource, NoPrivilegeException;
	String[] getAllSubReportsFromMainReportRealPath(String mainReportPath, int versionNumber, String username) throws UnknownResource, NoPrivilegeException;
	Properties getHtmlNavNLS(Locale locale);
	Map getParameterNamesMap(String mainReportPath);
	/*
	 * For Global NLS
	 */
	boolean hasGlobalNLS(Locale locale);
	Locale[] getAvailableLocalesOfGlobalNLS();
	List getGlobalNLS(Locale locale);
	/**
	 * The text and font overloads differ only in the order of the int and String parameters, so
	 * argument order picks the entry type: getGlobalNLS(loc, 2, "x") resolves to the TextNLSEntry
	 * form, and getGlobalNLS(loc, "Serif", 0) resolves to the FontNLSEntry form.
	 */
	TextNLSEntry getGlobalNLS(Locale locale, int category, String key);
	FormatNLSEntry getGlobalNLS(Locale locale, String pattern);
	FontNLSEntry getGlobalNLS(Locale locale, String fontFamily, int reserved);
	void addGlobalNLS(Locale locale, List entries);
	/**
	 * The clearBefore flag separates this single-entry add from the List overload above, which has
	 * no such flag.
	 */
	void addGlobalNLS(Locale locale, NLSEntry entry, boolean clearBefore);
	void removeGlobalNLS(Locale locale);
	void removeGlobalNLS(Locale locale, List entries);
	
	/**
	 * Each index is the previous one plus one, starting at 0, so LABEL is 0, FORMAT 1, FONT 2,
	 * COLUMN 3, PARAM_PROMPT 4, TOC 5, META 6, TITLE 7 and DISP 8. Inserting a constant in the
	 * middle renumbers every index after it.
	 */
	static final int IDX_CATEGORY_LABEL_TEXT = 0;
	static final int IDX_CATEGORY_FORMAT_TEXT = IDX_CATEGORY_LABEL_TEXT + 1;
	static final int IDX_CATEGORY_FONT_TEXT = IDX_CATEGORY_FORMAT_TEXT + 1;
	static final int IDX_CATEGORY_COLUMN_TEXT = IDX_CATEGORY_FONT_TEXT + 1;
	static final int IDX_CATEGORY_PARAM_PROMPT = IDX_CATEGORY_COLUMN_TEXT + 1;
	static final int IDX_CATEGORY_TOC_TEXT = IDX_CATEGORY_PARAM_PROMPT + 1;
	static final int IDX_CATEGORY_META_TEXT = IDX_CATEGORY_TOC_TEXT + 1;
	static final int IDX_CATEGORY_TITLE_TEXT = IDX_CATEGORY_META_TEXT + 1;
	static final int IDX_CATEGORY_DISP_TEXT = IDX_CATEGORY_TITLE_TEXT + 1;
}
