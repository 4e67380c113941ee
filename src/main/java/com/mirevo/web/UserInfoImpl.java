package com.mirevo.web;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.cs.util.APIUtil;

/**
 * User settings for a session; locale and time zone start at the JVM defaults and can be replaced
 * later.
 */
public final class UserInfoImpl implements UserInfo {
    private static final long serialVersionUID = -304054604458823585L;
    private String userID;
    private String country;
    private String language;
    private Locale locale = null;
    private String timeZoneID;
    private TimeZone timeZone = null;
    private String encoding;
    private boolean countryFlag;
    private boolean defaultFlag;
    private int displayNameCode;
    private JSONObject properties;
    private boolean org;
    private String orgName;
    private String userName;
    private int loginSite;

    public UserInfoImpl(String userID) {
        this.userID = userID;
        // A null user ID skips the organization split, so org stays false and orgName and userName
        // stay null.
        if (userID != null) {
            org = APIUtil.isBelongToOrganization(userID);
            if (org) {
                String[] tokens = APIUtil.parsePrincipalDisplayName(userID);
                orgName = tokens[0];
                userName = tokens[1];
            }
        }
        locale = Locale.getDefault();
        country = locale.getCountry();
        language = locale.getLanguage();
        encoding = "UTF-8";
        timeZone = TimeZone.getDefault();
        timeZoneID = timeZone.getID();
        properties = new JSONObject();
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public Locale getLocale() {
        return locale == null ? Locale.getDefault() : locale;
    }

    public void setLocale(String language, String country) {
        // The current language and country are compared without regard to case, so a Locale is
        // rebuilt only when one of them changes. Both fields then take the Locale's own values,
        // which keeps them in step with it.
        if ((!this.language.equalsIgnoreCase(language))
                || (!this.country.equalsIgnoreCase(country))) {
            if (country == null)
                locale = new Locale(language);
            else {
                locale = new Locale(language, country);
            }
        }
        this.language = locale.getLanguage();
        this.country = locale.getCountry();
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    public TimeZone getTimeZone() {
        return timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    public void setTimeZone(String timeZoneID) {
        // A null timeZoneID throws here. TimeZone.getTimeZone returns GMT for an ID it does not
        // recognise, while timeZoneID keeps the ID as it was given.
        if (!this.timeZoneID.equals(timeZoneID)) {
            this.timeZoneID = timeZoneID;
            timeZone = TimeZone.getTimeZone(timeZoneID);
        }
    }

    public int getLoginSite() {
        return loginSite;
    }

    public void setLoginSite(int site) {
        loginSite = site;
    }

    /**
     * Only the first default is used, and it applies only when the key is absent or maps to null.
     */
    public Object getProperty(String key, Object... defaults) {
        Object property = properties.opt(key);
        if (property == null && defaults.length > 0) {
            property = defaults[0];
        }
        return property;
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Map getProperties() {
        return properties;
    }

    public String getObjectClass() {
        return getClass().getName();
    }

    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
        }
        return super.toString();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user", userID != null ? userID : "");
        json.put("country", getCountry());
        json.put("lang", getLanguage());
        json.put("timezone", getTimeZoneID());
        json.put("encoding", getEncoding());
        json.put("isOrg", Boolean.valueOf(org));
        if (org) {
            json.put("orgName", orgName);
            json.put("userName", userName);
        }

        if (properties != null) {
            json.put("prefer", properties);
        }

        // The display name is written in the report locale's own language, so the same user can
        // show a different name after rpt_lang changes.
        Locale locale = getRptLocale();
        json.put("dispLocale", locale.getDisplayName(locale));
        return json;
    }

    public static UserInfoImpl parse(String jsonstring)
            throws JSONException {
        return parse(new JSONObject(jsonstring));
    }

    /**
     * Missing fields fall back to UTF-8, en, US and GMT, overriding the JVM defaults the
     * constructor picked.
     */
    public static UserInfoImpl parse(JSONObject json) throws JSONException {
        String userID = json.optString("user", null);

        UserInfoImpl default_userinfo = new UserInfoImpl(userID);
        default_userinfo.setEncoding(json.optString("encoding", "UTF-8"));
        default_userinfo.setLocale(json.optString("lang", "en"),
                json.optString("country", "US"));
        default_userinfo.setTimeZone(json.optString("timezone", "GMT"));
        JSONObject prefer = json.optJSONObject("prefer");
        if (prefer != null) {
            Iterator keys = prefer.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                default_userinfo.setProperty(key, prefer.opt(key));
            }
        }

        return default_userinfo;
    }

    /**
     * The stored value must be a Boolean or the cast throws; a missing key gives false.
     */
    public boolean hasPublishPrivilege() {
        return ((Boolean) getProperty("publish", new Object[]{Boolean.FALSE}))
                .booleanValue();
    }

    public boolean isAdmin() {
        return ((Boolean) getProperty("isAdmin", new Object[]{Boolean.FALSE}))
                .booleanValue();
    }

    public String getRptCountry() {
        return (String) getProperty("rpt_country", new Object[]{this.country});
    }

    public String getRptLanguage() {
        return (String) getProperty("rpt_lang", new Object[]{this.language});
    }

    /**
     * An rpt_lang with no rpt_country gives a language-only Locale. It does not fall back to the
     * user's own country.
     */
    public Locale getRptLocale() {
        String lang = (String) getProperty("rpt_lang",
                new Object[]{this.language});
        if (lang == null) {
            return locale;
        }
        String country = (String) getProperty("rpt_country",
                new Object[]{null});
        if (country == null) {
            return new Locale(lang);
        }
        return new Locale(lang, country);
    }

    public String getRptEncoding() {
        return (String) getProperty("rpt_encoding",
                new Object[]{this.encoding});
    }

    /**
     * The value may be stored as a TimeZone or as an ID string; any other type returns null.
     */
    public TimeZone getRptTimeZone() {
        Object tz = getProperty("rpt_timezone",
                new Object[]{getTimeZone()});
        if ((tz instanceof TimeZone))
            return (TimeZone) tz;
        if ((tz instanceof String)) {
            return TimeZone.getTimeZone((String) tz);
        }
        return null;
    }

    public boolean isOrg() {
        return org;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getUserName() {
        return userName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
