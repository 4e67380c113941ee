package jet.server.api.admin;

/**
 * What a node of the resource tree is (catalog, folder, file, report, hidden), its names and path,
 * and whether it and its sub nodes can be reached.
 */
public interface ResourceNodeInfo {

	/**
	 * The reachability of a node itself is given as an int by reachable(), while
	 * isReachableOfSubNodes covers its sub nodes.
	 */
	public boolean isResourceNode();

	public boolean isCatalog();

	public boolean isDir();

	public boolean isFile();

	public boolean isReport();

	public boolean isHidden();

	public String getRealPath();

	public boolean isReachableOfSubNodes();

	public int reachable();

	public String getFmtName();

	public String getName();

	public String getFullFmtName();

	public String getFullName();

	public String getDescription();

	public boolean isMapSharedDisk();
}
