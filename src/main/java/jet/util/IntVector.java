package jet.util;

/**
 * A growable array of int values, like Vector without boxing.
 */
public class IntVector {
	private int[] data;
	private int count;

	public IntVector() {
		this(10);
	}

	public IntVector(int initialCapacity) {
		// Capacity is at least 1, so doubling when full always makes room; 0 or a negative gives
		// 1.
		data = new int[Math.max(initialCapacity, 1)];
	}

	public int size() {
		return count;
	}

	public int elementAt(int index) {
		// Only the upper bound is checked here; a negative index fails in the array access itself.
		if (index >= count)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
		return data[index];
	}

	public void addElement(int value) {
		insertElementAt(value, count);
	}

	public void insertElementAt(int value, int index) {
		if (index > count)
			throw new ArrayIndexOutOfBoundsException(index + " > " + count);
		if (count == data.length) {
			int[] n = new int[data.length * 2];
			System.arraycopy(data, 0, n, 0, count);
			data = n;
		}
		// Shifts the tail one place right; for an append count - index is 0 and nothing moves.
		System.arraycopy(data, index, data, index + 1, count - index);
		data[index] = value;
		count++;
	}

	public boolean contains(int value) {
		for (int i = 0; i < count; i++)
			if (data[i] == value)
				return true;
		return false;
	}
}
