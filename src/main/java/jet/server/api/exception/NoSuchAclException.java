/*
 * Marker exception adding nothing to JSException; the five constructors relay an id, object array,
 * throwable or plain message to the superclass as given.
 */
package jet.server.api.exception;

import jet.JSException;

public class NoSuchAclException extends JSException
{
	private static final long serialVersionUID = -4857903109050539319L;

	public NoSuchAclException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public NoSuchAclException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public NoSuchAclException(int id)
	{
		super(id);
	}
	public NoSuchAclException(Throwable throwable)
	{
		super(throwable);
	}
	public NoSuchAclException(String message) 
	{
		super(message);
	}
}
