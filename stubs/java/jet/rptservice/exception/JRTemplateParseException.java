/*
 * Stand-in for the report engine's class jet.rptservice.exception.JRTemplateParseException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.exception;

public class JRTemplateParseException extends jet.rptservice.api.exception.JRScheduleException {

    public JRTemplateParseException() {
        super();
    }

    public JRTemplateParseException(int id) {
        super(id);
    }

    public JRTemplateParseException(int id, Object[] args) {
        super(id, args);
    }

    public JRTemplateParseException(int id, Throwable cause) {
        super(id, cause);
    }

    public JRTemplateParseException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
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
