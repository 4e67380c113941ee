/*
 * Offers one constructor, so a code, argument array and throwable must all be supplied.
 */
package jet.server.api.exception;

import jet.JSException;

public class OrganizationExistsException extends JSException
{
	private static final long serialVersionUID = -1920637221275664522L;

	public OrganizationExistsException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}

}
