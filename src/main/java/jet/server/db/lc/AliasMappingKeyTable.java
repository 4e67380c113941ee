/*
 * Maps string keys to integer ids in the ALIAS_MAPPING_KEY table and, through a linked
 * AliasMappingTable, stores and reads the list of field descriptions saved under each key. Each
 * key row holds an ID and a MAPPING_KEY, and the field rows live in the other table under that ID.
 * Each compound operation therefore runs inside one executeInLock callback on a single connection:
 * it first reads or changes key rows, then passes the connection and id to the field table. The
 * field table must be supplied through setAliasMappingTable before any save, query-mapping or
 * delete-mapping method runs. Simpler reads and deletes go through the inherited TableImpl query
 * and delete helpers instead of the lock callback.
 */
package jet.server.db.lc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;

public class AliasMappingKeyTable extends TableImpl
{
  public static final String TABLE_NAME = "ALIAS_MAPPING_KEY";
  /**
   * Column names in table order; ID_INDEX and MAPPING_KEY_INDEX index both this array and the
   * field list built by the constructor, so the order here must match the append order.
   */
  private static final String[] COLUMNS = new String[] 
    {
    "ID", "MAPPING_KEY"
    };

  private static final int ID_INDEX            = 0;
  private static final int MAPPING_KEY_INDEX   = 1;

  /**
   * Field table holding the rows for each key id; it stays null until setAliasMappingTable is
   * called, and every lock callback below dereferences it.
   */
  private AliasMappingTable aliasMappingTable = null;

  /**
   * Declares the two columns and creates the table through the adapter only when the owning
   * database does not already list it. It then registers itself with the owner, which must be a
   * DatabaseImpl for the cast to succeed.
   */
  public AliasMappingKeyTable(Database owner) throws InstantiationException, SQLException
  {
    super(owner, TABLE_NAME);
    super.append(new FieldImpl(getName(), COLUMNS[ID_INDEX], JDBCType.INTEGER, 0, 11, 0));
    super.append(new FieldImpl(getName(), COLUMNS[MAPPING_KEY_INDEX], JDBCType.VARCHAR, 256, 5, 0));

    if (!owner.tables().contains(super.getName())) {
      adapter.createTable(this);
    }

    ((DatabaseImpl)owner).append(this);
  }

  public void setAliasMappingTable(AliasMappingTable t) {
    aliasMappingTable = t;
  }

  /**
   * Reads every MAPPING_KEY value with no condition; Recordset columns are numbered from 0 in the
   * order of the field array, so index 0 is the key column.
   */
  public List getAllKeys() throws SQLException {
    List keys = new ArrayList();
    Recordset rs = this.query(new Field[] { super.fields(MAPPING_KEY_INDEX) }, null, ParameterMetaInfo.EMPTY, true);
    try{
      while(rs.next()){
        keys.add(rs.getString(0));
      }
    } finally {
      // Closing in finally releases the recordset even when reading a row throws.
      rs.close();
    }
    return keys;
  }

  /**
   * Same full scan but with both columns, giving one KeyRecord per row, with index 0 as ID and
   * index 1 as the key.
   */
  public List getAllRecords() throws SQLException {
    List records = new ArrayList();
    Recordset rs = this.query(new Field[] { super.fields(ID_INDEX), super.fields(MAPPING_KEY_INDEX) }, null, ParameterMetaInfo.EMPTY, true);
    try{
      while(rs.next()){
        records.add(new KeyRecord(rs.getInt(0), rs.getString(1)));
      }
    } finally {
      rs.close();
    }
    return records;
  }

  /**
   * Looks up one key through a bound parameter and returns only the first matching row, or null
   * when no row has that key.
   */
  public KeyRecord queryKey(String key) throws SQLException {
    KeyRecord r = null;
    StringBuilder condition = new StringBuilder("where ").append(COLUMNS[MAPPING_KEY_INDEX]).append("=?");

    ParameterMetaInfo info = new ParameterMetaInfo();
    info.add(COLUMNS[MAPPING_KEY_INDEX], key, Types.VARCHAR);

    Recordset rs = this.query(new Field[] { super.fields(ID_INDEX), super.fields(MAPPING_KEY_INDEX) }, condition.toString(), info, true);
    try{
      if (rs.next())
        r = new KeyRecord(rs.getInt(0), rs.getString(1));
    }
    finally
    {
      rs.close();
    }
    return r;
  }

