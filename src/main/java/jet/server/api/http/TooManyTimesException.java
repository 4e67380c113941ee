/*
 * Exception named in the HttpUserSessionManager login checks. Every constructor passes its
 * resource id, arguments, cause or message straight to JSException.
 */
package jet.server.api.http;

import jet.JSException;

public class TooManyTimesException extends JSException {

	private static final long serialVersionUID = -4857903109050539309L;

	public TooManyTimesException(int resourceID, Object[] arg, Throwable cause) {
		super(resourceID, arg, cause);		
	}

	public TooManyTimesException(int resourceID, Throwable cause) {
		super(resourceID, cause);		
	}

	public TooManyTimesException(int resourceID) {
		super(resourceID);		
	}

	public TooManyTimesException(Throwable cause) {
		super(cause);		
	}

	public TooManyTimesException(String message) {
		super(message);		
	}

}
