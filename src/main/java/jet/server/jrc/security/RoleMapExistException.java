/*
 * A JSException subtype whose four constructors pass a numeric code, optional message arguments,
 * an optional cause, or a plain message straight to the superclass.
 */
package jet.server.jrc.security;

import jet.JSException;

public class RoleMapExistException extends JSException {

	private static final long serialVersionUID = -4857903109050539335L;
	public RoleMapExistException(int code, Object args[], Throwable cause) {
		super(code, args, cause);
	}
	public RoleMapExistException(int code) {
		super(code);
	}
	public RoleMapExistException(int code, Throwable cause) {
		super(code, cause);
	}
	public RoleMapExistException(String message) {
		super(message);
	}
}
