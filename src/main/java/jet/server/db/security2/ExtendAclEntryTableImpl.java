package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Implementation of the table holding extended ACL entries.
 * 
 * Note:
 * - to jest implementacja z dostępem abezpośrednim do bazy
 */
public class ExtendAclEntryTableImpl extends TableImpl implements Table, ExtendAclEntryTable {

    /**
     * Schema version numbers: the table name ends in the current version digit, and the
     * old_version values select the legacy tables that the constructor migrates and drops.
     */
    public final static int old_version = 1;
    public final static int old_version2 = 2;
    public final static int version = 3;

    private final static String TABLE_NAME = "EXTENDACLENTRIES_3";

    static String columnNames[];

    static {
        columnNames = new String[3];
        columnNames[0] = "PRINCIPAL_NAME";
        columnNames[1] = "PRINCIPAL_TYPE";
        columnNames[2] = "PERMISSIONS";
    }

    /**
     * Returns null instead of throwing when construction or migration fails, so callers must check
     * the result.
     */
    public static ExtendAclEntryTableImpl newInstance(Database db, UpdateDetailsTable updTableDetails) {
        try {
            return new ExtendAclEntryTableImpl(db, updTableDetails);
        } catch (Exception e) {
            ServiceLogger
                    .logError(1640001, TABLE_NAME, 1);
            ServiceLogger.logError(e, 1);
            return null;
        }
    }

    /** Creates new ExtendAclEntryTableImpl */
    private ExtendAclEntryTableImpl(Database db, UpdateDetailsTable updTableDetails) throws SQLException,
            InstantiationException {

        super(db, TABLE_NAME);

        // Column order matters: the other methods address fields and recordset columns by index 0,
        // 1 and 2 in the order of columnNames.
        super.append(new FieldImpl(super.getName(), columnNames[0], JDBCType.VARCHAR, 255, 5, 0));

        super.append(new FieldImpl(super.getName(), columnNames[1], JDBCType.TINYINT, 0, 5, 0));

        super.append(new FieldImpl(super.getName(), columnNames[2], JDBCType.INTEGER, 0, 1, 0));

        // The table is created only when it is missing, so an existing table with the current name
        // is reused as it is.
        if (!db.tables().contains(super.getName()))
            adapter.createTable(this);

        ((DatabaseImpl)db).append(this);

        // konwersja z wersji 1
        String sOldTableName = TABLE_NAME.replaceAll("[\\d]$", String.valueOf(old_version));
        if (db.tables().contains(sOldTableName)) { // jest

            Table oldTable = db.tables(sOldTableName);
            // jest z konwersji ?
            if (!updTableDetails.isUpdating(sOldTableName)) { // nie ... wykonaj
                copyFromVersion1(oldTable); // przeksztalc
                // wymaz zawartość
                oldTable.delete(null, ParameterMetaInfo.EMPTY);
                updTableDetails.setUpdateDetails(sOldTableName, true); // oznacz dokonana konwersje
            }

            // A failed drop is logged but does not stop construction; the old table is still
            // removed from the in-memory list, so it stays in the database until a later start
            // finds it again.
            try {
                adapter.dropTable(oldTable); // usun
            } catch (SQLException ex) {
                ServiceLogger.logError(3640001, sOldTableName, ExtendAclEntryTableImpl.version);
                ServiceLogger.logError(ex, ExtendAclEntryTableImpl.version);
            }
            ((DatabaseImpl)db).remove(oldTable); // i zdejmij z listy

        }

        // konwersja z wersji 2
        sOldTableName = TABLE_NAME.replaceAll("[\\d]$", String.valueOf(old_version2));
        if (db.tables().contains(sOldTableName)) { // jest

            Table oldTable = db.tables(sOldTableName);
            // jest z konwersji ?
            if (!updTableDetails.isUpdating(sOldTableName)) { // nie ... wykonaj
                copyFromVersion2(oldTable); // przeksztalc
                // wymaz zawartość
                oldTable.delete(null, ParameterMetaInfo.EMPTY);
                updTableDetails.setUpdateDetails(sOldTableName, true); // oznacz dokonana konwersje
            }

            try {
                adapter.dropTable(oldTable); // usun
            } catch (SQLException ex) {
                ServiceLogger.logError(3640001, sOldTableName, ExtendAclEntryTableImpl.version);
                ServiceLogger.logError(ex, ExtendAclEntryTableImpl.version);
            }
            ((DatabaseImpl)db).remove(oldTable); // i zdejmij z listy

        }
    }

