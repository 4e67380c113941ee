package jet.cache;

/**
 * Specialised CacheException that carries an optional message and adds nothing else.
 */
public final class ObjectExistsException extends CacheException
{
	private static final long serialVersionUID = 4497387957858210431L;

	public ObjectExistsException()
    {
    }

    public ObjectExistsException(String s)
    {
        super(s);
    }
}
