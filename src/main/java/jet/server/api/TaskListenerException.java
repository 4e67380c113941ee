/*
 * Exception a TaskListener may throw from validateParameter, extending JSException with
 * constructors by error number with optional arguments and cause, by cause alone, or by message.
 */
package jet.server.api;

import jet.JSException;

public class TaskListenerException extends JSException {

	private static final long serialVersionUID = -4857903109050539305L;

	public TaskListenerException(int inErrorNo, Object[] inArguments,
      Throwable cause) {
    super(inErrorNo, inArguments, cause);
  }

  public TaskListenerException(int inErrorNo, Throwable cause) {
    super(inErrorNo, cause);
  }

  public TaskListenerException(int inErrorNo) {
    super(inErrorNo);
  }

  public TaskListenerException(Throwable cause) {
    super(cause);
  }

  public TaskListenerException(String s) {
    super(s);
  }
}
