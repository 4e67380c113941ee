package jet.webreport.util;

/**
 * An element of the Lisp structure: an atom or a list.
 */
public interface Elem {

	/**
	 * An atom carries a value; a list holds further elements (see Lisp).
	 */
	boolean atom();

	boolean nil();

	String value();
}
