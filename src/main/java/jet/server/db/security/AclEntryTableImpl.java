package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

/**
 * ACL entry table over the DataTable layer. Entry IDs are handed out in memory, starting from the
 * largest ID found at construction, so only one instance should write to a given table; a second
 * writer would hand out the same IDs.
 */
public class AclEntryTableImpl implements AclEntryTable {
    /**
     * the class version, part of the table name
     */
    public static final int version = 1;
    /** the base table name of this table */
    private final String tableName = "ACLENTRYS_" + version;

    /** reference to the data layer */
    private DataTable table = null;

    /** the column descriptor array */
    private static ColumnDescImpl[] columns = null;

    /** the last entry id */
    private int lastEntryID = -1;

    /**
     * Method AclEntryTableImpl
     * factory method for generating an instance.
     * In the case the table was not created an attempt is made to create the
     * table.
     *
     * @param _table the table we depend on
     *
     * @return the instance or null if problems occured
     */
    public static AclEntryTableImpl newInstance(DataTable _table) {
        // The constructor's SQLException is logged and turned into a null return, so callers must
        // check for null.
        AclEntryTableImpl aclEntryTable = null;

        try {
            aclEntryTable = new AclEntryTableImpl(_table);
        } catch (SQLException e) {
            //ok, we log it.
            ServiceLogger.logError(e, 1);
        }
        return aclEntryTable;
    }

    /**
     * constructs an instance using the given table layer
     *
     * @param _table the table layer we depend on
     */
    private AclEntryTableImpl(DataTable _table) throws SQLException {
        this.table = _table;
        initColumns();
        // A failed create is only logged; the instance is still built and later calls fail against
        // the missing table.
        if (!this.table.hasTable(this.tableName)) {
            //we try to create it and log a failure
            if (!this.table.createTable(this.tableName, this.columns)) {
                ServiceLogger.logError(1640001
                        , this.tableName, 1);
            }
        }
        // This has to run after the table exists, because IDs continue from the largest stored
        // entryID.
        this.lastEntryID = this.loadMaxEntryID();
    }

    /**
     * initialize the column array
     */
    private void initColumns() {
        this.columns = new ColumnDescImpl[6];
        // Only the first column is built with the extra flags set; judging by its use as the row
        // key, these mark it as the key column.
        columns[0] = new ColumnDescImpl("entryID", Types.INTEGER, 0, false, true, true, true);
        columns[1] = new ColumnDescImpl("aclID", Types.INTEGER, 0, false, false, false, false);
        columns[2] = new ColumnDescImpl("principalType", Types.TINYINT, 0, false, false, false, false);
        // Principal names are limited to 32 characters by this column definition.
        columns[3] = new ColumnDescImpl("principalName", Types.VARCHAR, 32, false, false, false, false);
        columns[4] = new ColumnDescImpl("posPermissions", Types.INTEGER, 0, false, false, false, false);
        columns[5] = new ColumnDescImpl("negPermissions", Types.INTEGER, 0, false, false, false, false);
    }

    /**
     * load the the maximum dataset number
     *
     * @return the found value
     */
    private synchronized int loadMaxEntryID() {
        return this.table.getMaxFieldValue(this.tableName, this.columns[0].getColName(), null);
    }

    /**
     * Method nextEntryID
     * generate the next id
     *
     * @return int the next id
     */
    private synchronized int nextEntryID() {
        // The counter goes up even when the insert later fails, so IDs can have gaps; for example,
        // a stored maximum of 7 gives 8 next, and after one failed add the next is 9.
        return ++this.lastEntryID;
    }

