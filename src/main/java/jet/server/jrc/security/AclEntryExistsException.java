package jet.server.jrc.security;

import jet.JSException;

/**
 * The jrs's AclEntryExistsException.
 */
public class AclEntryExistsException extends JSException
{
    /**
     * Kept fixed so serialized instances stay compatible. It differs by one from
     * AclExistException's value.
     */
    private static final long serialVersionUID = -4857903109050539332L;

    /**
     * Create an Exception with specified nls code, parameters and detail cause.
     @param   NLS code
     @param   parameters
     @param   the detail cause
     */
    public AclEntryExistsException(final int code, final Object[] args, final Throwable cause)
    {
        // The code, arguments and cause are passed unchanged to JSException.
        super(code, args, cause);
    }

    /**
     * Create an Exception with specified nls code.
     @param   NLS code
     */
    public AclEntryExistsException(final int code)
    {
        super(code);
    }

    /**
     * Create an Exception with specified nls code and detail cause.
     @param   NLS code
     @param   the detail cause
     */
    public AclEntryExistsException(final int code, final Throwable cause)
    {
        super(code, cause);
    }

    /**
     * Create an Exception with specified message.
     @param   cause of the exception
     */
    public AclEntryExistsException(final String msg)
    {
        super(msg);
    }
}
