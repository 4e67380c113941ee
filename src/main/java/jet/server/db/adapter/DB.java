/*
 * Base JDBC adapter that turns table, field and filter descriptions into parameterized INSERT,
 * UPDATE and DELETE statements, runs them and wraps query results as recordsets. Each statement
 * method gets a connection from the connector, binds values through setParameters by their JDBC
 * type codes, commits when auto-commit is off and closes the connection before returning. Queries
 * come back either as a recordset that keeps the connection, statement and result set open until
 * it is closed, or as an in-memory copy whose resources are released at once. setConnector must be
 * called before any database method, and setIDGenerator before identity inserts, getID or setID.
 */
package jet.server.db.adapter;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.IDGenerator;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

public abstract class DB implements DBAdapter {
    /**
     * Source of the connection for every database call; each method takes one from it and closes
     * it, so no connection is held between calls except by a linked recordset.
     */
    protected Connector connector;

    /**
     * Stays null until setIDGenerator is called; getID and setID then throw SQLException, and so
     * does an insert of an identity field whose value is null.
     */
    protected IDGenerator idGen = null;

    /**
     * Booleans become the literal text "1" or "0" for embedding in SQL.
     */
    public String formatValue(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * The connection's user name serves as the schema; if metadata fails, the error is logged and
     * the catalog is returned, as it is when the user name is null.
     */
    public String getDefaultSchema(String catalog, Connection conn) {
        String schema = null;
        try {
            schema = conn.getMetaData().getUserName();
        } catch (SQLException ex) {
            ServiceLogger.logError(ex, 2);
        }
        return (schema == null) ? catalog : schema;
    }

    /**
     * null gives the unquoted keyword NULL, and a value of only whitespace collapses to the empty
     * literal '' (its spaces are dropped); any other value is quoted with each inner single quote
     * doubled.
     */
    public String formatValue(String value) {
        if (value == null)
            return "NULL";
        if (value.trim().length() == 0)
            return "''";

        StringBuffer buf = new StringBuffer();
        int idx = 0;
        // s_idx is the index of the last quote copied; starting at -1 makes the first segment
        // start at 0. For O'Neil: idx=1, "O" and "''" are appended, s_idx=1, no more quotes, then
        // "Neil", giving 'O''Neil'.
        int s_idx = -1;

        buf.delete(0, buf.length());
        buf.append("'");
        // every single quote is doubled
        while ((idx = value.indexOf("'", idx)) != -1) {
            // A quote at index 0 yields substring(0, 0), an empty segment, so "'a" becomes '''a'.
            buf.append(value.substring(s_idx + 1, (idx == 0) ? 0 : idx))
                    .append("''");
            s_idx = idx;
            idx++;
        }
        buf.append(value.substring(s_idx + 1)).append("'");
        return buf.substring(0);
    }

    /**
     * Uses the JDBC escape form {d '...'}, which the driver rewrites when escape processing is on;
     * a null value throws NullPointerException from toString.
     */
    public String formatValue(java.sql.Date value) {
        return "{d " + formatValue(value.toString()) + "}";
    }

    /**
     * Same JDBC escape pattern, with the t keyword for times.
     */
    public String formatValue(java.sql.Time value) {
        return "{t " + formatValue(value.toString()) + "}";
    }

    /**
     * Same JDBC escape pattern, with the ts keyword for timestamps.
     */
    public String formatValue(java.sql.Timestamp value) {
        return "{ts " + formatValue(value.toString()) + "}";
    }

    public final void setConnector(Connector source) {
        connector = source;
    }

    public final void setIDGenerator(IDGenerator gen) {
        idGen = gen;
    }

    /**
     * Fills in recordsetType 1 and passes everything else through unchanged.
     */
    public final Recordset select(Field[] fields, Table[] tables,
            String filter, ParameterMetaInfo paras, boolean distinct)
            throws SQLException {
        return select(fields, tables, filter, paras, distinct, 1);
    }

    /**
     * Fills in a scroll-insensitive cursor type, which lets a linked recordset move back with
     * first().
     */
    public final Recordset select(Field[] fields, Table[] tables,
            String filter, ParameterMetaInfo paras, boolean distinct,
            int recordsetType) throws SQLException {
        return select(fields, tables, filter, paras, distinct, recordsetType,
                ResultSet.TYPE_SCROLL_INSENSITIVE);
    }

    /**
     * No WHERE keyword is added, so the filter must carry its own; "WHERE id=?" becomes " WHERE
     * id=?", and null or "" gives "".
     */
    protected final String sqlWhere(String filter) {
        return ((filter == null || filter.length() <= 0) ? "" : (" " + filter));
    }

    /**
     * Builds one column and one ? per FieldValue in array order, adding each parameter in the same
     * order so position i of the list matches the i-th placeholder. An empty array gives "INSERT
     * INTO T () VALUES ()".
     */
    public final int insert(Table table, FieldValue[] destCond)
            throws SQLException {
        StringBuffer sql = new StringBuffer();
        ParameterMetaInfo params = new ParameterMetaInfo();
        Object value = null;
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();
        int len = destCond.length;
        String field = null;
        for (int i = 0; i < len; i++) {
            value = destCond[i].getValue();
            field = destCond[i].getName();
            // This JDBC type code is what setParameters uses to choose the setter and parse the
            // value.
            int javaType = destCond[i].getJDBCType().dataType();
            columns.append(field);
            values.append("?");

            // An identity column with no value gets its ID from the ID generator. If that fails,
            // the error is thrown and no row is inserted.
            if (destCond[i].isIdentity() && value == null) {
                // The identity Field is looked up on the table by name; the generated int is bound
                // as text, which setParameters then parses by type, for example Integer.parseInt
                // for INTEGER.
                int id = getID(table, table.fields(field));
                value = String.valueOf(id);
            }

            params.add(field, value, javaType);
            // Separators go only between items, so two fields give "a, b" and "?, ?".
            if (i < len - 1) {
                columns.append(", ");
                values.append(", ");
            }
        }
        sql.append("INSERT INTO ").append(table.getName()).append(" (");
        sql.append(columns);
        sql.append(") VALUES (");
        sql.append(values);
        sql.append(")");

        // executeUpdate opens, commits and closes its own connection.
        return executeUpdate(sql.toString(), params);
    }

    /**
     * Each list element is a FieldValue[] for one row, and each row becomes its own INSERT. Null
     * entries are skipped, so rows may name different columns. A row that fails is logged and
     * skipped; the returned count sums only the rows that succeeded.
     */
    public int insert(Table mainTable, List insertingFieldsData)
            throws SQLException {
        // This connection is used only for clearWarnings, the final commit and close; the inserts
        // themselves go through executeUpdate, which gets its own connection from the connector.
        Connection conn = connector.getConnection();
        int count = 0;

        StringBuffer sql = new StringBuffer();
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();
        Iterator iterator = insertingFieldsData.iterator();
        FieldValue[] subFieldValues = null;
        while (iterator.hasNext()) {
            ParameterMetaInfo params = new ParameterMetaInfo();
            subFieldValues = (FieldValue[]) iterator.next();
            int len = subFieldValues.length;
            String field = null;
            Object value = null;
            // The buffers are reused across rows, so they are emptied first.
            columns.delete(0, columns.length());
            values.delete(0, values.length());

            for (int i = 0; i < len; i++) {
                if (subFieldValues[i] != null) {
                    field = subFieldValues[i].getName();
                    value = subFieldValues[i].getValue();
                    int javaType = subFieldValues[i].getJDBCType().dataType();
                    columns.append(field);
                    values.append("?");

                    params.add(field, value, javaType);
                    // Every column is followed by a separator, and the trailing one is trimmed
                    // after the loop.
                    columns.append(", ");
                    values.append(", ");
                }
            }

            // Trims only when something was appended. For an all-null row the buffer is empty,
            // lastIndexOf returns -1 and length-2 is -2, so nothing is deleted and the SQL becomes
            // "INSERT INTO T () VALUES ()".
            if (columns.lastIndexOf(", ") == columns.length() - 2) {
                columns.delete(columns.length() - 2, columns.length());
                values.delete(values.length() - 2, values.length());
            }
            sql.delete(0, sql.length());
            sql.append("INSERT INTO ").append(mainTable.getName())
                    .append(" (");
            sql.append(columns);
            sql.append(") VALUES (");
            sql.append(values);
            sql.append(")");

            try {
                // Catching Throwable keeps one bad row from stopping the rest.
                count += executeUpdate(sql.toString(), params);
            } catch (Throwable ex) {
                conn.clearWarnings();
                ServiceLogger.logError(ex);
                ServiceLogger.logError(sql.toString());
            }
        }
        if (!conn.getAutoCommit()) {
            conn.commit();
        }
        conn.close();
        return count;
    }

    /**
     * The filter is appended as given; with a null or empty filter every row of the table is
     * deleted. paras binds the ? marks inside the filter.
     */
    public int delete(Table table, String filter, ParameterMetaInfo paras)
            throws SQLException {
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM ").append(table.getName())
                .append(sqlWhere(filter));
        return executeUpdate(sql.toString(), paras);
    }

    /**
     * SET parameters are added first and the filter's parameters after, so placeholder numbering
     * matches. Two fields with filter "WHERE id=?" bind the fields as 1 and 2 and id as 3.
     */
    public final int update(Table table, FieldValue[] fieldValues,
            String filter, ParameterMetaInfo paras) throws SQLException {
        StringBuffer sql = new StringBuffer();
        ParameterMetaInfo params = new ParameterMetaInfo();
        sql.append("UPDATE ").append(table.getName());
        sql.append(" SET ");
        int len = fieldValues.length;
        for (int i = 0; i < len; i++) {
            FieldValue cond = fieldValues[i];
            sql.append(cond.getName()).append("=?");
            params.add(cond.getName(), cond.getValue(), cond.getJDBCType()
                    .dataType());
            if (i < len - 1)
                sql.append(", ");
        }
        sql.append(" ").append(sqlWhere(filter));
        params.add(paras);
        return executeUpdate(sql.toString(), params);
    }

    protected abstract String valueToString(StringBuffer sqlContent,
            Table table, FieldValue destCond);

    /**
     * keepingType is the result-set type handed to prepareStatement; updatable selects the
     * wrapper, 1 for linked and 2 for cached, and any other value fails.
     */
    public final Recordset executeQuery(Field[] fields, String sql,
            ParameterMetaInfo paras, int updatable, int keepingType)
            throws SQLException {
        Recordset record = null;
        Connection conn = null;
        boolean isError = false;
        PreparedStatement st = null;
        long startTime = System.currentTimeMillis();
        try {
            conn = connector.getConnection();
            st = conn.prepareStatement(sql, keepingType,
                    ResultSet.CONCUR_READ_ONLY);
            setParameters(st, paras);
            st.setEscapeProcessing(true);

            // executeQuery runs only after escape processing has been switched on, so the driver
            // rewrites escape syntax in the SQL.
            ResultSet rs = st.executeQuery();
            // 1: linked to the open result set, 2: cached in memory
            switch (updatable) {
            case 1:
                // The recordset takes over conn, st and rs; the caller must close it to release
                // the connection.
                record = new LinkedRecordset(fields, conn, st, rs);
                break;
            case 2:
                // All rows are copied in the constructor, so the result set, statement and
                // connection can be closed right away.
                record = new CachedRecordset(fields, rs);
                rs.close();
                try {
                    st.close();
                    st = null;
                } catch (Exception e) {
                    ServiceLogger.logError(e, 3);
                }
                try {
                    conn.close();
                    conn = null;
                } catch (Exception e) {
                    ServiceLogger.logError(e, 3);
                }
                break;
            default:
                // This is thrown inside the try, so the Throwable handler below logs it, rewraps
                // it and runs the cleanup.
                throw new SQLException("Not support recordset type:"
                        + updatable);
            }
        } catch (Throwable e) {
            isError = true;
            ServiceLogger.logError(e);
            ServiceLogger.logError(sql + ", paras=" + paras);
            // Only the message is kept; the original exception type, cause and SQL state are not
            // carried over.
            throw new SQLException(e.getMessage());
        } finally {
            // Cleanup runs only on error, because on success a linked recordset still needs its
            // open resources.
            if (isError) {
                try {
                    if (record != null)
                        record.close();
                    record = null;
                } catch (Exception e) {
                    ServiceLogger.logError(e, 3);
                }
                try {
                    if (st != null)
                        st.close();
                    st = null;
                } catch (Exception e) {
                    ServiceLogger.logError(e, 3);
                }
                try {
                    if (conn != null)
                        conn.close();
                    conn = null;
                } catch (Exception e) {
                    ServiceLogger.logError(e, 3);
                }
            }
        }

        // The timing line is printed only on success; the error path has already thrown.
        long runTime = System.currentTimeMillis() - startTime;
        ServiceLogger.print(sql + " paras=" + paras + " ( " + runTime
                + " ms )");
        return record;
    }

    /**
     * Runs sql and reads column 1 of the first row as a Timestamp; with no rows it returns null.
     * All three resources are closed in finally, and each failure to close is logged.
     */
    protected Timestamp queryDBTimestamp(String sql) throws SQLException {
        Timestamp timestamp = null;
        ResultSet rs = null;
        Connection conn = null;
        Statement st = null;
        try {
            conn = connector.getConnection();
            st = conn.createStatement();
            rs = st.executeQuery(sql);
            if (rs.next()) {
                // The Calendar makes the driver read the stored value as GMT.
                timestamp = rs.getTimestamp(1, Calendar.getInstance(TimeZone
                        .getTimeZone("GMT-0")));
            }
            return timestamp;
        } catch (Throwable ex) {
            ServiceLogger.logError(ex);
            ServiceLogger.logError(sql);
            throw new SQLException(ex.getMessage());
        } finally {
            try {
                rs.close();
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
            try {
                st.close();
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
            try {
                conn.close();
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
        }
    }

    /**
     * Reads rows one at a time from an open ResultSet. A single values array is overwritten on
     * each next(), so a value read from an earlier row is lost once the cursor moves on.
     */
    private final class LinkedRecordset extends RecordsetImpl implements
            Recordset {
        private Connection connection;

        private Statement statement;

        private ResultSet resultSet;

        LinkedRecordset(Field[] fields, Connection conn, Statement st,
                ResultSet rs) throws Throwable {
            super(fields, rs.getMetaData());

            connection = conn;
            statement = st;
            resultSet = rs;
        }

        public int getSetType() {
            return 1;
        }

        /**
         * Reports 0 no matter how many rows the result set holds.
         */
        public int rows() {
            return 0;
        }

        /**
         * Moves before the first row, so next() must be called to read it. This needs a scrollable
         * result set; if beforeFirst fails, the error is logged and false returned.
         */
        public boolean first() {
            try {
                resultSet.beforeFirst();
                return true;
            } catch (SQLException ex) {
                ServiceLogger.logError(ex);
                return false;
            }
        }

        /**
         * Blob, Clob and stream values are read fully into byte[] or String, so the stored value
         * does not depend on the cursor staying open.
         */
        public boolean next() {
            try {
                if (!resultSet.next())
                    return false;
                int len = columns();
                Object value = null;
                for (int i = 0; i < len; i++) {
                    value = resultSet.getObject(i + 1);
                    if (value instanceof java.sql.Blob) {
                        java.sql.Blob b = (java.sql.Blob) value;
                        // LOB positions are 1-based, so reading from 1 for length() bytes takes
                        // the whole value.
                        value = b.getBytes(1, (int) b.length());
                    } else if (value instanceof java.sql.Clob) {
                        java.sql.Clob c = (java.sql.Clob) value;
                        value = c.getSubString(1, (int) c.length());
                    } else if (value instanceof java.io.InputStream) {
                        try {
                            java.io.InputStream in = (java.io.InputStream) value;
                            value = in.readAllBytes();
                        } catch (java.io.IOException ex) {
                            throw new SQLException(ex);
                        }
                    }
                    values[i].setValue(value);
                }
                return true;
            } catch (SQLException ex) {
                ServiceLogger.logError(ex);
                return false;
            }
        }

        /**
         * Does nothing; rows cannot be removed through the linked cursor.
         */
        public void delete() {
        }

        /**
         * The null check makes a second close return at once after a full close; each resource is
         * closed separately so one failure does not keep the others open.
         */
        public void close() {
            if (connection == null)
                return;
            try {
                resultSet.close();
                resultSet = null;
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
            try {
                statement.close();
                statement = null;
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
            try {
                connection.close();
                connection = null;
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
        }

        /**
         * Releases the connection if the caller never closed the recordset.
         */
        protected void finalize() throws Throwable {
            close();
            super.finalize();
        }

    }

    /**
     * Copies every row of the result set into a list of FieldValue[] at construction and keeps no
     * link to it; closing the ResultSet is left to the caller.
     */
    public static final class CachedRecordset extends RecordsetImpl implements
            Recordset {
        private List records = new LinkedList();

        private Iterator iterator;

        public CachedRecordset(Field[] fields, ResultSet rs) throws Throwable {
            super(fields, rs.getMetaData());

            while (rs.next()) {
                records.add(newRecord(rs));
            }
            // Positions the iterator before the first record, so next() returns row one.
            first();
        }

        public int getSetType() {
            return 2;
        }

        public int rows() {
            return records.size();
        }

        public boolean first() {
            iterator = records.iterator();
            return true;
        }

        /**
         * values is swapped to the stored row array, so fields() and every getter reflect that
         * row.
         */
        public boolean next() {
            if (iterator.hasNext()) {
                values = (FieldValue[]) iterator.next();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Removes the row last returned by next(); called before any next(), the iterator throws
         * IllegalStateException. rows() then shrinks by one.
         */
        public void delete() {
            iterator.remove();
        }

        /**
         * After close, first() creates an iterator over the emptied list, so next() just returns
         * false.
         */
        public void close() {
            records.clear();
            iterator = null;
        }

        protected void finalize() throws Throwable {
            close();
            super.finalize();
        }

    }

    /**
     * Shared base for both recordsets: cloned field descriptors, the current row's values and a
     * map from field name to column index.
     */
    private static abstract class RecordsetImpl implements Recordset {
        protected Field[] fields;

        protected FieldValue[] values;

        private HashMap fieldIndexes = new HashMap();

        /**
         * Field i takes the result column at position i+1, so the array must follow the query's
         * column order. A blank column name becomes its position, such as "3", and the size comes
         * from the column's display size.
         */
        RecordsetImpl(Field[] satellite, ResultSetMetaData records)
                throws Throwable {
            int len = satellite.length;
            fields = new Field[len];
            FieldImpl field = null;
            values = new FieldValue[len];
            for (int i = 0; i < len; i++) {
                field = (FieldImpl) satellite[i].createClone();
                fields[i] = field;
                values[i] = field.createFieldValue();
                String name = records.getColumnName(i + 1);
                if (name == null || name.trim().length() == 0) {
                    name = String.valueOf(i + 1);
                }
                field.setFieldName(name);
                field.setSize(records.getColumnDisplaySize(i + 1));
                // The key is whatever getName returns after setFieldName, and it is this key that
                // findField must match.
                fieldIndexes.put(field.getName(), new Integer(i));
            }
        }

        /**
         * Returns the live array, not a copy; for a cached recordset it changes with each next().
         */
        public final FieldValue[] fields() {
            return values;
        }

        public final FieldValue fields(int idx) {
            return fields()[idx];
        }

        public final FieldValue fields(String field) {
            return fields(findField(field));
        }

        /**
         * A null slot gives null instead of throwing.
         */
        public final Object getValue(int idx) {
            FieldValue value = fields(idx);
            return (value != null) ? value.getValue() : null;
        }

        public final Object getValue(String field) {
            FieldValue value = fields(field);
            return (value != null) ? value.getValue() : null;
        }

        public final int columns() {
            return fields.length;
        }

        public final java.sql.Date getDate(int idx) throws SQLException {
            return fields(idx).getDate();
        }

        public final java.sql.Date getDate(String field) throws SQLException {
            return getDate(findField(field));
        }

        public final java.sql.Time getTime(int idx) throws SQLException {
            return fields(idx).getTime();
        }

        public final java.sql.Time getTime(String field) throws SQLException {
            return getTime(findField(field));
        }

        public final java.sql.Timestamp getTimestamp(int idx)
                throws SQLException {
            return fields(idx).getTimestamp();
        }

        public final java.sql.Timestamp getTimestamp(String field)
                throws SQLException {
            return getTimestamp(findField(field));
        }

        public final boolean getBoolean(int idx) throws SQLException {
            return fields(idx).getBoolean();
        }

        public final boolean getBoolean(String field) throws SQLException {
            return getBoolean(findField(field));
        }

        public final byte getByte(int idx) throws SQLException {
            return fields(idx).getByte();
        }

        public final byte getByte(String field) throws SQLException {
            return getByte(findField(field));
        }

        public final short getShort(int idx) throws SQLException {
            return fields(idx).getShort();
        }

        public final short getShort(String field) throws SQLException {
            return getShort(findField(field));
        }

        public final int getInt(int idx) throws SQLException {
            return fields(idx).getInt();
        }

        public final int getInt(String field) throws SQLException {
            return getInt(findField(field));
        }

        public final long getLong(int idx) throws SQLException {
            return fields(idx).getLong();
        }

        public final long getLong(String field) throws SQLException {
            return getLong(findField(field));
        }

        public final float getFloat(int idx) throws SQLException {
            return fields(idx).getFloat();
        }

        public final float getFloat(String field) throws SQLException {
            return getFloat(findField(field));
        }

        public final double getDouble(int idx) throws SQLException {
            return fields(idx).getDouble();
        }

        public final double getDouble(String field) throws SQLException {
            return getDouble(findField(field));
        }

        public final String getString(int idx) throws SQLException {
            return fields(idx).getString();
        }

        public final String getString(String field) throws SQLException {
            return getString(findField(field));
        }

        public final byte[] getBytes(int idx) throws SQLException {
            return fields(idx).getBytes();
        }

        public final byte[] getBytes(String field) throws SQLException {
            return getBytes(findField(field));
        }

        /**
         * The requested name is upper-cased first, so it matches only keys stored in upper case;
         * an unknown name makes get return null, and the unboxing then throws
         * NullPointerException.
         */
        protected int findField(String field) {
            return ((Integer) fieldIndexes.get(field.toUpperCase())).intValue();
        }

        /**
         * Each row gets fresh FieldValue objects, so cached rows share no state. LOBs and streams
         * are read into byte[] or String, as in LinkedRecordset.next.
         */
        protected FieldValue[] newRecord(ResultSet rs) throws SQLException {
            FieldValue[] rec = new FieldValue[fields.length];
            int len = rec.length;
            Object value = null;
            for (int i = 0; i < len; i++) {
                rec[i] = fields[i].createFieldValue();
                value = rs.getObject(i + 1);
                if (value instanceof java.sql.Blob) {
                    java.sql.Blob b = (java.sql.Blob) value;
                    value = b.getBytes(1, (int) b.length());
                } else if (value instanceof java.sql.Clob) {
                    java.sql.Clob c = (java.sql.Clob) value;
                    value = c.getSubString(1, (int) c.length());
                } else if (value instanceof java.io.InputStream) {
                    try {
                        java.io.InputStream in = (java.io.InputStream) value;
                        value = in.readAllBytes();
                    } catch (java.io.IOException ex) {
                        throw new SQLException(ex);
                    }
                }
                rec[i].setValue(value);
            }
            return rec;
        }

        /**
         * Reused across toString calls and cleared at the start of each.
         */
        private StringBuffer buffer = new StringBuffer();

        /**
         * Renders the current row as ID='1', NAME='x'; a null value prints as 'null'.
         */
        public String toString() {
            buffer.delete(0, buffer.length());
            int len = columns();
            for (int i = 0; i < len; i++) {
                buffer.append(values[i].getName()).append("=").append("'")
                        .append(values[i].getValue()).append("'");
                if (i < len - 1) {
                    buffer.append(", ");
                }
            }
            return buffer.toString();
        }

        protected void finalize() throws Throwable {
            fieldIndexes.clear();
            fieldIndexes = null;
            fields = null;
            values = null;
            super.finalize();
        }
    }

    /**
     * Groups the foreign-key fields by the table they reference, and emits one FOREIGN KEY clause
     * per table. The referenced columns have the same names as the local ones. For example, fields
     * a and b pointing to T give " FOREIGN KEY (a,b) REFERENCES T(a,b),"; each clause ends with a
     * comma, as the key clauses do, and the callers drop the last one.
     */
    protected String getForeignKeyString(Field[] fields) {
        // Keyed by referenced table; HashMap gives no fixed order, so the order of the clauses can
        // vary.
        HashMap fk = new HashMap();
        ArrayList columns = null;
        for (int i = 0; i < fields.length; i++) {
            Field _field = fields[i];
            if (_field.isForeignKey()) {
                String foreignTableName = _field.getForeignTableName();
                columns = (ArrayList) fk.get(foreignTableName);
                if (columns == null) {
                    columns = new ArrayList();
                    columns.add(_field.getName());
                    fk.put(foreignTableName, columns);
                } else {
                    columns.add(_field.getName());
                }
            }
        }
        StringBuffer ret = new StringBuffer();
        if (fk.size() > 0) {
            Iterator iterator = fk.keySet().iterator();
            while (iterator.hasNext()) {
                StringBuffer foreignDDL = new StringBuffer();
                String tableName = (String) iterator.next();
                columns = (ArrayList) fk.get(tableName);
                // Fields whose referenced table name is null or empty are grouped but produce no
                // clause.
                if (tableName != null
                        && (tableName.length() != 0 && (columns != null && columns
                                .size() > 0))) {
                    int count = 0;
                    Iterator columnIterator = columns.iterator();
                    while (columnIterator.hasNext()) {
                        String columnName = (String) columnIterator.next();
                        foreignDDL.append(columnName);
                        if (count < columns.size() - 1) {
                            foreignDDL.append(",");
                        }
                        count++;
                    }
                    ret.append(" FOREIGN KEY (").append(foreignDDL)
                            .append(")");
                    ret.append(" REFERENCES ").append(tableName).append("(")
                            .append(foreignDDL).append("),");
                }
            }
        }
        return ret.toString();
    }

    /**
     * Binds parameters at 1-based positions in the order they were added. A null paras is logged
     * and nothing is bound; the shared EMPTY instance returns without the warning.
     */
    private void setParameters(PreparedStatement st, ParameterMetaInfo paras)
            throws SQLException {
        if (paras == null) {
            ServiceLogger.logDebug("DB.setParameterMetaInfo: war the paras is null.");
            return;
        }

        int idx = 0;
        int len = paras.getParameterCount();
        if (len == 0) {
            if (paras != ParameterMetaInfo.EMPTY)
                ServiceLogger.logDebug("DB.setParameterMetaInfo: warn, the paras is empty.");
            return;
        }
        int paramType, jdbcType;
        Object value;
        for (idx = 1; idx <= len; idx++) {
            paramType = paras.getParameterMode(idx);
            jdbcType = paras.getJDBCType(idx);
            value = paras.getValue(idx);
            // Nulls go through setNullParam with the declared type, which a subclass can override.
            if (value == null) {
                setNullParam(st, idx, jdbcType);
                continue;
            }

            // A parameter mode of 4 passes the value to setObject with no conversion.
            if (paramType == 4) {
                st.setObject(idx, value);
                continue;
            }

            switch (jdbcType) {
            // Text "true" in any case binds 1 and every other text binds 0.
            case Types.BIT:
            case Types.BOOLEAN: {
                st.setShort(
                        idx,
                        (short) (Boolean.parseBoolean(value.toString()) ? 1
                                : 0));
                break;
            }
            // TINYINT is bound through setShort after parsing the text.
            case Types.TINYINT:
                st.setShort(idx, Short.parseShort(value.toString()));
                break;
            case Types.SMALLINT:
                st.setShort(idx, Short.parseShort(value.toString()));
                break;
            case Types.INTEGER:
                st.setInt(idx, Integer.parseInt(value.toString()));
                break;
            case Types.BIGINT:
                st.setLong(idx, Long.parseLong(value.toString()));
                break;
            case Types.REAL:
                // The text is parsed as float and widened to double, so "0.1" is sent as
                // 0.10000000149011612.
                st.setDouble(idx, Float.parseFloat(value.toString()));
                break;
            case Types.FLOAT:
                st.setDouble(idx, Double.parseDouble(value.toString()));
                break;
            case Types.DOUBLE:
                st.setDouble(idx, Double.parseDouble(value.toString()));
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                // Building the BigDecimal from text keeps the exact digits given.
                st.setBigDecimal(idx, new BigDecimal(value.toString()));
                break;
            case Types.DATE:
                // The value must already be the matching java.sql type; anything else throws
                // ClassCastException, which the callers log and rethrow as SQLException.
                st.setDate(idx, (java.sql.Date) value);
                break;
            case Types.TIME:
                st.setTime(idx, (java.sql.Time) value);
                break;
            case Types.TIMESTAMP:
                st.setTimestamp(idx, (Timestamp) value);
                break;
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
            case Types.CHAR: {
                String str = value.toString();
                // empty strings are sent as a single space
                st.setString(idx, (str.isEmpty()) ? " " : str);
                break;
            }
            case Types.BLOB: {
                // byte[], streams and Blob are bound directly; any other value type is bound as
                // NULL.
                if (value instanceof byte[]) {
                    st.setBytes(idx, (byte[]) value);
                } else if (value instanceof InputStream) {
                    // No length is given, so the driver reads the stream to its end.
                    st.setBinaryStream(idx, (InputStream) value);
                } else if (value instanceof java.sql.Blob) {
                    st.setBlob(idx, (Blob) value);
                } else {
                    setNullParam(st, idx, jdbcType);
                }
                break;
            }
            case Types.CLOB: {
                if (value instanceof String) {
                    st.setString(idx, (String) value);
                } else if (value instanceof InputStream) {
                    // A raw InputStream for a CLOB is read as ASCII text.
                    st.setAsciiStream(idx, (InputStream) value);
                } else if (value instanceof Reader) {
                    // No length is given, so the driver reads the Reader to its end.
                    st.setCharacterStream(idx, (Reader) value);
                } else if (value instanceof Clob) {
                    st.setClob(idx, (Clob) value);
                } else {
                    setNullParam(st, idx, jdbcType);
                }
                break;
            }
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                if (value instanceof byte[]) {
                    st.setBytes(idx, (byte[]) value);
                } else if (value instanceof InputStream) {
                    st.setBinaryStream(idx, (InputStream) value);
                } else {
                    setNullParam(st, idx, jdbcType);
                }
                break;
            default:
                // Type codes not listed are left to the driver's setObject mapping.
                st.setObject(idx, value);
                break;
            }
        }
    }

    /**
     * Public hook for binding NULL; a subclass can override it for drivers that need a different
     * type code.
     */
    public void setNullParam(PreparedStatement st, int paramIndex, int jdbcType)
            throws SQLException {
        st.setNull(paramIndex, jdbcType);
    }

    /**
     * Runs one parameterized statement on its own connection and returns the driver's update
     * count. The commit and close in finally also run when execution failed.
     */
    public final int executeUpdate(String sql, ParameterMetaInfo paras)
            throws SQLException {
        int result = 0;
        Connection conn = null;
        PreparedStatement st = null;
        long startTime = System.currentTimeMillis();
        try {
            conn = connector.getConnection();
            st = conn.prepareStatement(sql);
            setParameters(st, paras);
            st.setEscapeProcessing(true);
            result = st.executeUpdate();
        } catch (Throwable ex) {
            ServiceLogger.logError(ex);
            ServiceLogger.logError(sql + " paras=" + paras);
            // Rewrapped with only the message, as in executeQuery.
            throw new SQLException(ex.getMessage());
        } finally {
            try {
                st.close();
                st = null;
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
            try {
                if (!conn.getAutoCommit()) {
                    conn.commit();
                }
                conn.close();
                conn = null;
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
        }
        long runTime = System.currentTimeMillis() - startTime;
        ServiceLogger.print(sql + " paras=" + paras + " ( " + runTime
                + " ms )");
        return result;
    }

    /**
     * Runs raw SQL with no parameters. A failing CREATE statement is not logged here, because
     * createTable handles that case; SQLExceptions are rethrown unchanged and other errors
     * wrapped.
     */
    public final boolean execute(String sql) throws SQLException {
        boolean result = false;
        Connection conn = null;
        Statement st = null;
        long startTime = System.currentTimeMillis();
        ServiceLogger.logDebug(sql, 4);
        try {
            conn = connector.getConnection();
            st = conn.createStatement();
            st.setEscapeProcessing(true);
            result = st.execute(sql);
        } catch (Throwable ex) {
            if (!sql.startsWith("CREATE")) {
                ServiceLogger.logError(ex);
                ServiceLogger.logError(sql);
            }

            if (ex instanceof SQLException) {
                throw (SQLException) ex;
            } else {
                throw new SQLException(ex);
            }
        } finally {
            try {
                st.close();
                st = null;
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
            try {
                if (!conn.getAutoCommit()) {
                    conn.commit();
                }
                conn.close();
                conn = null;
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            }
        }
        long runTime = System.currentTimeMillis() - startTime;
        ServiceLogger.print(sql + " ( " + runTime + " ms )");
        // Each CREATE statement is followed by a fixed 500 ms pause before returning.
        if (sql.startsWith("CREATE")) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ServiceLogger.logError(ex, 3);
            }
        }
        return result;
    }

    /**
     * Runs the DDL from getDdlSQL. If it fails, the probe SELECT ... WHERE 0=1 returns no rows but
     * fails when the table is missing; if the probe succeeds, the table counts as present, the
     * method waits 1000 ms and returns true. If the probe fails, the original DDL error is logged
     * and rethrown.
     */
    public final boolean createTable(Table table) throws SQLException {
        String ddl = getDdlSQL(table);
        try {
            execute(ddl);
        } catch (SQLException ex) {
            // the DDL failed; succeed anyway if the table already exists
            try {
                execute("SELECT * FROM " + table.getName() + " WHERE 0=1");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException tex) {
                    ServiceLogger.logError(tex, 3);
                }
            } catch (SQLException sex) {
                ServiceLogger.logError(ex);
                ServiceLogger.logError(ddl);
                throw ex;
            }
        }
        return true;
    }

    /**
     * Delegates to the generator, which is the only source of identity values for insert.
     */
    public final int getID(Table table, Field identity) throws SQLException {
        if (idGen == null) {
            throw new SQLException("ID generator is null.");
        } else {
            return idGen.getID(table, identity);
        }
    }

    public final void setID(Table table, Field identity, int id)
            throws SQLException {
        if (idGen == null) {
            throw new SQLException("ID generator is null.");
        } else {
            idGen.setID(table, identity, id);
        }
    }

    public Timestamp getCurrentTimestamp() throws SQLException {
        // A Timestamp built from milliseconds holds them in getNanos, so .123 gives 123,000,000 ns
        // before the extra part is added.
        Timestamp curTime = new Timestamp(System.currentTimeMillis());
        // nanoTime modulo 1,000,000 gives a value from 0 to 999,999 ns. It is added below the
        // millisecond part, so the milliseconds stay and the sub-millisecond part is not monotonic.
        // For example, 12:00:00.123 with nanoTime ending 456789 becomes 12:00:00.123456789.
        curTime.setNanos(curTime.getNanos() + (int) (System.nanoTime() % 1000000));
        return curTime;
    }

}
