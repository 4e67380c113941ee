/*
 * Permission checks are answered from a realm's cached ACLs, with the permission algorithm type
 * and role-based flag read from the server's advanced configuration on each call. Algorithm 0
 * defers to the ACL's own checkPermission. Any other value takes the user's positive and negative
 * ACL entries, removes denied permissions from granted ones and tests membership, falling back to
 * checkPermission when the user has neither entry. isPermissionOk tests one permission on a named
 * ACL, while checkPrivilege parses a privilege string into several permissions on the extended ACL
 * and requires every one.
 */
package jet.server.jrc.security.custom.db;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.http.HttpUtil;
import jet.server.intf.security.ExSecurityData;
import jet.server.jrc.security.JSPermissionImpl;
import jet.server.jrc.security.UserDataToolkit;

public class AuthorizationProviderDBImpl implements AuthorizationProvider {
  
  /**
   * Any null or missing input, cache, user or ACL gives false before the configuration is read.
   */
  public boolean isPermissionOk(String realm, String username, String aclName, int type, Permission permission) {
    if(realm == null || realm.length() == 0)
      return false;
      
    ExSecurityData secu = UserDataToolkit.getSecurityCache(realm);
    if(secu == null)
      return false;
      
    if(username == null || aclName == null || permission == null)
      return false;
      
    JAcl acl = secu.getAcl(aclName, type);
          
    BaseUser bu = secu.getUser(username);
    if(bu == null || acl == null)
      return false;
      
      //get result permission settings
    ConfigurationAdvanced c = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced();

    // Properties are reloaded on every check, so configuration changes apply from the next call.
    c.loadProperties();
    int type_ = c.getPermissionAlgorithmType();
    // Sets the role-based flag on the ACL object taken from the cache before any check uses it.
    acl.setRoleBased(c.isEnableRoleBasedAuthorization());
    
    boolean ret = false;
    if (type_ == 0) {
        
        ret = acl.checkPermission(bu, permission);
    } else {
    	Vector positivePermissions = new Vector();
    	JAclEntry positiveJAclEntry = acl.getJAclEntry(bu, true);
    	JAclEntry negativeJAclEntry = acl.getJAclEntry(bu, false);
    	// Example: the positive entry grants read and write and the negative entry denies write,
    	// so only read remains; a read check returns true and a write check false.
    	if (positiveJAclEntry == null && negativeJAclEntry == null) {
    		ret = acl.checkPermission(bu, permission);
    	} else {
		    if (positiveJAclEntry != null) {
			    for(Enumeration perms = positiveJAclEntry.permissions(); perms.hasMoreElements();) {
			    	positivePermissions.add((Permission)perms.nextElement());
			    }
		    }
		    if (negativeJAclEntry != null) {
			    for(Enumeration perms = negativeJAclEntry.permissions(); perms.hasMoreElements();) {
			    	Permission p = (Permission)perms.nextElement();
			    	// A denial cancels a matching grant whatever the entry order; a denial with no
			    	// matching grant has no effect.
			    	if (positivePermissions.contains(p)) {
			    		positivePermissions.remove(p);
			    	}
			    }
		    }
		    ret = positivePermissions.contains(permission);
    	}
    }
    
    return ret;
  }
  
  //checks the privileges against the extended ACL
  public boolean checkPrivilege(String realm, String username, String priv) {
    if(realm == null || realm.length() == 0)
      return false;
  	
  	ExSecurityData secu = UserDataToolkit.getSecurityCache(realm);
  	if(secu == null)
  		return false;
  		
  	if(username == null || priv == null)
  		return false;

  	JAcl acl = secu.getExtendAcl();      
  		
  	BaseUser bu = secu.getUser(username);
  	if(bu == null || acl == null)
  		return false;
  		
    //parse the cmds 
    Vector cmds = JSPermissionImpl.parseCmds(priv);
    boolean ret = false;    
      //get result permission settings
    ConfigurationAdvanced c = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced();
    // Configuration is loaded once per call, before the loop, so every command is judged under the
    // same algorithm type.
    c.loadProperties();
    int type = c.getPermissionAlgorithmType();
  	// The loop stops at the first denied command, so every parsed command must be permitted; an
  	// empty list returns false.
  	for (int i = 0; i < cmds.size(); i++) {
  		Permission p = (Permission) cmds.elementAt(i);
	    if (type == 0) {
	    	ret = acl.checkPermission(bu, p);
	    } else {
	    	// Entries are fetched again and the list rebuilt for each command, so each command is
	    	// judged on its own.
	    	Vector positivePermissions = new Vector();
	    	JAclEntry positiveJAclEntry = acl.getJAclEntry(bu, true);
	    	JAclEntry negativeJAclEntry = acl.getJAclEntry(bu, false);
	    	if (positiveJAclEntry == null && negativeJAclEntry == null) {
	    		ret = acl.checkPermission(bu, p);
	    	} else {
			    if (positiveJAclEntry != null) {
				    for(Enumeration perms = positiveJAclEntry.permissions(); perms.hasMoreElements();) {
				    	positivePermissions.add((Permission)perms.nextElement());
				    }
			    }
			    if (negativeJAclEntry != null) {
				    for(Enumeration perms = negativeJAclEntry.permissions(); perms.hasMoreElements();) {
				    	Permission _p = (Permission)perms.nextElement();
				    	if (positivePermissions.contains(_p)) {
				    		positivePermissions.remove(_p);
				    	}
				    }
			    }
			    ret = positivePermissions.contains(p);
	    	}
	    }
  		if (!ret)
  			break;
  	}
  	return ret;
  }
}
