package jet.server.jrc.security.custom.comp;

import java.security.acl.Permission;

import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.jrc.security.JSPermissionImpl;

/**
 * Your programmer's provider for Permission check function.
 *
 */
public class AuthorizationProviderCompImpl implements AuthorizationProvider {

	/**
	 * If the permission check process is provided by user.
	 * This method is the gate for user's provider.
	 * 
   * @param  realm       the user's realm name.
   * @param  userName    the user name (with domain name in front).
   * @param  aclName     the ACL name.
   * @param  aclType     the ACL type.
   * @param  permission  the permission to be checked.
	 * @return  true if permission check passes, vice versa.
	 * @see Permission
	 */
	public boolean isPermissionOk(String realm, String userName,
	        String aclName, int aclType, Permission permission) {
	    boolean existFlag = false;
	    // Both branches make the same call, so the ACL type sign does not change the outcome.
	    if(aclType > 0){
	      existFlag = AuthenticationProviderCompImpl.authenticator.isPermissionOk(realm, userName, aclName, 
	              aclType, JSPermissionImpl.getCmd(permission));
	    }
	    else{
	      existFlag = AuthenticationProviderCompImpl.authenticator.isPermissionOk(realm, userName, aclName, 
	              aclType, JSPermissionImpl.getCmd(permission));
	    }
	
	   return existFlag;
	}
	
  //checks the privileges against the privilege URI ACL
  public boolean checkPrivilege(String realm, String user_name, String priv) {
    // Uses the four-argument check against the fixed privilege ACL name, with no ACL type.
    return AuthenticationProviderCompImpl.authenticator.isPermissionOk(realm, user_name,
        "jrs.p_r_i_v_i_l_e_g_e_uri", priv);
  }
}
