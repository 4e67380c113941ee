/*
 * JSException subtype with no added state; the five constructors forward an id, object array,
 * throwable or message straight to the superclass, caught by type.
 */
package jet.server.api.exception;

import jet.JSException;

public class RoleExistsException extends JSException
{
	private static final long serialVersionUID = -4857903109050539326L;

	public RoleExistsException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public RoleExistsException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public RoleExistsException(int id)
	{
		super(id);
	}
	public RoleExistsException(String message)
	{
		super(message);
	}
	public RoleExistsException(Throwable throwable)
	{
		super(throwable);
	}
}
