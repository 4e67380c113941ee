/*
 * Builds Informix-dialect SQL for a table-level data layer and runs it through the DB base class.
 * It produces CREATE TABLE and DROP TABLE text, SELECT statements with optional aggregates,
 * literal values for statement text, and the server's current timestamp. getDdlSQL depends on
 * createColumnsSql, which maps each field's JDBC type to a column type and then adds primary key,
 * unique and foreign key clauses. valueToString appends one literal to a caller's buffer and
 * returns just what it added, taking identity values from getID when none is set. Execution, WHERE
 * text and identity bookkeeping come from the inherited execute, executeQuery, sqlWhere, getID and
 * idGen.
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
import jet.server.db.core.ParameterMetaInfo;

/**
 * Declared final, so subclasses cannot change its dialect; it holds no fields of its own and uses
 * the inherited idGen.
 */
public final class DBInformixdb extends DB implements DBAdapter {

    /**
     * Returns null for every owner and connection without querying the database, so callers get no
     * default schema from this adapter.
     */
    public String getDefaultSchema(String owner, Connection connection) {
        return null;
    }

    /**
     * Wraps the column list from createColumnsSql in CREATE TABLE name(...). Take an INTEGER
     * primary key id and a VARCHAR field name of size 20, with no foreign keys: the result is
     * CREATE TABLE t(id INTEGER,name VARCHAR(20), PRIMARY KEY(id)).
     */
    public String getDdlSQL(Table tbl) {
        StringBuffer param = new StringBuffer();
        param.append("CREATE TABLE ").append(tbl.getName());

        String s = createColumnsSql(tbl.fields().toArray());
        // createColumnsSql already drops one trailing comma, and this check removes another if one
        // still remains. It reads the last character, so the column string must not be empty.
        if (s.charAt(s.length() - 1) == ',') {
            s = s.substring(0, s.length() - 1);
        }
        param.append("(").append(s).append(")");
        return param.toString();
    }

    /**
     * The table's identity entry is deleted through idGen before the DROP runs, so it is gone even
     * if the DROP then fails. The return value is whatever the base execute reports.
     */
    public boolean dropTable(Table tbl) throws SQLException {
        if (idGen != null) {
            idGen.deleteIdentity(tbl, null);
        }
        StringBuffer param = new StringBuffer();
        param.append("DROP TABLE ").append(tbl.getName());
        return super.execute(param.substring(0));
    }

    /**
     * Builds SELECT [DISTINCT] column list FROM table list, adds the base class's WHERE text and
     * lets executeQuery run it. Columns and tables are comma-separated with no comma after the
     * last entry.
     */
    public Recordset select(Field[] flds, Table[] tbls, String whereStr, ParameterMetaInfo selects, boolean distinctFlag, int starNum, int recorderSum) throws SQLException {
        StringBuffer buf = new StringBuffer();
        buf.append("SELECT ").append(distinctFlag ? "DISTINCT " : "");
        int i = 0, n = 0;
        for (i = 0, n = flds.length; i < n; i++) {
            jet.server.api.db.Field fld = flds[i];

            // aggregate function applied to the field, if any
            switch (fld.getCalculating()) {
                // Codes 1 to 5 wrap the qualified name in COUNT, SUM, AVG, MAX or MIN, and code 0
                // writes it bare. A field with code 2 and display name total becomes
                // SUM(<qualified name>) AS total.
                case 0:
                    buf.append(fld.getFullyQualifiedName());
                    break;
                case 1:
                    buf.append("COUNT(").append(fld.getFullyQualifiedName()).append(")");
                    break;
                case 2:
                    buf.append("SUM(").append(fld.getFullyQualifiedName()).append(")");
                    break;
                case 3:
                    buf.append("AVG(").append(fld.getFullyQualifiedName()).append(")");
                    break;
                case 4:
                    buf.append("MAX(").append(fld.getFullyQualifiedName()).append(")");
                    break;
                case 5:
                    buf.append("MIN(").append(fld.getFullyQualifiedName()).append(")");
                    break;
                default:
                    break;
            }
            // An alias is added only when the display name differs from the field name, so a field
            // shown under its own name gets no AS clause.
            if (!fld.getDispName().equals(fld.getName())) {
                buf.append(" AS ").append(fld.getDispName());
            }
            if (i < n-1) {
                buf.append(",");
            }
        }
        buf.append(" FROM ");
        for (i = 0, n = tbls.length; i < n; i++) {
            buf.append(tbls[i].getName());
            if (i < n-1) {
                buf.append(",");
            }
        }
        // Table names are used as given, with no aliases. starNum and recorderSum go to
        // executeQuery unchanged.
        buf.append(super.sqlWhere(whereStr));
        return super.executeQuery(flds, buf.toString(), selects, starNum, recorderSum);
    }

