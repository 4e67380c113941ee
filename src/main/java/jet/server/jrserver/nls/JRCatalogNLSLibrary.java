/*
 * Keeps a per-locale cache of one catalog version's translated texts, formats and fonts. It loads
 * each locale lazily through the NLS manager, writes edits back to storage and mirrors changes
 * through a named cluster map. The constructor records the catalog's locales as unloaded
 * placeholders and registers a listener on that map; getNLSContent turns a placeholder into loaded
 * content on first use. Each locale's content is an array of nine maps indexed by kind, and every
 * reader, writer and remover in this class picks the same index for the same NLSType. Cached
 * content is read and changed while holding the lock on contents; that map's listener rebuilds or
 * drops the local copy when a locale is put into or removed from it.
 */
package jet.server.jrserver.nls;

import java.awt.Font;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.jetc.ReadFailureException;
import jet.server.api.cluster.ClusterException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.CatalogNLSLibrary;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSManagerImpl;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.util.NLSResourceBundle;

/**
 * One instance serves exactly one catalog name and version, because both are fixed at construction
 * and baked into the cluster map name; another version needs another instance.
 */
public class JRCatalogNLSLibrary implements CatalogNLSLibrary {
    /**
     * Obtained once in the constructor and cast to NLSManagerImpl at every use, so any other
     * NLSManager implementation would fail with ClassCastException on the first load, save or
     * remove.
     */
    private NLSManager nlsManager = null;
    /**
     * Locale to NLSContent cache with three states per locale: absent means unknown to this
     * library, a null value is a placeholder for a locale known from storage but not yet loaded,
     * and a non-null value is loaded content. It also serves as the monitor for every read and
     * edit of that content.
     */
    private Map contents = new HashMap();
    /**
     * Cluster map keyed by Locale whose values are ArrayLists of NLSEntry objects holding all
     * entries of that locale; puts and removes on it drive the listener registered in init.
     */
    private ClusterMap entriesMap = null;
    /**
     * Passed unchanged to every NLSManagerImpl call, and with version forms the suffix of the
     * cluster map name.
     */
    private String catalogName;
    private int version;
    /**
     * Passed as the last argument to every NLSManagerImpl call made here; this class never reads
     * or changes it otherwise.
     */
    private String prompt;
    
    /**
     * The three fields must be assigned before init runs, because init reads catalogName, version
     * and prompt both for the locale lookup and for the cluster map name.
     */
    public JRCatalogNLSLibrary(String catalogNameIn, int versionIn, String promptIn) {
        catalogName = catalogNameIn;
        version = versionIn;
        prompt = promptIn;
        // Fetched before init because init casts and calls it immediately.
        nlsManager = UserDataToolkit.getNLSManager();
        this.init();
    }
    
    /**
     * Checks the locale against the global set of NLS locales from NLSUtil, not against this
     * catalog's own locales, so a legal locale can still be unknown here; every write path returns
     * silently when this is false.
     */
    public boolean isLegalLocale(Locale locale) {
        return (NLSUtil.getAvailableLocalesOfNLS().contains(locale));
    }
    
    /**
     * Returns loaded content for a locale, or null in three cases: the locale is not legal, the
     * locale is not a key of contents, or loading it from storage fails. Callers in this class
     * call it while already holding the contents lock, which is allowed because Java monitors are
     * reentrant.
     */
    private NLSContent getNLSContent(Locale locale) {
        //first check locale
        if (!isLegalLocale(locale)) 
            return null;
        else {
            synchronized (contents) {
                // A locale missing from contents is treated as unknown and yields null here, even
                // if storage holds it; only init, the afterPut listener and the write paths add
                // keys.
                if (contents.containsKey(locale)) {
                    NLSContent nlsContent = (NLSContent)contents.get(locale);
                    // Already-loaded content is returned as the same shared object, so callers
                    // edit the cached maps in place.
                    if (null != nlsContent)
                        return nlsContent;
                    
                    try {
                        // Only reached for a null placeholder: the full content for this catalog,
                        // version and locale is read from storage.
                        NLSContent content = ((NLSManagerImpl)nlsManager).getAvailableNLSContentFromCatalog(catalogName, version, locale, prompt);
                        // Cached before publishing, so the locale counts as loaded even if the
                        // cluster put below throws.
                        contents.put(locale, content);
                        
                        //add entries into clustered map
                        ArrayList entries = (ArrayList)NLSUtil.nlsContentToNLSEntries(content);
                        // Publishing the freshly loaded entries lets the cluster map carry this
                        // locale's full entry list from now on.
                        entriesMap.put(locale, entries);
                        
                        return content;
                    }
                    catch (UnknownResource e) {
                        // Each failure is only logged; since the put above was never reached, the
                        // placeholder stays null and the next call tries the load again.
                        ServiceLogger.logError(e);
                    }
                    catch (NoPrivilegeException e) {
                        ServiceLogger.logError(e);
                    }
                    catch (IOException e) {
                        ServiceLogger.logError(e);
                    }
                    // A failed load is reported to callers the same way as an unknown locale.
                    return null;
                }
                else 
                    return null;
            }
        }
    }
        
