/*
 * Holds one user's profile, starting from US, en, UTF-8, the IE browser code and resolution 96,
 * all of which setters can change later. The constructor asks APIUtil whether the user id belongs
 * to an organization and, only if so, splits it into organization and user names; otherwise both
 * stay null. Preferences start as an empty Properties that setCustomizedPreference writes into and
 * getAllCustomizedPreferences hands out directly.
 */
package jet.webreport;

import java.util.Properties;

import jet.cs.util.APIUtil;

public final class UserInfoImpl implements UserInfo
{
    private static final long serialVersionUID = -208098178912243845L;
    private String userId;
    private String country = "US";
    private String language = "en";
    private String encoding = "UTF-8";
    private int browserType = BROWSER_IE;
    private int resolution = 96;
    private Properties customizedPreferences;
    private boolean isOrg;
    private String orgName;
    private String userName;

    public UserInfoImpl(String userId)
    {
        this.userId = userId;
        // Membership is decided once here and has no setter, so later setOrgName or setUserName
        // calls leave isOrg unchanged.
        this.isOrg = APIUtil.isBelongToOrganization(userId);
        if (isOrg) {
            // Index 0 is read as the organization name and index 1 as the user name, so the
            // returned array must hold at least two entries.
            String[] infos = APIUtil.parsePrincipalDisplayName(userId);
            orgName = infos[0];
            userName = infos[1];
        }
        this.customizedPreferences = new Properties();
    }

    public String getUserID()
    {
        return userId;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public int getBrowserType()
    {
        return browserType;
    }

    public void setBrowserType(int browserType)
    {
        this.browserType = browserType;
    }

    public int getResolution()
    {
        return resolution;
    }

    public void setResolution(int resolution)
    {
        this.resolution = resolution;
    }

    public Properties getAllCustomizedPreferences()
    {
        // Returns the field itself, so a caller's changes to it show up in this user's preferences
        // and in toString.
        return customizedPreferences;
    }

    public void setCustomizedPreference(String key, String value)
    {
        // Properties.setProperty throws NullPointerException for a null key or value.
        customizedPreferences.setProperty(key, value);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        buf.append("user=").append(userId).append(" ");
        buf.append("country=").append(country).append(" ");
        buf.append("language=").append(language).append(" ");
        buf.append("encoding=").append(encoding).append(" ");
        buf.append("browser=").append(browserType).append(" ");
        buf.append("resolution=").append(resolution).append(" ");
        buf.append("isOrg=").append(isOrg).append(" ");
        // Names are printed only for organization members, so names given to a non-member through
        // the setters are left out.
        if (this.isOrg) {
            buf.append("orgName=").append(this.orgName).append(" ");
            buf.append("userName=").append(this.userName).append(" ");
        }
        buf.append("preference=").append(customizedPreferences);
        buf.append("}");
        return buf.toString();
    }

	public boolean isOrg() {
		return isOrg;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getUserName() {
		return userName;
	}

	public void setOrgName(java.lang.String orgName) {
		this.orgName = orgName;
	}

	public void setUserName(java.lang.String userName) {
		this.userName = userName;
	}
}
