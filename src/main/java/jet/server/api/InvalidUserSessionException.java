/*
 * Exception type that adds no state: each of its five constructors passes its arguments unchanged
 * to the matching JSException constructor.
 */
package jet.server.api;

import jet.JSException;

public class InvalidUserSessionException extends JSException {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across recompiles.
	 */
	private static final long serialVersionUID = -4857903109050539301L;

	public InvalidUserSessionException(int errorCode, Object[] errorParameters, Throwable exception) {
		super(errorCode, errorParameters, exception);
	}

	public InvalidUserSessionException(int errorCode, Throwable exception) {
		super(errorCode, exception);
	}

	public InvalidUserSessionException(int errorCode) {
		super(errorCode);
	}

	public InvalidUserSessionException(Throwable exception) {
		super(exception);
	}

	public InvalidUserSessionException(String message) {
		super(message);
	}

}