    /**
     * java.sql.Date.toString gives yyyy-mm-dd, which the String overload then formats. A null date
     * becomes the bare keyword NULL rather than a quoted string.
     */
    public String formatValue(Date value) {
        return value == null ? "NULL" : formatValue(value.toString());
    }

    /**
     * Time.toString gives hh:mm:ss before the String overload formats it; a null time becomes
     * NULL.
     */
    public String formatValue(Time value) {
        return value == null ? "NULL" : formatValue(value.toString());
    }

    /**
     * Timestamp.toString gives yyyy-mm-dd hh:mm:ss with a fraction of up to nine digits before
     * String formatting; a null timestamp becomes NULL.
     */
    public String formatValue(Timestamp value) {
        return value == null ? "NULL" : formatValue(value.toString());
    }

    /**
     * Remembers the buffer length on entry and returns the substring from that point, so the
     * caller gets the literal both inside its statement and on its own. The value is cast by JDBC
     * type, so a Java object of another class raises ClassCastException.
     */
    protected String valueToString(StringBuffer sql, Table table, FieldValue fieldValue) {
        int iBeforeLength = sql.length();
        JDBCType jdbcType = fieldValue.getJDBCType();
        Object value = fieldValue.getValue();

        // An identity field with no value takes the next number from getID for its table and
        // field, while a set value is written as it is. A SQLException from getID is rethrown
        // unchecked and nothing is appended.
        if (fieldValue.isIdentity()) {
            if (value == null) {
                int iValue = 0;
                try {
                    iValue = getID(table, table.fields(fieldValue.getName()));
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
                sql.append(iValue);
            } else {
                sql.append(value);
            }
        } else {
            switch (jdbcType.dataType()) {
                case java.sql.Types.BOOLEAN:
                case java.sql.Types.BIT:
                    // A null BOOLEAN or BIT value is written as NULL, as is a null number below.
                    sql.append(value == null ? "NULL" : formatValue(((Boolean) value).booleanValue()));
                    break;
                case java.sql.Types.BIGINT:
                case java.sql.Types.TINYINT:
                case java.sql.Types.DECIMAL:
                case java.sql.Types.SMALLINT:
                case java.sql.Types.NUMERIC:
                case java.sql.Types.INTEGER:
                case java.sql.Types.FLOAT:
                case java.sql.Types.REAL:
                case java.sql.Types.DOUBLE:
                    // Numbers are appended unquoted through their toString.
                    sql.append(value == null ? "NULL" : value);
                    break;
                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                    // Character types are handed to the inherited String formatValue; dates, times
                    // and timestamps go to the overloads above.
                    sql.append(formatValue((String) value));
                    break;
                case Types.DATE:
                    sql.append(formatValue((Date) value));
                    break;
                case Types.TIME:
                    sql.append(formatValue((Time) value));
                    break;
                case Types.TIMESTAMP:
                    sql.append(formatValue((Timestamp) value));
                    break;
                // default is listed with the binary and object types, so any unlisted type is
                // written as its toString in single quotes; null becomes NULL.
                default:
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                case Types.OTHER:
                case Types.NULL:
                case Types.ARRAY:
                case Types.BLOB:
                case Types.CLOB:
                case Types.DISTINCT:
                case Types.REF:
                case Types.STRUCT:
                case Types.JAVA_OBJECT:
                    if (value == null) {
                        sql.append("NULL");
                    } else {
                        sql.append("'").append(value).append("'");
                    }
                    break;
            }
        }
        return sql.substring(iBeforeLength);

    }

    /**
     * Builds the comma-separated body of CREATE TABLE. Each field gets one name-and-type entry,
     * with NOT NULL where set, followed by PRIMARY KEY, UNIQUE and foreign key clauses. Primary
     * key and unique field names are gathered in field order while the columns are written.
     */
    private String createColumnsSql(Field[] fields) {
        StringBuffer buff = new StringBuffer();
        //Declare vectors of primary key and unique fields.
        Vector pks = new Vector();
        Vector cks = new Vector();
        String pkString = "";
        String pkstrings = "";
        String primarykeyStrings = "";
        for (int i = 0; i < fields.length; i++) {
            //get next single field
            Field field = fields[i];
            //get field name
            buff.append(field.getName());
            //get jdbc-type of field
            JDBCType fdType = field.getJDBCType();

            // ARRAY, STRUCT, DISTINCT, NULL, DATALINK, JAVA_OBJECT, REF and OTHER append no type,
            // which leaves only the field name. Unlisted types use the JDBC type name.
            switch (fdType.dataType()) {

                case Types.BIT:
                case Types.BOOLEAN:
                case Types.TINYINT:
                case Types.SMALLINT:
                    buff.append(" SMALLINT");
                    break;

                // BIGINT maps to INT8.
                case Types.BIGINT:
                    buff.append(" INT8");
                    break;

                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.NUMERIC:

                    // DECIMAL, DOUBLE and NUMERIC all become DECIMAL(32), whatever the field size.
                    buff.append(" DECIMAL(32)");
                    break;

                case Types.ARRAY:
                case Types.STRUCT:
                case Types.DISTINCT:
                    break;

                case Types.INTEGER:
                    buff.append(" INTEGER");
                    break;

                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR: {
                    // Sizes below 1 are raised to 1. Sizes up to 253 give VARCHAR, and 254 or more
                    // give LVARCHAR: 0 gives VARCHAR(1), and 300 gives LVARCHAR(300).
                    int size = field.getSize();
                    if (size < 1) {
                        size = 1;
                    }
                    if (size < 254)
                    {
                        buff.append(" VARCHAR(").append(size).append(")");
                    }
                    else
                        buff.append(" LVARCHAR(").append(size).append(")");
                }
                break;
                case Types.NULL:
                case Types.DATALINK:
                case Types.JAVA_OBJECT:
                case Types.REF:
                case Types.OTHER:
                    break;

                case Types.BINARY:
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                case Types.BLOB:
                    // All binary types and BLOB become BYTE; CLOB becomes TEXT.
                    buff.append(" BYTE");
                    break;

                case Types.CLOB:
                    buff.append(" TEXT");
                    break;
                case Types.REAL:
                case Types.FLOAT: {
                    buff.append(" FLOAT");
                }
                break;

                case Types.DATE:
                    buff.append(" DATE");
                    break;

                case Types.TIME:
                    // The DATETIME qualifiers choose the stored parts: hour to second for TIME,
                    // and year to fraction for TIMESTAMP.
                    buff.append(" DATETIME HOUR TO SECOND");
                    break;

                case Types.TIMESTAMP:
                    buff.append(" DATETIME YEAR TO FRACTION");
                    break;


                default:
                    buff.append(" ").append(fdType.typeName());
                    break;
            }
            if (field.isNotNull()) {
                buff.append(" NOT NULL");
            }
            if (field.isPrimaryKey()) {
                pks.add(field.getName());
            }
            buff.append(",");
            // Unique names are collected after the comma is written, so they do not change the
            // column text. A field can be both primary key and unique.
            if (field.isUnique()) {
                cks.add(field.getName());
            }

        }
        // Vector.equals compares elements in order. When the unique names are exactly the primary
        // key names, as with [id] and [id], the UNIQUE clause is dropped. [id, code] against
        // [code, id] keeps it.
        if (cks.size() != 0) {
            if (cks.equals(pks)) {
                cks = new Vector();
            }
        }
        if (pks.size() != 0) {
            for (int j = 0; j < pks.size(); j++) {
                // Each name gets a trailing comma, and the last one is cut below.
                pkstrings += (String) pks.elementAt(j) + ",";
            }
        }
        if (cks.size() != 0) {
            for (int j = 0; j < cks.size(); j++) {
                primarykeyStrings += (String) cks.elementAt(j) + ",";
            }
        }
        //set primary key and unique strings
        pkstrings = pkstrings.trim();
        primarykeyStrings = primarykeyStrings.trim();
        // For primary keys id and code, the list id,code, becomes id,code.
        if (pkstrings.endsWith(",")) {
            pkstrings = pkstrings.substring(0, pkstrings.length() - 1);
        }
        if (primarykeyStrings.endsWith(",")) {
            primarykeyStrings = primarykeyStrings.substring(0, primarykeyStrings.length() - 1);
        }
        //if primary key string not is length 0.
        //set primary key directive in sql statement.
        if (pkstrings.trim().length() != 0) {
            // Each constraint clause ends in a comma so later clauses can follow, and the final
            // comma is cut at the end.
            buff.append(" PRIMARY KEY(").append(pkstrings).append("),");
        }
        if (primarykeyStrings.length() != 0) {
            buff.append(" UNIQUE(").append(primarykeyStrings).append("),");
        }

        // Foreign key clauses come from the base class and go last.
        buff.append(getForeignKeyString(fields));
        String colSql = buff.toString();
        // drop trailing comma
        if (colSql.endsWith(",")) {
            colSql = colSql.substring(0, colSql.length() - 1);
        }
        return colSql;
    }

    /**
     * Asks the server for CURRENT, using SYSTABLES as a row source with DISTINCT so that one value
     * comes back. If that yields null, the base class's timestamp is used instead.
     */
    public Timestamp getCurrentTimestamp() throws SQLException {
        Timestamp ts = null;
        ts = queryDBTimestamp("select DISTINCT CURRENT from SYSTABLES");
        return ts==null?super.getCurrentTimestamp():ts;

    }

}
