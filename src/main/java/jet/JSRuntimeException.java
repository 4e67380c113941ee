package jet;

/**
 * Unchecked counterpart of JSException.
 * Built from a message id (looked up in JCliResource, with its arguments), from a text, or from a cause.
 */
public class JSRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * This stays -1 unless an int id built the exception.
     */
    private int errorKey = -1;

    private Object[] params;

    public JSRuntimeException() {
        super();
    }

    public JSRuntimeException(int id) {
        this(id, null, null);
    }

    public JSRuntimeException(int id, Object[] args) {
        this(id, args, null);
    }

    public JSRuntimeException(int id, Throwable cause) {
        this(id, null, cause);
    }

    public JSRuntimeException(int id, Object[] args, Throwable cause) {
        // The id is looked up as text, so id 1203 reads key "1203". It uses the client's messages,
        // like JSException.
        super(JCliResource.getMessage(String.valueOf(id), args), cause);
        this.errorKey = id;
        this.params = args;
    }

    public JSRuntimeException(String message) {
        super(message);
    }

    public JSRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public JSRuntimeException(Throwable cause) {
        // A null cause gives a null message. Otherwise the message is the cause's toString().
        super(cause == null ? null : cause.toString(), cause);
    }

    /**
     * The message id that built this exception, or -1 when it was built from a text or a cause.
     */
    public int getErrorKey() {
        return errorKey;
    }

    public Object[] getParams() {
        return params;
    }
}
