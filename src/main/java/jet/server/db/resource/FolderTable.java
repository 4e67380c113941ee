/*
 * Declares the folder storage operations: adding, deleting and updating folder rows, reading
 * folders joined with their node data, and registering listeners for record events;
 * FolderTableImpl implements it.
 */
package jet.server.db.resource;

import java.util.Date;
import java.util.Vector;

import jet.server.db.event.RecordEventListener;

public interface FolderTable{
	public FolderRecord addRecord(
		String name,
		String creatorName,
		String organization,
		Date createTime,
		int parentID,
		int aclID,
		String description,
		String realPath,
		String ownerName,
		int maxVersionAmount,
		boolean archiveNewVersion,
		boolean enalbeArchivePolicy,
		boolean shared,
		boolean enableDynamicResource,
		boolean enableLinkedCatalog,
		String linkedCatalog,
		boolean useInherited, int primaryKey);
	public boolean deleteRecord(int id);
	public boolean deleteAll();

	public boolean updateRealPath(int id, String realPath);
	/**
	 * Rewrites the folder's settings except its owner name, selecting the row by id.
	 */
	public boolean updateAll(int id,
		String realPath,
		int maxVersionAmount,
		boolean archiveNewVersion,
		boolean enalbeArchivePolicy,
		boolean shared,
		boolean enableDynamicResource);
	public Vector getAllFolders() throws java.sql.SQLException;
	public FolderRecord getFolderByID(int id) throws java.sql.SQLException;
	public Vector getFoldersByParentID(int parentID) throws java.sql.SQLException;
	public void addListener(RecordEventListener listener);
	/**
	 * In FolderTableImpl the value is ignored and an updated event is fired with the folder reread
	 * by id.
	 */
	public void updateNodeRecord(int id, Object value) throws java.sql.SQLException;
}
