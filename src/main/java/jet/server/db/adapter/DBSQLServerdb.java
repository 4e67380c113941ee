/*
 * Builds SQL Server SQL for the generic database layer, in the same shape as the Oracle adapter:
 * table DDL, a guarded DROP TABLE, SELECT queries, value literals and the server time. Statements
 * are built as strings and run through inherited DB methods. getDefaultSchema differs most: it
 * creates a throwaway table on the given connection, reads its schema back from JDBC metadata and
 * then drops it. buildColumnDefinitions maps JDBC types to SQL Server column types. Text and
 * binary columns over 8000 in size, and the long and LOB types, become TEXT or IMAGE.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

public final class DBSQLServerdb extends DB implements DBAdapter {
    public DBSQLServerdb() {
    }

    /**
     * The probe table name carries the current time in milliseconds, so repeated calls use
     * different names. The result is column 2 (TABLE_SCHEM) of the first metadata row. When no row
     * is found, or an SQLException occurs, the inherited lookup with userDefinedSchema is used
     * instead.
     */
    public String getDefaultSchema(String userDefinedSchema, Connection con) {
        String sysSchema = null;
        String schemaDetectorTable = "SCHEMADETECTOR_" + System.currentTimeMillis();
        try {
            String creatSql = "CREATE TABLE " + schemaDetectorTable + "(Col1 INT NOT NULL)";
            Statement st = con.createStatement();
            st.execute(creatSql);
            try {
                // Waits half a second between creating the table and reading metadata. An
                // interrupt is ignored and just ends the wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // ignore
            }
            // 数据库名 ，schema名称， 表名称，null
            ResultSet rs = con.getMetaData().getTables(null, null, schemaDetectorTable, null);
            if (rs.next()) {
                sysSchema = rs.getString(2);
            }
            // The probe table is dropped through the same Statement before it is closed, and the
            // ResultSet is closed last.
            st.execute("DROP TABLE " + schemaDetectorTable);
            st.close();
            rs.close();
            rs = null;
        } catch (SQLException e) {
            // The error is logged but not rethrown, so sysSchema stays null and the inherited
            // schema is returned.
            ServiceLogger.logError(e, 2);
        }
        return sysSchema == null ? super.getDefaultSchema(userDefinedSchema, con) : sysSchema;
    }

    /**
     * Works like the Oracle version but has no tablespace clause. Example, assuming no foreign key
     * text: T with one NOT NULL INTEGER primary key ID gives CREATE TABLE T(ID INTEGER NOT NULL,
     * PRIMARY KEY(ID)). cols must not be empty, since charAt(-1) throws.
     */
    public String getDdlSQL(Table table) {
        StringBuffer createTableSql = new StringBuffer();
        createTableSql.append("CREATE TABLE ").append(table.getName());

        String cols = buildColumnDefinitions(table.fields().toArray());
        if (cols.charAt(cols.length() - 1) == ',')
            cols = cols.substring(0, cols.length() - 1);
        createTableSql.append("(").append(cols).append(")");

        return createTableSql.toString();
    }

    /**
     * The identity entry is cleared first. The IF EXISTS guard checks SYSOBJECTS for a user table
     * of that name, so for a missing table the DROP is skipped instead of raising an error. The
     * method returns what execute returns.
     */
    public boolean dropTable(Table table) throws SQLException {
        if (idGen != null) {
            idGen.deleteIdentity(table, null);
        }
        StringBuffer sql = new StringBuffer();
        sql.append("IF EXISTS ").append("(SELECT * FROM SYSOBJECTS WHERE ID=OBJECT_ID(N'").append(table.getName())
                .append("') ").append("AND OBJECTPROPERTY(ID,N'IsUserTable') = 1)").append("DROP TABLE ")
                .append(table.getName());
        return super.execute(sql.substring(0));
    }

    /**
     * Matches the Oracle select except for the alias, which is appended after AS without quotes.
     * So a display name has to be a valid identifier as written.
     */
    public Recordset select(Field[] fields, Table[] tables, String where, ParameterMetaInfo parameterInfo, boolean not, int pageNo, int pageSize) throws SQLException {
        StringBuffer queryStr = new StringBuffer();

        queryStr.append("SELECT ").append(not ? "DISTINCT " : "");

        int fieldsLen = fields.length;
        for (int i = 0; i < fieldsLen; i++) {
            Field f = fields[i];
            // aggregate function applied to the field
            switch (f.getCalculating()) {
                case 0:
                    queryStr.append(f.getFullyQualifiedName());
                    break;
                case 1:
                    queryStr.append("COUNT(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 2:
                    queryStr.append("SUM(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 3:
                    queryStr.append("AVG(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 4:
                    queryStr.append("MAX(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 5:
                    queryStr.append("MIN(").append(f.getFullyQualifiedName()).append(")");
                    break;
            }

            if (!f.getDispName().equals(f.getName())) {
                queryStr.append(" AS ").append(f.getDispName());
            }
            if (i < fieldsLen - 1) {
                queryStr.append(",");
            }
        }

        queryStr.append(" FROM ");

        int tablesLen = tables.length;
        for (int i = 0; i < tablesLen; i++) {
            queryStr.append(tables[i].getName());
            if (i < tablesLen - 1) {
                queryStr.append(",");
            }
        }
        queryStr.append(sqlWhere(where));

        return super.executeQuery(fields, queryStr.toString(), parameterInfo, pageNo, pageSize);
    }

    /**
     * Formats a value as a literal in the same way as the Oracle adapter, save a byte array, which
     * is written as a 0x hex literal. The inherited formatValue handles strings here.
     */
    protected String valueToString(StringBuffer sb, Table table, FieldValue fv) {
        int iniLen = sb.length();

        JDBCType type = fv.getJDBCType();
        Object value = fv.getValue();

        // A null identity value is replaced by getID's result. An SQLException from getID is
        // wrapped in a RuntimeException that keeps it as the cause.
        if (fv.isIdentity()) {
            if (value == null) {
                int id = 0;
                try {
                    id = getID(table, table.fields(fv.getName()));
                } catch (SQLException se) {
                    throw new RuntimeException(se);
                }
                sb.append(id);
            } else {
                sb.append(value);
            }
        } else {

            // As in the Oracle adapter, the branch follows the declared JDBC type and casts the
            // value to the matching class. Strings go through the inherited formatValue, and null
            // numbers or booleans become NULL.
            switch (type.dataType()) {
                case Types.BIT:
                case Types.BOOLEAN:
                    sb.append(value == null ? "NULL" : formatValue(((Boolean) value).booleanValue()));
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    sb.append(formatValue((String) value));
                    break;
                case Types.TIME:
                    sb.append(formatValue((Time) value));
                    break;
                case Types.TIMESTAMP:
                    sb.append(formatValue((Timestamp) value));
                    break;
                case Types.BIGINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.REAL:
                case Types.SMALLINT:
                case Types.TINYINT:
                    sb.append(value == null ? "NULL" : value);
                    break;
                case Types.DATE:
                    sb.append(formatValue((Date) value));
                    break;
                default:
                    // A byte array is written as a 0x hex literal.
                    if (value instanceof byte[]) {
                        sb.append("0x").append(FieldImpl.byteToHex((byte[]) value));
                    } else
                    sb.append(value == null ? "NULL" : "'" + value + "'");
            }

        }
        return sb.substring(iniLen);

    }

    /**
     * Same layout as the Oracle version: column entries, then PRIMARY KEY, UNIQUE and foreign key
     * clauses, each ending in a comma, with one trailing comma cut at the end. Only the type names
     * and the explicit NULL keyword differ.
     */
    private String buildColumnDefinitions(Field[] fields) {
        StringBuffer columnDefinitions = new StringBuffer();
        Vector pKeys = new Vector();
        Vector uniKeys = new Vector();
        String uniKeysStr = "";
        String pKeysStr = "";

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            columnDefinitions.append(field.getName());

            JDBCType type = field.getJDBCType();

            // BIT and BOOLEAN become BIT, the integer types keep their own names, and REAL stays
            // REAL. All three date and time types become DATETIME.
            switch (type.dataType()) {
                case Types.BIT:
                case Types.BOOLEAN:
                    columnDefinitions.append(" BIT");
                    break;

                case Types.TINYINT:
                    columnDefinitions.append(" TINYINT");
                    break;

                case Types.SMALLINT:
                    columnDefinitions.append(" SMALLINT");
                    break;

                case Types.INTEGER:
                    columnDefinitions.append(" INTEGER");
                    break;

                case Types.BIGINT:
                    columnDefinitions.append(" BIGINT");
                    break;

                case Types.REAL:
                    columnDefinitions.append(" REAL");
                    break;

                case Types.FLOAT:
                    columnDefinitions.append(" FLOAT");
                    break;

                // DOUBLE maps to FLOAT, the same as Types.FLOAT, not to REAL.
                case Types.DOUBLE:
                    columnDefinitions.append(" FLOAT");
                    break;

                // A bare DECIMAL or NUMERIC is (18,0); 31 digits, 12 after the point, hold any
                // BIGINT value with its fraction.
                case Types.DECIMAL:
                    columnDefinitions.append(" DECIMAL(31,12)");
                    break;

                case Types.NUMERIC:
                    columnDefinitions.append(" NUMERIC(31,12)");
                    break;

                case Types.CHAR:
                case Types.VARCHAR:
                    // Sizes below 1 become 1. Above 8000 the column switches to TEXT, so 50 gives
                    // VARCHAR(50) and 9000 gives TEXT.
                    int var = field.getSize();
                    if (var < 1) {
                        var = 1;
                    }
                    if (var > 8000) {
                        columnDefinitions.append(" TEXT");
                    } else {
                        columnDefinitions.append(" VARCHAR(").append(var).append(")");
                    }
                    break;

                case Types.LONGVARCHAR:
                    columnDefinitions.append(" TEXT");
                    break;
                case Types.BINARY:
                case Types.VARBINARY:
                    // The var declared in the CHAR case is in scope for the whole switch and is
                    // reassigned here. Binary sizes follow the same rule: 16 gives VARBINARY(16)
                    // and 9000 gives IMAGE.
                    var = field.getSize();
                    if (var < 1) {
                        var = 1;
                    }
                    if (var > 8000) {
                        columnDefinitions.append(" IMAGE");
                    } else {
                        columnDefinitions.append(" VARBINARY(").append(var).append(")");
                    }
                    break;
                // LONGVARBINARY and BLOB always become IMAGE, and LONGVARCHAR and CLOB always
                // become TEXT, whatever the field size.
                case Types.LONGVARBINARY:
                    columnDefinitions.append(" IMAGE");
                    break;
                case Types.BLOB:
                    columnDefinitions.append(" IMAGE");
                    break;
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    columnDefinitions.append(" DATETIME");
                    break;

                case Types.CLOB:
                    columnDefinitions.append(" TEXT");
                    break;
                // These types append no column type; unlisted ones use typeName() as given.
                case Types.NULL:
                case Types.OTHER:
                case Types.JAVA_OBJECT:
                case Types.DISTINCT:
                case Types.STRUCT:
                case Types.ARRAY:
                case Types.REF:
                case Types.DATALINK:
                    break;
                default:
                    columnDefinitions.append(" ").append(type.typeName());
            }

            // Unlike the Oracle version, nullability is always written out as either NOT NULL or
            // NULL.
            if (field.isNotNull()) {
                columnDefinitions.append(" NOT NULL");
            } else {
                columnDefinitions.append(" NULL");
            }

            if (field.isPrimaryKey()) {
                pKeys.add(field.getName());
            }

            columnDefinitions.append(",");

            if (field.isUnique()) {
                uniKeys.add(field.getName());
            }
        }

        // As in the Oracle version, a UNIQUE list equal to the primary key list in the same order
        // is dropped. Example: ID as both primary and unique yields only PRIMARY KEY(ID).
        if (uniKeys.size() != 0 && uniKeys.equals(pKeys)) {
            uniKeys = new Vector();
        }

        if (pKeys.size() != 0) {
            for (int i = 0; i < pKeys.size(); i++) {
                pKeysStr += (String) pKeys.elementAt(i) + ",";
            }
        }

        if (uniKeys.size() != 0) {
            for (int i = 0; i < uniKeys.size(); i++) {
                uniKeysStr += (String) uniKeys.elementAt(i) + ",";
            }
        }

        // Example: primary keys A and B build "A,B,". Cutting the last comma leaves A,B, which
        // gives PRIMARY KEY(A,B).
        String pKeysStrTMP = pKeysStr.trim();
        String uniKeysStrTMP = uniKeysStr.trim();
        if (pKeysStrTMP.endsWith(",")) {
            pKeysStrTMP = pKeysStrTMP.substring(0, pKeysStrTMP.length() - 1);
        }
        if (uniKeysStrTMP.endsWith(",")) {
            uniKeysStrTMP = uniKeysStrTMP.substring(0, uniKeysStrTMP.length() - 1);
        }

        if (pKeysStrTMP.trim().length() != 0) {
            columnDefinitions.append(" PRIMARY KEY(").append(pKeysStrTMP).append("),");
        }

        if (uniKeysStrTMP.length() != 0) {
            columnDefinitions.append(" UNIQUE(").append(uniKeysStrTMP).append("),");
        }

        // 处理外键
        columnDefinitions.append(getForeignKeyString(fields));

        // Only one trailing comma is removed here; getDdlSQL checks once more.
        String colStr = columnDefinitions.toString();
        if (colStr.endsWith(",")) {
            colStr = colStr.substring(0, colStr.length() - 1);
        }
        return colStr;
    }

    /**
     * Asks the server for CURRENT_TIMESTAMP through a SELECT with no FROM clause. A null result
     * falls back to the inherited getCurrentTimestamp.
     */
    public java.sql.Timestamp getCurrentTimestamp() throws SQLException {
        Timestamp dbTS = super.queryDBTimestamp("select CURRENT_TIMESTAMP");
        return dbTS == null ? super.getCurrentTimestamp() : dbTS;
    }
}
