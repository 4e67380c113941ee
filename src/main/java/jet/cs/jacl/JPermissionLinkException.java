package jet.cs.jacl;

/**
 * Thrown when a permission cannot be linked to its privilege.
 */
public class JPermissionLinkException extends Exception
{
	/**
	 * JAclImpl passes the offending object's string form as the message.
	 */
	public JPermissionLinkException(String message)
	{
		super(message);
	}
}