  /**
   * Replaces the key's row and its field rows in one locked callback. Old rows for the key are
   * deleted, a new id of the current maximum ID plus one is chosen, the key is inserted with that
   * id, and the fields are saved under it. Because the id comes from max(ID), saving an existing
   * key gives it a new id rather than its old one.
   */
  public int saveAliasMapping(final String key, final List fields) throws SQLException
  {
    StringBuilder sbDelete = new StringBuilder("delete from ").append(super.getName())
                             .append(" WHERE ").append(COLUMNS[MAPPING_KEY_INDEX]).append("=?");
    final String delSql = sbDelete.toString();

    StringBuilder sbSelectID = new StringBuilder("select max(").append(COLUMNS[ID_INDEX]).append(") from ").append(super.getName());
    final String selSql = sbSelectID.toString();

    StringBuilder sbInsert = new StringBuilder("insert into ").append(super.getName()).append("(")
                             .append(COLUMNS[ID_INDEX]).append(",").append(COLUMNS[MAPPING_KEY_INDEX]).append(") ")
                             .append("values(").append("?,?").append(")");
    final String insSql = sbInsert.toString();

    try
    {
      // The callback receives the connection from the executor; a LockException from taking the
      // lock is rethrown below as an SQLException carrying the lock message.
      Object result = ((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {
        public Object execute(Connection con) throws SQLException{
          boolean res = false;

          PreparedStatement ps = null;
          try {
            // Deleting the key first keeps the insert below from adding a second row for it.
            ps = con.prepareStatement(delSql);
            ps.setString(1, key);
            ps.execute();
          }
          finally {
            if (null != ps)
              ps.close();
          }

          int id = 0;
          try {
            ps = con.prepareStatement(selSql);
            // The aggregate yields one row: on an empty table max is SQL NULL, getInt returns 0
            // and id becomes 1, while a largest ID of 7 gives 8. Closing ps in finally also closes
            // this ResultSet.
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
              id = rs.getInt(1) + 1;
            }
          }
          finally {
            if (null != ps)
              ps.close();
          }

          try {
            ps = con.prepareStatement(insSql);
            ps.setInt(1, id);
            ps.setString(2, key);
            // execute returns true only when the first result is a result set, so res holds that
            // flag rather than a row count.
            res = ps.execute();
          } finally {
            if (null != ps)
              ps.close();
          }

          // Field rows are written on the same connection, inside the same lock, under the id just
          // inserted; a null list leaves them untouched.
          aliasMappingTable.saveFields(con, id, fields);
          // The value is boxed to Integer, which the cast after the callback relies on.
          return (res ? 0 : -1);
        }
      });
      return ((Integer)result).intValue();
    }
    catch (LockException e)
    {
      throw new SQLException("lock error: " + e.getMessage());
    }
  }

  /**
   * Looks up the key's id and reads its field list under the lock; when the key is missing, id
   * stays -1 and the field lookup runs with -1.
   */
  public List queryAliasMapping(final String key) throws SQLException
  {
    StringBuilder sbSelectID = new StringBuilder("select ").append(COLUMNS[ID_INDEX]).append(" from ").append(super.getName())
      .append(" where ").append(COLUMNS[MAPPING_KEY_INDEX]).append("=?");
    final String selSql = sbSelectID.toString();

    try
    {
      Object result = ((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {
        public Object execute(Connection con) throws SQLException{

          PreparedStatement ps = null;
          int id = -1;
          try {
            ps = con.prepareStatement(selSql);
            ps.setString(1, key);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
              id = rs.getInt(1);
            }
          }
          finally {
            if (null != ps) {
              ps.close();
            }
          }

          return aliasMappingTable.queryFieldsByKey(con, id);
        }
      });

      return ((List)result);
    }
    catch (LockException e)
    {
      throw new SQLException("lock error: " + e.getMessage());
    }
  }

