package jet.server.db.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

import jet.server.api.db.Database;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.TableImpl;

/**
 * Subclasses write SQL with the table placeholder and resolve it through rtp at execution time.
 */
public abstract class AbstractDAO extends TableImpl {

  protected static final String TABLE_SUBST = "{0}";
  protected static final String TABLE_SUBST1 = "{1}";
  protected DatabaseImpl database;

  /**
   * Constructor.
   * 
   * @param database
   * @param name
   * @throws InstantiationException
   */
  public AbstractDAO(final Database database, final String name) throws InstantiationException {
    super(database, name);
    // The database must be a DatabaseImpl, or this cast throws ClassCastException.
    this.database = (DatabaseImpl) database;
  }

  /**
   * Creates an insert statement.
   * 
   * @param fields
   * @return
   */
  public static String buildInsertSql(final String[] fields) {
    StringBuffer buf = new StringBuffer();
    buf.append("INSERT INTO " + AbstractDAO.TABLE_SUBST + " (");
    StringBuffer values = new StringBuffer();
    for (String f : fields) {
      values.append(f + ",");
    }
    // Drops the trailing comma; an empty fields array makes this substring throw
    // StringIndexOutOfBoundsException.
    buf.append(values.substring(0, values.length() - 1));
    buf.append(") values (");
    values = new StringBuffer();
    // Only the count matters here: one placeholder per field. For {"A","B"} the result is "INSERT
    // INTO {0} (A,B) values (?,?)".
    for (int i = fields.length - 1; i >= 0; i--) {
      values.append("?,");
    }
    buf.append(values.substring(0, values.length() - 1));
    buf.append(")");
    return buf.toString();
  }

  /**
   * Creates an update statement.
   * 
   * @param key1
   * @param key2
   * @param fields
   * @return
   */
  public static String buildUpdateSql(final String key1, final String key2, final String[] fields) {
    StringBuffer buf = new StringBuffer();
    buf.append("UPDATE " + AbstractDAO.TABLE_SUBST + " SET ");
    StringBuffer values = new StringBuffer();
    for (String f : fields) {
      values.append(f + "=?,");
    }
    buf.append(values.substring(0, values.length() - 1));
    // Callers bind the SET values first, then key1, then key2.
    buf.append(" WHERE " + key1 + "=? AND " + key2 + "=?");
    return buf.toString();
  }

  /**
   * Creates an update statement.
   * 
   * @param key
   * @param fields
   * @return
   */
  public static String buildUpdateSql(final String key, final String[] fields) {
    StringBuffer buf = new StringBuffer();
    buf.append("UPDATE " + AbstractDAO.TABLE_SUBST + " SET ");
    StringBuffer values = new StringBuffer();
    for (String f : fields) {
      values.append(f + "=?,");
    }
    buf.append(values.substring(0, values.length() - 1));
    buf.append(" WHERE " + key + "=?");
    return buf.toString();
  }

  /**
   * Returns a connection from the connection pool.
   * 
   * @return Connection
   * @throws SQLException
   */
  public Connection getConnection() throws SQLException {
    return this.database.getConnector().getConnection();
  }

  /**
   * replace table names pattern matching.
   * 
   * @param sql
   * @param params
   * @return
   */
  public String rtp(String sql, String... params) {
    // MessageFormat treats single quotes as escapes, so a quoted SQL literal in sql must have its
    // quotes doubled.
    return MessageFormat.format(sql, params);
  }

  /**
   * replace table names pattern matching.
   * 
   * @param sql
   * @return
   */
  public String rtp(String sql) {
    return rtp(sql, this.getTableName());
  }

  /**
   * returns TABLE name.
   * 
   * @return
   */
  public String getTableName() {
    return super.getName();
  }

  /**
   * close db resources.
   * 
   * @param stmt
   */
  protected void closeStatement(final Statement stmt) {
    // Close failures are swallowed so that a close in a finally block cannot hide the exception
    // that ended the query.
    if (null != stmt) {
      try {
        stmt.close();
      } catch (SQLException e) {
        ;
      }
    }
  }

  /**
   * close db resources.
   * 
   * @param rs
   */
  protected void closeResultSet(final ResultSet rs) {
    if (null != rs) {
      try {
        rs.close();
      } catch (SQLException e) {
        ;
      }
    }
  }

}
