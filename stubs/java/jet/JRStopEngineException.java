/*
 * Stand-in for the report engine's exception jet.JRStopEngineException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet;

public class JRStopEngineException extends Exception {
    public JRStopEngineException() {
        super();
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
