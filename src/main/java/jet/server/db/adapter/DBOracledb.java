/*
 * Builds Oracle SQL text for the generic database layer: CREATE TABLE and DROP TABLE statements,
 * SELECT queries, SQL literals for values being written, and the server's current time. Each
 * statement is assembled in a local StringBuffer and then handed to inherited DB methods (execute,
 * executeQuery, queryDBTimestamp) to run. getDdlSQL relies on buildColumnDefinitions to map each
 * field's JDBC type to an Oracle column type and to append primary key, unique and foreign key
 * clauses. dropTable calls idGen.deleteIdentity for the table before dropping it when idGen is
 * set. valueToString asks getID for a value when an identity field has none.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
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

/**
 * Holds no fields of its own; every method builds its SQL in a fresh local buffer.
 */
public final class DBOracledb extends DB implements DBAdapter {
    public DBOracledb() {
    }

    /**
     * Adds nothing to the inherited schema lookup. Unlike the SQL Server adapter, it does not
     * probe the connection.
     */
    public String getDefaultSchema(String userDefinedSchema, Connection con) {
        return super.getDefaultSchema(userDefinedSchema, con);
    }
    
    /**
     * Produces CREATE TABLE name(definitions) with an optional TABLESPACE clause. Example,
     * assuming no foreign key text: table T with one nullable INTEGER primary key field ID gives
     * "ID  NUMBER(10)," then " PRIMARY KEY(ID),". With the trailing comma cut, the result is
     * CREATE TABLE T(ID  NUMBER(10), PRIMARY KEY(ID)).
     */
    public String getDdlSQL(Table table) {
        StringBuffer createTableSql = new StringBuffer();
        createTableSql.append("CREATE TABLE ").append(table.getName());

        String cols = buildColumnDefinitions(table.fields().toArray());
        // buildColumnDefinitions already cuts one trailing comma, and this cuts another if one is
        // left. cols must not be empty, since charAt(-1) throws StringIndexOutOfBoundsException.
        if (cols.charAt(cols.length() - 1) == ',')
            cols = cols.substring(0, cols.length() - 1);
        createTableSql.append("(").append(cols).append(")");

        // The "tablespace" property is appended as given, after the closing parenthesis. A null
        // property leaves the clause out.
        String tsName = table.getProperty("tablespace");
        if (tsName != null)
            createTableSql.append(" TABLESPACE " + tsName);

        return createTableSql.toString();
    }

    public boolean dropTable(Table table) throws SQLException {
        // deleteIdentity runs before the DROP, so its effect stands even if the DROP then fails.
        // The method returns whatever execute returns.
        if (idGen != null) {
            idGen.deleteIdentity(table, null);
        }

        StringBuffer sql = new StringBuffer();
        sql.append("DROP TABLE ").append(table.getName());
        return super.execute(sql.substring(0));
    }

