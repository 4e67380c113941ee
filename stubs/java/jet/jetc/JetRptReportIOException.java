/*
 * Stand-in for the report engine's class jet.jetc.JetRptReportIOException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.jetc;

public class JetRptReportIOException extends jet.JSRuntimeException {

    public JetRptReportIOException() {
        super();
    }

    public JetRptReportIOException(int id) {
        super(id);
    }

    public JetRptReportIOException(int id, Object[] args) {
        super(id, args);
    }

    public JetRptReportIOException(int id, Throwable cause) {
        super(id, cause);
    }

    public JetRptReportIOException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public JetRptReportIOException(String message) {
        super(message);
    }

    public JetRptReportIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public JetRptReportIOException(Throwable cause) {
        super(cause);
    }
}
