/*
 * JSException subtype with no behaviour of its own, existing to be caught by type; each
 * constructor forwards a numeric id, an object array, a throwable or a message unchanged to super.
 */
package jet.server.api.exception;

import jet.JSException;

public class ResourceAdminServiceException extends JSException
{
	private static final long serialVersionUID = -4857903109050539324L;

	public ResourceAdminServiceException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public ResourceAdminServiceException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public ResourceAdminServiceException(int id)
	{
		super(id);
	}
	public ResourceAdminServiceException(Throwable throwable)
	{
		super(throwable);
	}
	public ResourceAdminServiceException(String message) 
	{
		super(message);
	}
}
