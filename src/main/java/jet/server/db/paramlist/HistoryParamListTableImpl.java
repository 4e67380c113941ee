/*
 * Stores binary payloads per realm and user in one database table with an id, realm, user and blob
 * column. The constructor declares the four fields in a fixed order, creates the table when the
 * database lacks it and registers itself with the database; every later method reaches columns by
 * that index. Queries build a WHERE clause with placeholders and bind realm and user through a
 * ParameterMetaInfo in placeholder order. Data methods are synchronized on the instance and log
 * SQL errors instead of throwing, returning null, false or the Vector filled so far.
 */
package jet.server.db.paramlist;

import java.sql.SQLException;
import java.sql.Types;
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
import jet.server.log.ServiceLogger;

public class HistoryParamListTableImpl extends TableImpl implements HistoryParamListTable {

	public static final int VERSION = 1;
	public static final String TABLE_NAME = "HISTORY_PARAMLIST_TABLE_1";
	/**
	 * This order fixes field indices 0 to 3, which getAllFields, readRecord and the value arrays
	 * all rely on.
	 */
	private static final String[] COLUMN_NAMES = { 	"id",
													"realm",
													"user11",
													"file1" };
	
	/**
	 * Shared instance set by newInstance; stays null while construction keeps failing.
	 */
	private static HistoryParamListTableImpl instance = null;
	private Database database = null;
	
	private UpdateDetailsTable updateDetailsTable = null;

	/**
	 * Only the first successful call builds the instance; later calls ignore their arguments and
	 * return the same object. If the constructor throws, the error is logged, null is returned and
	 * the next call tries again.
	 */
	public static HistoryParamListTableImpl newInstance(Database database, UpdateDetailsTable updateDetailsTable){
		if (instance == null){
			try {
				instance = new HistoryParamListTableImpl(database, updateDetailsTable);
			} catch (Exception e) {
				ServiceLogger.logError(1640001, TABLE_NAME, VERSION);
				ServiceLogger.logError(e, VERSION);
			}
		}
		return instance;
	}
	public static HistoryParamListTableImpl getInstatnce(){
		return instance;
	}
	
	/**
	 * The database must be a DatabaseImpl because it is cast for registration at the end; any
	 * other type throws ClassCastException after the table may already have been created.
	 */
	public HistoryParamListTableImpl(Database database, UpdateDetailsTable updateDetailsTable) throws InstantiationException, java.sql.SQLException {

		super(database, TABLE_NAME);
		this.database = database;
		this.updateDetailsTable = updateDetailsTable;
		Field field = null;
		
		field = new FieldImpl(this.getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 7, 0);
		this.append(field);
		field = new FieldImpl(this.getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 256, 1, 0);
		this.append(field);
		field = new FieldImpl(this.getName(), COLUMN_NAMES[2], JDBCType.VARCHAR, 256, 1, 0);
		this.append(field);
		field = new FieldImpl(this.getName(), COLUMN_NAMES[3], JDBCType.BLOB, 0, 1, 0);
		this.append(field);
		
		// The table is created only when its name is absent from the database's table list, so an
		// existing table is left as is.
		if (!database.tables().contains(this.getName()))
			adapter.createTable(this);
		
		((DatabaseImpl) database).append(this);
	}
	
