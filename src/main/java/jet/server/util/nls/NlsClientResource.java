/*
 * Works out a request's display language, Locale and time zone, and hands out the matching server
 * message factory. The language is chosen from, in order: the request parameter, the session's
 * ServerLanguage, the user's preferences, then the Accept-Language header. Factories are kept in a
 * static Hashtable keyed by the language string and shared across all instances. The session
 * attribute DhtmlLanguage acts as a one-shot override that setCurrentLanguage sets and
 * getServerResourceFactory consumes.
 */
package jet.server.util.nls;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.cs.util.APIUtil;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLUtil;

public class NlsClientResource {
	private HttpServletRequest request = null;

	private static Hashtable factories = null;

	private boolean checkAdminLogin = false;

	public NlsClientResource(HttpServletRequest request) {
		this(request, false);
	}
	
	/**
	 * Resolving the language here may already query user preferences. It also stores
	 * ServerLanguage for a logged-in session that has none yet, before any factory is requested.
	 */
	public NlsClientResource(HttpServletRequest request,boolean checkAdminLogin) {
		this.request = request;
		this.checkAdminLogin = checkAdminLogin;
		String serverLanguage = getLanguage();
		saveServerLanguage(serverLanguage);
		if (factories == null)
			factories = new Hashtable();
	}

	/**
	 * With checkAdminLogin set, only an administrator login counts.
	 */
	private boolean isLoggedIn() throws TooManyUsersException,TooManyTimesException,NoRemoteServerException,IOException,RuntimeException{
		boolean bLogin = false;
		if (checkAdminLogin)
			bLogin = HttpUtil.checkAdminLogin(request);
		else
			bLogin = HttpUtil.checkLogin(request);
		return bLogin;
	}
	
