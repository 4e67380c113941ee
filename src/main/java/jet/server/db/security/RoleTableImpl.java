package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

/**
 * Role table (name, parent role, builtin flag, description) on the data layer; a role is found
 * by reading the rows, so no value goes into the SQL text.
 */
public class RoleTableImpl {
    public final static int version = 1;

    private final String tableName = "ROLES_" + version;

    private DataTable table = null;

    private ColumnDescImpl[] columns = {
        new ColumnDescImpl("name", Types.VARCHAR, 64, false, true, false, true),
        new ColumnDescImpl("parentRole", Types.VARCHAR, 64, true, false, false, false),
        new ColumnDescImpl("builtin", Types.BOOLEAN, 0, false, false, false, false),
        new ColumnDescImpl("description", Types.VARCHAR, 256, true, false, false, false)};

    /**
     * Creates the table when missing; null if that fails.
     */
    public static RoleTableImpl newInstance(DataTable _table) {
        try {
            RoleTableImpl roleTable = new RoleTableImpl();
            roleTable.table = _table;
            if (_table.hasTable(roleTable.tableName) || _table.createTable(roleTable.tableName, roleTable.columns))
                return roleTable;
        } catch (SQLException e) {
            ServiceLogger.logError(e, 1);
        }
        return null;
    }

    /** null if the insert fails, such as for a name already there */
    public synchronized RoleRecord addRecord(String name, String parent, boolean builtin, String description) {
        String[] fields = {columns[0].getColName(), columns[1].getColName(), columns[2].getColName(), columns[3].getColName()};
        String[] data = {name, parent, String.valueOf(builtin), description};
        return table.addRecord(tableName, fields, data, true) ? new RoleRecord(name, parent, builtin, description) : null;
    }

    /** the role of that name, or null */
    public synchronized RoleRecord getRole(String roleName) {
        ResultSet rs = table.getResultSet(tableName, "*", null, true);
        try {
            while (rs.next()) {
                if (rs.getString(1).equals(roleName))
                    return new RoleRecord(rs.getString(1), rs.getString(2), rs.getBoolean(3), rs.getString(4));
            }
        } catch (Exception e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /** closes the data layer, which other tables on it share */
    public synchronized void close() {
        table.close();
    }
}