    /**
     * adds a new ACL entry to the database
     *
     * @param aclID assigned acl ID
     * @param principalType principal type
     * @param principalName principal name
     * @param posPermissions positive permissions
     * @param negPermissions negative permissions
     *
     * @return AclEntryRecord Object
     */
    public synchronized AclEntryRecord addRecord(int aclID, byte principalType
            , String principalName, int posPermissions, int negPermissions) {
        // The ID is taken before the insert, inside the same synchronized method, so two adds
        // cannot get the same ID.
        AclEntryRecord entry = new AclEntryRecord(this.nextEntryID()
                , aclID, principalType, principalName, posPermissions, negPermissions);
        String data[] = new String[6];
        String fields[] = new String[6];
        fields[0] = this.columns[0].getColName();
        fields[1] = this.columns[1].getColName();
        fields[2] = this.columns[2].getColName();
        fields[3] = this.columns[3].getColName();
        fields[4] = this.columns[4].getColName();
        fields[5] = this.columns[5].getColName();

        data[0] = String.valueOf(entry.getEntryID());
        data[1] = String.valueOf(aclID);
        data[2] = String.valueOf(principalType);
        // The name goes through the SQL string encoder, while the numeric fields are written as
        // plain digits.
        data[3] = DBToolkit.encStringForSQL(principalName);
        data[4] = String.valueOf(posPermissions);
        data[5] = String.valueOf(negPermissions);

        // A failed insert returns null even though the ID has already been used up.
        if (this.table.addRecord(this.tableName, fields, data, true)) {
            return entry;
        }
        return null;
    }

    /**
     * deletes records with a given ACL ID
     *
     * @param aclID acl id
     *
     * @return true on success, false on error or aclID does not exist
     */
    public synchronized boolean deleteRecord(int aclID) {
        String where = "WHERE " + this.columns[1].getColName() + "=" + aclID;
        return this.table.delRecord(this.tableName, where, true);
    }

    /**
     * deletes records with given ACL ID, principal and principal type
     *
     * @param aclID the ACL ID to delete
     * @param principalType principal type of entry
     * @param principal principal name
     *
     * @return true on success, false in any other case
     */
    public synchronized boolean deleteRecord(int aclID, String principal,
                                             byte principalType) {
        String where = "WHERE " + this.columns[1].getColName() + "=" + aclID +
                       " AND " +
                       this.columns[3].getColName() + "=" +
                       DBToolkit.encStringForSQL(principal) +
                       " AND " +
                       this.columns[2].getColName() + "=" +
                       String.valueOf(principalType);
        return this.table.delRecord(this.tableName, where, true);
    }

    /**
     * update permissions of one entry
     *
     * @param entryID entry id
     * @param permissions new value for the permission columns
     *
     * @return true for success, false for error or no records
     */
    public synchronized boolean updatePermissions(int entryID, int permissions) {
        // If no entry has this ID, record is null and false is returned.
        AclEntryRecord record = getAclEntryRecordByEntryID(entryID);
        if (record == null) {
            return false;
        }
        // Updates by ACL, name and type rather than by entry ID, so every row matching that triple
        // changes.
        return updatePermissions(record.getAclID(), record.getPrincipalName(),
                                 record.getPrincipalType(), permissions);
    }

