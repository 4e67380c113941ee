/*
 * Keeps a synchronized reference count that never goes below zero.
 */
package jet.server.trigger;

import java.io.Serializable;

public class ReferencableObj implements Referencable, Serializable {
	private static final long serialVersionUID = 853421845468698584L;
	private int count = 0;

	public final synchronized void incRef() {
		count++;
	}

	public final synchronized void decRef() {
		// This clamps underflow: a decRef at 0 gives -1, which is reset to 0.
		count--;
		count = count < 0 ? 0 : count;
	}

	public final synchronized int getReferenced() {
		return count;
	}
}
