/*
 * Declares table JR_QRTZ_JOB_DETAILS with job name and group, description, job class name, four
 * bit flags and a BLOB of job data. newInstance builds it, creating the table only when the
 * database does not list it and registering it with the database. Failures are logged and yield
 * null. The job listeners table takes an instance of this class, so this one has to be built
 * first.
 */
package jet.server.db.quartz;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class JobDetailsTable extends TableImpl implements Table {

	public final static String TABLENAME = "JR_QRTZ_JOB_DETAILS";

	final static String[]COLNAMES = new String[9];

	static{
		COLNAMES[0] = "JOB_NAME";
		COLNAMES[1] = "JOB_GROUP";
		COLNAMES[2] = "DESCRIPTION";
		COLNAMES[3] = "JOB_CLASS_NAME";
		COLNAMES[4] = "IS_DURABLE";
		COLNAMES[5] = "IS_VOLATILE";
		COLNAMES[6] = "IS_STATEFUL";
		COLNAMES[7] = "REQUESTS_RECOVERY";
		COLNAMES[8] = "JOB_DATA";
	}

	public static JobDetailsTable newInstance(Database database){
		try{
			return new JobDetailsTable(database);
		} catch (Exception ex){
			ServiceLogger.logError(1640001, TABLENAME,
					1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private JobDetailsTable(Database database) throws SQLException, InstantiationException{
		super(database, TABLENAME);

		// DESCRIPTION and JOB_DATA are the only columns here with 0 as the fifth argument; the
		// others use 1, or 9 for name and group.
		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.VARCHAR, 250, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[3], JDBCType.VARCHAR, 250, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[4], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[5], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[6], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[7], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[8], JDBCType.BLOB, 0, 0, 0));

		if (!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}

		((DatabaseImpl)database).append(this);
	}

}
