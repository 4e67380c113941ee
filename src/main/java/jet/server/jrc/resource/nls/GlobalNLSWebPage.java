/*
 * Keeps per-browser editing state for the global NLS library. A static map, guarded by its own
 * lock, ties an ID to a GlobalNLSWebPage; the ID comes from the request or is built from the
 * session ID and the current time. A low-priority daemon thread drops entries whose HTTP session
 * object has been garbage-collected. Each page holds one LocaleNLSPager per locale, loaded lazily
 * from the library, plus a list of deleted locales and a page-wide modified flag. processRequest
 * applies posted edits first, then runs the command, then picks, searches, sorts and pages the
 * current pager, and the getters read that result; nothing reaches the library until a save
 * command.
 */
package jet.server.jrc.resource.nls;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import jet.cs.CSUtil;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * 	管理WebPage的NLS資源( jet.server.api.nls.NLSEntry )
 */
public class GlobalNLSWebPage
{
    /**
     * Shared by all request threads and the cleanup thread, so every read and write of it happens
     * inside synchronized (pages). Keys compare by ID only, so two requests carrying the same ID
     * reach the same page.
     */
    private static final Map pages = new HashMap();
    /**
     * Pause between cleanup sweeps in milliseconds: 10 * 60 * 1000 = 600000, which is ten minutes.
     */
    private static long cleanupInterval = 10 * 60 * 1000;

    /**
     * 	取得由 ID 指定的 GlobalNLSWebPage 元件
     *	@param nlsWebId		元件之內部 ID, 若為 null, 則由 HttpRequest取得.
     *	@param request		取得 Http Request
     *	@return				指定的 GlobalNLSWebPage
     *  @see GlobalNLSWebPage
     */
    public static GlobalNLSWebPage getGlobalNLSWebPage(String nlsWebId, HttpServletRequest request)
    {
        // The key is built before the lock is taken. When neither the argument nor the request
        // gives an ID, a fresh one is made, so the lookup below misses and a new page is created.
        NLSWebKey key = createKey(nlsWebId, request);
        GlobalNLSWebPage web = null;
        synchronized (pages)
        {
            web = (GlobalNLSWebPage) pages.get(key);
            if (web == null)
                web = new GlobalNLSWebPage(key.nlsWebId);
            // put also runs on a hit. HashMap keeps the key object it already stores for an equal
            // key, so the cleanup thread tests the session reference of the request that first
            // created the entry.
            pages.put(key, web);
        }
        return web;
    }

    /**
     * 	移除由 ID 指定的 GlobalNLSWebPage 元件
     *	@param nlsWebId		元件之內部 ID, 若為 null, 則由 HttpRequest取得.
     *	@param request		取得 Http Request
     *  @see GlobalNLSWebPage
     */
    public static void removeGlobalNLSWebPage(String nlsWebId, HttpServletRequest request)
    {
        synchronized (pages)
        {
            pages.remove(createKey(nlsWebId, request));
        }
    }

    private static NLSWebKey createKey(String nlsWebId, HttpServletRequest request)
    {
        // An explicit argument takes precedence over the nlsWebId request parameter.
        String webId = nlsWebId == null? request.getParameter(F_NLS_WEB_ID): nlsWebId;
        // The fallback ID is the session ID, a dash and the current time in milliseconds. For
        // example, session ABC at 1000 ms gives ABC-1000, so each call without an ID starts a new
        // page.
        if (webId == null)
            webId = request.getSession().getId() + "-" + System.currentTimeMillis();

        return new NLSWebKey(webId, 
                             request);
    }
    
    /**
     * GlobalNLSWebPage 資源之 Key 值
     */
    private static class NLSWebKey 
    {
        /**
         * Sole identity of the key: equals and hashCode both use only this string.
         */
        String nlsWebId;
        /**
         * Cleared by the garbage collector once the session object is no longer strongly
         * reachable; isSessionTimeout treats a cleared reference as expiry.
         */
        Reference sessionRef;
        /**
         * True when the ID begins with the session's own ID, as every ID generated by createKey
         * does.
         */
        boolean isSameSession;
        /**
         * 	NLSWebKey 建構子
         *	@param nlsWebId		元件之內部 ID
         *	@param request		取得 Http Request
         */
        NLSWebKey(String nlsWebId, HttpServletRequest request)
        {
            this.nlsWebId = nlsWebId;
            // Held weakly so this map does not keep the session alive; a cleared reference marks
            // the entry for removal by the cleanup thread.
            sessionRef = new WeakReference(request.getSession());
            isSameSession = nlsWebId.startsWith(request.getSession().getId());
        }
        /**
         * 	此 Key 指定的 HTTP Session 是否已不存在
         *	@return			是否已逾時
         */
        boolean isSessionTimeout()
        {
            // Expiry is inferred only from the cleared reference, not from the session's own
            // timeout, so an entry can outlive its session until a collection runs.
            if (sessionRef.get() != null)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj instanceof NLSWebKey)
            {
                // Only the ID is compared, matching hashCode, so keys built from different
                // sessions but with the same ID are equal.
                return nlsWebId.equals(((NLSWebKey)obj).nlsWebId);
            }
            else
                return false;
        }

        public String toString()
        {
            return nlsWebId;
        }
        
