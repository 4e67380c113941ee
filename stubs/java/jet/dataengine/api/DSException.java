/*
 * Stand-in for the report engine's exception jet.dataengine.api.DSException, which is not in this tree.
 * Plain: it keeps the error code (and the parts or cause) it is given and hands them back.
 */
package jet.dataengine.api;

public class DSException extends RuntimeException {
    private int errorKey;
    private String[] parts;

    public DSException() {
    }

    public DSException(int errorKey) {
        super(String.valueOf(errorKey));
        this.errorKey = errorKey;
    }

    public DSException(int errorKey, Throwable cause) {
        super(String.valueOf(errorKey), cause);
        this.errorKey = errorKey;
    }

    public DSException(int errorKey, String[] parts) {
        this(errorKey);
        this.parts = parts;
    }

    public int getErrorKey() { return errorKey; }
    public int getPartMessKey() { return errorKey; }
}
