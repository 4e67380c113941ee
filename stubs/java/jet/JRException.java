/*
 * Stand-in for the report engine's exception jet.JRException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet;

public class JRException extends Exception {
    public JRException() {
        super();
    }

    public JRException(String message) {
        super(message);
    }

    public JRException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRException(Throwable cause) {
        super(cause);
    }
}
