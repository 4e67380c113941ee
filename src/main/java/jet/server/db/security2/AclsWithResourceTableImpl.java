/*
 * Keeps the ACLS_WITH_RESOURCE_1 table, where each row ties an ACL id and name to a resource path
 * and a version number, with the creator and the creation time. The constructor defines the six
 * columns, creates the table if the database lacks it, registers it and seeds the adapter's id
 * counter from the largest stored id. Public methods add rows, look them up or delete them, either
 * by id or by path plus version. All of them are synchronized on the instance, and on SQLException
 * they log the error and return null, false or -1. mergeOldInformation copies bindings from the
 * older ACL table into this one, reading the resource tree, the node table and the version table
 * to turn each binding into a path and a version.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.log.ServiceLogger;

public class AclsWithResourceTableImpl extends jet.server.db.core.TableImpl implements Table, AclsWithResourceTable
{

	public static final int VERSION = 1;

	/**
	 * Only mergeOldInformation uses these two references; a null aclTable makes the merge return
	 * at once, while updateDetailsTable is used without a null check.
	 */
	UpdateDetailsTable updateDetailsTable = null;
	AclTable aclTable = null;
	
	private static final String TABLE_NAME = "ACLS_WITH_RESOURCE_"
			+ 1;
	/**
	 * The order of COLNAMES is the order of the FieldValue array filled in addRecord, so index 0
	 * is always id and index 5 is always create_time.
	 */
	static final String COLNAMES[] = new String[6];

	static
	{
		COLNAMES[0] = "id";
		COLNAMES[1] = "resource_path";
		COLNAMES[2] = "version_number";
		COLNAMES[3] = "acl_name";
		COLNAMES[4] = "create_name";
		COLNAMES[5] = "create_time";
	}

	/**
	 * Key under which the merge state is read and written in the update details table.
	 */
	private static final String ACL_TABLE_NAME = "ACLS_TABLE";

	/**
	 * Any exception from the constructor is logged and null is returned, so callers must check the
	 * result before using it.
	 */
	public static AclsWithResourceTableImpl newInstance(Database database,UpdateDetailsTable udTable,AclTable aclTable)
	{
		AclsWithResourceTableImpl aclsWithResourceTableImpl = null;
		try
		{
			aclsWithResourceTableImpl = new AclsWithResourceTableImpl(database,udTable,aclTable);
		} catch (Exception ex)
		{
			ServiceLogger.logError(ex, 1);
		}
		return aclsWithResourceTableImpl;
	}

	private AclsWithResourceTableImpl(Database database,UpdateDetailsTable udTable,AclTable aclTable) throws SQLException,
			InstantiationException
	{
		super(database, "ACLS_WITH_RESOURCE_"
				+ 1);
		super.append(new jet.server.db.core.FieldImpl(getName(),
				COLNAMES[0], JDBCType.INTEGER, 0, 11, 0));
		super.append(new jet.server.db.core.FieldImpl(getName(),
				COLNAMES[1], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new jet.server.db.core.FieldImpl(getName(),
				COLNAMES[2], JDBCType.INTEGER, 0, 1, 0));
		super.append(new jet.server.db.core.FieldImpl(getName(),
				COLNAMES[3], JDBCType.VARCHAR, 512, 17, 0));
		super.append(new jet.server.db.core.FieldImpl(getName(),
				COLNAMES[4], JDBCType.VARCHAR, 32, 1, 0));
		super.append(new jet.server.db.core.FieldImpl(getName(),
				COLNAMES[5], JDBCType.BIGINT, 0, 0, 0));
		
		// The table is created only when the database does not already list it; an existing table
		// is used as it is.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		
		this.aclTable=aclTable;
		this.updateDetailsTable=udTable;

		((DatabaseImpl) database).append(this);
		// Seeds the id generator from the current maximum id so that ids handed out later start
		// after the existing rows; a maximum of Integer.MIN_VALUE is replaced by -1 first.
		int maxValue = super.queryMaxValue(COLNAMES[0], null,
				ParameterMetaInfo.EMPTY, false).intValue();
		if (maxValue == 0x80000000)
			maxValue = -1;
		adapter.setID(this, fields(COLNAMES[0]), maxValue++);
	}

	/**
	 * The id comes from the adapter counter, and the stored ACL name is derived from path and
	 * version by SecurityUtil.createAclName. createTime must be non-null because getTime() is
	 * called on it, and it is stored as epoch milliseconds. Returns null if the insert fails.
	 */
	public synchronized AclsWithResourceRecord addRecord(
			String resourcePath, int versionNumber, String allowedUsers, String creatorName,Date createTime)
	{

		try
		{
			int id = adapter.getID(this, fields(COLNAMES[0]));
			String aclName = SecurityUtil.createAclName(resourcePath,
					versionNumber);
			AclsWithResourceRecord record = new AclsWithResourceRecord(id, resourcePath,versionNumber,aclName, creatorName, createTime);
			FieldValue[] values = super.fields().values();
			values[0].setValue(new Integer(id));
			values[1].setValue(resourcePath);
			values[2].setValue(new Integer(versionNumber));
			values[3].setValue(aclName);
			values[4].setValue(creatorName);
			values[5].setValue(new Long(createTime.getTime()));

			super.insert(values);
			return record;
		} catch (SQLException sqlex)
		{

			ServiceLogger.logError(sqlex);
			return null;
		}

	}

	/**
	 * Deletes the row with the given id through a bound parameter. It returns true whenever delete
	 * reports a count of zero or more, including when no row matched, and false only after an
	 * SQLException.
	 */
	public synchronized boolean deleteRecord(int resourceID)
	{
		
		StringBuffer sbSQL = new StringBuffer();
		int versionNumber = 0;
		try
		{
			ParameterMetaInfo paramMetaInfo = new ParameterMetaInfo();
			paramMetaInfo.add(super.fields(COLNAMES[0]).getName(), String
					.valueOf(resourceID), java.sql.Types.INTEGER);

			sbSQL.append(" WHERE ").append(super.fields(COLNAMES[0]).getName())
					.append("=?");
				

			return super.delete(sbSQL.toString(),paramMetaInfo) >= 0;
		} catch (SQLException sqlex)
		{

			ServiceLogger.logError(sqlex);
			return false;
		}
		
		
	}

	/**
	 * Returns the first row whose id matches, or null when there is none or the query fails; the
	 * recordset is closed in every case.
	 */
	public synchronized AclsWithResourceRecord getRecordByID(int id)
	{
		StringBuffer sbSQL = new StringBuffer();
		AclsWithResourceRecord aclRecord = null;
		Recordset recordset = null;
		try
		{
			ParameterMetaInfo paramMetaInfo = new ParameterMetaInfo();
			paramMetaInfo.add(super.fields(COLNAMES[0]).getName(), String
					.valueOf(id), java.sql.Types.INTEGER);
			sbSQL.append("WHERE ").append(super.fields(COLNAMES[0]).getName())
					.append("=?");
			

			recordset = super.query(fields().toArray(), sbSQL.toString(),
					paramMetaInfo,true);

			while (recordset.next())
			{
				aclRecord = toRecord(recordset);
				break;
			}
		} catch (SQLException sqlex)
		{
			aclRecord = null;
			ServiceLogger.logError(sqlex);
		}finally{
			try
			{
				if(recordset != null)recordset.close();
			} catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		return aclRecord;
	}
	
	/**
	 * Deletes every row matching both path and version. Version -1 is what mergeOldInformation
	 * stores for a live node, as opposed to a specific version.
	 */
	public synchronized boolean deleteRecord(String resourcePath, int versionNumber)
	{
		StringBuffer sbSQL = new StringBuffer();
		try
		{
			ParameterMetaInfo paramMetaInfo = new ParameterMetaInfo();
			paramMetaInfo.add(super.fields(COLNAMES[1]).getName(), String
					.valueOf(resourcePath), java.sql.Types.VARCHAR);

			sbSQL.append(" WHERE ").append(super.fields(COLNAMES[1]).getName())
					.append("=?");
			paramMetaInfo.add(super.fields(COLNAMES[2]).getName(), String
					.valueOf(versionNumber), java.sql.Types.INTEGER);
			sbSQL.append(" AND ").append(super.fields(COLNAMES[2]).getName())
					.append("=?");

			return super.delete(sbSQL.toString(),paramMetaInfo) >= 0;
		} catch (SQLException sqlex)
		{

			ServiceLogger.logError(sqlex);
			return false;
		}
		
	}

	/**
	 * Same lookup pattern as getRecordByID, with two bound parameters, path and version, joined by
	 * AND; only the first match is turned into a record.
	 */
	public synchronized AclsWithResourceRecord getRecord(String resourcePath,
			int versionNumber)
	{
		StringBuffer sbSQL = new StringBuffer();
		AclsWithResourceRecord aclRecord = null;
		Recordset recordset = null;
		try
		{
			ParameterMetaInfo paramMetaInfo = new ParameterMetaInfo();
			paramMetaInfo.add(super.fields(COLNAMES[1]).getName(),
					resourcePath, java.sql.Types.VARCHAR);
			paramMetaInfo.add(super.fields(COLNAMES[2]).getName(), String
					.valueOf(versionNumber), java.sql.Types.INTEGER);
			sbSQL.append("WHERE ").append(super.fields(COLNAMES[1]).getName())
					.append("=?").append(" AND ")
					.append(super.fields(COLNAMES[2]).getName()).append("=?");

			recordset = super.query(fields().toArray(), sbSQL.toString(),
					paramMetaInfo,true);

			while (recordset.next())
			{
				aclRecord = toRecord(recordset);
				break;
			}
		} catch (SQLException sqlex)
		{
			aclRecord = null;
			ServiceLogger.logError(sqlex);
		}finally{
			try
			{
				if(recordset != null)recordset.close();
			} catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		
		return aclRecord;
	}
	 
	/**
	 * Returns the id of the first row for the path and version, or -1; an SQLException also yields
	 * -1, so a failed query looks the same as a missing row.
	 */
	public synchronized int getRecordIDByResourcePath(String resourcePath,int versionNumber){
		
		StringBuffer sbSQL = new StringBuffer();
		Recordset recordset = null;
		int recordID = -1;
		try
		{
			ParameterMetaInfo paramMetaInfo = new ParameterMetaInfo();
			paramMetaInfo.add(super.fields(COLNAMES[1]).getName(),
					resourcePath, java.sql.Types.VARCHAR);
			paramMetaInfo.add(super.fields(COLNAMES[2]).getName(), String
					.valueOf(versionNumber), java.sql.Types.INTEGER);
			sbSQL.append("WHERE ").append(super.fields(COLNAMES[1]).getName())
					.append("=?").append(" AND ")
					.append(super.fields(COLNAMES[2]).getName()).append("=?");

			recordset = super.query(fields().toArray(), sbSQL.toString(),
					paramMetaInfo,true);

			while (recordset.next())
			{
				recordID = recordset.getInt(COLNAMES[0]);
				break;
			}

		}

		catch (SQLException sqlex)
		{
			recordID = -1;			
			ServiceLogger.logError(sqlex);

		}finally{
			try
			{
				if(recordset != null)recordset.close();
			} catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		
		return recordID;
	}
	
	/**
	 * Reads only the id column and returns each id as a decimal string; on an SQLException it
	 * returns null, not an empty Vector.
	 */
	public synchronized Vector getAllAclID()
	{
		Field[] fields = new Field[1];
		fields[0] = fields(COLNAMES[0]);
		Recordset recordset = null;
		Vector resList = new Vector();
		try
		{
			recordset = super.query(fields, null, ParameterMetaInfo.EMPTY,
					true);
			while (recordset.next())
				resList.add(String.valueOf(recordset.getInt(COLNAMES[0])));
		}

		catch (SQLException sqlex)
		{
			resList = null;			
			ServiceLogger.logError(sqlex);

		}finally{
			try
			{
				if(recordset != null)recordset.close();
			} catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		return resList;

	}

	/**
	 * Maps the current row to a record, reading each column by name.
	 */
	private synchronized AclsWithResourceRecord toRecord(Recordset recordset)
			throws SQLException
	{
		AclsWithResourceRecord record = new AclsWithResourceRecord();
		record.setAclID(recordset.getInt(COLNAMES[0]));
		record.setResourcePath(recordset.getString(COLNAMES[1]));
		record.setVersionNumber(recordset.getInt(COLNAMES[2]));
		record.setName(recordset.getString(COLNAMES[3]));
		record.setCreatorName(recordset.getString(COLNAMES[4]));
		// The create time is written and read back as a BIGINT in milliseconds.
		record.setCreateTime(recordset.getLong(COLNAMES[5]));
		return record;
	}
	
	
	/**
	 * For each old ACL id bound to a node, it writes a row that keeps that id, first deleting any
	 * row for the same path and version. The row targets the node's path with version -1, or the
	 * path and version found through the version table. Example: old id "7" bound to node 42 at /a
	 * gives row (7, /a, -1). It then binds defaultAcl to the root, reseeds the id counter and
	 * records the merge as done.
	 */
	public synchronized void mergeOldInformation(ResourceTreeManagerImpl rtManagerImpl) throws SQLException{
		
		// The merge is skipped while the update details table reports the ACL table as updating,
		// and also when there is no old ACL table.
		if(updateDetailsTable.isUpdating(ACL_TABLE_NAME) || aclTable ==null){
			return;
		}
		Vector allAclID = aclTable.getAllAclID();
		// Maps each Integer ACL id to the Integer id of the node it was attached to.
		Hashtable allNodeIDwithAclID = rtManagerImpl.nodeTable.getAllNodeIDWithAclID();
		Node node = null;
		for(int indexItem =0;indexItem < allAclID.size(); indexItem ++){
			
			String oldAclID = (String)allAclID.elementAt(indexItem);
			int _oldAclID = -1;
			try {
				_oldAclID = Integer.parseInt(oldAclID);
			} catch (NumberFormatException e){
				// Ids that are not numeric are skipped.
				continue;
			}
			Integer _nodeID = (Integer)allNodeIDwithAclID.get(new Integer( _oldAclID));
			if(_nodeID == null){
				// An ACL with no node binding has no path to attach to, so it is not copied.
				continue;
			}	
			int nodeID = _nodeID.intValue();
			node =(Node) rtManagerImpl.getNodeIdMap().get(nodeID);
			// The record is used below without a null check, so the old table must hold every id
			// that getAllAclID returned.
			AclRecord aclRecord = aclTable.getRecordByID(_oldAclID);
			String resourcePath = null;
			if(node!= null){
				resourcePath = node.getAbsolutePath();
				
				// Deleting any existing row for the same path and version first means the merge
				// replaces that row rather than adding a second one.
				int recordID = this.getRecordIDByResourcePath(resourcePath,-1);
				if(recordID != -1){
					this.deleteRecord(resourcePath, -1);
				}
				
				this.addRecord(_oldAclID, resourcePath, -1, aclRecord.getName(), aclRecord.getCreatorName(), aclRecord.getCreateTime());
					
				
			}else{
				//the node is not exist any more, in the table,the nodeID is versionID
				VersionNodeRecord versionRecord = rtManagerImpl.versionNodeTable.getVersionByID(nodeID);
				// Example: version record 42 with resource 10 and version 3 gives a row holding
				// the path of node 10 and version 3; node 10 must be in the node map.
				int realNodeID = versionRecord.getResourceID();
				int versionNumber = versionRecord.getVersionNumber();
				node = (Node)rtManagerImpl.getNodeIdMap().get(realNodeID);
				resourcePath = node.getAbsolutePath();
							
				int recordID = this.getRecordIDByResourcePath(resourcePath,versionNumber);
				if(recordID != -1){
					 this.deleteRecord(resourcePath,versionNumber);
				}
				
				this.addRecord(_oldAclID, resourcePath, versionNumber, aclRecord.getName(), aclRecord.getCreatorName(), aclRecord.getCreateTime());
				
			}
				
		}
		//bind the old default acl to the root node if it has no record yet
		AclRecord defaultAcl = aclTable.getRecordByName("defaultAcl");
		try {
			if(defaultAcl != null){
				int oldDefaultAclID = defaultAcl.getID();
				node = rtManagerImpl.getRoot();
				if(node != null){
					String resourcePath = node.getAbsolutePath();
					
					// The check is by id, not by path, so the root gets the default ACL only if no
					// row already uses that id.
					if(this.getRecordByID(oldDefaultAclID) == null){
					
							this.addRecord(oldDefaultAclID, resourcePath, -1, defaultAcl.getName(), defaultAcl.getCreatorName(), defaultAcl.getCreateTime());
				
					}
				}
				
				
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
				
		// The merge inserted rows with explicit ids that did not come from the adapter, so the
		// counter is seeded again from the new maximum.
		int maxValue = super.queryMaxValue(COLNAMES[0], null,
				ParameterMetaInfo.EMPTY, false).intValue();
		if (maxValue == 0x80000000)
			maxValue = -1;
		adapter.setID(this, fields(COLNAMES[0]), maxValue++);
		
		// Marks the merge as done for ACL_TABLE_NAME; this is the same key that the early-return
		// check at the start of the method reads.
		updateDetailsTable.setUpdateDetails(ACL_TABLE_NAME, true);
		
	}

	/**
	 * Same as the public addRecord, except that the caller supplies the id. The stored name is
	 * still derived from path and version, and the aclName argument is not written.
	 */
	private synchronized AclsWithResourceRecord addRecord (
			int id,String resourcePath, int versionNumber, String aclName, String creatorName,Date createTime)
	{

		try
		{
			
			String _aclName = SecurityUtil.createAclName(resourcePath,
					versionNumber);
			AclsWithResourceRecord record = new AclsWithResourceRecord(id, resourcePath,versionNumber,_aclName, creatorName, createTime);
			FieldValue[] values = super.fields().values();
			values[0].setValue(new Integer(id));
			values[1].setValue(resourcePath);
			values[2].setValue(new Integer(versionNumber));
			values[3].setValue(_aclName);
			values[4].setValue(creatorName);
			values[5].setValue(new Long(createTime.getTime()));
			super.insert(values);
			return record;
		} catch (SQLException sqlex)
		{
			ServiceLogger.logError(sqlex);
			return null;
		}
		
	}

}
