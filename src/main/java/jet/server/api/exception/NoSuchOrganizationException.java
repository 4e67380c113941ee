/*
 * Only two constructors exist, code with argument array and cause, or code alone, both forwarded
 * to JSException.
 */
package jet.server.api.exception;

import jet.JSException;

public class NoSuchOrganizationException extends JSException    
{
	private static final long serialVersionUID = 9193239816978994422L;

	public NoSuchOrganizationException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	
	public NoSuchOrganizationException(int id)
	{
		super(id);
	}
}
