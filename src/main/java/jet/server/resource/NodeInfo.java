package jet.server.resource;

public class NodeInfo {
	public String nodetype;
	public String name;
	public String fullFmtdName;
	public RptResourceNode rscNode;
	/**
	 * Int codes rather than a boolean, so a third state can mark reachability as not yet known.
	 */
	public static final int UNKNOWN = -1;
	public static final int TRUE = 1;
	public static final int FALSE = 0;
	// this nodeinfo can reachable? 0-false, 1-true, -1-unknown
	public int reachable = UNKNOWN;
	// this is a node link, store its relative path info.
	public String relativePath = null;

	public String toString() {
		return "nodetype=" + nodetype + ", name=" + name + ",fullFmtdName=" + fullFmtdName + ",rscNode=" + rscNode + ",reachable=" + reachable;
	}

}
