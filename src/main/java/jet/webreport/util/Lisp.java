package jet.webreport.util;

import java.util.Iterator;

/**
 * A list element of the Lisp structure, holding ordered Elem children.
 */
public interface Lisp extends Elem {

	int size();

	/**
	 * Children are indexed from 0 to size() - 1, in their order.
	 */
	Elem get(int i);

	Lisp cons(Elem elem);

	Lisp append(Elem elem);

	Iterator iterator();
}
