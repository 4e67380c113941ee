/*
 * Describes a serializable user profile: identity, country, language, encoding, browser type,
 * resolution and free-form preferences, plus organization and in-organization user names that
 * setters can reassign.
 */
package jet.webreport;

import java.io.Serializable;
import java.util.Properties;

public interface UserInfo extends Serializable
{
	/**
	 * Browser codes returned by getBrowserType; IE7 has its own code, 5, apart from IE at 0.
	 */
	public static final int BROWSER_IE = 0;
	public static final int BROWSER_NETSCAPE = 1;
	public static final int BROWSER_MOZILLA = 2;
	public static final int BROWSER_FIREFOX = 3;
	public static final int BROWSER_OPERA = 4;
	public static final int BROWSER_IE7 = 5;

	public String getUserID();

	public String getCountry();

	public String getLanguage();

	public String getEncoding();

	public int getBrowserType();

	public int getResolution();

	public Properties getAllCustomizedPreferences();

	/**
	 * 是否属于某个组织
	 */
	public boolean isOrg();

	/**
	 * 返回当前用户的组织名称
	 */
	public String getOrgName();

	/**
	 * 返回当前用户在 组织下的用户名
	 */
	public String getUserName();

	public void setOrgName(java.lang.String orgName);

	public void setUserName(java.lang.String userName);
}
