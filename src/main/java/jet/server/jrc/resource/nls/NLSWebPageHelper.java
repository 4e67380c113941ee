/*
 * Holds per-session editing state for report NLS entries in static maps keyed by a generated ID:
 * the NLS library, a map from Locale to NLSContent, and a list of locales marked for removal.
 * initStorage builds the ID and loads the library's entries for each available locale into a fresh
 * NLSContent. addNewContent, setContent and removeLocale change only these in-memory maps.
 * submitContent writes the removals and then the updates back to the library and ends the session,
 * while removeNSLStorage ends it without writing. Because the maps are static, every caller in the
 * process shares them, and each method after initStorage needs the ID it returned.
 */
package jet.server.jrc.resource.nls;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.cs.QuickSort;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.ReportNLSLibrary;

/**
 * Static registry of NLS editing sessions, keyed by a session ID. Every map is a shared HashMap
 * wrapped so that each single call on it is synchronized.
 */
public class NLSWebPageHelper {
	private static Map storageById = Collections.synchronizedMap(new HashMap());
	/**
	 * Session ID to ReportNLSLibrary; isValidID treats an ID as live while it has an entry here.
	 */
	private static Map libraries = Collections.synchronizedMap(new HashMap());
	/**
	 * Session ID to a Map from Locale to the NLSContent being edited for that locale.
	 */
	private static Map contentsById = Collections.synchronizedMap(new HashMap());
	/**
	 * Session ID to the Locales dropped by removeLocale, each listed once, whose entries
	 * submitContent removes from the library.
	 */
	private static Map removedLocalesById = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Ends a session without writing to the library; an ID with no entries leaves the maps
	 * unchanged.
	 */
	public static void removeNSLStorage(String ID)
	{
		storageById.remove(ID);
		contentsById.remove(ID);
		removedLocalesById.remove(ID);
		libraries.remove(ID);
	}
	public static String initStorage(String reportResourcePath,int rsVersion,String typeName)
	{
		// For example typeName "Report", a clock of 1000 ms, path "/a.cls" and version 2 give
		// "Report[1000:/a.cls:2]"; two calls for the same report in the same millisecond give the
		// same ID, and the second replaces the first's entries.
		String ID = typeName+"["+System.currentTimeMillis()+":"+reportResourcePath+":"+rsVersion+"]";
		
		// The contents map is registered before the loop so that each pass can add to it through
		// contentsById.get(ID).
		contentsById.put(ID, new HashMap()); 
		removedLocalesById.put(ID, new LinkedList());
		
		// The library comes from the running server's NLS library manager, looked up by path,
		// version and type.
		ReportNLSLibrary nlsLibrary = HttpUtil.getHttpRptServer().getNLSLibraryManager().getReportNLSLibrary(reportResourcePath, rsVersion, typeName);
		 
		libraries.put(ID, nlsLibrary); 
		Locale availableLocales[] = nlsLibrary.getAvailableLocales().toArray(new Locale[0]);
		for (Locale locale: availableLocales)
		{
			NLSContent nlsContent = new NLSContent(locale);
			nlsContent.setEncoding("UTF-8");
			nlsContent.setResourcePath(reportResourcePath);
			nlsContent.setVersionNumber(rsVersion);
			// Nine empty tables, one per key category; addNewContent names slots 0 to 5 (text,
			// head and tail, format, other, original text, font), and NLSUtil fills them from the
			// library's entries on the next lines.
			Map content[] = new Map[9]; 
			 
			content[0] = new Hashtable();
			content[1] = new Hashtable();
			content[2] = new Hashtable();
			content[3] = new Hashtable(); 
			content[4] = new Hashtable(); 
			content[5] = new Hashtable();
			content[6] = new Hashtable();
			content[7] = new Hashtable();
			content[8] = new Hashtable();
			  
			nlsContent.setContent(content);
			// Copies the library's stored entries for this locale into the content's tables.
			NLSUtil.nlsEntriesToNLSContent(nlsLibrary.getNLSEntries(locale), nlsContent); 
			((Map)contentsById.get(ID)).put(locale, nlsContent);
		} 
		return ID;
	}
	
	/**
	 * Same loading as initStorage, but with a library supplied by the caller instead of one from
	 * the library manager; the "SubReportNLSLibrary" suffix keeps this ID apart from the one the
	 * other overload makes for the same path, version and type.
	 */
	public static String initStorage(String reportResourcePath,int rsVersion,String typeName,ReportNLSLibrary subReportLibrary)
	{
		String ID = typeName+"["+System.currentTimeMillis()+":"+reportResourcePath+":"+rsVersion+"]"+"SubReportNLSLibrary";
		contentsById.put(ID, new HashMap()); 
		removedLocalesById.put(ID, new LinkedList());
		libraries.put(ID, subReportLibrary);
				
		Locale[] availableLocales = subReportLibrary.getAvailableLocales().toArray(new Locale[0]);
		for (Locale locale: availableLocales)
		{
			NLSContent nlsContent = new NLSContent(locale);
			nlsContent.setEncoding("UTF-8");
			nlsContent.setResourcePath(reportResourcePath);
			nlsContent.setVersionNumber(rsVersion);
			Map content[] = new Map[9]; 
			 
			content[0] = new Hashtable();
			content[1] = new Hashtable();
			content[2] = new Hashtable();
			content[3] = new Hashtable(); 
			content[4] = new Hashtable(); 
			content[5] = new Hashtable();
			content[6] = new Hashtable();
			content[7] = new Hashtable();
			content[8] = new Hashtable();
			  
			nlsContent.setContent(content);
			NLSUtil.nlsEntriesToNLSContent(subReportLibrary.getNLSEntries(locale), nlsContent); 
			((Map)contentsById.get(ID)).put(locale, nlsContent);
		} 
		return ID;
	}
	
