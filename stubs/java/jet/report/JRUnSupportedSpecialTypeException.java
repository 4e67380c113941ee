/*
 * Stand-in for the report engine's class jet.report.JRUnSupportedSpecialTypeException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JRUnSupportedSpecialTypeException extends java.lang.RuntimeException {

    public JRUnSupportedSpecialTypeException() {
        super();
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
