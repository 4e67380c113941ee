package jet.server.api.admin;

import jet.server.api.exception.InvalidPasswordException;

/**
 * An interface used to create advanced password rule. 
 *
 */
public interface AdvancedPasswordRule {

	
	/**
	 * Validate the password.
	 * <pre>
	 * For "Create user" operation, only the second argument "password" is a valid value.
	 * For "Change password" operation, both the second argument "password" and the third argument "newPassword" have identical values.
	 * For "Change password on next login" operation, the third argument "newPassword" is a valid value.
	 * For all the other operations, all the three arguments are in fact invalid. 
	 * </pre>
	 * 
	 * @param userName
	 * @param password 
	 * @param oldPassword
	 * @param newPassword
	 * @return true if the password is valid, otherwise, <code>InvalidPasswordException</code> must be thrown with proper error message along with internal error code specifying in.
	 * @throws InvalidPasswordException 
	 */
	public boolean validate(String userName, String password, String oldPassword, String newPassword) throws InvalidPasswordException;
}
