/*
 * Declares table JR_QRTZ_BLOB_TRIGGERS with 200-character name and group columns and a BLOB
 * column. It creates the table when the database lacks it and registers it with the database.
 * Construction goes through newInstance, which logs any failure and returns null.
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

public class BlobTriggersTable extends TableImpl implements Table {

	public final static String TABLENAME = "JR_QRTZ_BLOB_TRIGGERS";

	final static String[]COLNAMES = new String[3];

	static{
		COLNAMES[0] = "TRIGGER_NAME";
		COLNAMES[1] = "TRIGGER_GROUP";
		COLNAMES[2] = "BLOB_DATA";
	}

	public static BlobTriggersTable newInstance(Database database, TriggersTable trigger){
		try{
			return new BlobTriggersTable(database, trigger);
		} catch (Exception ex){
			ServiceLogger.logError(1640001, TABLENAME,
					1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private BlobTriggersTable(Database database, TriggersTable trigger) throws SQLException, InstantiationException{
		super(database, TABLENAME);

		// The first two columns are built with the given triggers table's name as an extra
		// argument, so that table must exist before this one.
		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 41, 0, trigger.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 200, 41, 0, trigger.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.BLOB, 0, 0, 0));

		if (!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}

		((DatabaseImpl)database).append(this);
	}
}
