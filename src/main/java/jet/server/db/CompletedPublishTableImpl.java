package jet.server.db;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.api.CompletedPublishRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.log.ServiceLogger;

/**
 * Allows insert, delete and query of records in CompletedPublishTable
 */
public class CompletedPublishTableImpl extends TableImpl implements Table
{
  //table version
  private static int PREVIOUS_VERSION = 1;
  private static int CURRENT_VERSION = 2;
  private static String TABLE_NAME = "COMPLETEDPUBLISHTABLE_" +
         CURRENT_VERSION;
  //Column indices
  private static int COL_ID = 0;
  private static int COL_RECORD_ID = 1;
  private static int COL_SHEET_NAME = 2;
  private static int COL_DISPLAY_NAME = 3;
  private static int COL_PUB_TYPE = 4;
  //Column names
  private static String[] COLUMN_NAMES =
  {
    "Id","RecordId","SheetName","displayname","pub_type"
  };

  //table holding the results of each publish record
  private CompletedResultTableImpl resultTable = null;

  /**
   * CompletedPublishTableImpl constructor.
   */
  public CompletedPublishTableImpl(Database db,UpdateDetailsTable updateTable) throws
         InstantiationException,
         SQLException
  {
    super(db,TABLE_NAME);
    super.append(new FieldImpl(getName(),COLUMN_NAMES[COL_ID],
           JDBCType.INTEGER,
           0,
           3,
           0));
     super.append(new FieldImpl(getName(),COLUMN_NAMES[COL_RECORD_ID],JDBCType.VARCHAR,40,1,0));
     super.append(new FieldImpl(getName(),COLUMN_NAMES[COL_SHEET_NAME],JDBCType.VARCHAR,256,1,0));
     super.append(new FieldImpl(getName(),COLUMN_NAMES[COL_DISPLAY_NAME],JDBCType.VARCHAR,256,0,0));
     super.append(new FieldImpl(getName(),COLUMN_NAMES[COL_PUB_TYPE],JDBCType.VARCHAR,64,1,0));

     //create the table
     if (!db.tables().contains(super.getName()))
     {

       adapter.createTable(this);
     }
     ((DatabaseImpl)db).append(this);

    //copy records from older table if it exists
    String previousTableName = "COMPLETEDPUBLISHTABLE_"+PREVIOUS_VERSION;
    // Migration from version 1: rows are copied into this table, the old rows are deleted, and the
    // old table is dropped. The copy runs only when updateTable does not already mark the old
    // table as updating. Once copying is done it is marked, so a later start does not copy the
    // same rows a second time.
    if(db.tables().contains(previousTableName))
    {
       Table oldTable = db.tables(previousTableName);
       if(!updateTable.isUpdating(previousTableName))
       {
         // The copy keeps the old Id values. The source column "Type" is mapped to "pub_type"
         // here.
         copyRecords(oldTable);
         //delete records from old table
         oldTable.delete(null,ParameterMetaInfo.EMPTY);
         updateTable.setUpdateDetails(previousTableName,true);
       }
       //delete table
       try
       {
         // The old table is dropped even when the copy was skipped. A failed drop is only logged,
         // so construction still succeeds.
         adapter.dropTable(oldTable);
       }
       catch ( SQLException sqle )
       {
         ServiceLogger.logDebug(3640001, previousTableName, 3 );
         ServiceLogger.logError(sqle,3);
       }

       ((DatabaseImpl)db).remove(oldTable);
    }

   //add completedResultTable object
   resultTable = new CompletedResultTableImpl(db, updateTable);
 }

 /**
	 * Copies all the records from the input table into this table
	 * @param inputTable the table to copy records from
	 * @throws SQLException when a db error occurs.
	 */
  private void copyRecords(Table inputTable) throws SQLException
  {

    //Create and execute query
    Recordset rs = inputTable.query(inputTable.fields().toArray(),null,ParameterMetaInfo.EMPTY,false);
    while(rs.next())
    {
       // Each row gets a fresh FieldValue array from the field definitions. Values set for one row
       // do not carry over to the next.
       FieldValue[] fields = super.fields().values();
       fields[COL_ID].setValue(rs.fields("Id").getValue());
       fields[COL_RECORD_ID].setValue(rs.fields("RecordId").getValue());
       fields[COL_SHEET_NAME].setValue(rs.fields("SheetName").getValue());
       fields[COL_DISPLAY_NAME].setValue(rs.fields("displayname").getValue());
       fields[COL_PUB_TYPE].setValue(rs.fields("Type").getValue());
       super.insert(fields);
    }
    rs.close();
  }

  /**
   * Adds records to the table.
   * @throws RemoteException when internal error occurs.
   */
  public void addRecords(String recordId,Hashtable recordsHash) throws
         RemoteException,
         SQLException
  {
    // A null recordId or null hash does nothing at all. No exception is thrown.
    if(recordId != null && recordsHash != null)
    {
       Enumeration keys = recordsHash.keys();
       while(keys.hasMoreElements())
       {
         String sheetName = (String)keys.nextElement();
         Vector records = (Vector)recordsHash.get(sheetName);
         insertRecords(recordId,sheetName,records);
       }
    }
  }

