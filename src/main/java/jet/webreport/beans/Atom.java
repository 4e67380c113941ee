package jet.webreport.beans;

import java.io.Serializable;

import jet.webreport.util.Elem;

/**
 * An atom of the Lisp structure: a value with its data type. It is written quoted, with the
 * type as a T&lt;type&gt;: prefix when it is not 0, the form Expression parses.
 */
public final class Atom implements Elem, Serializable {
	private static final long serialVersionUID = 1L;

	private String value;
	/**
	 * Stays 0 until setType is called, and 0 writes no type prefix.
	 */
	private int type;

	public Atom(String value) {
		this.value = value;
	}

	public boolean atom() {
		return true;
	}

	public boolean nil() {
		return value == null;
	}

	public String value() {
		return value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String toString() {
		// Value 12 with type 4 prints as "T4:12" with the quotes, type 0 prints "12", and a null
		// value prints "null".
		return "\"" + (type != 0 ? "T" + type + ":" : "") + value + "\"";
	}
}
