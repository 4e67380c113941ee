/*
 * Stand-in for the report engine's class jet.connect.DbQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.connect;

import java.sql.SQLException;
import java.sql.ResultSet;
import toolkit.db.gui.JdbcDatabase;

public class DbQuery {
    /** what it was made with */
    protected Object[] args = new Object[0];

    private boolean distinct;
    private int qlfOpt;
    private String whereClause;

    public DbQuery() {
    }

    public DbQuery(JdbcDatabase a0, String a1, String a2, String a3) {
        this.args = new Object[] {a0, a1, a2, a3};
    }

    public void appendTable(DbTableLink a0) {}
    public void close() {}
    public ResultSet getResultSet() throws ClassNotFoundException, SQLException { return null; }
    public void setDistinct(boolean a0) { this.distinct = a0; }
    public void setQlfOpt(int a0) { this.qlfOpt = a0; }
    public void setWhereClause(String a0) { this.whereClause = a0; }
}
