package jet.server.db.security;

import java.sql.Types;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DataTable;
import jet.server.db.security2.UserProfileRecord;

/**
 * Which user is in which role, on the data layer; a pair is found by reading the rows, so no
 * value goes into the SQL text.
 */
public class UserProfileTableImpl extends OldTable {
    public final static int version = 1;

    private ColumnDescImpl[] columns = {
        new ColumnDescImpl("userName", Types.VARCHAR, 64, false, false, false, false),
        new ColumnDescImpl("roleName", Types.VARCHAR, 64, false, false, false, false)};

    /**
     * Creates the table when missing; null if that fails.
     */
    public static UserProfileTableImpl newInstance(DataTable _table) {
        UserProfileTableImpl profileTable = new UserProfileTableImpl();
        return profileTable.open(_table, profileTable.columns) ? profileTable : null;
    }

    private UserProfileTableImpl() {
        // The name carries the version, e.g. USERPROFILES_1.
        super("USERPROFILES_" + version);
    }

    /** null if the insert fails */
    public synchronized UserProfileRecord addRecord(String userName, String roleName) {
        String[] fields = {columns[0].getColName(), columns[1].getColName()};
        String[] data = {userName, roleName};
        // Insert and lookup both lock this table object, so they do not interleave.
        return table.addRecord(tableName, fields, data, true) ? new UserProfileRecord(userName, roleName) : null;
    }

    /** the record of the user in the role, or null */
    public UserProfileRecord getRecord(String userName, String roleName) {
        // Both names must match exactly; the record is built from the arguments, not from the row.
        return (UserProfileRecord) find(rs -> rs.getString(1).equals(userName) && rs.getString(2).equals(roleName)
            ? new UserProfileRecord(userName, roleName) : null);
    }
}
