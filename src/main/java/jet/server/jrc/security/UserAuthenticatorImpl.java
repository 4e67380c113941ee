/*
 * Answers authentication and authorization questions by routing each call to the per-realm
 * SecurityService or ResourceTreeManager obtained from UserDataToolkit. Permission checks grant at
 * once when server security is off. Otherwise they parse the command string into permission
 * objects and test each one against the resource tree, denying on the first failure. Resources
 * under the user-folder prefix bypass the tree and are granted only to their owner. Password,
 * validity, expiry, audit and user-list calls delegate to the realm's service, turning a missing
 * user into a logged error and a fallback return value.
 */
package jet.server.jrc.security;

import guitools.toolkit.JDebug;

import java.io.File;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.security.SecurityService;
import jet.server.log.ServiceLogger;
import jet.server.userman.JReportImplementation;
import jet.server.userman.UserAuthenticator;

public class UserAuthenticatorImpl implements UserAuthenticator, JReportImplementation {

    /**
     * Realms directory path, copied from the server environment at construction.
     */
    String home ;
    /**
     * Mail list fetched once by the constructor; getMailList hands back this same reference.
     */
    UserMailList mailList = null;

	public UserAuthenticatorImpl() {
        this.home = ServerEnv.realmsPath;
        mailList = UserDataToolkit.getMailList();
	}

