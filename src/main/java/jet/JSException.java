package jet;

/**
 * Base checked exception of the server; its messages are the client's.
 * Built from a message id (looked up in JCliResource, with its arguments), from a text, or from a cause.
 */
public class JSException extends JException {
    private static final long serialVersionUID = 1L;

    /**
     * These shadow JException's fields, which stay -1 and null here, because only a text is passed
     * up. The getters below read these.
     */
    private int errorKey = -1;

    private Object[] params;

    public JSException() {
        super();
    }

    public JSException(int id) {
        this(id, null, null);
    }

    public JSException(int id, Object[] args) {
        this(id, args, null);
    }

    public JSException(int id, Throwable cause) {
        this(id, null, cause);
    }

    public JSException(int id, Object[] args, Throwable cause) {
        super(JCliResource.getMessage(String.valueOf(id), args), cause);
        this.errorKey = id;
        this.params = args;
    }

    public JSException(String message) {
        super(message);
    }

    /**
     * A message given by its key, looked up with its arguments like the id of the int form.
     */
    public JSException(String message, Object[] args, Throwable cause) {
        // The text is a message key, so errorKey stays -1. Only params is set.
        super(JCliResource.getMessage(message, args), cause);
        this.params = args;
    }

    public JSException(String message, Throwable cause) {
        super(message, cause);
    }

    public JSException(Throwable cause) {
        // A null cause gives a null message.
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
