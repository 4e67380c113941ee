/*
 * Supplies message factories for dhtml.properties, cached one per Locale the same way as the other
 * resource factories. Each text or map lookup falls back in three steps: this file first, then the
 * common factory for the same locale directory, then the base class default. The common factory is
 * shared, and its language path is overwritten with this factory's own path just before each
 * fallback lookup.
 */
package jet.server.util.nls;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class DhtmlResourcesFactory extends PropertyMessageResourcesFactory {

	private static Map factoryCache = new HashMap();

	protected DhtmlResourcesFactory(String language) {
		super(language);
	}

	/**
	 * The tag's parts become the Locale cache key, and a tag with no underscore becomes a
	 * language-only Locale. The first tag that reaches a given Locale builds the factory that is
	 * kept for it.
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
			factory = new DhtmlResourcesFactory(languageTag);
			factoryCache.put(locale, factory);
		}
		return factory;
	}

	/**
	 * A null, empty or whitespace-only result counts as missing at each step, so a key that
	 * dhtml.properties defines as blank still falls through to the common resources.
	 */
	public String getMessage(String name, Object[] args) {
		String message = super.getMessage(name, args);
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
	
	/**
	 * The map form uses the same fallback chain. An empty map counts as missing just as null does,
	 * so a key with no entries here is looked up in the common resources.
	 */
	public HashMap<String,String> getHashMapMessage(String name, Object[] args) {
		HashMap<String,String> map = super.getHashMapMessage(name, args);
		if (map == null || map.size() == 0) {
			PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils.getCommonResourceFactory(localeDir);
			factory.setLanguagePath(languagePath);
			map = factory.getHashMapMessage(name,args);
		}
		if (map == null || map.size() == 0) {
			map = getDefaultHashMapMessage(name, args);
		}
		return map;
	}
	
	protected String getFileName() {
		return "dhtml.properties";
	}

	protected PropertyMessageResourcesFactory findFactory(String languageTag) {
		return getFactory(languageTag);
	}

}
