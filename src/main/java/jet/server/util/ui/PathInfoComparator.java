/*
 * Sorts PathInfo entries by name in upper case, so differences in letter case do not affect the
 * order.
 */
package jet.server.util.ui;

import jet.server.api.PathInfo;
import jet.server.intf.security.Comparator;

public class PathInfoComparator implements Comparator{
	public int compare(Object o1,Object o2)
  	{
		PathInfo node1 = (PathInfo)o1;
		PathInfo node2 = (PathInfo)o2;		
		
		return node1.getName().toUpperCase().compareTo(node2.getName().toUpperCase());
	}
}
