/*
 * Stores connection names, user names and passwords for each ID in one table: update replaces
 * every row for an ID, and listAll reads all rows back grouped by ID. newInstance builds one
 * shared instance, which declares the four columns and creates the table if the database does not
 * list it yet. getInstance returns that instance, or null if it was never built. Each SQL template
 * holds a {0} placeholder that rtp fills with the table name before the statement is prepared.
 * Callers supply and keep the Connection, while statements and result sets are closed here.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.CRDConnInfoModel;
import jet.server.db.model.CRDInfoModel;
import jet.server.log.ServiceLogger;

public class CRDConnInfoDAO extends AbstractDAO {

  /** singleton */
  private static CRDConnInfoDAO instance;
  /** table name */
  public static final String TABLE_NAME = "CRD_CONN_INFO_1";
  /** field name */
  private static final String ID_COLUMN = "ID";

  /** query */
  private static final String SELECT_ALL_SQL = "SELECT * FROM " + AbstractDAO.TABLE_SUBST + " ORDER BY ID";
  /**
   * Column order ID, CONNNAME, USERNAME, PWD matches parameter indexes 1 to 4 as set in update.
   */
  private static final String INSERT_SQL = AbstractDAO
      .buildInsertSql(new String[] { ID_COLUMN, "CONNNAME", "USERNAME", "PWD" });
  private static final String DELETE_SQL = "DELETE FROM " + AbstractDAO.TABLE_SUBST + " WHERE "
      + CRDConnInfoDAO.ID_COLUMN + " = ?";

  /**
   * Constructor.
   * 
   * @param database
   * @param cRDInfoDAO
   * @param updateDetailsTable
   * @throws InstantiationException
   * @throws SQLException
   */
  private CRDConnInfoDAO(final Database database, final CRDInfoDAO cRDInfoDAO,
      final UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException {
    super(database, CRDConnInfoDAO.TABLE_NAME);

    super.append(new FieldImpl(this.getName(), "ID", JDBCType.INTEGER, 0, 32, 0, cRDInfoDAO.getName()));
    super.append(new FieldImpl(this.getName(), "CONNNAME", JDBCType.VARCHAR, 256, 0, 0));
    super.append(new FieldImpl(this.getName(), "USERNAME", JDBCType.VARCHAR, 256, 0, 0));
    super.append(new FieldImpl(this.getName(), "PWD", JDBCType.VARCHAR, 256, 0, 0));

    // The table is created only when its name is missing from the database, but it is appended to
    // the database in both cases.
    if (!database.tables().contains(this.getName())) {
      adapter.createTable(this);
    }
    ((DatabaseImpl) database).append(this);
  }

  /**
   * Singleton.
   * 
   * @param database
   * @param cRDInfoDAO
   * @param updateDetailsTable
   * @return
   */
  public static CRDConnInfoDAO newInstance(final Database database, final CRDInfoDAO cRDInfoDAO,
      final UpdateDetailsTable updateDetailsTable) {
    // Only the first successful call builds the instance, and later calls ignore their arguments.
    // If construction throws, the error is logged, null is returned, and the next call tries
    // again.
    if (CRDConnInfoDAO.instance == null) {
      try {
        CRDConnInfoDAO.instance = new CRDConnInfoDAO(database, cRDInfoDAO, updateDetailsTable);
      } catch (Exception ne) {
        ServiceLogger.logError(1640001, CRDConnInfoDAO.TABLE_NAME, 1);
        ServiceLogger.logError(ne, 1);
      }
    }
    return CRDConnInfoDAO.instance;
  }

  /**
   * Singleton.
   * 
   * @return
   */
  public static CRDConnInfoDAO getInstance() {
    return CRDConnInfoDAO.instance;
  }

  /**
   * Deletes and Inserts.
   * 
   * @param connection
   * @param model
   * @return
   * @throws SQLException
   */
  public int update(final Connection connection, final CRDInfoModel model) throws SQLException {
    PreparedStatement ps = null;
    // The delete runs before the null check, so a model lacking either map leaves no rows for its
    // ID and returns 0.
    this.delete(connection, model.getId());

    Map userNames = model.getUserNames();
    Map passwords = model.getPasswords();
    if (userNames == null || passwords == null) {
      return 0;
    }
    try {
      ps = connection.prepareStatement(rtp(CRDConnInfoDAO.INSERT_SQL));
      int cnt = 0;
      // One row is inserted per user name key, and the password is looked up under the same
      // connection name. cnt adds up the row counts, so two keys give 2.
      Iterator it = userNames.keySet().iterator();
      while (it.hasNext()) {
        int idx = 1;
        String cn = (String) it.next();
        ps.setInt(idx++, model.getId());
        ps.setString(idx++, cn);
        ps.setString(idx++, (String) userNames.get(cn));
        ps.setString(idx++, (String) passwords.get(cn));
        cnt += ps.executeUpdate();
      }
      return cnt;

    } finally {
      closeStatement(ps);
    }
  }

  /**
   * Deletes.
   * 
   * @param connection
   * @param id
   * @return
   * @throws SQLException
   */
  public int delete(final Connection connection, final int id) throws SQLException {
    PreparedStatement ps = null;
    try {
      ps = connection.prepareStatement(rtp(CRDConnInfoDAO.DELETE_SQL));
      int idx = 1;
      ps.setInt(idx++, id);
      // Returns the number of rows removed, which is 0 when the ID has none.
      return ps.executeUpdate();

    } finally {
      closeStatement(ps);
    }
  }

  /**
   * Lists all connection infos, grouped by ID.
   * 
   * @param connection
   * @return
   * @throws SQLException
   */
  public HashMap listAll(final Connection connection) throws SQLException {
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try {
      pStmt = connection.prepareStatement(rtp(CRDConnInfoDAO.SELECT_ALL_SQL));
      rs = pStmt.executeQuery();
      HashMap map = new HashMap();
      int lastId = -1;
      CRDConnInfoModel model = null;
      while (rs.next()) {
        int id = rs.getInt(CRDConnInfoDAO.ID_COLUMN);
        // ORDER BY ID keeps rows with the same ID next to each other, so a change of ID starts a
        // new model. For example, IDs 3, 3, 5 give two models, with two entries and one entry.
        if (id != lastId) {
          model = new CRDConnInfoModel();
          model.setId(id);
          map.put(id, model);
          lastId = model.getId();
        }
        String cn = rs.getString("CONNNAME");
        String un = rs.getString("USERNAME");
        String pwd = rs.getString("PWD");
        model.addUserName(cn, un);
        model.addPassword(cn, pwd);
      }

      return map;
    } finally {
      // The result set is closed before the statement that produced it.
      closeResultSet(rs);
      closeStatement(pStmt);
    }
  }

}
