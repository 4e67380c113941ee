package jet;

/**
 * Base checked exception of the DHTML (web report) classes.
 * Built from a message id (looked up in JDHTMLResource, with its arguments), from a text, or from a cause.
 */
public class JDException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 unless a constructor taking a message id ran.
     */
    private int errorKey = -1;

    private Object[] params;

    public JDException() {
        super();
    }

    public JDException(int id) {
        this(id, null, null);
    }

    public JDException(int id, Object[] args) {
        this(id, args, null);
    }

    public JDException(int id, Throwable cause) {
        this(id, null, cause);
    }

    public JDException(int id, Object[] args, Throwable cause) {
        // The id is looked up as a string key, with the arguments filled into the message text.
        super(JDHTMLResource.getMessage(String.valueOf(id), args), cause);
        this.errorKey = id;
        this.params = args;
    }

    public JDException(String message) {
        super(message);
    }

    public JDException(String message, Throwable cause) {
        super(message, cause);
    }

    public JDException(Throwable cause) {
        // A null cause gives a null message. Otherwise the message is the cause's toString, its
        // class name with its message.
        super(cause == null ? null : cause.toString(), cause);
    }

    /**
     * The message id that built this exception, or -1 when it was built from a text or a cause.
     */
    public int getErrorKey() {
        return errorKey;
    }

    public Object[] getParams() {
        // The same array given to the constructor, or null when built without arguments.
        return params;
    }
}
