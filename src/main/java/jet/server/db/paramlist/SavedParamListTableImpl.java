/*
 * Stores user-defined parameter lists as rows of one database table and offers insert, delete,
 * lookup and update operations on them. newInstance builds a single shared instance. It defines
 * the eight columns, creates the table when the database does not yet list it, and registers the
 * table with the database; getInstatnce only returns that instance. Each lookup builds a WHERE
 * clause from column positions 0–7, binds values through ParameterMetaInfo, reads rows through the
 * inherited adapter and closes the recordset in a finally block. Data methods are synchronized on
 * the instance and log SQL failures, returning -1, false or empty results instead of throwing.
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

/**
 * 对应数据库中的Saved Parameter List表
 * 用来保存用户自定义的参数列表
 */
public class SavedParamListTableImpl extends TableImpl implements Table, SavedParamListTable
{
	/**
	 * 表的版本。
	 */
	public static final int VERSION=1;
	/**
	 * 表名。
	 */
	public static final String TABLE_NAME="SAVED_PARAMLIST_TABLE_1";
	/**
	 * Kept alongside the inherited owner; the constructor uses it to check the existing tables and
	 * to register this table.
	 */
	private Database database = null;
	private UpdateDetailsTable updateDetailsTable = null;
	/**
	 * The single shared instance, set only by newInstance; it stays null until a construction
	 * succeeds.
	 */
	private static SavedParamListTableImpl instance;
	/**
	 * 列名
	 */
	private static final String[] COLUMN_NAMES = new String[]
	                                                {
														"id",
														"name",
														"username",
														"realm",
														"report",
														"rptversion",
														"sheets",
														"creattime"
	                                                };

	/**获取SavedParamListTableImpl的单例实例
	 * 在首次调用getInstatnce()之前必须先调用该方法
	 * @return SavedParamListTableImpl实例 
	 */
	public static SavedParamListTableImpl newInstance(Database database, UpdateDetailsTable table)
	{
		// Only the first successful call builds the table; later calls return the existing
		// instance and ignore their arguments.
		if (instance == null)
		{
			try
			{
				instance = new SavedParamListTableImpl(database, table);
			}
			catch (Exception e)
			{
				// On failure the error is logged and instance stays null, so this call returns
				// null and the next call tries to construct again.
				ServiceLogger.logError(1640001, TABLE_NAME, 1);
				ServiceLogger.logError(e, 1);	
			}
		}
		return instance;
	}
	
	/**
	 * @return SavedParamListTableImpl的实例(first call newInstance() first)
	 */
	public static SavedParamListTableImpl getInstatnce()
	{
		// Returns null if newInstance has not yet succeeded.
		return instance;
	}

