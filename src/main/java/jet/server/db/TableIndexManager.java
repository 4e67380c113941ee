package jet.server.db;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import jet.connect.jdbms.IndexFile;
import jet.server.log.ServiceLogger;

/**
 * This class wraps operations to the subtables and its indexfile.
 */
public class TableIndexManager
{
  private String prefix = "";
  private String suffix = "";
  private int appendRecordCount = 0; // 最后一张子表现有记录条数
  private IndexFile indexFile = null;
  private int maxRecordsPerTable = 0;  // 最多允许的子表记录数
  private int subtableCount = 0;

  /**
   * Constructor
   * @param directory String
   * @param prefix String
   * @param suffix String
   * @param maxu int
   * @throws IOException
   */
  public TableIndexManager(String directory, String prefix, String suffix, //
                           int maxu) throws IOException
  {
    // The index file is named from the prefix, e.g. prefix "data" gives "data.idx" in the given
    // directory.
    indexFile = new IndexFile(directory, prefix + ".idx");
    this.prefix = prefix;
    this.suffix = suffix;
    this.maxRecordsPerTable = maxu;
    int total = indexFile.getRealRecordCount();
    // Derives the subtable layout from the live record count. For example, total 25 with maxu 10
    // gives 3 subtables, with 5 records in the last one. maxu must be non-zero or this divides by
    // zero.
    subtableCount = total / maxu + 1;
    appendRecordCount = total % maxu;
  }

  /**
   * The number of R in all records.
   * @return int
   */
  public int getRealRecordCount()
  {
    return indexFile.getRealRecordCount();
  }

  /**
   * The number of total records (D/R/A).
   * @return int
   */
  public int getAvailableRecordCount()
  {
    return indexFile.getAvailableRecordCount();
  }

  /**
   * Get the number of subtables.
   * @return int
   */
  public int getSubtableCount()
  {
    return subtableCount;
  }

  /**
   * Get the name of the append table currently.
   * @return String
   */
  public String getAppendTableName()
  {
    // The append table is always the highest-numbered subtable.
    return subtableName(subtableCount - 1);
  }

  /**
   * Get the name of the oldest subtable.
   * @return String  null if no table exists.
   */
  public String getOldestSubtableName()
  {
    // Returns null when every subtable has no index records, because the scan then stops at
    // subtableCount.
    int tableIndex = oldestNonEmptyIndex();
    if (tableIndex < subtableCount)
    {
      return subtableName(tableIndex);
    }
    return null;
  }

  private int oldestNonEmptyIndex()
  {
    int tableIndex = 0;
    while (tableIndex < subtableCount && indexFile.getRecordCountByTableID(tableIndex) <= 0)
    {
      tableIndex++;
    }
    return tableIndex;
  }

  /**
   * Get the enumeration of all valid(have index record in indexfile) table names.
   * @return Enumeration
   */
  public Enumeration getAllTableNames()
  {
    Vector tablenames = new Vector();
    // Names are listed newest first, down to the oldest subtable that still has index records.
    for (int i = subtableCount - 1; i >= oldestNonEmptyIndex(); i--)
    {
      tablenames.addElement(subtableName(i));
    }
    return tablenames.elements();
  }

  /**
   * Add an index to the indexfile.
   * @param key String
   * @param table String
   * @throws IOException
   */
  public void addIndex(String key, String table) throws IOException
  {
    // The table id is parsed from the table name, so the name must be prefix + number + ".", as
    // produced by subtableName with a suffix starting with a dot.
    indexFile.addRecord(key, parseTableId(table));
    appendRecordCount++;
  }

  /**
   * Check if the append table is full.
   * It is called after new record has been added or changed.
   * If it is full, subtablecount is incremented and return.
   * @return boolean
   */
  public boolean appendTableFull()
  {
    // Moves appends to a new subtable once the current one holds exactly maxRecordsPerTable
    // records. Callers must check this after each addIndex, because the test is equality and a
    // count that passes the limit is never caught.
    if (appendRecordCount == maxRecordsPerTable)
    {
      appendRecordCount = 0;
      subtableCount++;
      return true;
    }
    return false;
  }

  /**
   * Remove an index definition from the indexfile.
   * @param key String
   * @throws IOException
   */
  public void deleteIndex(String key) throws IOException
  {
    indexFile.deleteByID(key);
  }

  /**
   * Called after all changes have been finished.
   * @throws IOException
   */
  public void commitIndexFile() throws IOException
  {
    indexFile.commit();
  }

  /**
   * The resource should be closed before the main system exits.
   */
  public void close()
  {
    indexFile.close();
  }

  /**
   * retrive the table name by object id.
   * @param id int
   * @return String
   */
  public String getTableNameById(String id)
  {
    int tableid = indexFile.getTableIDByID(id);
    // -1 means the id has no index record, and null is returned in that case.
    if (tableid == -1)
    {
      return null; // should not happen
    }
    return subtableName(tableid);
  }

  /**
   * delete all index records.
   */
  public void deleteAllIndexRecord()
  {
    try
    {
      indexFile.deleteAllRecords();
    }
    catch (IOException ex)
    {
      ServiceLogger.logError(ex, 3);
    }
    // update the extend info
    int total = indexFile.getRealRecordCount();
    subtableCount = total / maxRecordsPerTable + 1;
    appendRecordCount = total % maxRecordsPerTable;
  }

  private String subtableName(int index)
  {
    return prefix + String.valueOf(index) + suffix;
  }

  private int parseTableId(String table)
  {
    // For example, prefix "t", table "t12.dat" gives 12.
    return Integer.parseInt(table.substring(prefix.length(), table.indexOf(".")));
  }

}
