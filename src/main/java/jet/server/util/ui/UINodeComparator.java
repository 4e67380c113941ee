/*
 * Sorts UINodes by node name in upper case, so letter case does not affect the order.
 */
package jet.server.util.ui;

import jet.server.intf.security.Comparator;

public class UINodeComparator implements Comparator{
	public int compare(Object o1,Object o2)
  	{
		UINode node1 = (UINode)o1;
		UINode node2 = (UINode)o2;		
		
		return node1.getNodeName().toUpperCase().compareTo(node2.getNodeName().toUpperCase());
	}
}
