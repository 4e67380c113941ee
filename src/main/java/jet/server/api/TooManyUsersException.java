/*
 * Exception declared by the login methods of UserSessionManager, extending JSException with the
 * same constructor set as TooManyReportsException: error number with optional arguments and cause,
 * cause alone, or message.
 */
package jet.server.api;

import jet.JSException;

public class TooManyUsersException extends JSException {

	private static final long serialVersionUID = -4857903109050539307L;

	public TooManyUsersException(int inErrorNo, Object[] inArguments,
      Throwable cause) {
    super(inErrorNo, inArguments, cause);
  }

  public TooManyUsersException(int inErrorNo, Throwable cause) {
    super(inErrorNo, cause);
  }

  public TooManyUsersException(int inErrorNo) {
    super(inErrorNo);
  }

  public TooManyUsersException(Throwable cause) {
    super(cause);
  }

  public TooManyUsersException(String s) {
    super(s);
  }
}
