package jet.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A table keyed by int values. keys() hands back the keys as an IntVector and elements() the
 * values as a Vector.
 */
public class IntKeyHashtable {
	private final Hashtable table = new Hashtable();

	public IntKeyHashtable() {
	}

	public synchronized Object put(int key, Object value) {
		// Keys are always boxed to Integer, which the cast in keys() relies on.
		return table.put(Integer.valueOf(key), value);
	}

	public synchronized Object get(int key) {
		return table.get(Integer.valueOf(key));
	}

	public synchronized Object remove(int key) {
		return table.remove(Integer.valueOf(key));
	}

	public synchronized boolean containsKey(int key) {
		return table.containsKey(Integer.valueOf(key));
	}

	public synchronized int size() {
		return table.size();
	}

	public synchronized void clear() {
		table.clear();
	}

	public synchronized IntVector keys() {
		// The result follows the Hashtable's own iteration order, not the order the keys were put.
		IntVector keys = new IntVector(table.size());
		for (Iterator it = table.keySet().iterator(); it.hasNext();)
			keys.addElement(((Integer) it.next()).intValue());
		return keys;
	}

	public synchronized Vector elements() {
		return new Vector(table.values());
	}
}
