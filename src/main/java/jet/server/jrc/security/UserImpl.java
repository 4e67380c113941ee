/*
 * Holds one security user's profile, including password, expiry and audit settings, along with the
 * names of the parent roles and groups it belongs to. Identity is the name alone: equals, hashCode
 * and isSystemUser all compare or hash only that field. getAttributes and setAttribues pass the
 * profile as a positional Vector, and both must keep the same index layout. Membership is stored
 * as String vectors plus an XOR-of-hash-codes flag per list; the add and remove methods keep each
 * flag in step with its vector.
 */
package jet.server.jrc.security;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import jet.server.intf.security.User;

public class UserImpl implements User, Serializable
{
	/**
	 * Shared instance that carries only a name; isSystemUser compares by name through equals, so
	 * any UserImpl with this name counts as the system user.
	 */
	public static User systemUser = new UserImpl("JReport_System_User");

	private String name;
	private String fullName;
	private String description;
	private String email;
	private Date createTime;
	private String password;
	private boolean buildin;
	private boolean enableNullPS;
	private Date lastModifyTime;
	private boolean neverExpire;
	private int expireTime;
	private int minPSLength;
	private boolean accountDisable;
	private boolean accessEventSuc;
	private boolean accessEventFail;
	private boolean managementEventSuc;
	private boolean managementEventFail;
	private boolean noAudit;

	private int authType;
	private int ldapType;

	/**
	 * Each flag is the XOR of the hashCodes of the names currently in its vector, and is 0 when
	 * the vector is empty; only the add and remove methods below update it.
	 */
	private int parentRoleFlag = 0;
	private int groupsFlag = 0;

	/**
	 * Both vectors hold role or group names as Strings; addParentRole and addGroup skip names
	 * already present, so each name appears at most once.
	 */
	private Vector parentRoleNames = new Vector(); // String
	private Vector groupNames = new Vector(); // String

	/**
	 * Leaves name null until setName is called, and hashCode, equals and isSystemUser all
	 * dereference name.
	 */
	public UserImpl()
	{
	}

	public UserImpl(String name)
	{
		this.name = name;
	}

	public UserImpl(String name, String fullName, String description, String email, Date createTime, String password,
	                boolean buildin, boolean enableNullPS, int minPSLength, Date lastModifyTime, boolean neverExpire,
	                int expireTime, boolean accountDisable, boolean accessEventSuc, boolean accessEventFail,
	                boolean managementEventSuc, boolean managementEventFail, boolean noAudit, int authType, int ldapType)
	{
		this.name = name;
		this.fullName = fullName;
		this.description = description;
		this.email = email;
		this.createTime = createTime;
		this.password = password;
		this.buildin = buildin;
		this.enableNullPS = enableNullPS;
		this.minPSLength = minPSLength;
		this.lastModifyTime = lastModifyTime;
		this.neverExpire = neverExpire;
		this.expireTime = expireTime;
		this.accountDisable = accountDisable;
		this.accessEventSuc = accessEventSuc;
		this.accessEventFail = accessEventFail;
		this.managementEventSuc = managementEventSuc;
		this.managementEventFail = managementEventFail;
		this.noAudit = noAudit;
		this.authType = authType;
		this.ldapType = ldapType;
	}

	// ===== User interface ======

	public String getName()
	{
		return name;
	}

	/**
	 * Builds a 13-entry list: 0 fullName, 1 description, 2 fullName again, 3 email, 4 createTime,
	 * 5 password, 6 enableNullPS, 7 minPSLength, 8 lastModifyTime, 9 neverExpire, 10 expireTime,
	 * 11 authType, 12 ldapType. Booleans and ints become Strings through String.valueOf and dates
	 * stay Date objects; buildin, accountDisable and the audit flags are not included.
	 */
	public Vector getAttributes()
	{
		Vector v = new Vector();
		v.add (fullName);
		v.add (description);
		v.add (fullName);
		v.add (email);
		v.add (createTime);
		v.add (password);
		v.add (String.valueOf(enableNullPS));
		v.add(String.valueOf(minPSLength));
		v.add(lastModifyTime);
		v.add(String.valueOf(neverExpire));
		v.add(String.valueOf(expireTime));

		v.add(String.valueOf(authType));
		v.add(String.valueOf(ldapType));

		return v;
	}

	/**
	 * Reads the layout produced by getAttributes and ignores index 0, so the list needs at least
	 * 13 entries. A boolean is true only when its string equals "true" ignoring case ("TRUE" gives
	 * true, "yes" gives false). A non-numeric int string throws NumberFormatException, and an
	 * entry of the wrong type throws ClassCastException.
	 */
	public void setAttribues (Vector v)
	{
		fullName = (String) v.get (2);
		description = (String) v.get (1);
		email = (String)v.get (3);
		createTime = (Date)v.get (4);
		password = (String)v.get (5);
		enableNullPS = ((String)v.get (6)).equalsIgnoreCase("true");
		minPSLength = Integer.parseInt((String)v.get (7));
		lastModifyTime = (Date)v.get (8);
		neverExpire = ((String)v.get (9)).equalsIgnoreCase("true");
		expireTime = Integer.parseInt((String)v.get(10));

		authType = Integer.parseInt((String)v.get(11));
		ldapType = Integer.parseInt((String)v.get(12));
	}

