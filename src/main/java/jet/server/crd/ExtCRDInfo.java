/*
 * Extends the cube info record with runtime state: a NOT_READY/RUNNING/READY flag kept in step
 * with the inherited numeric status, result and catalog versions, config and result file names,
 * runtime connection maps and a start time. The lifecycle methods running, notReady and ready each
 * set the runtime flag and the inherited status together. backupInfo snapshots every extra field
 * plus the inherited state, and restoreInfo puts them back and discards the snapshot. Report
 * usages are stored in the inherited usingReports map under keys generated from a per-instance
 * sequence that is guarded by a private lock.
 */
package jet.server.crd;

import com.mirevo.api.crd.QueryInformation;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDRunDetail;
import jet.server.api.crd.CubeInfo;
import jet.server.api.crd.CubeInfoKey;
import jet.server.api.crd.CubeUsage;
import jet.server.cluster.ClusterEnv;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;

public class ExtCRDInfo extends CubeInfo {
	public static final int STATUS_TYPE_NOT_READY = 0;
	public static final int STATUS_TYPE_RUNNING = 1;
	public static final int STATUS_TYPE_READY = 2;

	private static final long serialVersionUID = -5170118050265961043L;
	/**
	 * Incremented by nextResultVersion and embedded in getResultFile, so each increment yields a
	 * new result file name.
	 */
	private int resultVersion;
	/**
	 * Holds one of the STATUS_TYPE_* constants; it is changed by running, notReady, ready and
	 * restoreInfo.
	 */
	private int runtimeStatus;
	private int catalogVersion;
	private Date catalogLastModified;
	private String configFile;
	/**
	 * Numeric id used in file names; it is separate from the string id passed to the superclass
	 * constructor and is set only through setId or restoreInfo.
	 */
	private int id;
	private Date startTime;
	private Map connInfoMap;

	// Runtime connection information
	private Map runtimeJndiNames;
	private Map runtimeJdbcUrls;
	private Map runtimeUserNames;
	private Map runtimePasswords;

	public String toString() {
		return new StringBuffer("{").append(toStr()).append("}").toString();
	}

	/**
	 * Builds the body that toString wraps in braces: id, the inherited fields, the status name,
	 * then the optional fields only when they are non-null or non-empty. Any runtimeStatus other
	 * than 0 or 1 prints as READY, and password maps appear only as ***.
	 */
	public String toStr() {
		StringBuffer str = new StringBuffer();
		str.append("id:").append(this.id);
		str.append(", ").append(super.toStr());
		str.append(", runtimeStatus:").append(
				(this.runtimeStatus == STATUS_TYPE_NOT_READY) ? "NOT_READY"
						: (this.runtimeStatus == STATUS_TYPE_RUNNING) ? "RUNNING"
								: "READY");
		str.append(", resultVersion:").append(this.resultVersion);
		if (this.catalogLastModified != null) {
			str.append(", catalogLastModified:").append(
					this.catalogLastModified);
		}
		str.append(", catalogVersion:").append(this.catalogVersion);
		if (!ServerUtil.isEmpty(this.configFile)) {
			str.append(", configFile:").append(this.configFile);
		}
		if (this.runtimeJdbcUrls != null && !this.runtimeJdbcUrls.isEmpty()) {
			str.append(", runtimeJdbcUrls:").append(this.runtimeJdbcUrls);
		}
		if (this.runtimeJndiNames != null && !this.runtimeJndiNames.isEmpty()) {
			str.append(", runtimeJndiNames:").append(this.runtimeJndiNames);
		}
		if (this.runtimePasswords != null && !this.runtimePasswords.isEmpty()) {
			str.append(", runtimePasswords: ***");
		}
		if (this.runtimeUserNames != null && !this.runtimeUserNames.isEmpty()) {
			str.append(", runtimeUserNames:").append(this.runtimeUserNames);
		}
		if (this.startTime != null) {
			str.append(", startTime:").append(this.startTime);
		}
		if (this.connInfoMap != null && this.connInfoMap.size() > 0) {
			str.append(", connInfoMap:").append(
					StringUtil.toString(this.connInfoMap));
		}
		return str.toString();
	}

	public ExtCRDInfo(String id, String catalogFile, int catalogType,
			String domain, String userName) {
		super(id, catalogFile, catalogType, domain, userName);
	}

	/**
	 * Snapshot taken by backupInfo and consumed by restoreInfo; it is null when no backup is
	 * pending.
	 */
	private ExtCRDInfo bakInfo = null; // bakup instance

