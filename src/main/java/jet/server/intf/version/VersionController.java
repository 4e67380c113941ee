package jet.server.intf.version;

import java.util.Vector;

import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.version.VersionFolderManager;
import jet.util.IntKeyHashtable;

/**
 * Stores and looks up versions of resources, with each call selected by a resource type.
 */
public interface VersionController {
	/**
	 * store the resource's information to database
	 * @param resourceInfo
	 * @param res
	 * @param av 
	 * @return version
	 */
	public int addVersion(ResourceInfo resourceInfo, Resource res, String av);
	
	/**
	 * @param resourceInfo
	 * @param resourceID
	 * @param version
	 * @param ppid
	 */
	public void updateVersion(ResourceInfo resourceInfo, int resourceID , int version, String ppid);

    /**
	 * @param resourceID
	 * @param version
	 * @param resourceType
	 * @return the record that want to get. if not, return null
	 */
	public ResourceInfo getVersion(int resourceID, int version, int resourceType);
    /**
     * Looks up by record id, as opposed to the resource id and version pair.
     */
    public ResourceInfo getVersionByID(int recordID, int resourceType);
    
    public boolean removeVersionByID(int recordID , int resourceType);
	/**
	 * @param resourceID
	 * @param resourceType
	 * @return the latest record. if not, return null
	 */
	public ResourceInfo getLatestVersion(int resourceID, int resourceType);

	/**
	 * @param resourceID
	 * @param resourceType
	 * @return the all records
	 */
	public IntKeyHashtable getVersions(int resourceID, int resourceType);

	/**
	 * @param resourceID
	 * @param version
	 * @param resourceType
	 * @return true/false
	 */
	public boolean removeVersion(int resourceID, int version, int resourceType);
 
	/**
	 * @param resourceID
	 * @param resourceType
	 * @return true/false
	 */
	public boolean removeVersions(int resourceID, int resourceType);

	
	/**
	 * remove exceeded versions
	 *	 
	 * @param resourceID
	 * @param resourceType
	 * @param versionAmount
	 */
	public boolean adjustVersions(int resourceID, int resourceType, int versionAmount);
	
    /**
     * Takes a name; the matching manager is returned by getVersionFolderManager.
     */
    public void setVersionFolderManager(String name);

	public VersionFolderManager getVersionFolderManager();

    public void chgVerFldNum(int i);
    
	public String getArchivePath(String string);

    public void setSchedulingService(SchedulingService sch);

	public boolean hasResultWithTaskID(String taskID);
	
	public void removeResultsByCatalog(int catalogID);
	
	public Vector getResultByReport(int reportId);
    public Vector getResultByCatalog(int catalogId);
	
	/**
	 * Deletes dynamic results whose expiry time has passed.
	 */
	public void expireDynamicResultDelete();

    public void updateViewedFormats(int resourceId, String userName, int formatType, String taskId, long viewedTime);
}
