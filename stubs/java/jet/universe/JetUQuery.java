/*
 * Stand-in for the report engine's class jet.universe.JetUQuery, which is not in this tree.
 * Plain: a SQL query of a catalog: it keeps the SQL text and the names of its parameters, and runs the SQL over\n * JDBC on its connection, with the parameter values bound in order, giving back the rows it got.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class JetUQuery extends JetUQueriable {
    private final String sql;
    private final String[] paramNames;

    public JetUQuery(JetUDatabase database, String name, String sql, String[] paramNames) {
        super(database, name);
        this.sql = sql;
        this.paramNames = paramNames == null ? new String[0] : paramNames;
    }

    public String getSQL() { return sql; }
    public String[] getParameterNames() { return paramNames; }

    /**
     * Runs the query on its first connection. values maps a parameter name to its value; maxRows
     * above 0 limits the rows, else the query's own limit applies.
     */
    public CachedRowSet execute(Map values, int maxRows) throws SQLException {
        JetUConnection[] conns = getConnections();
        if (conns.length == 0 || !(conns[0] instanceof JetUJDBCConnection))
            throw new SQLException("no JDBC connection: " + getResourceName());
        Connection con = ((JetUJDBCConnection) conns[0]).open();
        try {
            PreparedStatement ps = con.prepareStatement(sql);
            for (int i = 0; i < paramNames.length; i++)
                ps.setObject(i + 1, values == null ? null : values.get(paramNames[i]));
            int limit = maxRows > 0 ? maxRows : this.maxRows;
            if (limit > 0)
                ps.setMaxRows(limit);
            ResultSet rs = ps.executeQuery();
            CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
            rows.populate(rs);
            rs.close();
            ps.close();
            return rows;
        } finally {
            con.close();
        }
    }
}
