package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

/**
 * What the old security tables share: a table on the data layer, made when missing, whose rows are
 * found by reading them, so no value goes into the SQL text.
 */
abstract class OldTable {

    /** turns a row into a record, or gives null for a row that is not the one looked for */
    interface RowReader {
        Object read(ResultSet rs) throws SQLException;
    }

    final String tableName;

    DataTable table = null;

    OldTable(String tableName) {
        this.tableName = tableName;
    }

    /** false if the table is missing and can't be made */
    boolean open(DataTable _table, ColumnDescImpl[] columns) {
        table = _table;
        try {
            // hasTable runs first, so createTable runs only when the table is missing; a SQL error
            // counts as failure.
            return _table.hasTable(tableName) || _table.createTable(tableName, columns);
        } catch (SQLException e) {
            ServiceLogger.logError(e, 1);
            return false;
        }
    }

    /** the record of the first row the reader accepts, or null */
    synchronized Object find(RowReader reader) {
        // Reads every column of every row, so a lookup costs a full scan of the table.
        ResultSet rs = table.getResultSet(tableName, "*", null, true);
        try {
            while (rs.next()) {
                // The reader gives null to skip a row; with duplicate matches the first row read
                // wins.
                Object record = reader.read(rs);
                if (record != null)
                    return record;
            }
        } catch (Exception e) {
            // An error is logged and gives null, the same as no match.
            ServiceLogger.logError(e);
        } finally {
            try {
                // Closed in finally, also on the early return of a match.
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
