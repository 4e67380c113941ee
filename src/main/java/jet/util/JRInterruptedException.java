package jet.util;

/**
 * Thrown when a running report or export is interrupted before it ends.
 */
public class JRInterruptedException extends RuntimeException
{
	/**
	 * Unchecked, so it passes through methods that declare no exceptions.
	 */
	public JRInterruptedException()
	{
	}

	public JRInterruptedException(String msg)
	{
		super(msg);
	}
}