    /**
     * Seeds contents with one null placeholder per locale stored for this catalog version, then
     * binds to the cluster map and installs the listener that keeps the cache in step with it.
     */
    private void init() {
        Locale[] locales = null;
        
        try {
            // Failures below are logged and leave locales null, in which case no placeholders are
            // added and every locale stays unknown until a listener put or a write path creates
            // it.
            locales = ((NLSManagerImpl)nlsManager).getAvailableLocalesOfCatalog(catalogName, version, prompt);
        }
        catch (UnknownResource e) {
            ServiceLogger.logError(e);
        }
        catch (NoPrivilegeException e) {
            ServiceLogger.logError(e);
        }
        catch (IOException e) {
            ServiceLogger.logError(e);
        }
        
        if (null != locales)
            for (Locale locale : locales) {
                // A null value marks the locale as available but not yet loaded; getNLSContent
                // fills it on first read.
                contents.put(locale, null);
            }
    	
    	
        //create a map
        try {
        	// The map name joins the NLS library kind with "@", the catalog name, ":" and the
        	// version, so catalog "sales.cat" version 3 yields the suffix "@sales.cat:3" and every
        	// library for that same catalog version shares one map.
        	entriesMap = MapFactory.getMapByName(MapAttr.makeMapName(MapAttr.REPORT_NLS_LIBRARY, "@" + catalogName + ":" + version));
            
            // The listener mirrors cluster changes into contents: a put rebuilds the locale's
            // content from the pushed entry list and a remove drops the locale from the cache.
            entriesMap.addListener(new MapListenerAdapter() {
                // Typed form of afterPut, reached through the Object overload below. value must be
                // the full entry list of the locale, since the maps are rebuilt from it alone;
                // prev is only logged.
                public void afterPut(String theMapName, int theBlockId_,
                        Locale key, ArrayList value, ArrayList prev,
                        MapFlags flags) {
                    ServiceLogger.logDebug("JRCatalogNLSLibrary: listened catalogNLSMap.afterPut: key is " + key + ", value is " + value + ", prev is " + prev, 6);
                    // Same lock as all readers and writers, so a rebuild never runs while a getter
                    // is iterating the maps.
                    synchronized (contents) {
                        NLSContent content = null;
                        if (contents.containsKey(key)) {
                            content = (NLSContent)contents.get(key);
                            // A null placeholder has no maps to refill yet, so a fresh content
                            // with nine empty maps is built instead of loading from storage.
                            if (null == content) {
                                content = new NLSContent(key);
                                // The nine maps follow the index layout every reader and writer
                                // here relies on: 0 label, 1 format, 2 font, 3 column, 4 prompt, 5
                                // toc, 6 meta, 7 title, 8 disp.
                                Hashtable[] contentMap = new Hashtable[9];
                                contentMap[0] = new Hashtable();//label
                                contentMap[1] = new Hashtable();//format
                                contentMap[2] = new Hashtable();//font
                                contentMap[3] = new Hashtable();//column
                                contentMap[4] = new Hashtable();//prompt
                                contentMap[5] = new Hashtable();//toc
                                contentMap[6] = new Hashtable();//meta
                                contentMap[7] = new Hashtable();//title
                                contentMap[8] = new Hashtable();//disp
                                content.setContent(contentMap);
                                
                                // Report path, version and encoding are set so the rebuilt content
                                // describes this catalog version if it is later saved.
                                content.setReportPath(catalogName);
                                content.setVersionNumber(version);
                                content.setEncoding("UTF-8");
                            }
                        }
                        else {
                            content = new NLSContent(key);
                            Hashtable[] contentMap = new Hashtable[9];
                            contentMap[0] = new Hashtable();//label
                            contentMap[1] = new Hashtable();//format
                            contentMap[2] = new Hashtable();//font
                            contentMap[3] = new Hashtable();//column
                            contentMap[4] = new Hashtable();//prompt
                            contentMap[5] = new Hashtable();//toc
                            contentMap[6] = new Hashtable();//meta
                            contentMap[7] = new Hashtable();//title
                            contentMap[8] = new Hashtable();//disp
                            content.setContent(contentMap);
                            
                            content.setReportPath(catalogName);
                            content.setVersionNumber(version);
                            content.setEncoding("UTF-8");
                        }
                        
                        // The pushed list holds every entry of the locale, so the maps are cleared
                        // first and nlsEntriesToNLSContent then fills them from the pushed entries.
                        Map[] loadedMaps = content.getContent();
                        for (int i = 0; i < loadedMaps.length; i++) {
                            loadedMaps[i].clear();
                        }
                        NLSUtil.nlsEntriesToNLSContent(value, content);
                        
                        // Needed for the placeholder and new-locale branches, where content is a
                        // new object; for already-loaded content this stores the same instance
                        // again.
                        contents.put(key, content);
                    }
                }
    
                // Typed form of afterRemove: the locale is dropped from the cache regardless of
                // oldValue, which is only logged.
                public void afterRemove(String theMapName, int theBlockId_,
                        Locale key, ArrayList oldValue, MapFlags flags) {
                    ServiceLogger.logDebug("JRCatalogNLSLibrary: listened catalogNLSMap.afterRemove: key is " + key + ", value is " + oldValue, 6);
                    synchronized (contents) {
                        // Removing the key, not setting it to null, makes the locale unknown:
                        // getAvailableLocales stops listing it and getNLSContent returns null for
                        // it.
                        if (contents.containsKey(key))
                            contents.remove(key);
                    }
                }
                
                // The cluster map calls these untyped overloads; they cast and delegate, so any
                // key that is not a Locale or value that is not an ArrayList raises
                // ClassCastException inside the listener.
                public void afterRemove(String theMapName, int theBlockId_, Object key, Object oldValue,
                        MapFlags flags) {
                    afterRemove(theMapName, theBlockId_, (Locale)key, (ArrayList)oldValue, flags);
                }
                
                public void afterPut(String theMapName, int theBlockId_, Object key,
                        Object value, Object prev, MapFlags flags) {
                    afterPut(theMapName, theBlockId_, (Locale)key, (ArrayList)value, (ArrayList)prev, flags);
                }    
                
            });
        }
        catch (ClusterException e) {
            // Only logged, so construction still completes with the placeholders above in place.
            ServiceLogger.logError(e);
        }
    }
    
    /* (non-Javadoc)
     * @see jet.server.api.nls.CatalogNLSLibrary#getAvailableLocales()
     */
    @Override
    public List getAvailableLocales() {
        // Copies the keys of contents, which include unloaded null placeholders, so a listed
        // locale is not guaranteed to load. Order follows HashMap iteration and is unspecified;
        // the returned list is a new LinkedList the caller may change freely.
        List availableLocales = new LinkedList();
        
        for(Iterator it = contents.keySet().iterator(); it.hasNext();) {
            availableLocales.add(it.next());
        }
        
        return availableLocales;
    }
    
    /**
     * check if a locale available
     * @param locale
     * @return
     */
    public boolean containsLocale(Locale locale) {
        // Unlike isLegalLocale, this asks whether this catalog has the locale at all, loaded or
        // not, by building the full list from getAvailableLocales and searching it.
        return this.getAvailableLocales().contains(locale);
    }
    
    private static String[] parseFontValue(String fontValue) {
        // Callers rely on the result holding the face at index 0 and the size at index 1 as an
        // integer string in the stored unit, as written by mergeFontContext in the write paths.
        return NLSResourceBundle.parseFontValueTexts(fontValue);
    }

    /* (non-Javadoc)
     * @see jet.server.api.nls.CatalogNLSLibrary#getNLSEntries(java.util.Locale)
     */
    @Override
    public List getNLSEntries(Locale locale) {
        // Returns every entry of the locale grouped by kind in the order label, format, font,
        // column, prompt, toc, meta, title, disp; within a group the order is Hashtable iteration
        // order. An illegal, unknown or unloadable locale gives an empty list, never null.
        List entries = new LinkedList();
        
        NLSContent content = this.getNLSContent(locale);
        if (null != content) {
            // The lock is held for the whole walk so the cluster listener cannot clear and refill
            // these maps halfway through an iteration.
            synchronized (contents) {
                Map[] contentMaps = content.getContent();
                //label
                Map map = contentMaps[0];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.LABEL, key, value);
                    entries.add(entry);
                }
        
                //format
                map = contentMaps[1];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    FormatNLSEntry entry = new FormatNLSEntry(key, value);
                    entries.add(entry);
                }
            
                //font
                map = contentMaps[2];
                // Font keys and values are both "face,size" strings in the stored size unit; the
                // key describes the original font and the value the target font.
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String orgKey = (String)it.next();
                    String tagValue = (String)map.get(orgKey);
                    String[] tmpArray = parseFontValue(orgKey);
                    
                    // NLSUtil.getPointSize converts the stored integer size back, the counterpart
                    // of the getUnit conversion used when entries are written.
                    double orgSize = NLSUtil.getPointSize(Integer.parseInt(tmpArray[1]));
                    
                    DecimalFormat sizeDF = (DecimalFormat)NumberFormat.getInstance();
                    // With pattern "####" the format prints no fraction digits and no grouping,
                    // and DecimalFormat rounds half-even by default: 10.5 becomes "10", 11.5
                    // becomes "12" and 12.4 becomes "12". The string is then parsed back to an int
                    // for the entry.
                    sizeDF.applyPattern("####");

                    String orgSizeMeta = sizeDF.format(orgSize);
                    
                    String[] tmpTagArray = parseFontValue(tagValue);
                    double tagSize = NLSUtil.getPointSize(Integer.parseInt(tmpTagArray[1]));
                    
                    String tagSizeMeta = sizeDF.format(tagSize);
                    
                    // The entry carries original face and size, then target face and size, both
                    // sizes as rounded whole points; the last argument is passed as false.
                    FontNLSEntry entry = new FontNLSEntry(tmpArray[0], Integer.parseInt(orgSizeMeta), tmpTagArray[0], Integer.parseInt(tagSizeMeta), false);
                    
