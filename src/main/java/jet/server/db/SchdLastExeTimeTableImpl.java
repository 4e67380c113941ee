/*
 * Keeps one row per task id recording when that task last ran, in a two-column table that the
 * constructor defines, creates if the database lacks it, and registers with the database.
 * updateLastExeTime replaces a task's row by calling deleteRecord and then inserting a fresh row.
 * getLastExeTime reads the value back through a parameterized query and falls back to the caller's
 * default when no row is found or the query fails. The public methods are synchronized on the
 * instance, so one call's delete-then-insert pair is not interleaved with another of these calls
 * on the same object.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Types;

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

/**
 * 该类描述调度任务序列在数据库系统中的存放情况。
 * 它对应于数据库中的表，该表用于保存每个任务最后一次被执行的时间。
 */
public class SchdLastExeTimeTableImpl extends TableImpl implements Table, SchdLastExeTimeTable
{
  //----
  //-- consts
  //----
  private static String TABLENAME = "SCHDLASTEXETIME_1";
  /**
   * These indices select entries both in COLNAMES and in the FieldValue array from
   * fields().values(), so they must follow the order in which the constructor appends the fields.
   */
  private static int TASKID_COL = 0;
  private static int LASTEXETIME_COL = 1;
  private static String[] COLNAMES =
  {
    "TaskId",
    "LastExeTime"
  };

  //----
  //-- static factory method
  //----
  /**
   * Construct a new instance.
   *
   * @param database The database to contain the new table.
   * @throws InstantiationException Thrown if the object cannot be constructed.
   * @throws java.sql.SQLException Thrown if a database access error occurs.
   */
  public static SchdLastExeTimeTable newInstance(Database database) throws InstantiationException, SQLException
  {
    return new SchdLastExeTimeTableImpl(database);
  }

  private SchdLastExeTimeTableImpl(Database database) throws InstantiationException, SQLException
  {
    super(database, TABLENAME);

    // Fields are appended in column-index order: the task id as VARCHAR first, then the time as
    // BIGINT.
    super.append(new FieldImpl(getName(), COLNAMES[TASKID_COL], JDBCType.VARCHAR, 40, 1, 0));
    super.append(new FieldImpl(getName(), COLNAMES[LASTEXETIME_COL], JDBCType.BIGINT, 40, 1, 0));

    // The table is created only when the database does not already list it, so an existing table
    // and its rows are kept.
    if (!database.tables().contains(super.getName()))
    {
      adapter.createTable(this);
    }
    ((DatabaseImpl)database).append(this);
  }

  public synchronized void updateLastExeTime(String taskId, long lastExeTime) throws RemoteException
  {
    StringBuffer clause = new StringBuffer();

    clause.append(" WHERE ").append(fields(COLNAMES[TASKID_COL]).getName()).append("=").append(adapter.formatValue(taskId));

    try
    {
      // Deleting first makes the insert below replace any earlier row; the boolean result is
      // ignored, so a task with no row simply gets a new one.
      deleteRecord(taskId);
      FieldValue[] fvs = super.fields().values();
      fvs[TASKID_COL].setValue(taskId);
      fvs[LASTEXETIME_COL].setValue(new Long(lastExeTime));
      super.insert(fvs);
    }
    catch (SQLException ex)
    {
      // SQL errors are logged and not rethrown; if the insert fails after the delete succeeded,
      // the task has no row and later reads return the default.
      ServiceLogger.logError(ex);
    }
  }

  public synchronized boolean deleteRecord(String taskId) throws RemoteException
  {
    StringBuffer clause = new StringBuffer();

    clause.append(" WHERE ").append(fields(COLNAMES[TASKID_COL]).getName()).append("=?");

    int nRecs = 0;
    try
    {
      // The task id is bound to the "=?" placeholder rather than written into the SQL text.
      nRecs = super.delete(clause.toString(), new ParameterMetaInfo().add("taskId", taskId));
    }
    catch (SQLException ex)
    {
      ServiceLogger.logError(ex);
    }

    // True only when at least one row was removed; on an SQLException nRecs stays 0 and false is
    // returned.
    return (nRecs > 0);
  }

  public synchronized long getLastExeTime(String taskId, long defaultTime) throws RemoteException
  {
    StringBuffer clause = new StringBuffer();
    Recordset rs = null;

    try
    {
      ParameterMetaInfo pmi = new ParameterMetaInfo();
      // The parameter is declared VARCHAR to match the task id column type.
      pmi.add(fields(COLNAMES[TASKID_COL]).getName(), taskId, Types.VARCHAR);

      clause.append(" WHERE ").append(fields(COLNAMES[TASKID_COL]).getName()).append("=?");
      rs = super.query(super.fields().toArray(), clause.toString(), pmi, false);

      if (rs.next())
      {
        // Only the first matching row is read; for example, a stored 1500 is returned regardless
        // of defaultTime.
        return rs.getLong(COLNAMES[LASTEXETIME_COL]);
      }
    }
    catch (Exception ex)
    {
      ServiceLogger.logError(ex);
    }
    // Reached when no row matches or an exception was logged, so getLastExeTime("t1", 0) for an
    // unknown task returns 0.
    return defaultTime;
  }
}
