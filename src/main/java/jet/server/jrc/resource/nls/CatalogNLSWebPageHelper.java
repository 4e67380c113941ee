/*
 * Manages catalog NLS editing sessions. initStorage loads a catalog's NLS library, builds one
 * NLSContent per locale the library has, and returns an id for the session. addNewContent,
 * setContent and removeLocale then change the contents under that id. submitContent first clears
 * the removed locales in the library, then writes every remaining locale back, and finally drops
 * the session. removeNSLStorage drops a session without writing anything. The three static maps
 * share the same id as their key.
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
import jet.server.api.nls.CatalogNLSLibrary;

/**
 * Holds per-session editing state for catalog NLS in static, synchronized maps keyed by the id
 * returned from initStorage.
 */
public class CatalogNLSWebPageHelper {

	private static Map libraries = Collections.synchronizedMap(new HashMap());
	private static Map contents = Collections.synchronizedMap(new HashMap());
	private static Map pendingLocales = Collections.synchronizedMap(new HashMap());

	public static void removeNSLStorage(String id) {
		contents.remove(id);
		pendingLocales.remove(id);
		libraries.remove(id);
	}

	public static String initStorage(String catPath, int version,
			String srvContext) {

		// Example: context "ctx", time 1000, path "/a.cat" and version 2 give
		// "ctx[1000:/a.cat:2]". Two calls with the same inputs in the same millisecond produce the
		// same id and overwrite each other's state.
		String retId = srvContext + "[" + System.currentTimeMillis() + ":"
				+ catPath + ":" + version + "]";
		contents.put(retId, new HashMap());
		pendingLocales.put(retId, new LinkedList());

		// The content and pending maps are registered before this lookup, so if it throws, those
		// entries remain while isValidID(retId) stays false.
		CatalogNLSLibrary library = HttpUtil.getHttpRptServer()
				.getNLSLibraryManager().getCatalogNLSLibrary(catPath, version,
						srvContext);

		libraries.put(retId, library);

		Locale[] locales = library.getAvailableLocales().toArray(new Locale[0]);
		for (int i = 0; i < locales.length; i++) {

			NLSContent content = new NLSContent(locales[i]);
			content.setEncoding("UTF-8");
			content.setResourcePath(catPath);
			content.setVersionNumber(version);

			// Each locale gets its own nine empty tables before NLSUtil fills them from the
			// library's entries for that locale.
			Map texts[] = new Map[9];
			{
				texts[0] = new Hashtable();
				texts[1] = new Hashtable();
				texts[2] = new Hashtable();
				texts[3] = new Hashtable();
				texts[4] = new Hashtable();
				texts[5] = new Hashtable();
				texts[6] = new Hashtable();
				texts[7] = new Hashtable();
				texts[8] = new Hashtable();
			}
			content.setContent(texts);

			NLSUtil.nlsEntriesToNLSContent(library.getNLSEntries(locales[i]), content);

			((Map) contents.get(retId)).put(locales[i], content);
		}

		return retId;
	}

	public static void addNewContent(String id, String catPath, int version,
			Locale locale) {

		NLSContent ret = new NLSContent(locale);
		// Uses the same nine-table layout as initStorage but starts empty; any content already
		// held for this locale under the id is replaced.
		Map texts[] = new Hashtable[9];
		{
			texts[0] = new Hashtable();
			texts[1] = new Hashtable();
			texts[2] = new Hashtable();
			texts[3] = new Hashtable();
			texts[4] = new Hashtable();
			texts[5] = new Hashtable();
			texts[6] = new Hashtable();
			texts[7] = new Hashtable();
			texts[8] = new Hashtable();
		}
		ret.setContent(texts);
		ret.setResourcePath(catPath);
		ret.setVersionNumber(version);
		ret.setEncoding("UTF-8");

		// An unknown id, such as one already submitted, gets a fresh content map instead of an
		// error.
		Map idContext = (Map) contents.get(id);
		if (null == idContext) {
			idContext = new HashMap();
			contents.put(id, idContext);
		}

		idContext.put(locale, ret);
	}

