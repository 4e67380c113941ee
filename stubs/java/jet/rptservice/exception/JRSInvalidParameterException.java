/*
 * Stand-in for the report engine's exception jet.rptservice.exception.JRSInvalidParameterException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.exception;

public class JRSInvalidParameterException extends Exception {
    public JRSInvalidParameterException() {
        super();
    }

    public JRSInvalidParameterException(String message) {
        super(message);
    }

    public JRSInvalidParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRSInvalidParameterException(Throwable cause) {
        super(cause);
    }
}
