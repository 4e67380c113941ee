package com.mirevo.web.modules.component.service;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.mirevo.web.UserInfo;

import jet.icontrols.QueryInfo;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.universe.JetUUniverse;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.NLSApplyParam;

/**
 * The NLS of one opened report for one user: the report's and its catalog's NLS bundles for a
 * locale, with the global dictionary, and the catalog's data mapping dictionaries (bundles kept
 * beside the catalog under the dictionary's name). Parameters are made once per report, catalog
 * and locale and then kept, so a model set on one stays with it.
 */
public class NLSEngineImpl {

    private UserInfo user;
    private String rptPath;
    private String catPath;
    private Map params = new HashMap();

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getRptPath() {
        return rptPath;
    }

    public void setRptPath(String rptPath) {
        this.rptPath = rptPath;
    }

    public void setCatPath(String catPath) {
        this.catPath = catPath;
    }

    /**
     * This is synchronized so that two callers asking for the same key share one cached parameter.
     */
    public synchronized NLSApplyParam getNLSApplyParam(String language, String country) {
        Locale locale = toLocale(language, country);
        // A null path reads as "null" in the key. For example, "/r/a.cls", "/c/b.cat" and en/US
        // give "/r/a.cls|/c/b.cat|en_US". After a path changes, entries under the old key stay
        // cached.
        String key = rptPath + "|" + catPath + "|" + locale;
        NLSApplyParam param = (NLSApplyParam) params.get(key);
        if (param == null) {
            param = new NLSApplyParam();
            param.setLocale(locale);
            if (rptPath != null)
                param.setNLSBundle(NLSResourceBundleManager.loadReportNLSResourceBundle(new File(rptPath), locale, null));
            // The catalog's own bundle is looked up by the catalog file's name beside the catalog,
            // the same way the data mapping dictionaries are.
            NLSResourceBundle catBundle = loadCatalogBundle(catPath == null ? null : new File(catPath).getName(), locale);
            if (catBundle != null)
                param.setCatalogNLSBundle(catBundle);
            param.setDictionary(NLSUtil.getGlobalNLSDictionary());
            params.put(key, param);
        }
        return param;
    }

    /** the parameter of the user's report locale */
    public NLSApplyParam getRptNLSApplyParam() {
        // Returns null until a user is set, and again after destroy.
        return user == null ? null : getNLSApplyParam(user.getRptLanguage(), user.getRptCountry());
    }

    /** the parameter of the user's interface locale */
    public NLSApplyParam getUINLSApplyParam() {
        return user == null ? null : getNLSApplyParam(user.getLanguage(), user.getCountry());
    }

    /** the catalog's data mapping dictionary of the name, null when it has none for the locale */
    public NLSResourceBundle getNLSDataMappingBundle(String language, String country, JetUUniverse catalog, String dicName) {
        // catalog is not used here. Only the dictionary name and the catalog path decide the
        // bundle.
        return loadCatalogBundle(dicName, toLocale(language, country));
    }

    public NLSResourceBundle getCatalogNLSDataMappingBundle(String language, String country, String dicName, QueryInfo queryInfo, JetUUniverse catalog) {
        // queryInfo and catalog take no part in the lookup.
        return getNLSDataMappingBundle(language, country, catalog, dicName);
    }

    /** dictionary name to bundle, empty when the catalog has no such dictionary */
    public Map getCatalogNLSDataMappingBundleMap(String language, String country, String dicName, QueryInfo queryInfo, JetUUniverse catalog) {
        Map map = new HashMap();
        NLSResourceBundle bundle = getCatalogNLSDataMappingBundle(language, country, dicName, queryInfo, catalog);
        if (bundle != null)
            map.put(dicName, bundle);
        return map;
    }

    /**
     * The paths are kept. Once a user is set again, parameters are rebuilt on demand.
     */
    public synchronized void destroy() {
        params.clear();
        user = null;
    }

    private NLSResourceBundle loadCatalogBundle(String name, Locale locale) {
        if (catPath == null || name == null)
            return null;
        // Bundles are read from the folder that holds the catalog file.
        return NLSResourceBundleManager.loadNLSResourceBundle(new File(catPath).getParentFile(), name, locale, null);
    }

    private static Locale toLocale(String language, String country) {
        // Null parts become empty strings, because the Locale constructor throws on null.
        return new Locale(language == null ? "" : language, country == null ? "" : country);
    }
}
