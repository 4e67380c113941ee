/*
 * Stand-in for the report engine's class jet.rptservice.exception.JRSInvalidParameterException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.exception;

public class JRSInvalidParameterException extends jet.rptservice.api.exception.JRScheduleException {

    public JRSInvalidParameterException() {
        super();
    }

    public JRSInvalidParameterException(int id) {
        super(id);
    }

    public JRSInvalidParameterException(int id, Object[] args) {
        super(id, args);
    }

    public JRSInvalidParameterException(int id, Throwable cause) {
        super(id, cause);
    }

    public JRSInvalidParameterException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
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
