/*
 * JSException for a report run that times out, which can carry the name of the affected result.
 */
package jet.server.api;

import jet.JSException;

public class RunReportTimeoutException extends JSException {

	private static final long serialVersionUID = -4857903109050539323L;

	private String resultName = null;

  public RunReportTimeoutException(String inErrorString,
      Object[] inArguments, Throwable cause) {
    super(inErrorString, inArguments, cause);
  }

  public RunReportTimeoutException() {
  };

  /**
   * The only constructor that sets resultName, which every other constructor leaves null; the
   * string is not passed up as a message, unlike the two-argument constructor below, whose string
   * goes to the superclass.
   */
  public RunReportTimeoutException(String resultName) {
    this.resultName = resultName;
  }

  public String getResultName() {
    return resultName;
  }

  public RunReportTimeoutException(String reportPath, Throwable cause) {
    super(reportPath, cause);
  }

  public RunReportTimeoutException(Throwable cause) {
    super(cause);
  }

}
