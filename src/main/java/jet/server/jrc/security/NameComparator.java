/*
 * Orders two Strings alphabetically ignoring case. Non-String arguments fail the casts with
 * ClassCastException.
 */
package jet.server.jrc.security;

import jet.server.intf.security.Comparator;

public class NameComparator implements Comparator{

	public int compare(Object o1, Object o2){
		String s1 = (String)o1;
		String s2 = (String)o2;
		return s1.compareToIgnoreCase(s2);
	}
}
