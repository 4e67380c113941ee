/*
 * Stand-in for the report engine's class jet.rptservice.exception.JRSInvalidTemplateException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.exception;

public class JRSInvalidTemplateException extends jet.rptservice.api.exception.JRScheduleException {

    public JRSInvalidTemplateException() {
        super();
    }

    public JRSInvalidTemplateException(int id) {
        super(id);
    }

    public JRSInvalidTemplateException(int id, Object[] args) {
        super(id, args);
    }

    public JRSInvalidTemplateException(int id, Throwable cause) {
        super(id, cause);
    }

    public JRSInvalidTemplateException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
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
