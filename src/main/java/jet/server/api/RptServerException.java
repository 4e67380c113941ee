/*
 * Exception for report server calls, extending JSException with constructors by error number,
 * message or cause, plus two that also attach a list of engine errors.
 */
package jet.server.api;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import jet.JCliResource;
import jet.JSException;

public class RptServerException extends JSException {

	private static final long serialVersionUID = -4857903109050539303L;
	
	/**
	 * Stays null unless one of the two List-taking constructors sets it, so getEngineErrors can
	 * return null.
	 */
	private List engineErrors = null;
	
  public RptServerException(int inErrorNo, Object[] inArguments,
      Throwable cause) {
    super(inErrorNo, inArguments, cause);
  }

  public RptServerException(int inErrorNo, Throwable cause) {
    super(inErrorNo, cause);
  }

  public RptServerException(int inErrorNo) {
    super(inErrorNo);
  }

  public RptServerException(Throwable cause) {
    super(cause);
  }
  
  public RptServerException(Throwable cause, List engineErrors) {
	super(cause);
	this.engineErrors = engineErrors;
  }

  public RptServerException(String s) {
    super(s);
  }

  public RptServerException(String s, Throwable cause) {
    super(s, cause);
  }
  
  public RptServerException(String s, Throwable cause, List engineErrors) {
	super(s, cause);
	this.engineErrors = engineErrors;
  }

  /**
   * When there is a cause, appends in brackets a localized label and the cause's full stack trace,
   * captured through a StringWriter; with no cause it returns just the superclass text.
   */
  public String toString() {
    StringWriter w = new StringWriter();
    if (getCause() != null) {
      getCause().printStackTrace(new PrintWriter(w));
    }
    return super.toString()
        + (getCause() == null ? "" : "[" + JCliResource.getMessage("CS_MSG_111") + ":" + w.toString()
            + "]");
  }

  /**
   * Returns the same value as getCause.
   */
  public Throwable getOriginalThrowable() {
    return getCause();
  }

  public List getEngineErrors() {
	return engineErrors;
  }
  
  
}
