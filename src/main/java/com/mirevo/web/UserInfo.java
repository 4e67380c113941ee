package com.mirevo.web;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/** The user of a web process: id, locale, encoding, time zone, the report locale and free properties. */
public interface UserInfo {
	String getUserID();

	void setUserID(String userID);

	String getCountry();

	String getLanguage();

	Locale getLocale();

	void setLocale(String language, String country);

	String getEncoding();

	void setEncoding(String encoding);

	String getTimeZoneID();

	TimeZone getTimeZone();

	void setTimeZone(String timeZoneID);

	int getLoginSite();

	void setLoginSite(int site);

	Object getProperty(String key, Object... defaults);

	void setProperty(String key, Object value);

	Map getProperties();

	String getObjectClass();

	/**
	 * The user as JSON, as it is sent to the client.
	 */
	JSONObject toJSONObject() throws JSONException;

	boolean hasPublishPrivilege();

	boolean isAdmin();

	/**
	 * The Rpt getters give the locale, encoding and time zone that reports run with, which are
	 * kept apart from the user's own above.
	 */
	String getRptCountry();

	String getRptLanguage();

	Locale getRptLocale();

	String getRptEncoding();

	TimeZone getRptTimeZone();

	boolean isOrg();

	String getOrgName();

	String getUserName();

	void setOrgName(String orgName);

	void setUserName(String userName);
}
