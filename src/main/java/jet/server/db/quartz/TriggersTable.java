/*
 * Defines the main sixteen-column trigger table and reads back the identifying names of every
 * trigger. The constructor, reached only through newInstance, appends the columns in COLNAMES
 * order, ties the job name and job group columns to the job-details table passed in, creates the
 * table if it is missing and registers it with the database. getAllTriggersName then queries the
 * four name columns with no condition and turns each row into a TriggerRecord.
 */
package jet.server.db.quartz;

import java.sql.SQLException;
import java.util.ArrayList;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class TriggersTable extends TableImpl implements Table
{
	public static final String TABLENAME = "JR_QRTZ_TRIGGERS";
	/**
	 * Index positions matter here. The constructor reads every slot from 0 to 15, and
	 * getAllTriggersName relies on slots 0 to 3 being the trigger and job name columns.
	 */
	static final String[] COLNAMES	= new String[16];

	static 
	{
		COLNAMES[0] = "TRIGGER_NAME";
		COLNAMES[1] = "TRIGGER_GROUP";
		COLNAMES[2] = "JOB_NAME";
		COLNAMES[3] = "JOB_GROUP";
		COLNAMES[4] = "IS_VOLATILE";
		COLNAMES[5] = "DESCRIPTION";
		COLNAMES[6] = "NEXT_FIRE_TIME";
		COLNAMES[7] = "PREV_FIRE_TIME";
		COLNAMES[8] = "PRIORITY";
		COLNAMES[9] = "TRIGGER_STATE";
		COLNAMES[10] = "TRIGGER_TYPE";
		COLNAMES[11] = "START_TIME";
		COLNAMES[12] = "END_TIME";
		COLNAMES[13] = "CALENDAR_NAME";
		COLNAMES[14] = "MISFIRE_INSTR";
		COLNAMES[15] = "JOB_DATA";
	}

	public static TriggersTable newInstance(Database db, JobDetailsTable jr_qrtz_job_details)
	{
		TriggersTable table = null;
		
		try
		{
			table = new TriggersTable(db, jr_qrtz_job_details);
		}
		catch (Exception ex)
		{
			// A null jr_qrtz_job_details or any SQL error ends up here, where it is logged and
			// null is returned. The caller must check for null before passing this table to
			// SimpleTriggersTable or TriggerListenersTable.
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(ex, 1);			
		}
		return table;
	}
	
	private TriggersTable(Database db, JobDetailsTable jr_qrtz_job_details) throws SQLException, InstantiationException
	{
		super(db, TABLENAME);
		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.VARCHAR, 200, 33, 0, jr_qrtz_job_details.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[3], JDBCType.VARCHAR, 200, 33, 0, jr_qrtz_job_details.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[4], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[5], JDBCType.VARCHAR, 250, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[6], JDBCType.BIGINT, 13, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[7], JDBCType.BIGINT, 13, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[8], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[9], JDBCType.VARCHAR, 16, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[10], JDBCType.VARCHAR, 8, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[11], JDBCType.BIGINT, 13, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[12], JDBCType.BIGINT, 13, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[13], JDBCType.VARCHAR, 200, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[14], JDBCType.SMALLINT, 2, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[15], JDBCType.BLOB, 0, 0, 0));
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
	}
	
    /**
     * <p>
     * Get trigger and job names of all of the triggers; null on a query error.
     * </p>
     */
    public synchronized ArrayList getAllTriggersName() 
    {
        // A null return means the query failed, while an empty list means the table had no rows.
        ArrayList list = new ArrayList();
        Field[] fields = new Field[4];
        fields[0] = fields(COLNAMES[0]);
        fields[1] = fields(COLNAMES[1]);
        fields[2] = fields(COLNAMES[2]);
        fields[3] = fields(COLNAMES[3]);
        Recordset rset = null;
        TriggerRecord rec = null;
        try
        {
            // A null condition applies no filter, so every row is returned. Because the method is
            // synchronized, calls on the same table object run one after another.
            rset = super.query(fields, null, ParameterMetaInfo.EMPTY, true);
            while (rset.next())
            {
            	// Each value is cast straight to String and looked up by the same COLNAMES entry
            	// that was used to build the field array.
            	String sTriggerName = (String) rset.fields(COLNAMES[0]).getValue();
            	String sTriggerGroupName = (String) rset.fields(COLNAMES[1]).getValue();
            	String sJobName = (String) rset.fields(COLNAMES[2]).getValue();
            	String sJobGroupName = (String) rset.fields(COLNAMES[3]).getValue();
                rec = new TriggerRecord(sTriggerName, sTriggerGroupName, sJobName, sJobGroupName);
                list.add(rec);
            }
        } catch (SQLException e)
        {
        	// Rows already gathered are discarded, so a partial read is never returned.
        	list = null;
            ServiceLogger.logError(e);
        } finally
        {
            try
            {
                // rset stays null if the query itself threw. A failure while closing is only
                // logged, and the list is still returned.
                if (rset != null)
                    rset.close();
            } catch (Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
        return list;
    }

}
