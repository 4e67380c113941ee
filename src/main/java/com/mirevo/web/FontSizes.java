package com.mirevo.web;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The font sizes (points) offered for choice in the web report's property lists. */
public final class FontSizes {
	/**
	 * One unmodifiable list, shared by all callers: 16 sizes in rising order, from 8 to 72 points.
	 */
	private static final List SIZES = Collections.unmodifiableList(Arrays.asList(new Integer[] {
			Integer.valueOf(8), Integer.valueOf(9), Integer.valueOf(10), Integer.valueOf(11), Integer.valueOf(12),
			Integer.valueOf(14), Integer.valueOf(16), Integer.valueOf(18), Integer.valueOf(20), Integer.valueOf(22),
			Integer.valueOf(24), Integer.valueOf(26), Integer.valueOf(28), Integer.valueOf(36), Integer.valueOf(48),
			Integer.valueOf(72) }));

	public static List getSignificativeFontSizes() {
		return SIZES;
	}
}