	public synchronized HistoryParamListRecord addRecord(String 	realm,
										   		 	 String 	user, 
											     	 byte[] 	file){
		try {
			// The id is obtained from the adapter for the id field before the insert; an
			// SQLException from either step makes the method return null.
			HistoryParamListRecord record = new HistoryParamListRecord(adapter.getID(this, this.fields(0)),
																	   realm,
																	   user, 
																	   file);
			
			// Values are set by column index, so they must follow COLUMN_NAMES order.
			FieldValue[] values = this.fields().values();

			values[0].setValue(new Integer(record.getId()));
			values[1].setValue(record.getRealm());
			values[2].setValue(record.getUser());
			values[3].setValue(record.getFile());
			
			this.insert(values);
			
			return record;

		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Deletes every row matching both realm and user and returns true only if the delete count is
	 * above zero; no match or a logged SQLException both give false.
	 */
	public synchronized boolean deleteRecord(String 	realm,
											 String 	user) {
		StringBuffer sql = new StringBuffer();
		try {
			int index = 0;

			ParameterMetaInfo pmi = new ParameterMetaInfo();
			// Parameters are added in the same order as the placeholders below; swapping them
			// would bind the realm to the user column.
			pmi.add(this.fields(1).getFullyQualifiedName(), realm, Types.VARCHAR);
			pmi.add(this.fields(2).getFullyQualifiedName(), user, Types.VARCHAR);
			
			sql.append(" WHERE ")
				.append(this.fields(1).getFullyQualifiedName())
				.append("=?")
				.append(" AND ")
				.append(this.fields(2).getFullyQualifiedName())
				.append("=?");
			
			return this.delete(sql.toString(), pmi) > 0;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return false;
	}
	
	/**
	 * Returns one user value per matching row, so a user with several rows appears several times;
	 * after an SQLException the rows read so far are returned.
	 */
	public synchronized Vector getUsers(String realm){
		Table[] tables = new Table[1]; 	tables[0] = this;
		Field[] fields = new Field[1]; 	fields[0] = this.fields(2);	
		StringBuffer sql = new StringBuffer();
		Recordset res = null;
		
		Vector users = new Vector();
		
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(this.fields(1).getFullyQualifiedName(), realm, Types.VARCHAR);
		
		sql.append("WHERE ")
			.append(this.fields(1).getFullyQualifiedName())
			.append("=?");
		
		try{
			res = adapter.select(fields, tables, sql.toString(), pmi, true);
			// Recordset indices are positions in the selected field array, so index 0 here is the
			// user column.
			while (res.next()) 
				users.addElement(res.getString(0));			 
		} catch(SQLException ex){
			ServiceLogger.logError(ex);
		} finally {
			// Closing in finally releases the recordset even after an error; a failure while
			// closing is only logged.
			try {
				if (res != null) 
					res.close();
				res = null;
			} catch (Exception e){
				ServiceLogger.logError(e);
			}
		}
		
		return users;
	}
	
	public synchronized Vector getRecords(String realm) {
		Table[] tables = new Table[1]; 	tables[0] = this;
		StringBuffer sql = new StringBuffer();
		Recordset res = null;
		
		Vector records = new Vector();
		
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(this.fields(1).getFullyQualifiedName(), realm, Types.VARCHAR);
		
		sql.append("WHERE ")
			.append(this.fields(1).getFullyQualifiedName())
			.append("=?");
		
		try{
			res = adapter.select(this.getAllFields(), tables, sql.toString(), pmi, true);
			while (res.next()) 
				records.addElement(readRecord(res));			 
		} catch(SQLException ex){
			ServiceLogger.logError(ex);
		} finally {
			try {
				if (res != null) 
					res.close();
				res = null;
			} catch (Exception e){
				ServiceLogger.logError(e);
			}
		}
		
		return records;
	}
	
	public synchronized HistoryParamListRecord getRecord(String realm, String user) {
		Table[] tables = new Table[1]; 	tables[0] = this;
		StringBuffer sql = new StringBuffer();
		Recordset res = null;
		
		HistoryParamListRecord record = null;
		
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(this.fields(1).getFullyQualifiedName(), realm, Types.VARCHAR);
		pmi.add(this.fields(2).getFullyQualifiedName(), user, Types.VARCHAR);
		
		sql.append("WHERE ")
			.append(this.fields(1).getFullyQualifiedName())
			.append("=?")
			.append(" AND ")
			.append(this.fields(2).getFullyQualifiedName())
			.append("=?");
		
		try{
			res = adapter.select(this.getAllFields(), tables, sql.toString(), pmi, false);
			// Only the first matching row is read; with no match or on error the method returns
			// null.
			if (res.next()) 
				record = readRecord(res);			 
		} catch(SQLException ex){
			ServiceLogger.logError(ex);
		} finally {
			try {
				if (res != null) 
					res.close();
				res = null;
			} catch (Exception e){
				ServiceLogger.logError(e);
			}
		}
		
		return record;
	}
	
	/**
	 * Rewrites only the blob column of rows matching realm and user. Returns true whenever no
	 * SQLException occurs, including when no row matched, since the update result is not checked.
	 */
	public synchronized boolean updateFile(String realm, String user, byte[] file) {
		FieldValue[] fv 	= new FieldValue[1];
		fv[0] = this.fields(3).createFieldValue();
		fv[0].setValue(file);
		
		StringBuffer sql = new StringBuffer();

		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(this.fields(1).getFullyQualifiedName(), realm, Types.VARCHAR);
		pmi.add(this.fields(2).getFullyQualifiedName(), user, Types.VARCHAR);
		
		sql.append("WHERE ")
			.append(this.fields(1).getFullyQualifiedName())
			.append("=?")
			.append(" AND ")
			.append(this.fields(2).getFullyQualifiedName())
			.append("=?");
		
		try {
			this.update(fv, sql.toString(), pmi);
		} catch (SQLException ex){
			ServiceLogger.logError(ex);
			return false;
		}
		
		return true;
	}
	
	/**
	 * The array order matches the column positions readRecord reads.
	 */
	private Field[] getAllFields(){
		Field[] fields = new Field[4]; 
		fields[0] = this.fields(0);	
		fields[1] = this.fields(1);	
		fields[2] = this.fields(2);	
		fields[3] = this.fields(3);	
									
		return fields;
	}
	
	/**
	 * Reads by position in getAllFields order: 0 id, 1 realm, 2 user, 3 blob.
	 */
	private HistoryParamListRecord readRecord(Recordset res) throws SQLException {
		HistoryParamListRecord record = new HistoryParamListRecord();
		record.setId(res.getInt(0));
		record.setRealm(res.getString(1));
		record.setUser(res.getString(2));
		record.setFile(res.getBytes(3));
		
		return record;
	}
	
}
