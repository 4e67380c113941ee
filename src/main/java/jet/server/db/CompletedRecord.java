/*
 * Holds one row of the completed-task table as an array of DbValue column objects addressed by the
 * column constants, which start at 1. The constructor clones a template array, setRecord fills
 * most columns from typed arguments, and the getters read single columns back by casting to the
 * column's Db type. Two static helpers turn any such array into string maps keyed by "jrs." names.
 * Every cast assumes the array holds the matching Db type at that index; otherwise a
 * ClassCastException is thrown.
 */
package jet.server.db;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.server.log.ServiceLogger;

/**
 * One record of <i>CompletedTable</i>.
 * The record is represented as a DbValue array,
 * which can be converted into a properties object.
 */
public class CompletedRecord
{

  /**
   * Column positions in the values array; index 0 is copied by the constructor but no constant
   * here addresses it.
   */
  public static final int TASK_ID_COL           = 1;
  public static final int CATFILE_COL           = 2;
  public static final int RPTFILE_COL           = 3;
  public static final int PARAMFILE_COL         = 4;
  public static final int RESULTFILE_COL        = 5;
  public static final int COMPLETED_TIME_COL    = 6;
  public static final int SUBMITUSER_COL        = 7;
  public static final int SUCCESSFUL_COL        = 8;
  public static final int ERROR_COL             = 9;
  public static final int TASK_CLASS_COL        = 10;
  public static final int VERSION_ID_COL        = 11;
  public static final int RECORD_ID_COL         = 12;
  public static final int LAUNCH_TYPE_COL       = 13;
  public static final int ENG_MSG_COL           = 14;
  public static final int FORMAT_EXISTS_COL      = 15;
  public static final int FORMAT_SUCCESSFUL_COL  = 16;
  /**
   * setRecord never writes the columns from TASK_NAME_COL through RPTNAMES_COL, so they keep
   * whatever the cloned template held.
   */
  public static final int TASK_NAME_COL = 17;
  public static final int IS_MISSED_COL        = 18;
  public static final int TRIGGER_COL        = 19;
  public static final int LOGIC_COL        = 20;
  public static final int RPTNAMES_COL     = 21;

  /**
   * The array length comes from the argument, so dbValues must reach at least index 21 for every
   * constant here to be usable.
   */
  public CompletedRecord( DbValue[] dbValues )
  {

    values = new DbValue[ dbValues.length ];

    // Create a copy of the structure passed
    for ( int i = 0; i < dbValues.length; i++ )
    {
        // Each value is cloned so later set calls on this record do not change the caller's
        // template objects; a null element throws NullPointerException here.
        values[ i ] = (DbValue)(dbValues[ i ]).clone();
    }
  }

  /**
   * Synchronized so two threads filling the same record cannot interleave their column writes. A
   * null completionTime throws NullPointerException at the getTime call.
   */
  public synchronized void setRecord(
         String taskID,
         String catalog,
      String report,
         String paramFile,
         String resultFile,
         Date completionTime,
         String userId,
         boolean isSuccessful,
      long[] formatSuccesses,
      String error,
         String taskClass,
      int versionID,
      String recordID,
      int launchType,
      String engineMsg )
         throws SQLException
  {

    ((DbChar)values[ TASK_ID_COL ]).set( taskID );
    ((DbChar)values[ CATFILE_COL ]).set( catalog );
    ((DbChar)values[ RPTFILE_COL ]).set( report );
    ((DbChar)values[ PARAMFILE_COL ]).set( paramFile );
    ((DbChar)values[ RESULTFILE_COL ]).set( resultFile );
    ((DbChar)values[ SUBMITUSER_COL ]).set( userId );
    ((DbChar)values[ ERROR_COL ]).set( error );
    ((DbChar)values[ TASK_CLASS_COL ]).set( taskClass );
    ((DbInteger)values[ VERSION_ID_COL ]).set( versionID );

    ((DbTimestamp)values[ COMPLETED_TIME_COL ]).set( completionTime.getTime() );
    ((DbBit)values[ SUCCESSFUL_COL ]).set( isSuccessful );

    // When formatSuccesses is non-null it must hold at least two entries: element 0 is stored as
    // the format-exists count and element 1 as the format-successful count. When it is null, both
    // counts are stored as 0.
    if (formatSuccesses != null) {
        ((DbBigInt)values[ FORMAT_EXISTS_COL ]).set( formatSuccesses[0] );
        ((DbBigInt)values[ FORMAT_SUCCESSFUL_COL ]).set( formatSuccesses[1] );
    } else {
         ((DbBigInt)values[ FORMAT_EXISTS_COL ]).set( 0L );
        ((DbBigInt)values[ FORMAT_SUCCESSFUL_COL ]).set( 0L );
    }

    ((DbChar)values[ RECORD_ID_COL ]).set( recordID);

    ((DbInteger)values[LAUNCH_TYPE_COL]).set(launchType);

    ((DbChar)values[ ENG_MSG_COL ]).set( engineMsg );

  }

  /**
   * Returns the record's own array rather than a copy, so changes made through it change this
   * record.
   */
  public DbValue[] getValues()
  {
    return values;
  }

  public String getEngineMsg()
      throws SQLException
  {
      return ((DbChar)values[ ENG_MSG_COL ]).get();
  }

  public String getRecordId()
      throws SQLException
  {
      return ((DbChar)values[ RECORD_ID_COL]).get();
  }

   public int getVersionId()
      throws SQLException
  {
      return ((DbInteger)values[ VERSION_ID_COL]).get();
  }

     public String getCatFile()
         throws SQLException
    {
        return ((DbChar)values[ CATFILE_COL]).get();
    }
     public String getReportFile()
         throws SQLException
    {
        return ((DbChar)values[ RPTFILE_COL]).get();
    }

