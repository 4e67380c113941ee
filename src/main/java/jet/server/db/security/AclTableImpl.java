package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

/**
 * ACL header table. IDs come from an in-memory counter that starts at the stored maximum, so this
 * should be the only writer for the table.
 */
public class AclTableImpl implements AclTable {
    /**
     * the version of this class, part of the table name
     */
    public final static int version = 1;

    /** the base table name of this table */
    private final String tableName = "ACLS_" + version;

    /** reference to the data layer */
    private DataTable table = null;

    /** the column descriptor array */
    private static ColumnDescImpl[] columns = null;

    /** the max record id number */
    int maxRecordID = -1;

    /**
     * Method AclTableImpl
     * factory method for generating an instance.
     * In the case the table was not created an attempt is made to create the
     * table.
     *
     * @param _table the table we depend on
     *
     * @return the instance or null if problems occured
     */
    public static AclTableImpl newInstance(DataTable _table) {
        AclTableImpl aclTable = null;

        try {
            aclTable = new AclTableImpl(_table);
        } catch (SQLException e) {
            //ok, we log it.
            ServiceLogger.logError(e, 1);
        }
        return aclTable;
    }

    /**
     * constructs a an instance using the given table layer.
     *
     * @param _table the table layer to depend on
     */
    private AclTableImpl(DataTable _table) throws SQLException {
        this.table = _table;
        initColumns();
        //ask for the existence of the table and create it if necessary
        if (!this.table.hasTable(this.tableName)) {
            //we try to create it and log a failure
            if (!this.table.createTable(this.tableName, this.columns)) {
                ServiceLogger.logError(1640001
                        , this.tableName, 1);
            }
        }
        maxRecordID = loadMaxRecordID();
    }

    /**
     * initialize the column array
     */
    private void initColumns() {
        this.columns = new ColumnDescImpl[4];

        columns[0] = new ColumnDescImpl("id", Types.INTEGER, 0,
                                        false, true, true, true);
        // The name column allows up to 64 characters and the creator column up to 32.
        columns[1] = new ColumnDescImpl("name", Types.VARCHAR, 64, false,
                                        false, false, true);
        columns[2] = new ColumnDescImpl("creatorName", Types.VARCHAR, 32, false,
                                        false, false, true);
        // The creation time is stored as a BIGINT holding epoch milliseconds.
        columns[3] = new ColumnDescImpl("createTime", Types.BIGINT, 0, false,
                                        false, false, false);
    }

    /**
     * load the the maximum dataset number
     *
     * @return the found value
     */
    private synchronized int loadMaxRecordID() {
        return this.table.getMaxFieldValue(this.tableName,
                                           this.columns[0].getColName(), null);
    }

    /**
     * Method nextRecordID
     * generate the next id
     *
     * @return int the next id
     */
    private synchronized int nextRecordID() {
        // Example: with a stored maximum of 4, the next ID is 5; a failed insert still uses that
        // ID up.
        return ++this.maxRecordID;
    }

    /**
     * add a new record to the ACL table
     *
     * @param name the ACL name
     * @param creatorName the creator name
     * @param creationTime the creation time
     * @return the new record object or null if an error occurred
     */
    public synchronized AclRecord addRecord(String name, String creatorName,
                                            Date creationTime) {
        AclRecord record = new AclRecord(this.nextRecordID(), name, creatorName,
                creationTime);

        String fields[] = new String[4];
        String data[] = new String[4];

        fields[0] = this.columns[0].getColName();
        fields[1] = this.columns[1].getColName();
        fields[2] = this.columns[2].getColName();
        fields[3] = this.columns[3].getColName();
        data[0] = String.valueOf(record.getID());
        data[1] = DBToolkit.encStringForSQL(name);
        data[2] = DBToolkit.encStringForSQL(creatorName);
        // A null creationTime throws NullPointerException here, after an ID has already been used
        // up.
        data[3] = String.valueOf(creationTime.getTime());

        if (this.table.addRecord(this.tableName, fields, data, true)) {
            return record;
        }
        return null;
    }

    /**
     * delete a record by its id
     *
     * @param id the ACL id to delete
     * @return true for success
     */
    public synchronized boolean deleteRecord(int id) {
        // Only the header row is deleted; entries belonging to this ACL have to be removed through
        // the entry table.
        String where = "WHERE " + this.columns[0].getColName() + "=" + id;
        return this.table.delRecord(this.tableName, where, true);
    }

    /**
     * closes the acl table in the server,
     */
    public synchronized void close() {
        this.table.close();
    }

    /**
     * get a record by its id
     *
     * @param id the ACL id
     * @return the record object or null if record is not found. Or errors occurs
     */
    public synchronized AclRecord getRecordByID(int id) {
        AclRecord record = null;
        String fields = "*";
        String where = "WHERE " + this.columns[0].getColName() + " = " +
                       id;

        ResultSet rs = this.table.getResultSet(this.tableName, fields, where,
                                               true);

        try {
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
     * get a record by name
     *
     * @param aclName the ACL name to look for
     * @return the record object or null if record is not found. Or errors occurs
     */
    public synchronized AclRecord getRecordByName(String aclName) {
        String fields = "*";
        String where = "WHERE " + this.columns[1].getColName()
                       +
                       " = " + DBToolkit.encStringForSQL(aclName);

        ResultSet rs = this.table.getResultSet(this.tableName, fields, where,
                                               true);
        AclRecord record = null;

        try {
            // If several ACLs share a name, the last row read is returned.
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
     * @param rs result set at current position
     * @return new AclRecord instance
     */
    private synchronized AclRecord readRecord(ResultSet rs) {
        AclRecord curRec = new AclRecord();
        ColumnDescImpl[] cols = this.columns;

        try {
            curRec.setName(rs.getString(cols[1].getColName()));
            curRec.setCreatorName(rs.getString(cols[2].getColName()));
            // The stored milliseconds are turned back into a Date.
            curRec.setCreateTime(rs.getLong(cols[3].getColName()));
            curRec.setRecordID(rs.getInt(cols[0].getColName()));
            return curRec;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * get a list of all IDs in the ACL table. The elements are String objects containing the ID
     * @return a list of all IDs in the ACL table or null on error
     */

    public synchronized Vector getAllAclID() {
        String fields = this.columns[0].getColName();

        // An empty where clause selects every row.
        ResultSet rs = this.table.getResultSet(this.tableName, fields, "",
                                               false);
        Vector records = new Vector();

        try {
            while (rs.next()) {
                // The value is read by position, because only the ID column is selected.
                records.add(String.valueOf(rs.getInt(1)));
            }
        } catch (SQLException e) {
            records = null;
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
        return records;
    }
}
