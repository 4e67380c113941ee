package guitools.toolkit;

import java.util.Arrays;

/**
 * Sorts names in place, by default in their natural order, or ignoring case.
 */
public class StringSorter {
	public static void sortString(String[] names) {
		sortString(names, false);
	}

	public static void sortString(String[] names, boolean ignoreCase) {
		// A null comparator sorts in natural order. A null name in the array throws
		// NullPointerException.
		if (names != null)
			Arrays.sort(names, ignoreCase ? String.CASE_INSENSITIVE_ORDER : null);
	}
}
