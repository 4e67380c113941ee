/*
 * Stand-in for the report engine's class jet.export.print.NoSuchPrintAttributeException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.export.print;

public class NoSuchPrintAttributeException extends jet.JSRuntimeException {

    public NoSuchPrintAttributeException() {
        super();
    }

    public NoSuchPrintAttributeException(int id) {
        super(id);
    }

    public NoSuchPrintAttributeException(int id, Object[] args) {
        super(id, args);
    }

    public NoSuchPrintAttributeException(int id, Throwable cause) {
        super(id, cause);
    }

    public NoSuchPrintAttributeException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public NoSuchPrintAttributeException(String message) {
        super(message);
    }

    public NoSuchPrintAttributeException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuchPrintAttributeException(Throwable cause) {
        super(cause);
    }
}
