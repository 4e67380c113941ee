/*
 * JSException subtype with no fields of its own, caught by type; each constructor passes its id,
 * object array, throwable or message directly to the superclass.
 */
package jet.server.api.exception;

import jet.JSException;

public class NoRemoteServerException extends JSException
{
	private static final long serialVersionUID = -4857903109050539318L;

	public NoRemoteServerException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public NoRemoteServerException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public NoRemoteServerException(int id)
	{
		super(id);
	}
	public NoRemoteServerException(Throwable throwable)
	{
		super(throwable);
	}
	public NoRemoteServerException(String message) 
	{
		super(message);
	}
}
