package jet.server.api.custom.security;

/**
 * Checks users from an external source. changePassword takes newpwd2 before newpwd; both are meant
 * to hold the same new password. It returns a status string such as "OK", not a boolean, so
 * callers must compare the text.
 */
public interface AuthenticationProvider {
	/**
	 * this method is used to check a user is a valid user.
	 * @param name  the user name
	 * @param pwd   the password of the user
	 * @param domain   the domain of the user
	 * @return  true if the user is a valid user. otherwise false.
	 */
	boolean isValidUser(String name, String pwd, String domain);
	
	/**
	 * this method is used to check a user is the Administrator.
	 * @param name
	 * @param domain
	 * @return
	 * if the user has the Administrator privilege, return true;
	 * else return false.
	 */
	boolean isAdminUser(String name, String domain);
	
	/**
	 * 
	 * @param name the name of a user whose password to be modified
	 * @param oldpwd the old password of the user
	 * @param newpwd2 the new password of the user
	 * @param newpwd  another new password which is the same as the above one
	 * @param domain the domain of the user
	 * 
	 * @return the operation result of the service. 
	 * Such as "OK" stands for success.
	 */
	String changePassword(String name, String oldpwd, String newpwd2, String newpwd, String domain);
	
	/**
	 * add a security permission listener to the current provider
	 * @param listener a SecurityPermissionListener which used to listen the
	 * permission changes.
	 */
	void addSecurityListener(SecurityListener listener);
	/**
	 * determine if edit in admin console is enabled.
	 */
	boolean isEnableEdit();
}
