/*
 * Captures a User as a serializable snapshot. The constructor reads every attribute once: the name
 * goes through the base class's organization split, the descriptive fields, time stamps, password
 * and expiry settings, disable flag and audit flags are copied field by field, and the role and
 * group name Vectors become String arrays of exactly their size. Nothing is refreshed after
 * construction, so later changes to the User are not seen, and the getters return the stored Date
 * and array references directly.
 */
package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import jet.server.api.admin.security.JUser;
import jet.server.intf.security.User;

public class JUserImpl extends JPrincipalImpl implements JUser, Serializable {

	private String fullName;
	private String email;
	private Date createTime;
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
	private String[] roleNames;
	private String[] groupNames;
	
	public JUserImpl(User user){
		super(user.getName());
		this.fullName = user.getFullName();
		this.description = user.getDescription();
		this.email = user.getEmail();
		this.createTime = user.getCreateTime();
		this.buildin = user.isBuildin();
		this.enableNullPS = user.isEnableNullPS();
		this.lastModifyTime = user.getLastModifyTime();
		this.neverExpire = user.isNeverExpire();
		this.expireTime = user.getExpireTime();
		this.minPSLength = user.getMinPSLength();
		this.accountDisable = user.isAccountDisable();
		this.accessEventSuc = user.isAccessEventSuc();
		this.accessEventFail = user.isAccessEventFail();
		this.managementEventSuc = user.isManagementEventSuc();
		this.managementEventFail = user.isManagementEventFail();
		this.noAudit = user.isNoAudit();
		// The inherited type field holds the user's authentication type, read from getAuthType.
		this.type = user.getAuthType();
		
		// Role names are taken from the user's parent role names.
		Vector v = user.getParentRoleNames();
		roleNames = new String[v.size()];
		v.copyInto(roleNames);
		
		v = user.getGroupNames();
		groupNames = new String[v.size()];
		v.copyInto(groupNames);
	}
	
	public String getEmail() {
		return email;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public boolean isBuildin() {
		return buildin;
	}

	public boolean isEnableNullPS() {
		return enableNullPS;
	}

	public String getFullName() {
		return fullName;
	}

	public int getMinPSLength() {
		return minPSLength;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public boolean isNeverExpire() {
		return neverExpire;
	}

	public boolean isAccountDisable() {
		return accountDisable;
	}

	public boolean isAccessEventFail() {
		return accessEventFail;
	}

	public boolean isAccessEventSuc() {
		return accessEventSuc;
	}

	public boolean isManagementEventFail() {
		return managementEventFail;
	}

	public boolean isManagementEventSuc() {
		return managementEventSuc;
	}

	public boolean isNoAudit() {
		return noAudit;
	}

	public String[] getRoleNames() {
		return roleNames;
	}

	public String[] getGroupNames() {
		return groupNames;
	}
	
	/**
	 * Uses the display name, so user bob in organization sales prints as JUser[sales\bob].
	 */
	public String toString(){
		return "JUser["+getDisplayName()+"]";
	}
}
