package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable that keeps its keys in the order they were put: elementAt(i) is the i-th key, and
 * keys() enumerates them in that order.
 */
public class HashVector extends Hashtable {
	private final Vector order = new Vector();

	public HashVector() {
	}

	public synchronized Object put(Object key, Object value) {
		Object old = super.put(key, value);
		// Hashtable takes no null value, so a null old value means the key is new; a replaced key
		// keeps its first place in the order.
		if (old == null)
			order.addElement(key);
		return old;
	}

	public synchronized Object remove(Object key) {
		Object old = super.remove(key);
		if (old != null)
			order.removeElement(key);
		return old;
	}

	public synchronized void clear() {
		super.clear();
		order.removeAllElements();
	}

	public synchronized Object elementAt(int index) {
		return order.elementAt(index);
	}

	public synchronized Enumeration keys() {
		// Enumerates a copy, so a put or remove during the walk leaves it undisturbed.
		return ((Vector) order.clone()).elements();
	}
}
