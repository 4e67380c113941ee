/*
 * Stand-in for the report engine's class jet.JRStopEngineException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet;

public class JRStopEngineException extends jet.JSRuntimeException {

    public JRStopEngineException() {
        super();
    }

    public JRStopEngineException(int id) {
        super(id);
    }

    public JRStopEngineException(int id, Object[] args) {
        super(id, args);
    }

    public JRStopEngineException(int id, Throwable cause) {
        super(id, cause);
    }

    public JRStopEngineException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public JRStopEngineException(String message) {
        super(message);
    }

    public JRStopEngineException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRStopEngineException(Throwable cause) {
        super(cause);
    }
}