	/**
	 * The stored value comes from a fresh getLanguage call. It is written once per session and
	 * only after login is confirmed. A failure while checking login is logged and swallowed, so
	 * construction never fails because of it.
	 */
	private void saveServerLanguage(String language) {
		HttpSession session = request.getSession();
		try {
			if (session.getAttribute("ServerLanguage") == null && isLoggedIn()) {
				session.setAttribute("ServerLanguage", getLanguage());
			}
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Uses the remote dispatcher's server when the jrs.remote.dispatcher system property is set,
	 * and otherwise the local server, initializing its environment from system properties on first
	 * use. The user's default_timezone applies only when jrs.enable_set_default_timezone is true.
	 * Otherwise the JVM default zone is used.
	 */
	public TimeZone getTimeZone() {
		TimeZone tz = null;
		String user = "";
		HttpRptServer httpRptServer = null;
		UserPreferenceManager upm = null;
		if (System.getProperty("jrs.remote.dispatcher") != null) {
			try {
				httpRptServer=RemoteDispatcherFactory.getInstance().getDispatchedServer(request);
				user=httpRptServer.getHttpUserSessionManager().getUser(request);
				upm = httpRptServer.getUserPreferenceManager();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		} else {
			if(HttpUtil.getHttpRptServer()==null){
				HttpUtil.initEnv(System.getProperties());
			}
            user = HttpUtil.getUser(request);
            upm = HttpUtil.getHttpRptServer().getUserPreferenceManager();
		}
		Properties prop = upm.getUserPreference(user);
		if(APIUtil.getBoolean(prop.getProperty("jrs.enable_set_default_timezone"),false)){
			tz = TimeZone.getTimeZone(prop.getProperty("default_timezone"));
		}else{
			tz = TimeZone.getDefault();
		}
		return tz;
	}

	/**
	 * A non-empty jrs.language parameter wins even over a language already stored in the session.
	 */
	public String getLanguage() {
		String language = "en";
		if ((language = request.getParameter("jrs.language")) != null && language.length() > 0)
			return language;

		language = (String) request.getSession().getAttribute("ServerLanguage");
		if (language != null && language.length() > 0)
			return language;

		String user = "";
		HttpRptServer httpRptServer = null;
		UserPreferenceManager upm = null;
		if (System.getProperty("jrs.remote.dispatcher") != null) {
			try {
				httpRptServer=RemoteDispatcherFactory.getInstance().getDispatchedServer(request);
				user=httpRptServer.getHttpUserSessionManager().getUser(request);
				upm = httpRptServer.getUserPreferenceManager();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		} else {
			if(HttpUtil.getHttpRptServer()==null){
				HttpUtil.initEnv(System.getProperties());
			}
			user = HttpUtil.getUser(request);
			upm = HttpUtil.getHttpRptServer().getUserPreferenceManager();
		}
		Properties prop = upm.getUserPreference(user);
		// A user's locale_nls preference is used only when enable_setting_display_language is
		// true.
		if(APIUtil.getBoolean(prop.getProperty("enable_setting_display_language"),false)){
			language = prop.getProperty("locale_nls");
			return language;
		}
		
		// Only the first comma-separated entry is used, for example fr-CA from "fr-CA,fr;q=0.9".
		// If it parses to a Locale, that Locale's string form with underscores changed to hyphens
		// is returned. Otherwise the raw entry is returned.
		String acceptLanguage = request.getHeader("Accept-Language");
		if (acceptLanguage != null) {
			String[] s = acceptLanguage.split(",");
			language = s[0];
			Locale locale = NLSUtil.parseLanguageTagToLocale(language);
			if(null!=locale){
				language = locale.toString().replaceAll("_", "-");
			}
		} else {
			language = "en";
		}

		return language;
	}

	/**
	 * Hyphens are first changed to underscores, then the text is split at the first two
	 * underscores. For example zh-TW gives zh and TW, and en_US_POSIX gives en, US and POSIX. Text
	 * starting with an underscore has index 0 and is kept whole as the language. An empty language
	 * gives en_US.
	 */
	public Locale getLocale() {
		Locale locale = null;
		String language = getLanguage();
		if (language != null && language.length() != 0) {
			language = language.replaceAll("-", "_");
			String lang = "";
			String country = "";
			String variant = "";
			int index = language.indexOf("_");
			if (index > 0) {
				lang = language.substring(0, index);
				language = language.substring(index + 1);
				index = language.indexOf("_");
				if (index > 0) {
					country = language.substring(0, index);
					variant = language.substring(index + 1);
				} else {
					country = language;
				}
			} else {
				lang = language;
			}
			locale = new Locale(lang, country, variant);
		} else {
			locale = new Locale("en", "US");
		}
		return locale;
	}

	private PropertyMessageResourcesFactory createServerResourceFactory(
			String language) {
		PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils
				.getServerResourceFactory(language);
		// Only a standalone server reads language files from its home path, under
		// resources/server/languages, and only for a language whose folder stays inside it.
		if (HttpUtil.isStandaloneServer() ) {
			String languagePath = HttpUtil.getHttpRptServer().getServerEnv().getHomePath()
					+ "resources" + File.separator + "server" + File.separator
					+ "languages" + File.separator;
			if (isInside(languagePath, language))
				factory.setLanguagePath(languagePath);
		}
		return factory;
	}

	/**
	 * Normalizes the folder, resolves the name against it, and requires that the result's parent
	 * is the folder itself. For example de passes; ../x, a/b and any absolute path fail; and a
	 * string that is not a valid path is rejected.
	 */
	private static boolean isInside(String folder, String name) {
		try {
			Path dir = Paths.get(folder).normalize();
			return dir.equals(dir.resolve(name).normalize().getParent());
		} catch (InvalidPathException e) {
			return false;
		}
	}

	public PropertyMessageResourcesFactory getServerResourceFactory() {
		PropertyMessageResourcesFactory factory = null;
		HttpSession session = request.getSession();
		String language = (String) session.getAttribute("DhtmlLanguage");
		String language0 = (String) session.getAttribute("ServerLanguage");
		String currentLanguage = getLanguage();

		// A pending DhtmlLanguage is used once and then removed, so later calls go back to
		// getLanguage. In both branches the chosen factory is cached by its exact language string.
		if (language != null && language.length() > 0) {
			if (factories.get(language) != null) {
				factory = (PropertyMessageResourcesFactory) factories
						.get(language);
			} else {
				factory = createServerResourceFactory(language);
				factories.put(language, factory);
			}
			saveServerLanguage(language);
			session.removeAttribute("DhtmlLanguage");
		} else {
			language = currentLanguage;
			if (factories.get(language) != null) {
				factory = (PropertyMessageResourcesFactory) factories
						.get(language);
			} else {
				factory = createServerResourceFactory(language);
				factories.put(language, factory);
			}
			saveServerLanguage(language);
		}
		return factory;
	}

	/**
	 * Stores the resolved language so the next getServerResourceFactory call on this session picks
	 * it as a one-shot override.
	 */
	public static void setCurrentLanguage(HttpServletRequest request) {
		NlsClientResource res = new NlsClientResource(request);
		String language = res.getLanguage();
		request.getSession().setAttribute("DhtmlLanguage", language);
	}

	private static void setDhtmlLanguage(HttpServletRequest request) {
		DHTMLUtil.setCurrentLanguage(request);
	}

}
