/*
 * Message factory for "server.properties", with one cached instance per Locale. getMessage first
 * searches this file, then the common factory for the same folder, and then the language or
 * English fallback from the base class.
 */
package jet.server.util.nls;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServerResourcesFactory extends PropertyMessageResourcesFactory {

    /**
     * Cache from parsed Locale to factory instance, filled on first request for each locale.
     */
    private static Map factories = new HashMap();

    protected ServerResourcesFactory(String lang) {
        super(lang);
    }

    public static PropertyMessageResourcesFactory getFactory(String lang) {
        // A null or blank tag means English, taken from defalutLocale.
        if (lang == null || lang.trim().length() == 0) {
            lang = defalutLocale.getLanguage(); // default locale
        }

        // The cache key is the parsed Locale, so two tags that parse to an equal Locale share one
        // instance.
        String[] s = lang.split("_");
        Locale locale = s.length == 3 ? new Locale(s[0], s[1], s[2]) : s.length == 2 ? new Locale(s[0], s[1]) : new Locale(s[0]);
        PropertyMessageResourcesFactory ret = (PropertyMessageResourcesFactory) factories.get(locale);
        if (ret == null) {
            ret = new ServerResourcesFactory(lang);
            factories.put(locale, ret);
        }
        return ret;
    }

    public String getMessage(String key, Object[] args) {
        // The base lookup returns "" for a missing key, which is what starts the fallbacks below.
        String retval = super.getMessage(key, args);
        if (retval == null || retval.trim().length() == 0) {
            // The common factory is looked up with the lower-case hyphenated folder name, not the
            // original tag.
            PropertyMessageResourcesFactory f = PropertyMessageResourcesFactoryUtils.getCommonResourceFactory(localeDir);
            f.setLanguagePath(languagePath);
            retval = f.getMessage(key, args);
        }
        if (retval == null || retval.trim().length() == 0) {
            retval = getDefaultMessage(key, args);
        }
        return retval;
    }

    protected String getFileName() {
        return "server.properties";
    }

    /**
     * Fallback lookups in the base class go through the same per-locale cache.
     */
    protected PropertyMessageResourcesFactory findFactory(String lang) {
        return getFactory(lang);
    }
}
