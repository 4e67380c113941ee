/*
 * Stores a true/false update state per item name in a two-column table, acting as a flag that
 * marks whether an item is being updated. The constructor defines the columns, creates the table
 * only when the database lacks it, and registers it with the database as an ordinary, a system and
 * a profile table. setUpdateDetails inserts a row, removeUpdateDetails deletes the rows for an
 * item, and isUpdating reads the flag back, treating a missing row or an SQL error as false.
 * Errors are logged rather than thrown, so callers learn of them only through the boolean results.
 */
package jet.server.db;

import java.sql.SQLException;
import java.sql.Types;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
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
 * The UpdateDetailsTableImpl is used to control the add/delete operation.
 */

public class UpdateDetailsTableImpl extends TableImpl implements Table, UpdateDetailsTable
{
  /**
   * VERSION is appended to the table name, giving UPDATEDETAILS_1; changing it makes this class
   * use a different table.
   */
  public static final int VERSION = 1;
  public static final String TABLENAME = "UPDATEDETAILS" + "_" + VERSION;
  /**
   * Order matches UPDATE_ITEM_COL (0) and UPDATE_STATE_COL (1) from the interface, which also
   * index the FieldValue array from fields().values().
   */
  final static String[] COLNAMES =
  {
    "update_item", "update_state"
  };

  /**
   * Construct a new instance.
   *
   * @param database The database to contain the new table.
   * @return The new table or null if an error occurs.
   */
  public static UpdateDetailsTableImpl newInstance(Database database)
  {
    try
    {
      // Any exception during construction is logged and turned into a null return, so callers must
      // check the result before use.
      return new UpdateDetailsTableImpl(database);
    }
    catch (Exception e)
    {
      ServiceLogger.logError(e, 1);
      return null;
    }
  }

  private UpdateDetailsTableImpl(Database database) throws SQLException, InstantiationException
  {
    super(database, TABLENAME);

    super.append(new FieldImpl(getName(), COLNAMES[UPDATE_ITEM_COL], JDBCType.VARCHAR, 32, 9, 0));
    //0:false   1:true
    super.append(new FieldImpl(getName(), COLNAMES[UPDATE_STATE_COL], JDBCType.BIT, 0, 1, 0));

    //only create needed tables
    if (!database.tables().contains(super.getName()))
    {
      // An existing table is kept with its rows; only a missing one is created.
      adapter.createTable(this);
    }

    ((DatabaseImpl)database).append(this);

    ((DatabaseImpl)database).appendSystemTable(this);

    ((DatabaseImpl)database).appendProfileTable(this);
  }

  /**
   * Set an UpdateDetails record.
   * @param updateItem String
   * @param updateState boolean
   * @return boolean
   */
  public boolean setUpdateDetails(String updateItem, boolean updateState)
  {
    // Each call inserts a new row without first deleting an earlier row for the same item.
    FieldValue[] values = super.fields().values();
    values[UPDATE_ITEM_COL].setValue(updateItem);
    // The boolean is stored as a Boolean object in the BIT column, where 0 means false and 1 means
    // true.
    values[UPDATE_STATE_COL].setValue(updateState ? Boolean.TRUE : Boolean.FALSE);
    try
    {
      super.insert(values);
      // True only when the insert returns without an SQLException.
      return true;
    }
    catch (SQLException ex)
    {
      ServiceLogger.logError(ex);
    }
    return false;
  }

  /**
   * Remove an UpdateDetails record.
   * @param updateItem String
   * @return boolean
   */
  public boolean removeUpdateDetails(String updateItem)
  {
    StringBuffer filter = new StringBuffer();
    filter.append("WHERE ").append(super.fields(COLNAMES[UPDATE_ITEM_COL]).getName()).append("=?");
    try
    {
      // With ">= 0", a delete that matches no rows still reports true; only an SQLException leads
      // to false.
      return super.delete(filter.toString(), new ParameterMetaInfo().add("updateItem", updateItem)) >= 0;
    }
    catch (SQLException ex2)
    {
      ServiceLogger.logError(ex2);
    }
    return false;
  }

  /**
   * Checks whether the update item was updating .
   * @param updateItem String
   * @return boolean
   */
  public boolean isUpdating(String updateItem)
  {
    StringBuffer filter = new StringBuffer();
    ParameterMetaInfo info = new ParameterMetaInfo();
    // The item name is bound as a VARCHAR parameter to the "=?" placeholder built on the next
    // line.
    info.add(super.fields(COLNAMES[UPDATE_ITEM_COL]).getName(), updateItem, Types.VARCHAR);
    filter.append("WHERE ").append(super.fields(COLNAMES[UPDATE_ITEM_COL]).getName()).append("=?");
    boolean updatestate = false;
    Recordset rs = null;
    try
    {
      // Only the state column is selected, since the item name is already known from the filter.
      rs = super.query(new Field[]
                       {fields(COLNAMES[UPDATE_STATE_COL])
                       }, filter.toString(), info, false);
      if (rs.next())
      {
        // If several rows exist for the item, only the first row's state is returned.
        updatestate = rs.getBoolean(COLNAMES[UPDATE_STATE_COL]);
      }
    }
    catch (SQLException ex)
    {
      ServiceLogger.logError(ex);
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          // Closing in finally releases the recordset whether or not the read succeeded; a failure
          // while closing is only logged.
          rs.close();
        }
      }
      catch (Exception ex1)
      {
        ServiceLogger.logError(ex1);
      }
    }
    // False when no row matches or an SQLException occurred, so an unknown item reads as not
    // updating.
    return updatestate;
  }
}
