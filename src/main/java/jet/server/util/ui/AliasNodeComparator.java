/*
 * Sorts AliasNodes by display name without regard to case; AliasTreeXMLWriter uses it to order
 * children.
 */
package jet.server.util.ui;

import jet.server.intf.security.Comparator;

public class AliasNodeComparator implements Comparator{
	public int compare(Object o1,Object o2)
  	{
		AliasNode node1 = (AliasNode)o1;
		AliasNode node2 = (AliasNode)o2;		
		
		return node1.getAliasName().compareToIgnoreCase(node2.getAliasName());
	}
}