     public String getReportNames()
         throws SQLException
    {
        return ((DbChar)values[ RPTNAMES_COL]).get();
    }
     public String getParamFile()
         throws SQLException
    {
        return ((DbChar)values[ PARAMFILE_COL]).get();
    }
     public String getResultFile()
         throws SQLException
    {
        return ((DbChar)values[ RESULTFILE_COL]).get();
    }
     public String getTaskId()
         throws SQLException
    {
        return ((DbChar)values[ TASK_ID_COL]).get();
    }
     public String getSubmitUser()
         throws SQLException
    {
        return ((DbChar)values[ SUBMITUSER_COL]).get();
    }

      public Date getCompletedTime()
         throws SQLException
    {
        // The timestamp column is converted back to a java.util.Date for callers.
        return ((DbTimestamp)values[ COMPLETED_TIME_COL]).toUtilDate();
    }

  /**
   * Converts the "values" array into the <i>Properties</i> object
   * to represent an "instance" of one record in a "CompletedTable"
   */
  public static Properties toProperties( DbValue[] values,
                                         Properties props )
  {

    // When props is given it is filled in place and returned, so existing entries under the same
    // keys are overwritten.
    Properties p = ( props == null ) ? new Properties() : props;

    String str = null;

    // No null check guards the date itself, so a column whose toUtilDate returns null throws
    // NullPointerException before the str check runs.
    str = ((DbDateTime)values[ COMPLETED_TIME_COL ]).toUtilDate().toString();
    if ( str != null )
    {
        p.put( "jrs.exe_date", str );
    }

    str = values[ SUCCESSFUL_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.is_successful", str );
    }

    str = values[ CATFILE_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.catalog", str );
    }

    str = values[ RPTFILE_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.report", str );
    }

    str = values[ RPTNAMES_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.report_names", str );
    }

    str = values[ PARAMFILE_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.param_file", str );
    }

    str = values[ RESULTFILE_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.result", str );
    }

    // The stored integer launch type is mapped to its text through CSUtil; the key is skipped when
    // that lookup yields null.
    str = CSUtil.getLaunchTypeString(((DbInteger)values[ LAUNCH_TYPE_COL ]).intValue());

    if(str != null)
    {
        p.put("jrs.launch_type", str);
    }

    str = values[ TASK_ID_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.task_id", str );
    }

    // The raw task class name is kept unless CustomTaskManager finds a display name for it.
    str = values[ TASK_CLASS_COL ].toString();

    try
    {
        String displayName = CustomTaskManager.getDisplayName(str);
        if(displayName != null)
        {
          str = displayName;
        }
    }
    catch(Exception e)
    {
        // A failed display-name lookup is only logged, and the raw class name is still stored
        // below.
        ServiceLogger.logError(e, 3);
    }

    if ( str != null )
    {
        p.put( "jrs.task_class", str );
    }

    str = values[ SUBMITUSER_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.uid", str );
    }

    str = values[ ERROR_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.error", str );
    }

    str = values[ RECORD_ID_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.id", str );
    }

     str = values[ ENG_MSG_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.engine_message", str );
    }

      // The two format counts are written as decimal strings; for example, a stored count of 3
      // becomes "3".
      str = String.valueOf(((DbBigInt)values[ FORMAT_EXISTS_COL]).get());
      if(str != null)
      {
          p.put("jrs.format_exists_col", str);
      }

       str = String.valueOf(((DbBigInt)values[ FORMAT_SUCCESSFUL_COL ]).get());
      if(str != null)
      {
          p.put("jrs.format_successful_col", str);
      }

    return p;
  }

  /**
   * Converts the "values" array into the <i>Hashtable</i> object
   * to represent data of one record in a "CompletedTable"
   */
  public static Hashtable toHashtable( DbValue[] values,
                                       Hashtable props )
  {

    // Hashtable.put rejects null values, so each null check below keeps one missing column from
    // throwing.
    Hashtable p = ( props == null ) ? new Hashtable() : props;

    String str = null;

    // This builds the same "jrs." entries as toProperties, except that the two format-count keys
    // are left out.
    str = ((DbDateTime)values[ COMPLETED_TIME_COL ]).toUtilDate().toString();
    if ( str != null )
    {
        p.put( "jrs.exe_date", str );
    }

    str = values[ SUCCESSFUL_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.is_successful", str );
    }

    str = values[ CATFILE_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.catalog", str );
    }

    str = values[ RPTFILE_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.report", str );
    }

    str = values[ RPTNAMES_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.report_names", str );
    }

    str = values[ PARAMFILE_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.param_file", str );
    }

    str = values[ RESULTFILE_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.result", str );
    }

    str = CSUtil.getLaunchTypeString(((DbInteger)values[ LAUNCH_TYPE_COL ]).intValue());

    if(str != null)
    {
        p.put("jrs.launch_type", str);
    }

    str = values[ TASK_ID_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.task_id", str );
    }

    str = values[ TASK_CLASS_COL ].toString();

    try
    {
        String displayName = CustomTaskManager.getDisplayName(str);
        if(displayName != null)
        {
          str = displayName;
        }
    }
    catch(Exception e)
    {
        ServiceLogger.logError(e, 3);
    }

    if ( str != null )
    {
        p.put( "jrs.task_class", str );
    }

    str = values[ SUBMITUSER_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.uid", str );
    }

    str = values[ ERROR_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.error", str );
    }

    str = values[ RECORD_ID_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.id", str );
    }

     str = values[ ENG_MSG_COL ].toString();
    if ( str != null )
    {
        p.put( "jrs.engine_message", str );
    }

    return p;
  }

  /**
   * Package-visible column array, set once by the constructor and shared with any caller of
   * getValues.
   */
  DbValue[] values = null;

}
