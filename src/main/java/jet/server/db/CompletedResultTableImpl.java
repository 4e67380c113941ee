package jet.server.db;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Vector;

import jet.cs.api.CompletedResultRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.jrserver.JRCompletedResultRecord;
import jet.server.log.ServiceLogger;

/**
 * Allows insert, delete and query of records in CompletedResultTable
 */
public class CompletedResultTableImpl extends TableImpl implements Table
{
   //table version
   private static int OLDEST_VERSION = 1;
   /**
    * Two older layouts are migrated. Version 1 is copied first, with its "Type" column mapped to
    * "pub_type". Version 2 is copied after it, with the same column names.
    */
   private static int PREVIOUS_VERSION = 2;
   private static int CURRENT_VERSION = 3;
   private static String TABLE_NAME = "COMPLETEDRESULTTABLE_" + CURRENT_VERSION;
   //Column indices
   private static int PUBLISH_ID_COL = 0;
   private static int RECORD_ID_COL = 1;
   private static int PUB_TYPE_COL = 2;
   private static int STATUS_COL = 3;
   private static int DETAIL_COL = 4;
   //Column names
   private static String[] COLUMN_NAMES =
   {
     "PublishId","RecordId","pub_type","Status","Detail"
   };

   /**
    * CompletedResultTableImpl constructor.
    */
   public CompletedResultTableImpl(Database db, UpdateDetailsTable updateTable) throws
          InstantiationException,
          SQLException
   {
     super(db,TABLE_NAME);
     super.append(new FieldImpl(getName(),COLUMN_NAMES[PUBLISH_ID_COL],
            JDBCType.INTEGER,0,1,0));
     super.append(new FieldImpl(getName(),COLUMN_NAMES[RECORD_ID_COL],JDBCType.VARCHAR,40,1,0));
     super.append(new FieldImpl(getName(),COLUMN_NAMES[PUB_TYPE_COL],JDBCType.VARCHAR,128,1,0));
     super.append(new FieldImpl(getName(),COLUMN_NAMES[STATUS_COL],JDBCType.INTEGER,0,1,0));
     // Detail is the only column given 17 in this argument position, where every other column has
     // 0 or 1.
     super.append(new FieldImpl(getName(),COLUMN_NAMES[DETAIL_COL],JDBCType.VARCHAR,256,17,0));

     //create the table
     if (!db.tables().contains(super.getName()))
     {
       adapter.createTable(this);
     }
     ((DatabaseImpl)db).append(this);

    //copy records from older table if it exists
    String oldTableName = "COMPLETEDRESULTTABLE_"+OLDEST_VERSION;
    if(db.tables().contains(oldTableName))
    {
       Table oldTable = db.tables(oldTableName);
       // Rows are copied only when updateTable does not mark this table as updating. Marking it
       // after the copy keeps a restart from inserting the same rows twice.
       if(!updateTable.isUpdating(oldTableName))
       {
         copyRecords(oldTable,true);
         //delete records from old table
         oldTable.delete(null,ParameterMetaInfo.EMPTY);
         updateTable.setUpdateDetails(oldTableName,true);
       }

       //delete table
       try
       {
         // The old table is always dropped, whether or not rows were copied. A failed drop is
         // logged and construction continues.
         adapter.dropTable(oldTable);
       }
       catch ( SQLException sqle )
       {
         ServiceLogger.logDebug(3640001, oldTableName, 3 );
         ServiceLogger.logError(sqle,3);
       }

       ((DatabaseImpl)db).remove(oldTable);
    }

    //copy records from older table if it exists
    String previousTableName = "COMPLETEDRESULTTABLE_"+PREVIOUS_VERSION;
    if(db.tables().contains(previousTableName))
    {
       Table oldTable = db.tables(previousTableName);
       if(!updateTable.isUpdating(previousTableName))
       {
         copyRecords(oldTable,false);
         //delete records from old table
         oldTable.delete("",ParameterMetaInfo.EMPTY);
         updateTable.setUpdateDetails(previousTableName,true);
       }
       //delete table
       try
       {
         adapter.dropTable(oldTable);
       }
       catch ( SQLException sqle )
       {
         ServiceLogger.logDebug(3640001, previousTableName, 3 );
         ServiceLogger.logError(sqle,3);
       }

       ((DatabaseImpl)db).remove(oldTable);
    }

  }

  /**
   * Copies all the records from the input table into this table
   * @param inputTable the table to copy records from
   * @param usesTypeColumn flag indicating whether it originated from the
   * previous table which used a "Type" column instead of "pub_type"
   * @throws SQLException when a db error occurs.
   */
  private void copyRecords(Table inputTable,boolean usesTypeColumn) throws SQLException
  {
    //Create and execute query
    Recordset rs = inputTable.query(inputTable.fields().toArray(),null,ParameterMetaInfo.EMPTY,false);
    while(rs.next())
    {
       FieldValue[] fields = super.fields().values();
       fields[PUBLISH_ID_COL].setValue(rs.fields("PublishId").getValue());
       fields[RECORD_ID_COL].setValue(rs.fields("RecordId").getValue());
       // usesTypeColumn is true only for the version 1 table, which stores the publish type under
       // "Type".
       if(usesTypeColumn)
       {
         fields[PUB_TYPE_COL].setValue(rs.fields("Type").getValue());
       }
       else
       {
         fields[PUB_TYPE_COL].setValue(rs.fields("pub_type").getValue());
       }
       fields[STATUS_COL].setValue(rs.fields("Status").getValue());
       fields[DETAIL_COL].setValue(rs.fields("Detail").getValue());
       super.insert(fields);
    }
    rs.close();
  }

