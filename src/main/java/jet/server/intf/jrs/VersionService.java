package jet.server.intf.jrs;

import java.util.Properties;
import java.util.Vector;

import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.jrc.version.SimpleVersionInfo;
import jet.server.jrc.version.VersionFolderManager;
import jet.util.IntKeyHashtable;

/**
 * Versions are keyed by the int resource id hid; prop and columnsize select which stored fields
 * are used.
 */
public interface VersionService {
	
	// add resource version
	int addVersion(ResourceInfo info, Resource res, String userID);

	// update resourece version
	void updateVersion(ResourceInfo info, int hid, int version, String srcVer);

	// get all versions of one resource
	IntKeyHashtable getVersions(int hid, int prop);

	// get one version information of one resource including resource name and file path
	ResourceInfo getVersion(int hid, int version, int prop);

	// get versionInfo by versionid
	ResourceInfo getVersionByID(int hid, int versionid);

	// delete versionInfo by versionid
	boolean removeVersionByID(int hid, int versionid);

	// get the latest version of one resource
	ResourceInfo getLatestVersion(int hid, int columnsize);

	// delete one version of one resource
	boolean removeVersion(int hid, int number, int prop);

	// delete all versions of one resource
	boolean removeVersions(int hid, int columnsize);

	// update the version of the resource in the rpt_namearg table.
	// when the result in a report is deleted update the version
	// in the namearg table
	void adjustVersion(int hid, int version, int prop);

	// get histdir from the config
	String getArchivePath(String resPath);

	// change the size of VerFldNum
	void chgVerFldNum(int verFldNum);

	/**
	 * Exposes the folder manager and takes the scheduling and tree services by setter.
	 */
	VersionFolderManager getVersionFolderManager();

	/**
	 * Dependency set after construction; methods that need it depend on this being called first.
	 */
	void setSchedulingService(SchedulingService schedulingService);

	Properties publishResultToVersion(String origFileName, String targetResPath, String newFileName, String arcDir, String resVerPath,
			Properties props, String srcResPath);

	/**
	 * Results are found or removed by catalog or report id.
	 */
	void removeResultsByCatalog(int catalogID);

	Vector getResultByReport(int reportID);

	Vector getResultByCatalog(int catalogID);

	// delete expired dynamic results
	void expireDynamicResultDelete();

	/**
	 * versionID is a String here, while other methods use an int.
	 */
	void updateViewedFormats(int nodeID, String versionID, int selected, String formats, long fileLength);

	// when the version endswith .vlt get the result version on server
	// if the file is html, pdf..... get the corresponding result version
	SimpleVersionInfo getResourceVersionByDiskPath(String path);
	
	public void setResourceTreeManager(ResourceTreeManager resourceTreeManager);
}