	public static void setContent(String id, NLSContent content) {
		Map idContext = (Map) contents.get(id);
		if (null == idContext) {
			idContext = new HashMap();
			contents.put(id, idContext);
		}
		idContext.put(content.getLocale(), content);
	}

	public static Locale[] getAvailableLocales(String id) {

		// The id must still have a content map; otherwise map is null and the keySet call throws.
		Map map = (Map) contents.get(id);
		Iterator iter = map.keySet().iterator();
		Vector locs = new Vector();
		while (iter.hasNext()) {
			Locale loc = (Locale) (iter.next());
			locs.add(loc);
		}
		locs = QuickSort.sort(locs, locs, null, true, false);

		// The array is sized from the map, and the sorted vector fills it in order.
		Locale results[] = new Locale[map.size()];
		for (int i = 0; i < locs.size(); i++) {
			results[i] = (Locale) (locs.elementAt(i));
		}
		return results;
	}

	public static NLSContent getContent(String id, Locale locale) {
		Map map = (Map) contents.get(id);
		return null == map ? null : (NLSContent) ((map.get(locale)));
	}

	public static String getEncoding(String id, Locale locale) {
		Map map = (Map) contents.get(id);
		if (null != map) {
			NLSContent c = (NLSContent) map.get(locale);
			return null == c ? null : c.getEncoding();
		}
		return null;
	}

	public static void submitContent(String id, String userName) {
		CatalogNLSLibrary library = (CatalogNLSLibrary) libraries.get(id);

		// Removals run before updates, so a locale that was removed and then added again is first
		// cleared and then rewritten from its new content.
		Iterator pendingIter = ((List) pendingLocales.get(id)).iterator();
		while (pendingIter.hasNext()) {
			library.removeNLSEntries((Locale) pendingIter.next());
		}

		Map map = (Map) contents.get(id);
		Iterator iter = map.keySet().iterator();

		while (iter.hasNext()) {
			Locale locale = (Locale) iter.next();
			library.updateNLSEntries(locale, NLSUtil
					.nlsContentToNLSEntries((NLSContent) (map.get(locale))));
		}

		// All three entries are dropped, so the id stops being valid after a submit.
		pendingLocales.remove(id);
		contents.remove(id);
		libraries.remove(id);
	}

	public static void removeLocale(String id, Locale locale, String userName) {
		Map idContext = (Map) contents.get(id);
		// The id must have a content map, or this throws NullPointerException.
		idContext.remove(locale);

		List pending = (List) pendingLocales.get(id);
		if (null == pending) {
			pending = new LinkedList();
			pendingLocales.put(id, pending);
		}

		// A locale is listed as pending only once, however many times it is removed.
		if (!pending.contains(locale)) {
			pending.add(locale);
		}
	}

	public static boolean isValidID(String id) {
		// Validity depends only on the library map, which initStorage fills and which submit and
		// removeNSLStorage clear.
		return libraries.containsKey(id);
	}

	public static Locale[] getAllAvailableLocales() {

		java.util.List localeList = NLSUtil.getAvailableLocalesOfNLS();
		Locale[] locales = new Locale[localeList.size()];
		for (int i = 0; i < localeList.size(); i++) {
			locales[i] = (Locale) localeList.get(i);
		}
		return locales;
	}

	public static String[] getAvailableEncoding() {
		return NLSUtil.getAvailableEncodings();
	}

	public static Map getTextKeys(String id) {
		// Needs a valid id; an unknown id gives a null library and this call throws.
		return ((CatalogNLSLibrary) libraries.get(id)).getTextKeys();
	}

	public static List getFormatKeys(String id) {
		return ((CatalogNLSLibrary) libraries.get(id)).getFormatKeys();
	}

	public static List getFontKeys(String id) {
		return ((CatalogNLSLibrary) libraries.get(id)).getFontKeys();
	}
}
