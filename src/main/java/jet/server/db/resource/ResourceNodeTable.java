/*
 * Declares the operations on stored resource nodes: adding, deleting one or all, updating single
 * settings or several at once, reading by id or in bulk, merging older data through a
 * JRVersionService and registering event listeners. Both addRecord overloads take the same values
 * as the two ResourceNodeRecord constructors except the id, and return the built record.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.db.event.RecordEventListener;
import jet.server.jrc.JRVersionService;

public interface ResourceNodeTable {
	/**
	 * This overload has no profile name, NLS flag or status, matching the shorter record
	 * constructor.
	 */
	public ResourceNodeRecord addRecord(String name, String desc, String createdBy, Date createdDate,int parentId, int siblingNo,
			String content, byte resourceType, byte resourceSubType, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy,
			boolean bln, String extendedAttr, boolean shared, int changeStatus);
	
	public ResourceNodeRecord addRecord(String name, String desc, String createdBy, Date createdDate,int parentId, int siblingNo,
			String content, byte resourceType, byte resourceSubType, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy,
			boolean bln, String extendedAttr, boolean shared, String profileName, boolean isEnableNLS, byte status, int changeStatus);
	
	public boolean deleteRecord(int resId);	
	
	public boolean deleteAll();
	
	public boolean updateRealPath(int resId, String newRealPath);
	
	public boolean updateMaxVersionAmount(int resId, int newMaxVersionAmount);
	
    /**
     * Changes the path, version limit and both archive flags in one call; the next overload also
     * sets profile name, NLS flag and status.
     */
    public boolean updateAll(int resId, String newRealPath, int newMaxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy);

    public boolean updateAll(int resId, String newRealPath, int newMaxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy, String profileName, boolean isEnableNLS, byte status);

    public Vector getAllResources()throws SQLException;
	
	public ResourceNodeRecord getResourceByID(int resId)throws SQLException;
	
	public boolean updateEnableNLS(int resId, boolean isEnableNLS);
	
	public boolean updateStatus(int resId, byte newStatus );
	
	public boolean updateResourceSubType(int resId, byte newResourceSubType);
	
	public void mergeOldInformation(JRVersionService versionService) throws SQLException;
	
	public void addListener(RecordEventListener l);

    /**
     * Takes the replacement as an Object, so which types are accepted is left to the
     * implementation.
     */
    public void updateNodeRecord(int nodeId, Object newNodeRecord) throws SQLException;
}
