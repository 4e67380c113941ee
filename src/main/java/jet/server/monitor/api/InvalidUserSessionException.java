/*
 * Exception for an invalid user session, declared by UserSession.refreshLastAccessTime and the
 * HttpUserSessionManager login checks; each constructor hands its code, arguments, cause or
 * message unchanged to JSException.
 */
package jet.server.monitor.api;

import jet.JSException;

public class InvalidUserSessionException extends JSException
{
	private static final long serialVersionUID = -4857903109050539338L;

	public InvalidUserSessionException(int code, Object[] args, Throwable cause)
	{
		super(code, args, cause);
	}

	public InvalidUserSessionException(int code)
	{
		super(code);
	}

	public InvalidUserSessionException(int code, Throwable cause)
	{
		super(code, cause);
	}

	public InvalidUserSessionException(String message)
	{
		super(message);
	}
}