  /**
   * Builds a map from every key to its field list. Key rows are first copied into a list and their
   * statement closed, so the per-key field queries then run on the same connection with no result
   * set open. The map is filled as a side effect of the callback, whose own return value is
   * ignored.
   */
  public Map queryAllAliasMapping() throws SQLException {
	  
    StringBuilder sbSelectAll = new StringBuilder("select ").append(COLUMNS[ID_INDEX]).append(", ").append(COLUMNS[MAPPING_KEY_INDEX]).append(" from ").append(super.getName());
    final String selSql = sbSelectAll.toString();
    final Map aliasMapping = new HashMap(); 
    try
    {
      Object result = ((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {
        public Object execute(Connection con) throws SQLException{
          PreparedStatement ps = null;
          List records = new ArrayList();
          try {
            ps = con.prepareStatement(selSql);
            ResultSet rs = ps.executeQuery();
            while(rs.next()){
              records.add(new KeyRecord(rs.getInt(1), rs.getString(2)));
            }
          }
          finally {
            if (null != ps) {
              ps.close();
            }
          }
          
          Iterator iter = records.iterator();
          while(iter.hasNext()){
            KeyRecord r = (KeyRecord) iter.next();
            List fields = aliasMappingTable.queryFieldsByKey(con, r.getID());
            // If two rows share a key, the later row's fields replace the earlier ones in the map.
            aliasMapping.put(r.getKey(), fields);
          }
          return 0;
        }
      });

      return aliasMapping;
    }
    catch (LockException e)
    {
      throw new SQLException("lock error: " + e.getMessage());
    }
  }

  /**
   * Removes one key and its fields in one locked callback. The id is read first because field rows
   * are found by id, not by key; then the field rows for that id are deleted, and finally the key
   * rows.
   */
  public void deleteAliasMapping(final String key) throws SQLException
  {
    StringBuilder sbSelectID = new StringBuilder("select ").append(COLUMNS[ID_INDEX]).append(" from ").append(super.getName())
      .append(" where ").append(COLUMNS[MAPPING_KEY_INDEX]).append("=?");
    final String selSql = sbSelectID.toString();

    StringBuilder sbDelete = new StringBuilder("delete from ").append(super.getName())
    .append(" WHERE ").append(COLUMNS[MAPPING_KEY_INDEX]).append("=?");
    final String delSql = sbDelete.toString();
    try
    {
      ((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {
        public Object execute(Connection con) throws SQLException
        {
          int id = -1;
          PreparedStatement ps = null;
          try {
            ps = con.prepareStatement(selSql);
            ps.setString(1, key);
            ResultSet rs = ps.executeQuery();
            if (rs.next())
              id = rs.getInt(1);
          }
          finally
          {
            if (null != ps)
              ps.close();
          }

          // A missing key leaves id at -1, so the field delete runs with -1.
          aliasMappingTable.deleteFieldsByKey(con, id);

          try {
            ps = con.prepareStatement(delSql);
            ps.setString(1, key);
            ps.execute();
          }
          finally
          {
            if (null != ps)
              ps.close();
          }

          return null;
        }
      });
    }
    catch (LockException e)
    {
      throw new SQLException("lock error: " + e.getMessage());
    }
  }

  /**
   * Collects every key id, deletes the field rows for each id, then removes all key rows with an
   * unconditioned delete; only the ID column of the selected rows is used.
   */
  public void deleteAllAliasMapping() throws SQLException
  {
    StringBuilder sbSelectAll = new StringBuilder("select ").append(COLUMNS[ID_INDEX]).append(", ").append(COLUMNS[MAPPING_KEY_INDEX]).append(" from ").append(super.getName());
    final String selSql = sbSelectAll.toString();

    StringBuilder sbDelete = new StringBuilder("delete from ").append(super.getName());
    final String delSql = sbDelete.toString();
    try
    {
      ((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {
        public Object execute(Connection con) throws SQLException{
          PreparedStatement ps = null;
          List records = new ArrayList();
          try {
            ps = con.prepareStatement(selSql);
            ResultSet rs = ps.executeQuery();
            while(rs.next()){
              records.add(new KeyRecord(rs.getInt(1), rs.getString(2)));
            }
          }
          finally {
            if (null != ps) {
              ps.close();
            }
          }
          
          Iterator iter = records.iterator();
          while(iter.hasNext()){
            KeyRecord r = (KeyRecord) iter.next();
            aliasMappingTable.deleteFieldsByKey(con, r.getID());
          }

          try {
            ps = con.prepareStatement(delSql);
            ps.execute();
          }
          finally
          {
            if (null != ps)
              ps.close();
          }

          return null;
        }
      });
    }
    catch (LockException e)
    {
      throw new SQLException("lock error: " + e.getMessage());
    }
  }

  /**
   * Deletes the key row through TableImpl.delete rather than the lock callback, leaving that key's
   * rows in ALIAS_MAPPING as they are; returns whatever count the helper reports.
   */
  public int deleteKey(String key) throws SQLException {
    StringBuilder sb = new StringBuilder("where ").append(COLUMNS[MAPPING_KEY_INDEX]).append("=?");
    ParameterMetaInfo info = new ParameterMetaInfo();
    info.add(COLUMNS[MAPPING_KEY_INDEX], key, Types.VARCHAR);
    return super.delete(sb.toString(), info);
  }

  /**
   * Same delete with no condition, and likewise without touching the field rows.
   */
  public int deleteKey() throws SQLException
  {
    return super.delete(null, ParameterMetaInfo.EMPTY);
  }
}
