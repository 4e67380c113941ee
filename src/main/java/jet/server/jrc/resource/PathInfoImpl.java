/*
 * Serializable description of a resource node handed to callers. Most methods are plain property
 * accessors, and the type predicates combine nodeType, resourceType, resourceSubType and the file
 * extension of realPath. Custom field values are loaded from the database by initCustomFieldValue,
 * either eagerly (NodeImpl.getPathInfo calls it) or lazily on first lookup. Localized display
 * names come from a map set by setDisplays, with a fallback to the parent locale.
 */
package jet.server.jrc.resource;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.custom.CustomField;
import jet.server.api.http.HttpUtil;
import jet.server.db.dao.CustomFieldValueDAO;
import jet.server.db.model.CustomFieldValueModel;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;

public class PathInfoImpl implements PathInfo, Serializable {
	private static final long serialVersionUID = 8908732881747031410L;
	private int nodeID;
	private String userID;
	private String path;
	private String name;
	private String parentPath;
	private String description;
	private byte status = 0;

	/**
	 * Defaults to "" and setRealPath maps null to "". This lets the endsWith checks in the report
	 * and catalog predicates run without a null test.
	 */
	private String realPath = "";
	/**
	 * isDir tests 1 and isFile tests 2. The predicates read resourceType 1 as catalog, 2 as
	 * report, 3 as result and 4 as LC, all only when nodeType is 2.
	 */
	private byte nodeType;		
	private byte resourceType;
	private byte resourceSubType;
	private boolean isLiveReport = false;
	private String[] fileInfo;
	private int maxVersionAmount = 0;

	/**
	 * Stays -1 until setLatestVersionNumber is called.
	 */
	private int versionNumber = -1;
	private boolean archiveNewVersion = true;
	private boolean enableArchivePolicy = false;
	
	private boolean shared = false;
	
	private boolean adhocReport = false;
	boolean isDynamic = false;
	boolean enableDynamicResource = false;
	private boolean isEnableLinkedCatalog = false;
	private String linkedCatalog = null;
	
	private int linkedCatalogID = -1;
	
	private boolean isUseInherited = false;
	private String profileName;
	private long lastModified = 0;
	private boolean isEnableNLS = false;
	
	/**
	 * Null until initCustomFieldValue runs. After that it is a map, possibly empty, so
	 * getCustomFieldValue loads only once.
	 */
	private Map customFieldValueMap;
	
	// from Resource Node related to fake resource node
	private boolean isFakeNode = false;
	
	private Map displayNameMap;
	
	/**
	 * NodeImpl.getPathInfo sets -1 here for a root node.
	 */
	private int parentID = -1;

