/*
 * Declares the single-column table JR_QRTZ_LOCKS of lock names, with two helpers: addRecord
 * inserts one name and getRecord looks one up. newInstance creates the table when the database
 * lacks it, registers it with the database and returns null after logging any failure. Neither
 * helper throws; both report failure by returning null.
 */
package jet.server.db.quartz;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class LocksTable extends TableImpl implements Table {

	public final static String TABLENAME = "JR_QRTZ_LOCKS";

	final static String[]COLNAMES = new String[1];

	static{
		COLNAMES[0] = "LOCK_NAME";
	}

	public static LocksTable newInstance(Database database){
		try{
			return new LocksTable(database);
		} catch (Exception ex){
			ServiceLogger.logError(1640001, TABLENAME,
					1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private LocksTable(Database database) throws SQLException, InstantiationException{
		super(database, TABLENAME);

		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 9, 0));

		if (!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}

		((DatabaseImpl)database).append(this);
	}

	/**
	 * Returns the given name after a successful insert, or null once the SQLException is logged.
	 */
	public String addRecord(String name){

		FieldValue[] values = super.fields().values();
		values[0].setValue(name);

		try{
			super.insert(values);
			return name;
		} catch (SQLException ex){
			ServiceLogger.logError(ex);
		}

		return null;
	}

	public String getRecord(String name){
		StringBuffer sql = new StringBuffer();
		// Filters on the unqualified LOCK_NAME column, with the name bound to the single
		// placeholder.
		sql.append("WHERE ").append(super.fields(LocksTable.COLNAMES[0]).getName()).append("=?");

		ParameterMetaInfo params = new ParameterMetaInfo().add("lockName", name);
		Recordset rs = null;
		String results = null;
		try{

			rs = super.query(fields().toArray(), sql.toString(), params, true);
			// Only the first matching row is read. No row or a failed query leaves null, so null
			// means either absent or error.
			if (rs.next()){
				results = rs.getString(LocksTable.COLNAMES[0]);
			}

		}catch (SQLException ex){
			ServiceLogger.logError(ex);
		} finally {
			 try{
				if (rs != null){
					rs.close();
				}
				rs = null;
			} catch (Exception ex){
			 	ServiceLogger.logError(ex);
			}
		}

		return results;
	}

}