    /**
     * get the AclEntryRecord by entryID
     *
     * @param entryID the entry id
     *
     * @return the ACL entry record or null if entry id is not valid
     */
    public synchronized AclEntryRecord getAclEntryRecordByEntryID(int entryID) {

        String fields = "*";
        String where = "WHERE " + this.columns[0].getColName() + " = " + entryID;

        ResultSet rs = this.table.getResultSet(this.tableName, fields, where,
                                               true);
        AclEntryRecord record = null;

        try {
            // Only the first row is read; a missing ID leaves the result null.
            if (rs.next()) {
                record = this.readRecord(rs);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return record;
    }

    /**
     * @param rs result set at current position
     *
     * @return new AclEntryRecord instance
     */

    private synchronized AclEntryRecord readRecord(ResultSet rs) {
        // Reading a column fails if the column names in the result set differ from the
        // descriptors; such an error is only printed, and null is returned.
        AclEntryRecord entry = new AclEntryRecord();
        ColumnDescImpl[] cols = this.columns;

        try {
            entry.setAclID(rs.getInt(cols[1].getColName()));
            entry.setEntryID(rs.getInt(cols[0].getColName()));
            entry.setPosPermissions(rs.getInt(cols[4].getColName()));
            entry.setNegPermissions(rs.getInt(cols[5].getColName()));
            entry.setPrincipalName(rs.getString(cols[3].getColName()));
            entry.setPrincipalType(rs.getByte(cols[2].getColName()));
            return entry;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get all ACL entries for a given ACL ID
     *
     * @param aclID the acl id to search for
     *
     * @return a Vector containing AclEntryRecord Objects or null on error
     */
    public synchronized Vector getAclEntryRecords(int aclID) {
        String fields = "*";
        String where = "WHERE " + this.columns[1].getColName() + " = " + aclID;

        ResultSet rs = this.table.getResultSet(this.tableName, fields, where,
                                               false);
        Vector entries = new Vector();

        try {
            // Rows that fail to read are skipped, so the list can be shorter than the number of
            // matching rows; an empty list means no entries, while null means a query error.
            while (rs.next()) {
                AclEntryRecord record = this.readRecord(rs);
                if (record != null) {
                    entries.add(record);
                }
            }
        } catch (SQLException e) {
            entries = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return entries;
    }

    /**
     *  get AclEntryRecord by aclID, principalName, principalType
     *
     * @param aclID ACL id
     * @param principalName principal name
     * @param principalType principal type
     *
     * @return AclEntryRecord
     */
    public synchronized AclEntryRecord getAclEntryRecord(int aclID,
            String principalName,
            byte principalType) {
        String fields = "*";
        String where = "WHERE " + this.columns[1].getColName() + " = " + aclID
                       + " AND " + this.columns[3].getColName() + " = "
                       + DBToolkit.encStringForSQL(principalName) + " AND "
                       + this.columns[2].getColName() + "=" + String.valueOf(principalType);

        ResultSet rs = this.table.getResultSet(this.tableName, fields, where,
                                               false);
        AclEntryRecord record = null;

        try {
            // When several rows match, the last one read wins.
            while (rs.next()) {
                record = this.readRecord(rs);
            }
        } catch (SQLException e) {
            record = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return record;
    }

    /**
     *  update entry permissions by aclID, principalName, principalType
     *  update positive and negative permissions columns
     *
     * @param aclID ACL id
     * @param principalName principal name
     * @param principalType principal type
     * @param permissions new value for the permission columns
     *
     * @return true for success, false for error or no records
     */
    public synchronized boolean updatePermissions(int aclID,
            String principalName,
            byte principalType,
            int permissions) {
        String fields[] = new String[2];
        String data[] = new String[2];

        // The negative column is listed first; both columns get the same permissions value.
        fields[0] = this.columns[5].getColName();
        fields[1] = this.columns[4].getColName();
        data[0] = String.valueOf(permissions);
        data[1] = String.valueOf(permissions);

        String where = "WHERE " + this.columns[1].getColName() + " = " + aclID
                       + " AND " + this.columns[3].getColName() + " = "
                       + DBToolkit.encStringForSQL(principalName) + " AND "
                       + this.columns[2].getColName() + "=" + String.valueOf(principalType);

        return this.table.updRecord(this.tableName, fields, data, where, true);
    }

    /**
     * close database
     */
    public synchronized void close() {
        // Closes the shared data layer, which affects every other table that uses the same
        // DataTable.
        this.table.close();
    }

    /**
     * delete all AclEntryRecord where principal=given parameter and principalType=given parameter
     *
     * @param principalName principal name
     * @param principalType user type
     *
     * @return true for success
     */
    public synchronized boolean deleteRecord(String principalName, byte principalType) {
        StringBuffer where = new StringBuffer();
        where.append("WHERE ");
        where.append(this.columns[3].getColName());
        where.append(" = ");
        where.append(DBToolkit.encStringForSQL(principalName));
        where.append(" AND ");
        where.append(this.columns[2].getColName());
        where.append(" = ");
        where.append(String.valueOf(principalType));
        return this.table.delRecord(this.tableName, where.toString(), true);
    }

    /**
     * get all AclEntryRecord where principal=given parameter and principalType=given parameter
     *
     * @param principalName principal name
     * @param principalType user type
     *
     * @return null or Vector
     */

    public synchronized Vector getAclEntryRecords(String principalName, byte principalType) {
        String fields = "*";
        StringBuffer where = new StringBuffer();
        where.append("WHERE ");
        where.append(this.columns[3].getColName());
        where.append(" = ");
        where.append(DBToolkit.encStringForSQL(principalName));
        where.append(" AND ");
        where.append(this.columns[2].getColName());
        where.append(" = ");
        where.append(String.valueOf(principalType));

        ResultSet rs = this.table.getResultSet(this.tableName, fields,
                                               where.toString(), false);
        Vector entries = new Vector();

        try {
            while (rs.next()) {
                AclEntryRecord record = this.readRecord(rs);
                if (record != null) {
                    entries.add(record);
                }
            }
        } catch (SQLException e) {
            entries = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return entries;
    }
}
