package jet.cs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Sorts values by their keys (keys.get(i) is the key of values.get(i)). Keys are compared with the
 * given comparator, or else as strings, with or without case; the result is a new Vector.
 */
public class QuickSort {
	/**
	 * Sorts indexes, so each value stays paired with its key. Keys and values must be the same
	 * length. The inputs are not changed.
	 */
	public static Vector sort(Vector keys, Vector values, final Comparator comparator, boolean ascending, final boolean caseSensitive) {
		List idx = new ArrayList();
		for (int i = 0; i < keys.size(); i++)
			idx.add(Integer.valueOf(i));
		final Vector k = keys;
		Comparator byKey = new Comparator() {
			public int compare(Object a, Object b) {
				Object ka = k.get(((Integer) a).intValue()), kb = k.get(((Integer) b).intValue());
				if (comparator != null)
					return comparator.compare(ka, kb);
				// With no comparator, caseSensitive decides. A null key compares as "null".
				String sa = String.valueOf(ka), sb = String.valueOf(kb);
				return caseSensitive ? sa.compareTo(sb) : sa.compareToIgnoreCase(sb);
			}
		};
		// Collections.sort is stable, so equal keys keep their input order, descending too.
		Collections.sort(idx, ascending ? byKey : Collections.reverseOrder(byKey));
		Vector result = new Vector(values.size());
		for (int i = 0; i < idx.size(); i++)
			result.addElement(values.get(((Integer) idx.get(i)).intValue()));
		return result;
	}
}
