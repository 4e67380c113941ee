package jet;

/**
 * Base checked exception of the report classes.
 * Built from a message id (looked up in JSvrResource, with its arguments), from a text, or from a cause.
 */
public class JException extends Exception {
    /**
     * Kept so that the class serializes across versions in one form. The subclasses set the same
     * value.
     */
    private static final long serialVersionUID = 1L;

    private int errorKey = -1;

    private Object[] params;

    public JException() {
        super();
    }

    public JException(int id) {
        this(id, null, null);
    }

    public JException(int id, Object[] args) {
        this(id, args, null);
    }

    public JException(int id, Throwable cause) {
        this(id, null, cause);
    }

    public JException(int id, Object[] args, Throwable cause) {
        // The id is looked up as text, so id 1203 reads key "1203". The args fill the message's
        // placeholders.
        super(JSvrResource.getMessage(String.valueOf(id), args), cause);
        this.errorKey = id;
        this.params = args;
    }

    public JException(String message) {
        super(message);
    }

    public JException(String message, Throwable cause) {
        super(message, cause);
    }

    public JException(Throwable cause) {
        // With no cause the message is null. Otherwise it is the cause's toString(), as
        // Throwable(Throwable) would give.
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
