/*
 * Maps the DRESULT_3 table, which stores one row per report of a template set version: the
 * report's display name, its dynamic deployment result and three long format values. The
 * constructor declares eight columns in a fixed order, creates the table if it is absent, and
 * registers it with the database. It then calls upgradeOldTable for DRESULT_1 and DRESULT_2.
 * addRecord inserts rows by column position, getResultFiles turns rows into
 * DynamicResultDetailRecord objects, updateViewedFormats rewrites one column, and delRecord
 * removes a set's rows. Every public method is synchronized, so calls on one instance run one at a
 * time.
 */
package jet.server.db.version;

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

public class DynamicResultDetailTable extends TableImpl implements Table {

    private static final int SEDU = 1;
    private static final int VARCHAR = 2;
    private static final int BIGINT = 3;

    // table name
    private static final String TABLE_NAME = "DRESULT_3";

    // column indexes into fieldNames
    private int reportSetIndex = 0;
    private int versionNumberIndex = 1;
    private int reportIndex = 2;
    private int reportDisplayNameIndex = 3;
    private int resultIndex = 4;
    private int viewedFormatsIndex = 5;
    private int plsResultFmtsIndex = 6;
    private int secConstraintFmtsIndex = 7;

    /**
     * Entries must stay in the same order as the index fields above and as the constructor's
     * append calls, because getResultFiles reads columns by these names while addRecord writes by
     * position.
     */
    private String[] fieldNames =
            {
                    "reportset", "versionnumber", "report",
                    "reportdisplayname", "result", "viewedformats",
                    "plsresultfmts", "secconstraintfmts"
            };

    /**
     * Creates new instance of <code>DynamicResultDetailTable</code> with specified database and table.
     * 
     * @param database database
     * @param updateLogTable table update log 
     * @throws InstantiationException if an error occurre
     * @throws SQLException if table cannot be created
     */
    public DynamicResultDetailTable(Database database, UpdateDetailsTable updateLogTable)
            throws InstantiationException,
            SQLException {
        super(database, TABLE_NAME);

        // The append order here sets the column positions that addRecord relies on: reportset,
        // versionnumber, report, reportdisplayname, result, viewedformats, plsresultfmts,
        // secconstraintfmts.
        super.append(new FieldImpl(
                getName(),
                fieldNames[reportSetIndex],
                JDBCType.VARCHAR,
                256,
                0,
                0));

        super.append(new FieldImpl(
                getName(),
                fieldNames[versionNumberIndex],
                JDBCType.BIGINT,
                0,
                1,
                0));

        super.append(new FieldImpl(
                getName(),
                fieldNames[reportIndex],
                JDBCType.VARCHAR,
                256,
                1,
                0));

        super.append(new FieldImpl(
                getName(),
                fieldNames[reportDisplayNameIndex],
                JDBCType.VARCHAR,
                256,
                0,
                0));

        // result data
        super.append(new FieldImpl(
                getName(),
                fieldNames[resultIndex],
                JDBCType.VARCHAR,
                256,
                1,
                0));

        super.append(new FieldImpl(
                getName(),
                fieldNames[viewedFormatsIndex],
                JDBCType.BIGINT,
                0,
                0,
                0));

        super.append(new FieldImpl(
                getName(),
                fieldNames[plsResultFmtsIndex],
                JDBCType.BIGINT,
                0,
                0,
                0));
        super.append(new FieldImpl(
                getName(),
                fieldNames[secConstraintFmtsIndex],
                JDBCType.BIGINT,
                0,
                0,
                0));

        // The table is created only when the database does not already list it, and it is then
        // appended to the database in both cases. The cast means the given Database must be a
        // DatabaseImpl, or a ClassCastException is thrown.
        if (!database.tables().contains(super.getName()))
            adapter.createTable(this);
        ((DatabaseImpl) database).append(this);

        // upgrades outdated table
        super.upgradeOldTable(database, updateLogTable, "DRESULT_1", 1);
        // These calls come after the table is created and registered, so DRESULT_3 is already in
        // place whenever upgradeOldTable runs for the older tables.
        super.upgradeOldTable(database, updateLogTable, "DRESULT_2", 2);

    }

    /**
     * Add a report in a template set.
     * 
     * @param setName template set name
     * @param versionNumber template set version number
     * @param reportName name of the report in a template set
     * @param reportDisplayName localized report display name  
     * @param result dynamic report from deployment result
     * @param plsFormats value stored in the plsresultfmts column
     * @param secFormats formats that require security constraints 
     * @return <true> if the record was saved
     */
    public synchronized boolean addRecord(
            String setName,
            int versionNumber,
            String reportName,
            String reportDisplayName,
            String result,
            long plsFormats,
            long secFormats) throws SQLException {
        // Values are set by position, so fieldValues[i] relies on fields() returning columns in the
        // append order of the constructor, which matches fieldNames and the index constants.
        FieldValue[] fieldValues = super.fields().values();
        fieldValues[0].setValue(setName);
        // The version is stored as an Integer object, although the column is declared as BIGINT.
        fieldValues[1].setValue(new Integer(versionNumber));
        fieldValues[2].setValue(reportName);
        fieldValues[3].setValue(reportDisplayName);
        fieldValues[4].setValue(result);
        // viewedformats always starts at 0, whatever the caller passes. It changes only through
        // updateViewedFormats.
        fieldValues[5].setValue(new Long(0));
        fieldValues[6].setValue(new Long(plsFormats));
        fieldValues[7].setValue(new Long(secFormats));
        try {
            // The method returns true or throws, so callers never get false from it.
            super.insert(fieldValues);
            return true;
        } catch (SQLException e) {
            // The rethrown exception carries only the report name and the original message. The
            // original exception's cause and SQL state are not kept.
            throw new SQLException("Save result for sheet" + reportName + "error: " + e.getMessage());
        }
    }

