package jet.server.db.security;

import java.sql.Types;
import java.util.Date;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DataTable;
import jet.server.db.security2.UserRecord;

/**
 * User table on the data layer, one column per field of UserRecord, in its order; times are
 * stored as epoch milliseconds. A user is found by reading the rows, so no value goes into the
 * SQL text.
 */
public class UserTableImpl extends OldTable {
    public final static int version = 1;

    /**
     * NAMES and TYPES are parallel arrays: same length, and the same order as UserRecord's
     * constructor and the column indexes read in getUserRecordbyUN.
     */
    private static final String[] NAMES = {"name", "fullName", "description", "email", "createTime", "password",
        "builtin", "enableNullPS", "minPSLength", "lastModifyTime", "neverExpire", "expireTime", "accountDisable",
        "accessSuc", "accessFail", "managementSuc", "managementFail", "noAudit", "authType", "ldapType"};

    private static final int[] TYPES = {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.BIGINT,
        Types.VARCHAR, Types.BOOLEAN, Types.BOOLEAN, Types.INTEGER, Types.BIGINT, Types.BOOLEAN, Types.INTEGER,
        Types.BOOLEAN, Types.BOOLEAN, Types.BOOLEAN, Types.BOOLEAN, Types.BOOLEAN, Types.BOOLEAN, Types.INTEGER,
        Types.INTEGER};

    /**
     * Creates the table when missing; null if that fails.
     */
    public static UserTableImpl newInstance(DataTable _table) {
        UserTableImpl userTable = new UserTableImpl();
        ColumnDescImpl[] columns = new ColumnDescImpl[NAMES.length];
        // VARCHAR columns get length 256, others 0. Column 0, name, gets the flags the role table
        // gives its name column; every other column gets the flags of its other columns.
        for (int i = 0; i < NAMES.length; i++)
            columns[i] = new ColumnDescImpl(NAMES[i], TYPES[i], TYPES[i] == Types.VARCHAR ? 256 : 0, i != 0, i == 0,
                                            false, i == 0);
        return userTable.open(_table, columns) ? userTable : null;
    }

    private UserTableImpl() {
        // The name carries the version, e.g. USERS_1.
        super("USERS_" + version);
    }

    /** null if the insert fails, such as for a name already there */
    public synchronized UserRecord addRecord(String name, String fullName, String description, String email,
            Date createTime, String password, boolean builtin, boolean enableNullPS, int minPSLength,
            Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable, boolean accessSuc,
            boolean accessFail, boolean managementSuc, boolean managementFail, boolean noAudit, int authType,
            int ldapType) {
        // createTime and lastModifyTime must not be null, since getTime is called on them.
        Object[] values = {name, fullName, description, email, new Long(createTime.getTime()), password,
            new Boolean(builtin), new Boolean(enableNullPS), new Integer(minPSLength),
            new Long(lastModifyTime.getTime()), new Boolean(neverExpire), new Integer(expireTime),
            new Boolean(accountDisable), new Boolean(accessSuc), new Boolean(accessFail), new Boolean(managementSuc),
            new Boolean(managementFail), new Boolean(noAudit), new Integer(authType), new Integer(ldapType)};
        String[] data = new String[values.length];
        for (int i = 0; i < values.length; i++)
            data[i] = values[i] == null ? null : values[i].toString();
        // NAMES is the field list, so the values array must keep its order.
        if (!table.addRecord(tableName, NAMES, data, true))
            return null;
        return new UserRecord(name, fullName, description, email, createTime, password, builtin, enableNullPS,
                              minPSLength, lastModifyTime, neverExpire, expireTime, accountDisable, accessSuc,
                              accessFail, managementSuc, managementFail, noAudit, authType, ldapType);
    }

    /** the user of that name, or null */
    public UserRecord getUserRecordbyUN(String userName) {
        // Columns are read by position, 1 to 20 in NAMES order; times come back from epoch
        // milliseconds. The name match is case-sensitive.
        return (UserRecord) find(rs -> !rs.getString(1).equals(userName) ? null : new UserRecord(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                                          new Date(rs.getLong(5)), rs.getString(6), rs.getBoolean(7),
                                          rs.getBoolean(8), rs.getInt(9), new Date(rs.getLong(10)),
                                          rs.getBoolean(11), rs.getInt(12), rs.getBoolean(13), rs.getBoolean(14),
                                          rs.getBoolean(15), rs.getBoolean(16), rs.getBoolean(17),
                                          rs.getBoolean(18), rs.getInt(19), rs.getInt(20)));
    }
}
