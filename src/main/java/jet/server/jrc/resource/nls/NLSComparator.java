/*
 * Comparison contract NLSSorter uses to order arbitrary objects.
 */
package jet.server.jrc.resource.nls;

public interface NLSComparator {
	public abstract boolean equals(Object obj);

	public abstract int compare(Object obj, Object obj1);
}
