/*
 * Signals a missing role map as a JSException, with one constructor per superclass form: code with
 * parameters and cause, code alone, code with cause, or a string code.
 */
package jet.server.jrc.security.ldap;

import jet.JSException;

public class NoSuchRoleMapException extends JSException {

	private static final long serialVersionUID = -4857903109050539336L;

	public NoSuchRoleMapException(int errorCode, Object[] parameters, Throwable rootCause) {
		super(errorCode, parameters, rootCause);
	}

	public NoSuchRoleMapException(int errorCode) {
		super(errorCode);
	}
	
	public NoSuchRoleMapException(int errorCode, Throwable e){
		super(errorCode, e);
	}
	
	public NoSuchRoleMapException(String errorCode){
		super(errorCode);
	}

}