        public int hashCode()
        {
            return nlsWebId.hashCode();
        }
    }
    
    //------------------------------------------------------------------
    //Constructor and field setup
    //------------------------------------------------------------------
    // issue the key for each NLSWebPage instance
    private String nlsWebId;

    // <<cmd>>
    public static final String CMD_CHANGE_LOCALE = "cmd.change_locale";
    public static final String CMD_ADD_LOCALE = "cmd.add_locale";
    public static final String CMD_IMPORT_LOCALE = "cmd.import_locale";
    public static final String CMD_DEL_LOCALE = "cmd.del_locale";
    public static final String CMD_SAVE = "cmd.saveNLS";
    public static final String CMD_CANCEL = "cmd.cancelNLS";
    public static final String CMD_SEARCH = "cmd.search";
    public static final String CMD_SORT = "cmd.sort";
    public static final String CMD_CHANGE_PAGE = "cmd.change_page";
    public static final String CMD_NEW_DISPLAY = "cmd.new_display";
    public static final String CMD_NEW_FONT = "cmd.new_font";
    public static final String CMD_DEL_DISPLAY = "cmd.del_display";
    public static final String CMD_DEL_FONT = "cmd.del_font";
    public static final String CMD_NEW_FORMAT = "cmd.new_format";
    public static final String CMD_DEL_FORMAT = "cmd.del_format";

    // <<field>>
    public static final String F_CMD = "nlsCmd";
    public static final String F_NLS_WEB_ID = "nlsWebId";
    public static final String F_ORGINAL_LOCALE = "orginalLocale";
    public static final String F_TARGET_LOCALE = "targetLocale";
    public static final String F_ADD_LOCALE = "addedLocale";
    public static final String F_IMPORT_NLS_LOCALE = "importLocale";
    public static final String F_IMPORT_NLS_RES = "importNLSResource";
    public static final String F_ACTIVE_TAB = "activeTab";
    public static final String F_SEARCH_BY = "seachBy";
    public static final String F_SORT_BY = "sortBy";
    public static final String F_PAGE_SIZE = "pageSize";
    public static final String F_PAGE_NUMBER = "pageNumber";

    // column
    public static final String COL_ID = "colId";
    public static final String COL_TYPE = "colType";
    public static final String COL_CHK = "colCheck";
    public static final String COL_KEY = "colKey";
    public static final String COL_VALUE = "colValue";

    public static final String COL_ORG_FACE = "colOrgFace";
    public static final String COL_ORG_SIZE = "colOrgSize";
    public static final String COL_TAR_FACE = "colTarFace";
    public static final String COL_TAR_SIZE = "colTarSize";
    public static final String COL_IS_RELATIVE = "colIsRelative";
    
    /**
     * Runs once, when the class is initialized. The thread is a daemon at minimum priority, so it
     * neither keeps the JVM alive nor competes with request threads.
     */
    static
    {
        Thread timeoutThread = new Thread(new Runnable()
        {
            public void run()
            {
                while (true)
                {
                    // Any exception, including an interrupt during sleep, is swallowed and the
                    // loop goes on, so the sweep thread never ends. The sleep sits outside the
                    // synchronized block, so request threads wait only during the sweep itself.
                    try
                    {
                        synchronized (pages)
                        {
                            // Entries are removed through the iterator, which lets the sweep
                            // delete from the key set while walking it without a
                            // ConcurrentModificationException.
                            for (Iterator iter = pages.keySet().iterator(); iter
                                    .hasNext();)
                            {
                                NLSWebKey key = (NLSWebKey) iter.next();
                                if (key.isSessionTimeout())
                                {
                                    ServiceLogger
                                            .logDebug("GlobalNLSWebPage::"
                                                      + " remove timout NLS cache: "
                                                      + key, 6);
                                    iter.remove();
                                }
                            }
                        }
                        // over for another 10 minitus
                        Thread.sleep(cleanupInterval);
                        Thread.yield();
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        });
        timeoutThread.setDaemon(true);
        timeoutThread.setPriority(Thread.MIN_PRIORITY);
        timeoutThread.start();
    }

    /**
     * Source of the locales the user may edit; init reads it only once per page.
     */
    private NLSManager getNLSManager()
    {
        return UserDataToolkit.getNLSManager();
    }
    
    /**
     * The library being edited; getPager reads from it and save writes back to it.
     */
    private GlobalNLSLibrary getNLSLibrary()
    {
        return HttpUtil.getHttpRptServer().getGlobalNLSLibrary();
    }
    
    // Constructor
    private GlobalNLSWebPage(String id)
    {
        // init runs for every new page, so the library's locales are read when the page is
        // created, not when it is first rendered.
        this.nlsWebId = id;
        init();
    }

    //--------------------------------------------------------------------------------------------
    // field of data model
    //--------------------------------------------------------------------------------------------
    private boolean inited = false;
    /**
     * Locales the user may edit or add; isValidLocale checks membership here. It is filled only
     * when null, so cancel keeps it as it was.
     */
    private List availableLocales; // all available locale
    /**
     * Locales deleted in this session and not yet saved. getPager skips loading library entries
     * for them, and save removes them from the library before anything else.
     */
    private List deletedLocales; //
    // the locale associated with a LocalePager
    private Map localePagers; // key=locale  value=LocalePager
    /**
     * Page-wide unsaved-changes flag. Deletes, adds, imports, new rows and edits set it; init
     * clears it, and so does save when no locale had duplicates.
     */
    private boolean modified;

    //--------------------------------------------------------------------------------------------
    // field of processRequest(Properties properties) 's result
    //--------------------------------------------------------------------------------------------
    private String cmd;
    /**
     * Results of the last processRequest. invalidLocale names a rejected locale, duplicateLocales
     * is non-null only after a save ran, and curPager is the pager the getters expose.
     */
    private Locale invalidLocale;
    private List duplicateLocales;
    private LocaleNLSPager curPager;

    private void init()
    {        
        // Repeat calls return at once so in-memory edits survive; cancel clears inited to force a
        // rebuild from the library.
        if (inited) return;
        deletedLocales = new ArrayList();
        localePagers = new HashMap();

        // add all of the locale-nls to a LocalePager-hashmap
        Locale[] libLocales = getNLSLibrary().getAvailableLocales().toArray(new Locale[0]);
        // Pagers start empty and unloaded; a locale's entries are read from the library only when
        // getPager first asks for it.
        for (int i = 0; i < libLocales.length; i++)
        {
            LocaleNLSPager p = new LocaleNLSPager(libLocales[i]);
            localePagers.put(libLocales[i], p);
        }

        // add all available locales for later upload/editable nls
        if (availableLocales == null)
        {
            availableLocales = new ArrayList();
            Locale[] locales = getNLSManager().getAvailableLocales();
            for (int i = 0; locales != null && i < locales.length; i++)
                availableLocales.add(locales[i]);
        }
        modified = false;
        inited = true;
    }

    private LocaleNLSPager getPager(Locale lc)
    {
        // Locales outside availableLocales, including null, give null instead of a pager.
        if (!isValidLocale(lc)) return null;

        // if new locale, create new LocaleNLSPager
        LocaleNLSPager p = (LocaleNLSPager) localePagers.get(lc);
        // A valid locale without a pager gets a new empty one here, either because it is being
        // added or because it is re-added after a deletion.
        if (p == null)
        {
            p = new LocaleNLSPager(lc);
            localePagers.put(lc, p);
        }

        // load entries for a LocaleNLSPager
        if (!deletedLocales.contains(lc) && !p.loaded)
        {
            // Library entries are loaded at most once per pager, and never for a locale deleted in
            // this session. A locale deleted and then re-added before saving therefore starts
            // empty instead of reviving its old entries.
            List nlsEntries = getNLSLibrary().getLocale(lc);
            p.loadNLS(nlsEntries);
        }

        return p;
    }

    private void deleteLocale(Locale lc)
    {
        // A null locale, for example when no original locale was posted, is ignored.
        if (lc == null) return;
        // remove the LocalePager from the hash-map
        localePagers.remove(lc);

        // deletedLocales holds each locale once, so save calls removeLocale once per deleted
        // locale.
        if (!deletedLocales.contains(lc)) deletedLocales.add(lc);

        modified = true;
    }

    private boolean save()
    {
        // Returns false without touching the library when nothing changed. Otherwise it returns
        // true, even if some locales were held back as duplicates.
        if (!modified) return false;

        // remove Locales first
        for (int i = 0; i < deletedLocales.size(); i++)
            getNLSLibrary().removeLocale((Locale) deletedLocales.get(i));
        // Deletions run before the updates. A locale deleted and re-added in the same session is
        // first cleared in the library and then written from its new pager.
        deletedLocales.clear();

        // save NLSEntries to the NLSLibrary
        duplicateLocales = new ArrayList();
        // Only pagers flagged modified are rebuilt; the others keep the entries the library
        // already has.
        for (Iterator localeIter = localePagers.keySet().iterator(); localeIter
                .hasNext();)
        {
            Locale lc = (Locale) localeIter.next();
            boolean isDuplicate = false;
            LocaleNLSPager p = (LocaleNLSPager) localePagers.get(lc);

            if (p != null && p.modified)
            {
                // entries of the current locale only
                List nlsEntries = new ArrayList();
                for (Iterator recIter = p.recordsById.values().iterator(); recIter
                        .hasNext();)
                {
                    GlobalNLSRecord r = (GlobalNLSRecord) recIter.next();
                    // The record's own modified flag is cleared as soon as the record is visited,
                    // before the duplicate check for it runs.
                    r.setIsModified(false); // save/reset for GlobalNLSRecord
                    NLSEntry entry = null;
                    // Each record becomes the library entry type that matches its kind: font map,
                    // format map, or text entry with its int type converted by GlobalNLSRecord.
                    if (r.isFontMap())
                    {
                        entry = new FontNLSEntry(r.getOrginalFontFace(), r
                                .getOrginalFontSize(), r.getTargetFontFace(), r
                                .getTargetFontSize(), r.isRelativeFontSize());
                    }
                    else if (r.isFormatMap())
                    {
                        // Format rows whose key is still empty, such as a row just made by
                        // CMD_NEW_FORMAT, are left out of the saved list.
                        if ("".equals(r.getKey())) continue;
                        entry = new FormatNLSEntry(r.getKey(), r.getValue());
                    }
                    else
                    {
                        entry = new TextNLSEntry(GlobalNLSRecord
                                .getTypeByIntValue(r.getType()), r.getKey(), r
                                .getValue());
                    }
                    // Duplicates are detected with List.contains, so detection depends on how the
                    // NLSEntry classes define equals.
                    if (!nlsEntries.contains(entry))
                    {
                        nlsEntries.add(entry);
                    }
                    else
                    {
                        // On the first duplicate, the locale is added to duplicateLocales and the
                        // loop stops. With isDuplicate set, this locale is not written, its pager
                        // keeps its modified flag, and the page stays modified.
                        if (!duplicateLocales.contains(lc))
                            duplicateLocales.add(lc);
                        // override - remove existing entry and add it
                        nlsEntries.remove(entry);
                        nlsEntries.add(entry);
                        isDuplicate = true;
                        break;
                    }
                }

                // save modified nlsEntries, unless it's duplicated under current locale
                if (!isDuplicate)
                {
                    // The library copy of the locale is removed and rewritten from the full list,
                    // so records deleted in the pager also disappear from the library.
                    getNLSLibrary().removeLocale(lc);
                    getNLSLibrary().updateLocale(lc, nlsEntries);
                    p.modified = false; // save/reset for LocaleNLSPager
                    // reset clears loaded, which loadNLS needs in order to run again. Reloading
                    // renumbers record IDs from 0 in list order, so the per-row form field names
                    // change after a save.
                    p.reset();
                    p.loadNLS(nlsEntries);
                }
            }
        }

        // all nls entries are saved successfully
        if (duplicateLocales.size() == 0) modified = false;

        return true;
    }

    private boolean cancel()
    {
        // When nothing is modified, the call returns false and keeps all state.
        if (!modified) return false;
        // to cancel the modification, call the init() method
        inited = false;
        // Drops every pager and pending deletion and rebuilds them from the library.
        // availableLocales is kept, because init fills it only when it is null.
        init();
        return true;
    }

    /**
     * 	處理從 HTTP Request中所得到的 Properties 資料.
     * 	<P>包含命令跟執行的動作告知 GlobalNLSWebPage 資源則會去執行<BR>
     *  若是沒有特別的動作則只單純的更新 GlobalNLSWebPage 資料
     *	@param prop		http Request 之參數
     */
    public void processRequest(Properties prop)
    {

        // Error results from the previous request are cleared first, so the getters report only
        // what this request produced.
        invalidLocale = null;
        duplicateLocales = null;

        // cmd is stored in the field before updateRequest runs, because the pager reads it to
        // decide whether checked rows are deleted.
        cmd = prop.getProperty(F_CMD, "");
        boolean gotoFirstPage = false;
        // the current locale
        Locale orginalLocale = null;
        Locale targetLocale = null;

        String l1 = prop.getProperty(F_ORGINAL_LOCALE);
        if (l1 != null) orginalLocale = ServerUtil.getLocale(l1);
        String l2 = prop.getProperty(F_TARGET_LOCALE);
        if (l2 != null) targetLocale = ServerUtil.getLocale(l2);
        // The locale to show defaults to the posted target locale, as on a locale switch, and
        // otherwise to the locale the form was showing. Commands below may override it.
        Locale lc = (targetLocale == null) ? orginalLocale : targetLocale;

        // delete the localized NLS of the original locale
        if (cmd.equals(CMD_DEL_LOCALE))
        {
            // Deleting skips applying the posted edits. lc is cleared so that the fallback below
            // picks the first remaining locale.
            deleteLocale(orginalLocale);
            lc = null;
        }
        else
        {
            // Edits posted for the original locale are applied before any command, so a save or
            // locale switch includes what the user just typed. On a request with no original
            // locale, invalidLocale is set to that null.
            if (isValidLocale(orginalLocale))
            {
                LocaleNLSPager p = getPager(orginalLocale);
                p.updateRequest(prop);
                if (p.modified) modified = true;
            }
            else
            {
                invalidLocale = orginalLocale;
            }
        }

        // Adding marks the new pager modified, so save writes the locale even if it has no entries
        // yet.
        if (cmd.equals(CMD_ADD_LOCALE))
        {
            // add locale nls
            Locale l = null;
            String l4 = prop.getProperty(F_ADD_LOCALE);
            if (l4 != null) l = ServerUtil.getLocale(l4);
            if (isValidLocale(l))
            {
                LocaleNLSPager p = getPager(l);
                lc = l;
                p.modified = true;
                modified = true;
            }
            else
            {
                invalidLocale = l;
            }
        }
        else if (cmd.equals(CMD_IMPORT_LOCALE))
        {
            // import locale nls
            Locale locale = ServerUtil.getLocale(prop
                    .getProperty(F_IMPORT_NLS_LOCALE));
            // The uploaded data is read from prop as a Properties object, not as a string, and
            // merged into that locale's pager, which then becomes the current locale.
            if (isValidLocale(locale))
            {
                Properties importNLS = (Properties) prop
                        .get(F_IMPORT_NLS_RES);
                LocaleNLSPager p = getPager(locale);
                p.importNLS(importNLS);
                if (p.modified) modified = true;
                lc = locale;
                gotoFirstPage = true;
            }
            else
            {
                invalidLocale = locale;
            }
        }
        else if (cmd.equals(CMD_SAVE))
        {
            // Save and cancel leave lc as chosen above, so the same locale stays on screen.
            save();
        }
        else if (cmd.equals(CMD_CANCEL))
        {
            cancel();
        }
        else if (cmd.equals(CMD_NEW_DISPLAY) || cmd.equals(CMD_NEW_FONT) || cmd.equals(CMD_NEW_FORMAT))
        {
            // New rows go to the original locale's pager. CMD_NEW_DISPLAY also sets gotoFirstPage,
            // which makes repage move to the last page, where the appended row sits.
            LocaleNLSPager p = getPager(orginalLocale);
            p.newNLS(cmd);
            if (cmd.equals(CMD_NEW_DISPLAY)) gotoFirstPage = true;
            modified = true;
        }

        // if lc not exist, get the first element!
        if (!localePagers.containsKey(lc))
        {
            // When the chosen locale has no pager (deleted, never added, or null), the first
            // locale in NLSUtil order is shown, or none when no pagers remain.
            Locale[] lcs = getLocalesInLibrary();
            if (lcs.length > 0)
                lc = lcs[0];
            else
                lc = null;
        }

        // Cleared first, so the getters fall back to their defaults when no valid locale remains.
        curPager = null;
        // get current locale, set to session for the jsp page
        if (isValidLocale(lc))
        {
            curPager = getPager(lc);
            // search or re-search
            if (cmd.equals(CMD_SEARCH) || orginalLocale == null)
            {
                // Search, sort and paging are recomputed only when requested or when no original
                // locale was posted, as on a first request. Otherwise the pager's previous lists
                // and settings are reused.
                curPager.searchBy = prop.getProperty(F_SEARCH_BY,
                                                     curPager.searchBy);
                curPager.search();
            }

            // sort or re-sort
            if (cmd.equals(CMD_SORT) || orginalLocale == null)
            {
                // A missing sortBy parameter keeps the previous value; trim removes surrounding
                // spaces before sort splits the value at its underscore.
                curPager.sortBy = prop.getProperty(F_SORT_BY,
                                                   curPager.sortBy).trim();
                curPager.sort();
            }

            // change page
            if (cmd.equals(CMD_CHANGE_PAGE) || orginalLocale == null)
            {
                int newPageSize = -1;
                int newPageNumber = -1;
                String pageSizeValue = prop.getProperty(F_PAGE_SIZE, "");
                // The value all maps to page size 0, which repage treats as a single page holding
                // every row.
                if (pageSizeValue.equalsIgnoreCase("all"))
                    curPager.pageSize = 0;
                else
                {
                    // Negative sizes keep the current size, which is also the default argument
                    // when the value cannot be parsed. A typed 0 is accepted and means all.
                    newPageSize = CSUtil.parseInt(pageSizeValue, curPager.pageSize);
                    curPager.pageSize = (newPageSize >= 0) ? newPageSize
                                                          : curPager.pageSize;
                }
                // The page number is taken as parsed, with the current number as the default
                // argument; repage clamps it into range afterwards.
                newPageNumber = CSUtil
                        .parseInt(prop.getProperty(F_PAGE_NUMBER),
                                  curPager.pageNumber);
                curPager.pageNumber = newPageNumber;
            }
            // repage runs for every request that reaches this point, so pageRecords reflects this
            // request's edits, additions and deletions.
            curPager.repage(gotoFirstPage);
        }
    }

    /**
     * 	取得此元件的 NLSWebID
     *	@return						WebID
     */
    public String getNLSWebID()
    {
        return nlsWebId;
    }

    /**
     * 	判斷是否為有效可用的  Locale 於資料模型中
     * @param lc					來源之 Locale
     * @return						是否可用
     */
    public boolean isValidLocale(Locale lc)
    {
        // Validity means membership in availableLocales, the list taken from the NLS manager at
        // init. A locale present only in the library is not valid.
        return availableLocales.contains(lc);
    }

    /**
     * 	取得持有的所有 Locale
     * @return							由 NLSUtil.sortLocale 排序後之 Locale 陣列
     *  @see NLSUtil.sortLocale
     *  @see NLSUtil.compare
     */
    public Locale[] getLocalesInLibrary()
    {
        // A locale counts as in the library when it has a pager. This includes added locales not
        // yet saved and excludes locales deleted in this session.
        return NLSUtil.sortLocale((Locale[]) localePagers.keySet().toArray(new Locale[localePagers.size()]));
    }

    /**
     * 	取得未持有的，所有尚為可用的 Locale
     * @return							Locale 陣列
     */
    public Locale[] getLocalesOutOfLibrary()
    {
        // Available locales minus those with pagers: the locales that CMD_ADD_LOCALE could still
        // add.
        List outOfLibraryLocales = new ArrayList();
        outOfLibraryLocales.addAll(availableLocales);
        outOfLibraryLocales.removeAll(localePagers.keySet());
        return (Locale[]) outOfLibraryLocales
                .toArray(new Locale[outOfLibraryLocales.size()]);
    }

    /**
     * 	取得 WebPage 資料是否有修改過<BR>
     *  <P>包含 GlobalNLSWebPage
     * @return							是否修改過資料
     */
    public boolean hasModified()
    {
        return modified;
    }

    /**
     * 	取得目前 GlobalNLSWebPage 已設定之 Locale 資料
     * @return							當前的 Locale
     */
    public Locale getLocale()
    {
        return (curPager == null) ? null : curPager.locale;
    }

    /**
     * 	取得目前 GlobalNLSWebPage 已設定的 FontMap 資料
     * @return							字型轉換資料
     */
    public List getFontMapInfos()
    {
        // With no current locale, a fresh empty list is returned, so the list getters never return
        // null.
        return (curPager == null) ? new ArrayList() :curPager.fontMaps;
    }

    /**
     * 	取得目前 GlobalNLSWebPage 已設定顯示之資料
     * @return							欲顯示之資料
     */
    public List getDisplayNLS()
    {
        return (curPager == null) ? new ArrayList() :curPager.pageRecords;
    }

    /**
     * 	取得目前 GlobalNLSWebPage 已設定的 FormatMap 資料
     * @return							FormatMap 之資料
     */
    public List getFormatNLS()
    {
        return (curPager == null) ? new ArrayList() :curPager.formatRecords;
    }

    /**
     * 	取得 GlobalNLSWebPage 資料之最大提供頁數
     * @return							最大提供顯示頁數
     */
    public int getMaxPagerNumber()
    {
        return (curPager == null) ? 1 : curPager.maxPageNumber;
    }

    /**
     * 	取得 GlobalNLSWebPage 目前顯示中之頁次資訊
     * @return							現在顯示之頁次資訊
     */
    public int getPagerNumber()
    {
        return (curPager == null) ? 1 : curPager.pageNumber;
    }

    public int getPageSize()
    {
        // The default of 10 matches the initial pageSize of a new pager.
        return (curPager == null) ? 10 : curPager.pageSize;
    }

    /**
     * 	取得 GlobalNLSWebPage 目前排序的根據資訊
     * @return							現在排序之根據資訊
     */
    public String getSortBy()
    {
        return (curPager == null) ? "" : curPager.sortBy;
    }

    /**
     * 	取得 GlobalNLSWebPage 目前搜尋的根據資訊
     * @return							現在搜尋之根據資訊
     */
    public String getSearchBy()
    {
        return (curPager == null) ? "" : curPager.searchBy;
    }

    /**
     * 	取得錯誤的 Locale 資訊
     * @return							錯誤之 Locale 資訊
     */
    public Locale getInvalidLocale()
    {
        return invalidLocale;
    }

    /**
     * 	取得重複的 Locale 資訊列表
     * @return							重複之 Locale 資訊列表
     */
    public List getDuplicateLocales()
    {
        return duplicateLocales;
    }

    /**
     * 	判斷 GlobalNLSWebPage 目前使用的 Locale 是否有做過修改
     * @return							當前使用之 Locale 有否修改
     */
    public boolean hasModifiedOfLocale()
    {
        return (curPager == null) ? false : curPager.modified;
    }

    /**
     * 	debug 時的訊息
     * @return							DEBUG 用的訊息
     */
    public String toString()
    {
        return super.toString() + "\n\t inited=" + inited + "\n\t cmd=" + cmd
                + "\n\t deletedLocales=" + deletedLocales + "\n\t localeMap="
                + localePagers.values().size() + "\n\n\t curPager=" + curPager;
    }

    //############################################################################################
    // inner class LocaleNLSPager
    //############################################################################################
    class LocaleNLSPager
    {

        /**
         * Also the key of this pager in localePagers.
         */
        private Locale locale;
        // a set ID of nls record, will be used as the identity during saving
        private Map recordsById = new HashMap();
        // search, sort info
        private String searchBy = "";
        /**
         * Holds a column name, an underscore and a descending flag, for example colKey_true; sort
         * parses it.
         */
        private String sortBy = "";
        // various set of nls records to support the UI
        private List fontMaps = new ArrayList();
        /**
         * textRecords holds the search result in display order. fontMaps and formatRecords are
         * never filtered by search.
         */
        private List textRecords = new ArrayList();
        private List formatRecords = new ArrayList();
        private List pageRecords = new ArrayList();
        // page-size, page-number info
        private int pageSize = 10;
        /**
         * Becomes 1-based once repage clamps it; 0 is only the value before the first repage.
         */
        private int pageNumber = 0;
        private int maxPageNumber = 0;

        /**
         * Set once loadNLS has run; getPager checks it, so library entries are read at most once
         * until reset.
         */
        private boolean loaded = false;
        private boolean modified = false;
        // auto-increment for adding new elements!
        private int idCounter = 0;

        /**
         * IDs start at 0 and only grow until reset, so updateRequest can scan 0 to idCounter - 1
         * for form fields. IDs of removed records are not reused.
         */
        private int nextId()
        {
            return idCounter++;
        }

        /**
         * 	debug 時的訊息
         * @return							DEBUG 用的訊息
         */
        public String toString()
        {
            StringBuffer sb = new StringBuffer("LocaleNLSPager: ");
            sb.append("locale=").append(locale);
            sb.append(", hasLoaded=").append(loaded);
            sb.append(", hasModified=").append(modified);

            return sb.toString();
        }

        LocaleNLSPager(Locale locale)
        {
            this.locale = locale;
        }

        /**
         * Returns the pager to its unloaded state; save calls it right before loadNLS, so the
         * saved list replaces the old records.
         */
        private void reset() {
            idCounter = 0;
            recordsById.clear();
            fontMaps.clear();
            textRecords.clear();
            formatRecords.clear();
            pageRecords.clear();
            modified = false;
            loaded = false;
        }
            
        void loadNLS(List nlsEntries)
        {
            // A second call does nothing, so loaded entries are never added twice.
            if (loaded) return;
            // load all record from the entries
            if (nlsEntries != null)
            {
                for (Iterator iter = nlsEntries.iterator(); iter.hasNext();)
                {
                    GlobalNLSRecord r = null;
                    NLSEntry nlsObj = (NLSEntry) iter.next();
                    // Entries that are neither text nor format entries are cast to FontNLSEntry.
                    if (nlsObj instanceof TextNLSEntry)
                    {
                        TextNLSEntry e = (TextNLSEntry) nlsObj;
                        r = new GlobalNLSRecord(GlobalNLSRecord.getTypeIntValue(e.getType()), e.getKeyText(), e.getValueText());
                    }
                    else if (nlsObj instanceof FormatNLSEntry)
                    {
                        FormatNLSEntry e = (FormatNLSEntry) nlsObj;
                        r = new GlobalNLSRecord(e.getKeyFormat(), e.getValueFormat());
                    }
                    else
                    {
                        FontNLSEntry e = (FontNLSEntry) nlsObj;
                        r = new GlobalNLSRecord(e.getOrginalFace(), e.getOrginalSize(), e.getTargetFace(), e.getTargetSize(), e.isRelative());
                    }
                    if (r != null)
                    {
                        r.setId(nextId());
                        addRecord(r);
                    }
                }
            }
            // Mode 0 orders each list by type and then by property key, ascending.
            loaded = true;
            // 0: sort by type, then by property key
            sortList(fontMaps, 0, false);
            sortList(textRecords, 0, false);
            sortList(formatRecords, 0, false);            
        }

        // operation in memory
        private GlobalNLSRecord getRecord(int id)
        {
            // Records are keyed by Integer ID; an unknown ID gives null.
            return (GlobalNLSRecord) recordsById.get(new Integer(id));
        }

        /**
         * Adds the record to recordsById and to the list for its kind. A later search rebuilds
         * textRecords from recordsById, so filtered-out text records remain only in the map.
         */
        private void addRecord(GlobalNLSRecord r)
        {
            recordsById.put(new Integer(r.getId()), r);
            if (r.isFontMap())
                fontMaps.add(r);
            else if (r.isFormatMap())
                formatRecords.add(r);
            else
                textRecords.add(r);
        }

        private void removeRecord(GlobalNLSRecord r)
        {
            // modified is set only when the ID was present in the map.
            if (recordsById.remove(new Integer(r.getId())) != null)
                modified = true;
            if (r.isFontMap())
                fontMaps.remove(r);
            else if (r.isFormatMap())
                formatRecords.remove(r);
            else
                textRecords.remove(r);
        }

        // create a new NLS and return it
        GlobalNLSRecord newNLS(String cmd)
        {
            GlobalNLSRecord record = null;
            // A new font row starts as face Default, size 7, mapped to itself and not relative.
            if (cmd.equals(CMD_NEW_FONT))
            {
                // Default Font Mapping
                String defFontFace = "Default";
                int defFontSize = 7;
                record = new GlobalNLSRecord(defFontFace, defFontSize, defFontFace, defFontSize, false);
            }
            else if (cmd.equals(CMD_NEW_FORMAT))
            {
                // New / blank format mapping
                record = new GlobalNLSRecord("", "");
            }
            else if (cmd.equals(CMD_NEW_DISPLAY))
            {            
                // New Display Name
                int counter = 1;
                // Picks the first free name. With New1 and New2 already present as type-0 text
                // keys, the loop tries New1 and New2 and settles on New3.
                String k = "New" + counter;
                int type = 0;
                record = new GlobalNLSRecord(type, k, "value");            
                while (findTextRecord(record.getPropKey()) != null)
                {
                    counter++;
                    k = "New" + counter;
                    record.setKey(k);
                }
            }
            // New rows are flagged modified, so the record, the pager and, through processRequest,
            // the page are all marked for saving.
            record.setId(nextId());
            record.setIsModified(true);
            addRecord(record);
            modified = true;
            return record;
        }

        /**
         * Linear scan over all records that skips font and format maps and returns the first text
         * record with an equal property key, or null.
         */
        private GlobalNLSRecord findTextRecord(String propKey)
        {
            for (Iterator iter = recordsById.values().iterator(); iter.hasNext();)
            {
                GlobalNLSRecord r = (GlobalNLSRecord) iter.next();
                if (!r.isFontMap() && !r.isFormatMap() && r.getPropKey().equals(propKey)) return r;
            }
            return null;
        }

        // import NLS
        // from the .prop files provided by users
        void importNLS(Properties importNLS)
        {
            // Each property name is matched by prefix to a text type, and the rest of the name
            // becomes the key. For example, COL_TXT_Amount=Total gives type 1, key Amount and
            // value Total.
            for (Iterator iter = importNLS.keySet().iterator(); iter.hasNext();)
            {
                String propertyName = (String) iter.next();
                String propertyValue = importNLS.getProperty(propertyName);
                // Null names or values are skipped.
                if (propertyName == null || propertyValue == null) continue;
                int entryType = 0;
                String entryKey = "";
                // Prefixes map to types 0, 1, 2, 3, 5, 6 and 7 in the order tested; type 4 is
                // never produced here, and names matching no prefix are ignored.
                if (propertyName.startsWith("LBL_TXT_"))
                {
                    entryType = 0;
                    entryKey = propertyName.substring("LBL_TXT_".length());
                }
                else if (propertyName.startsWith("COL_TXT_"))
                {
                    entryType = 1;
                    entryKey = propertyName.substring("COL_TXT_".length());
                }
                else if (propertyName.startsWith("PARAM_PROMPTTXT_"))
                {
                    entryType = 2;
                    entryKey = propertyName.substring("PARAM_PROMPTTXT_".length());
                }
                else if (propertyName.startsWith("TOC_TXT_"))
                {
                    entryType = 3;
                    entryKey = propertyName.substring("TOC_TXT_".length());
                }
                else if (propertyName.startsWith("UNV_METADATA_"))
                {
                    entryType = 5;
                    entryKey = propertyName.substring("UNV_METADATA_".length());
                }
                else if (propertyName.startsWith("OBJ_TITLE_"))
                {
                    entryType = 6;
                    entryKey = propertyName.substring("OBJ_TITLE_".length());
                }
                else if (propertyName.startsWith("OBJ_DISP_"))
                {
                    entryType = 7;
                    entryKey = propertyName.substring("OBJ_DISP_".length());
                }
                else
                {
                    // invlid properties
                    continue;
                }

                // add new keys, update the value of existing ones
                String propKey = GlobalNLSRecord.getPropKeyOfDisplay(entryType, entryKey);
                // Matching uses the property key built from type and key, so the same key under a
                // different prefix becomes a separate record.
                GlobalNLSRecord r = findTextRecord(propKey);
                if (r == null)
                {
                    r = new GlobalNLSRecord(entryType, entryKey, propertyValue);
                    r.setId(nextId());
                    r.setIsModified(true);
                    addRecord(r);
                    modified = true;
                }
                else
                {
                    // An existing record changes only when its value differs, so re-importing the
                    // same data leaves modified unchanged.
                    if (!propertyValue.equals(r.getValue()))
                    {
                        modified = true;
                        r.setValue(propertyValue);
                        r.setIsModified(true);
                    }
                }
            }
        }

        // update changes from request to entries
        void updateRequest(Properties prop)
        {

            // All three delete commands behave alike below: a checked row is removed whatever its
            // kind.
            boolean deleteD = cmd.equals(CMD_DEL_DISPLAY);
            boolean deleteF = cmd.equals(CMD_DEL_FONT);
            boolean deleteFM = cmd.equals(CMD_DEL_FORMAT);

            // Form fields are named by column prefix plus record ID, for example colKey3. A row is
            // processed only when colId plus its ID is present, so rows not posted, such as those
            // on other pages, are left untouched.
            for (int i = 0; i < idCounter; i++)
            {
                String val;
                GlobalNLSRecord r = null;

                String v = prop.getProperty(COL_ID + i);
                if (v != null) r = getRecord(i);

                if (r != null)
                {
                    // delete checked nls entries
                    boolean checked = CSUtil.getBoolean(prop.getProperty(COL_CHK + i), false);
                    // Deletion takes precedence over any edits posted for the same row.
                    if (checked && (deleteD || deleteF || deleteFM))
                    {
                        removeRecord(r);
                        modified = true;
                    }
                    else if (r.getType() == 4)
                    {
                        // update font map
                        val = prop.getProperty(COL_ORG_FACE + i);
                        if (val != null && !val.equals(r.getOrginalFontFace()))
                        {
                            r.setOrginalFontFace(val);
                            r.setIsModified(true);
                            modified = true;
                        }
                        // An original size of * is stored as 0. Any other value is parsed with the
                        // current size as the default argument.
                        val = prop.getProperty(COL_ORG_SIZE + i);
                        int orignalFontSize = r.getOrginalFontSize();
                        int tmpOrginalFontSize;
                        if (val != null && val.equals("*"))
                            tmpOrginalFontSize = 0;
                        else
                            tmpOrginalFontSize = CSUtil.parseInt(val, orignalFontSize);
                        if (tmpOrginalFontSize != r.getOrginalFontSize())
                        {
                            r.setOrginalFontSize(tmpOrginalFontSize);
                            r.setIsModified(true);
                            modified = true;
                        }

                        val = prop.getProperty(COL_TAR_FACE + i);
                        if (val != null && !val.equals(r.getTargetFontFace()))
                        {
                            r.setTargetFontFace(val);
                            r.setIsModified(true);
                            modified = true;
                        }
                        // update target font size
                        val = prop.getProperty(COL_TAR_SIZE + i);
                        // The target size has no * case; the current size is the default argument
                        // for parseInt.
                        int tarFontSize = CSUtil
                                .parseInt(val, r.getTargetFontSize());
                        if (tarFontSize != r.getTargetFontSize())
                        {
                            r.setTargetFontSize(tarFontSize);
                            r.setIsModified(true);
                            modified = true;
                        }

                        // A missing parameter reads as false, so a posted font row without this
                        // field clears the relative flag.
                        boolean isRelative = CSUtil.getBoolean(prop
                                .getProperty(COL_IS_RELATIVE + i), false);
                        if (isRelative != r.isRelativeFontSize())
                        {
                            r.setIsRelativeFontSize(isRelative);
                            r.setIsModified(true);
                            modified = true;
                        }
                    }
                    else
                    {
                        // update type
                        int newType = CSUtil.parseInt(prop.getProperty(COL_TYPE
                                + i), r.getType());
                        // Every non-font row, format rows included, is updated through its type,
                        // key and value fields; each field changes only when the posted value
                        // differs.
                        if (newType != r.getType())
                        {
                            r.setType(newType);
                            r.setIsModified(true);
                            modified = true;
                        }
                        // update key name
                        val = prop.getProperty(COL_KEY + i);
                        if (val != null && !val.equals(r.getKey()))
                        {
                            r.setKey(val);
                            r.setIsModified(true);
                            modified = true;
                        }
                        // update value
                        val = prop.getProperty(COL_VALUE + i);
                        if (val != null && !val.equals(r.getValue()))
                        {
                            r.setValue(val);
                            r.setIsModified(true);
                            modified = true;
                        }
                    }
                }
            }
        }

        // search
        void search()
        {
            // Rebuilds textRecords from recordsById, so rows newly added or imported are picked up
            // and removed rows are dropped.
            textRecords.clear();
            String key = searchBy.toLowerCase();
            // An empty term keeps every text record. Otherwise the match is a case-insensitive
            // substring test on key or value, so amo finds the key Amount.
            boolean isAll = (key.length() == 0) ? true : false;
            for (Iterator recIter = recordsById.values().iterator(); recIter
                    .hasNext();)
            {
                GlobalNLSRecord r = (GlobalNLSRecord) recIter.next();
                if (r.isFontMap() || r.isFormatMap()) continue;
                if (isAll)
                {
                    textRecords.add(r);
                    continue;
                }
                if (r.getKey().toLowerCase().indexOf(key) != -1
                        || r.getValue().toLowerCase().indexOf(key) != -1)
                    textRecords.add(r);
            }
            // HashMap iteration order is arbitrary, so the result is sorted with the current
            // sortBy.
            sort();
        }

        // sort
        void sort()
        {
            int s_sortBy = 0;
            boolean s_isDescending = false;
            // sortBy is split at its first underscore, so colValue_true gives mode 3 descending. A
            // value with no underscore, or one that starts with it, keeps mode 0 ascending.
            int i = sortBy.indexOf("_");
            if (i > 0)
            {
                String name = sortBy.substring(0, i);
                if (name.equals(COL_TYPE))
                    s_sortBy = 1;
                else if (name.equals(COL_KEY))
                    s_sortBy = 2;
                else if (name.equals(COL_VALUE))
                    s_sortBy = 3;
                // An unknown column name keeps mode 0 but still honours the flag after the
                // underscore.
                s_isDescending = CSUtil.getBoolean(sortBy.substring(i + 1), false);
            }
            // Only textRecords is re-sorted here; fontMaps and formatRecords keep the order set by
            // loadNLS.
            sortList(textRecords, s_sortBy, s_isDescending);            
        }

        // s_sortBy: 0 = type then property key, 1 = type, 2 = key, 3 = value
        private void sortList(List textRecords, final int s_sortBy, final boolean s_isDescending)
        {
            // re-sort
            Collections.sort(textRecords, new Comparator()
            {
                // Descending order is obtained by swapping the operands rather than negating the
                // result.
                public int compare(Object o1, Object o2)
                {
                    GlobalNLSRecord r1 = (GlobalNLSRecord) o1;
                    GlobalNLSRecord r2 = (GlobalNLSRecord) o2;
                    // for descending order
                    if (s_isDescending)
                    {
                        GlobalNLSRecord tmp = r1;
                        r1 = r2;
                        r2 = tmp;
                    }
                    int i = 0;
                    switch (s_sortBy)
                    {
                        // In mode 0, ties on type are broken by property key. Modes 2 and 3
                        // compare strings case-sensitively with String.compareTo.
                        case 0:
                            i = (r1.getType() < r2.getType()) ? -1
                                    : ((r1.getType() == r2.getType()) ? 0 : 1);
                            i = (i == 0) ? r1.getPropKey().compareTo(r2
                                    .getPropKey()) : i;
                            break;
                        case 1:
                            i = (r1.getType() < r2.getType()) ? -1
                                    : ((r1.getType() == r2.getType()) ? 0 : 1);
                            break;
                        case 2:
                            i = r1.getKey().compareTo(r2.getKey());
                            break;
                        case 3:
                            i = r1.getValue().compareTo(r2.getValue());
                            break;
                    }
                    return i;
                }

            });
        }

        // caculate max-page-number & re-shift elements in current page
        void repage(boolean gotoFirstPage)
        {
            // pageRecords is refilled from textRecords on every call.
            pageRecords.clear();
            if (pageSize == 0) // "ALL"
            {
                maxPageNumber = 1;
            }
            else
            {
                // The page count is the ceiling of size / pageSize, with a minimum of 1. For
                // example, 23 rows at 10 per page give 2 + 1 = 3 pages, and 0 rows give 1.
                int size = textRecords.size();
                maxPageNumber = size / pageSize;                    
                maxPageNumber += ((size % pageSize) > 0) ? 1 : 0;
                maxPageNumber = (maxPageNumber < 1) ? 1 : maxPageNumber;
            }

            if (gotoFirstPage)
            {
                // The flag moves to the last page, where rows appended to textRecords by newNLS or
                // importNLS appear.
                pageNumber = maxPageNumber;
            }

            // fix the range of the number
            pageNumber = between(pageNumber, 1, maxPageNumber);

            if (pageSize == 0)
            {
                pageRecords.addAll(textRecords.subList(0, textRecords.size()));
            }
            else
            {
                // add into current page
                int startIndex = (pageNumber - 1) * pageSize;
                // On page 3 with size 10 over 23 rows, start 20 and end 30 are clamped to 20 and
                // 23, which gives the last three rows. The clamping also keeps subList in range
                // after rows were removed.
                int endIndex = startIndex + pageSize;
                startIndex = between(startIndex, 0, textRecords.size());
                endIndex = between(endIndex, startIndex, textRecords.size());
                pageRecords.addAll(textRecords.subList(startIndex, endIndex));
            }
        }

        /**
         * Clamps v into min..max. If min exceeds max, min is first lowered to max, so the result
         * never exceeds max; for example, between(5, 1, 0) returns 0.
         */
        private int between(int v, int min, int max)
        {
            min = (min > max) ? max : min;
            v = (v < min) ? min : v;
            return (v > max) ? max : v;
        }
    } // end LocaleNLSPager
}
