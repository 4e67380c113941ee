/*
 * Plain JSException subtype used to be caught by type; each of its five constructors passes id,
 * objects, throwable or message straight to the superclass.
 */
package jet.server.api.exception;

import jet.JSException;

public class NoSuchUserException extends JSException
{
	private static final long serialVersionUID = -4857903109050539323L;

	public NoSuchUserException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public NoSuchUserException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public NoSuchUserException(int id)
	{
		super(id);
	}
	public NoSuchUserException(Throwable throwable)
	{
		super(throwable);
	}
	public NoSuchUserException(String message) 
	{
		super(message);
	}
}