	/**
	 * Delegates to the realm's service with the first flag false; a missing user is logged and
	 * reported as a returned message string rather than thrown.
	 */
	public String changePassword(String realm, String user, String old_password, String new_password, String qstring) {

		SecurityService srv = UserDataToolkit.getSecurityService(realm);

		try {
			return srv.changePassword(false, user, new_password, old_password, qstring);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e, 3);
			return "user: " + old_password + " does not exist in realm: " + realm;
		}
	}
	
	/**
	 * Same as changePassword but lets the service's InvalidPasswordException propagate to the
	 * caller; only a missing user becomes a message.
	 */
	public String changePasswordEx(String realm, String user, String old_password, String new_password, String qstring) throws InvalidPasswordException {
		SecurityService srv = UserDataToolkit.getSecurityService(realm);

		try {
			return srv.changePasswordEx(false, user, new_password, old_password, qstring);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e, 3);
			return "user: " + old_password + " does not exist in realm: " + realm;
		}
	}

	public boolean isPermissionOk(String realm, String user, String res_uri,
			String cmd) {
        ServiceLogger.logDebug(4630003, String.valueOf(ServerEnv.needSecurity()) , 4);
        ServiceLogger.logDebug(4630004, cmd, 4);

        // With security disabled every request is granted before the realm is even looked up.
        if (!ServerEnv.needSecurity()) return true;
        SecurityService srv = UserDataToolkit.getSecurityService(realm);

        // The special privilege URI is not a tree resource: the command is checked as a named
        // privilege, skipping the user-folder and resource-tree rules.
        if (res_uri.equalsIgnoreCase("jrs.p_r_i_v_i_l_e_g_e_uri")) {
            return srv.checkPrivilege(user, cmd);
        }

        // Admin users may always stop and delete scheduled jobs
		if(srv.isAdminUser(user) && ( cmd.equals("jrs.stop_task") || cmd.equals("jrs.del_schedule") || cmd.equals("jrs.del_completed") || cmd.equals("jrs.del_all_completed") || cmd.equals("jrs.enable_schedule") || cmd.equals("jrs.disable_schedule") ) ) {
			return true;
		}

        // Because the admin shortcut above runs first, admins get those scheduler commands even on
        // user-folder URIs; everything else goes through parsed permissions.
        Vector JS_PERMISSIONS = JSPermissionImpl.parseCmds(cmd);
        return checkPermissions(realm, user, res_uri, JS_PERMISSIONS);
	}

	/**
	 * Grants only if every permission passes; a null list grants, and an empty list also grants
	 * since the loop never runs.
	 */
	private boolean checkPermissions(String realm, String user, String res_uri, Vector permissions)
    {
		Vector    JS_PERMISSIONS = permissions;
        ServiceLogger.logDebug(4630005, new Object[]{user, res_uri, JS_PERMISSIONS}, 4);

        SecurityService srv = UserDataToolkit.getSecurityService(realm);
        try
        {
            // Only probes the user for the debug log; a missing user does not stop the check, so
            // unknown names still reach the rules below.
            srv.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            ServiceLogger.logDebug(6630006, user, 6);
        }

        // user folders are only accessible by their owner
        if (res_uri != null && res_uri.startsWith("/USERFOLDERPATH"))
        {
            // Decided before the null-permission grant, so user folders never fall through to the
            // resource tree.
            return isOwnUserFolder(res_uri, user);
        }

		if (JS_PERMISSIONS == null) {
            ServiceLogger.logDebug(4630007, 4);
            return true;
        }

        try {
            ResourceTreeManager rm = UserDataToolkit.getResourceManager(realm);

            for (int i = 0; i < JS_PERMISSIONS.size(); i++) {
                try {
                    // Each element must be a Permission; a ClassCastException or other failure
                    // lands in the outer catch and denies.
                    if (!rm.checkPermission(res_uri, user, (Permission) JS_PERMISSIONS.elementAt(i))) {
                        ServiceLogger.logDebug(4630008, 4);
                        return false;
                    }
                } catch( UnknownResource e) {
                    //directory/file may be removed from r-tree
                    if( !ServerEnv.isUndefinedResourceFree() ) {
                        ServiceLogger.logError(e, 6);
                        return false;
                    }
                }
            }

            ServiceLogger.logDebug(4630007, 4);
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;
    }

	/**
	 * Requires the URI to be exactly the user's base or below it: for user bob the base is
	 * /USERFOLDERPATH/bob, so /USERFOLDERPATH/bobby fails the prefix test, and
	 * /USERFOLDERPATH/bob/../alice passes it but is rejected by the '..' segment scan.
	 */
	private static boolean isOwnUserFolder(String res_uri, String user) {
		String base = "/USERFOLDERPATH" + "/" + user;
		if (!res_uri.equals(base) && !res_uri.startsWith(base + "/")) {
			return false;
		}
		String[] segments = res_uri.split("/");
		for (int i = 0; i < segments.length; i++) {
			if ("..".equals(segments[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Location-aware overload: unlike the other, it has no privilege-URI branch and no admin
	 * scheduler shortcut.
	 */
	public boolean isPermissionOk(String realm, String user, String res_uri,
			int loc_type, String cmd) {
        ServiceLogger.logDebug(4630003, String.valueOf(ServerEnv.needSecurity()) , 4);
        ServiceLogger.logDebug(4630004, cmd, 4);
		if (!ServerEnv.needSecurity()) return true;
		Vector JS_PERMISSIONS = JSPermissionImpl.parseCmds(cmd);
		return checkPermissionsByLevel(realm, user, res_uri, loc_type, JS_PERMISSIONS);
	}

	/**
	 * Mirrors checkPermissions but passes loc_type to the tree; there is no per-permission
	 * handling of missing resources, so any exception from a check ends in the outer catch and
	 * denies.
	 */
	private boolean checkPermissionsByLevel(String realm, String user, String res_uri, int loc_type, Vector permissions) {
        Vector JS_PERMISSIONS = permissions;
        ServiceLogger.logDebug(4630009, new Object[]{user, res_uri, String.valueOf(loc_type), JS_PERMISSIONS}, 4);
        SecurityService srv = UserDataToolkit.getSecurityService(realm);
        try
        {
            srv.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            ServiceLogger.logDebug(6630010, user, 6);
        }

        // user folders are only accessible by their owner
        if (res_uri != null && res_uri.startsWith("/USERFOLDERPATH"))
        {
            return isOwnUserFolder(res_uri, user);
        }

        if (JS_PERMISSIONS == null) {
            ServiceLogger.logDebug(4630007, 4);
            return true;
        }

        try {
            ResourceTreeManager rm = UserDataToolkit.getResourceManager(realm);

            for (int i = 0; i < JS_PERMISSIONS.size(); i++)
            {
                if (!rm.checkPermission(res_uri, loc_type, user, (Permission) JS_PERMISSIONS.elementAt(i)))
                {
                    ServiceLogger.logDebug(4630008, 4);
                    return false;
                }
            }

            ServiceLogger.logDebug(4630007, 4);
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;
    }


	public boolean isValidUser(String realm, String user, String password) {
        ServiceLogger.logDebug(4630011, String.valueOf(ServerEnv.needSecurity()) , 4);
        ServiceLogger.logDebug(4630012, new Object[]{realm, user} , 4);

        SecurityService srv = UserDataToolkit.getSecurityService(realm);
        boolean res = srv.isValidUser(user, password);

		ServiceLogger.logDebug(4630013, String.valueOf(res) , 4);
		return res;		
	}


	public boolean isValidAdminUser(String realm, String user, String password) {
        ServiceLogger.logDebug(4630014, String.valueOf(ServerEnv.needSecurity()) , 4);

        SecurityService srv = UserDataToolkit.getSecurityService(realm);
        // The && short-circuits, so admin status is asked only after the credentials validate.
        boolean res = (srv.isValidUser(user, password) &&
                    srv.isAdminUser(user));

		ServiceLogger.logDebug(4630015, String.valueOf(res) , 4);
		return res;
	}

	/**
	 * Returns null when the user is not found, after logging the error.
	 */
	public String getPassword(String realm, String user) {
        SecurityService srv = UserDataToolkit.getSecurityService(realm);
        String res = null;

        try {
            res = srv.getPassword(user);
        } catch (NoSuchUserException e) {
            ServiceLogger.logError(e);
        }
		return res;
	}
	public boolean checkExpire(String realm, String user){
		SecurityService srv = UserDataToolkit.getSecurityService(realm);
		return (srv.isExpired(user));
	}

	public Enumeration getRealmNames() {
		return Realm.list().elements();
	}
	
	public Enumeration getUserNames(String realm) {
		SecurityService srv = UserDataToolkit.getSecurityService(realm);
		return srv.getAllUsersName().elements();
	}

	/**
	 * A missing-user exception from the service is logged and reported as auditing off.
	 */
	public boolean getAuditState(String realm, String resource, int permission, boolean isAttributesUpdate) {
        SecurityService srv = UserDataToolkit.getSecurityService(realm);
        try {
            return srv.getAuditState( resource, permission, isAttributesUpdate );
        } catch( NoSuchUserException e) {
            ServiceLogger.logError( e, 6 );
            return false;
        }
    }
	
	private void loadRealms(String _path_)
	{	
 		// Clears the registry first, so a missing or empty directory leaves no realms at all.
 		Realm.clearAll();
	
		String path = _path_;
		if (!path.endsWith(File.separator)) path += File.separator;
		File file = new File(path);
		
		// File.list returns null when the path is not a readable directory.
		String[] list = file.list();
		if (list == null || list.length <= 0) return;
		try {
			for (int i = 0; i < list.length; i++) {
				File f = new File(path + list[i]);
	  		 	// Each subdirectory is one realm read from its realm.properties; plain files are
	  		 	// skipped.
	  		 	if (f.isDirectory()) {
	  		 		SharedPasswordRealm2 realm = new SharedPasswordRealm2("");
	  		 		realm.load(path + list[i] + File.separator + "realm.properties");
  		      		Realm.add(realm);
	  		 	}
			}
		} catch (Exception e) {
            // The try wraps the whole loop, so one failing realm stops loading; realms added
            // before it stay registered.
            ServiceLogger.logError( e );
            JDebug.WARNING(e);
		}
	}	

    public UserMailList getMailList()
    {
        return mailList;
    }
}
