package jet.server.api.custom.security;

import java.security.acl.Permission;

/**
 * isPermissionOk checks one action on a target against a Permission. checkPrivilege checks only a
 * user against a target, with no action or permission.
 */
public interface AuthorizationProvider {
	/**
	 * this method is used to check a user has right to execute the target service
	 * @param name the user name
	 * @param domain the domain of the user
	 * @param target the name of the target resource
	 * @param action the type of the action, for example, view resource, modify resource
	 * @param servicePerm the target security permission.
	 * @return true if the user has the right to execute the target service. otherwise false. 
	 */
	boolean isPermissionOk(String name, String domain, String target, int action, Permission servicePerm);
	
	/**
	 * this method is used to check a user has privilege to execute the target service
	 * @param name the user name
	 * @param domain the domain of the user
	 * @param target the name of the target resource
	 * @return true if the user has the right to execute the target service. otherwise false. 
	 */
	boolean checkPrivilege(String name, String domain, String target);

}