	/**
	 * Copies by plain assignment, so the Date and Map objects are shared with the source, not
	 * duplicated; a later put into one of those maps shows through both objects.
	 */
	private ExtCRDInfo(ExtCRDInfo info) {
		super(info);
		this.resultVersion = info.resultVersion;
		this.runtimeStatus = info.runtimeStatus;
		this.catalogVersion = info.catalogVersion;
		this.catalogLastModified = info.catalogLastModified;
		this.configFile = info.configFile;
		this.id = info.id;
		this.startTime = info.startTime;
		this.connInfoMap = info.connInfoMap;
		this.runtimeJndiNames = info.runtimeJndiNames;
		this.runtimeJdbcUrls = info.runtimeJdbcUrls;
		this.runtimeUserNames = info.runtimeUserNames;
		this.runtimePasswords = info.runtimePasswords;
	}

	public CRDInfoKey getCRDKey() {
		return crdKey;
	}

	public void setCRDKey(CRDInfoKey crdKey) {
		this.crdKey = crdKey;
	}

	/**
	 * @return the resultVersion
	 */
	public int getResultVersion() {
		return resultVersion;
	}

	/**
	 * @param resultVersion
	 *            the resultVersion to set
	 */
	public void setResultVersion(int resultVersion) {
		this.resultVersion = resultVersion;
	}

	/**
	 * @return the catalogVersion
	 */
	public int getCatalogVersion() {
		return catalogVersion;
	}

	/**
	 * @param catalogVersion
	 *            the catalogVersion to set
	 */
	public void setCatalogVersion(int catalogVersion) {
		this.catalogVersion = catalogVersion;
	}

	/**
	 * @return the catalogLastModified
	 */
	public Date getCatalogLastModified() {
		return catalogLastModified;
	}

	/**
	 * @param catalogLastModified
	 *            the catalogLastModified to set
	 */
	public void setCatalogLastModified(Date catalogLastModified) {
		this.catalogLastModified = catalogLastModified;
	}

	/**
	 * Don't call this method unless you are deeply aware of what you are doing
	 * @param catalogName
	 */
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	/**
	 * Stamps the start time and marks the runtime flag as RUNNING. The inherited status becomes 3
	 * if getRunTimes() is above zero, otherwise 2, so a first run and a later run get different
	 * values.
	 */
	public void running() {
		this.startTime = new Date();
		this.runtimeStatus = STATUS_TYPE_RUNNING;
		if (super.getRunTimes() > 0) {
			setStatus((short) 3);
		} else {
			setStatus((short) 2);
		}
	}

	public boolean isRunning() {
		return (this.runtimeStatus == STATUS_TYPE_RUNNING);
	}

	/**
	 * An inherited status of 5 is left untouched; any other value becomes 1.
	 */
	public void notReady() {
		this.runtimeStatus = STATUS_TYPE_NOT_READY;
		if (super.getStatus() != 5) {
			setStatus((short) 1);
		}
	}

	public boolean isNotReady() {
		return (this.runtimeStatus == STATUS_TYPE_NOT_READY);
	}

	/**
	 * Writes 4 straight into the inherited status field rather than going through setStatus.
	 */
	public void ready() {
		this.runtimeStatus = STATUS_TYPE_READY;
		super.status = 4;
	}

