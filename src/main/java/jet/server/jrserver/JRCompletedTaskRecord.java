/*
 * Presents one completed-task row, given as an array of DbValue columns, through the
 * CompletedTaskRecord interface. The constructor stores a clone of each column in a new array, and
 * every getter then reads one fixed index, casting it where a typed value is needed. getTaskName
 * is the only getter that reads no column. toProperties hands the whole column array to
 * CompletedRecord for conversion.
 */
package jet.server.jrserver;

import java.util.Date;
import java.util.Properties;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.TaskSuccInfo;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.TaskSuccessInfo;
import jet.server.db.CompletedRecord;
import jet.server.db.JRTaskSuccessInfo;

public class JRCompletedTaskRecord implements CompletedTaskRecord
{
  /**
   * Column layout by index: 1 task ID, 2 catalog, 3 report, 4 param file, 5 results, 6 completion
   * time, 7 submitter, 8 success flag, 9 error, 10 task class, 11 version, 12 record ID, 13 launch
   * type, 14 engine status, 15 and 16 success dates, 18 missed flag, 19 trigger, 20 logic of
   * conditions, 21 report names.
   */
  private DbValue[] fields = null;

  /**
   * The source array needs at least 22 entries, or the getter for a missing index throws
   * ArrayIndexOutOfBoundsException, and a null entry fails here on clone(). Replacing entries of
   * the caller's array later does not affect this record.
   */
  public JRCompletedTaskRecord( DbValue[] record )
  {
    int i, len = record.length;
    fields = new DbValue[len];
    for( i = 0; i < len; i++ )
    {
      fields[i] = (DbValue)record[i].clone();
    }
  }

  public String getCompletedRecordID()
  {
    return fields[12].toString();
  }

  public Date getCompletedTime()
  {
    // The cast throws ClassCastException if column 6 holds another DbValue type; the same applies
    // to the DbBit, DbBigInt and DbInteger casts below.
    DbTimestamp ts = (DbTimestamp)fields[6];
    return ts.toUtilDate();
  }

  public boolean isSuccessful()
  {
    return ((DbBit)fields[8]).get();
  }

  public TaskSuccessInfo getSuccessInfo()
  {
    // Columns 15 and 16 are read as longs and passed in that order to TaskSuccInfo, which is then
    // wrapped for the API type.
    long dataDate = ((DbBigInt)fields[15]).get();
    long busiDate = ((DbBigInt)fields[16]).get();
    TaskSuccInfo succ = new TaskSuccInfo( dataDate, busiDate );
    return new JRTaskSuccessInfo( succ );
  }

  public String getEngineStatus()
  {
    return fields[14].toString();
  }

  public String getErrorMessage()
  {
    return fields[9].toString();
  }

  public String getSubmitter()
  {
    return fields[7].toString();
  }

  public String getTaskID()
  {
    return fields[1].toString();
  }

  public String getTaskClass()
  {
    return fields[10].toString();
  }

  public int getLaunchType()
  {
    return ((DbInteger)fields[13]).intValue();
  }

  public String getCatalogFile()
  {
    return fields[2].toString();
  }

  public String getReportFile()
  {
    return fields[3].toString();
  }

  public String getParamFile()
  {
    return fields[4].toString();
  }

  public String getResults()
  {
    return fields[5].toString();
  }

  public String getVersionID()
  {
    return fields[11].toString();
  }

  public String getTaskName()
  {
    // Returns an empty string every time; no column is read.
    return "";
  }

   public Properties toProperties( Properties prop )
   {
     return CompletedRecord.toProperties( fields, prop );
   }

   public boolean isMissed()
   {
     return ((DbBit)fields[18]).get();
   }

   public String getTrigger()
   {
     return fields[19].toString();
   }

   public String getLogicOfConditions()
   {
     return fields[20].toString();
   }

   public String getReportNames() {
	  return  fields[21].toString();
   }

}
