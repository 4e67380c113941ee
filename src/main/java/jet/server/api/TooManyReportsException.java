/*
 * Exception that RptServer's report-running methods declare beside RptServerException, extending
 * JSException with constructors by error number with optional arguments and cause, by cause, or by
 * message.
 */
package jet.server.api;

import jet.JSException;

public class TooManyReportsException extends JSException {

	private static final long serialVersionUID = -4857903109050539306L;

	public TooManyReportsException(int inErrorNo, Object[] inArguments,
      Throwable cause) {
    super(inErrorNo, inArguments, cause);
  }

  public TooManyReportsException(int inErrorNo, Throwable cause) {
    super(inErrorNo, cause);
  }

  public TooManyReportsException(int inErrorNo) {
    super(inErrorNo);
  }

  public TooManyReportsException(Throwable cause) {
    super(cause);
  }

  public TooManyReportsException(String s) {
    super(s);
  }
}