   /**
    * Adds records to the table.
    * @throws RemoteException when internal error occurs.
    */
   public void addRecords(int publish_id,String recordId,Vector records) throws
          RemoteException
   {
     // A null vector inserts nothing. The rows in it are inserted one by one, so a failure partway
     // through leaves the earlier rows in place.
     if(records != null)
     {
       for(int i=0;i<records.size();i++)
       {
         CompletedResultRecord record = (CompletedResultRecord)records.get(i);
         FieldValue[] fields = super.fields().values();
         fields[PUBLISH_ID_COL].setValue(new Integer(publish_id));  //PUBLISHID
         fields[RECORD_ID_COL].setValue(recordId);
         fields[PUB_TYPE_COL].setValue(record.getType());  //TYPE
         fields[STATUS_COL].setValue(new Integer(record.getStatus()));  //Status
         fields[DETAIL_COL].setValue(record.getDetail());  //Detail
         try
         {
           super.insert(fields);
         }
         catch(SQLException sqle)
         {
           ServiceLogger.logError(sqle);
           throw new RemoteException("",sqle);
         }
       }
     }
   }

   /**
    * Retrieves the records of a publish id.
    * @throws RemoteException when internal error occurs.
    */
   public Vector getRecordsByPublishID(int publishID) throws RemoteException
   {
     StringBuffer buf = new StringBuffer();
     Vector records = new Vector();
     Recordset rs = null;
     try
     {
       //put together the "where" clause
       ParameterMetaInfo pmi = new ParameterMetaInfo();

       // The value 4 is the java.sql.Types code for INTEGER. The id is still passed as its string
       // form.
       pmi.add(fields(COLUMN_NAMES[PUBLISH_ID_COL]).getName(),
          String.valueOf(publishID),
          4);

       buf.append(" WHERE ").append(fields(COLUMN_NAMES[PUBLISH_ID_COL])
            .getName()).append("=?");

       //Create and execute query
       rs = super.query(fields().toArray(),buf.toString(),pmi,false);
       // Rows come back in query order. No match returns an empty Vector, never null.
       while(rs.next())
       records.add(new JRCompletedResultRecord(
           rs.getString(COLUMN_NAMES[PUB_TYPE_COL]),
           rs.getInt(COLUMN_NAMES[STATUS_COL]),
           rs.getString(COLUMN_NAMES[DETAIL_COL])));
   }
   catch(Exception e)
   {
     ServiceLogger.logError(e);
     throw new RemoteException("",e);
   }
         finally
         {
             // A failure to close is logged and swallowed, so the records already read are still
             // returned.
             try
             {
                 if(rs != null)
        {
                     rs.close();
             }
             rs = null;
         }
         catch(Exception e)
         {
            ServiceLogger.logError(e);
         }
     }

    return records;
  }

    /**
     * Deletes the records of a publish id.
     * @throws RemoteException when internal error occurs.
     * @param publish_id The publish id.
     * @return true if the record was deleted
    */
  public boolean deleteRecordsByPublishID(int publish_id) throws RemoteException
   {
     StringBuffer buf = new StringBuffer();
     int cnt = 0;
     try
     {
       //put together the "where" clause
       ParameterMetaInfo pmi = new ParameterMetaInfo();

       pmi.add(fields(COLUMN_NAMES[PUBLISH_ID_COL]).getName(),
          String.valueOf(publish_id),
          4);

       buf.append(" WHERE ").append(fields(COLUMN_NAMES[PUBLISH_ID_COL]).getName()).append("=?");

       //Execute delete
       try
       {
        // A SQL error returns false, so the caller cannot tell a failed delete from no matching
        // rows.
        cnt = super.delete(buf.toString(),pmi);
      }
      catch(SQLException sqle)
      {
        ServiceLogger.logError(sqle);
        return false;
      }
     }
     catch(Exception e)
     {
       ServiceLogger.logError(e);
       throw new RemoteException("",e);
     }

     return cnt>0;
   }

    /**
     * Deletes the records of a record id.
     * @throws RemoteException when internal error occurs.
     * @param recordId The record id.
     * @return true if the record was deleted
    */
   public boolean deleteRecordsByRecordID(String recordId) throws RemoteException
   {
     StringBuffer buf = new StringBuffer();
     int cnt = 0;
     try
     {
       //put together the "where" clause
       ParameterMetaInfo pmi = new ParameterMetaInfo();

       // A null recordId becomes the string "null", so it matches only rows storing that text.
       pmi.add(fields(COLUMN_NAMES[RECORD_ID_COL]).getName(),
          String.valueOf(recordId),
          12);

       buf.append(" WHERE ").append(fields(COLUMN_NAMES[RECORD_ID_COL]).getName()).append("=?");

       //Execute delete
       try
       {
        cnt = super.delete(buf.toString(),pmi);
      }
      catch(SQLException sqle)
      {
        ServiceLogger.logError(sqle);
        return false;
      }
     }
     catch(Exception e)
     {
       ServiceLogger.logError(e);
       throw new RemoteException("",e);
     }

     return cnt>0;
   }

   /**
    * delete all records
    * @throws SQLException any db error occurs
    * @return count of records deleted.
    */
   public int deleteAllRecords() throws SQLException
   {
     // Deletes every row without a filter and returns the count from the delete.
     return super.delete(null,ParameterMetaInfo.EMPTY);
   }

 }
