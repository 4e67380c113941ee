package com.mirevo.web.util;

import java.io.Serializable;

/** An identifier, compared by its text. */
public class ID implements Serializable {
	private final String id;

	/**
	 * The text is kept as given; equal texts give equal ids and hash codes.
	 */
	public ID(String id) {
		this.id = id;
	}

	public String toString() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof ID && id.equals(((ID) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}
}
