/*
 * Maps resource names to integer ids and a one-byte type in a three-column table (id, name, type),
 * using the query, insert and delete helpers inherited from TableImpl. The constructor defines the
 * columns, creates the table when the database lacks it, registers it and then runs the upgrade
 * from the older table, so an instance is usable only after construction succeeds. New ids come
 * from nextId, which counts down from the smallest stored id and keeps the last id handed out in
 * lastId. Every public method is synchronized on the instance, so id allocation and inserts do not
 * interleave. Lookups close their recordset in finally and report failures by logging and
 * returning null, -1, false or a partly filled Vector.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class ResourceMapTableImpl extends TableImpl implements Table, ResourceMapTable{
	private static final int VERSION = 2;
	private static final int OLD_VERSION = 1;
	private static final String TABLE_NAME = "RESOURCEMAP_2";
	private static final String [] COLUMN_NAMES = new String [] {"RESOURCEID", "RESOURCENAME", "RESOURCETYPE"};
	/**
	 * Last id handed out; -1 means the counter has not been read from the table yet, so the next
	 * nextId call queries the stored minimum.
	 */
	private int lastId = -1;

	/**
	 * Positions of the columns in the order the constructor appends them; addRecord indexes
	 * fields().values() with the same positions as literals.
	 */
	private static final int COLUMN_ID = 0;
	private static final int COLUMN_NAME = 1;
	private static final int COLUMN_TYPE = 2;

	/**
	 * Wraps the constructor so callers get null instead of an exception; any failure, including a
	 * create or upgrade error, is logged under the table name first.
	 */
	public static ResourceMapTableImpl newInstance(Database db, UpdateDetailsTable updateDetailsTable){
		try{
			return new ResourceMapTableImpl(db, updateDetailsTable);
		}catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
		}
	
		return null;
	}

	public ResourceMapTableImpl(Database db, UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException{
		super(db, TABLE_NAME);
		// The columns must be appended before createTable below, which receives this instance with
		// its field list.
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 1, 0));//Column of id
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 512, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[2], JDBCType.TINYINT, 0, 1, 0));
		
		// Creates the table only when the database's table list lacks RESOURCEMAP_2, so on a
		// restart the existing rows are reused.
		if(!db.tables().contains(super.getName())){
			adapter.createTable(this);
		}
		
		((DatabaseImpl)db).append(this);
		// Runs after registration, with RESOURCEMAP_1 and OLD_VERSION as the source table and its
		// version.
		super.upgradeOldTable(db, updateDetailsTable, "RESOURCEMAP_1", OLD_VERSION);
	}

	@Override
	public synchronized int addRecord(String resourceName, byte resourceType) {
		FieldValue [] fieldValues = super.fields().values();
		// The id is taken before the insert, so a failed insert still moves the counter down and
		// that id is skipped; the method then returns -1 instead of the id.
		int resourceId = nextId();
		fieldValues[0].setValue(new Integer(resourceId));
		fieldValues[1].setValue(resourceName);
		fieldValues[2].setValue(new Byte(resourceType));
		
		try {
			super.insert(fieldValues);
			return resourceId;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return -1;
		}
	}

	@Override
	public synchronized String getResource(int resourceId) {
		Recordset recordset = null;
		
		try{
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			// The id is passed as a string tagged INTEGER and bound to the single ? in the
			// condition below.
			parameterMetaInfo.add(super.fields(0).getName(), String.valueOf(resourceId), Types.INTEGER);
			String condition = " WHERE " + super.fields(0).getName() + "=?";
			recordset = super.query(fields().toArray(), condition, parameterMetaInfo, true);
			
			// Only the first matching row is read; null comes back both when no row matches and
			// when the query throws.
			if(recordset.next()){
				return recordset.getString(COLUMN_NAMES[1]);
			}else{
				return null;
			}
		}catch (SQLException e) {
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
				}
				recordset = null;
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		return null;
	}

	@Override
	public synchronized boolean deleteRecord(int resourceId) {
		try{
			int noneDeleted = 0;
			StringBuffer condition = new StringBuffer();
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(0).getName(), String.valueOf(resourceId), Types.INTEGER);
			condition.append(" WHERE ").append(super.fields(0).getName()).append("=?");
			// True only when at least one row with that id was removed; false on no match or on
			// SQLException.
			return super.delete(condition.toString(), parameterMetaInfo) > noneDeleted;
		}catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Called only from addRecord, which already holds the same monitor, so lastId is read and
	 * written under one lock.
	 */
	private synchronized int nextId(){
		if(lastId != -1){   //Ids are already known, just count down.
            lastId -= 1;
        }else{
        	//First use after the system starts: continue below the smallest stored id.
        	Number maxValue = null;
        	try {
				// Reads the smallest value in the id column, even though the local is named
				// maxValue. Example: stored ids -2, -3 and -7 give -7, so lastId becomes -8 and
				// later calls return -9, -10.
				maxValue = super.queryMinValue(COLUMN_NAMES[0], null,
				        ParameterMetaInfo.EMPTY, true);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
			//-1 is never handed out as an id
			if(maxValue == null || maxValue.intValue() == -1 || maxValue.intValue() <= Integer.MIN_VALUE){
				lastId = -2;
			}else{
				lastId = maxValue.intValue() - 1;
			}
        }
		return lastId;
	}

	@Override
	public synchronized int getResNumber(String resourceName) {
		Recordset recordset = null;
		try{
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			// Looks up by name; if several rows share that name, the id of the first returned row
			// wins. Returns -1 when nothing matches or on error.
			parameterMetaInfo.add(super.fields(1).getName(), resourceName, Types.VARCHAR);
			String condition = " WHERE " + super.fields(1).getName() + "=?";
			recordset = super.query(fields().toArray(), condition, parameterMetaInfo, true);
			
			if(recordset.next()){
				return recordset.getInt(COLUMN_NAMES[0]);
			}
		}catch (SQLException e) {
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
				}
				recordset = null;
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		
		return -1;
	}

	@Override
	public synchronized Object getRecord(String resourceName) {
		Recordset recordset = null;
		
		try{
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(1).getName(), resourceName, Types.VARCHAR);
			String condition = " WHERE " + super.fields(1).getName() + "=?";
			recordset = super.query(fields().toArray(), condition, parameterMetaInfo, true);
			
			if(recordset.next()){
				// The returned record takes the caller's resourceName rather than the stored one;
				// the id and type come from the row.
				return new ResourceMapRecord(resourceName, recordset.getInt(COLUMN_NAMES[0]),recordset.getByte(COLUMN_NAMES[2]));
			}
		}catch (SQLException e) {
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
				}
				recordset = null;
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		
		return null;	}

	@Override
	public synchronized Vector getAllRecords() {
		Vector records = new Vector();
		Recordset recordset = null;
		
		try{
			// Rows read before an SQLException stay in the returned Vector, so an error yields a
			// partial list rather than null.
			recordset = super.query(fields().toArray(), null, ParameterMetaInfo.EMPTY, true);
			
			while(recordset.next()){ 
				records.addElement(new ResourceMapRecord(recordset.getString(COLUMN_NAMES[1]), recordset.getInt(COLUMN_NAMES[0]), recordset.getByte(COLUMN_NAMES[2])));
			}
		}catch (SQLException e) {
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
				}
				recordset = null;
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		
		return records;	
	}

	@Override
	public synchronized Vector getAllResources() {
		Vector resources = new Vector();
		Recordset recordset = null;
		
		try{
			// Unlike getAllRecords, this query passes false as the last argument; only the name
			// column is collected, one String per row.
			recordset = super.query(fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			
			while(recordset.next()){ 
				resources.addElement(recordset.getString(COLUMN_NAMES[1]));
			}
		}catch (SQLException e) {
			ServiceLogger.logError(e);
		}finally{
			try{
				if(recordset != null){
					recordset.close();
				}
				recordset = null;
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		
		return resources;
	}	
}
