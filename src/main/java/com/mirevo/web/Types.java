package com.mirevo.web;

import java.io.Serializable;

/** Enumerated kinds, each with a number and a name. */
public class Types {

	public interface Type extends Serializable {
		int intType();

		String strType();
	}

	public static class T implements Type {
		private static final long serialVersionUID = 1L;

		private final int type;
		private final String name;

		public T(int type, String name) {
			this.type = type;
			this.name = name;
		}

		public int intType() {
			return type;
		}

		public String strType() {
			return name;
		}

		/**
		 * Equality goes by number only, against any Type, so the same number with another name is
		 * equal; hashCode is the number to match.
		 */
		public boolean equals(Object o) {
			return o instanceof Type && ((Type) o).intType() == type;
		}

		public int hashCode() {
			return type;
		}

		public String toString() {
			return name;
		}
	}
}
