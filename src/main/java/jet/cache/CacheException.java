package jet.cache;

/**
 * Raised by a cache or its store when an operation on the cache fails. Unchecked, because the
 * store throws it from methods whose interface declares nothing.
 */
public class CacheException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * A cache exception built this way has a null getMessage().
	 */
	public CacheException() {
	}

	public CacheException(String message) {
		super(message);
	}
}
