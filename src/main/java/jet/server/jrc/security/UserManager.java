/*
 * Applies validation and protection rules to user operations, then hands the actual storage work
 * to the UserDataManager given at construction. addNewUser returns resource keys for failed
 * checks, while removeUser and changePassword return localized messages from JSvrResource; each
 * then returns whatever the data manager returns. removeUser refuses to drop built-in accounts and
 * users who still belong to groups or to roles other than an everyone role. The remaining methods
 * pass their arguments straight to the data manager.
 */
package jet.server.jrc.security;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.api.admin.AdvancedPasswordRule;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.intf.security.User;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;
import jet.server.log.ServiceLogger;
import jet.util.MiscTools;

public class UserManager
{
	private UserDataManager userDataManager;
	/**
	 * Only stored and returned by getPasswordRule; none of the validation in this class consults
	 * it.
	 */
	private AdvancedPasswordRule passwordRule;

	public UserManager (UserDataManager userDataManager, AdvancedPasswordRule rule)
	{
		 this.userDataManager = userDataManager;
		 passwordRule = rule;
	}

	public User getUser (String name) throws NoSuchUserException
	{
		return userDataManager.getUser (name);
	}

	// Returns the resource key of the validation error, or the result of the data manager.
	public String addNewUser (String userName, String name, String fullName, String description, String email, Date createTime,
	                                        String password, boolean enableNullPS, int minPSLength, Date lastModifyTime,
               boolean neverExpire, int expireTime, boolean  accountDisable, boolean noAudit) throws UserExistsException
	{
		// The null arguments are replaced with "" first, so the length checks and
		// MiscTools.containChar calls below never receive null.
		String errorMessage = null;
		if (password == null)
			password = "";

		if (fullName == null)
			fullName = "";

		if (description == null)
			description = "";

		if (email == null)
			email = "";

		// Only the first failing check in this chain sets the key. For example, an empty name
		// reports SVR_21 even if the email also contains ':'.
		if (name == null || name.trim().length() == 0)
			errorMessage = "SVR_21";
		else if (!isValidName (name))
			errorMessage = "SECURITY_ERR_USER_NAME_INVALID";
		else if (MiscTools.containChar(fullName, ":"))
			errorMessage = "SVR_23";
		else if (MiscTools.containChar(description, ":"))
			errorMessage = "SVR_24";
		else if (MiscTools.containChar(email, ":"))
			errorMessage = "SVR_73";
		else if (!neverExpire && expireTime < 0)
			errorMessage = "SVR_29";
		else if (!enableNullPS)
		{
			// All three checks in this block run, and a later failure overwrites an earlier one.
			// With password "" and minPSLength 3, SVR_27 is set and then replaced by SVR_32.
			if( password.length() == 0 )
				errorMessage = "SVR_27";
			if(minPSLength < 0)
				errorMessage = "SVR_31";
			if( password.length() < minPSLength )
				errorMessage = "SVR_32";
		}

		if (errorMessage != null)
			return errorMessage;

        	return userDataManager.addNewUser (userName, name, fullName, description, email, createTime,
                                               password, enableNullPS, minPSLength, lastModifyTime, neverExpire,
                                               expireTime, accountDisable, noAudit);
	}

	/**
	 * Names must be 1 to 255 characters long, so a 256-character name fails here before the
	 * principal-name rules are checked.
	 */
	public static boolean isValidName (String name)
	{
		if (name.length() <= 0 || name.length() > 255)
			return false;

		return UserProviderDBImpl.isValidPrincipalName (name);
	}