	public SavedParamListTableImpl(Database owner, UpdateDetailsTable aTable) throws InstantiationException, SQLException
	{
		super(owner,TABLE_NAME);
		
		this.database = owner;
		this.updateDetailsTable= aTable;

		// Field order must match COLUMN_NAMES and the indexes used by every query, getAllFields
		// and toRecord: position i is the column read or written at index i, e.g. index 2 is
		// username and index 7 is creattime.
		append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 7, 0));
		append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 256, 1, 0));
		append(new FieldImpl(getName(),COLUMN_NAMES[2],JDBCType.VARCHAR, 256, 1, 0));
		append(new FieldImpl(getName(),COLUMN_NAMES[3],JDBCType.VARCHAR, 256, 1, 0));
		append(new FieldImpl(getName(),COLUMN_NAMES[4],JDBCType.VARCHAR, 256, 1, 0));
		append(new FieldImpl(getName(),COLUMN_NAMES[5], JDBCType.INTEGER, 0, 1, 0));
		append(new FieldImpl(getName(),COLUMN_NAMES[6],JDBCType.VARCHAR, 256, 1, 0));
		append(new FieldImpl(getName(),COLUMN_NAMES[7], JDBCType.BIGINT, 0, 1, 0));

		// The table is created only when the database does not already list it, so existing rows
		// are reused across restarts.
		if (! database.tables().contains(getName()))
		{
			adapter.createTable(this);
		}
		
		((DatabaseImpl)database).append(this);
	}

	/**
	 * Takes a new id from the adapter for column 0, fills the table's field values in column order
	 * and inserts one row. Returns that id, or -1 if an SQLException occurs. Nothing here checks
	 * for an existing row with the same user, realm, report and name, so such rows can repeat.
	 */
	public synchronized int addRecord(String name, String username, String realm, String report, int rptversion, String sheets, long creattime)
	{
		try {
			SavedParamListRecord record = new SavedParamListRecord(adapter.getID(this, fields(0)),name,username,realm,report,rptversion,sheets,creattime);

			FieldValue[] values = super.fields().values();
			// The Integer and Long wrappers match the INTEGER and BIGINT types declared for
			// columns 0, 5 and 7 in the constructor.
			values[0].setValue(new Integer(record.getId()));
			values[1].setValue(record.getName());
			values[2].setValue(record.getUser());
			values[3].setValue(record.getRealm());
			values[4].setValue(record.getReport());
			values[5].setValue(new Integer(record.getReportVer()));
			values[6].setValue(record.getSheet());
			values[7].setValue(new Long(record.getCreateTime()));
			insert(values);
			return record.getId();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return -1;
	}

	public synchronized boolean deleteRecord(int id)
	{
		//delete from table where id=?
		StringBuffer sql = new StringBuffer();
		// Returns true when at least one row had this id; an unknown id gives false, as does an
		// SQLException.
		sql.append("WHERE ").append(super.fields(0).getName()).append("=?");
		try {
			return (super.delete(sql.toString(), new ParameterMetaInfo().add("id", id)))>0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Returns the IDs of all rows whose user, realm and report match exactly; the array is empty
	 * when none match or the query fails.
	 */
	public synchronized int[] getRecordIDs(String user, String realm, String report)
	{
		//select id from table where username=? and realm=? and report=?
		Field[] fields = new Field[]{super.fields(0)};
		Table[] tables = new Table[]{this};
		java.util.Vector vIDs = new java.util.Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(2).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(3).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(4).getFullyQualifiedName()).append("=?");
		// Values are added in the same order as the three placeholders: username, realm, report.
		ParameterMetaInfo args = new ParameterMetaInfo()
							   .add("user", user)
							   .add("realm", realm)
							   .add("report", report);
		Recordset recordset = null;
		try {
			recordset = adapter.select(fields, tables, sql.toString(), args, true);
			while (recordset.next()){
				vIDs.add(recordset.getInt(0));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			// Closing in finally releases the recordset whether the loop finished or threw; a
			// failure to close is only logged.
			try {
				if (recordset != null)
					recordset.close();
				recordset = null;
            } catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		
		// Copies the Vector of boxed ints into a primitive array in the order the rows came back,
		// e.g. IDs 4 and 9 give {4, 9}.
		int[] ids = new int[vIDs.size()];
		for(int i=0; i<vIDs.size(); i++){
			ids[i] = ((Integer)vIDs.elementAt(i)).intValue();
		}
		return ids;
	}
	
	/**
	 * Same as the three-argument version but without the report filter, so it spans every report
	 * of that user and realm.
	 */
	public synchronized int[] getRecordIDs(String user, String realm)
	{
		//select id from table where username=? and realm=?
		Field[] fields = new Field[]{super.fields(0)};
		Table[] tables = new Table[]{this};
		java.util.Vector vIDs = new java.util.Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(2).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(3).getFullyQualifiedName()).append("=?");
		ParameterMetaInfo args = new ParameterMetaInfo()
							   .add("user", user)
							   .add("realm", realm);
		Recordset recordset = null;
		try {
			recordset = adapter.select(fields, tables, sql.toString(), args, true);
			while (recordset.next()){
				vIDs.add(recordset.getInt(0));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try {
				if (recordset != null)
					recordset.close();
				recordset = null;
            } catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		
		int[] ids = new int[vIDs.size()];
		for(int i=0; i<vIDs.size(); i++){
			ids[i] = ((Integer)vIDs.elementAt(i)).intValue();
		}
		return ids;
	}
	
	/**
	 * Returns the report column of each matching row; a report saved under several list names
	 * appears once per row.
	 */
	public synchronized Vector getReports(String user, String realm)
	{
		//select report from table where username=? and realm=?
		Field[] fields = new Field[]{super.fields(4)};
		Table[] tables = new Table[]{this};
		Vector vecReports = new Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(2).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(3).getFullyQualifiedName()).append("=?");
		ParameterMetaInfo args = new ParameterMetaInfo()
							   .add("user", user)
							   .add("realm", realm);
		Recordset recordset = null;
		try
		{
			recordset = adapter.select(fields, tables, sql.toString(), args, true);
			while (recordset.next())
				vecReports.addElement(recordset.getString(0));
		}
		catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try {
				if (recordset != null)
					recordset.close();
				recordset = null;
            } catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}

		return vecReports;
	}
	
	
	/**
	 * Selects all columns but keeps only column 2 (username) from each row, so a user with three
	 * rows in the realm appears three times.
	 */
	public synchronized Vector getUsers(String realm)
	{
		//select username from table where realm=?
		Field[] fields = getAllFields();
		Table[] tables = new Table[]{this};
		Vector users = new Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(3).getFullyQualifiedName()).append("=?");
		ParameterMetaInfo args = new ParameterMetaInfo()
							   .add("realm",realm);
		Recordset recordset = null;
		try {
			recordset = adapter.select(fields, tables, sql.toString(), args, true);
			while (recordset.next()) {
				users.addElement(recordset.getString(2));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try {
				if (recordset != null)
					recordset.close();
				recordset = null;
            } catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return users;
	}
	
	/**
	 * Returns the full records for user, realm and report, each built column by column by
	 * toRecord.
	 */
	public synchronized Vector getRecords(String user, String realm, String report)
	{
		Table[] tables = new Table[]{this};
		Vector recs = new Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(2).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(3).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(4).getFullyQualifiedName()).append("=?");
		ParameterMetaInfo args = new ParameterMetaInfo()
							   .add("user", user)
							   .add("realm", realm)
							   .add("report", report);
		Recordset recordset = null;
		try {
			recordset = adapter.select(getAllFields(), tables, sql.toString(), args, true);
			while (recordset.next())
				recs.addElement(toRecord(recordset));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try {
				if (recordset != null)
					recordset.close();
				recordset = null;
            } catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		
		return recs;
	}
	
	/**
	 * Narrows the previous query to rows whose rptversion and sheets also equal the given values
	 * exactly.
	 */
	public synchronized Vector getRecords(String user, String realm, String report, int rptversion, String sheets)
	{
		Table[] tables = new Table[]{this};
		Vector recs = new Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(2).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(3).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(4).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(5).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(6).getFullyQualifiedName()).append("=?");
		ParameterMetaInfo args = new ParameterMetaInfo()
							   .add("user", user)
							   .add("realm", realm)
							   .add("report", report)
							   .add("reportVer", rptversion)
							   .add("sheet", sheets);
		Recordset recordset = null;
		try {
			recordset = adapter.select(getAllFields(), tables, sql.toString(), args, true);
			while (recordset.next())
				recs.addElement(toRecord(recordset));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try {
				if (recordset != null)
					recordset.close();
				recordset = null;
            } catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		
		return recs;
	}
	
	/**
	 * Adds the name column (index 1) to the filter. Only the first returned row is read, and -1
	 * means no match or a query failure.
	 */
	public synchronized int getRecordID(String user, String realm, String report, String name)
	{
		//select id from table where username=? and realm=? and report=? and name=?
		Field[] fields = new Field[]{super.fields(0)};
		Table[] tables = new Table[]{this};
		int id = -1;
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(2).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(3).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(4).getFullyQualifiedName()).append("=?")
		   .append(" AND ").append(super.fields(1).getFullyQualifiedName()).append("=?");
		ParameterMetaInfo args = new ParameterMetaInfo()
							   .add("user", user)
							   .add("realm", realm)
							   .add("report", report)
							   .add("name", name);
		Recordset recordset = null;
		try {
			recordset = adapter.select(fields, tables, sql.toString(), args, true);
			if (recordset.next()){
				id = recordset.getInt(0);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try {
				if (recordset != null)
					recordset.close();
				recordset = null;
            } catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}

		return id;
	}
	
	/**
	 * Rewrites rptversion, sheets and creattime of the row with this id; name, user, realm and
	 * report stay unchanged. Returns true whenever no SQLException occurs, including when no row
	 * has this id.
	 */
	public synchronized boolean update(int nID, int rptversion, String sheets, long creattime)
	{
		//update table set rptversion=?, sheets=?, creattime=? where id=?
		FieldValue[] vals = new FieldValue[3];
		vals[0] = fields(5).createFieldValue();
		vals[0].setValue(new Integer(rptversion));
		
		vals[1] = fields(6).createFieldValue();
		vals[1].setValue(sheets);
		
		vals[2] = fields(7).createFieldValue();
		vals[2].setValue(new Long(creattime));
		
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(0).getName()).append("=?");
		ParameterMetaInfo args = new ParameterMetaInfo()
							   .add("id", nID);
		try {
			super.update(vals, sql.toString(), args);
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Returns all eight columns in declaration order, so recordset index i matches
	 * COLUMN_NAMES[i].
	 */
	private Field[] getAllFields()
	{
		return new Field[]
		                 {
							super.fields(0),
							super.fields(1),
							super.fields(2),
							super.fields(3),
							super.fields(4),
							super.fields(5),
							super.fields(6),
							super.fields(7)
		                 };
	}
	
	/**
	 * Reads indexes 0–7 in the order of getAllFields; selecting a different field list would shift
	 * these indexes.
	 */
	private SavedParamListRecord toRecord(Recordset recordset) throws SQLException{
		SavedParamListRecord rec = new SavedParamListRecord();
		rec.setId(recordset.getInt(0));
		rec.setName(recordset.getString(1));
		rec.setUser(recordset.getString(2));
		rec.setRealm(recordset.getString(3));
		rec.setReport(recordset.getString(4));
		rec.setReportVer(recordset.getInt(5));
		rec.setSheet(recordset.getString(6));
		rec.setCreateTime(recordset.getLong(7));

		return rec;
	}
}
