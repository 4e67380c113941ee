package jet.server.jrc.security;

import java.util.List;

import jet.server.intf.security.Comparator;

/**
 * Stable merge sort over a List or array, using the given Comparator or, when it is null, the
 * elements' Comparable order.
 */
public class Sorter {
	public Sorter() {
	}

	// Sorts the given list in place, by c or by natural order when c is null
	public static void sort(List list, Comparator c) {
		// List must allow set(i) for each index; results are written back in place.
		Object a[] = list.toArray();
		sort(a, c);
		for (int i = 0; i < a.length; i++)
			list.set(i, a[i]);

	}
	public static void sort(Object a[], Comparator c) {
		// The clone serves as the scratch buffer; src and dest swap roles at each level of
		// recursion.
		Object aux[] = a.clone();
		if (c == null)
			sortRange(aux, a, 0, a.length);
		else
			sortRange(aux, a, 0, a.length, c);
	}

	private static void sortRange(Object src[], Object dest[], int low, int high) {
		
		int length = high - low;
		// Insertion sort on smallest arrays
		if (length < 7) {
			for (int i = low; i < high; i++)
				for (int j = i; j > low
						&& ((Comparable) dest[j - 1]).compareTo((Comparable) dest[j]) > 0; j--)
					swap(dest, j, j - 1);

			return;
		}
		// Recursively sort halves of dest into src
		int mid = low + high >> 1;
		sortRange(dest, src, low, mid);
		sortRange(dest, src, mid, high);
		// If list is already sorted, just copy from src to dest.
		if (((Comparable) src[mid - 1]).compareTo(src[mid]) <= 0) {
			System.arraycopy(src, low, dest, low, length);
			return;
		}
		// Merge sorted halves (now in src) into dest
		int p = low;
		int q = mid;
		for (int i = low; i < high; i++) {
			if (q >= high || p < mid && ((Comparable) src[p]).compareTo(src[q]) <= 0)
				dest[i] = src[p++];
			else
				dest[i] = src[q++];
		}

	}
	private static void sortRange(Object src[], Object dest[], int low, int high,
			Comparator c) {
		int length = high - low;
		// Insertion sort on smallest arrays
		if (length < 7) {
			for (int i = low; i < high; i++)
				for (int j = i; j > low && c.compare(dest[j - 1], dest[j]) > 0; j--)
					swap(dest, j, j - 1);

			return;
		}
		// Recursively sort halves of dest into src
		int mid = low + high >> 1;
		sortRange(dest, src, low, mid, c);
		sortRange(dest, src, mid, high, c);
		// If list is already sorted, just copy from src to dest.
		if (c.compare(src[mid - 1], src[mid]) <= 0) {
			System.arraycopy(src, low, dest, low, length);
			return;
		}
		// Merge sorted halves (now in src) into dest
		int p = low;
		int q = mid;
		for (int i = low; i < high; i++) {
			if (q >= high || p < mid && c.compare(src[p], src[q]) <= 0)
				dest[i] = src[p++];
			else
				dest[i] = src[q++];
		}

	}
	private static void swap(Object x[], int a, int b) {
		Object t = x[a];
		x[a] = x[b];
		x[b] = t;
	}
}
