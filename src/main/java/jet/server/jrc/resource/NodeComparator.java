/*
 * Orders Node objects by name, ignoring case, by upper-casing both names before compareTo. An
 * argument that is not a Node throws ClassCastException.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.Node;
import jet.server.intf.security.Comparator;

public class NodeComparator implements Comparator {
	public NodeComparator() {
	}

	public int compare(Object o1, Object o2) {
		Node node1 = (Node) o1;
		Node node2 = (Node) o2;
		return node1.getName().toUpperCase().compareTo(node2.getName().toUpperCase());
	}
}
