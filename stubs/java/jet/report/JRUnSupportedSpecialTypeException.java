/*
 * Stand-in for the report engine's class jet.report.JRUnSupportedSpecialTypeException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JRUnSupportedSpecialTypeException extends jet.JSRuntimeException {

    public JRUnSupportedSpecialTypeException() {
        super();
    }

    public JRUnSupportedSpecialTypeException(int id) {
        super(id);
    }

    public JRUnSupportedSpecialTypeException(int id, Object[] args) {
        super(id, args);
    }

    public JRUnSupportedSpecialTypeException(int id, Throwable cause) {
        super(id, cause);
    }

    public JRUnSupportedSpecialTypeException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public JRUnSupportedSpecialTypeException(String message) {
        super(message);
    }

    public JRUnSupportedSpecialTypeException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRUnSupportedSpecialTypeException(Throwable cause) {
        super(cause);
    }
}
