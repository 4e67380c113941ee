/*
 * Stable merge sort for lists, vectors and arrays that uses an NLSComparator, or natural
 * Comparable order when the comparator is null. The list and vector overloads sort a copied array
 * and write each element back in place, so the list must support set.
 */
package jet.server.jrc.resource.nls;

import java.util.List;
import java.util.Vector;

public class NLSSorter
{
	public static void sort(List list1, NLSComparator comparator)
	{
		Object objs[] = list1.toArray();
		sort(objs, comparator);
		for (int i = 0; i < objs.length; i++)
			list1.set(i, objs[i]);

	}

	public static void sort(Vector vector, NLSComparator comparator)
	{
		Object objs[] = vector.toArray();
		sort(objs, comparator);
		for (int i = 0; i < objs.length; i++)
			vector.setElementAt(objs[i], i);

	}

	public static void sort(Object obj[], NLSComparator comparator)
	{
		// The clone serves as the auxiliary buffer: the recursive calls alternate which array is
		// source and which is destination, and the final merge lands in obj itself.
		Object aobj[] = obj.clone();
		if (comparator == null)
			naturalMergeSort(aobj, obj, 0, obj.length);
		else
			mergeSort(aobj, obj, 0, obj.length, comparator);
	}

	// merge sort from src into dest; the two arrays swap roles on each recursion level
	private static void naturalMergeSort(Object src[], Object dest[],
			int fromIndex, int toIndex)
	{
		// Runs under 7 elements are insertion-sorted directly in dest; elements must be
		// Comparable, or the cast throws ClassCastException.
		int i = toIndex - fromIndex;
		if (i < 7)
		{
			for (int j = fromIndex; j < toIndex; j++)
			{
				for (int k2 = j; k2 > fromIndex
						&& ((Comparable) dest[k2 - 1]).compareTo(dest[k2]) > 0; k2--)
					swap(dest, k2, k2 - 1);
			}

			return;
		}
		// The shift binds after the addition, so this is the midpoint: bounds 0 and 10 give 5.
		int k = fromIndex + toIndex >> 1;
		naturalMergeSort(dest, src, fromIndex, k);
		naturalMergeSort(dest, src, k, toIndex);
		// If the last element of the left half is not above the first of the right half, the
		// halves are already in order and are copied as one block instead of merged.
		if (((Comparable) src[k - 1]).compareTo(src[k]) <= 0)
		{
			System.arraycopy(src, fromIndex, dest, fromIndex, i);
			return;
		}
		int l = fromIndex;
		int i1 = k;
		// Ties take the left element (<= 0), which keeps equal elements in their original order.
		for (int j1 = fromIndex; j1 < toIndex; j1++)
			if (i1 >= toIndex
					|| l < k
					&& ((Comparable) src[l]).compareTo(src[i1]) <= 0)
				dest[j1] = src[l++];
			else
				dest[j1] = src[i1++];

	}

	/**
	 * Uses the same algorithm as naturalMergeSort, with the comparator deciding the order instead
	 * of Comparable.
	 */
	private static void mergeSort(Object src[], Object dest[], int fromIndex,
			int toIndex, NLSComparator c)
	{
		int i = toIndex - fromIndex;
		if (i < 7)
		{
			for (int j = fromIndex; j < toIndex; j++)
			{
				for (int k2 = j; k2 > fromIndex
						&& c.compare(dest[k2 - 1], dest[k2]) > 0; k2--)
					swap(dest, k2, k2 - 1);
			}

			return;
		}
		int k = fromIndex + toIndex >> 1;
		mergeSort(dest, src, fromIndex, k, c);
		mergeSort(dest, src, k, toIndex, c);
		if (c.compare(src[k - 1], src[k]) <= 0)
		{
			System.arraycopy(src, fromIndex, dest, fromIndex, i);
			return;
		}
		int l = fromIndex;
		int i1 = k;
		for (int j1 = fromIndex; j1 < toIndex; j1++)
			if (i1 >= toIndex || l < k
					&& c.compare(src[l], src[i1]) <= 0)
				dest[j1] = src[l++];
			else
				dest[j1] = src[i1++];

	}

	private static void swap(Object x[], int a, int b)
	{
		Object t = x[a];
		x[a] = x[b];
		x[b] = t;
	}
}
