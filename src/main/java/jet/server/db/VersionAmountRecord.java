/*
 * Holds one version-amount row as an array of typed database values and exposes each column
 * through a getter that casts the element at a fixed index. The constructor clones each incoming
 * value into a new array, while getValues hands out that internal array itself. setRecord
 * overwrites every mapped column in place, writing SQL NULL for any null string or date. Column
 * constants start at 1, so element 0 is carried along but never read or written by the accessors
 * here.
 */
package jet.server.db;

import java.sql.SQLException;
import java.util.Date;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

public class VersionAmountRecord
{
  /**
   * Indices run from 1 to 7, so the array needs at least eight elements, each of the type its
   * getter casts to, or a ClassCastException or ArrayIndexOutOfBoundsException follows.
   */
  public static final int VERSION_AMOUNT_ID_COL = 1;
  public static final int CATFILE_COL = 2;
  public static final int RPTFILE_COL = 3;
  public static final int MAXAMOUNT_COL = 4;
  public static final int SUBMITUSER_COL = 5;
  public static final int SUBMITDATE_COL = 6;
  public static final int AVAILABLE_COL = 7;

  DbValue[] values = null;

  public VersionAmountRecord(DbValue[] values)
  {
    // A null array or a null element makes this constructor throw NullPointerException.
    this.values = new DbValue[values.length];
    for (int i = 0; i < values.length; i++)
    {
      this.values[i] = (DbValue)values[i].clone();
    }
  }

  public DbValue[] getValues() throws SQLException
  {
    // The internal array is returned directly, so changes to its elements change this record.
    return values;
  }

  public int getVersionAmountId() throws SQLException
  {
    return ( (DbInteger)values[VERSION_AMOUNT_ID_COL]).get();
  }

  public String getCatFile() throws SQLException
  {
    return ( (DbChar)values[CATFILE_COL]).get();
  }

  public String getReportFile() throws SQLException
  {
    return ( (DbChar)values[RPTFILE_COL]).get();
  }

  public int getMaxAmount() throws SQLException
  {
    return ( (DbInteger)values[MAXAMOUNT_COL]).get();
  }

  public Date getSubmitTime() throws SQLException
  {
    // The stored timestamp is converted to a java.util.Date on each call.
    return ( (DbTimestamp)values[SUBMITDATE_COL]).toUtilDate();
  }

  public String getSubmitUser() throws SQLException
  {
    return ( (DbChar)values[SUBMITUSER_COL]).get();
  }

  public boolean getAvailable() throws SQLException
  {
    return ( (DbBit)values[AVAILABLE_COL]).get();
  }

  /**
   * Sets all seven mapped columns: the id, maximum amount and availability are always written,
   * while the file names, user and date become SQL NULL when passed as null.
   */
  public synchronized void setRecord(int versionAmountId, //
                                     String catFile, //
                                     String rptFile, //
                                     int maxAmount, //
                                     String user, //
                                     Date submitTime, //
                                     boolean available //
      ) throws SQLException
  {
    ( (DbInteger)values[VERSION_AMOUNT_ID_COL]).set(versionAmountId);
    if (catFile != null)
    {
      ( (DbChar)values[CATFILE_COL]).set(catFile);
    }
    else
    {
      ( (DbChar)values[CATFILE_COL]).setNull();
    }
    if (rptFile != null)
    {
      ( (DbChar)values[RPTFILE_COL]).set(rptFile);
    }
    else
    {
      ( (DbChar)values[RPTFILE_COL]).setNull();
    }
    ( (DbInteger)values[MAXAMOUNT_COL]).set(maxAmount);
    if (user != null)
    {
      ( (DbChar)values[SUBMITUSER_COL]).set(user);
    }
    else
    {
      ( (DbChar)values[SUBMITUSER_COL]).setNull();
    }
    // The date is stored as its millisecond value from getTime.
    if (submitTime != null)
    {
      ( (DbTimestamp)values[SUBMITDATE_COL]).set(submitTime.getTime());
    }
    else
    {
      ( (DbTimestamp)values[SUBMITDATE_COL]).setNull();
    }
    ( (DbBit)values[AVAILABLE_COL]).set(available);
  }

  public String toString()
  {
    try
    {
      // Only the id is shown; the text after it is a fixed literal.
      return "VersionAmount[" + String.valueOf(getVersionAmountId()) //
          + "] + //";
    }
    catch (SQLException ex)
    {
      // Used when reading the id throws SQLException, so toString itself never throws it.
      return "VersionAmount[unknow]";
    }
  }

}
