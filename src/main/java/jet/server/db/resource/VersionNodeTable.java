/*
 * Declares the operations on stored version nodes: adding one for a resource; deleting by version
 * id, by resource, all, or only the expired ones; changing an expiration time; and reading
 * versions singly, per resource or all at once. A version is found either by its own id or by a
 * resource id together with its version number.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.util.IntKeyHashtable;

public interface VersionNodeTable {

	public VersionNodeRecord addRecord(String name, String desc, String createdBy,
			Date createdDate, int parentId, int siblingNo, String content,
			int resourceId, int versionNumber, long expirationTime,
			String author, String email,String description);

	public boolean deleteRecord(int versionId);
	
	public boolean updateExpirationTime(int versionId, long expirationTime);
	
	public boolean deleteAll();
	
	public boolean deleteRecordsByResource(int resourceId);
	
	public VersionNodeRecord getVersionByID(int id)throws SQLException;

	public VersionNodeRecord getEarliestVersion(int resourceId);

	public int getLatestVersionID(int resourceId);

	public int getVersionNodeAmount(int resourceId);

	public IntKeyHashtable getAllVersions()throws SQLException;

	public Vector getExpiredVersions()throws SQLException;

	public boolean deleteExpiredVersions()throws SQLException;

	public Vector getRecordsByResource(int resourceId)throws SQLException;
	
	/**
	 * This overload selects by resource id and version number, and the next one by version id
	 * alone.
	 */
	public VersionNodeRecord getRecord(int resourceId, int versionNumber) throws SQLException;
	
	public VersionNodeRecord getRecord(int versionId) throws SQLException;
}
