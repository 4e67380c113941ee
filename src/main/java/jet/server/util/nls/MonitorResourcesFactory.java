/*
 * Supplies message factories for monitor.properties, cached one per Locale in this class's own
 * static map. A text lookup that comes back null or blank first tries the common resource factory
 * for the same locale directory, then the base class default. Only the single-string lookup has
 * this fallback.
 */
package jet.server.util.nls;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class MonitorResourcesFactory extends PropertyMessageResourcesFactory {

	private static Map factoryCache = new HashMap();

	protected MonitorResourcesFactory(String language) {
		super(language);
	}

	/**
	 * Same tag-to-Locale conversion and per-Locale caching as the sibling factories. The cache
	 * belongs to this class alone, so the same Locale also gets separate factories in the common
	 * and dhtml caches.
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
			factory = new MonitorResourcesFactory(languageTag);
			factoryCache.put(locale, factory);
		}
		return factory;
	}

	public String getMessage(String name, Object[] args) {
		String message = super.getMessage(name, args);
		// The shared common factory has its language path set to this factory's path before the
		// lookup, so it reads from the same language folder.
		if (message == null || message.trim().length() == 0) {
			PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils.getCommonResourceFactory(localeDir);
			factory.setLanguagePath(languagePath);
			message = factory.getMessage(name,args);
		}
		if (message == null || message.trim().length() == 0) {
			message = getDefaultMessage(name, args);
		}
		return message;
	}
	
	protected String getFileName() {
		return "monitor.properties";
	}

	protected PropertyMessageResourcesFactory findFactory(String languageTag) {
		return getFactory(languageTag);
	}

}