	public String removeUser (String userName) throws InUseException, NoSuchUserException
	{
		// Matches "admin" exactly and also any domain-qualified form ending in "\admin".
		if (userName.equals ("admin") || userName.endsWith("\\admin"))
			return JSvrResource.getMessage ("SECURITY_ERR_52_REMOVE_ADMIN_USER");

		if (userName.equals ("guest"))
			return JSvrResource.getMessage ("SECURITY_ERR_51_REMOVE_GUSET_USER");

		// Throws NoSuchUserException for an unknown user before anything is changed.
		User user = getUser (userName);

		if (user.getGroupNames().size() > 0)
			throw new InUseException (630039, new String[]{userName}, null);

		// A user may be removed with no parent roles, or with exactly one role that is the
		// matching everyone role; more roles, or any other single role, throw InUseException
		// 630038.
		int nParentRoles = user.getParentRoleNames().size();

		if (nParentRoles > 1)
			throw new InUseException (630038, new String[]{userName}, null);
		else if (nParentRoles == 1)
		{
			// The everyone role carries the domain from index 0 of parsePrincipalDisplayName when
			// that value is non-null; otherwise the plain "everyone" role is used.
			String domainName = CSUtil.parsePrincipalDisplayName(userName)[0];
			String everyoneRole = domainName != null ? domainName+"\\"+"everyone" : "everyone";
			if (!((String)user.getParentRoleNames().elementAt (0)).equals (everyoneRole))
				throw new InUseException (630038, new String[]{userName}, null);
			else
			{
				String message = null;
				// A missing everyone role is only logged, and the user is removed anyway because
				// message stays null.
				try{
					message = userDataManager.removeUserFromParentRole (userName, everyoneRole);
				}catch ( NoSuchRoleException e ){
					ServiceLogger.logError( e );
				}

				if (message != null)
					return message;
			}
		}
		return userDataManager.removeUser (userName);
	}

	public Vector getParentRoleNames(String userName) throws NoSuchUserException
	{
		return getUser (userName).getParentRoleNames();
	}

	public String updataAttributes (String userName, String fullName, String description,
	                                      String email, boolean enableNullPS, int minPSLength, Date lastModifyTime,
	                                      boolean neverExpire, int expireTime, boolean accountDisable) throws NoSuchUserException
	{
		return userDataManager.updataAttributes (userName, fullName, description, email, enableNullPS, minPSLength, lastModifyTime, neverExpire, expireTime, accountDisable);
	}

	public String updataEvent (String userName, boolean accessEventSuc, boolean accessEventFail,
	                                 boolean managementEventSuc, boolean managementEventFail, boolean noAudit) throws NoSuchUserException
	{
		return userDataManager.updataEvent (userName, accessEventSuc, accessEventFail, managementEventSuc, managementEventFail, noAudit);
	}

	/**
	 * The length and null-password rules are taken from the stored record of modifiedUserName;
	 * userName is passed to the data manager unchanged.
	 */
	public String changePassword (String userName, String modifiedUserName, String newPassword) throws NoSuchUserException
	{
		User user = getUser( modifiedUserName );

		String errorMessage = null;

		// Unlike addNewUser, failures here return the resolved message text rather than the
		// resource key.
		if (MiscTools.containChar(newPassword, " :"))
			return JSvrResource.getMessage ("SVR_26", "space and ':'");

		if (!user.isEnableNullPS())
		{
			// Trimming makes a password of only whitespace count as empty.
			if (newPassword == null || newPassword.trim().length() == 0)
				errorMessage = JSvrResource.getMessage ("SVR_27");
			else
			{
				int minPass = user.getMinPSLength();
				if ( newPassword.length() < minPass)
					errorMessage = JSvrResource.getMessage ("SVR_32", ""+ minPass);
			}
		}

		// The data manager is called only when every check has passed, and its return value
		// becomes the result.
		if( errorMessage == null)
			errorMessage = userDataManager.changePassword (userName, modifiedUserName, newPassword);

		return errorMessage;
	}

	public String getPassword (String userName) throws NoSuchUserException
	{
		return userDataManager.getPassword (userName);
	}

	public String addUserToParentRole (String userName, String parentRole) throws NoSuchUserException, NoSuchRoleException
	{
		return userDataManager.addUserToParentRole(userName, parentRole);
	}

	public String removeUserFromParentRole (String userName, String parentRole) throws NoSuchUserException, NoSuchRoleException
	{
		return userDataManager.removeUserFromParentRole(userName, parentRole);
	}

	public String addUserToGroup (String userName, String group) throws NoSuchUserException, NoSuchGroupException
	{
		return userDataManager.addUserToGroup (userName, group);
	}

	public String removeUserFromGroup (String userName, String group) throws NoSuchUserException, NoSuchGroupException
	{
		return userDataManager.removeUserFromGroup (userName, group);
	}

	public Enumeration getAllUsers()
	{
		return userDataManager.getAllUsers();
	}

	public Enumeration getAllUserNames()
	{
		return userDataManager.getAllUserNames();
	}

	public int getParentRolesCount( String userName ) throws NoSuchUserException
	{
		return userDataManager.getParentRolesCount( userName );
	}

	public AdvancedPasswordRule getPasswordRule()
	{
		return passwordRule;
	}

}
