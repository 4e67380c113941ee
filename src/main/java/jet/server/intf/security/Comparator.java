/*
 * Ordering and equality contract over untyped Object arguments.
 */
package jet.server.intf.security;

public interface Comparator {
	public int compare(Object o1,Object o2);
	public boolean equals(Object obj);
}
