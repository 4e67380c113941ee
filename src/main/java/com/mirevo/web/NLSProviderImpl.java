package com.mirevo.web;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * The texts of a locale, read from the language files: from the classpath, or in a standalone
 * server from resources/server/languages under the report home. One provider per locale and place.
 */
public class NLSProviderImpl implements NLSProvider {
	/**
	 * Keyed by "locale|path" and never emptied; only the synchronized getter touches it.
	 */
	private static final Map providers = new HashMap();

	private final String lang;
	private final String languagePath;

	private NLSProviderImpl(Locale locale, String languagePath) {
		this.lang = locale.toString();
		this.languagePath = languagePath;
	}

	/** the provider of the locale (English for none); standalone: the files under homePrefix */
	public static synchronized NLSProvider getNLSProvider(Locale locale, boolean standalone, String homePrefix) {
		if (locale == null)
			locale = Locale.ENGLISH;
		// homePrefix is joined as it stands, so it must end in a separator, e.g. "home/" gives
		// "home/resources/server/languages". Without standalone the path is null.
		String path = standalone ? homePrefix + "resources" + File.separator + "server" + File.separator + "languages" : null;
		// For example, English without standalone gives the key "en|null".
		String key = locale + "|" + path;
		NLSProvider p = (NLSProvider) providers.get(key);
		if (p == null) {
			p = new NLSProviderImpl(locale, path);
			providers.put(key, p);
		}
		return p;
	}

	public String getNLSValue(String key) {
		return getMsgFactory().getMessage(key);
	}

	public PropertyMessageResourcesFactory getMsgFactory() {
		return getMsgFactory("dhtml");
	}

	public PropertyMessageResourcesFactory getMsgFactory(String module) {
		PropertyMessageResourcesFactory f;
		// Any other module name, null included, gets the dhtml messages.
		if ("server".equals(module))
			f = PropertyMessageResourcesFactoryUtils.getServerResourceFactory(lang);
		else if ("common".equals(module))
			f = PropertyMessageResourcesFactoryUtils.getCommonResourceFactory(lang);
		else if ("monitor".equals(module))
			f = PropertyMessageResourcesFactoryUtils.getMonitorResourceFactory(lang);
		else
			f = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(lang);
		// The path is set every time a factory is handed out, so a standalone provider points it
		// at its own folder before use.
		if (languagePath != null)
			f.setLanguagePath(languagePath);
		return f;
	}
}
