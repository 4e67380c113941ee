/*
 * Exception that carries an integer subtype beside the usual JSException data, so a catcher can
 * branch on the two constants defined here. Every constructor takes the subtype as its last
 * argument and stores it after the superclass call, and setExceptionType can change it later.
 */
package jet.server.api.exception;

import jet.JSException;

public class InvalidUserException extends JSException {
    private static final long serialVersionUID = -9077298438001348244L;
    
    /**
     * Any int is stored as given; neither the constructors nor the setter check it against the two
     * constants below.
     */
    private int exceptionType = 0;
    public static final int EXCEPTION_TYPE_NO_ERROR = 0;
    public static final int EXCEPTION_TYPE_PASSWORD_EXPIRY = 1;

    public InvalidUserException(int id, Object[] objs, Throwable throwable, int exceptionType) {
        super(id, objs, throwable);
        this.exceptionType = exceptionType;
    }
    
    public InvalidUserException(int id, Throwable throwable, int exceptionType) {
        super(id, throwable);
        this.exceptionType = exceptionType;
    }
    
    public InvalidUserException(int id, int exceptionType) {
        super(id);
        this.exceptionType = exceptionType;
    }
    
    public InvalidUserException(Throwable throwable, int exceptionType) {
        super(throwable);
        this.exceptionType = exceptionType;
    }
    
    public InvalidUserException(String message, int exceptionType) {
        super(message);
        this.exceptionType = exceptionType;
    }

    /**
     * The only constructor with no code, message or cause; it relies on the superclass no-argument
     * constructor.
     */
    public InvalidUserException(int exceptionType) {
        super();
        this.exceptionType = exceptionType;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }
    
}
