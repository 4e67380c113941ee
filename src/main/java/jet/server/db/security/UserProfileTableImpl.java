package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DataTable;
import jet.server.db.security2.UserProfileRecord;
import jet.server.log.ServiceLogger;

/**
 * Which user is in which role, on the data layer; a pair is found by reading the rows, so no
 * value goes into the SQL text.
 */
public class UserProfileTableImpl {
    public final static int version = 1;

    private final String tableName = "USERPROFILES_" + version;

    private DataTable table = null;

    private ColumnDescImpl[] columns = {
        new ColumnDescImpl("userName", Types.VARCHAR, 64, false, false, false, false),
        new ColumnDescImpl("roleName", Types.VARCHAR, 64, false, false, false, false)};

    /**
     * Creates the table when missing; null if that fails.
     */
    public static UserProfileTableImpl newInstance(DataTable _table) {
        try {
            UserProfileTableImpl profileTable = new UserProfileTableImpl();
            profileTable.table = _table;
            if (_table.hasTable(profileTable.tableName) || _table.createTable(profileTable.tableName, profileTable.columns))
                return profileTable;
        } catch (SQLException e) {
            ServiceLogger.logError(e, 1);
        }
        return null;
    }

    /** null if the insert fails */
    public synchronized UserProfileRecord addRecord(String userName, String roleName) {
        String[] fields = {columns[0].getColName(), columns[1].getColName()};
        String[] data = {userName, roleName};
        return table.addRecord(tableName, fields, data, true) ? new UserProfileRecord(userName, roleName) : null;
    }

    /** the record of the user in the role, or null */
    public synchronized UserProfileRecord getRecord(String userName, String roleName) {
        ResultSet rs = table.getResultSet(tableName, "*", null, true);
        try {
            while (rs.next()) {
                if (rs.getString(1).equals(userName) && rs.getString(2).equals(roleName))
                    return new UserProfileRecord(userName, roleName);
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
