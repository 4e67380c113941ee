package com.mirevo.web.modules.dictionary.service.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import com.mirevo.web.modules.preference.service.util.PreferenceKit;

import jet.util.NLSResourceBundleManager;

/**
 * The NLS dictionaries a user can apply: the locale of the user's profile and the locales for
 * which a report and its catalog have NLS resources.
 */
public class DictKit {

    /**
     * The profile's NLS locale ("profile_nls_locale", e.g. en_US) when the profile enables its
     * default NLS ("profile_enable_default_nls"); else null.
     */
    public static Locale getProfileLocale(String userName) {
        Properties pref = PreferenceKit.getUserPreferenceManager().getUserPreference(userName);
        // Without preferences, or unless the flag reads "true" (case ignored), there is no profile
        // locale.
        if (pref == null || !Boolean.parseBoolean(pref.getProperty("profile_enable_default_nls", "false")))
            return null;
        String nlsLocale = pref.getProperty("profile_nls_locale");
        if (nlsLocale == null || nlsLocale.length() == 0)
            return null;
        // "en_US" gives language en and country US; a third part becomes the variant, and any
        // parts after it are dropped.
        String[] arr = nlsLocale.split("_");
        if (arr.length >= 3)
            return new Locale(arr[0], arr[1], arr[2]);
        if (arr.length == 2)
            return new Locale(arr[0], arr[1]);
        return new Locale(arr[0]);
    }

    /**
     * The locales of the report's NLS resources, then those of its catalog's that are not yet
     * listed; both paths are real file paths, either may be null.
     */
    public static List getAvailableNLSLocale(String rptPath, String catalogPath) {
        List locales = new ArrayList();
        // Report locales come first and keep their order; the catalog only adds locales not yet
        // listed.
        if (rptPath != null)
            addNew(locales, NLSResourceBundleManager.getAvailableLocalesOfReport(new File(rptPath)));
        if (catalogPath != null) {
            File cat = new File(catalogPath);
            // The catalog's resources are looked up beside it, by its directory and file name.
            addNew(locales, NLSResourceBundleManager.getAvailableLocalesOf(cat.getParentFile(), cat.getName()));
        }
        return locales;
    }

    private static void addNew(List list, Locale[] locales) {
        if (locales == null)
            return;
        // contains uses Locale.equals, so a locale found in both sources appears once.
        for (Locale l : Arrays.asList(locales))
            if (!list.contains(l))
                list.add(l);
    }
}
