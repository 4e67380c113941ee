/*
 * Mutable user record extending BaseUser. It holds identity and description, the password and its
 * minimum length and null-password switch, and expiry and disable state. It also carries the audit
 * event flags, authentication and LDAP type codes, and membership in parent roles and groups. Most
 * getters pair with setters. Memberships are edited through add, remove and isHave methods that
 * take plain name strings, not Role or Group objects.
 */
package jet.server.intf.security;

import java.util.Date;
import java.util.Vector;

import jet.cs.jacl.BaseUser;

/**
 * This interface represents a user in JServer.
 * @see Role
 * @see UserManager
 * @see RoleManager
 */
public interface User extends BaseUser{

	/**
	 * Fixed user name constant; isSystemUser answers the same question for a given instance.
	 */
	public final static String SYSTEM_USER="JReport_System_User";
	
	public boolean isSystemUser();
	
	public Vector getAttributes();
	/**
	 * The method name is spelled as it stands here and takes a raw Vector, the same type
	 * getAttributes returns.
	 */
	public void setAttribues(Vector attrib);
	
	public int getAuthType();

    public void setAuthType(int authType);

    public Date getCreateTime();

    public void setCreateTime(Date crateTime);
	
    public String getDescription();
    public void setDescription(String s);
    
    public boolean isBuildin();
    
    public void setBuildin(boolean buildin);
    
	public boolean isEnableNullPS();
    public void setEnableNullPS(boolean isenable);
    
    public String getFullName();
	public void setFullName(String name);
	
	public int getLdapType();
    public void setLdapType(int type);

    public int getMinPSLength();
    public void setMinPSLength(int len);
    
	public String getPassword();
	public void setPassword(String ps);
	
    /**
     * The expiry value is a bare int whose unit this interface does not fix. isNeverExpire is a
     * separate flag.
     */
    public int getExpireTime();
    public void setExpireTime(int time);

    public Date getLastModifyTime();

    public void setLastModifyTime(Date lastModifyTime);

	public boolean isNeverExpire();
	public void setNeverExpire(boolean nexpire);
	public boolean isAccountDisable();
	public void setAccountDisable(boolean disable);
	
	/**
	 * These four event flags and noAudit correspond by name to the parameters of
	 * SecurityProvider.updataEvent.
	 */
	public boolean isAccessEventFail();
	public void setAccessEventFail(boolean a);
	public boolean isAccessEventSuc();
	public void setAccessEventSuc(boolean a);
	public boolean isManagementEventFail();
	public void setManagementEventFail(boolean m);
	public boolean isManagementEventSuc();
	public void setManagementEventSuc(boolean m);
	public boolean isNoAudit();
	public void setNoAudit(boolean noAudit);
	
    
    
    /**
     * Like the Group and Role flag getters, these are read-only ints with no setter in this
     * interface.
     */
    public int getParentRolesFlag();
	
	public int getGroupFlag();
	public void setName(String name);
	public void setEmail(String email);
	//User is relative with Role
	public void addParentRole(String parentRole);
	public void removeParentRole(String parentRole);
	public boolean isHaveParentRole(String parentRole);
	
	public void addGroup(String groupName);
	public void removeGroup(String groupName);
	public boolean isHaveGroup(String groupName);
	
	
}
