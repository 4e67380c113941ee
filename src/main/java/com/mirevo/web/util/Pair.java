package com.mirevo.web.util;

import java.io.Serializable;

/** Two names that go together (L and R), with a third attached (A). */
public class Pair implements Serializable {
	public String L;
	public String R;
	public String A;

	public Pair() {
	}

	public Pair(String l, String r) {
		L = l;
		R = r;
	}

	public boolean equals(Object o) {
		// A is left out of equality and hash, so pairs that differ only in A are equal.
		return o instanceof Pair && eq(L, ((Pair) o).L) && eq(R, ((Pair) o).R);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		return (L == null ? 0 : L.hashCode()) * 31 + (R == null ? 0 : R.hashCode());
	}
}
