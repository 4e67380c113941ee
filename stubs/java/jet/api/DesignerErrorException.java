/*
 * Stand-in for the report engine's exception jet.api.DesignerErrorException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class DesignerErrorException extends Exception {
    public DesignerErrorException() {
        super();
    }

    public DesignerErrorException(String message) {
        super(message);
    }

    public DesignerErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public DesignerErrorException(Throwable cause) {
        super(cause);
    }
}