	public String getUserID() {
		return userID;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getParentPath() {
		return parentPath;
	}

	public int getParentID() {
		return parentID;
	}

	/**
	 * A blank path such as "  " is reported as "", but a non-blank value is returned untrimmed.
	 */
	public String getRealPath() throws RptServerException {
		return (realPath == null || realPath.trim().length() == 0) ? ""
				: realPath;
	}
		
	/**
	 * Never returns null. setDescription stores null for "null" or blank text, and this getter
	 * turns that null into "".
	 */
	public String getDescription() {
		return description == null ? "" : description;
	}

	public boolean isResourceNode() {
		return true;
	}

	public boolean isDir() {
		return nodeType == 1;
	}

	public boolean isFile() {
		return nodeType == 2;
	}

	public boolean isCatalog() {
		return nodeType == 2 && resourceType == 1;
	}
	
    public boolean isReport() {
        return nodeType == 2 && resourceType == 2;
    }

    public boolean isLC() {
        return nodeType == 2 && resourceType == 4;
    }

	/**
	 * Decided by the realPath extension, so it is false until setRealPath has given a ".clx" path.
	 */
	public boolean isSelfContainReport()
	{
		return isReport() && realPath.endsWith(".clx");
	}
	
	public boolean isStudioReport() {
		return isReport() && resourceSubType == 2;
	}
	
	public boolean isLiveReport()
	{
		return isLiveReport;
	}
	
	public void setIsLiveReport(boolean live)
	{
		isLiveReport = live;
	}

	public boolean isJDashboard() {
		return isReport() && resourceSubType == 3;
	}

	public boolean isShared() {
		return shared;
	}

	public String[] getFileInfo() throws RptServerException {
		return fileInfo;
	}
	
	public boolean isResult() {
		return nodeType == 2 && resourceType == 3;
	}
	
	/**
	 * The text "null" in any case, or whitespace-only text, clears the description. For example, "
	 * " and "NULL" both store null.
	 */
	public void setDescription(String description) {
		if (description != null) {
			if (description.equalsIgnoreCase("null")
					|| description.trim().length() == 0)
				// remove desc
				 description = null;
		}
		
		this.description = description;
	}
	
	public void setFileInfo(String[] fileInfo) {
		this.fileInfo = fileInfo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNodeType(byte type) {
		nodeType = type;
	}

	public void setParentPath(String path) {
		parentPath = path;
	}

	public void setParentID(int id) {
		parentID = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * lastModified is read from the file system only when the path is non-empty and the file
	 * exists. Otherwise the previous lastModified value is kept.
	 */
	public void setRealPath(String filePath) {
		realPath = (filePath == null ? "" : filePath);

		if (realPath.length() > 0) {
			File file = new File(filePath);
			if (file.exists())
				lastModified = file.lastModified();
		}
	}

	public void setResourceType(byte type) {
		resourceType = type;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getID() {
		return nodeID;
	}

	public void setID(int nodeID) {
		this.nodeID = nodeID;
	}
	
	public int getMaxVersionAmount()
	{
		return maxVersionAmount;
	}
	
	public void setMaxVersionAmount(int amount) {
		maxVersionAmount = amount;
	}
	
	public void setIsFakeNode(boolean isFake) {
		isFakeNode = isFake;
	}

	public String toString() {		
		return super.toString()
				+ "["
				+ "nodeID=" + nodeID
				+ ", name=" + name 
				+ ", path=" + path 
				+ ", userID=" + userID
				+ ", realPath=" + realPath
				+ ", description=" + description
				+ ", nodeType=" + nodeType
				+ ", resourceType=" + resourceType
				+ ", selfContainReport=" + isSelfContainReport()
				+ ", adhocReport=" + isAdhocReport() 
				+ ", archiveNewVersion=" + archiveNewVersion 
				+ ", maxVersionAmount=" + maxVersionAmount
				+ ", enableArchivePolicy=" + enableArchivePolicy
				+ ", shared=" + shared
				+ ", isDynamic=" + isDynamic
				+ ", isEnableNLS=" + isEnableNLS
				+ "]";
	}
	
	/**
	 * Throws if path was never set. isOwner matches only the user's own folder and the nodes below
	 * it.
	 */
	public boolean isInUserDir() {
		return path.startsWith("/USERFOLDERPATH");
	}

	/**
	 * For name "amy", home is "/USERFOLDERPATH/amy". The path "/USERFOLDERPATH/amy/r.cls" matches,
	 * while "/USERFOLDERPATH/amyx" fails both tests.
	 */
	public boolean isOwner(String name) {
		String home = "/USERFOLDERPATH" + "/" + name;
		return path.equals(home) || path.startsWith(home + "/");
	}
	
	public int getLatestVersionNumber() {
		return versionNumber;
	}
	
	public void setLatestVersionNumber(int version) {
		this.versionNumber = version;
	}
	
	public boolean isArchiveNewVersion() {
		return archiveNewVersion;
	}

	public void setArchiveNewVersion(boolean enable) {
		archiveNewVersion = enable;
	}
	
	public boolean isEnableArchivePolicy()
	{
		return enableArchivePolicy;
	}
	
	public void setEnableArchivePolicy(boolean enable)
	{
		enableArchivePolicy = enable;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}


	public boolean isAdhocReport() {
		return adhocReport;
	}

	/**
	 * Returns a separate code set from the stored nodeType: 3 for a directory, 0 for a report, 2
	 * for a catalog, and 1 for anything else, including results and LC files. The directory test
	 * comes first because the report and catalog tests require a file node.
	 */
	public byte getNodeType()
	{
		if (isDir())
			return 3;
		
		if (isReport())
			return 0;

		if (isCatalog())
			return 2;

		return 1;
	}

	public void setAdhocReport(boolean isAdhoc) {
		adhocReport = isAdhoc;
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	public void setIsDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}

	public boolean isEnableDynamicResource() {
		return enableDynamicResource;
	}

	public void setEnableDynamicResource(boolean enable) {
		enableDynamicResource = enable;
	}

	public boolean isEnableLinkedCatalog() {
		return isEnableLinkedCatalog;
	}
	
	public void setEnableLinkedCatalog(boolean enable) {
		isEnableLinkedCatalog = enable;
	}

	public String getLinkedCatalog() {
		return linkedCatalog;
	}
	
	public int getLinkedCatalogID(){
		return linkedCatalogID;
	}
	
	public void setLinkedCatalog( String catalog ,int id ){
		linkedCatalog = catalog;
		linkedCatalogID = id;
	}

	public boolean isUseInherited() {
		return isUseInherited;
	}
	
	public void setUseInherited(boolean use) {
		isUseInherited = use;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getProfileName() {		
		return this.profileName;
	}

	public long getLastModified() {
		return lastModified;
	}

	public boolean isEnableNLS() {
		return isEnableNLS;
	}

	public void setIsEnableNLS(boolean isEnable) {
		isEnableNLS = isEnable;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getStatus() {
		return status;
	}

	/**
	 * If loading failed, the map is still created, so a missing field yields null rather than a
	 * retry.
	 */
	public Object getCustomFieldValue(String customFieldName) {
		if (customFieldValueMap == null)
			initCustomFieldValue();
		return customFieldValueMap.get(customFieldName);
	}
	
	/**
	 * A dynamic node is looked up by path, a non-fake node by ID, and a fake non-dynamic node is
	 * not queried at all, which leaves the map empty. Entries without a field, name or value are
	 * skipped. Errors are logged rather than thrown, and the connection is closed in finally.
	 */
	public void initCustomFieldValue() {
		customFieldValueMap = new HashMap();
		CustomFieldValueDAO valueDao = CustomFieldValueDAO.getInstance();
		Vector vec = null;
		Connection conn = null;
		
		try {
			conn = valueDao.getConnection();
			if (isDynamic())
				vec = valueDao.getFieldValues(conn, getPath());
			else if(!isFakeNode)
				vec = valueDao.getFieldValues(conn, nodeID);
			if (vec != null) {
				// Walks the vector backwards, so when two entries share a field name, the one
				// nearer index 0 is put last and wins.
				for (int i = vec.size() - 1; i >= 0; i--) {
					CustomFieldValueModel model = (CustomFieldValueModel) vec
							.get(i);
					CustomField field = model.getField();
					if (field != null) {
						String fieldName = field.getName();
						Object fieldValue = model.getValue();
						if (fieldName != null && fieldValue != null)
							customFieldValueMap.put(fieldName, fieldValue);
					}
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}finally{
			if(conn != null){
				try{
					conn.close();
				}catch(SQLException e){
					ServiceLogger.logError(e, 3);
				}
			}
		}
	}

	public boolean isRptReport() {
		return isReport() && realPath.endsWith(".rpt");
	}

	public boolean isXmlReport() {
		return isReport() && realPath.endsWith(".cls.xml");
	}

	public boolean isXmlCatalog() {
		return isCatalog() && realPath.endsWith(".cat.xml");
	}

	/**
	 * The extension is stripped through CSUtil.getNameWithoutExt only for catalogs, reports and
	 * LCs, and only when HttpUtil says names are shown without the postfix. Other nodes keep their
	 * raw name.
	 */
	public String getDisplayName() {
		
		String nodeName = getName();
		if(! HttpUtil.isShowNameWithPostfix()) {
			if(isCatalog() || isReport() || isLC()) {
				nodeName = CSUtil.getNameWithoutExt(nodeName, true);
			}
		}
		return nodeName;
	}

	public byte getResourceSubType() {
		return resourceSubType;
	}
	
	public void setResourceSubType(byte resourceSubType) {
		this.resourceSubType = resourceSubType;
	}

	public byte getResourceType() {
		return resourceType;
	}

	public boolean isVA() {
		return isReport() && resourceSubType == 4;
	}

	/**
	 * Tries the exact locale, then the locale from NLSUtil.getParentLocale. It returns null when
	 * no map was set or neither key has an entry.
	 */
	public String getDisplay(Locale locale) {
		String str = null;
		if(displayNameMap != null) {
			str = (String)displayNameMap.get(locale);
			if(str == null) {
				str = (String)displayNameMap.get(NLSUtil.getParentLocale(locale));
			}
			
		}
		
		return str;
	}

	/**
	 * Keeps the caller's map reference, so later changes to that map are visible here.
	 */
	public void setDisplays(Map values) {
		displayNameMap = values;	
	}
}
