/*
 * Error raised by trigger management; each constructor passes its message code, substitution
 * values, message text or cause straight to JSException.
 */
package jet.server.api.trigger;

import jet.JSException;

public class TriggerManageException extends JSException {

	private static final long serialVersionUID = -4057903109070539308L;

	public TriggerManageException(int messageCode, Object[] vals, Throwable throwable) {
		super(messageCode, vals, throwable);
	}

	public TriggerManageException(int messageCode, Throwable throwable) {
		super(messageCode, throwable);
	}

	public TriggerManageException(int messageCode) {
		super(messageCode);
	}

	public TriggerManageException(String message) {
		super(message);
	}

	public TriggerManageException(Throwable throwable) {
		super(throwable);
	}
}
