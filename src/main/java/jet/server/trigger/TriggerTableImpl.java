/*
 * Stores triggers as rows of a six-column database table named TRIGGERS_1, a name built from the
 * version constant. A single instance is kept: newInstance creates it, along with the table if it
 * is missing, getInstance returns it or null, and close clears it. Rows are inserted whole, but
 * updates change only the state and fire-time columns, matched by trigger name. Loading rebuilds
 * trigger objects from each row of type 2.
 */
package jet.server.trigger;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.trigger.Trigger;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public final class TriggerTableImpl extends TableImpl
		implements Table {
	public final static int version = 1;
	private static String TABLE_NAME = "TRIGGERS_" + version;
	private static TriggerTableImpl instance = null;
	public synchronized static TriggerTableImpl getInstance() {
		return instance;
	}

	/**
	 * A construction failure is logged and leaves instance null, so this returns null and a later
	 * call tries again.
	 */
	public synchronized static TriggerTableImpl newInstance(Database database) {
		if (instance == null) {
			try {
				instance = new TriggerTableImpl(database);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return instance;
	}

	private TriggerTableImpl(Database database)
			throws java.lang.InstantiationException,
			SQLException {
		// After the base constructor runs, the six fields are appended; their order fixes value
		// indexes 0 to 5, which addTrigger fills by position.
		super(database, TABLE_NAME);
		/* add all fields of TRIGGERS_X table */
		super.append(new FieldImpl(getName(), "trigger_name",
				JDBCType.VARCHAR, 80, 9, 0));
		super.append(new FieldImpl(getName(), "description",
				JDBCType.VARCHAR, 255, 0, 0));
		super.append(new FieldImpl(getName(), "trigger_type",
				JDBCType.TINYINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), "trigger_state",
				JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), "prev_fire_time",
				JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), "next_fire_time",
				JDBCType.BIGINT, 0, 0, 0));

		// Create a new table if it doesn't exist.
		if (!database.tables().contains(getName()))
			adapter.createTable(this);
		// Append the table into database.
		((DatabaseImpl) database).append(this);
	}

	public void close() {
		super.close();
		// Clearing instance lets newInstance build a new table object after close.
		instance = null;
	}

	public List loadTriggers() {
		List list = new ArrayList();
		Recordset rs = null;
		try {
			// All fields are selected with no filter, so every stored row is read.
			rs = super.query(super.fields().toArray(), null, ParameterMetaInfo.EMPTY,
					true);
			while (rs.next()) {
				Trigger trigger = null;
				String name = rs.getString("trigger_name");
				String desc = rs.getString("description");
				int type = rs.getInt("trigger_type");
				boolean enable = rs.getBoolean("trigger_state");
				long prevTime = rs.getLong("prev_fire_time");
				long nextTime = rs.getLong("next_fire_time");
				// A row with a type other than 2 is skipped; a row whose name fails the trigger
				// name check throws and ends the loop.
				switch (type) {
				case 2:
					trigger = new ExternTriggerImpl(name, desc);
					((ExternTriggerImpl) trigger).setEnable(enable);
					((ExternTriggerImpl) trigger).setPrevFireTime(prevTime);
					((ExternTriggerImpl) trigger).setNextFireTime(nextTime);
					list.add((ExternTriggerImpl) trigger);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Errors are logged, not thrown, so callers get the triggers read before the failure.
			ServiceLogger.logError(e);
		} finally {
			// The record set is closed even after an error, and a failure while closing is only
			// logged.
			try {
				if (rs != null)
					rs.close();
			} catch (Throwable e) {
				ServiceLogger.logError(e, 3);
			}
		}
		return list;
	}

	public boolean addTrigger(Trigger trigger) {
		// Object fields
		FieldValue[] fieldValues = super.fields().values();
		// Positions follow the append order of name, description, type, state, prev time and next
		// time; a new trigger gives (name, desc, 2, true, -1, -1).
		fieldValues[0].setValue(trigger.getName());
		fieldValues[1].setValue(trigger.getDescription());
		fieldValues[2].setValue(new Integer(((ExternTriggerImpl) trigger).getType()));
		fieldValues[3].setValue(new Boolean(trigger.isEnable()));
		fieldValues[4].setValue(new Long(trigger.getPrevFireTime()));
		fieldValues[5].setValue(new Long(((ExternTriggerImpl)trigger).getNextFireTime()));

		// An SQL failure is logged and reported as false, so the manager leaves its map unchanged.
		try {
			super.insert(fieldValues);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}

	public boolean updateTrigger(Trigger trigger) {
		// Only the state and the two fire-time columns change; name, description and type keep
		// their inserted values.
		FieldValue[] fieldValues = new FieldValue[3];
		fieldValues[0] = super.fields("trigger_state").createFieldValue();
		fieldValues[0].setValue(new Boolean(trigger.isEnable()));
		fieldValues[1] = super.fields("prev_fire_time").createFieldValue();
		fieldValues[1].setValue(new Long(trigger.getPrevFireTime()));
		fieldValues[2] = super.fields("next_fire_time").createFieldValue();
		fieldValues[2].setValue(new Long(((ExternTriggerImpl)trigger).getNextFireTime()));
		
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		// The name is bound as a VARCHAR parameter for the ? in the WHERE clause rather than
		// spliced into the SQL text.
		parameters.add("trigger_name", trigger.getName(), Types.VARCHAR);
		try {
			super.update(fieldValues, "WHERE trigger_name=?", parameters);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}

	public boolean delTrigger(Trigger trigger) {
		StringBuffer sqlBuf = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();

		parameters.add(super.fields("TRIGGER_NAME").getName(), trigger.getName(), Types.VARCHAR);
		// This builds " WHERE <column>=?" from the table's own field name, with the trigger name
		// bound as the value.
		sqlBuf.append(" WHERE ").append(super.fields("TRIGGER_NAME").getName());
		sqlBuf.append("=?");

		try {
			// On an SQL failure this returns false, and the manager then keeps the map entry.
			super.delete(sqlBuf.toString(), parameters);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}
}
