/*
 * Supplies message factories that read common.properties, cached one per Locale. The static
 * getFactory turns a language tag into a Locale and reuses or creates the factory for it, and
 * findFactory sends the base class's lookups back through that cache.
 */
package jet.server.util.nls;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class CommonResourcesFactory extends PropertyMessageResourcesFactory {

	private static Map factoryCache = new HashMap();

	protected CommonResourcesFactory(String language) {
		super(language);
	}

	/**
	 * A null or blank tag falls back to defalutLocale's language. The tag is split on underscores
	 * into at most language, country and variant. Because the cache key is the Locale and not the
	 * raw tag, en_US and EN_us share whichever factory was created first.
	 */
	static PropertyMessageResourcesFactory getFactory(String languageTag) {
		if (languageTag == null || languageTag.trim().length() == 0) {
			languageTag = defalutLocale.getLanguage();
		}
		String[] nls = languageTag.split("_");
		Locale locale = null;
		if (nls.length == 3)
			locale = new Locale(nls[0], nls[1], nls[2]);
		else if (nls.length == 2)
			locale = new Locale(nls[0], nls[1]);
		else
			locale = new Locale(nls[0]);

		PropertyMessageResourcesFactory factory = (PropertyMessageResourcesFactory) factoryCache.get(locale);
		if (factory == null) {
			factory = new CommonResourcesFactory(languageTag);
			factoryCache.put(locale, factory);
		}
		return factory;
	}

	protected String getFileName() {
		return "common.properties";
	}

	protected PropertyMessageResourcesFactory findFactory(String languageTag) {
		return getFactory(languageTag);
	}

}