	/**
	 * Puts an empty NLSContent for the locale into the session, replacing any content already held
	 * for that locale; a locale recorded by removeLocale stays on the removed list, and
	 * submitContent's order still leaves the new content in the library.
	 */
	public static void addNewContent(String ID,String reportResourcePath,int rsVersion,Locale locale)
	{ 
		final int  TEXT_KEYS = 0;
    	final int HEAD_AND_TAIL_KEYS = 1;
        final int FORMAT_KEYS = 2;
    	final int OTHER_KEYS = 3;
    	final int ORIGINAL_TEXT_KEYS = 4;
    	final int FONT_KEYS = 5;
    	
		NLSContent nlsContent = new NLSContent(locale);
		// Same nine-slot layout as initStorage; slots 6 to 8 have no named index here.
		Hashtable[] content = new Hashtable[9];
		content[TEXT_KEYS] = new Hashtable();
		content[HEAD_AND_TAIL_KEYS] = new Hashtable();
		content[FORMAT_KEYS] = new Hashtable();
		content[OTHER_KEYS] = new Hashtable();
		content[ORIGINAL_TEXT_KEYS] = new Hashtable();
		content[FONT_KEYS] = new Hashtable();
		content[6] = new Hashtable();
		content[7] = new Hashtable();
		content[8] = new Hashtable();
		nlsContent.setContent(content);
		nlsContent.setResourcePath(reportResourcePath);
		nlsContent.setVersionNumber(rsVersion); 
		nlsContent.setEncoding("UTF-8");
		
		// An ID with no contents map gets a new one, so this also works for an ID that initStorage
		// never made.
		Map contents = (Map)contentsById.get(ID);
		if(null == contents)
		{
			contents = new HashMap();
			contentsById.put(ID, contents);
		}
		contents.put(locale, nlsContent); 
	}
	
	/**
	 * Stores the content under its own locale, replacing whatever content that locale had in the
	 * session.
	 */
	public static void setContent(String ID,NLSContent content)
	{
		Map contents = (Map)contentsById.get(ID);
		if(null == contents)
		{
			contents = new HashMap();
			contentsById.put(ID, contents);
		}
		contents.put(content.getLocale(), content);
	}
	
	public static Locale[] getAvailableLocales(String ID)
	{
		Map contents = (Map)contentsById.get(ID);
		// The locale keys are copied into a Vector because QuickSort.sort takes Vectors; the
		// result is copied into an array sized to the map.
		Iterator keyIterator = contents.keySet().iterator();
		Vector vector = new Vector();
		while(keyIterator.hasNext())
			 vector.add(keyIterator.next());
		
		Vector result = QuickSort.sort(vector, vector, null, true, false);
		Locale locales[] = new Locale[contents.size()];

		for(int i=0;i<result.size();i++)
			locales[i] = (Locale)result.elementAt(i);
		
		return locales;
	}
	
	/**
	 * Returns null when the ID has no contents map or the locale has no content.
	 */
	public static NLSContent getContent(String ID,Locale locale)
	{
		Map contents = (Map)contentsById.get(ID);
		return null == contents?null:(NLSContent)contents.get(locale);
	}
	
	public static String getEncoding(String ID,Locale locale)
	{
		Map contents = (Map)contentsById.get(ID);
		if(null != contents)
		{			
			NLSContent content = (NLSContent)contents.get(locale);
			return null == content?null:content.getEncoding();
		}
		return null;
	}
	
