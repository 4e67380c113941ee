/*
 * Checked exception for failed, interrupted or missing locks, built from a message, a cause, or
 * both.
 */
package jet.server.db.core.trans;

public class LockException extends Exception {

	public LockException(String message) {
		super(message);
	}

	public LockException(Throwable t) {
		super(t);
	}

	public LockException(String message, Throwable t) {
		super(message, t);
	}
	
}
