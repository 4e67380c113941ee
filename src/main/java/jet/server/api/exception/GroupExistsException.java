/*
 * Separate JSException type with no extra state; each of its five constructors passes the id,
 * object array, throwable or message straight through to the superclass.
 */
package jet.server.api.exception;

import jet.JSException;

public class GroupExistsException extends JSException
{
	private static final long serialVersionUID = -4857903109050539314L;

	public GroupExistsException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public GroupExistsException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public GroupExistsException(int id)
	{
		super(id);
	}
	public GroupExistsException(Throwable throwable)
	{
		super(throwable);
	}
	public GroupExistsException(String message) 
	{
		super(message);
	}
}
