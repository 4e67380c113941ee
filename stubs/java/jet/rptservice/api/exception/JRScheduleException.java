/*
 * Stand-in for the report engine's class jet.rptservice.api.exception.JRScheduleException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.exception;

public class JRScheduleException extends jet.JException {

    public JRScheduleException() {
        super();
    }

    public JRScheduleException(int id) {
        super(id);
    }

    public JRScheduleException(int id, Object[] args) {
        super(id, args);
    }

    public JRScheduleException(int id, Throwable cause) {
        super(id, cause);
    }

    public JRScheduleException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public JRScheduleException(String message) {
        super(message);
    }

    public JRScheduleException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRScheduleException(Throwable cause) {
        super(cause);
    }
}
