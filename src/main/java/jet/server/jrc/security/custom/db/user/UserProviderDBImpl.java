package jet.server.jrc.security.custom.db.user;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.db.security2.UserRecord;
import jet.server.db.security2.UserTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.userman.JReportImplementation;
import jet.server.util.ServerUtil;

/**
 * Keeps users in the internal security database of the named realm. Passwords are stored
 * encoded, an empty one as the encoded NULL_PASSWORD marker, and handed out decoded.
 */
public class UserProviderDBImpl implements UserProvider, JReportImplementation {

	public static String TAG_USER_DB_BUILDIN = "user_db_buildin";
	public static String TAG_USER_DB_LDAPTYPE = "user_db_ldapType";
	public static String TAG_USER_DB_ACCESS_EVENT_SUC = "user_db_access_event_suc";
	public static String TAG_USER_DB_ACCESS_EVENT_FAIL = "user_db_access_event_fail";
	public static String TAG_USER_DB_MANAGEMENT_EVENT_SUC = "user_db_management_event_suc";
	public static String TAG_USER_DB_MANAGEMENT_EVENT_FAIL = "user_db_management_event_fail";
	public static String TAG_USER_DB_NOAUDIT = "user_db_noAudit";

	/**
	 * A principal name may not hold the characters that separate organizations, paths or file
	 * names, nor control characters, since user folders are named after users.
	 */
	public static boolean isValidPrincipalName(String name) {
		// An empty name passes, since only the characters are checked. A null name is not handled
		// here.
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			// Anything below 0x20 is a control character. The listed characters would break a
			// folder path named after the user.
			if (ch < 0x20 || "\\/:*?\"<>|".indexOf(ch) >= 0)
				return false;
		}
		return true;
	}

	public Iterator getAllUsers(String realmName) throws JRCustomerException {
		return getSecurityDB(realmName).getUserTable().getAllUsersName().iterator();
	}

	public Properties getUserProperties(String realmName, String userName) throws NoSuchUserException, JRCustomerException {
		UserRecord rec = getSecurityDB(realmName).getUserTable().getUserRecordbyUN(userName);
		if (rec == null)
			throw new NoSuchUserException(630003, new Object[]{userName}, null);
		Properties prop = new Properties();
		prop.setProperty(TAG_USER_NAME, rec.getName());
		// A user with no stored password gets no password property at all, so a caller can tell
		// "none stored" from an empty password.
		String pwd = rec.getPassword() == null ? null : ServerUtil.decode(rec.getPassword());
		// The stored marker comes back as "", so callers never see NULL_PASSWORD itself.
		if (SecurityDBBasic.NULL_PASSWORD.equals(pwd))
			pwd = "";
		if (pwd != null)
			prop.setProperty(TAG_USER_PASSWORD, pwd);
		setString(prop, TAG_USER_FULLNAME, rec.getFullName());
		setString(prop, TAG_USER_DESCRIPTION, rec.getDescription());
		setString(prop, TAG_USER_EMAIL, rec.getEmail());
		// The dates go in as Date objects through put, not as strings. getProperty returns null
		// for them, and getDate reads them back with get.
		if (rec.getCreateTime() != null)
			prop.put(TAG_USER_CREATED_TIME, rec.getCreateTime());
		if (rec.getLastModifyTime() != null)
			prop.put(TAG_USER_LAST_MODIFY_TIME, rec.getLastModifyTime());
		prop.setProperty(TAG_USER_ENABLE_NULL_PWD, String.valueOf(rec.isEnableNullPS()));
		prop.setProperty(TAG_USER_MIN_PWD_LENGTH, String.valueOf(rec.getMinPSLength()));
		prop.setProperty(TAG_USER_NEVER_EXPIRE, String.valueOf(rec.isNeverExpire()));
		prop.setProperty(TAG_USER_EXPIRE_TIME, String.valueOf(rec.getExpireTime()));
		prop.setProperty(TAG_USER_DISABLED_ACCOUNT, String.valueOf(rec.isAccountDisable()));
		prop.setProperty(TAG_USER_DB_BUILDIN, String.valueOf(rec.isBuiltin()));
		// Only type 1 reads as "true". parseInt turns the string back into 1 or 0 in addUser and
		// setUser.
		prop.setProperty(TAG_USER_DB_LDAPTYPE, String.valueOf(rec.getLdapType() == 1));
		prop.setProperty(TAG_USER_DB_ACCESS_EVENT_SUC, String.valueOf(rec.isAccessedEventSuc()));
		prop.setProperty(TAG_USER_DB_ACCESS_EVENT_FAIL, String.valueOf(rec.isAccessedEventFail()));
		prop.setProperty(TAG_USER_DB_MANAGEMENT_EVENT_SUC, String.valueOf(rec.isManagementEventSuc()));
		prop.setProperty(TAG_USER_DB_MANAGEMENT_EVENT_FAIL, String.valueOf(rec.isManagementEventFail()));
		prop.setProperty(TAG_USER_DB_NOAUDIT, String.valueOf(rec.isNoAudit()));
		return prop;
	}

	public void addUser(String realmName, Properties prop) throws UserExistsException, JRCustomerException {
		// An empty property set is refused before the name is looked at.
		if (prop == null || prop.size() == 0)
			throw new JRCustomerException(630060);
		String userName = prop.getProperty(TAG_USER_NAME);
		if (userName == null || userName.length() == 0)
			throw new JRCustomerException(630055);
		UserTable table = getSecurityDB(realmName).getUserTable();
		// A duplicate name is refused before anything is written.
		if (table.getUserRecordbyUN(userName) != null)
			throw new UserExistsException(630083, new Object[]{userName}, null);
		String pwd = prop.getProperty(TAG_USER_PASSWORD);
		// A null or empty password is stored as the encoded NULL_PASSWORD marker, so the stored
		// value is never empty.
		pwd = ServerUtil.encode(pwd == null || pwd.length() == 0 ? SecurityDBBasic.NULL_PASSWORD : pwd);
		int ldapType = parseInt(prop.getProperty(TAG_USER_DB_LDAPTYPE), 0);
		// When no Date is given, one "now" is used for both the created time and the last modified
		// time, so the two match.
		Date now = new Date(System.currentTimeMillis());
		// Absent values get these defaults: empty texts, a minimum password length of 6, an expire
		// time of 30, and false for every flag.
		UserRecord rec = table.addRecord(userName, prop.getProperty(TAG_USER_FULLNAME, ""),
				prop.getProperty(TAG_USER_DESCRIPTION, ""), prop.getProperty(TAG_USER_EMAIL, ""),
				getDate(prop, TAG_USER_CREATED_TIME, now), pwd, false,
				parseBoolean(prop, TAG_USER_ENABLE_NULL_PWD, false), parseInt(prop.getProperty(TAG_USER_MIN_PWD_LENGTH), 6),
				getDate(prop, TAG_USER_LAST_MODIFY_TIME, now), parseBoolean(prop, TAG_USER_NEVER_EXPIRE, false),
				parseInt(prop.getProperty(TAG_USER_EXPIRE_TIME), 30), parseBoolean(prop, TAG_USER_DISABLED_ACCOUNT, false),
				parseBoolean(prop, TAG_USER_DB_ACCESS_EVENT_SUC, false), parseBoolean(prop, TAG_USER_DB_ACCESS_EVENT_FAIL, false),
				parseBoolean(prop, TAG_USER_DB_MANAGEMENT_EVENT_SUC, false), parseBoolean(prop, TAG_USER_DB_MANAGEMENT_EVENT_FAIL, false),
				parseBoolean(prop, TAG_USER_DB_NOAUDIT, false), ldapType, ldapType);
		// A null record means the insert failed, not that the user exists.
		if (rec == null)
			throw new JRCustomerException(630059, new Object[]{userName}, null);
	}

	public void setUser(String realmName, Properties prop) throws NoSuchUserException, JRCustomerException {
		if (prop == null || prop.size() == 0)
			throw new JRCustomerException(630060);
		String userName = prop.getProperty(TAG_USER_NAME);
		UserTable table = getSecurityDB(realmName).getUserTable();
		// A null name ends up as NoSuchUserException with a null argument.
		UserRecord rec = userName == null ? null : table.getUserRecordbyUN(userName);
		if (rec == null)
			throw new NoSuchUserException(630003, new Object[]{userName}, null);
		// An absent ldap type keeps the stored auth type. "true" and "false" become 1 and 0.
		int authType = parseInt(prop.getProperty(TAG_USER_DB_LDAPTYPE), rec.getAuthType());
		// Each absent property keeps the stored value, but the last modified time falls back to
		// now. The password is never touched here.
		boolean ok = table.updateAttibutes(userName, prop.getProperty(TAG_USER_FULLNAME, rec.getFullName()),
				prop.getProperty(TAG_USER_DESCRIPTION, rec.getDescription()), prop.getProperty(TAG_USER_EMAIL, rec.getEmail()),
				parseBoolean(prop, TAG_USER_ENABLE_NULL_PWD, rec.isEnableNullPS()),
				parseInt(prop.getProperty(TAG_USER_MIN_PWD_LENGTH), rec.getMinPSLength()),
				getDate(prop, TAG_USER_LAST_MODIFY_TIME, new Date(System.currentTimeMillis())),
				parseBoolean(prop, TAG_USER_NEVER_EXPIRE, rec.isNeverExpire()),
				parseInt(prop.getProperty(TAG_USER_EXPIRE_TIME), rec.getExpireTime()),
				parseBoolean(prop, TAG_USER_DISABLED_ACCOUNT, rec.isAccountDisable()), authType, authType)
			&& table.updataEvent(userName, parseBoolean(prop, TAG_USER_DB_ACCESS_EVENT_SUC, rec.isAccessedEventSuc()),
				parseBoolean(prop, TAG_USER_DB_ACCESS_EVENT_FAIL, rec.isAccessedEventFail()),
				parseBoolean(prop, TAG_USER_DB_MANAGEMENT_EVENT_SUC, rec.isManagementEventSuc()),
				parseBoolean(prop, TAG_USER_DB_MANAGEMENT_EVENT_FAIL, rec.isManagementEventFail()),
				parseBoolean(prop, TAG_USER_DB_NOAUDIT, rec.isNoAudit()));
		if (!ok)
			throw new JRCustomerException(630059, new Object[]{userName}, null);
	}

	/**
	 * Removes the user with its role and group links and its ACL entries.
	 */
	public void removeUser(String realmName, String userName) throws NoSuchUserException, JRCustomerException {
		SecurityDBBasic db = getSecurityDB(realmName);
		if (userName == null || db.getUserTable().getUserRecordbyUN(userName) == null)
			throw new NoSuchUserException(630003, new Object[]{userName}, null);
		// The user row goes first. If that fails, the profile, group and ACL rows are left
		// untouched. The results of the deletes that follow are ignored.
		if (!db.getUserTable().deleteRecord(userName))
			throw new JRCustomerException(630058, new Object[]{userName}, null);
		db.getUserProfileTable().deleteRecord(userName);
		db.getGuProfileTable().deleteRecordByUserName(userName);
		// principal type 1 is a user
		db.getAclEntryTable().deleteRecord(userName, (byte) 1);
	}

	public boolean isEnableEdit() {
		return true;
	}

	private static SecurityDBBasic getSecurityDB(String realmName) throws JRCustomerException {
		// A null or empty realm gives 630044's sibling code 630043. A realm that is not found
		// gives 630044.
		if (realmName == null || realmName.length() == 0)
			throw new JRCustomerException(630043);
		SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(realmName);
		if (db == null)
			throw new JRCustomerException(630044, new Object[]{realmName}, null);
		return db;
	}

	private static void setString(Properties prop, String key, String value) {
		if (value != null)
			prop.setProperty(key, value);
	}

	private static Date getDate(Properties prop, String key, Date def) {
		// Only a Date object counts. A string under the key is ignored and the default is used.
		Object o = prop.get(key);
		return o instanceof Date ? (Date) o : def;
	}

	private static boolean parseBoolean(Properties prop, String key, boolean def) {
		String s = prop.getProperty(key);
		// Any present value other than "true" (in any case) gives false, not the default.
		return s == null ? def : Boolean.valueOf(s).booleanValue();
	}

	/**
	 * "true" and "false" count as 1 and 0, as the user_db_ldapType property holds either.
	 */
	private static int parseInt(String s, int def) {
		// For example, " 12 " gives 12, "TRUE" gives 1, and "abc" gives def.
		if (s == null)
			return def;
		if (s.equalsIgnoreCase("true"))
			return 1;
		if (s.equalsIgnoreCase("false"))
			return 0;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