    /**
     * add new ExtendAclEntry to  the table
     * 
     * @param principalName -
     *            name of the user or group
     * @param principalType -
     *            type of the principal
     * @param permissions -
     *            permission set
     * @return the new record, or null if the insert failed
     */
    public synchronized ExtendAclEntryRecord addRecord(String principalName, byte principalType, int permissions) {
    	
    	ExtendAclEntryRecord extendAclEntry = new ExtendAclEntryRecord(principalName, principalType,
    			permissions);
        // values() supplies a fresh set of empty field values in column order, so the indexes here
        // follow columnNames.
        FieldValue values[] = super.fields().values(); // get just empty values 
        values[0].setValue(principalName);
        values[1].setValue(new Byte(principalType));
        values[2].setValue(new Integer(permissions));

        try {
            super.insert(values);
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
            return null;
        }

        // The returned record is built from the arguments, not read back from the database.
        return extendAclEntry;
    }

    /**
     * delete acl entry record from table
     * 
     * @param principalName -
     *            user name or group name
     * @param principalType
     * @return true if the delete succeeded
     */
    public synchronized boolean deleteRecord(String principalName, byte principalType) {
    	
        StringBuffer sbFilter = new StringBuffer();
        try {
            int nAffected = 0;
            ParameterMetaInfo params = new ParameterMetaInfo();

            params.add(super.fields(0).getName(), String.valueOf(principalName), Types.VARCHAR);
            sbFilter.append(" WHERE ").append(super.fields(0).getName()).append("=?");
            
            params.add(super.fields(1).getName(), Byte.toString(principalType), Types.TINYINT);
            sbFilter.append(" AND ").append(super.fields(1).getName()).append("=?");
            
            nAffected = super.delete(sbFilter.toString(), params);

            // Any non-negative count counts as success, so deleting a principal that has no entry
            // still returns true.
            return nAffected >= 0;

        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
            return false;
        }
    }

    /**
     * update acl entry record in table
     * 
     * @param principalName -
     *            user name or group name
     * @param principalType
     * @param permissions -
     *            new permission set
     * @return true if update succeeded
     */
    public synchronized boolean updatePermissions(String principalName, byte principalType, int permissions) {

        FieldValue values[] = new FieldValue[1];
        values[0] = fields(columnNames[2]).createFieldValue();
        values[0].setValue(new Integer(permissions));

        StringBuffer sbFilter = new StringBuffer();
        ParameterMetaInfo params = new ParameterMetaInfo();

        params.add(super.fields(0).getName(), principalName, Types.VARCHAR);
        params.add(super.fields(1).getName(), Byte.toString(principalType), Types.TINYINT);

        sbFilter.append("WHERE ").append(super.fields(0).getName()).append("=?").append(" AND ").append(
                super.fields(1).getName()).append("=?");

        try {
            int nAffected = super.update(values, sbFilter.toString(), params);
            // As with delete, zero matching rows still returns true; no new row is created for an
            // unknown principal.
            return nAffected >= 0;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
            return false;
        }

    }

