package jet.server.api.admin.security;

import java.util.Date;

/**
 * A user account with its password policy and audit settings.
 */
public interface JUser extends JPrincipal {

	public String getEmail();

	public String getFullName();

	public Date getCreateTime();

	public Date getLastModifyTime();

	public boolean isBuildin();

	/**
	 * Password policy: whether an empty password is allowed, its minimum length and expiry, with
	 * isNeverExpire set apart.
	 */
	public boolean isEnableNullPS();

	public int getMinPSLength();

	public int getExpireTime();

	public boolean isNeverExpire();

	public boolean isAccountDisable();

	/**
	 * Audit flags come per event kind and outcome; isNoAudit is a flag of its own beside them.
	 */
	public boolean isAccessEventSuc();

	public boolean isAccessEventFail();

	public boolean isManagementEventSuc();

	public boolean isManagementEventFail();

	public boolean isNoAudit();

	public String[] getRoleNames();

	public String[] getGroupNames();
}
