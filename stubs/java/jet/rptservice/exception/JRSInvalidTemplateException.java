/*
 * Stand-in for the report engine's exception jet.rptservice.exception.JRSInvalidTemplateException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.exception;

public class JRSInvalidTemplateException extends Exception {
    public JRSInvalidTemplateException() {
        super();
    }

    public JRSInvalidTemplateException(String message) {
        super(message);
    }

    public JRSInvalidTemplateException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRSInvalidTemplateException(Throwable cause) {
        super(cause);
    }
}
