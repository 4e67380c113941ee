package jet.cs.jacl;

/**
 * Thrown when a policy named in a query cannot be linked to a permission.
 */
public class JPolicyLinkException extends Exception
{
	/**
	 * JAclImpl passes the list's name as the message, since the policy name is null there.
	 */
	public JPolicyLinkException(String message)
	{
		super(message);
	}
}