  //Inserts sheet records
  private void insertRecords(String recordId,String sheetName,Vector records) throws
         SQLException,RemoteException
  {
    // Rows are inserted one at a time with no transaction. If a later row fails, the earlier rows
    // and their results stay in the table.
    if(recordId != null && records != null)
    {
      for(int i=0;i<records.size();i++)
      {
        CompletedPublishRecord record = (CompletedPublishRecord)records.get(i);
        FieldValue[] fields = super.fields().values();
        // A new Id is taken from the adapter for every row. The same value becomes the PublishId
        // of that row's result records.
        int publish_id = adapter.getID(this,fields(COLUMN_NAMES[COL_ID]));
        fields[COL_ID].setValue(new Integer(publish_id));  //Id
        fields[COL_RECORD_ID].setValue(recordId);
        fields[COL_SHEET_NAME].setValue(sheetName);  //SheetName
        fields[COL_DISPLAY_NAME].setValue(record.getReportDisplayName());  //Displayname
        fields[COL_PUB_TYPE].setValue(record.getType());  //Type
        try
        {
          super.insert(fields);
          // Results are inserted only after the publish row has been inserted successfully. If a
          // result insert fails, the publish row is left in the table.
          resultTable.addRecords(publish_id,recordId,record.getResults());
        }
        catch(SQLException sqle)
        {
          ServiceLogger.logError(sqle);
          // Any SQL failure is logged and then passed on to remote callers as a RemoteException
          // with an empty message.
          throw new RemoteException("",sqle);
        }
      }
    }
  }

  /**
   * Retrieves the records of a record id, grouped by sheet name.
   * @throws RemoteException when internal error occurs.
   */
  public Hashtable getRecordsByRecordID(String recordId) throws
         RemoteException
  {
    StringBuffer buf = new StringBuffer();
    Hashtable ht = new Hashtable();
    Recordset rs = null;
    try
    {
      //put together the "where" clause
      ParameterMetaInfo pmi = new ParameterMetaInfo();

      // The value 12 is the java.sql.Types code for VARCHAR, matching the RecordId column.
      pmi.add(fields(COLUMN_NAMES[COL_RECORD_ID]).getName(),
         recordId,
         12);

      buf.append(" WHERE ").append(fields(COLUMN_NAMES[COL_RECORD_ID]).getName()).append("=?");

      //Create and execute query
      rs = super.query(fields().toArray(),buf.toString(),pmi,false);
      while(rs.next())
      {
        int publish_id = rs.getInt(COLUMN_NAMES[COL_ID]);
        String sheetName = rs.getString(COLUMN_NAMES[COL_SHEET_NAME]);
        // Rows are grouped by sheet name, one Vector per sheet. Within each sheet, rows keep the
        // order the query returns them. No rows gives an empty Hashtable, never null.
        Vector v = (Vector)ht.get(sheetName);
        if(v == null)
        {
           v = new Vector();
           ht.put(sheetName,v);
        }
        // Result records are loaded with a separate query for each publish row.
        v.add(new JRCompletedPublishRecord(
            rs.getString(COLUMN_NAMES[COL_PUB_TYPE]),
            resultTable.getRecordsByPublishID(publish_id),
            rs.getString(COLUMN_NAMES[COL_DISPLAY_NAME])));
      }
    }
    catch(Exception e)
    {
      ServiceLogger.logError(e);
      throw new RemoteException("",e);
    }
    finally
    {
      // A failure while closing the recordset is only logged. It does not replace the earlier
      // exception or the return value.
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

    return ht;
  }

  /**
   * Deletes the records of a record id.
   * @throws RemoteException when internal error occurs.
   * @return true if the record was deleted
   */
  public boolean deleteRecordsByRecordID(String recordId) throws
         RemoteException
  {
    StringBuffer buf = new StringBuffer();
    int cnt = 0;
    try
    {
      //put together the "where" clause
      ParameterMetaInfo pmi = new ParameterMetaInfo();

      // String.valueOf turns a null recordId into the text "null". It is never passed as SQL NULL.
      pmi.add(fields(COLUMN_NAMES[COL_RECORD_ID]).getName(),
         String.valueOf(recordId),
         12);

      buf.append("WHERE ").append(fields(COLUMN_NAMES[COL_RECORD_ID]).getName()).append("=?");

      //Execute delete
      try
      {
        // A failed delete returns false instead of throwing. Only other exceptions become a
        // RemoteException.
        cnt = super.delete(buf.toString(),pmi);
      }
      catch(SQLException sqle)
      {
        ServiceLogger.logError(sqle);
        return false;
      }

      // Result records are removed only when at least one publish row was deleted. No match leaves
      // them untouched and returns false.
      if(cnt>0)
      {
        resultTable.deleteRecordsByRecordID(recordId);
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
    // Results are deleted before publish rows. The returned count covers only this table.
    resultTable.deleteAllRecords();
    return super.delete(null,ParameterMetaInfo.EMPTY);
  }

  /**
   * closes the completedresulttable
   */
  @Override
  public void close()
  {
    // Closing twice is harmless, because resultTable is set to null after its first close.
    if(resultTable != null)
    {
      resultTable.close();
      resultTable = null;
    }
    super.close();
  }

}
