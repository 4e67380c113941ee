/*
 * Declares table JR_QRTZ_JOB_LISTENERS holding job name, job group and a listener name, each up to
 * 200 characters. newInstance needs the job details table. It creates this table when the database
 * lacks it, registers it with the database and returns null after logging any failure.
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

public class JobListenersTable extends TableImpl implements Table {

	public final static String TABLENAME = "JR_QRTZ_JOB_LISTENERS";

	final static String[]COLNAMES = new String[3];

	static{
		COLNAMES[0] = "JOB_NAME";
		COLNAMES[1] = "JOB_GROUP";
		COLNAMES[2] = "JOB_LISTENER";
	}

	public static JobListenersTable newInstance(Database database, JobDetailsTable jobDetails){
		try{
			return new JobListenersTable(database, jobDetails);
		} catch (Exception ex){
			ServiceLogger.logError(1640001, TABLENAME,
					1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private JobListenersTable(Database database, JobDetailsTable jobDetails) throws SQLException, InstantiationException{
		super(database, TABLENAME);

		// Job name and group take the job details table's name as an extra argument; passing null
		// for jobDetails throws here, and newInstance then returns null.
		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 41, 0, jobDetails.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 200, 41, 0, jobDetails.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.VARCHAR, 200, 9, 0));

		if (!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}

		((DatabaseImpl)database).append(this);
	}

}
