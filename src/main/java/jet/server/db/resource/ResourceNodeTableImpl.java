/*
 * Stores the resource-specific columns of catalog nodes in the table RESOURCENODES_5, whose rows
 * share their id with rows of the general node table. New nodes are written first through
 * NodeTableImpl and then here. Reads join the two tables on that id and build a ResourceNodeRecord
 * from the combined row. mergeOldInformation copies rows from the numbered predecessor tables into
 * this one, derives columns the old schemas lack, and then drops those tables. Each add, update
 * and delete reports to the registered listeners through fireEvent, and each mutator is
 * synchronized on the table instance.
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
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;

public class ResourceNodeTableImpl extends TableImpl implements Table,ResourceNodeTable
{ 	
	/**
	 * The table name is built from this number, so 5 gives RESOURCENODES_5; the old names migrated
	 * in mergeOldInformation are listed separately and do not follow this constant.
	 */
	public static final int VERSION=5;
	private static final int KIND_B = 1;
	private static final int KIND_BIT = 2;
	private static final int KIND_EMPTY = 3;
	public static final String TABLE_NAME = "RESOURCENODES_"+VERSION;
	/**
	 * Array index equals column position: the constructor appends name i as column i, and every
	 * positional fields(n) or values()[n] below relies on that order, e.g. 7 is enableNLS and 9 is
	 * resourceSubType.
	 */
	private static final String[] FIELD_NAMES = new String[]{"id","resourceType","realPath","maxVersionAmount","archiveNewVersion",
		"enableArchivePolicy","profileName","enableNLS","status","resourceSubType"};	
	
	/**
	 * Supplies record ids and the general node columns that the joined reads combine with this
	 * table's columns.
	 */
	private NodeTableImpl nodeTable = null;
	/**
	 * Holds a per-table migration flag that migrateOldTable reads and sets, so an old table's rows
	 * are copied only once.
	 */
	private UpdateDetailsTable updateDetails = null;
	private Database database = null;
	
	/**
	 * On any construction failure the error is logged and null is returned, so callers must check
	 * the result; on success the table is registered with the listener manager before it is handed
	 * out.
	 */
	public static ResourceNodeTableImpl newInstance(Database database,NodeTableImpl nodeTable,UpdateDetailsTable updateDetails)
	{
		try
		{
			ResourceNodeTableImpl table = new ResourceNodeTableImpl(database,nodeTable,updateDetails);
			RecordEventListenerManager.initListener(table);
			return table;
		}
		catch(Exception e)
		{
			ServiceLogger.logError(1640001,TABLE_NAME,1);
			ServiceLogger.logError(e,1);
		}
		return null;
	}
	
	/**
	 * Private so that instances come only through newInstance and are always registered with the
	 * listener manager.
	 */
	private ResourceNodeTableImpl(Database database,NodeTableImpl nodeTable,UpdateDetailsTable updateDetails)throws InstantiationException, SQLException
	{
		super(database,TABLE_NAME);
		this.nodeTable = nodeTable;
		this.database = database;
		this.updateDetails = updateDetails;
		
		// The append order must match FIELD_NAMES, because the insert and update code addresses
		// columns by position.
		super.append(new FieldImpl(getName(),FIELD_NAMES[0],JDBCType.INTEGER,0,1,0));	 //recordID
		super.append(new FieldImpl(getName(),FIELD_NAMES[1],JDBCType.TINYINT,0,1,0));	//resourceType
		super.append(new FieldImpl(getName(),FIELD_NAMES[2],JDBCType.VARCHAR,256 ,0,0));	//realPath
		super.append(new FieldImpl(getName(),FIELD_NAMES[3],JDBCType.INTEGER,0,1,0));	//maxVersionAmout
		super.append(new FieldImpl(getName(),FIELD_NAMES[4],JDBCType.BIT,0,1,0));	//archiveNewVersion
		super.append(new FieldImpl(getName(),FIELD_NAMES[5],JDBCType.BIT,0,1,0));	//enableArchivePolicy
		super.append(new FieldImpl(getName(),FIELD_NAMES[6],JDBCType.VARCHAR,256 ,0,0)); //profileName
		super.append(new FieldImpl(getName(), FIELD_NAMES[7], JDBCType.BIT, 0, 1, 0));	//enableNLS
		super.append(new FieldImpl(getName(), FIELD_NAMES[8], JDBCType.TINYINT, 0, 0, 0));	//status
		super.append(new FieldImpl(getName(), FIELD_NAMES[9], JDBCType.TINYINT, 0, 0, 0));	//resourceSubType
		
		// The table is created only when the database does not already list this name; an existing
		// table is reused as found, with no column check here.
		if(!database.tables().contains(super.getName()))
			adapter.createTable(this);		
		((DatabaseImpl)database).append(this);
	}
	//migrate old resource table data into new resource table
	@Override
	public void mergeOldInformation(JRVersionService resourceService) throws SQLException
	{
		// The tables are migrated in ascending order; an SQLException from one stops the sequence,
		// so later tables wait for the next call.
		migrateOldTable(database,updateDetails,"RESOURCENODES_1",resourceService);
		migrateOldTable(database,updateDetails,"RESOURCENODES_2",resourceService);
		migrateOldTable(database,updateDetails,"RESOURCENODES_3",resourceService);
		migrateOldTable(database,updateDetails,"RESOURCENODES_4",resourceService);
	}	
	
	/**
	 * The flag is read before the existence check. If a table is already flagged but still
	 * present, copying is skipped and only the removal and drop are repeated. Rows are deleted
	 * before the flag is set, so a run that stops between the two finds an empty table next time
	 * and copies nothing twice.
	 */
	private void migrateOldTable(Database database,UpdateDetailsTable updateDetails,String oldTableName,JRVersionService resourceService) throws SQLException
	{
		//read the migration flag of the old table
		boolean updating = updateDetails.isUpdating(oldTableName);
		//find RESOURCENODES_X in the database
		if(database.tables().contains(oldTableName))
		{
			Table oldTable = database.tables(oldTableName);
			//copy the data only if the old table has not been migrated yet
			if(!updating)
			{	
				//copy old table data record by record
				copyOldRecords(oldTable, resourceService, oldTableName);
				//delete all records in RESOURCENODES_X and mark it as migrated
				oldTable.delete(null, ParameterMetaInfo.EMPTY);
				updateDetails.setUpdateDetails(oldTableName,true);
			}
			//remove RESOURCENODES_X from the database
			((DatabaseImpl)database).remove(oldTable);			
			//drop table RESOURCENODES_X, a failure is only logged
			try
			{
				adapter.dropTable(oldTable);
			}
			catch(SQLException e)
			{
				ServiceLogger.logError(3640001,oldTableName,3);
				ServiceLogger.logError(e,3);
			}
		}
	}
	
	/*
	 * Copies all records of an old RESOURCENODES_X table into this table.
	 * RESOURCENODES_4 lacks resourceSubType; older tables without enableNLS and status
	 * get those two plus resourceSubType. For resources of type 2 the values are derived
	 * from the real path of the latest version.
	 */
	private void copyOldRecords(Table oldTable, JRVersionService resourceService, String oldTableName) throws SQLException
	{
		Recordset recordset = null;
		try
		{
			// Reads every column of every row, with no WHERE clause.
			recordset = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			
			// RESOURCENODES_4 is recognized by its name suffix and lacks only resourceSubType; any
			// other name goes to the column-presence checks below.
			if(oldTableName.endsWith("_4"))
			{
				// One array is reused for all rows. The leading slots are overwritten by arraycopy
				// on each row, and the last slot keeps the same FieldValue, whose value is reset
				// each time. The copy assumes the old columns line up with this table's first
				// nine.
				FieldValue[] newFields = new FieldValue[recordset.fields().length+1];
				String fieldName_9 = FIELD_NAMES[9];
				newFields[newFields.length-1] = fields(fieldName_9).createFieldValue();
				
				while(recordset.next())
				{
					try
					{
						System.arraycopy(recordset.fields(), 0, newFields, 0, newFields.length-1);
						
					    //1-default 2-wls 3-dsh 4-va
						byte resourceSubType  = 0;  
						// Only resourceType 2 gets a path-derived subtype; every other type is
						// written with 0.
						byte type = recordset.getByte(FIELD_NAMES[1]);
						if(type==2)
						{
							// Any exception from the version lookup or the path checks lands in
							// the catch below, which skips the derived value for that row.
							String realPath = resourceService.getLatestVersion(recordset.getInt(FIELD_NAMES[0]), type).getRealPath();
							
							// Chooses the subtype by file suffix: ".dsh" gives 3, ".va" gives 4,
							// ".wls" gives 2 and any other path gives 1; for example "sales.wls"
							// is stored as 2.
							if(realPath.endsWith(".dsh"))
								resourceSubType = 3;
							else if(realPath.endsWith(".va"))
								resourceSubType = 4;
							else if(realPath.endsWith(".wls"))
								resourceSubType = 2;
							else
								resourceSubType = 1;
							
							ServiceLogger.logDebug(5620034,new Object[]{new Byte(resourceSubType),realPath},5);
						}
						
						newFields[newFields.length-1].setValue(new Byte(resourceSubType));
						super.insert(newFields);
					}
					catch(Exception e)
					{
						ServiceLogger.logError(e,3);
						// Falls back to inserting the row's own values without the added column,
						// so one bad row does not stop the loop.
						super.insert(recordset.fields());
					}	
				}	
			}	
			else
			{
				// Older tables are told apart by whether the enableNLS and status columns exist,
				// not by their name.
				boolean isNLSExist = oldTable.fields().contains(FIELD_NAMES[7]);
				boolean isStatusExist = oldTable.fields().contains(FIELD_NAMES[8]);
				
				if(isNLSExist&&isStatusExist)
				{				
					while(recordset.next())
					{
						// Rows are inserted with the values exactly as read from the old table.
						super.insert(recordset.fields());
					}			
				}
				else if(!isNLSExist&&!isStatusExist)
				{			
					// The three trailing slots receive enableNLS, status and resourceSubType in
					// column order, behind the copied old values.
					FieldValue[] newFields = new FieldValue[recordset.fields().length+3];
					newFields[newFields.length-3] = fields(FIELD_NAMES[7]).createFieldValue();
					newFields[newFields.length-2] = fields(FIELD_NAMES[8]).createFieldValue();
					String fieldName_9 = FIELD_NAMES[9];
					newFields[newFields.length-1] = fields(fieldName_9).createFieldValue();
					while(recordset.next())
					{
						try
						{
							System.arraycopy(recordset.fields(), 0, newFields, 0, newFields.length-3);
							
							// enableNLS stays false unless the row is of type 2, where NLSUtil
							// decides it from the latest version's real path; status is 1 for
							// every row.
							boolean enableNLS = false;  //default is false
							byte status = 1;            //default status
						    //1-default 2-wls 3-dsh 4-va
							byte resourceSubType  = 0;  
							byte type = recordset.getByte(FIELD_NAMES[1]);
							if(type==2)
							{
								String realPath = resourceService.getLatestVersion(recordset.getInt(FIELD_NAMES[0]), type).getRealPath();
								enableNLS = NLSUtil.isReportNationalLanguageSupport(realPath);
								
								if(realPath.endsWith(".dsh"))
									resourceSubType = 3;
								else if(realPath.endsWith(".va"))
									resourceSubType = 4;
								else if(realPath.endsWith(".wls"))
									resourceSubType = 2;
								else
									resourceSubType = 1;
								
								ServiceLogger.logDebug(5620033,new Object[]{new Boolean(enableNLS),new Byte(status),realPath},5);
							}
							
							newFields[newFields.length-3].setValue(new Boolean(enableNLS));
							newFields[newFields.length-2].setValue(new Byte(status));
							newFields[newFields.length-1].setValue(new Byte(resourceSubType));
							super.insert(newFields);
						}
						catch(Exception e)
						{
							ServiceLogger.logError(e,3);
							// Same fallback as above: the row is inserted with only its old values
							// and the loop goes on.
							super.insert(recordset.fields());
						}	
					}				
				}							
			}
		}catch(SQLException e)
		{
			// A failure is logged and rethrown, so the caller keeps the old table and does not
			// mark it as migrated.
			ServiceLogger.logError(e);
			throw e;
		}
		finally
		{
			// Errors from closing are logged, not thrown, so they cannot replace the SQLException
			// already being rethrown.
			try
			{
				if(recordset!=null)
					recordset.close();
				recordset = null;	
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
				
	}
	
	/**
	 * The id comes from the node table, and the node row is written first; the resource row is
	 * inserted only if nodeTable.addRecord succeeds. The return is null if id allocation, the node
	 * insert or this insert fails, and the inserted event fires only after a successful insert.
	 */
	@Override
	public synchronized ResourceNodeRecord addRecord(String name,String creatorName,String description,Date createTime,int parentID,
			int aclID,String organization,byte resourceType,byte resourceSubType,String realPath,int maxVersionAmout,
			boolean archiveNewVersion,boolean enableArchivePolicy,boolean visible,String permission,boolean enableInherit,int order)
	{
		ResourceNodeRecord record = null;
		try
		{
			record = new ResourceNodeRecord(nodeTable.nextRecordID(),name,creatorName,description,createTime,parentID,
					aclID,organization,resourceType,resourceSubType,realPath,maxVersionAmout,archiveNewVersion,enableArchivePolicy,visible,permission,enableInherit,order);
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);	
			return null;
		}
		if(nodeTable.addRecord(record))
		{
			// This overload sets only columns 0 to 5 and 9; profileName, enableNLS and status keep
			// whatever values() supplies.
			FieldValue[] fields = super.fields().values(); 

			fields[0].setValue(new Integer(record.getID()));			//recordID
			fields[1].setValue(new Byte(resourceType));	//resourceType
			fields[9].setValue(new Byte(resourceSubType));	//resourceSubType

			fields[2].setValue(realPath);						//realPath
			fields[3].setValue(new Integer(maxVersionAmout));	//maxVersionAmout
			fields[4].setValue(new Boolean(archiveNewVersion));	//archiveNewVersion
			fields[5].setValue(new Boolean(enableArchivePolicy));	//enableArchivePolicy

			try
			{
				super.insert(fields);
				fireEvent(RecordEventType.inserted,null,record);
			}
			catch(SQLException e)
			{
				ServiceLogger.logError(e);
				return null;
			}			
			return record;
		}
		return null;
	}

	/**
	 * Same sequence as the shorter overload, but it also writes profileName, enableNLS and status
	 * into columns 6 to 8.
	 */
	@Override
	public synchronized ResourceNodeRecord addRecord(String name,String creatorName,String description,Date createTime,int parentID,
			int aclID,String organization,byte resourceType,byte resourceSubType,String realPath,int maxVersionAmout,
			boolean archiveNewVersion,boolean enableArchivePolicy,boolean visible,String permission,boolean enableInherit,
			String profileName,boolean enableNLS,byte status,int order)
	{
		ResourceNodeRecord record = null;
		try
		{	
			record = new ResourceNodeRecord(nodeTable.nextRecordID(),name,creatorName,description,createTime,parentID,
					aclID,organization,resourceType,resourceSubType,realPath,maxVersionAmout,archiveNewVersion,enableArchivePolicy,visible,permission,enableInherit,profileName,enableNLS,status,order);
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);	
			return null;
		}
		if(nodeTable.addRecord(record))
		{
			FieldValue[] fields = super.fields().values(); 

			fields[0].setValue(new Integer(record.getID()));				//recordID
			fields[1].setValue(new Byte(resourceType));				//resourceType
			fields[9].setValue(new Byte(resourceSubType));				//resourceSubType

			fields[2].setValue(realPath);							//realPath
			fields[3].setValue(new Integer(maxVersionAmout));	//maxVersionAmout
			fields[4].setValue(new Boolean(archiveNewVersion));	//archiveNewVersion
			fields[5].setValue(new Boolean(enableArchivePolicy));	//enableArchivePolicy
			fields[6].setValue(profileName);
			fields[7].setValue(new Boolean(enableNLS));
			fields[8].setValue(new Byte(status));

			try
			{
				super.insert(fields);
				fireEvent(RecordEventType.inserted,null,record);
			}
			catch(SQLException e)
			{
				ServiceLogger.logError(e);
				return null;
			}			
			return record;
		}
		return null;
	}

	/**
	 * Updates one column of the row matching the id, then re-reads the joined record so that
	 * listeners get its current state. If that re-read fails, the event still fires with a null
	 * record and true is still returned. The update count is not checked, so an unknown id also
	 * yields true.
	 */
	@Override
	public synchronized boolean updateMaxVersionAmount(int recordID,int maxVersionAmout)
	{
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(3).createFieldValue();
		values[0].setValue(new Integer(maxVersionAmout));

		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		// The id is passed as text with Types.INTEGER and bound to the "=?" placeholder.
		parameters.add(super.fields(0).getName(),String.valueOf(recordID),Types.INTEGER);
		sb.append("WHERE ").append(super.fields(0).getName()).append("=?");
		ResourceNodeRecord record = null;

		try
		{
			super.update(values,sb.toString(),parameters);
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
		try
		{
			record = getResourceByID(recordID);
		}catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}

		fireEvent(RecordEventType.updated,new Integer(recordID),record);

		return true;
	}
	/**
	 * Writes columns 2 to 5; archiveVersionPola goes into the enableArchivePolicy column. The
	 * update, re-read and event follow the same steps as updateMaxVersionAmount.
	 */
	@Override
	public synchronized boolean updateAll(int recordID,String realPath,int maxVersionAmout,boolean archiveNewVersion,boolean archiveVersionPola)
	{
		FieldValue[] values = new FieldValue[4];
		values[0] = super.fields(2).createFieldValue();
		values[1] = super.fields(3).createFieldValue();
		values[2] = super.fields(4).createFieldValue();
		values[3] = super.fields(5).createFieldValue();
		values[0].setValue(realPath);
		values[1].setValue(new Integer(maxVersionAmout));
		values[2].setValue(new Boolean(archiveNewVersion));
		values[3].setValue(new Boolean(archiveVersionPola));

		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getName(),String.valueOf(recordID),Types.INTEGER);
		sb.append("WHERE ").append(super.fields(0).getName()).append("=?");
		ResourceNodeRecord record = null;

		try
		{
			super.update(values,sb.toString(),parameters);
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
		try
		{
			record = getResourceByID(recordID);
		}catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}

		fireEvent(RecordEventType.updated,new Integer(recordID),record);

		return true;
	}

	/**
	 * Writes columns 2 to 8 and leaves id, resourceType and resourceSubType unchanged; otherwise
	 * it follows the same update, re-read and event steps.
	 */
	@Override
	public synchronized boolean updateAll(int recordID,String realPath,int maxVersionAmout,boolean archiveNewVersion,
			boolean archiveVersionPola,String profileName,boolean enableNLS,byte status)
	{
		FieldValue[] values = new FieldValue[7];
		values[0] = super.fields(2).createFieldValue();
		values[1] = super.fields(3).createFieldValue();
		values[2] = super.fields(4).createFieldValue();
		values[3] = super.fields(5).createFieldValue();	
		values[4] = super.fields(6).createFieldValue();
		values[5] = super.fields(7).createFieldValue();
		values[6] = super.fields(8).createFieldValue();
		values[0].setValue(realPath);
		values[1].setValue(new Integer(maxVersionAmout));
		values[2].setValue(new Boolean(archiveNewVersion));
		values[3].setValue(new Boolean(archiveVersionPola));

		values[4].setValue(profileName);
		values[5].setValue(new Boolean(enableNLS));
		values[6].setValue(new Byte(status));				
		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getName(),String.valueOf(recordID),Types.INTEGER);
		sb.append("WHERE ").append(super.fields(0).getName()).append("=?");
		ResourceNodeRecord record = null;

		try
		{
			super.update(values,sb.toString(),parameters);
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
		try
		{
			record = getResourceByID(recordID);
		}catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}

		fireEvent(RecordEventType.updated,new Integer(recordID),record);

		return true;
	}

	/**
	 * Deletes only this table's row, not the node row. The deleted event fires even when no row
	 * matched, and the return reports whether at least one row was removed.
	 */
	@Override
	public synchronized boolean deleteRecord(int recordID)
	{	
		StringBuffer sb = new StringBuffer();
		try
		{
			int deleted = 0;
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(super.fields(0).getName(),String.valueOf(recordID),Types.INTEGER);
			sb.append(" WHERE ").append(super.fields(0).getName()).append("=?");
			deleted = super.delete(sb.toString(),parameters);
			fireEvent(RecordEventType.deleted,new Integer(recordID),null);
			return deleted>0;
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}	

	/**
	 * Rewrites only the realPath column, with the same update, re-read and event steps.
	 */
	@Override
	public synchronized boolean updateRealPath(int recordID,String realPath)
	{		
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(2).createFieldValue();
		values[0].setValue(realPath);

		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getName(),String.valueOf(recordID),Types.INTEGER);
		sb.append("WHERE ").append(super.fields(0).getName()).append("=?");
		ResourceNodeRecord record = null;
		try
		{
			super.update(values,sb.toString(),parameters);
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
		try
		{
			record = getResourceByID(recordID);
		}catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}

		fireEvent(RecordEventType.updated,new Integer(recordID),record);

		return true;
	}

	/**
	 * Rewrites only the enableNLS column (index 7), with the same update, re-read and event steps.
	 */
	@Override
	public synchronized boolean updateEnableNLS(int id, boolean enableNLS)
	{
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(7).createFieldValue();
		values[0].setValue(new Boolean(enableNLS));

		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getName(), String
				.valueOf(id), Types.INTEGER);
		sb.append("WHERE ").append(super.fields(0).getName()).append(
				"=?");
		ResourceNodeRecord record = null;
		try
		{
			super.update(values, sb.toString(), parameters);
		} catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
		try
		{
			record = getResourceByID(id);
		} catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}

		fireEvent(RecordEventType.updated, new Integer(id), record);

		return true;
	}

	/**
	 * Rewrites only the status column (index 8), with the same update, re-read and event steps.
	 */
	@Override
	public synchronized boolean updateStatus(int id, byte status)
	{
	    //记录被更新
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(8).createFieldValue();
		values[0].setValue(new Byte(status));

		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getName(), String
				.valueOf(id), Types.INTEGER);
		sb.append("WHERE ").append(super.fields(0).getName()).append(
				"=?");
		ResourceNodeRecord record = null;
		try
		{
			super.update(values, sb.toString(), parameters);
		} catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
		try
		{
			record = getResourceByID(id);
		} catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}

		fireEvent(RecordEventType.updated, new Integer(id), record);

		return true;
	}
	
	/**
	 * Rewrites only the resourceSubType column (index 9), with the same update, re-read and event
	 * steps.
	 */
	@Override
	public synchronized boolean updateResourceSubType(int id, byte resourceSubType)
	{
	    //记录被更新
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(9).createFieldValue();
		values[0].setValue(new Byte(resourceSubType));

		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getName(), String
				.valueOf(id), Types.INTEGER);
		sb.append("WHERE ").append(super.fields(0).getName()).append(
				"=?");
		ResourceNodeRecord record = null;
		try
		{
			super.update(values, sb.toString(), parameters);
		} catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
		try
		{
			record = getResourceByID(id);
		} catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}

		fireEvent(RecordEventType.updated, new Integer(id), record);

		return true;
	}
	
	/**
	 * Empties only this table. The deletedAll event fires even on an empty table, and in that case
	 * the result is false.
	 */
	@Override
	public synchronized boolean deleteAll()
	{
		try
		{
			int deleted  = super.delete(null,ParameterMetaInfo.EMPTY);
			fireEvent(RecordEventType.deletedAll,null,null);
			return deleted > 0;
		}
		catch(SQLException e)
		{	
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Inner-joins the node table with this one, so a node without a resource row, or a resource
	 * row without a node, is left out. An SQLException during the read is logged, and the rows
	 * collected so far are returned instead of the exception being thrown.
	 */
	@Override
	public synchronized Vector getAllResources() throws SQLException
	{
		Table[] tabs = new Table[]{nodeTable,this};
		Recordset resultSet = null;	
		Vector ret = new Vector();
		try
		{
			resultSet = adapter.select(joinedFields(),tabs,"WHERE "+joinCondition(),ParameterMetaInfo.EMPTY,true);
			while(resultSet.next())
			{				
				ret.addElement(readRecord(resultSet));
			}
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}	
		finally
		{
			try
			{
				if(resultSet != null)
					resultSet.close();
				resultSet = null;
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		return ret;
	}
	//conditions in connector "where" 
	private String joinCondition()
	{
		return nodeTable.fields(0).getFullyQualifiedName()
			+ "=" + super.fields(0).getFullyQualifiedName();
	}
	
	/**
	 * Lays out 22 columns: node columns 0 to 10, then this table's columns 1 to 9, then node
	 * columns 11 and 12. This table's id is skipped because the join makes it equal to node column
	 * 0. readRecord reads by these positions.
	 */
	private Field [] joinedFields()
	{
		Field[] fields = new Field[22];
		fields[0] = nodeTable.fields(0);
		fields[1] = nodeTable.fields(1);
		fields[2] = nodeTable.fields(2);
		fields[3] = nodeTable.fields(3);
		fields[4] = nodeTable.fields(4);
		fields[5] = nodeTable.fields(5);
		fields[6] = nodeTable.fields(6);
		fields[7] = nodeTable.fields(7);
		fields[8] = nodeTable.fields(8);
		fields[9] = nodeTable.fields(9);
		fields[10] = nodeTable.fields(10);
		
		fields[11] = super.fields(1);
		fields[12] = super.fields(2);
		fields[13] = super.fields(3);
		fields[14] = super.fields(4);
		fields[15] = super.fields(5);
		fields[16] = super.fields(6);
		fields[17] = super.fields(7);
		fields[18] = super.fields(8);
		fields[19] = super.fields(9);
		
		fields[20] = nodeTable.fields(11);
		fields[21] = nodeTable.fields(12);
	
		return fields;
	}
	
	//column indexes follow joinedFields()
	private ResourceNodeRecord readRecord(Recordset resultSet) throws SQLException
	{
		ResourceNodeRecord record = new ResourceNodeRecord();
		// Positions 0 to 10 are node columns, 11 to 19 are resource columns and 20 to 21 are the
		// trailing node columns, all in the order set by joinedFields.
		record.recordID = resultSet.getInt(0);
		record.name = resultSet.getString(1);
		record.creatorName = resultSet.getString(2);
		// The creation time is read as a long and turned into a Date, taken as milliseconds since
		// the epoch.
		record.createTime = new Date(resultSet.getLong(3));
		record.parentID = resultSet.getInt(4);
		record.nodeType = resultSet.getByte(5);
		record.aclID = resultSet.getInt(6);
		record.description = resultSet.getString(7);
		record.isEnableLinkedCatalog = resultSet.getBoolean(8);
		record.linkedCatalog = resultSet.getString(9);
		record.isUseInherited = resultSet.getBoolean(10);
		
		record.resourceType = resultSet.getByte(11);
		record.realPath = resultSet.getString(12);
		record.maxVersionAmount = resultSet.getInt(13);
		record.archiveNewVersion = resultSet.getBoolean(14);
		record.enableArchivePolicy= resultSet.getBoolean(15);
		record.profileName = resultSet.getString(16);
		record.isEnableNLS = resultSet.getBoolean(17);
		record.status = resultSet.getByte(18);
		record.resourceSubType = resultSet.getByte(19);
		record.linkedCatalogID = resultSet.getInt(20);
		record.organization = resultSet.getString(21);
		
		return record;
	}
		
	/**
	 * Returns null when no joined row matches, and also when the select fails, since that
	 * SQLException is logged here instead of being thrown. The id is bound as an int parameter to
	 * the "=?" placeholder.
	 */
	@Override
	public synchronized ResourceNodeRecord getResourceByID(int recordID) throws SQLException 
	{
		Table[] tabs = new Table[]{nodeTable,this};
		StringBuffer buf = new StringBuffer();
		buf.append("WHERE ").append(joinCondition());
		buf.append(" AND ").append(super.fields(0).getFullyQualifiedName()).append("=?");		
		ParameterMetaInfo param = new ParameterMetaInfo().add("recordID",recordID);	

		Recordset resultSet = null;
		ResourceNodeRecord ret = null;
		try
		{
			resultSet = adapter.select(joinedFields(),tabs,buf.toString(),param,true);
			if(resultSet.next())
			{				
				ret = readRecord(resultSet);
			}
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}	
		finally
		{
			try
			{
				if(resultSet != null)
					resultSet.close();
				resultSet = null;
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		return ret;
	}
	
	/**
	 * listeners comes from the superclass, and null means no listener is registered. Listeners are
	 * called one after another on the caller's thread; from the synchronized mutators this happens
	 * while the table lock is still held.
	 */
	protected void fireEvent(RecordEventType eventType,Integer recordID,ResourceNodeRecord record)
	{
		if(listeners == null)
			return;
		NodeRecordEvent event = 
			new NodeRecordEvent(eventType,recordID,record);
		for(RecordEventListener listener : (List<RecordEventListener>)listeners)
		{
			listener.onChanged(event);
		}	
	}

	/**
	 * Fires an updated event carrying a freshly joined record, so a change made through another
	 * table can be announced as a change to this resource; the record is null if it cannot be
	 * read.
	 */
	@Override
	public void updateNodeRecord(int recordID, Object record)
			throws SQLException
	{
		fireEvent(RecordEventType.updated, new Integer(recordID),
				getResourceByID(recordID));
	}	
}