    /**
     * load a single acl entry from table
     * 
     * @return the matching entry, or null if none found or an error occurs
     */
    public synchronized ExtendAclEntryRecord getExtendAclEntryRecord(String principalName, byte principalType) {

        Recordset recs = null;
        ExtendAclEntryRecord extendAclEntry = null;
        StringBuffer sbFilter = new StringBuffer();

        try {

            // prepare parameters set to filter result set
            ParameterMetaInfo params = new ParameterMetaInfo();

            params.add(super.fields(0).getName(), principalName, Types.VARCHAR);
            params.add(super.fields(1).getName(), Byte.toString(principalType), Types.TINYINT);

            sbFilter.append("WHERE ").append(super.fields(0).getName()).append("=? AND ").append(
                    super.fields(1).getName()).append("=?");

            // load record
            recs = super.query(fields().toArray(), sbFilter.toString(), params, false);

            // If several rows match, the last one read is returned.
            while (recs.next()) {
                extendAclEntry = readRecord(recs);
            }

        } catch (SQLException ex) {
            extendAclEntry = null;
            ServiceLogger.logError(ex);
        } finally {
            // close result set (release db resources)
            try {
                if (recs != null)
                    recs.close();
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        
        return extendAclEntry;
    }

    /**
     * read acl entry from record set
     * 
     * @param recs -
     *            record with current position
     * @return principal ace
     */
    private synchronized ExtendAclEntryRecord readRecord(Recordset recs) throws SQLException {
        ExtendAclEntryRecord aceE = new ExtendAclEntryRecord();
        aceE.setPrincipalName(recs.getString(0));
        aceE.setPrincipalType(recs.getByte(1));
        aceE.setPermissions(recs.getInt(2));
        return aceE;
    }

    /**
     * load acl entries from table
     * 
     * @return set of ace list
     */
    public synchronized Vector getExtendAclEntryRecords() {
        Recordset recs = null;
        Vector ret = new Vector();

        try {

            recs = super.query(fields().toArray(), null, ParameterMetaInfo.EMPTY, false);

            while (recs.next()) {

                ExtendAclEntryRecord aceE = readRecord(recs);
                if(aceE != null)
                    ret.add(aceE);

            }

        } catch (SQLException ex) {
            // Callers get null on a database error but an empty Vector when the table is empty, so
            // the two cases can be told apart.
            ret = null;
            ServiceLogger.logError(ex);
        } finally {
            // close result set (release db resources)
            try {
                if (recs != null)
                    recs.close();
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        return ret;
    }

    /**
     * load acl entries of the given principal type from table
     * 
     * @return set of ace list
     */
    public synchronized Vector getExtendAclEntryRecordsByPrincipaltype(byte principalType) {
        Recordset recs = null;
        Vector ret = new Vector();
        StringBuffer sbFilter = new StringBuffer();
        try {

            // prepare parameters set to filter result set
            ParameterMetaInfo params = new ParameterMetaInfo();


            params.add(super.fields(1).getName(), Byte.toString(principalType), Types.TINYINT);

            sbFilter.append("WHERE ").append(super.fields(1).getName()).append("=?");

            recs = super.query(fields().toArray(), sbFilter.toString(), params, false);

            while (recs.next()) {

                ExtendAclEntryRecord aceE = readRecord(recs);
                if(aceE != null)
                    ret.add(aceE);

            }

        } catch (SQLException ex) {
            ret = null;
            ServiceLogger.logError(ex);
        } finally {
            // close result set (release db resources)
            try {
                if (recs != null)
                    recs.close();
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        return ret;
    }

    /** 
     * dupliacja content tabeli do nowej struktury
     *  
     */
    private void copyFromVersion1(Table oldTable) throws SQLException {
        Recordset rs = null;
        rs = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
        
        // Runs inside the constructor; an SQLException part way through propagates and may leave
        // some rows copied, and the result set is then not closed here.
        while (rs.next()) {

            FieldValue[] vv = super.fields().values();
            // PRINCIPAL_NAME
            vv[0].setValue(rs.fields(columnNames[0]).getValue());

            // PRINCIPAL_TYPE ... shifted by one
            int iPT = ((Integer)rs.fields(columnNames[1]).getValue()).intValue() + 1; // zwieksz
            vv[1].setValue(new Integer(iPT));

            // PERMISSIONS
            vv[2].setValue(rs.fields(columnNames[2]).getValue());

            super.insert(vv);
        }

        rs.close();
        rs = null;
    }

    /** 
     * dupliacja content tabeli do nowej struktury
     *  
     */
    private void copyFromVersion2(Table oldTable) throws SQLException {
        Recordset rs = null;
        rs = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
        
        while (rs.next()) {
            FieldValue[] vv = super.fields().values();
            
            // Version 2 has the same columns and type numbering, so the values are copied over
            // unchanged by name.
            vv[0].setValue(rs.getValue("PRINCIPAL_NAME")); 
            vv[1].setValue(rs.getValue("PRINCIPAL_TYPE")); 
            vv[2].setValue(rs.getValue("PERMISSIONS"));

            super.insert(vv);
        }

        rs.close();
        rs = null;
    }

    /**
     * delete acl entry records of an organization from table
     * 
     * @param organizationName organization id
     * returns: true if the delete succeeded, false otherwise
     */
    public boolean deleteRecordByOrganization(String organizationName) {	

        StringBuffer sbFilter = new StringBuffer();
        try {
            int nAffected = 0;
            ParameterMetaInfo params = new ParameterMetaInfo();

            // This matches every principal whose name starts with the organization name followed
            // by a backslash; for "acme" the pattern is "acme\%". Any % or _ inside the
            // organization name is escaped and matched literally.
            String sEscapedName = escapeLike(organizationName);
            params.add(super.fields(0).getName(), sEscapedName + "\\" + "%", Types.VARCHAR);
            sbFilter.append(" WHERE ").append(super.fields(0).getName()).append(" LIKE ? ESCAPE '!'");      
    
            nAffected = super.delete(sbFilter.toString(), params);

            return nAffected >= 0;

        } catch (SQLException ex) {
            ServiceLogger.logError(ex);

            return false;
        }
    }
}
