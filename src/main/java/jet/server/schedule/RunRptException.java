/*
 * Carries a numeric error ID, optional message parameters and an optional cause, passing each
 * straight to the matching JSException constructor.
 */
package jet.server.schedule;

import jet.JSException;

public class RunRptException extends JSException{

	private static final long serialVersionUID = -4857903109050539340L;

	public RunRptException(int errID, Object[] params, Throwable cause) {
		super(errID, params, cause);
	}

	public RunRptException(int errID) {
		super(errID);
	}

	public RunRptException(int errID, Throwable cause) {
		super(errID, cause);
	}

}