    /**
     * Builds SELECT [DISTINCT] items FROM t1,t2 followed by the where text, then passes fields,
     * parameterInfo, pageNo and pageSize on to executeQuery. DISTINCT is added when not is true.
     * Tables are only comma-separated, so any join condition has to come through where. Example:
     * plain field A, plus field B with code 1 and display name Cnt, over table T gives SELECT
     * <A>,COUNT(<B>) AS "Cnt" FROM T.
     */
    public Recordset select(Field[] fields, Table[] tables, String where, ParameterMetaInfo parameterInfo, boolean not, int pageNo, int pageSize) throws SQLException {
        StringBuffer queryStr = new StringBuffer();
        queryStr.append("SELECT ").append(not ? "DISTINCT " : "");

        int fieldsLen = fields.length;
        for (int i = 0; i < fieldsLen; i++) {
            Field f = fields[i];
            // aggregate function applied to the field
            switch (f.getCalculating()) {
                // Code 0 leaves the qualified name bare. Codes 1 to 5 wrap it in COUNT, SUM, AVG,
                // MAX and MIN respectively.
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
            // An alias is added only when the display name differs from the column name. The
            // display name is appended as a quoted identifier.
            if (!f.getDispName().equals(f.getName())) {
                // Embedded double quotes are doubled, so the display name My "X" becomes "My
                // ""X""".
                queryStr.append(" AS \"").append(f.getDispName().replace("\"", "\"\"")).append("\"");
            }
            // The comma goes only between items, so the list ends without a trailing comma.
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

        // The text sqlWhere returns for where is appended directly after the table list.
        queryStr.append(sqlWhere(where));

        return super.executeQuery(fields, queryStr.toString(), parameterInfo, pageNo, pageSize);
    }

    /**
     * Turns a string into a single-quoted Oracle literal. null gives the bare keyword NULL. Empty
     * or blank-only text gives a one-space literal ' ' rather than '', because Oracle reads '' as
     * NULL.
     */
    public String formatValue(String value) {
        if (value == null) {
            return "NULL";
        }
        if (value.trim().length() == 0) {
            return "' '";
        } else {
            StringBuffer sb = null;
            int start = 0;
            int end = -1;
            sb = new StringBuffer();
            sb.delete(0, sb.length());
            sb.append("'");
            // every single quote in the value is doubled
            while (true) {
                // Example: for O'Brien, indexOf finds 1, so "O" and '' are appended and start
                // becomes 2. The next search finds nothing, so "Brien'" closes the literal, giving
                // 'O''Brien'.
                end = value.indexOf("'", start);
                if (end == -1) {
                    sb.append(value.substring(start)).append("'");
                    break;
                }
                sb.append(value.substring(start, (end == 0 ? 0 : end))).append("''");
                start = ++end;
            }

            return sb.substring(0);
        }
    }

    /**
     * Appends one field value's SQL literal to sb and returns only the text this call added,
     * measured from the buffer length on entry. This lets a caller collect several values in one
     * shared buffer.
     */
    protected String valueToString(StringBuffer sb, Table table, FieldValue fv) {
        int iniLen = sb.length();

        JDBCType type = fv.getJDBCType();
        Object value = fv.getValue();

        // An identity column with no value gets a generated id. If getID throws, the error is
        // passed on to the caller.
        if (fv.isIdentity()) {
            if (value == null) {
                int id = 0;
                try {
                    id = getID(table, table.fields(fv.getName()));
                } catch (SQLException se) {
                    throw new RuntimeException(se.getMessage(), se);
                }
                sb.append(id);
            } else {
                // An identity value that is already set is appended through its toString,
                // unquoted.
                sb.append(value);
            }
        } else {

            // The branch is chosen by the declared JDBC type, not the value's runtime class. Each
            // cast assumes the two agree, and only the default branch tests the class.
            switch (type.dataType()) {
                case Types.BIT:
                case Types.BOOLEAN:
                    // The casts assume the Java value class matches the JDBC type. A null Boolean
                    // is written as NULL.
                    sb.append(value == null ? "NULL" : formatValue(((Boolean) value).booleanValue()));
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    // Strings, times, timestamps and dates go through formatValue overloads; only
                    // the String overload is defined in this class.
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
                    // A null number is written as NULL.
                    sb.append(value == null ? "NULL" : value);
                    break;
                case Types.DATE:
                    sb.append(formatValue((Date) value));
                    break;
                // Any type not matched above lands here. A non-byte-array value is written as its
                // toString inside single quotes, and null as NULL.
                default:
                    // A byte array is written as its hex digits through HEXTORAW.
                    if (value instanceof byte[]) {
                        sb.append("HEXTORAW('").append(FieldImpl.byteToHex((byte[]) value)).append("')");
                    } else
                    sb.append(value == null ? "NULL" : "'" + value + "'");
            }

        }
        return sb.substring(iniLen);

    }

    /**
     * Produces the text inside CREATE TABLE's parentheses: one "name type [NOT NULL]" entry per
     * field in array order. Then follow PRIMARY KEY over all primary-key fields, UNIQUE over the
     * unique fields, and the inherited foreign key text. Every piece ends in a comma, and one
     * trailing comma is cut at the end.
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

            // BIT and BOOLEAN become NUMBER(1). The integer types become NUMBER with enough digits
            // for their Java range: 3, 5, 10 and 19. All three date and time types become DATE.
            switch (type.dataType()) {
                case Types.BIT:
                case Types.BOOLEAN:
                    columnDefinitions.append(" NUMBER(1)");
                    break;

                case Types.TINYINT:
                    columnDefinitions.append(" NUMBER(3)");
                    break;

                case Types.SMALLINT:
                    columnDefinitions.append("  NUMBER(5)");
                    break;

                case Types.INTEGER:
                    columnDefinitions.append("  NUMBER(10)");
                    break;

                case Types.BIGINT:
                    columnDefinitions.append("  NUMBER(19)");
                    break;

                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                    columnDefinitions.append(" FLOAT");
                    break;

                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    // The size is clamped to 1..4000, so a size of 0 gives VARCHAR(1) and 10000
                    // gives VARCHAR(4000).
                    int var = field.getSize();
                    if (var < 1) {
                        var = 1;
                    }
                    if (var > 4000)
                        var = 4000;
                    columnDefinitions.append(" VARCHAR(").append(var).append(")");
                    break;

                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    columnDefinitions.append(" BLOB");
                    break;

                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    columnDefinitions.append(" DATE");
                    break;

                case Types.BLOB:
                    columnDefinitions.append(" BLOB");
                    break;

                case Types.CLOB:
                    columnDefinitions.append(" CLOB");
                    break;

                case Types.NUMERIC:
                case Types.DECIMAL:
                    columnDefinitions.append(" NUMBER");
                    break;

                // These types append no column type, leaving only the name. Any type not listed
                // reaches default, which appends typeName() as given.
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

            // 默认为NULL
            if (field.isNotNull()) {
                columnDefinitions.append(" NOT NULL");
            }

            if (field.isPrimaryKey()) {
                pKeys.add(field.getName());
            }

            // Every column ends in a comma, so the key and foreign key clauses can follow it
            // directly.
            columnDefinitions.append(",");

            if (field.isUnique()) {
                uniKeys.add(field.getName());
            }
        }

        // Vector.equals compares element by element in order. So when the unique fields are
        // exactly the primary key fields in the same order, the UNIQUE clause is dropped. Example:
        // ID as both primary and unique yields only PRIMARY KEY(ID).
        if (uniKeys.size() != 0 && uniKeys.equals(pKeys)) {
            uniKeys = new Vector();
        }

        // Names are joined with commas and the last comma is cut afterwards. So primary keys A and
        // B give PRIMARY KEY(A,B).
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
     * Reads SysDate from dual on the server. If queryDBTimestamp yields null, it falls back to the
     * inherited getCurrentTimestamp.
     */
    public java.sql.Timestamp getCurrentTimestamp() throws SQLException {
        Timestamp dbTS = super.queryDBTimestamp("select SysDate from dual");
        return dbTS == null ? super.getCurrentTimestamp() : dbTS;
    }
}