	public boolean isReady() {
		return (this.runtimeStatus == STATUS_TYPE_READY);
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public void setLocation(short location) {
		this.location = location;
	}

	public void setActualUsedMemory(long memory) {
		this.actualUsedMemory = memory;
	}

	public String getConfigFile() {
		return configFile;
	}

	/**
	 * Falls back to a name built from the numeric id when configFile is null or blank; for
	 * example, id 12 gives 12.cfg.
	 */
	public String getAutoConfigFile() {
		if (configFile == null || configFile.trim().length() == 0) {
			return getId() + ".cfg";
		}
		return configFile;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public void setParamValues(Map paramValues) {
		this.paramValues = paramValues;
	}

	public void setRuntimeParamValues(Map runtimeParamValues) {
		this.runtimeParamValues = runtimeParamValues;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Map getRuntimeJndiNames() {
		return runtimeJndiNames;
	}

	public void setRuntimeJndiNames(Map runtimeJndiNames) {
		this.runtimeJndiNames = runtimeJndiNames;
	}

	public Map getRuntimeJdbcUrls() {
		return runtimeJdbcUrls;
	}

	public void setRuntimeJdbcUrls(Map runtimeJdbcUrl) {
		this.runtimeJdbcUrls = runtimeJdbcUrl;
	}

	public Map getRuntimeUserNames() {
		return runtimeUserNames;
	}

	public void setRuntimeUserNames(Map runtimeUserName) {
		this.runtimeUserNames = runtimeUserName;
	}

	public Map getRuntimePasswords() {
		return runtimePasswords;
	}

	public void setRuntimePasswords(Map runtimePassword) {
		this.runtimePasswords = runtimePassword;
	}

	/**
	 * Returns true only if all four runtime maps match the query's (passwords, users, JDBC URLs,
	 * then JNDI names), stopping at the first mismatch. Each comparison is delegated to
	 * ServerUtil.mapEquals.
	 */
	public boolean runtimeConnInfoEquals(QueryInformation queryInfo) {
		return ServerUtil.mapEquals(this.getRuntimePasswords(),
				queryInfo.getRuntimePwds())
				&& ServerUtil.mapEquals(this.getRuntimeUserNames(),
						queryInfo.getRuntimeUsers())
				&& ServerUtil.mapEquals(this.getRuntimeJdbcUrls(),
						queryInfo.getRuntimeJdbcUrls())
				&& ServerUtil.mapEquals(this.getRuntimeJndiNames(),
						queryInfo.getRuntimeJndiNames());
	}

	public Map getConnInfoMap() {
		return this.connInfoMap;
	}

	public void setConnInfoMap(Map connInfoMap) {
		this.connInfoMap = connInfoMap;
	}

	public Date getStartTime() {
		return this.startTime;
	}

	public void nextResultVersion() {
		this.resultVersion++;
	}

	/**
	 * For example, id 12 with resultVersion 3 gives 12_3.rst; with a non-blank server ID S1 the
	 * name becomes S1_12_3.rst.
	 */
	public String getResultFile() {
		String fileName = getId() + "_" + resultVersion + ".rst";
		String serverID = ServerEnv.getServerID();
		if (serverID != null && serverID.trim().length() > 0) {
			fileName = serverID + '_' + fileName;
		}
		return fileName;
	}

	/**
	 * Must be called before restoreInfo; calling it again replaces the earlier snapshot.
	 */
	public void backupInfo() {
		this.bakInfo = new ExtCRDInfo(this);
	}

	/**
	 * Needs a snapshot from backupInfo. Because bakInfo is cleared at the end, a second restore
	 * without a fresh backup has no snapshot to read.
	 */
	public void restoreInfo() {
		super.restoreInfo(this.bakInfo);
		this.resultVersion = this.bakInfo.resultVersion;
		this.runtimeStatus = this.bakInfo.runtimeStatus;
		this.catalogVersion = this.bakInfo.catalogVersion;
		this.catalogLastModified = this.bakInfo.catalogLastModified;
		this.configFile = this.bakInfo.configFile;
		this.id = this.bakInfo.id;
		this.startTime = this.bakInfo.startTime;
		this.connInfoMap = this.bakInfo.connInfoMap;
		this.runtimeJndiNames = this.bakInfo.runtimeJndiNames;
		this.runtimeJdbcUrls = this.bakInfo.runtimeJdbcUrls;
		this.runtimeUserNames = this.bakInfo.runtimeUserNames;
		this.runtimePasswords = this.bakInfo.runtimePasswords;
		this.bakInfo = null;
	}

	/**
	 * Lock object for usageSequence; it is an anonymous Serializable because a non-serializable
	 * field would stop the enclosing object from being serialized.
	 */
	private Object monitor = new Serializable() {
		private static final long serialVersionUID = -2721862487529299489L;
	};
	private int usageSequence = 0;

	// registers the usage and returns the key it is stored under
	public String increaseUsingReport(String resourceName, int type,
			String reportName, String user) {
		String usageKey = null;
		synchronized (monitor) {
			// The post-increment hands out 0, 1, 2 and so on per instance. In a cluster the member
			// ID is prefixed: member m1 with sequence 7 gives m1$7, otherwise the key is just 7.
			int sequence = usageSequence++;
			if (ClusterEnv.isClusterEnabled()) {
				usageKey = ClusterEnv.getMemberID() + "$" + sequence;
			} else {
				usageKey = String.valueOf(sequence);
			}
		}
		usingReports.put(usageKey, new CubeUsage((CubeInfoKey) getCRDKey(),
				resourceName, type, reportName, user));
		return usageKey;
	}

	public void decreaseUsingReport(String usageKey) {
		usingReports.remove(usageKey);
	}

	/**
	 * Replaces the usage under the same key. For type 1 the new name becomes the resource name and
	 * the report name is set to null; for any other type the new name becomes the report name. An
	 * unknown key changes nothing.
	 */
	public void usingReportRenamed(String usageKey, String newName) {
		CubeUsage usage = usingReports.remove(usageKey);
		if (usage != null) {
			if (usage.getType() == 1) {
				usingReports.put(usageKey, new CubeUsage((CubeInfoKey)
						getCRDKey(), newName, usage.getType(), null, usage
						.getUser()));
			} else {
				usingReports.put(usageKey, new CubeUsage((CubeInfoKey)
						getCRDKey(), usage.getResourceName(), usage.getType(),
						newName, usage.getUser()));
			}
		}
	}

	public void setRunDetails(Vector runDetails) {
		this.runDetails = runDetails;
	}

	/**
	 * Creates the Vector on first use, so details can be added before setRunDetails is ever
	 * called.
	 */
	public void addRunDetail(CRDRunDetail runDetail) {
		if (this.runDetails == null) {
			this.runDetails = new Vector();
		}
		this.runDetails.add(runDetail);
	}
}
