/*
 * A resource-tree node for one version of a resource. It wraps a VersionNodeRecord that holds the
 * version number, name, ID and author data, and keeps a separately attached ResourceInfo entity.
 * toVersionRecord checks the given user's read permission, then builds a record of the subclass
 * that matches the entity's resource type. setEntity must have been called before toVersionRecord,
 * because the switch reads the entity unguarded.
 */
package jet.server.jrc.resource;

import java.util.Date;
import java.util.Hashtable;

import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;
import jet.server.jrc.security.JSPermissionImpl;

public class VersionImpl extends NodeImpl implements Version {
    private VersionNodeRecord nodeRecord;
    private ResourceInfo entity = null;

    /**
     * Creates a fresh record carrying only the version number; unlike the record-based
     * constructor, it also sets the node type itself.
     */
    public VersionImpl(String absolutePath, int versionNumber) {
        super(absolutePath);
        nodeRecord = new VersionNodeRecord();
        nodeRecord.setVersionNumber(versionNumber);
        setNodeType((byte) 3);
    }

    public VersionImpl(VersionNodeRecord node) {
        super(node);
        nodeRecord = node;
    }

    public int getVersionNumber() {
        return nodeRecord.getVersionNumber();
    }

    public void setVersionNumber(int versionNum) {
    	nodeRecord.setVersionNumber(versionNum);
    }

    public ResourceInfo getEntity() {
        return entity;
    }

    public void setEntity(ResourceInfo en) {
        entity = en;
    }

    public String getVersionName() {
        return nodeRecord.getName();
    }

    public void setVersionName(String name) {
    	nodeRecord.setName(name);
    }

    /**
     * The record is cleared before the base removal, so record-backed getters throw
     * NullPointerException on a removed version.
     */
    public void remove(){
    	nodeRecord = null;
    	super.remove();
    }

    public int getResourceID(){
    	return nodeRecord.getResourceID();
    }

    /**
     * A version takes its parent's absolute path as its own.
     */
    public void setParent(Node node){
	    super.setParent(node);
    	setAbsolutePath(node.getAbsolutePath());
    }

    public PathInfo toPathInfo(String realPath) {
    	return super.getPathInfo(realPath);
    }

    public String toString(){
    	return "VersionImpl[" + super.toString() + "]";
    }

    /**
     * Returns null for a resource type outside 1 to 4. A missing user denies read access only when
     * ServerEnv.needSecurity() is true; otherwise access stays granted.
     */
    public VersionRecord toVersionRecord(ResourceTreeManager etm, String uid){
    	VersionRecordImpl entry = null;

    	boolean pflag = true;

    	try {
			pflag = etm.checkPermission(this, etm.getSecurityService().getUser(uid), JSPermissionImpl.READ);
		} catch (NoSuchUserException e) {
			if(ServerEnv.needSecurity()){
				pflag = false;
			}
		}

    	switch(entity.getResourceType()){
    	case 1:
    		// Dynamic nodes report their own path; others report their parent's path, which
    		// requires a parent.
    		String parentPath = nodeRecord.isDynamic() ? getAbsolutePath() : getParent().getAbsolutePath();

    		entry = new CatalogVersionRecordImpl(String.valueOf(nodeRecord.getID()), parentPath,
                nodeRecord.getVersionNumber(), nodeRecord.getName(), nodeRecord
                    .getCreateTime(), nodeRecord.getCreatorName(), ((CatalogInfoImpl) entity).getCatalog()
            );
    		break;
    	case 2:
    		parentPath = nodeRecord.isDynamic() ? getAbsolutePath() : getParent().getAbsolutePath();

    		entry = new ReportVersionRecordImpl(String.valueOf(nodeRecord.getID()), parentPath,
                nodeRecord.getVersionNumber(), nodeRecord.getName(), nodeRecord.getCreateTime(), nodeRecord
                    .getCreatorName(), ((ReportInfoImpl) entity).getReportFile()
            );
    		break;
    	case 3:
    		// result details are only exposed to users with read permission
    		ResultInfo ri = pflag ? (ResultInfo)entity : null;

    		// Without read permission these defaults pass through unchanged. The empty result file
    		// then leaves the new record with no result entries, and the null expiration becomes
    		// one a hundred years ahead.
    		String catalogPath = "";
    		String reportPath = "";
    		String resultFile = "";
    		String taskId = "";
    		String paramFile = "";
    		long formats = 0;
    		Date expireTime = null;
    		int epmethod = 0;
    		int lchType = 0;

    		if(pflag){
	    		int rid = ri.getCatalogResourceId();
    			// A catalog id of -1 leaves the catalog path empty, while an id with no node gets
    			// a placeholder text; the report id has no such -1 case.
    			if(rid != -1){
    				Node catalog = etm.getNodeByID(rid);
    				if (catalog == null){
    					catalogPath = "unknown catalog";
    				}
    				else{
    					catalogPath = catalog.getAbsolutePath();
    				}
    			}

    			Node report = etm.getNodeByID(ri.getReportResourceId());
    			if (report != null){
    				reportPath = report.getAbsolutePath();
    			}else{
    				reportPath = "unknown report";
    			}


    			resultFile = ri.getResultFile();
    			paramFile = ri.getParamFile();
    			taskId = ri.getTaskId();
    			formats = ri.getResultFormats();

    			// The expiration time is used only when expiry is enabled; null lets the record
    			// apply its own far-future default.
    			expireTime = ri.getExpire() ? ri.getExpireationTime() : null;
    			epmethod = ri.getExpireationMethod();
    			lchType = ri.getLaunchType();
    		}

    		parentPath = nodeRecord.isDynamic() ? getAbsolutePath() : getParent().getAbsolutePath();

    		// The result file fills the constructor's realPath slot, and the report amount fills
    		// its extName slot.
    		entry = new ResultVersionRecordImpl(String.valueOf(nodeRecord.getID()),
    				nodeRecord.getName(),
                    nodeRecord.getVersionNumber(),
                    catalogPath,
                    reportPath,
                    paramFile,
                    resultFile,
                    taskId,
                    nodeRecord.getCreatorName(),
                    formats,
                    nodeRecord.getCreateTime(),
                    expireTime,
                    lchType,
                    parentPath,
                    epmethod,
                    pflag ? ri.getReportAmount() : 0,
                    pflag ? ri.getSheetsResultDetails() : null);
    		break;
    	case 4:
    		parentPath = nodeRecord.isDynamic() ? getAbsolutePath() : getParent().getAbsolutePath();

    		entry = new LCVersionRecordImpl(String.valueOf(nodeRecord.getID()), parentPath,
                nodeRecord.getVersionNumber(), nodeRecord.getName(), nodeRecord
                    .getCreateTime(), nodeRecord.getCreatorName(), ((LCInfoImpl) entity).getLc(),
                    nodeRecord.getDescription(), nodeRecord.getAuthor(), nodeRecord.getAuthorEmail(),nodeRecord.getBuildinDescription());
    		break;
    	}

    	return entry;
    }

	/*
	 * @see jet.server.intf.resource.Version#setProperties(java.util.Hashtable)
	 */
	public boolean setProperties(Hashtable properties) {
		// Ignores the given table and always reports false.
		return false;
	}

	/**
	 * @see jet.server.intf.resource.Version#getAuthor()
	 */
	public String getAuthor() {
		return nodeRecord.getAuthor();
	}

	/**
	 * @see jet.server.intf.resource.Version#getAuthorEmail()
	 */
	public String getAuthorEmail() {
		return nodeRecord.getAuthorEmail();
	}

}
