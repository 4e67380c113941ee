/*
 * Extends ResourceManager with per-user path lookups, control over which result versions are
 * viewed, and keyword search over nodes.
 */
package jet.server.intf.jrs;

import java.util.List;

import jet.server.api.ResourceManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

public interface ExResourceManager extends ResourceManager {

	/**
	 * Search flags are distinct bits, so callers OR them together. For example,
	 * SEARCH_INCLUDE_FOLDER | SEARCH_CASE_SENSITIVE is 2 | 4 = 6.
	 */
	public final static int SEARCH_INCLUDE_DYNAMIC_RESOURCE = 1;
	
	public final static int SEARCH_INCLUDE_FOLDER = 1 << 1;
	
	public final static int SEARCH_CASE_SENSITIVE = 1 << 2;
	
	public final static int SEARCH_MATCH_WHOLE_WORD = 1 << 3;
	
	/**
	 * This is the highest flag: bit 4, value 16. A new flag needs 1 << 5 to stay distinct.
	 */
	public final static int SEARCH_MATCH_FROM_START = 1 << 4;
	
    public String getURLForCatalogReferedFile(String userName, String fileName, String extName, int flag );

	public String getRemoteHistFile(String userName);

	public String getArchivePath(String userName);

	public String getLocalPath(String userName);

	public void setResultVersionViewed(String resultName, String comment,
			int flag, String version, int viewPermitted)
			throws NoPrivilegeException, UnknownResource;

	public String getRemoteHistDir();

	public String getRealPath(String resultName, String version)
			throws Exception;
	
    /**
     * The flag argument takes the SEARCH_* bit values above. The returned List is untyped.
     */
    public List searchNodes(String userName, String keyword, int flag);
	
}
