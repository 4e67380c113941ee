/*
 * Keeps each locale's list of NLS entries (text, font and format mappings) in a local map, mirrors
 * every change into a cluster map and persists it to the global NLS table. Construction fills the
 * cache with locale keys from the table, whose lists stay null until first read. It also registers
 * a listener so cluster puts and removes update the local cache, then merges font mappings from
 * the NLS manager's font maps. Reads go through loadNLS, which queries the table lazily and
 * returns the cached list itself. Writes mutate that list, then a save method updates cache,
 * cluster map and table in that order. Only JVM locales plus the root locale are accepted; other
 * locales are silently ignored.
 */
package jet.server.jrserver.nls;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.server.api.cluster.ClusterException;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.core.GlobalDataService;
import jet.server.db.nls.GlobalNLSTable;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;
import jet.server.jrc.resource.nls.NLSManagerImpl;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JRGlobalNLSLibrary implements GlobalNLSLibrary {

	/**
	 * Source of the font maps read in the constructor, which casts it to NLSManagerImpl.
	 */
	private NLSManager nlsManager = null;

	/**
	 * Persistent store: queried by loadNLS, written by the save methods, cleared per locale by
	 * removeLocale.
	 */
	private GlobalNLSTable globalNLSTable = null;

	/**
	 * Locale to entry list; a key mapped to null means the locale is known but its list has not
	 * been loaded yet. Writes synchronize on the map itself.
	 */
	private Map nlsCache;

	/**
	 * Cluster-wide copy of the cache; stays null if MapFactory.getMap throws.
	 */
	private ClusterMap nlsMap = null;

	private Hashtable fontMaps = null;
	
	/**
	 * Replaced by a freshly built list on every getAvailableLocalesOfNLS call.
	 */
	private List availableLocales = new ArrayList();

	public JRGlobalNLSLibrary() {
		nlsManager = UserDataToolkit.getNLSManager();
		globalNLSTable = GlobalDataService.getInstance().getGlobalNLSTable();
		// Must run before the font merge below, because mergeNLS reads the cache that initCache
		// creates.
		initCache();
		// Requires the manager to be an NLSManagerImpl, otherwise the cast throws
		// ClassCastException.
		fontMaps = ((NLSManagerImpl) nlsManager).getFontMaps();
		if (null != fontMaps && fontMaps.size() > 0) {
			// This list is renewed for each font map, so each locale is merged with its own
			// entries only.
			List entryList = new ArrayList();
			NLSFontMap fontMap = null;
			Locale locale = null;
			NLSFontInfo fontInfo = null;
			Iterator itfontMap = fontMaps.values().iterator();
			Iterator itfontInfo = null;
			String original, target;
			int originalSize, targetSize;
			boolean relative;
			while (itfontMap.hasNext()) {
				fontMap = (NLSFontMap) itfontMap.next();
				entryList = new ArrayList();
				locale = fontMap.getLocale();
				itfontInfo = fontMap.getFontInfos().values().iterator();
				while (itfontInfo.hasNext()) {
					fontInfo = (NLSFontInfo) itfontInfo.next();
					original = fontInfo.getOriginalFontFace();
					// A size-ignoring font info is recorded with original size 0; float sizes are
					// truncated, e.g. 10.5 becomes 10.
					originalSize = fontInfo.isIgnoreSize() ? 0 : (int) fontInfo
							.getOriginalFontSize();
					target = fontInfo.getTargetFontFace();
					targetSize = (int) fontInfo.getTargetFontSize();
					relative = fontInfo.isRelative();
					entryList.add(new FontNLSEntry(original, originalSize,
							target, targetSize, relative));
				}
				if (entryList.size() > 0) {
					ServiceLogger
							.logDebug("NLSManagerImpl.initGlobalNLSLibrary: merge FontMaps.xml, locale="
									+ locale);
					// No override: entries already stored for the locale win over equal font-map
					// entries.
					mergeNLS(locale, entryList, false);
				}
			}
		}
	}

	/**
	 * Idempotent: a second call returns at once, keeping the existing cache and listener.
	 */
	private void initCache() {
		if (null != nlsCache) {
			return;
		}
		nlsCache = new HashMap();
		try {
			nlsMap = MapFactory.getMap(MapAttr.globalNLSMap);
			// Keep the local cache in step with the cluster map
			nlsMap.addListener(new MapListenerAdapter() {
				// Replaces the cached list with the cluster value, which also fires for puts made
				// by this same instance.
				public void afterPut(String key, int addDepth, Locale myKey,
						ArrayList value, ArrayList prevValue, MapFlags flags) {
					ServiceLogger
							.logDebug(
									"GlobalNLSLibrary: listened globalNLSMap.afterPut: key is "
											+ myKey + ",value is " + value
											+ ",prev is " + prevValue,
									6);
					synchronized (nlsCache) {
						nlsCache.put(myKey, value);
					}
				}

				public void afterRemove(String key, int removeDepth,
						Locale myKey, ArrayList prevValue, MapFlags flags) {
					ServiceLogger.logDebug(
							"GlobalNLSLibrary: listened globalNLSMap.afterRemove: key is "
									+ myKey + ",value is " + prevValue,
							6);
					synchronized (nlsCache) {
						nlsCache.remove(myKey);
					}
				}

				// The generic overloads only cast and forward; a key that is not a Locale or a
				// value that is not an ArrayList throws ClassCastException.
				@Override
				public void afterRemove(String key, int removeDepth,
						Object myKey, Object prevValue, MapFlags flags) {
					afterRemove(key, removeDepth, (Locale) myKey,
							(ArrayList) prevValue, flags);
				}

				@Override
				public void afterPut(String key, int addDepth, Object myKey,
						Object value, Object prevValue, MapFlags flags) {
					afterPut(key, addDepth, (Locale) myKey, (ArrayList) value,
							(ArrayList) prevValue, flags);
				}

			});
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
		}

		// Local variable shadowing the field; it holds only the locales stored in the table.
		List availableLocales = null;
		try {
			availableLocales = globalNLSTable.availableLocales();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// When the query fails, no keys are registered, so loadNLS returns null for every locale
		// until a save adds one.
		if (null == availableLocales) {
			return;
		}
		Iterator itLocale = availableLocales.iterator();
		while (itLocale.hasNext()) {
			registerLocale((Locale) itLocale.next());
		}
	}

	/**
	 * Inserts a null placeholder so loadNLS knows to query the table; an already loaded list is
	 * never replaced.
	 */
	private void registerLocale(Locale locale) {
		if (!isLegalLocale(locale)) {
			return;
		}
		synchronized (nlsCache) {
			if (!nlsCache.containsKey(locale)) {
				nlsCache.put(locale, null);
			}
		}
	}

	/**
	 * Rebuilds the whole available-locale list on each check, since it calls
	 * getAvailableLocalesOfNLS.
	 */
	public boolean isLegalLocale(Locale locale) {
		return getAvailableLocalesOfNLS().contains(locale);
	}

	/**
	 * With override, an equal entry is removed and the new one appended; without it, only missing
	 * entries are added. Example: stored [A,B], incoming [B',C] with B' equal to B gives [A,B',C]
	 * with override and [A,B,C] without. When nothing is loaded, the stored list becomes a copy of
	 * entryList.
	 */
	public void mergeNLS(Locale locale, List entryList, boolean override) {
		if (!isLegalLocale(locale)) {
			return;
		}
		// The returned list is the cached instance, so the edits below change the cache before
		// saveLocale runs.
		List list = loadNLS(locale);
		if (list == null) {
			list = new ArrayList();
			Iterator iterator = entryList.iterator();
			while (iterator.hasNext()) {
				list.add(iterator.next());
			}
		} else {
			if (override) {
				Iterator iterator = entryList.iterator();
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					if (list.contains(obj)) {
						list.remove(obj);
					}
					list.add(obj);
				}
			} else {
				Iterator iterator = entryList.iterator();
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					if (!list.contains(obj)) {
						list.add(obj);
					}
				}
			}
		}
		saveLocale(locale, list);
	}

	/**
	 * Returns null for an illegal locale or one with no cache key, so a locale is never read from
	 * the table unless it was registered or saved first. A null placeholder triggers a table query
	 * whose result is cached and published to the cluster map.
	 */
	private List loadNLS(Locale locale) {
		if (!isLegalLocale(locale)) {
			return null;
		}
		synchronized (nlsCache) {
			if (!nlsCache.containsKey(locale)) {
				return null;
			}
			List list = (List) nlsCache.get(locale);
			if (null != list) {
				return list;
			}

			List nls;
			try {
				nls = globalNLSTable.queryNLS(locale);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
				return null;
			}

			synchronized (nlsCache) {// Memory cache
				nlsCache.put(locale, nls);
			}
			// The cast requires queryNLS to return an ArrayList.
			nlsMap.put(locale, (ArrayList) nls);
			return nls;
		}
	}

	/**
	 * Writes the complete list to the table, unlike the kind-specific save methods, which persist
	 * only the incoming entries.
	 */
	private void saveLocale(Locale locale, List nls) {
		if (null == nls || !isLegalLocale(locale)) {
			return;
		}
		ServiceLogger.logDebug("GlobalNLSLibrary.saveLocale(): locale="
				+ locale, 6);

		synchronized (nlsCache) {// Memory cache
			nlsCache.put(locale, nls);
		}
		nlsMap.put(locale, (ArrayList) nls);
		try {
			globalNLSTable.saveNLS(locale, nls);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * If the entry is already present and override is false, nothing changes, but the list is
	 * still saved.
	 */
	public void mergeNLSEntry(Locale locale, NLSEntry entry, boolean override) {
		if (!isLegalLocale(locale)) {
			return;
		}
		List list = loadNLS(locale);
		if (list == null) {
			list = new ArrayList();
			list.add(entry);
		} else {
			if (!list.contains(entry)) {
				list.add(entry);
			} else if (override) {
				list.remove(entry);
				list.add(entry);
			}
		}
		saveLocale(locale, list);
	}

	/**
	 * Sorts the JVM's locales and puts the root locale first if it is absent.
	 */
	public List getAvailableLocalesOfNLS() {
		synchronized (availableLocales) {
			List locales = Arrays.asList(NLSUtil.sortLocale(Locale.getAvailableLocales()));
			ArrayList list = new ArrayList(locales);
			/** Root locale for default entries */
			Locale defLocale = new Locale("","","");
			if(!list.contains(defLocale))
				list.add(0,defLocale);
			this.availableLocales=list;
		}
		return this.availableLocales;
	}

	/**
	 * Returns every cached locale key, including locales whose lists are not loaded yet, as a new
	 * list.
	 */
	@Override
	public List getAvailableLocales() {
		List res = new LinkedList();
		Locale[] locales = (Locale[]) nlsCache.keySet().toArray(new Locale[0]);
		for (int i = 0; i < locales.length; i++) {
			res.add(locales[i]);
		}
		return res;
	}

	@Override
	public boolean containsLocale(Locale locale) {
		return nlsCache.containsKey(locale);
	}

	/**
	 * Copies each entry so callers cannot change the cache; any entry that is neither text nor
	 * format is cast to FontNLSEntry.
	 */
	@Override
	public List getLocale(Locale locale) {
		List res = new LinkedList();
		List list = loadNLS(locale);
		if (null == list) {
			return res;
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof TextNLSEntry) {
				res.add(new TextNLSEntry(((TextNLSEntry) obj).getType(),
						((TextNLSEntry) obj).getKeyText(), ((TextNLSEntry) obj)
								.getValueText()));
			} else if (obj instanceof FormatNLSEntry) {
				res.add(new FormatNLSEntry(((FormatNLSEntry)obj).getKeyFormat(),
						((FormatNLSEntry)obj).getValueFormat()));
			} else {
				res.add(new FontNLSEntry(((FontNLSEntry) obj).getOrginalFace(),
						((FontNLSEntry) obj).getOrginalSize(),
						((FontNLSEntry) obj).getTargetFace(),
						((FontNLSEntry) obj).getTargetSize(),
						((FontNLSEntry) obj).isRelative()));
			}
		}
		return res;
	}

	@Override
	public List getLocaleTexts(Locale locale) {
		List res = new LinkedList();
		List list = loadNLS(locale);
		if (null == list) {
			return res;
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof TextNLSEntry) {
				res.add(new TextNLSEntry(((TextNLSEntry) obj).getType(),
						((TextNLSEntry) obj).getKeyText(), ((TextNLSEntry) obj)
								.getValueText()));
			}
		}
		return res;
	}

	@Override
	public List getLocaleFonts(Locale locale) {
		List res = new LinkedList();
		List list = loadNLS(locale);
		if (null == list) {
			return res;
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof FontNLSEntry) {
				res.add(new FontNLSEntry(((FontNLSEntry) obj).getOrginalFace(),
						((FontNLSEntry) obj).getOrginalSize(),
						((FontNLSEntry) obj).getTargetFace(),
						((FontNLSEntry) obj).getTargetSize(),
						((FontNLSEntry) obj).isRelative()));
			}
		}
		return res;
	}

	@Override
	public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type,
			String keyText) {
		List list = loadNLS(locale);
		if (null == list) {
			return null;
		}
		// The probe sets value equal to key, so a match depends on how TextNLSEntry.equals treats
		// the value text.
		TextNLSEntry entry = new TextNLSEntry(type, keyText, keyText);
		if (list.contains(entry)) {
			TextNLSEntry res = (TextNLSEntry) list.get(list.indexOf(entry));
			return new TextNLSEntry(res.getType(), res.getKeyText(), res
					.getValueText());
		}
		return null;
	}

	@Override
	public FontNLSEntry getFontNLSEntry(Locale locale, String orginalFace,
			int orginalSize) {
		List list = loadNLS(locale);
		if (null == list) {
			return null;
		}
		// The probe's target fields repeat the original face and size with relative set to true;
		// matching depends on FontNLSEntry.equals.
		FontNLSEntry entry = new FontNLSEntry(orginalFace, orginalSize,
				orginalFace, orginalSize, true);
		if (list.contains(entry)) {
			FontNLSEntry res = (FontNLSEntry) list.get(list.indexOf(entry));
			return new FontNLSEntry(res.getOrginalFace(),
					res.getOrginalSize(), res.getTargetFace(), res
							.getTargetSize(), res.isRelative());
		}
		return null;
	}

	/**
	 * Splits the list by kind, casting anything that is neither text nor font to FormatNLSEntry,
	 * then runs three overriding merges. Each merge saves on its own, so an empty sub-list clears
	 * every entry of that kind.
	 */
	@Override
	public void updateLocale(Locale locale, List list) {
		List textList = new LinkedList();
		List fontList = new LinkedList();
		List formatList = new LinkedList(); 
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof TextNLSEntry) {
				textList.add((TextNLSEntry) obj);
			} else if (obj instanceof FontNLSEntry) {
				fontList.add((FontNLSEntry) obj);	
			} else {
				formatList.add((FormatNLSEntry) obj);
			}
		}
		updateLocaleTexts(locale, textList);
		updateLocaleFonts(locale, fontList);
		updateLocaleFormats(locale, formatList);
	}

	@Override
	public void updateLocaleTexts(Locale locale, List textList) {
		mergeTextNLS(locale, textList, true);
	}

	@Override
	public void updateLocaleFonts(Locale locale, List fontList) {
		mergeFontNLS(locale, fontList, true);
	}

	/**
	 * Override drops all existing text entries before adding copies of the incoming ones. Example:
	 * stored [T1,F,T2] and textList [T3] gives [F,T3]. Without override, only texts not already
	 * equal to a stored one are added.
	 */
	public void mergeTextNLS(Locale locale, List textList, boolean override) {
		if (!isLegalLocale(locale)) {
			return;
		}
		List list = loadNLS(locale);
		if (list == null) {
			list = new ArrayList();
			Iterator iterator = textList.iterator();
			while (iterator.hasNext()) {
				TextNLSEntry entry = (TextNLSEntry) iterator.next();
				list.add(new TextNLSEntry(entry.getType(), entry.getKeyText(),
						entry.getValueText()));
			}
		} else {
			if (override) {
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					if (obj instanceof TextNLSEntry) {
						iterator.remove();
					}
				}
				iterator = textList.iterator();
				while (iterator.hasNext()) {
					TextNLSEntry entry = (TextNLSEntry) iterator.next();
					list.add(new TextNLSEntry(entry.getType(), entry
							.getKeyText(), entry.getValueText()));
				}
			} else {
				Iterator iterator = textList.iterator();
				while (iterator.hasNext()) {
					TextNLSEntry entry = (TextNLSEntry) iterator.next();
					if (!list.contains(entry)) {
						list.add(new TextNLSEntry(entry.getType(), entry
								.getKeyText(), entry.getValueText()));
					}
				}
			}
		}
		// Passes textList so that only the incoming texts, not the whole merged list, go to the
		// text table.
		saveTextLocale(locale, list, textList);
	}

	public void mergeFontNLS(Locale locale, List fontList, boolean override) {
		if (!isLegalLocale(locale)) {
			return;
		}
		List list = loadNLS(locale);
		if (list == null) {
			list = new ArrayList();
			Iterator iterator = fontList.iterator();
			while (iterator.hasNext()) {
				FontNLSEntry entry = (FontNLSEntry) iterator.next();
				list.add(new FontNLSEntry(entry.getOrginalFace(), entry
						.getOrginalSize(), entry.getTargetFace(), entry
						.getTargetSize(), entry.isRelative()));
			}
		} else {
			if (override) {
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					if (obj instanceof FontNLSEntry) {
						iterator.remove();
					}
				}
				iterator = fontList.iterator();
				while (iterator.hasNext()) {
					FontNLSEntry entry = (FontNLSEntry) iterator.next();
					list.add(new FontNLSEntry(entry.getOrginalFace(), entry
							.getOrginalSize(), entry.getTargetFace(), entry
							.getTargetSize(), entry.isRelative()));
				}
			} else {
				Iterator iterator = fontList.iterator();
				while (iterator.hasNext()) {
					FontNLSEntry entry = (FontNLSEntry) iterator.next();
					if (!list.contains(entry)) {
						list
								.add(new FontNLSEntry(
										entry.getOrginalFace(), entry
												.getOrginalSize(), entry
												.getTargetFace(), entry
												.getTargetSize(), entry
												.isRelative()));
					}
				}
			}
		}
		saveFontLocale(locale, list, fontList);
	}

	/**
	 * The full merged list goes to cache and cluster map, but the table receives textList
	 * deduplicated by equals, keeping the first of equal entries. Example: three entries with two
	 * equal produce 2 saved rows.
	 */
	private void saveTextLocale(Locale locale, List nls, List textList) {
		if (null == nls || !isLegalLocale(locale)) {
			return;
		}
		ServiceLogger.logDebug("GlobalNLSLibrary.saveLocale(): locale="
				+ locale, 6);

		synchronized (nlsCache) {// Memory cache
			nlsCache.put(locale, nls);
		}
		nlsMap.put(locale, (ArrayList) nls);
		if (null != textList) {
			List arrayList = new ArrayList();
			TextNLSEntry entry = null;
			Iterator iterator = textList.iterator();
			while (iterator.hasNext()) {
				entry = (TextNLSEntry) iterator.next();
				if (!arrayList.contains(entry)) {
					arrayList.add(entry);
				}
			}
			ServiceLogger
					.logDebug("GlobalNLSLibrary.saveLocale(): locale="
							+ locale + ", textList.size=" + textList.size()
							+ ", dedupedList.size=" + arrayList.size(),
							6);
			try {
				globalNLSTable.saveTextNLS(locale, arrayList);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * Persists fontList as given, without the deduplication that text saving applies.
	 */
	private void saveFontLocale(Locale locale, List nls, List fontList) {
		if (null == nls || !isLegalLocale(locale)) {
			return;
		}
		ServiceLogger.logDebug("GlobalNLSLibrary.saveLocale(): locale="
				+ locale, 6);

		synchronized (nlsCache) {// Memory cache
			nlsCache.put(locale, nls);
		}
		nlsMap.put(locale, (ArrayList) nls);
		if (null != fontList) {
			try {
				globalNLSTable.saveFontNLS(locale, fontList);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
		}
	}

	@Override
	public void updateNLSEntry(Locale locale, NLSEntry entry) {
		mergeNLSEntry(locale, entry, true);
	}

	@Override
	public void updateTextNLSEntry(Locale locale, TextNLSEntry entry) {
		mergeNLSEntry(locale, entry, true);
	}

	@Override
	public void updateFontNLSEntry(Locale locale, FontNLSEntry entry) {
		mergeNLSEntry(locale, entry, true);
	}
	
	/**
	 * Any entry that is neither text nor format is cast to FontNLSEntry.
	 */
	@Override
	public boolean removeNLSEntry(Locale locale, NLSEntry entry) {
		if(entry instanceof TextNLSEntry)
			return removeTextNLSEntry(locale, (TextNLSEntry)entry);
		else if(entry instanceof FormatNLSEntry)
			return removeFormatNLSEntry(locale, (FormatNLSEntry)entry);
		else 
			return removeFontNLSEntry(locale, (FontNLSEntry)entry);
	}

	/**
	 * Works on copies of the locale's texts, removes the first equal one and rewrites all texts
	 * with override. The rewrite happens even when the entry is absent; the result only reports
	 * whether it was found.
	 */
	@Override
	public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry) {
		boolean res = false;
		List list = getLocaleTexts(locale);
		if (list.contains(entry)) {
			list.remove(entry);
			res = true;
		}
		updateLocaleTexts(locale, list);
		return res;
	}

	@Override
	public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry) {
		boolean res = false;
		List list = getLocaleFonts(locale);
		if (list.contains(entry)) {
			list.remove(entry);
			res = true;
		}
		updateLocaleFonts(locale, list);
		return res;
	}

	/**
	 * Acts only on locales with a cache key, removing the locale from the cache, the cluster map
	 * and the table in that order; returns false otherwise.
	 */
	@Override
	public boolean removeLocale(Locale locale) {
		if (nlsCache.containsKey(locale)) {
			ServiceLogger.logDebug("GlobalNLSLibrary.remove(): locale="
					+ locale, 6);
			synchronized (nlsCache) {// Memory cache
				nlsCache.remove(locale);
			}
			nlsMap.remove(locale);
			try {
				globalNLSTable.deleteNLS(locale);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
			return true;
		}
		return false;
	}

	@Override
	public List getLocaleFormats(Locale locale) {
		List res = new LinkedList();
		List list = loadNLS(locale);
		if (null == list) {
			return res;
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof FormatNLSEntry) {
				res.add(new FormatNLSEntry(((FormatNLSEntry)obj).getKeyFormat(),
						((FormatNLSEntry)obj).getValueFormat()));
			}
		}
		return res;
	}
	
	@Override
	public FormatNLSEntry getFormatNLSEntry(Locale locale, String keyFormat) {
		List list = loadNLS(locale);
		if (null == list) {
			return null;
		}
		// Probe with value equal to key; matching relies on FormatNLSEntry.equals.
		FormatNLSEntry entry = new FormatNLSEntry(keyFormat, keyFormat);
		if (list.contains(entry)) {
			FormatNLSEntry res = (FormatNLSEntry) list.get(list.indexOf(entry));
			return new FormatNLSEntry(res.getKeyFormat(), res.getValueFormat());
		}
		return null;
	}
	
	/**
	 * Same steps as saveFontLocale for format entries: full list to cache and cluster map, only
	 * formatList to the table.
	 */
	private void saveFormatLocale(Locale locale, List nls, List formatList) {
		if (null == nls || !isLegalLocale(locale)) {	
			return;
		}
		ServiceLogger.logDebug("GlobalNLSLibrary.saveLocale(): locale="
				+ locale, 6);
		
		synchronized (nlsCache) {
			nlsCache.put(locale, nls);
		}
		nlsMap.put(locale, (ArrayList) nls);
		if (null != formatList) {
			try {
				globalNLSTable.saveFormatNLS(locale, formatList);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
		}
	}
	
	/**
	 * Same pattern as mergeTextNLS: override replaces every stored format entry with copies of
	 * formatList.
	 */
	public void mergeFormatNLS(Locale locale, List formatList, boolean override) {	
		if (!isLegalLocale(locale)) {
			return;
		}
		List list = loadNLS(locale);
		if (list == null) {
			list = new ArrayList();
			Iterator iterator = formatList.iterator();
			while (iterator.hasNext()) {
				FormatNLSEntry entry = (FormatNLSEntry) iterator.next();
				list.add(new FormatNLSEntry(entry.getKeyFormat(), entry
						.getValueFormat()));
			}
		} else {
			if (override) {
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					if (obj instanceof FormatNLSEntry) {
						iterator.remove();
					}
				}
				iterator = formatList.iterator();
				while (iterator.hasNext()) {
					FormatNLSEntry entry = (FormatNLSEntry) iterator.next();
					list.add(new FormatNLSEntry(entry.getKeyFormat(), entry
							.getValueFormat()));
				}
			} else {
				Iterator iterator = formatList.iterator();
				while (iterator.hasNext()) {
					FormatNLSEntry entry = (FormatNLSEntry) iterator.next();
					if (!list.contains(entry)) {
						list
								.add(new FormatNLSEntry(
										entry.getKeyFormat(), entry
												.getValueFormat()));
					}
				}
			}
		}
		saveFormatLocale(locale, list, formatList);
	}
	
	@Override
	public void updateLocaleFormats(Locale locale, List formatList) {
		mergeFormatNLS(locale, formatList, true);
	}

	/**
	 * Goes through mergeNLSEntry, so the whole locale list is saved with saveNLS rather than
	 * saveFormatNLS.
	 */
	@Override
	public void updateFormatNLSEntry(Locale locale, FormatNLSEntry entry) {
		mergeNLSEntry(locale, entry, true);
	}
	
	@Override
	public boolean removeFormatNLSEntry(Locale locale, FormatNLSEntry entry) {
		boolean res = false;
		List list = getLocaleFormats(locale);
		if (list.contains(entry)) {
			list.remove(entry);
			res = true;
		}
		updateLocaleFormats(locale, list);
		return res;
	}
}