	/**
	 * Removals run before updates, so a locale that was removed and then added again ends up
	 * holding its new entries instead of being deleted. Every content in the session is written,
	 * whether or not it was edited. Afterwards the ID's entries are dropped from the library,
	 * contents and removed-locale maps, so isValidID then returns false for it.
	 */
	public static void submitContent(String ID,String encoding)
	{		 
		ReportNLSLibrary nlsLibrary = (ReportNLSLibrary)libraries.get(ID);
		List removedLocales = (List)removedLocalesById.get(ID);
		Iterator locales = removedLocales.iterator(); 
		while(locales.hasNext()){
			nlsLibrary.removeNLSEntries((Locale)locales.next());
		}		
		
		Map contents = (Map)contentsById.get(ID);		
		Set contentSet = contents.keySet();
		Iterator contentIterator = contentSet.iterator();		
		while(contentIterator.hasNext()){
			Locale locale = (Locale)contentIterator.next();
			NLSContent content = (NLSContent)contents.get(locale); 
			nlsLibrary.updateNLSEntries(locale,NLSUtil.nlsContentToNLSEntries(content));
		}
	 
		removedLocalesById.remove(ID);
		contentsById.remove(ID);
		libraries.remove(ID);
	}
	
	
	/**
	 * Drops the locale's content from the session and records the locale for deletion by
	 * submitContent; the contains check stops a second removal of the same locale from adding a
	 * duplicate.
	 */
	public static void removeLocale(String ID,Locale locale,String encoding)
	{ 
		Map content = (Map)contentsById.get(ID);
		content.remove(locale);
		List removedLocales = (List)removedLocalesById.get(ID);
		if(null == removedLocales)
		{
			removedLocales = new LinkedList();
			removedLocalesById.put(ID, removedLocales);
		}
		if(!removedLocales.contains(locale))
		{
			removedLocales.add(locale);
		}
	}

    /**
     * True from initStorage until submitContent or removeNSLStorage drops the ID's library entry.
     */
    public static boolean isValidID(String ID)
    {
        return libraries.containsKey(ID);
    }

    /**
     * Copies the list from NLSUtil into an array, keeping its order.
     */
    public static Locale[] getAllAvailableLocales()
    {
        List allLocals = NLSUtil.getAvailableLocalesOfNLS();
        Locale[] locales = new Locale[allLocals.size()];
        for(int i=0;i<allLocals.size();i++)
            locales[i] = (Locale)allLocals.get(i);
        return locales;
    }

    public static String[] getAvailableEncoding()
    {
        return NLSUtil.getAvailableEncodings();
    }

    public static boolean isNationalLanguageSupport(String reportResourcePath,int rsVersion,String typeName)
    {
        return true;
    }
	/**
	 * This lookup and the ones below read keys from the session's library, not from the contents
	 * being edited.
	 */
	public static Map getTextKeys(String ID,String reportResourcePath1,int rsVersion1) {
		 ReportNLSLibrary library = (ReportNLSLibrary)libraries.get(ID);
		return library.getTextKeys(reportResourcePath1, rsVersion1);
	}
	
	public static List getFormatKeys(String ID,String reportResourcePath1,int rsVersion1) { 
		ReportNLSLibrary library = (ReportNLSLibrary)libraries.get(ID);
		return library.getFormatKeys(reportResourcePath1, rsVersion1);
	}
	
	public static List getFontKeys(String ID,String reportResourcePath1,int rsVersion1) { 
		ReportNLSLibrary library = (ReportNLSLibrary)libraries.get(ID);
		return library.getFontKeys(reportResourcePath1, rsVersion1);
	}
	
	public static Map getOriginalTextKeys(String ID,String reportResourcePath1,int rsVersion1) { 
		ReportNLSLibrary library = (ReportNLSLibrary)libraries.get(ID);
		return library.getOriginalTextKeys(reportResourcePath1, rsVersion1);
	}
	
	public static Map getSubReportNLSLibraries(String ID)
	{
		ReportNLSLibrary library = (ReportNLSLibrary)libraries.get(ID);
		// Returns null when the ID has no library.
		return null == library ? null:library.getSubReportNLSLibraries();
	}
	
	public static Map getParameterNamesMap(String ID,String reportResourcePath1,int rsVersion1)
	{
		ReportNLSLibrary library = (ReportNLSLibrary)libraries.get(ID);
		return library.getParameterNamesMap(reportResourcePath1, rsVersion1);
	}
	
	
	/**
	 * For original "Arial" size 10 with size not ignored, target "Tahoma" size 12 relative, and C
	 * as NLSUtil.VALUES_CONCAT_CHAR, the name is "FontInfo[<millis>:ArialC10.0:TahomaC12.0Ctrue]";
	 * an ignored size is written as "*". The clock reading makes names for the same font info
	 * differ between milliseconds.
	 */
	public static String createFontInfoName(NLSFontInfo info)
	{
		String sourceFontFace = info.getOriginalFontFace();
		double sourceFontSize = info.getOriginalFontSize();
		String sourceFontInfo = (!info.isIgnoreSize()) ? String.valueOf(sourceFontSize) : "*";
		sourceFontInfo = sourceFontFace + NLSUtil.VALUES_CONCAT_CHAR + sourceFontInfo;
		
		String targetFontFace = info.getTargetFontFace();
		double targetFontSize = info.getTargetFontSize();
		boolean isRelative = info.isRelative();
		String targetFontInfo = targetFontFace + NLSUtil.VALUES_CONCAT_CHAR + targetFontSize + NLSUtil.VALUES_CONCAT_CHAR + isRelative;
		
		String name = "FontInfo[" + System.currentTimeMillis() + ":" + sourceFontInfo + ":" + targetFontInfo + "]";
		return name;
	}

}
