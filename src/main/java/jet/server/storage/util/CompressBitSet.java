/*
 * Keeps a sparse set of bit positions as 64-bit words, storing only the words that have been
 * touched. A position maps to word number index >> 6 and bit index & 63. unitIndices and unitBits
 * are parallel arrays where slot i holds a word number and its bits, kept in the order words were
 * first added rather than sorted. Every lookup is a linear scan through indexOfUnit, and every
 * write goes through findOrAddUnit, which appends a zero word when the number is new.
 */
package jet.server.storage.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CompressBitSet {
	private static final int SHIFT = 6;

	private static final int BITS_PER_UNIT = (1 << SHIFT);

	private static final int UNIT_MASK = BITS_PER_UNIT - 1;

	private static final long ALL_BITS = 0xFFFFFFFFFFFFFFFFl;

	/**
	 * Word numbers, each present at most once because findOrAddUnit searches before appending;
	 * always the same length as unitBits.
	 */
	private int[] unitIndices;

	private long[] unitBits;

	public CompressBitSet() {
		this.clear();
	}

	public void clear() {
		this.unitIndices = new int[0];
		this.unitBits = new long[0];
	}

	/**
	 * Returns the slot holding the given word number, or -1 if that word was never added or clear
	 * has run since.
	 */
	private int indexOfUnit(int unitIndex) {
		for (int i = 0; i < this.unitIndices.length; i++) {
			if (unitIndex == this.unitIndices[i]) {
				return i;
			}
		}

		return -1;
	}

	private int findOrAddUnit(int unitIndex) {
		int index = this.indexOfUnit(unitIndex);

		if (index != -1) {
			return index;
		}

		// Appends the new word number at the end of both arrays; the matching bits slot starts at
		// 0, so a new word holds no bits until the caller writes it.
		int[] newUnitIndices = new int[this.unitIndices.length + 1];
		System.arraycopy(this.unitIndices, 0, newUnitIndices, 0,
				this.unitIndices.length);
		this.unitIndices = newUnitIndices;
		this.unitIndices[this.unitIndices.length - 1] = unitIndex;

		long[] newUnitBits = new long[this.unitBits.length + 1];
		System.arraycopy(this.unitBits, 0, newUnitBits, 0, this.unitBits.length);
		this.unitBits = newUnitBits;

		return this.unitIndices.length - 1;
	}

	public void setUnit(int unitIndex, long unit) {
		if (unitIndex < 0) {
			throw new IndexOutOfBoundsException("index < 0: " + unitIndex);
		}

		int index = findOrAddUnit(unitIndex);
		this.unitBits[index] = unit;
	}

	public long getUnit(int unitIndex) {
		if (unitIndex < 0) {
			throw new IndexOutOfBoundsException("index < 0: " + unitIndex);
		}

		int index = this.indexOfUnit(unitIndex);

		if (index == -1) {
			return 0l;
		}

		return this.unitBits[index];
	}

	/**
	 * Collects the word numbers whose bits are non-zero into a scratch array, then trims it to the
	 * count found. Words that were added but later cleared to 0 are left out.
	 */
	public int[] noneZeroUnits() {
		int[] indices = new int[this.unitIndices.length];
		int count = 0;

		for (int i = 0; i < this.unitIndices.length; i++) {
			if (this.unitBits[i] != 0) {
				indices[count] = this.unitIndices[i];
				++count;
			}
		}

		int[] _indices = new int[count];
		System.arraycopy(indices, 0, _indices, 0, count);

		return _indices;
	}

	public List noneZeroBits() {
		List bits = new ArrayList();

		for (int i = 0; i < this.unitIndices.length; i++) {
			long unit = this.unitBits[i];

			if (unit != 0) {
				// Shifting the word number left by 6 leaves its low six bits zero, so OR with the
				// bit number gives the position: word 2, bit 2 gives 128 | 2 = 130.
				int base = this.unitIndices[i] << SHIFT;

				for (int bit = 0; bit < BITS_PER_UNIT; bit++) {
					if ((unit & (1l << bit)) != 0) {
						bits.add(Integer.valueOf(base | bit));
					}
				}
			}
		}

		return bits;
	}

	/**
	 * Drops every word first, so afterwards get returns true only for this one position.
	 */
	public void retain(int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("index < 0: " + index);
		}

		this.clear();
		int unitIndex = this.findOrAddUnit(CompressBitSet.unitIndex(index));
		this.unitBits[unitIndex] = CompressBitSet.bitInUnit(index);
	}

	public boolean get(int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("index < 0: " + index);
		}

		int unitIndex = this.indexOfUnit(CompressBitSet.unitIndex(index));

		if (unitIndex == -1) {
			return false;
		}

		return (this.unitBits[unitIndex] & CompressBitSet.bitInUnit(index)) != 0;
	}

	public void set(int index, boolean value) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("index < 0: " + index);
		}

		int unitIndex = this.findOrAddUnit(CompressBitSet.unitIndex(index));
		long bitMask = CompressBitSet.bitInUnit(index);

		if (value) {
			this.unitBits[unitIndex] |= bitMask;
		} else {
			// Clearing a bit in a word not yet stored still appends a zero word, which
			// noneZeroUnits and noneZeroBits then skip.
			this.unitBits[unitIndex] &= ~bitMask;
		}
	}

	@Override
	public String toString() {
		// Prints only the stored words in slot order, without their word numbers.
		return this.getClass().getSimpleName() + Arrays.toString(this.unitBits);
	}

	/**
	 * Arithmetic shift: index 130 gives word 2.
	 */
	public static int unitIndex(int index) {
		return index >> SHIFT;
	}

	/**
	 * Example: index 130 gives 130 & 63 = 2, so the mask is 1 << 2 = 4.
	 */
	public static long bitInUnit(int index) {
		return 1l << (index & UNIT_MASK);
	}
}
