/*
 * Exception type that adds no state: each of its five constructors hands its arguments to the
 * matching JSException constructor.
 */
package jet.server.api;

import jet.JSException;

public class PageSecurityException extends JSException {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across recompiles.
	 */
	private static final long serialVersionUID = -4857903109050539302L;

	public PageSecurityException(int errorCode, Object[] errorParameters, Throwable exception) {
		super(errorCode, errorParameters, exception);
	}

	public PageSecurityException(int errorCode, Throwable exception) {
		super(errorCode, exception);
	}

	public PageSecurityException(int errorCode) {
		super(errorCode);
	}

	public PageSecurityException(Throwable exception) {
		super(exception);
	}

	public PageSecurityException(String message) {
		super(message);
	}

}