	public int getAuthType() {return authType;}
	public void setAuthType(int authType) {this.authType=authType;}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public boolean isEnableNullPS()
	{
		return enableNullPS;
	}

	public void setEnableNullPS(boolean enableNullPS)
	{
		this.enableNullPS = enableNullPS;
	}

	public String getFullName()
	{
		return fullName;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public int getLdapType(){return ldapType;}
	public void setLdapType(int ldapType){this.ldapType=ldapType;}

	public int getMinPSLength()
	{
		return minPSLength;
	}

	public void setMinPSLength(int minPSLength)
	{
		this.minPSLength = minPSLength;
	}

	public String getPassword()
	{
		return this.password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isBuildin()
	{
		return buildin;
	}

	public void setBuildin(boolean buildin)
	{
		this.buildin = buildin;
	}
	
	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public boolean isNeverExpire() {
		return neverExpire;
	}

	public void setNeverExpire(boolean neverExpire) {
		this.neverExpire = neverExpire;
	}

	public boolean isAccountDisable() {
		return accountDisable;
	}

	public void setAccountDisable(boolean accountDisable) {
		this.accountDisable = accountDisable;
	}

	public boolean isAccessEventFail() {
		return accessEventFail;
	}

	public void setAccessEventFail(boolean accessEventFail) {
		this.accessEventFail = accessEventFail;
	}

	public boolean isAccessEventSuc() {
		return accessEventSuc;
	}

	public void setAccessEventSuc(boolean accessEventSuc) {
		this.accessEventSuc = accessEventSuc;
	}

	public boolean isManagementEventFail() {
		return managementEventFail;
	}

	public void setManagementEventFail(boolean managementEventFail) {
		this.managementEventFail = managementEventFail;
	}

	public boolean isManagementEventSuc() {
		return managementEventSuc;
	}

	public void setManagementEventSuc(boolean managementEventSuc) {
		this.managementEventSuc = managementEventSuc;
	}

	public boolean isNoAudit() {
		return noAudit;
	}

	public void setNoAudit(boolean noAudit) {
		this.noAudit = noAudit;
	}

	public int getParentRolesFlag()
	{
		return parentRoleFlag;
	}

	public int getGroupFlag()
	{
		return groupsFlag;
	}

	/**
	 * Hashing only the name keeps hashCode consistent with equals, which also compares only names.
	 */
	public int hashCode()
	{
		return name.hashCode();
	}

	/**
	 * The XOR can be undone by removeParentRole. For example, "a" (hashCode 97) turns flag 0 into
	 * 97, and adding "b" (98) gives 97^98 = 3. Removing "a" then gives 3^97 = 98, and the result
	 * does not depend on the order of calls.
	 */
	public void addParentRole(String roleName)
	{
		if (!parentRoleNames.contains (roleName))
		{
			parentRoleNames.add (roleName);

			int hashCode = roleName.hashCode();
			this.parentRoleFlag ^= hashCode;
		}
	}

	/**
	 * Vector.contains matches names with String.equals, so the check is case-sensitive.
	 */
	public boolean isHaveParentRole (String roleName)
	{
		if (!parentRoleNames.contains (roleName))
			return false;
		else
			return true;
	}

	public void addGroup(String groupName)
	{
		if (!groupNames.contains (groupName))
		{
			groupNames.add (groupName);

			int hashCode = groupName.hashCode();
			this.groupsFlag ^= hashCode;
		}
	}

	/**
	 * Only names that are present are XORed back out; a name that was never added leaves both the
	 * vector and groupsFlag unchanged.
	 */
	public void removeGroup (String groupName)
	{
		if (groupNames.contains(groupName))
		{
			groupNames.remove (groupName);

			int hashCode = groupName.hashCode();
			this.groupsFlag ^= hashCode;
		}
	}

	public boolean isHaveGroup (String groupName)
	{
		return groupNames.contains(groupName);
	}

	/**
	 * Returns the field itself rather than a copy, so a caller that adds to it directly skips the
	 * parentRoleFlag update.
	 */
	public Vector getParentRoleNames()
	{
		return parentRoleNames;
	}

	public int getParentRolesCount()
	{
		return parentRoleNames.size();
	}

	public void removeParentRole (String roleName)
	{
		if (parentRoleNames.contains(roleName))
		{
			parentRoleNames.remove (roleName);
			int hashCode = roleName.hashCode();
			this.parentRoleFlag ^= hashCode;
		}
	}

	public Vector getGroupNames()
	{
		return groupNames;
	}

	/**
	 * Class name and hash are joined without a separator. For a user named "bob" the result is
	 * "jet.server.jrc.security.UserImpl", then "bob".hashCode(), then "[bob]".
	 */
	public String toString()
	{
		return getClass().getName() + this.hashCode() + "[" + name + "]";
	}

	public boolean isSystemUser()
	{
		return this.equals (systemUser);
	}

	/**
	 * Returns true only for another UserImpl; any other User implementation is unequal even when
	 * its name matches.
	 */
	public boolean equals (Object obj)
	{
		if ( obj instanceof UserImpl)
		{
			return name.equals (((User)obj).getName());
		}
		return false;
	}
}
