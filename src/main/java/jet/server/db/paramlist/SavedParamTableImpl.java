/*
 * Stores saved parameter values in a seven-column table, one row per parameter name within an
 * integer-identified parameter list. newInstance builds the single instance: it declares the
 * columns, creates the table when the database lacks it and registers it with the database.
 * addRecord, deleteRecords, getRecordsByParamListID and updateParamValue are synchronized on that
 * instance and find rows by the paramlist_id column. The column order fixed in the constructor is
 * shared by addRecord, allFields and readRecord.
 */
package jet.server.db.paramlist;

import java.sql.SQLException;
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

public class SavedParamTableImpl extends TableImpl implements SavedParamTable{

	/**
	 * Appended to the table name, so TABLE_NAME is "SAVED_PARAM_TABLE_1".
	 */
	public final static int VERSION = 1;

	public final static String TABLE_NAME = "SAVED_PARAM_TABLE_"
		+ VERSION;

	/**
	 * Column names in storage order; index i here is index i of fields() and of every positional
	 * read and write below.
	 */
	private final static String[]COLNAMES = {
		"id", "paramlist_id", "name",
		"value", "isexpression",  "ismultiplevalue",  "ismultival_all"
	};

	/**
	 * Set by the first successful newInstance call; it stays null after a failed one, so a later
	 * call tries again.
	 */
	private static SavedParamTableImpl instance = null;

	public static SavedParamTableImpl newInstance(Database database,
			UpdateDetailsTable updateDetailsTable){
		// Once an instance exists, later calls ignore their arguments and return that same
		// instance.
		if (instance == null){
			// Any failure, including the cast to DatabaseImpl in the constructor, is logged and
			// leaves null to be returned.
			try{
				instance = new SavedParamTableImpl(database, updateDetailsTable);
			}catch (Exception ex){
				ServiceLogger.logError(1640001, TABLE_NAME,
						1);
				ServiceLogger.logError(ex, 1);
			}
		}

		return instance;
	}

	public static SavedParamTableImpl getInstance(){
		return instance;
	}


	private Database database = null;
	private UpdateDetailsTable updateDetailsTable = null;

