/*
 * Stand-in for the report engine's exception jet.rptservice.exception.JRTemplateParseException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.exception;

public class JRTemplateParseException extends Exception {
    public JRTemplateParseException() {
        super();
    }

    public JRTemplateParseException(String message) {
        super(message);
    }

    public JRTemplateParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRTemplateParseException(Throwable cause) {
        super(cause);
    }
}
