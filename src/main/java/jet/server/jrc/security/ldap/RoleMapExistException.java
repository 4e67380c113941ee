package jet.server.jrc.security.ldap;

import jet.JSException;

/**
 * This exception is thrown when A RoleMap exist with the same
 * name or root name
 */
public class RoleMapExistException extends JSException
{
    
	private static final long serialVersionUID = -4857903109050539337L;

	/**
	 * The int constructors pass a message number, optionally with arguments and a cause, to
	 * JSException; the String form carries the text directly.
	 */
	public RoleMapExistException(int l, Object aobj[], Throwable throwable)
    {
        super(l, aobj, throwable);
    }
    public RoleMapExistException(int i)
    {
        super(i);
    }
    public RoleMapExistException(int i, Throwable throwable)
    {
        super(i, throwable);
    }
    public RoleMapExistException(String s)
    {
        super(s);
    }
}
