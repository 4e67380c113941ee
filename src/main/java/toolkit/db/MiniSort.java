package toolkit.db;

import java.util.Vector;

/**
 * A small stable sort of a Vector in place, by the order a SortCompareInterface gives.
 */
public class MiniSort {
	public static Vector sort(Vector v, SortCompareInterface cmp) {
		if (v == null || cmp == null)
			return v;
		for (int j = 1; j < v.size(); j++) {
			Object cur = v.elementAt(j);
			int i = j;
			// An element moves only while the comparer asks for it, so equal elements keep their
			// order. This is an insertion sort, quadratic in size.
			while (i > 0 && cmp.isExchangeSortOrder(cur, v.elementAt(i - 1))) {
				v.setElementAt(v.elementAt(i - 1), i);
				i--;
			}
			v.setElementAt(cur, i);
		}
		return v;
	}
}
