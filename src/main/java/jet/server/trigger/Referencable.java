/*
 * A contract for counting references: callers raise and lower a count and read its current value.
 */
package jet.server.trigger;

public abstract interface Referencable {
	public void incRef();

	public void decRef();

	public int getReferenced();
}
