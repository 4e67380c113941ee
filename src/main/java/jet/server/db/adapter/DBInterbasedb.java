/*
 * Builds InterBase-dialect SQL for a table-level data layer and runs it through the DB base class.
 * It produces literal values for statement text, CREATE TABLE and DROP TABLE text, SELECT
 * statements with optional aggregates, and the server's current timestamp. getDdlSQL depends on
 * createColumnsSql, which maps each field's JDBC type to a column type and adds primary key,
 * unique and foreign key clauses. valueToString writes one literal into the caller's buffer and
 * returns only what it added. Execution, WHERE text, identity numbers and foreign keys come from
 * the inherited execute, executeQuery, sqlWhere, getID, idGen and getForeignKeyString.
 */
package jet.server.db.adapter;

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
 * Left non-final, so subclasses can override any of these statement builders. It keeps no fields
 * of its own and relies on the inherited idGen.
 */
public class DBInterbasedb extends DB implements DBAdapter {

    /**
     * Records the buffer length on entry and returns the substring from there, so the caller gets
     * the literal both inside its statement and on its own. Values are cast by JDBC type, so a
     * Java object of the wrong class raises ClassCastException.
     */
    protected String valueToString(StringBuffer sql, Table table, FieldValue fieldValue) {
        int iBeforeLength = sql.length();
        JDBCType jdbcType = fieldValue.getJDBCType();
        Object value = fieldValue.getValue();

        // Identity fields write their set value as it is, or the next getID value when null; if
        // getID fails, an unchecked exception is thrown and nothing is written.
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
                    // Null booleans and numeric nulls are written as NULL.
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
                    // Numbers go in unquoted through their toString.
                    sql.append(value == null ? "NULL" : value);
                    break;
                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                    // Character types are handed to the inherited String formatValue, and dates,
                    // times and timestamps to the base class overloads, each of which turns null
                    // into NULL.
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
                // default falls in with the listed object types, so unknown types are written as
                // their toString in single quotes; a byte array is written as a hex literal and a
                // null as NULL.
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
                    if (value instanceof byte[]) {
                        sql.append("X'").append(FieldImpl.byteToHex((byte[]) value)).append("'");
                    } else {
                        sql.append(value == null ? "NULL" : "'" + value + "'");
                    }
                    break;
            }
        }
        return sql.substring(iBeforeLength);
    }

    /**
     * Wraps the column list in CREATE TABLE name(...). A BOOLEAN field flag and a TIMESTAMP field
     * at, with no keys or foreign keys, give CREATE TABLE t(flag BOOLEAN,at TIMESTAMP).
     */
    public String getDdlSQL(Table tbl) {
        StringBuffer param = new StringBuffer();
        param.append("CREATE TABLE ").append(tbl.getName());

        String s = createColumnsSql(tbl.fields().toArray());
        // Cuts one more trailing comma if one remains. It reads the last character, so the column
        // string must not be empty.
        if (s.charAt(s.length() - 1) == ',') {
            s = s.substring(0, s.length() - 1);
        }
        param.append("(").append(s).append(")");
        return param.toString();
    }

    /**
     * The identity entry is removed through idGen before the DROP runs, so it is gone even if the
     * DROP fails. The result is whatever the base execute returns.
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
     * Builds SELECT [DISTINCT] column list FROM table list plus WHERE text, with commas between
     * entries but none after the last, and lets executeQuery run it.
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
                // writes it bare. Code 4 with display name latest gives MAX(<qualified name>) AS
                // latest.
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
            // AS is added only when the display name differs from the field name.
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
        // sqlWhere from the base class supplies the text after the table list. starNum and
        // recorderSum go to executeQuery unchanged.
        buf.append(super.sqlWhere(whereStr));
        return super.executeQuery(flds, buf.toString(), selects, starNum, recorderSum);
    }

  
    /**
     * Builds the comma-separated body of CREATE TABLE. Each field gets a name-and-type entry with
     * NOT NULL where set, followed by PRIMARY KEY, UNIQUE and foreign key clauses built from names
     * gathered in field order.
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
            // which leaves only the name. Unlisted types use the JDBC type name.
            switch (fdType.dataType()) {
                case Types.BIT:
                case Types.BOOLEAN:
                    buff.append(" BOOLEAN");
                    break;
                case Types.TINYINT:
                case Types.SMALLINT:
                    buff.append(" SMALLINT");
                    break;
                case Types.BIGINT:
                    //BIGINT is stored as an 18-digit NUMERIC.
                    buff.append("  NUMERIC(18)");
                    break;
                case Types.NUMERIC:
                    //NUMERIC uses the field size as precision.
                    buff.append(" NUMERIC(").append(field.getSize()).append(")");
                    break;
                case Types.DECIMAL:
                    //A bare DECIMAL is (9,0); 18 digits, the most InterBase takes, keep its 9
                    //before the point and hold 9 after it.
                    buff.append(" DECIMAL(18,9)");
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
                    // Sizes below 1 become 1, and large sizes stay VARCHAR: size 0 gives
                    // VARCHAR(1), and size 5000 gives VARCHAR(5000).
                    int size = field.getSize();
                    if (size < 1) {
                        size = 1;
                    }
                    buff.append(" VARCHAR(").append(size).append(")");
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
                    // Binary types and BLOB become BLOB; CLOB becomes VARCHAR(32767).
                    buff.append(" BLOB");
                    break;
                case Types.CLOB:
                    buff.append(" VARCHAR(32767)");
                    break;
                case Types.REAL:
                case Types.FLOAT: {
                    // REAL and FLOAT give FLOAT, while DOUBLE gets its own DOUBLE PRECISION
                    // mapping below.
                    buff.append(" FLOAT");
                }
                break;
                case Types.DOUBLE:
                    buff.append(" DOUBLE PRECISION");
                    break;
                case Types.DATE:
                    buff.append(" DATE");
                    break;
                case Types.TIME:
                    buff.append(" TIME");
                    break;
                case Types.TIMESTAMP:
                    buff.append(" TIMESTAMP");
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
            // Unique names are gathered after the column's comma is written, so a field may be
            // both primary key and unique.
            if (field.isUnique()) {
                cks.add(field.getName());
            }

        }
        // Vector.equals compares in order. Unique names equal to the primary key names, such as
        // [id] and [id], drop the UNIQUE clause, but [a, b] against [b, a] keeps it.
        if (cks.size() != 0) {
            if (cks.equals(pks)) {
                cks = new Vector();
            }
        }
        if (pks.size() != 0) {
            for (int j = 0; j < pks.size(); j++) {
                // Every name gets a trailing comma, and the last one is cut below.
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
        // Primary keys a and b give a,b, which becomes a,b here.
        if (pkstrings.endsWith(",")) {
            pkstrings = pkstrings.substring(0, pkstrings.length() - 1);
        }
        if (primarykeyStrings.endsWith(",")) {
            primarykeyStrings = primarykeyStrings.substring(0, primarykeyStrings.length() - 1);
        }
        //if primary key string not is length 0.
        //set primary key directive in sql statement.
        if (pkstrings.trim().length() != 0) {
            // Each constraint clause ends in a comma so more can follow, and the last comma is cut
            // at the end.
            buff.append(" PRIMARY KEY(").append(pkstrings).append("),");
        }
        if (primarykeyStrings.length() != 0) {
            buff.append(" UNIQUE(").append(primarykeyStrings).append("),");
        }

        // Foreign key clauses from the base class go after the key constraints.
        buff.append(getForeignKeyString(fields));
        String colSql = buff.toString();
        // drop trailing comma
        if (colSql.endsWith(",")) {
            colSql = colSql.substring(0, colSql.length() - 1);
        }
        return colSql;
    }

    /**
     * rdb$database holds a single row, so the query returns one CURRENT_TIMESTAMP value. A null
     * result falls back to the base class timestamp.
     */
    public Timestamp getCurrentTimestamp() throws SQLException {
        Timestamp ts = null;
        ts = queryDBTimestamp("select CURRENT_TIMESTAMP from rdb$database");
        return ts==null?super.getCurrentTimestamp():ts;
    }
}