    /**
     * Reads dynamic result entries.
     *   
     * @param setName name of a template set
     * @param versionNumber template set version number
     * @return dynamic result table
     */
    public synchronized Vector getResultFiles(String setName, int versionNumber) {
        // The result stays empty when no rows match, and also when a query error is logged,
        // because SQLException is caught here instead of being thrown.
        Vector table = new Vector();
        Recordset records = null;
        try {
            ParameterMetaInfo paramsMeta = new ParameterMetaInfo();
            // Parameters bind in the order they are added, which must match the placeholders in
            // whereStmt. For set "S" and version 4, the clause is "WHERE reportset=? AND
            // versionnumber=?" with "S" and "4".
            paramsMeta.add(super.fields(reportSetIndex).getName(),
                    setName,
                    Types.VARCHAR);
            paramsMeta.add(super.fields(versionNumberIndex).getName(),
                    String.valueOf(versionNumber),
                    Types.INTEGER);
            String whereStmt =
                    "WHERE " +
                            super.fields(reportSetIndex).getName() + "=? AND " +
                            super.fields(versionNumberIndex).getName() + "=?";
            records = query(fields().toArray(), whereStmt, paramsMeta, true);
            while (records.next()) {
                // The set name and version come from the arguments, not from the row, since the
                // WHERE clause already fixes both. The other six values are read by column name.
                table.add(new DynamicResultDetailRecord(
                        setName,
                        versionNumber,
                        records.getString(fieldNames[reportIndex]),
                        records.getString(fieldNames[reportDisplayNameIndex]),
                        records.getString(fieldNames[resultIndex]),
                        records.getLong(fieldNames[viewedFormatsIndex]),
                        records.getLong(fieldNames[plsResultFmtsIndex]),
                        records.getLong(fieldNames[secConstraintFmtsIndex])));
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            // Close is placed in its own try, so a close failure is logged and the rows already
            // collected are still returned.
            try {
                if (records != null)
                    records.close();
            } catch (Exception e) {
                ServiceLogger.logError(e);
            } finally {
                records = null;
            }
        }
        return table;
    }

    /**
     * Sets viewedformats for the rows matching set, version and report. It returns true whenever
     * update does not throw, even if no row matched, and returns false after logging an
     * SQLException.
     */
    public synchronized boolean updateViewedFormats(String setName, int versionNumber, String reportName, long viewedFormats) {
        FieldValue[] fieldValues = new FieldValue[1];
        // The one-element array limits the update to the viewedformats column and leaves the other
        // columns untouched.
        fieldValues[0] = super.fields(viewedFormatsIndex).createFieldValue();
        fieldValues[0].setValue(new Long(viewedFormats));

        // The WHERE placeholders follow the paramMeta order: set, version, then report. For
        // example, "WHERE reportset=? AND versionnumber=? AND report=?".
        StringBuffer where = new StringBuffer();
        ParameterMetaInfo paramMeta = new ParameterMetaInfo();

        paramMeta.add(super.fields(reportSetIndex).getName(),
                setName,
                Types.VARCHAR);
        paramMeta.add(super.fields(versionNumberIndex).getName(),
                String.valueOf(versionNumber),
                Types.INTEGER);
        paramMeta.add(super.fields(reportIndex).getName(),
                reportName,
                Types.VARCHAR);

        where.append("WHERE ").append(super.fields(reportSetIndex).getName()).append("=?").append(" AND ")
                .append(super.fields(versionNumberIndex).getName()).append("=?").append(" AND ")
                .append(super.fields(reportIndex).getName()).append("=?");

        try {
            super.update(fieldValues, where.toString(), paramMeta);
            return true;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Delete the reports of a template set.
     * 
     * @param setName template set name
     * @param versionNumber if < 0 all report entries of a set have to be deleted
     * @return <true> if any report was deleted
     */
    public synchronized boolean delRecord(
            String setName,
            int versionNumber) {
        try {
            int delRecords = 0;

            StringBuffer where = new StringBuffer();
            ParameterMetaInfo paramsMeta = new ParameterMetaInfo();
            // String.valueOf turns a null set name into the string "null", so a null argument
            // matches only rows whose reportset is literally "null".
            paramsMeta.add(super.fields(reportSetIndex).getName(),
                    String.valueOf(setName),
                    Types.VARCHAR);
            where.append(" WHERE ").append(super.fields(reportSetIndex).getName()).append("=?");

            // A negative version leaves out the version filter. For example, version -1 gives "
            // WHERE reportset=?" and deletes every version of the set, while version 3 adds " AND
            // versionnumber=?" bound as BIGINT.
            if (versionNumber >= 0) {
                paramsMeta.add(super.fields(versionNumberIndex).getName(),
                        String.valueOf(versionNumber),
                        Types.BIGINT);
                where.append(" AND ").append(super.fields(versionNumberIndex).getName()).append("=?");
            }

            delRecords = super.delete(where.toString(), paramsMeta);
            // Returns true only when delete reports at least one removed row, so an existing set
            // with no matching rows gives false.
            return delRecords > 0;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        // Reached only when an SQLException was caught and logged.
        return false;
    }

}