                    entries.add(entry);
                }
                
                //column
                map = contentMaps[3];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.COLUMN, key, value);
                    entries.add(entry);
                }
                
                //prompt
                map = contentMaps[4];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.PROMPT, key, value);
                    entries.add(entry);
                }
                
                //toc
                map = contentMaps[5];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.TOC, key, value);
                    entries.add(entry);
                }
                
                //meta
                map = contentMaps[6];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.META, key, value);
                    entries.add(entry);
                }
                
                //title
                map = contentMaps[7];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.TITLE, key, value);
                    entries.add(entry);
                }
                
                //disp
                map = contentMaps[8];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.DISP, key, value);
                    entries.add(entry);
                }
            }
        }
        
        return entries;
    }
    
    @Override
    public List getTextNLSEntries(Locale locale) {
        // Same walk as getNLSEntries but skips index 1 (format) and index 2 (font), giving label,
        // column, prompt, toc, meta, title and disp entries in that group order; empty list when
        // the locale cannot be read.
        List entries = new LinkedList();
        
        NLSContent content = this.getNLSContent(locale);
        if (null != content) {
            synchronized (contents) {
                Map[] contentMaps = content.getContent();
                //label
                Map map = contentMaps[0];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.LABEL, key, value);
                    entries.add(entry);
                }
        
                //column
                map = contentMaps[3];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.COLUMN, key, value);
                    entries.add(entry);
                }

                map = contentMaps[4];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.PROMPT, key, value);
                    entries.add(entry);
                }
                
                //toc
                map = contentMaps[5];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.TOC, key, value);
                    entries.add(entry);
                }
                
                //meta
                map = contentMaps[6];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.META, key, value);
                    entries.add(entry);
                }
                
                //title
                map = contentMaps[7];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.TITLE, key, value);
                    entries.add(entry);
                }
                
                //disp
                map = contentMaps[8];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    TextNLSEntry entry = new TextNLSEntry(NLSType.DISP, key, value);
                    entries.add(entry);
                }
            }
        }
        
        return entries;
    }

    @Override
    public List getFormatNLSEntries(Locale locale) {
        // Only the format map at index 1 is read; each pair becomes a FormatNLSEntry, and an
        // unreadable locale gives an empty list.
        List entries = new LinkedList();
        
        NLSContent content = this.getNLSContent(locale);
        if (null != content) {
            synchronized (contents) {
                Map[] contentMaps = content.getContent();
                //format
                Map map = contentMaps[1];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)map.get(key);
                    FormatNLSEntry entry = new FormatNLSEntry(key, value);
                    entries.add(entry);
                }
            }
        }
        
        return entries;        
    }

    @Override
    public List getFontNLSEntries(Locale locale) {
        // Returns the font map at index 2 only, with the same size conversion and half-even
        // whole-number rounding as the font section of getNLSEntries.
        List entries = new LinkedList();
        
        NLSContent content = this.getNLSContent(locale);
        if (null != content) {
            synchronized (contents) {
                Map[] contentMaps = content.getContent();
                //font
                Map map = contentMaps[2];
                for(Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String orgKey = (String)it.next();
                    String tagValue = (String)map.get(orgKey);
                    String[] tmpArray = parseFontValue(orgKey);
                    
                    double orgSize = NLSUtil.getPointSize(Integer.parseInt(tmpArray[1]));
                    
                    DecimalFormat sizeDF = (DecimalFormat)NumberFormat.getInstance();
                    sizeDF.applyPattern("####");

                    String orgSizeMeta = sizeDF.format(orgSize);
                    
                    String[] tmpTagArray = parseFontValue(tagValue);
                    double tagSize = NLSUtil.getPointSize(Integer.parseInt(tmpTagArray[1]));
                    
                    String tagSizeMeta = sizeDF.format(tagSize);
                    
                    FontNLSEntry entry = new FontNLSEntry(tmpArray[0], Integer.parseInt(orgSizeMeta), tmpTagArray[0], Integer.parseInt(tagSizeMeta), false);
                    
                    entries.add(entry);
                }
            }
        }
        return entries;        
    }

    /* (non-Javadoc)
     * @see jet.server.api.nls.CatalogNLSLibrary#getTextNLSEntry(java.util.Locale, jet.server.api.nls.NLSType, java.lang.String)
     */
    @Override
    public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String key) {
        // Looks up one text entry by kind and key. It returns null if the locale cannot be read,
        // if the type has no case in the switch below, or if the key is absent from that map.
        NLSContent content = this.getNLSContent(locale);
        
        if (null != content) {
            synchronized (contents) {
                Map[] contentMaps = content.getContent();
                Map map = null;
                // Only the seven text kinds map to an index; any other type, such as a format or
                // font kind if NLSType defines them, leaves map null.
                switch(type) {
                case LABEL:
                    map = contentMaps[0];
                    break;
                case COLUMN:
                    map = contentMaps[3];
                    break;
                case PROMPT:
                    map = contentMaps[4];
                    break;
                case TOC:
                    map = contentMaps[5];
                    break;
                case META:
                    map = contentMaps[6];
                    break;
                case TITLE:
                    map = contentMaps[7];
                    break;
                case DISP:
                    map = contentMaps[8];
                    break;
                }
                
                // The entry is rebuilt from the stored value each time, so callers get a new
                // object and editing it does not change the cache.
                if (null != map && map.containsKey(key)) {
                    String value = (String)map.get(key);
                    return new TextNLSEntry(type, key, value);
                }
                else {
                    return null;
                }    
            }
        }
        else {
            return null;
        }
    }
    
    @Override
    public FormatNLSEntry getFormatNLSEntry(Locale locale, String key) {
        // Looks up one format entry by key in map index 1; null when the locale cannot be read or
        // the key is absent.
        NLSContent content = this.getNLSContent(locale);
        
        if (null != content) {
            synchronized (contents) {
                Map[] contentMaps = content.getContent();
                Map map = contentMaps[1];
                
                if (null != map && map.containsKey(key)) {
                    String value = (String)map.get(key);
                    return new FormatNLSEntry(key, value);
                }
                else {
                    return null;
                }
            }
        }
        else {
            return null;
        }

    }

    @Override
    public FontNLSEntry getFontNLSEntry(Locale locale, String orgFace, int orgSize) {
        // Looks up the target font for one original face and point size; null when the locale
        // cannot be read or no entry matches that exact face and converted size.
        NLSContent content = this.getNLSContent(locale);
        
        if (null != content) {
            synchronized (contents) {
                Map[] contentMaps = content.getContent();
                Map map = contentMaps[2];
                
                // This key shape must match what mergeFontContext builds on write, face then comma
                // then size. Here orgSize is in points, so it is converted with getUnit as on the
                // write path.
                String tmpKey = orgFace + "," + String.valueOf(NLSUtil.getUnit(orgSize));
                if (null != map && map.containsKey(tmpKey)) {
                    String tagValue = (String)map.get(tmpKey);
                    
                    DecimalFormat sizeDF = (DecimalFormat)NumberFormat.getInstance();
                    sizeDF.applyPattern("####");

                    // Only the target side is parsed; its stored size is converted back to points
                    // and rounded half-even to a whole number as in the list getters.
                    String tmpArray[] = parseFontValue(tagValue);
                    
                    String tagSizeMeta = sizeDF.format(NLSUtil.getPointSize(Integer.parseInt(tmpArray[1])));
                    
                    // The original face and size are echoed back as the caller passed them rather
                    // than re-derived from the stored key.
                    FontNLSEntry entry = new FontNLSEntry(orgFace, orgSize, tmpArray[0], Integer.parseInt(tagSizeMeta), false);
                    
                    return entry;
                }
                else {
                    return null;
                }
            }
        }
        else {
            return null;
        }

    }
    
    /**
     * Persists one locale's content through the manager. Every failure is only logged, so callers
     * carry on and still publish to the cluster map even when storage was not updated.
     */
    private void saveContent(NLSContent content) {
        try {
            ((NLSManagerImpl)nlsManager).saveCatalogNLS(content, prompt);
        }
        catch (UnknownResource e) {
            ServiceLogger.logError(e);
        }
        catch (NoPrivilegeException e) {
            ServiceLogger.logError(e);
        }
        catch (IOException e) {
            ServiceLogger.logError(e);                    
        }        
    }

    // Replaces all entries of the locale, saves the content and publishes the entries to the clustered map.
    private void replaceEntries(Locale locale, List entries, boolean overwrite) {
        //first check locale
        if (!isLegalLocale(locale)) 
            return;
        else {
            // The whole replace runs under the contents lock so no reader sees the half-cleared
            // maps. An illegal locale returns above without any change.
            synchronized (contents) {
                // A locale unknown to this library is created with empty maps and, unlike a
                // listener-built content, also gets its resource path set.
                if (!contents.containsKey(locale)) {
                    NLSContent content = new NLSContent(locale);
                    content.setEncoding("UTF-8");
                    content.setReportPath(catalogName);
                    content.setResourcePath(catalogName);
                    content.setVersionNumber(version);
                    Map[] contentMap = new Map[9];
                    contentMap[0] = new Hashtable();//label
                    contentMap[1] = new Hashtable();//format
                    contentMap[2] = new Hashtable();//font
                    contentMap[3] = new Hashtable();//column
                    contentMap[4] = new Hashtable();//prompt
                    contentMap[5] = new Hashtable();//toc
                    contentMap[6] = new Hashtable();//meta
                    contentMap[7] = new Hashtable();//title
                    contentMap[8] = new Hashtable();//disp
                    content.setContent(contentMap);
                    contents.put(locale, content);
                }
                // Each flag is set only when at least one entry lands in its group, so an empty
                // list saves the content with all three disabled.
                boolean enableLabel = false;
                boolean enableFormat = false;
                boolean enableFont = false;

                // If the locale is present as a null placeholder that was never loaded,
                // getNLSContent loads it here before it is edited.
                NLSContent content = this.getNLSContent(locale);
                Map[] contentMaps = content.getContent();
                // All nine maps are emptied first, so this is a full replacement: a kind missing
                // from the list ends up with no entries at all.
                contentMaps[0].clear();
                contentMaps[1].clear();
                contentMaps[2].clear();
                contentMaps[3].clear();
                contentMaps[4].clear();
                contentMaps[5].clear();
                contentMaps[6].clear();
                contentMaps[7].clear();
                contentMaps[8].clear();
                
                // Because the maps start empty, containsKey only hits a key repeated within this
                // list. With overwrite true the last copy wins; with false the first does. For
                // example two LABEL entries for key "a" with values "1" and "2" leave "2" when
                // overwriting and "1" otherwise.
                for (Iterator it = entries.iterator(); it.hasNext();) {
                    NLSEntry entry = (NLSEntry)it.next();
                    Map map = null;
                    // Entries are dispatched by class; anything that is neither text nor format is
                    // cast to FontNLSEntry and throws ClassCastException if it is some other
                    // NLSEntry.
                    if (entry instanceof TextNLSEntry) {
                        NLSType type = ((TextNLSEntry)entry).getType();
                        String key = ((TextNLSEntry)entry).getKeyText();
                        String value = ((TextNLSEntry)entry).getValueText();
                        
                        switch(type) {
                        case LABEL:
                            map = contentMaps[0];
                            break;
                        case COLUMN:
                            map = contentMaps[3];
                            break;
                        case PROMPT:
                            map = contentMaps[4];
                            break;
                        case TOC:
                            map = contentMaps[5];
                            break;
                        case META:
                            map = contentMaps[6];
                            break;
                        case TITLE:
                            map = contentMaps[7];
                            break;
                        case DISP:
                            map = contentMaps[8];
                            break;
                        }
                        
                        if (map.containsKey(key) && !overwrite)
                            continue;
                        
                        // The label flag is set for any of the seven text kinds, not only LABEL,
                        // so a list of only TOC entries still enables it.
                        enableLabel = true;
                        map.put(key, value);
                    }
                    else if (entry instanceof FormatNLSEntry) {
                        String key = ((FormatNLSEntry)entry).getKeyFormat();
                        String value = ((FormatNLSEntry)entry).getValueFormat();
                        
                        map = contentMaps[1];
                        if (map.containsKey(key) && !overwrite)
                            continue;
                        
                        enableFormat = true;
                        map.put(key, value);
                    }
                    else {
                        // Both sizes go through getUnit and are joined with mergeFontContext, so
                        // the key has the same shape that getFontNLSEntry builds for its lookup
                        // and removeNLSEntries builds for matching.
                        String oFace = ((FontNLSEntry)entry).getOrginalFace();
                        long oSize = NLSUtil.getUnit(((FontNLSEntry)entry).getOrginalSize());
                        String tFace = ((FontNLSEntry)entry).getTargetFace();
                        long tSize = NLSUtil.getUnit(((FontNLSEntry)entry).getTargetSize());
                        
                        String key = NLSUtil.mergeFontContext(oFace, String.valueOf(oSize));
                        String value = NLSUtil.mergeFontContext(tFace, String.valueOf(tSize));
                        
                        map = contentMaps[2];
                        if (map.containsKey(key) && !overwrite)
                            continue;
                        
                        enableFont = true;
                        map.put(key, value);
                    }
                }
                
                // The flags are written even when false, so a replace can disable a group that was
                // enabled before.
                content.setEnableLabel(enableLabel);
                content.setEnableFormat(enableFormat);
                content.setEnableFont(enableFont);
                
                // Storage is written before the cluster put; the put that follows publishes the
                // caller's list exactly as given, duplicates included, rather than a list rebuilt
                // from content, so it must be an ArrayList.
                this.saveContent(content);
                
                //add entries to the map
                this.entriesMap.put(locale, (ArrayList)entries);
            }
        }
    }
    
    /**
     * Replaces only the seven text kinds of a locale, leaving its format and font entries
     * untouched; every element of the list must be a TextNLSEntry or the cast below throws
     * ClassCastException.
     */
    private void replaceTextEntries(Locale locale, List entries, boolean overwrite) {
        //first check locale
        if (!isLegalLocale(locale)) 
            return;
        else {
            synchronized (contents) {
                if (!contents.containsKey(locale)) {
                    NLSContent content = new NLSContent(locale);
                    content.setEncoding("UTF-8");
                    content.setReportPath(catalogName);
                    content.setResourcePath(catalogName);
                    content.setVersionNumber(version);
                    Map[] contentMap = new Map[9];
                    contentMap[0] = new Hashtable();//label
                    contentMap[1] = new Hashtable();//format
                    contentMap[2] = new Hashtable();//font
                    contentMap[3] = new Hashtable();//column
                    contentMap[4] = new Hashtable();//prompt
                    contentMap[5] = new Hashtable();//toc
                    contentMap[6] = new Hashtable();//meta
                    contentMap[7] = new Hashtable();//title
                    contentMap[8] = new Hashtable();//disp
                    content.setContent(contentMap);
                    contents.put(locale, content);
                }
                boolean enableLabel = false;
                // Loads a null placeholder first, so the untouched format and font maps hold the
                // stored entries rather than being empty.
                NLSContent content = this.getNLSContent(locale);
                Map[] contentMaps = content.getContent();
                // Indexes 1 and 2 are deliberately not cleared here; they belong to
                // replaceFormatEntries and replaceFontEntries.
                contentMaps[0].clear();
                contentMaps[3].clear();
                contentMaps[4].clear();
                contentMaps[5].clear();
                contentMaps[6].clear();
                contentMaps[7].clear();
                contentMaps[8].clear();
                
                for (Iterator it = entries.iterator(); it.hasNext();) {
                    NLSEntry entry = (NLSEntry)it.next();
                    Map map = null;
                    NLSType type = ((TextNLSEntry)entry).getType();
                    String key = ((TextNLSEntry)entry).getKeyText();
                    String value = ((TextNLSEntry)entry).getValueText();
                        
                    switch(type) {
                    case LABEL:
                        map = contentMaps[0];
                        break;
                    case COLUMN:
                        map = contentMaps[3];
                        break;
                    case PROMPT:
                        map = contentMaps[4];
                        break;
                    case TOC:
                        map = contentMaps[5];
                        break;
                    case META:
                        map = contentMaps[6];
                        break;
                    case TITLE:
                        map = contentMaps[7];
                        break;
                    case DISP:
                        map = contentMaps[8];
                        break;
                    }
                
                    // Same duplicate rule as replaceEntries: with the text maps freshly cleared,
                    // only a key repeated in this list can already be present.
                    if (map.containsKey(key) && !overwrite)
                        continue;
                    
                    enableLabel = true;
                    map.put(key, value);
                }
                
                // Only the label flag is touched; the format and font flags keep whatever value
                // the content already had.
                content.setEnableLabel(enableLabel);
                // After saving, the list published to the cluster is rebuilt from the whole
                // content, so it also carries the format and font entries that were kept.
                this.saveContent(content);
                //add entries to the map
                this.entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
            }
        }
    }

    /**
     * Replaces only the format map of a locale; text and font entries are left as they are, and
     * every element must be a FormatNLSEntry.
     */
    private void replaceFormatEntries(Locale locale, List entries, boolean overwrite) {
        //first check locale
        if (!isLegalLocale(locale)) 
            return;
        else {
            synchronized (contents) {
                if (!contents.containsKey(locale)) {
                    NLSContent content = new NLSContent(locale);
                    content.setEncoding("UTF-8");
                    content.setReportPath(catalogName);
                    content.setResourcePath(catalogName);
                    content.setVersionNumber(version);
                    Map[] contentMap = new Map[9];
                    contentMap[0] = new Hashtable();//label
                    contentMap[1] = new Hashtable();//format
                    contentMap[2] = new Hashtable();//font
                    contentMap[3] = new Hashtable();//column
                    contentMap[4] = new Hashtable();//prompt
                    contentMap[5] = new Hashtable();//toc
                    contentMap[6] = new Hashtable();//meta
                    contentMap[7] = new Hashtable();//title
                    contentMap[8] = new Hashtable();//disp
                    content.setContent(contentMap);
                    contents.put(locale, content);
                }
                NLSContent content = this.getNLSContent(locale);

                boolean enableFormat = false;
                
                Map[] contentMaps = content.getContent();
                // Only index 1 is cleared, so other kinds survive and are republished together
                // with the new formats.
                contentMaps[1].clear();
                
                for (Iterator it = entries.iterator(); it.hasNext();) {
                    NLSEntry entry = (NLSEntry)it.next();
                    Map map = null;
                    String key = ((FormatNLSEntry)entry).getKeyFormat();
                    String value = ((FormatNLSEntry)entry).getValueFormat();
                        
                    map = contentMaps[1];
                    if (map.containsKey(key) && !overwrite)
                        continue;
                    
                    enableFormat = true;
                    map.put(key, value);
                }                
                
                // Only the format flag changes, then the content is saved and its full rebuilt
                // entry list is published.
                content.setEnableFormat(enableFormat);
                this.saveContent(content);
                //add entries to the map
                this.entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
            }
        }
    }
    
    /**
     * Replaces only the font map of a locale; every element must be a FontNLSEntry, and text and
     * format entries are left as they are.
     */
    private void replaceFontEntries(Locale locale, List entries, boolean overwrite) {
        //first check locale
        if (!isLegalLocale(locale)) 
            return;
        else {
            synchronized (contents) {
                if (!contents.containsKey(locale)) {
                    NLSContent content = new NLSContent(locale);
                    content.setEncoding("UTF-8");
                    content.setReportPath(catalogName);
                    content.setResourcePath(catalogName);
                    content.setVersionNumber(version);
                    Map[] contentMap = new Map[9];
                    contentMap[0] = new Hashtable();//label
                    contentMap[1] = new Hashtable();//format
                    contentMap[2] = new Hashtable();//font
                    contentMap[3] = new Hashtable();//column
                    contentMap[4] = new Hashtable();//prompt
                    contentMap[5] = new Hashtable();//toc
                    contentMap[6] = new Hashtable();//meta
                    contentMap[7] = new Hashtable();//title
                    contentMap[8] = new Hashtable();//disp
                    content.setContent(contentMap);
                    contents.put(locale, content);
                }
                NLSContent content = this.getNLSContent(locale);

                boolean enableFont = false;
                
                Map[] contentMaps = content.getContent();
                contentMaps[2].clear();
                
                for (Iterator it = entries.iterator(); it.hasNext();) {
                    NLSEntry entry = (NLSEntry)it.next();
                    Map map = null;
                    String oFace = ((FontNLSEntry)entry).getOrginalFace();
                    // Sizes are converted to the stored unit before building key and value,
                    // matching the shape the font getters parse back.
                    long oSize = NLSUtil.getUnit(((FontNLSEntry)entry).getOrginalSize());
                    String tFace = ((FontNLSEntry)entry).getTargetFace();
                    long tSize = NLSUtil.getUnit(((FontNLSEntry)entry).getTargetSize());
                    
                    String key = NLSUtil.mergeFontContext(oFace, String.valueOf(oSize));
                    String value = NLSUtil.mergeFontContext(tFace, String.valueOf(tSize));
                    
                    map = contentMaps[2];
                    if (map.containsKey(key) && !overwrite)
                        continue;
                    
                    enableFont = true;
                    map.put(key, value);
                }                
                
                // Only the font flag changes; it is true only if at least one entry was stored.
                content.setEnableFont(enableFont);
                this.saveContent(content);
                //add entries to the map
                this.entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
            }
        }
    }

    /**
     * update entries ,add them into map and content
     * locale:  the specified locale
     * entries: the list to be added into locale's library and map
     */
    @Override
    public void updateNLSEntries(Locale locale, List entries) {
        // Fresh entry objects are built from each input, so the list saved and published is never
        // the caller's own list; replaceEntries then wipes and refills every kind of the locale.
        List newEntries = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            NLSEntry nlsEntry = (NLSEntry)it.next();
            
            if (nlsEntry instanceof TextNLSEntry) {
                newEntries.add(new TextNLSEntry(
                    ((TextNLSEntry)nlsEntry).getType(), 
                    ((TextNLSEntry)nlsEntry).getKeyText(), 
                    ((TextNLSEntry)nlsEntry).getValueText()
                    ));
            }
            else if (nlsEntry instanceof FormatNLSEntry){
                //copy
                newEntries.add( new FormatNLSEntry( 
                    ((FormatNLSEntry)nlsEntry).getKeyFormat(), 
                    ((FormatNLSEntry)nlsEntry).getValueFormat()
                    ));
            }
            else {
                //copy
                newEntries.add( new FontNLSEntry(
                            ((FontNLSEntry)nlsEntry).getOrginalFace(), 
                            ((FontNLSEntry)nlsEntry).getOrginalSize(), 
                            ((FontNLSEntry)nlsEntry).getTargetFace(), 
                            ((FontNLSEntry)nlsEntry).getTargetSize(), 
                            false
                            ));            
            }
        }

        // Overwrite is true, so when the caller's list repeats a key the later entry wins.
        this.replaceEntries(locale, newEntries, true);
    }

    @Override
    public void updateTextNLSEntries(Locale locale, List entries) {
        // Every element is cast to TextNLSEntry, so a list holding any other entry kind throws
        // ClassCastException before anything is changed.
        List newEntries = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            TextNLSEntry nlsEntry = (TextNLSEntry)it.next();
            
            newEntries.add(new TextNLSEntry(
                    nlsEntry.getType(), 
                    nlsEntry.getKeyText(), 
                    nlsEntry.getValueText()
                    ));
            
        }

        // Replaces all seven text kinds of the locale with the copies while keeping its format and
        // font entries.
        this.replaceTextEntries(locale, newEntries, true);
    }
    
    @Override
    public void updateFormatNLSEntries(Locale locale, List entries) {
        // Every element must be a FormatNLSEntry; copies are built before the replacement starts.
        List newEntries = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            FormatNLSEntry nlsEntry = (FormatNLSEntry)it.next();
            
            newEntries.add(new FormatNLSEntry(
                    nlsEntry.getKeyFormat(), 
                    nlsEntry.getValueFormat()
                    ));
        }

        // Only the locale's format entries are replaced, with later duplicates winning.
        this.replaceFormatEntries(locale, newEntries, true);
    }

    @Override
    public void updateFontNLSEntries(Locale locale, List entries) {
        // Every element must be a FontNLSEntry; each copy keeps faces and sizes but always passes
        // false as the last argument.
        List newEntries = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            FontNLSEntry nlsEntry = (FontNLSEntry)it.next();
            
            newEntries.add(new FontNLSEntry(
                    nlsEntry.getOrginalFace(),
                    nlsEntry.getOrginalSize(),
                    nlsEntry.getTargetFace(),
                    nlsEntry.getTargetSize(),
                    false
                    ));
        }

        // Only the locale's font entries are replaced, with later duplicates winning.
        this.replaceFontEntries(locale, newEntries, true);
    }

    /**
     * update entry and add it into locale's library and map
     * @param locale
     * @param entry
     */
    public void updateNLSEntry(Locale locale, NLSEntry entry) {
        // Dispatches by class to the single-entry update methods; anything not text or format is
        // cast to FontNLSEntry.
        if (entry instanceof TextNLSEntry) {
            this.updateTextNLSEntry(locale, (TextNLSEntry)entry);
        }
        else if (entry instanceof FormatNLSEntry) {
            this.updateFormatNLSEntry(locale, (FormatNLSEntry)entry);
        }
        else 
            this.updateFontNLSEntry(locale, (FontNLSEntry)entry);        
    }
    

    /**
     * Adds or overwrites one text entry without clearing anything else, then saves and publishes
     * the locale's full rebuilt entry list. An illegal locale returns silently.
     */
    @Override
    public void updateTextNLSEntry(Locale locale, TextNLSEntry entry) {
        //first check locale
        if (!isLegalLocale(locale)) 
            return;
        else {
            synchronized (contents) {
                if (!contents.containsKey(locale)) {//maybe already deleted
                    NLSContent content = new NLSContent(locale);
                    content.setEncoding("UTF-8");
                    content.setReportPath(catalogName);
                    content.setResourcePath(catalogName);
                    content.setVersionNumber(version);
                    Map[] contentMap = new Map[9];
                    contentMap[0] = new Hashtable();//label
                    contentMap[1] = new Hashtable();//format
                    contentMap[2] = new Hashtable();//font
                    contentMap[3] = new Hashtable();//column
                    contentMap[4] = new Hashtable();//prompt
                    contentMap[5] = new Hashtable();//toc
                    contentMap[6] = new Hashtable();//meta
                    contentMap[7] = new Hashtable();//title
                    contentMap[8] = new Hashtable();//disp
                    content.setContent(contentMap);
                    contents.put(locale, content);
                }
                // Loads a null placeholder before editing, so the single put below lands on top of
                // the stored entries instead of replacing them.
                NLSContent content = this.getNLSContent(locale);
                Map[] contentMaps = content.getContent();
    
                NLSType type = entry.getType();
                String key = entry.getKeyText();
                String value = entry.getValueText();
                
                Map map = null;
                
                switch(type) {
                case LABEL:
                    map = contentMaps[0];
                    break;
                case COLUMN:
                    map = contentMaps[3];
                    break;
                case PROMPT:
                    map = contentMaps[4];
                    break;
                case TOC:
                    map = contentMaps[5];
                    break;
                case META:
                    map = contentMaps[6];
                    break;
                case TITLE:
                    map = contentMaps[7];
                    break;
                case DISP:
                    map = contentMaps[8];
                    break;
                }
                
                // An existing key of the same kind is overwritten; the same key under another kind
                // is a separate entry because each kind has its own map.
                map.put(key, value);
                
                // The label flag is enabled for any of the seven text kinds.
                content.setEnableLabel(true);
                
                // Saved first, then the whole content is rebuilt into an entry list and put into
                // the cluster map for the locale.
                this.saveContent(content);
                
                //add entries to the map
                this.entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
            }
        }
    }
    
    /**
     * Adds or overwrites one format entry in map index 1, enables the format flag, saves and
     * publishes the locale's full entry list; an illegal locale returns silently.
     */
    @Override
    public void updateFormatNLSEntry(Locale locale, FormatNLSEntry entry) {
        //first check locale
        if (!isLegalLocale(locale)) 
            return;
        else {
            synchronized (contents) {
                if (!contents.containsKey(locale)) {//maybe already deleted
                    NLSContent content = new NLSContent(locale);
                    content.setEncoding("UTF-8");
                    content.setReportPath(catalogName);
                    content.setResourcePath(catalogName);
                    content.setVersionNumber(version);
                    Map[] contentMap = new Map[9];
                    contentMap[0] = new Hashtable();//label
                    contentMap[1] = new Hashtable();//format
                    contentMap[2] = new Hashtable();//font
                    contentMap[3] = new Hashtable();//column
                    contentMap[4] = new Hashtable();//prompt
                    contentMap[5] = new Hashtable();//toc
                    contentMap[6] = new Hashtable();//meta
                    contentMap[7] = new Hashtable();//title
                    contentMap[8] = new Hashtable();//disp
                    content.setContent(contentMap);
                    contents.put(locale, content);
                }
                NLSContent content = this.getNLSContent(locale);
                Map[] contentMaps = content.getContent();
    
                String key = entry.getKeyFormat();
                String value = entry.getValueFormat();
                
                Map map = contentMaps[1];
                map.put(key, value);
                
                content.setEnableFormat(true);
                
                this.saveContent(content);
                
                //add entries to the map
                this.entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
            }
        }
    }
    
    /**
     * Adds or overwrites one font mapping, enables the font flag, saves and publishes the locale's
     * full entry list; an illegal locale returns silently.
     */
    @Override
    public void updateFontNLSEntry(Locale locale, FontNLSEntry entry) {
        //first check locale
        if (!isLegalLocale(locale)) 
            return;
        else {
            synchronized (contents) {
                if (!contents.containsKey(locale)) {//maybe already deleted
                    NLSContent content = new NLSContent(locale);
                    content.setEncoding("UTF-8");
                    content.setReportPath(catalogName);
                    content.setResourcePath(catalogName);
                    content.setVersionNumber(version);
                    Map[] contentMap = new Map[9];
                    contentMap[0] = new Hashtable();//label
                    contentMap[1] = new Hashtable();//format
                    contentMap[2] = new Hashtable();//font
                    contentMap[3] = new Hashtable();//column
                    contentMap[4] = new Hashtable();//prompt
                    contentMap[5] = new Hashtable();//toc
                    contentMap[6] = new Hashtable();//meta
                    contentMap[7] = new Hashtable();//title
                    contentMap[8] = new Hashtable();//disp
                    content.setContent(contentMap);
                    contents.put(locale, content);
                }
                
                NLSContent content = this.getNLSContent(locale);
                Map[] contentMaps = content.getContent();
    
                String oFace = entry.getOrginalFace();
                long oSize = NLSUtil.getUnit(entry.getOrginalSize());
                String tFace = entry.getTargetFace();
                long tSize = NLSUtil.getUnit(entry.getTargetSize());
                
                // The original face and size form the key, so a second update for the same
                // original font replaces its target rather than adding a new entry.
                String key = NLSUtil.mergeFontContext(oFace, String.valueOf(oSize));
                String value = NLSUtil.mergeFontContext(tFace, String.valueOf(tSize));               
                
                Map map = contentMaps[2];
                map.put(key, value);
                
                content.setEnableFont(true);
                
                this.saveContent(content);
                
                //add entries to the map
                this.entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
            }
        }
    }    

    /**
     * Deletes the whole locale from storage, the cache and the cluster map. Returns true only when
     * the storage delete succeeds, and false for a locale that is unknown, cannot be loaded or
     * fails to delete.
     */
    @Override
    public boolean removeNLSEntries(Locale locale) {
        boolean done = false;
        synchronized (contents) {
            if (contents.containsKey(locale)) {
                // A null placeholder is loaded first so the manager receives a full content object
                // to delete.
                NLSContent content = getNLSContent(locale);
                if (null != content) {
                    try {
                        // The locale is dropped from the cache and the cluster map only after the
                        // storage delete succeeds. If removal fails, it stays in both.
                        ((NLSManagerImpl)nlsManager).removeCatalogNLS(content, prompt);
                        contents.remove(locale);
                        entriesMap.remove(locale);
                        return true;
                    }
                    catch (UnknownResource e) {
                        ServiceLogger.logError(e);
                    }
                    catch (NoPrivilegeException e) {
                        ServiceLogger.logError(e);
                    }
                    catch (IOException e) {
                        ServiceLogger.logError(e);
                    }
                }
            }
        }
        
        // Only the failure paths reach this line; success returns from inside the try, so done is
        // always false here.
        return done;
    }
    
    /* (non-Javadoc)
     * @see jet.server.api.nls.CatalogNLSLibrary#removeNLSEntries(java.util.Locale, java.util.List)
     */
    @Override
    public boolean removeNLSEntries(Locale locale, List entries) {
        // Removes listed entries from one locale; returns true if at least one listed key existed,
        // false when none did or the locale cannot be read.
        boolean done = false;
        synchronized (contents) {

            // getNLSContent returns null for an illegal or unknown locale, and then nothing is
            // saved or published.
            NLSContent content = getNLSContent(locale);
            if (null != content) {
                Map[] contentMaps = content.getContent();
                Map map = null;
                
                // Entries are matched by kind and key only; the value an entry carries plays no
                // part in deciding what is removed.
                for (Iterator it = entries.iterator(); it.hasNext();) {
                    NLSEntry entry = (NLSEntry)it.next();
                    
                    if (entry instanceof TextNLSEntry) {
                        NLSType type = ((TextNLSEntry)entry).getType();
                        String key = ((TextNLSEntry)entry).getKeyText();
                        
                        switch(type) {
                        case LABEL:
                            map = contentMaps[0];
                            break;
                        case COLUMN:
                            map = contentMaps[3];
                            break;
                        case PROMPT:
                            map = contentMaps[4];
                            break;
                        case TOC:
                            map = contentMaps[5];
                            break;
                        case META:
                            map = contentMaps[6];
                            break;
                        case TITLE:
                            map = contentMaps[7];
                            break;
                        case DISP:
                            map = contentMaps[8];
                            break;
                        }
                        
                        if (map.containsKey(key)) {
                            map.remove(key);
                            done = true;
                        }
                    }
                    else if (entry instanceof FormatNLSEntry) {
                        String key = ((FormatNLSEntry)entry).getKeyFormat();
                        
                        map = contentMaps[1];
                        if (map.containsKey(key)) {
                            map.remove(key);
                            done = true;
                        }
                    }
                    else {
                        // Font entries are matched by original face and converted size alone, so
                        // any target the caller passes is ignored and the stored target mapping
                        // for that original font is removed.
                        String oFace = ((FontNLSEntry)entry).getOrginalFace();
                        long oSize = NLSUtil.getUnit(((FontNLSEntry)entry).getOrginalSize());
                        String tFace = ((FontNLSEntry)entry).getTargetFace();
                        long tSize = NLSUtil.getUnit(((FontNLSEntry)entry).getTargetSize());
                        
                        String key = NLSUtil.mergeFontContext(oFace, String.valueOf(oSize));
                        String value = NLSUtil.mergeFontContext(tFace, String.valueOf(tSize));
                        
                        map = contentMaps[2];
                        if (map.containsKey(key)) {
                            map.remove(key);
                            done = true;
                        }
                    }                    
                }
                
                // Only if at least one key actually existed, the remaining entries of the locale
                // are published again to the cluster and the content is saved.
                if (done) {
                    // Here the cluster put comes before the save, the reverse of the update
                    // methods; both use the list rebuilt from the remaining content.
                    entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
                    
                    saveContent(content);
                }
            }
        }
        
        return done;
    }

    @Override
    public boolean removeTextNLSEntries(Locale locale, List entries) {
        // Removes listed text entries by kind and key; every element must be a TextNLSEntry, and
        // the result is true if any key existed.
        boolean done = false;
        synchronized (contents) {

            NLSContent content = getNLSContent(locale);
            if (null != content) {
                Map[] contentMaps = content.getContent();
                Map map = null;
                
                for (Iterator it = entries.iterator(); it.hasNext();) {
                    TextNLSEntry entry = (TextNLSEntry)it.next();
                    
                    NLSType type = entry.getType();
                    String key = entry.getKeyText();
                    
                    switch(type) {
                    case LABEL:
                        map = contentMaps[0];
                        break;
                    case COLUMN:
                        map = contentMaps[3];
                        break;
                    case PROMPT:
                        map = contentMaps[4];
                        break;
                    case TOC:
                        map = contentMaps[5];
                        break;
                    case META:
                        map = contentMaps[6];
                        break;
                    case TITLE:
                        map = contentMaps[7];
                        break;
                    case DISP:
                        map = contentMaps[8];
                        break;
                    }
                        
                    if (map.containsKey(key)) {
                        map.remove(key);
                        done = true;
                    }
                }
                
                // With nothing removed, neither the cluster map nor storage is touched.
                if (done) {
                    entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
                    
                    saveContent(content);
                }
            }
        }
        
        return done;
    }
    
    @Override
    public boolean removeFormatNLSEntries(Locale locale, List entries) {
        // Removes listed format entries by key from map index 1; true if any key existed, and only
        // then are the cluster map and storage updated.
        boolean done = false;
        synchronized (contents) {

            NLSContent content = getNLSContent(locale);
            if (null != content) {
                Map[] contentMaps = content.getContent();
                Map map = null;
                
                for (Iterator it = entries.iterator(); it.hasNext();) {
                    FormatNLSEntry entry = (FormatNLSEntry)it.next();
                    
                    String key = entry.getKeyFormat();
                    
                    map = contentMaps[1];
                    if (map.containsKey(key)) {
                        map.remove(key);
                        done = true;
                    }
                }
                
                if (done) {
                    entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
                    
                    saveContent(content);
                }
            }
        }
        
        return done;
    }    
    
    @Override
    public boolean removeFontNLSEntries(Locale locale, List entries) {
        // Removes listed font mappings by original face and size; true if any existed, and only
        // then are the cluster map and storage updated.
        boolean done = false;
        synchronized (contents) {

            NLSContent content = getNLSContent(locale);
            if (null != content) {
                Map[] contentMaps = content.getContent();
                Map map = null;
                
                for (Iterator it = entries.iterator(); it.hasNext();) {
                    FontNLSEntry entry = (FontNLSEntry)it.next();
                    
                    String oFace = entry.getOrginalFace();
                    // Only the original face and size decide the match; the target side is not
                    // compared.
                    long oSize = NLSUtil.getUnit(entry.getOrginalSize());
                    String tFace = entry.getTargetFace();
                    long tSize = NLSUtil.getUnit(entry.getTargetSize());
                    
                    String key = NLSUtil.mergeFontContext(oFace, String.valueOf(oSize));
                    String value = NLSUtil.mergeFontContext(tFace, String.valueOf(tSize));
                    
                    map = contentMaps[2];
                    if (map.containsKey(key)) {
                        map.remove(key);
                        done = true;
                    }
                }
                
                if (done) {
                    entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
                    
                    saveContent(content);
                }
            }
        }
        
        return done;
    }    
    
    /**
     * Dispatches one entry to the matching single-entry remover; anything not text or format is
     * cast to FontNLSEntry.
     */
    public boolean removeNLSEntry(Locale locale, NLSEntry entry) {
        if (entry instanceof TextNLSEntry) {
            return this.removeTextNLSEntry(locale, (TextNLSEntry)entry);
        }
        else if (entry instanceof FormatNLSEntry) {
            return this.removeFormatNLSEntry(locale, (FormatNLSEntry)entry);
        }
        else {
            return this.removeFontNLSEntry(locale, (FontNLSEntry)entry);
        }
    }

    @Override
    public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry) {
        // Removes one text entry by kind and key; true only if that key existed, and only then are
        // the cluster map and storage updated.
        boolean done = false;
        synchronized (contents) {
            NLSContent content = getNLSContent(locale);
            if (null != content) {
                Map[] contentMaps = content.getContent();
                Map map = null;
                
                NLSType type = entry.getType();
                String key = entry.getKeyText();
                
                switch(type) {
                case LABEL:
                    map = contentMaps[0];
                    break;
                case COLUMN:
                    map = contentMaps[3];
                    break;
                case PROMPT:
                    map = contentMaps[4];
                    break;
                case TOC:
                    map = contentMaps[5];
                    break;
                case META:
                    map = contentMaps[6];
                    break;
                case TITLE:
                    map = contentMaps[7];
                    break;
                case DISP:
                    map = contentMaps[8];
                    break;
                }
                
                if (map.containsKey(key)) {
                    map.remove(key);
                    done = true;
                }
                
                if (done) {
                    entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
                    saveContent(content);
                }
            }
        }
        
        return done;        
    }
    
    @Override
    public boolean removeFormatNLSEntry(Locale locale, FormatNLSEntry entry) {
        // Removes one format entry by key; true only if it existed, in which case the rebuilt list
        // is published and the content saved.
        boolean done = false;
        synchronized (contents) {
            NLSContent content = getNLSContent(locale);
            if (null != content) {
                Map[] contentMaps = content.getContent();
                
                String key = entry.getKeyFormat();
                
                Map map = contentMaps[1];
                if (map.containsKey(key)) {
                    map.remove(key);
                    done = true;
                }
                
                if (done) {
                    entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
                    saveContent(content);
                }
            }
        }
        
        return done;        
    }
    
    @Override
    public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry) {
        // Removes one font mapping; true only if a mapping for that original face and size
        // existed.
        boolean done = false;
        synchronized (contents) {
            NLSContent content = getNLSContent(locale);
            if (null != content) {
                Map[] contentMaps = content.getContent();
                
                String oFace = entry.getOrginalFace();
                // The target face and size of the argument are not read at all; only the original
                // side forms the key.
                long oSize = NLSUtil.getUnit(entry.getOrginalSize());

                String key = NLSUtil.mergeFontContext(oFace, String.valueOf(oSize));
                
                Map map = contentMaps[2];
                if (map.containsKey(key)) {
                    map.remove(key);
                    done = true;
                }
                
                if (done) {
                    entriesMap.put(locale, (ArrayList)NLSUtil.nlsContentToNLSEntries(content));
                    saveContent(content);
                }
            }
        }
        
        return done;        
    }
    
    /**
     * get all keys of catalogNLS items. not include locales
     * 
     * @return a map. key-class NLSType; value-List, which will not be null, as the map values only containARRAYLIST
     */
    public Map getTextKeys() {
        // Keys are read straight from storage through getKeysFromCatalog, not from the cache, so
        // they do not depend on which locales are loaded. Any read failure is logged and yields an
        // empty map.
        Map keys = new Hashtable();
        Map[] contentMaps = null;
        try {
            contentMaps = ((NLSManagerImpl)nlsManager).getKeysFromCatalog(catalogName, version, prompt);
        }
        catch (UnknownResource e) {
            ServiceLogger.logError(e);
        }
        catch (NoPrivilegeException e) {
            ServiceLogger.logError(e);
        }
        catch (ReadFailureException e) {
            ServiceLogger.logError(e);
        }
        
        if (null != contentMaps) {
            //label
            Map labels = contentMaps[0];
            // A kind whose map comes back null gets no key in the result at all, so callers must
            // allow for missing NLSType keys.
            if (null != labels) {
                List keyList = new ArrayList();
                for (Iterator it = labels.keySet().iterator(); it.hasNext();) {
                    keyList.add((String)it.next());
                }
                keys.put(NLSType.LABEL, keyList);
            }
            
            //column
            Map columns = contentMaps[3];
            if (null != columns) {
                List keyList = new ArrayList();
                for (Iterator it = columns.keySet().iterator(); it.hasNext();) {
                    keyList.add((String)it.next());
                }
                keys.put(NLSType.COLUMN, keyList);
            }

            //prompt
            Map promptLabels = contentMaps[4];
            if (null != promptLabels) {
                List keyList = new ArrayList();
                for (Iterator it = promptLabels.keySet().iterator(); it.hasNext();) {
                    keyList.add((String)it.next());
                }
                keys.put(NLSType.PROMPT, keyList);
            }

            //toc
            Map tocs = contentMaps[5];
            if (null != tocs) {
                List keyList = new ArrayList();
                for (Iterator it = tocs.keySet().iterator(); it.hasNext();) {
                    keyList.add((String)it.next());
                }
                keys.put(NLSType.TOC, keyList);
            }
            
            //meta
            Map metas = contentMaps[6];
            if (null != metas) {
                List keyList = new ArrayList();
                for (Iterator it = metas.keySet().iterator(); it.hasNext();) {
                    keyList.add((String)it.next());
                }
                keys.put(NLSType.META, keyList);
            }
            
            //title
            Map titles = contentMaps[7];
            if (null != titles) {
                List keyList = new ArrayList();
                for (Iterator it = titles.keySet().iterator(); it.hasNext();) {
                    keyList.add((String)it.next());
                }
                keys.put(NLSType.TITLE, keyList);
            }
            
            //disp
            Map disps = contentMaps[8];
            if (null != disps) {
                List keyList = new ArrayList();
                for (Iterator it = disps.keySet().iterator(); it.hasNext();) {
                    keyList.add((String)it.next());
                }
                keys.put(NLSType.DISP, keyList);
            }
        }
     
        return keys;
        
    }
    
    /**
     * get all format keys of catalogNLS items. not include locales
     * 
     * @return a list of the format keys, List<String>
     */
    public List getFormatKeys() {
        // Reads the format keys from storage rather than the cache; a failed read or a null format
        // map gives an empty list.
        List keys = new ArrayList();
        Map[] contentMaps = null;
        try {
            contentMaps = ((NLSManagerImpl)nlsManager).getKeysFromCatalog(catalogName, version, prompt);
        }
        catch (UnknownResource e) {
            ServiceLogger.logError(e);
        }
        catch (NoPrivilegeException e) {
            ServiceLogger.logError(e);
        }
        catch (ReadFailureException e) {
            ServiceLogger.logError(e);
        }
        
        if (null != contentMaps) {
            //format
            Map formats = contentMaps[1];
            if (null != formats) {
                for (Iterator it = formats.keySet().iterator(); it.hasNext();) {
                    keys.add((String)it.next());
                }
            }
        }
     
        return keys;
     }

    /**
     * get all font keys of catalogNLS items. not include locales
     * 
     * @return a list of the font keys, List<Font>
     */
    public List getFontKeys() {
        // Reads the original-font keys from storage and turns each into a plain java.awt.Font; a
        // failed read gives an empty list.
        List keys = new ArrayList();
        Map[] contentMaps = null;
        try {
            contentMaps = ((NLSManagerImpl)nlsManager).getKeysFromCatalog(catalogName, version, prompt);
        }
        catch (UnknownResource e) {
            ServiceLogger.logError(e);
        }
        catch (NoPrivilegeException e) {
            ServiceLogger.logError(e);
        }
        catch (ReadFailureException e) {
            ServiceLogger.logError(e);
        }
        
        if (null != contentMaps) {
            //font
            Map fonts = contentMaps[2];
            if (null != fonts) {
                for (Iterator it = fonts.keySet().iterator(); it.hasNext();) {
                    String item = (String)it.next();
                    // The stored key is "face,size" in the stored unit, so index 0 is the face and
                    // index 1 the size string.
                    String[] tmp = item.split(",");
                    String face = tmp[0];
                    // Integer arithmetic multiplies before dividing and truncates: a stored size
                    // of 720 gives 720 * 72 / 5760 = 9, and 850 gives 61200 / 5760 = 10, dropping
                    // the fraction.
                    int size = Integer.parseInt(tmp[1]) * 72 / 5760;
                    
                    // Every key becomes a PLAIN font, for example "Serif,720" yields Font("Serif",
                    // Font.PLAIN, 9).
                    Font font = new Font(face, Font.PLAIN, size);
                    keys.add(font);
                }
            }
        }
     
        return keys;
     }
}