	public SavedParamTableImpl(Database database,
			UpdateDetailsTable updDetTable) throws InstantiationException, SQLException{
		super(database, TABLE_NAME);
		this.database = database;
		this.updateDetailsTable = updDetTable;
		append(new FieldImpl(getName(), COLNAMES[0], JDBCType.INTEGER, 0, 7, 0));
		append(new FieldImpl(getName(), COLNAMES[1], JDBCType.INTEGER, 0, 1, 0));
		append(new FieldImpl(getName(), COLNAMES[2], JDBCType.VARCHAR, 256, 1, 0));
		append(new FieldImpl(getName(), COLNAMES[3], JDBCType.VARCHAR, 2048, 1, 0));
		append(new FieldImpl(getName(), COLNAMES[4], JDBCType.BOOLEAN, 0, 1, 0));
		append(new FieldImpl(getName(), COLNAMES[5], JDBCType.BOOLEAN, 0, 1, 0));
		append(new FieldImpl(getName(), COLNAMES[6], JDBCType.BOOLEAN, 0, 1, 0));

		// The table is created only when the database does not already list it, so an existing
		// table is kept as it is.
		if (!database.tables().contains(getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	public synchronized SavedParamRecord addRecord(int paramListID, String paramName, String paramValue,
			boolean isExpresson, boolean isMultipleValue, boolean isMultiplaValueAll) {
		try{
			// The id comes from adapter.getID for the id column before the row is written, and the
			// record is built first so the returned object carries exactly the values inserted.
			SavedParamRecord record = new SavedParamRecord(
					adapter.getID(this, super.fields(0)), paramListID,
					paramName, paramValue, isExpresson, isMultipleValue, isMultiplaValueAll);

			FieldValue[] values = super.fields().values();

			values[0].setValue(new Integer(record.getId()));
			values[1].setValue(new Integer(record.getListId()));
			values[2].setValue(record.getParamName());
			values[3].setValue(record.getParamValue());
			values[4].setValue(new Boolean(record.isExpression()));
			values[5].setValue(new Boolean(record.isMultValue()));
			values[6].setValue(new Boolean(record.isAllMultValue()));

			// On SQLException the error is logged and null is returned instead of the record.
			super.insert(values);
			return record;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}

		return null;
	}

	public synchronized boolean deleteRecords(int paramListID) {
		StringBuffer sql = new StringBuffer();
		// Matches every row of the given list; for example, list 12 with three saved parameters
		// loses all three.
		sql.append("WHERE ").append(super.fields(1).getName()).append("=?");
		try {
			int result = super.delete(sql.toString(),
				new ParameterMetaInfo().add("paramListId", paramListID));
			// True only when at least one row was removed; a list with no rows, or a failed
			// delete, gives false.
			return result > 0;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		 return false;
	}

	public synchronized Vector getRecordsByParamListID(int paramListID){

		Table[] tables = new Table[1];
		tables[0] = this;

		// Stays empty when no row matches or the select fails, so callers get an empty Vector
		// rather than null.
		Vector results = new Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=?");
		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add("paramListId", paramListID);
		Recordset rs = null;

		try{
			// Reads all seven columns in allFields order, which readRecord depends on.
			rs = adapter.select(allFields(), tables, sql.toString(), params, true);
			while (rs.next()){
				results.addElement(readRecord(rs));
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			// Closing in finally releases the recordset even when reading a row throws.
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}

		return results;
	}

	public synchronized boolean updateParamValue(int paramListId, String paramName, String paramValue, boolean isExpresson, boolean isMultipleValue, boolean isMultiplaValueAll){
		// Only value and the three flags are rewritten; id, list and name stay as they are.
		FieldValue[] values = new FieldValue[4];
		values[0] = super.fields(3).createFieldValue();
		values[0].setValue(paramValue);

		values[1] = super.fields(4).createFieldValue();
		values[1].setValue(isExpresson);

		values[2] = super.fields(5).createFieldValue();
		values[2].setValue(isMultipleValue);

		values[3] = super.fields(6).createFieldValue();
		values[3].setValue(isMultiplaValueAll);

		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=?");
		sql.append(" AND ").append(super.fields(2).getFullyQualifiedName()).append("=?");

		// Parameters are added in the same order as the two placeholders: list id first, then
		// name.
		ParameterMetaInfo metaInfo = new ParameterMetaInfo();
		metaInfo.add("paramListId", paramListId);
		metaInfo.add("paramName", paramName);


		try{
			super.update(values, sql.toString(), metaInfo);
			// Returns true whenever no SQLException occurs, even if no row matched the list id and
			// name; a missing parameter is not inserted.
			return true;
		} catch (SQLException ex){
			ServiceLogger.logError(ex);
			return false;
		}

	}

	/* Privates */

	private Field[] allFields(){

		// Fields in constructor order, from index 0 (id) to 6 (ismultival_all).
		Field[] f = new Field[7];

		f[0] = super.fields(0);
		f[1] = super.fields(1);
		f[2] = super.fields(2);
		f[3] = super.fields(3);
		f[4] = super.fields(4);
		f[5] = super.fields(5);
		f[6] = super.fields(6);

		return f;
	}

	/**
	 * Reads by zero-based position, so index 0 is id and 6 is ismultival_all; this lines up only
	 * with a recordset selected through allFields.
	 */
	private SavedParamRecord readRecord(Recordset rs) throws SQLException{
		SavedParamRecord record = new SavedParamRecord();
		record.setId(rs.getInt(0));
		record.setListId(rs.getInt(1));
		record.setParamName(rs.getString(2));
		record.setParamValue(rs.getString(3));
		record.setExpression(rs.getBoolean(4));
		record.setMultValue(rs.getBoolean(5));
		record.setAllMultValue(rs.getBoolean(6));
		return record;
	}
}
