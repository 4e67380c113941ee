/*
 * Keeps folder-specific settings in a versioned table whose rows share their id with rows of the
 * node table, so reads see a folder as the pair joined on that id. Adding takes the next id from
 * the node table and inserts the node row before the folder row; reads join both tables, select
 * columns in the fixed order of allFields and unpack them by position in readRecord. After each
 * add, delete or update, registered RecordEventListeners receive a NodeRecordEvent. Construction
 * creates the table when absent, then passes the three older table names to upgradeOldTable, with
 * the per-version copying in mergeOldTable.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.event.NodeRecordEvent;
import jet.server.db.event.RecordEventListener;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.log.ServiceLogger;

public class FolderTableImpl extends TableImpl   implements Table, FolderTable {
	/**
	 * The current table is named FOLDERS_4 from version, and FOLDERS_1 to FOLDERS_3, built from
	 * the older values, are the tables handed to upgradeOldTable at construction.
	 */
	public static final int oldversion = 1;
	public static final int oldversion2 = 2;
	public static final int oldversion3 = 3;
	public static final int version = 4;

	public static final String TABLE_NAME = "FOLDERS" + "_" + version;
	/**
	 * Names in position order: index i names the field appended i-th in the constructor and
	 * matches the FolderRecord column constants.
	 */
	private static final String[] COLUMN_NAMES = {
			"id",
			"realPath",
			"ownerName",
			"maxVersionAmount",
			"archiveNewVersion",
			"enableArchivePolicy",
			"is_Shared",
			"enableDynamicResource"
	};

	/**
	 * Node table that issues record ids, stores the node rows and supplies the node side of every
	 * join.
	 */
	private NodeTableImpl nodeTable = null;

	/**
	 * Builds the table and then initialises its listeners; any exception from either step is
	 * logged and null is returned, so callers must check the result.
	 */
	public static FolderTableImpl newInstance(Database database, NodeTableImpl nodeTable, UpdateDetailsTable detailsTable){
		try{
			FolderTableImpl table = new FolderTableImpl(database, nodeTable, detailsTable);
			RecordEventListenerManager.initListener(table);
			return table;
		}catch(Exception e){
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}
	/**
	 * Defines the columns, creates the physical table only when the database does not list it,
	 * registers this table with the database, then handles old versions 1, 2 and 3 in that order;
	 * the merge methods insert into this table, so it must exist first.
	 */
	private FolderTableImpl(Database database, NodeTableImpl nodeTable, UpdateDetailsTable detailsTable) throws InstantiationException, java.sql.SQLException{
		super(database, TABLE_NAME);

		this.nodeTable = nodeTable;

		// Append order fixes column positions 0 to 7; addRecord and the merge methods fill
		// FieldValue arrays by these positions.
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[2], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[3], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[4], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[5], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[6], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[7], JDBCType.BIT, 0, 1, 0));

		if(!database.tables().contains(super.getName()))
			super.adapter.createTable(this);

		((DatabaseImpl)database).append(this);

		super.upgradeOldTable(database, detailsTable, "FOLDERS" + "_" + oldversion, oldversion);
		super.upgradeOldTable(database, detailsTable, "FOLDERS" + "_" + oldversion2, oldversion2);
		super.upgradeOldTable(database, detailsTable, "FOLDERS" + "_" + oldversion3, oldversion3);
	}

	/**
	 * Versions 1 and 2 are mapped column by column here, version 3 goes to the inherited merge,
	 * and any other version copies nothing.
	 */
	protected void mergeOldTable(Table oldTable, int oldTableVersion) throws java.sql.SQLException {
		switch(oldTableVersion){
			case oldversion:
				mergeFromVersion1(oldTable);
				break;
			case oldversion2:
				mergeFromVersion2(oldTable);
				break;
			case oldversion3:
				super.mergeOldTable(oldTable, oldTableVersion);
				break;
		}
	}

	/**
	 * Deletes only the folder row with the given id, bound as an integer parameter, and fires a
	 * deleted event whether or not a row matched; returns true only for a positive count, and
	 * false without an event when the delete throws.
	 */
	public synchronized boolean deleteRecord(int id){
		StringBuffer condition = new StringBuffer();

		try{
			int count = 0;

			condition = new StringBuffer();
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(FolderRecord.ID_COL).getName(), String.valueOf(id), Types.INTEGER);
			condition.append(" WHERE ").append(super.fields(FolderRecord.ID_COL).getName()).append("=?");
			count = super.delete(condition.toString(), parameterMetaInfo);
			fireEvent(RecordEventType.deleted, id, null);

			return (count > 0);
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}
		return false;
	}
	/**
	 * Passes no condition, so the whole folder table is targeted; the deletedAll event carries no
	 * id or record and is fired even when the count is zero, which returns false.
	 */
	public synchronized boolean deleteAll(){
		try{
			int count = super.delete(null, ParameterMetaInfo.EMPTY);
			fireEvent(RecordEventType.deletedAll, null, null);
			return (count > 0);
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}
		return false;
	}
	/**
	 * Creates a folder in three steps: take the next id from the node table, add the node row,
	 * then insert the folder row with that id; a failure in any step returns null, and the
	 * inserted event fires only after the folder row is written.
	 */
	public synchronized FolderRecord addRecord(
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
		boolean enableArchivePolicy,
		boolean shared,
		boolean enableDynamicResource,
		boolean enableLinkedCatalog,
		String linkedCatalog,
		boolean useInherited, int primaryKey){

		FolderRecord record = null;

		try{
			record = new FolderRecord(nodeTable.nextRecordID(), name, creatorName, organization, createTime, parentID,
				aclID, description, realPath, ownerName, maxVersionAmount, archiveNewVersion, enableArchivePolicy, shared, enableDynamicResource, enableLinkedCatalog, linkedCatalog, useInherited, primaryKey);
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
			return null;
		}

		// Stops before writing the folder row when the node row was not added.
		if(!nodeTable.addRecord(record))
			return null;

		FieldValue[] values = super.fields().values();

		// The folder row takes the id just issued, which joinCondition later matches against node
		// column 0.
		values[FolderRecord.ID_COL].setValue(new Integer(record.getID()));
		values[FolderRecord.REAL_PATH_COL].setValue(realPath);
		values[FolderRecord.OWNER_NAME_COL].setValue(ownerName);
		values[FolderRecord.MAX_VERSION_AMOUNT_COL].setValue(new Integer(maxVersionAmount));
		values[FolderRecord.ARCHIVE_NEW_VERSION_COL].setValue(new Boolean(archiveNewVersion));
		values[FolderRecord.ENABLE_ARCHIVE_POLICY_COL].setValue(new Boolean(enableArchivePolicy));
		values[FolderRecord.SHARED_COL].setValue(new Boolean(shared));
		values[FolderRecord.ENABLE_DYNAMIC_RESOURCE_COL].setValue(new Boolean(enableDynamicResource));

		try{
			super.insert(values);
			fireEvent(RecordEventType.inserted, null, record);
			return record;
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}

		return null;
	}
	/**
	 * Changes only the realPath column of the matching row, then rereads the joined folder to
	 * attach it to the updated event; if the reread fails the event carries null, and the method
	 * still returns true once the update has succeeded.
	 */
	public synchronized boolean updateRealPath(int id, String realPath){
		FieldValue[] values = new FieldValue[1];

		values[0] = super.fields(FolderRecord.REAL_PATH_COL).createFieldValue();
		values[0].setValue(realPath);

		StringBuffer buf = new StringBuffer();

		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		parameterMetaInfo.add(super.fields(FolderRecord.ID_COL).getName(), String.valueOf(id), Types.INTEGER);
		buf.append("WHERE ").append(super.fields(FolderRecord.ID_COL).getName()).append("=?");
		FolderRecord record = null;
		try{
			super.update(values, buf.toString(), parameterMetaInfo);
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
			return false;
		}
		try{
			record = getFolderByID(id);
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}
		fireEvent(RecordEventType.updated, id, record);

		return true;
	}
	/**
	 * Same update-then-reread pattern as updateRealPath over six columns; the id and ownerName
	 * columns are left unchanged.
	 */
	public synchronized boolean updateAll(int id,
		String realPath,
		int maxVersionAmount,
		boolean archiveNewVersion,
		boolean enableArchivePolicy,
		boolean shared,
		boolean enableDynamicResource){
		FieldValue[] values = new FieldValue[6];

		// Fields are looked up by name through the column constants, e.g. COLUMN_NAMES[SHARED_COL]
		// is "is_Shared"; values[0] to values[5] are then set in the same order.
		values[0] = super.fields(COLUMN_NAMES[FolderRecord.REAL_PATH_COL]).createFieldValue();
		values[1] = super.fields(COLUMN_NAMES[FolderRecord.MAX_VERSION_AMOUNT_COL]).createFieldValue();
		values[2] = super.fields(COLUMN_NAMES[FolderRecord.ARCHIVE_NEW_VERSION_COL]).createFieldValue();
		values[3] = super.fields(COLUMN_NAMES[FolderRecord.ENABLE_ARCHIVE_POLICY_COL]).createFieldValue();
		values[4] = super.fields(COLUMN_NAMES[FolderRecord.SHARED_COL]).createFieldValue();
		values[5] = super.fields(COLUMN_NAMES[FolderRecord.ENABLE_DYNAMIC_RESOURCE_COL]).createFieldValue();

		values[0].setValue(realPath);
		values[1].setValue(new Integer(maxVersionAmount));
		values[2].setValue(new Boolean(archiveNewVersion));
		values[3].setValue(new Boolean(enableArchivePolicy));
		values[4].setValue(new Boolean(shared));
		values[5].setValue(new Boolean(enableDynamicResource));

		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		parameterMetaInfo.add(super.fields(FolderRecord.ID_COL).getName(), String.valueOf(id), Types.INTEGER);
		String condition = "WHERE " + super.fields(FolderRecord.ID_COL).getName() + "=?";
		FolderRecord record = null;
		try{
			super.update(values, condition, parameterMetaInfo);
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
			return false;
		}
		try{
			record = getFolderByID(id);
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}
		fireEvent(RecordEventType.updated, id, record);
		return true;
	}
	/**
	 * Returns every folder by joining the node table with this one; a SQL error is logged rather
	 * than thrown, leaving the rows read before it, and the recordset is closed in all cases.
	 */
	public synchronized Vector getAllFolders() throws java.sql.SQLException{
		Table tables[] = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;

		Recordset recordset = null;
		Vector records = new Vector();

		try{
			recordset = adapter.select(allFields(), tables, "WHERE " + joinCondition(), ParameterMetaInfo.EMPTY, true);
			while(recordset.next()){
				records.addElement(readRecord(recordset));
			}
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
					recordset = null;
				}
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		return records;
	}

	/**
	 * Equates node column 0 with this table's id column by fully qualified names, since both
	 * tables appear in one select; a folder with id 42 pairs node row 42 with folder row 42.
	 */
	private String joinCondition(){
		return (nodeTable.fields(0).getFullyQualifiedName() + "=" + super.fields(FolderRecord.ID_COL).getFullyQualifiedName());
	}
	// Node columns 0-10, then the folder columns, then the node's linked catalog id and organization.
	private Field[] allFields(){
		// Size 20 is 11 node columns, 7 folder columns and 2 more node columns; the folder id is
		// not selected because the join makes it equal to node column 0.
		Field[] fields = new Field[20];

		fields[0]  = nodeTable.fields(0);
		fields[1]  = nodeTable.fields(1);
		fields[2]  = nodeTable.fields(2);
		fields[3]  = nodeTable.fields(3);
		fields[4]  = nodeTable.fields(4);
		fields[5]  = nodeTable.fields(5);
		fields[6]  = nodeTable.fields(6);
		fields[7]  = nodeTable.fields(7);
		fields[8]  = nodeTable.fields(8);
		fields[9]  = nodeTable.fields(9);
		fields[10] = nodeTable.fields(10);

		fields[11] = super.fields(FolderRecord.REAL_PATH_COL);
		fields[12] = super.fields(FolderRecord.OWNER_NAME_COL);
		fields[13] = super.fields(FolderRecord.MAX_VERSION_AMOUNT_COL);
		fields[14] = super.fields(FolderRecord.ARCHIVE_NEW_VERSION_COL);
		fields[15] = super.fields(FolderRecord.ENABLE_ARCHIVE_POLICY_COL);
		fields[16] = super.fields(FolderRecord.SHARED_COL);
		fields[17] = super.fields(FolderRecord.ENABLE_DYNAMIC_RESOURCE_COL);
		fields[18] = nodeTable.fields(11);
		fields[19] = nodeTable.fields(12);
		return fields;
	}
	/**
	 * Fills a record from the current row purely by position, so the order in allFields and the
	 * indexes here must change together; column 3 is read as a long and wrapped in a Date, and the
	 * protected fields are assigned directly because all these classes share one package.
	 */
	private FolderRecord readRecord(Recordset recordset) throws java.sql.SQLException{
		FolderRecord folderRecord = new FolderRecord();

		folderRecord.recordID    = recordset.getInt(0);
		folderRecord.name        = recordset.getString(1);
		folderRecord.creatorName = recordset.getString(2);
		folderRecord.createTime  = new Date(recordset.getLong(3));
		folderRecord.parentID      = recordset.getInt(4);
		// Replaces the type set by the no-argument constructor with the stored value.
		folderRecord.nodeType    = recordset.getByte(5);
		folderRecord.aclID       = recordset.getInt(6);
		folderRecord.description = recordset.getString(7);
		folderRecord.isEnableLinkedCatalog = recordset.getBoolean(8);
		folderRecord.linkedCatalog = recordset.getString(9);
		folderRecord.isUseInherited = recordset.getBoolean(10);
		folderRecord.realPath    = recordset.getString(11);
		folderRecord.ownerName   = recordset.getString(12);
		folderRecord.maxVersionAmount = recordset.getInt(13);
		folderRecord.archiveNewVersion = recordset.getBoolean(14);
		folderRecord.enableArchivePolicy = recordset.getBoolean(15);
		folderRecord.shared = recordset.getBoolean(16);
		folderRecord.enableDynamicResource = recordset.getBoolean(17);
		folderRecord.linkedCatalogID = recordset.getInt(18);
		folderRecord.organization = recordset.getString(19);
		return folderRecord;
	}
	/**
	 * Joins both tables and filters on the folder id; only the first matching row is read, and
	 * null is returned when nothing matches or a SQL error is logged.
	 */
	public synchronized FolderRecord getFolderByID(int id) throws java.sql.SQLException{
		Table tables[] = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;

		StringBuffer whereClause = new StringBuffer();
		whereClause.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(FolderRecord.ID_COL).getFullyQualifiedName()).append("=?");

		Recordset recordset = null;
		FolderRecord folderRecord = null;

		try{
			// The id is bound under the name "id", the folder id column used in the where clause.
			recordset = adapter.select(allFields(), tables, whereClause.toString(), new ParameterMetaInfo().add("id", id), true);
			if(recordset.next())
				folderRecord = readRecord(recordset);
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
					recordset = null;
				}
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		return folderRecord;
	}
	/**
	 * Lists folders whose node column 4, the value readRecord stores as parentID, equals the
	 * argument; results and error handling follow getAllFolders.
	 */
	public synchronized Vector getFoldersByParentID(int parentID) throws java.sql.SQLException{
		Table tables[] = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;

		StringBuffer whereClause = new StringBuffer();
		whereClause.append("WHERE ").append(joinCondition()).append(" AND ").append(nodeTable.fields(4).getFullyQualifiedName()).append("=?");

		Recordset recordset = null;
		Vector folders = new Vector();


		try{
			recordset = adapter.select(allFields(), tables, whereClause.toString(), new ParameterMetaInfo().add(nodeTable.fields(4).getName(), parentID), true);

			while(recordset.next()){
				folders.add(readRecord(recordset));
			}
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
					recordset = null;
				}
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		return folders;
	}
	/**
	 * Copies every version-1 row into this table by column name; the sharing flag is read from a
	 * column called "shared", enableDynamicResource is set to false, and a SQL error is logged and
	 * ends the copy at that row.
	 */
	private void mergeFromVersion1(Table oldTable) throws java.sql.SQLException{
		Recordset recordset = null;
		try{
			recordset = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			while(recordset.next()){
				FieldValue[] values = super.fields().values();

				values[0].setValue(recordset.getValue("id"));
				values[1].setValue(recordset.getValue("realPath"));
				values[2].setValue(recordset.getValue("ownerName"));
				values[3].setValue(recordset.getValue("maxVersionAmount"));
				values[4].setValue(recordset.getValue("archiveNewVersion"));
				values[5].setValue(recordset.getValue("enableArchivePolicy"));
				values[6].setValue(recordset.getValue("shared"));
				values[7].setValue(new Boolean(false));

				super.insert(values);
			}
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
					recordset = null;
				}
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
	}
	/**
	 * Same copy as mergeFromVersion1, except that the sharing flag comes from "is_shared".
	 */
	private void mergeFromVersion2(Table oldTable) throws java.sql.SQLException{
		Recordset recordset = null;
		try{
			recordset = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			while(recordset.next()){
				FieldValue[] values = super.fields().values();

				values[0].setValue(recordset.getValue("id"));
				values[1].setValue(recordset.getValue("realPath"));
				values[2].setValue(recordset.getValue("ownerName"));
				values[3].setValue(recordset.getValue("maxVersionAmount"));
				values[4].setValue(recordset.getValue("archiveNewVersion"));
				values[5].setValue(recordset.getValue("enableArchivePolicy"));
				values[6].setValue(recordset.getValue("is_shared"));
				values[7].setValue(new Boolean(false));
				super.insert(values);
			}
		}catch(java.sql.SQLException e){
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
					recordset = null;
				}
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * Does nothing when the inherited listener list is null; otherwise every listener gets the
	 * same event, and looping over a toArray snapshot keeps the loop unaffected if a listener
	 * changes the list during onChanged.
	 */
	protected void fireEvent(RecordEventType event, Integer id, FolderRecord folder){
		if(listeners == null)
			return;

		NodeRecordEvent nre = new NodeRecordEvent(event, id, folder);
		Object obj[] = listeners.toArray();

		for(int i = 0; i < obj.length; i++){
			((RecordEventListener)obj[i]).onChanged(nre);
		}
	}

	/**
	 * Returns the listener list itself, so changes made through it change which listeners
	 * fireEvent calls.
	 */
	public List getListeners(){
		return listeners;
	}

	/**
	 * The node argument is ignored; the folder is reread by id and fired as updated, and since
	 * getFolderByID logs its own SQL errors, a missing or failed read sends null.
	 */
	public void updateNodeRecord(int id, Object node) throws SQLException{
		fireEvent(RecordEventType.updated, id, getFolderByID(id));
	}
}
