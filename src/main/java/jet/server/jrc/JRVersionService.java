/*
 * Provides version and archived-result operations by passing almost every call to a
 * VersionControllerImpl built from the data service and server name. Its own logic is
 * publishResultToVersion, which copies a temporary result's files into the user's archive folder,
 * writes the run parameters to a .param file, and returns the jrs.* properties that describe the
 * new result node. clearMem drops the controller, so it has to be the last call on an instance.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.jrc.version.SimpleVersionInfo;
import jet.server.jrc.version.VersionControllerImpl;
import jet.server.jrc.version.VersionFolderManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.ParamUtil;
import jet.util.IntKeyHashtable;

public class JRVersionService implements VersionService {

	private VersionControllerImpl versionController = null;

	private JRDataService dataService = null;

	private String versionNote = null;

	private String versionSuffix = "";

	public JRVersionService(JRDataService dataServ, String svrName) {
		dataService = dataServ;
		versionController = new VersionControllerImpl(dataService);
		versionController.setVersionFolderManager(svrName);
	}

	@Override
	public void setResourceTreeManager(ResourceTreeManager rtm) {
		versionController.setResourceTreeManager(rtm);
	}

	@Override
	public int addVersion(ResourceInfo rsinfo, Resource res, String drName) {
		return versionController.addVersion(rsinfo, res, drName);
	}

	@Override
	public void updateVersion(ResourceInfo rsinfo, int versionID,
			int resourceID, String type) {
		versionController.updateVersion(rsinfo, versionID, resourceID, type);
	}

	@Override
	public IntKeyHashtable getVersions(int objectID, int resourceID) {
		return versionController.getVersions(objectID, resourceID);
	}

	@Override
	public ResourceInfo getVersion(int objectID, int resourceID, int versionID) {
		return versionController.getVersion(objectID, resourceID, versionID);
	}

	@Override
	public ResourceInfo getLatestVersion(int objectID, int resourceID) {
		return versionController.getLatestVersion(objectID, resourceID);
	}

	@Override
	public boolean removeVersion(int objectID, int resourceID, int versionID) {
		return versionController.removeVersion(objectID, resourceID, versionID);
	}

	@Override
	public boolean removeVersions(int objectID, int resourceID) {
		return versionController.removeVersions(objectID, resourceID);
	}

	@Override
	public void adjustVersion(int objectID, int resourceID, int maxNum) {
		versionController.adjustVersions(objectID, resourceID, maxNum);
	}

	@Override
	public void chgVerFldNum(int newVerFldNum) {
		versionController.chgVerFldNum(newVerFldNum);
	}

	@Override
	public String getArchivePath(String user) {
		return versionController.getArchivePath(user);
	}

	@Override
	public VersionFolderManager getVersionFolderManager() {
		return versionController.getVersionFolderManager();
	}

	@Override
	public Properties publishResultToVersion(String catalog, String reportName,
			String tempResultName, String tempResultPath, String tempParamPath,
			Properties paramProp, String user) {
		// A relative report name is resolved against the catalog's folder. For example, catalog
		// "/a/b/c.cat" with report "r.cls" gives "/a/b/r.cls". A catalog with no "/" gives an
		// empty prefix.
		if (reportName != null && !reportName.startsWith("/")
				&& catalog != null) {
			String parentPath = catalog.substring(0,
					catalog.lastIndexOf("/") + 1);
			reportName = parentPath + reportName;
		}

		Properties prop = new Properties();
		String archivePath = getArchivePath(user);
		// The node name is the temp file name with its directory, its last extension and
		// everything from its last underscore removed. For example, "abc_12.pdf" gives "abc".
		String tmpNodeName = "";
		if (tempResultName.indexOf(File.separator) >= 0) {
			tmpNodeName = tempResultName.substring(tempResultName
					.lastIndexOf(File.separator) + 1);
		} else {
			tmpNodeName = tempResultName;
		}
		if (tmpNodeName.indexOf(".") >= 0) {
			tmpNodeName = tmpNodeName.substring(0, tmpNodeName.lastIndexOf("."));
		}
		if (tmpNodeName.indexOf("_") >= 0) {
			tmpNodeName = tmpNodeName.substring(0,
					tmpNodeName.lastIndexOf("_"));
		}
		try {
			String filter = tmpNodeName;
			// Copies the files that VersionFolderManager.copyAllFilesWithFilter matches against
			// the node name from the temp folder into the archive. A copy failure is only logged,
			// and publishing goes on.
			VersionFolderManager.copyAllFilesWithFilter(tempResultPath,
					archivePath, filter);

		} catch (IOException ex3) {
			ServiceLogger.logError(ex3);
		}
		String nodeName = tmpNodeName;
		String nodeDesc = "result from temp result";
		String realPath = archivePath + File.separator + nodeName;
		String realParamPath = null;

		FileOutputStream out = null;
		try {
			// Writes each parameter as a key=value line, in the platform default encoding, to
			// "<node>.param" in tempParamPath. This happens after ParamUtil.evalExpressionValues
			// has been applied to the properties.
			if (paramProp != null) {
				realParamPath = tmpNodeName + ".param";
				File oldParamFile = new File(tempParamPath, realParamPath);
				out = new FileOutputStream(oldParamFile);
				String key = null;
				Object value = null;
				ParamUtil.evalExpressionValues(paramProp);
				Enumeration keys = paramProp.keys();
				while (keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					value = paramProp.get(key);
					out.write((key + "=" + value + "\n").getBytes());
				}
				out.close();
				prop.put("jrs.param_file", realParamPath);
				try {
					// A failure to update the history file is logged at level 3 and does not stop
					// the publish.
					JRTUtil.updateHistFile(oldParamFile.getCanonicalPath());
				} catch (Throwable ex) {
					ServiceLogger.logError(ex, 3);
				}
			}
		} catch (IOException ex) {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex2) {
					ServiceLogger.logError(ex2, 6);
				}
			}
			ServiceLogger.logError(ex, 6);
		}
		// The temp file's extension and the archive path decide which result formats JRResultFiles
		// reports.
		String extName = CSUtil.getExtName(tempResultName);
		JRResultFiles rFiles = new JRResultFiles(realPath, extName);
		String resultformat = String.valueOf(rFiles.getResultFormats());
		prop.put("jrs.node_type", String.valueOf(1));
		prop.put("jrs.node_name", nodeName);
		prop.put("jrs.node_desc", nodeDesc);
		if (catalog != null) {
			prop.put("jrs.catalog", catalog);
		}
		prop.put("jrs.report", reportName);
		prop.put("jrs.result_type", resultformat);
		// The parameter file name is passed through getFileWithoutHistDir, and the result replaces
		// the value stored earlier.
		if (realParamPath != null && realParamPath.length() != 0) {
			realParamPath = getVersionFolderManager().getFileWithoutHistDir(
					realParamPath);
			prop.put("jrs.param_file", realParamPath);
		}
		prop.put("jrs.result",
				getVersionFolderManager().getArchiveRstByRealPath(realPath,
						user));
		return prop;
	}

	@Override
	public void setSchedulingService(SchedulingService service) {
		this.versionController.setSchedulingService(service);
	}

	/**
	 * Releases the controller's memory and drops both references, so later delegating calls would
	 * find no controller.
	 */
	public void clearMem() {
		if (this.versionController != null) {
			this.versionController.clearMem();
			this.versionController = null;
		}
		this.dataService = null;
	}

	@Override
	public void removeResultsByCatalog(int catalogID) {
		this.versionController.removeResultsByCatalog(catalogID);
	}

	@Override
	public ResourceInfo getVersionByID(int did, int vid) {
		return this.versionController.getVersionByID(did, vid);
	}

	public int getDynamicResultVersionId(String rtyName, int nodeId) {
		return this.versionController.getDynamicResultVersionId(rtyName, nodeId);
	}

	@Override
	public boolean removeVersionByID(int did, int vid) {
		return this.versionController.removeVersionByID(did, vid);
	}

	@Override
	public Vector getResultByReport(int reportID) {
		return this.versionController.getResultByReport(reportID);
	}

	@Override
	public Vector getResultByCatalog(int catalogID) {
		return this.versionController.getResultByCatalog(catalogID);
	}

	@Override
	public void expireDynamicResultDelete() {
		this.versionController.expireDynamicResultDelete();
	}

	@Override
	public void updateViewedFormats(int versionID, String formatName,
			int inputType, String formatPath, long lastViewedTime) {
		versionController.updateViewedFormats(versionID, formatName, inputType,
				formatPath, lastViewedTime);
	}

	@Override
	public SimpleVersionInfo getResourceVersionByDiskPath(String path) {
		return this.versionController.getResourceVersionByDiskPath(path);
	}

	/**
	 * Sets up the controller's disk usage map.
	 */
	public void allocateDisk() {
		this.versionController.initDiskUsageMap();
	}

}
