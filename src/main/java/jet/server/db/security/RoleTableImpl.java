package jet.server.db.security;

import java.sql.Types;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DataTable;

/**
 * Role table (name, parent role, builtin flag, description) on the data layer; a role is found
 * by reading the rows, so no value goes into the SQL text.
 */
public class RoleTableImpl extends OldTable {
    public final static int version = 1;

    /**
     * Column order is relied on: addRecord uses indexes 0 to 3 and getRole reads result columns 1
     * to 4 in this order.
     */
    private ColumnDescImpl[] columns = {
        new ColumnDescImpl("name", Types.VARCHAR, 64, false, true, false, true),
        new ColumnDescImpl("parentRole", Types.VARCHAR, 64, true, false, false, false),
        new ColumnDescImpl("builtin", Types.BOOLEAN, 0, false, false, false, false),
        new ColumnDescImpl("description", Types.VARCHAR, 256, true, false, false, false)};

    /**
     * Creates the table when missing; null if that fails.
     */
    public static RoleTableImpl newInstance(DataTable _table) {
        RoleTableImpl roleTable = new RoleTableImpl();
        return roleTable.open(_table, roleTable.columns) ? roleTable : null;
    }

    private RoleTableImpl() {
        // The name carries the version, e.g. ROLES_1; raising version points at a new table made
        // empty.
        super("ROLES_" + version);
    }

    /** null if the insert fails, such as for a name already there */
    public synchronized RoleRecord addRecord(String name, String parent, boolean builtin, String description) {
        String[] fields = {columns[0].getColName(), columns[1].getColName(), columns[2].getColName(), columns[3].getColName()};
        // builtin is stored as the text true or false.
        String[] data = {name, parent, String.valueOf(builtin), description};
        return table.addRecord(tableName, fields, data, true) ? new RoleRecord(name, parent, builtin, description) : null;
    }

    /** the role of that name, or null */
    public RoleRecord getRole(String roleName) {
        // The name match is exact and case-sensitive; a null roleName matches no row.
        return (RoleRecord) find(rs -> rs.getString(1).equals(roleName)
            ? new RoleRecord(rs.getString(1), rs.getString(2), rs.getBoolean(3), rs.getString(4)) : null);
    }
}
