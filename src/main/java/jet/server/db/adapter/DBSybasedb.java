/*
 * Builds Sybase-flavoured SQL for a generic database adapter: table DDL, drops, multi-table
 * SELECTs with aggregates and aliases, literal values for statements, and null parameter binding.
 * getDdlSQL relies on buildColumnDefinitions to map each JDBC type to a Sybase column type and to
 * append primary key, unique and foreign key clauses. select assembles the statement text and
 * hands it, with the parameters and paging bounds, to the inherited executeQuery. valueToString
 * writes literals into a caller's buffer, drawing on identity generation and the formatValue
 * overloads. These overloads share one date formatter field.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;

public final class DBSybasedb
    extends DB
    implements DBAdapter
{
    /**
     * Formats every DATE, TIME and TIMESTAMP literal as an eight-digit year-month-day, a space,
     * then a 24-hour clock time with seconds; all three formatValue overloads share this one
     * instance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

    /**
     * Takes the inherited default schema and rewrites a login schema of "sa", in any letter case,
     * to "dbo"; any other value passes through unchanged.
     */
    public String getDefaultSchema(String dbVendor, Connection con)
    {
        String schema = super.getDefaultSchema(dbVendor, con);
        // The inherited result must be non-null here, since equalsIgnoreCase is called on it.
        if (schema.equalsIgnoreCase("sa"))
        {
            schema = "dbo";
        }
        return schema;
    }

    /**
     * Produces CREATE TABLE name(columns) with no space before the parenthesis; for example a
     * field A of INTEGER that is not null gives the column text "A INTEGER NOT NULL".
     */
    public String getDdlSQL(Table table)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(table.getName());
        String columnStr = buildColumnDefinitions(table.fields().toArray());
        // Drops one trailing comma so the column list closes cleanly inside the parentheses.
        if (columnStr.charAt(columnStr.length() - 1) == ',')
        {
            columnStr = columnStr.substring(0, columnStr.length() - 1);
        }
        sb.append("(").append(columnStr).append(")");
        return sb.toString();
    }

    /**
     * Removes the table's identity bookkeeping before the DROP so generated-ID state does not
     * outlive the table; when no ID generator is set, only the DROP runs.
     */
    public boolean dropTable(Table table)
        throws SQLException
    {
        if (idGen != null)
        {
            idGen.deleteIdentity(table, null);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE ").append(table.getName());
        return super.execute(sb.substring(0));
    }

    /**
     * Lists the columns in the given order, joins the tables by comma (any join condition must
     * come through where), appends the where clause and passes paging bounds startRec and maxRec
     * to the inherited query runner.
     */
    public Recordset select(Field[] fields, Table[] tables, String where,
                            ParameterMetaInfo pmi, boolean distinct, int startRec, int maxRec)
        throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ").append(distinct ? "DISTINCT " : "");

        int fieldSize = fields.length;
        for (int i = 0; i < fieldSize; i++)
        {
            Field field = fields[i];
            // Calculating codes 0 to 5 select a plain column or COUNT, SUM, AVG, MAX or MIN of it;
            // for example code 2 on T.AMT writes SUM(T.AMT).
            switch (field.getCalculating())
            {
                case 0:
                    sb.append(field.getFullyQualifiedName());
                    break;
                case 1:
                    sb.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
                    break;
                case 2:
                    sb.append("SUM(").append(field.getFullyQualifiedName()).append(")");
                    break;
                case 3:
                    sb.append("AVG(").append(field.getFullyQualifiedName()).append(")");
                    break;
                case 4:
                    sb.append("MAX(").append(field.getFullyQualifiedName()).append(")");
                    break;
                case 5:
                    sb.append("MIN(").append(field.getFullyQualifiedName()).append(")");
                    break;
                default:
                    break;
            }

            // An alias is added only when the display name differs from the column name, so
            // SUM(T.AMT) with display name Total becomes SUM(T.AMT) AS Total.
            if (!field.getDispName().equals(field.getName()))
            {
                sb.append(" AS ").append(field.getDispName());
            }
            if (i < fieldSize - 1)
            {
                sb.append(",");
            }
        }
        sb.append(" FROM ");
        int tableSize = tables.length;
        // Commas go between entries only, so two tables T1 and T2 become "T1,T2".
        for (int i = 0; i < tableSize; i++)
        {
            sb.append(tables[i].getName());
            if (i < tableSize - 1)
            {
                sb.append(",");
            }
        }
        sb.append(sqlWhere(where));
        // The built text, not the field array, decides the SQL; the fields are passed so the
        // result set can be mapped back to them.
        return super.executeQuery(fields, sb.toString(), pmi, startRec, maxRec);
    }

    /**
     * Formats with the shared pattern and hands the text to the String overload, so a date is
     * written the same way as a string literal.
     */
    public String formatValue(Date date)
    {
        return formatValue(dateFormat.format(date));
    }

    public String formatValue(Time time)
    {
        return formatValue(dateFormat.format(time));
    }

    public String formatValue(Timestamp ts)
    {
        return formatValue(dateFormat.format(ts));
    }

    /**
     * Appends the literal for one value to the caller's buffer and returns only the part it added,
     * found from the buffer length at entry; for example if the buffer held 20 characters and 42
     * is appended, the result is "42" while the buffer now holds 22.
     */
    protected String valueToString(StringBuffer sb, Table table,
                                   FieldValue fv)
    {
        int start = sb.length();
        JDBCType type = fv.getJDBCType();
        Object value = fv.getValue();

        if (fv.isIdentity())
        {
            // A null identity value takes the next generated ID. If that lookup fails, the error
            // is rethrown.
            if (value == null)
            {
                int val = 0;
                try
                {
                    // The ID comes from getID for the identity field of this table, so each null
                    // identity consumes one generated value.
                    val = getID(table, table.fields(fv.
                        getName()));
                }
                catch (SQLException ex)
                {
                    throw new RuntimeException(ex);
                }
                sb.append(val);
            }
            else
            {
                sb.append(value);
            }
        }
        else
        {
            switch (type.dataType())
            {
                // A non-null value here must be a Boolean, or the cast throws ClassCastException.
                case java.sql.Types.BIT:
                case java.sql.Types.BOOLEAN:
                    // A null BIT or BOOLEAN value is written as NULL.
                    sb.append(value == null ? "NULL" : formatValue( ((Boolean) value).booleanValue()));
                    break;
                case java.sql.Types.TINYINT:
                case java.sql.Types.INTEGER:
                case java.sql.Types.SMALLINT:
                case java.sql.Types.BIGINT:
                case java.sql.Types.FLOAT:
                case java.sql.Types.REAL:
                case java.sql.Types.DOUBLE:
                case java.sql.Types.DECIMAL:
                case java.sql.Types.NUMERIC:
                    // Numbers are written with their own toString and no quotes, so 3.5 becomes
                    // 3.5.
                    sb.append(value == null ? "NULL" : value);
                    break;
                // The value is cast to the type named by the JDBC code, so a DATE field must carry
                // a java.sql.Date.
                case java.sql.Types.DATE:
                    sb.append(formatValue( (java.sql.Date) value));
                    break;
                case java.sql.Types.TIME:
                    sb.append(formatValue( (java.sql.Time) value));
                    break;
                case java.sql.Types.TIMESTAMP:
                    sb.append(formatValue( (java.sql.Timestamp) value));
                    break;
                // All three character types go through the String overload of formatValue.
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                case java.sql.Types.CHAR:
                    sb.append(formatValue( (String) value));
                    break;
                default:
                    // Other types are quoted via toString without escaping, and a null is written
                    // as NULL; a byte array is written as a 0x hex literal.
                    if (value instanceof byte[])
                    {
                        sb.append("0x").append(FieldImpl.byteToHex((byte[]) value));
                    }
                    else
                    sb.append(value == null ? "NULL" : "'" + value + "'");
            }
        }
        return sb.substring(start);
    }

    /**
     * Emits one "name TYPE NULL|NOT NULL," entry per field, then a PRIMARY KEY clause, a UNIQUE
     * clause and the foreign key text, and finally strips the last comma.
     */
    private String buildColumnDefinitions(Field[] fields)
    {
        StringBuffer sb = new StringBuffer();
        Vector pkFields = new Vector();
        Vector uFields = new Vector();
        String primaryKey = "";
        String pk = "";
        String uk = "";

        for (int i = 0; i < fields.length; i++)
        {
            Field field = fields[i];
            sb.append(field.getName());
            JDBCType type = field.getJDBCType();
            switch (type.dataType())
            {
                // BIT and BOOLEAN are stored as TINYINT, so true and false need numeric literals
                // in this column.
                case java.sql.Types.BIT:
                case java.sql.Types.BOOLEAN:
                case java.sql.Types.TINYINT:
                    sb.append(" TINYINT");
                    break;
                case java.sql.Types.INTEGER:
                    sb.append(" INTEGER");
                    break;
                case java.sql.Types.SMALLINT:
                    sb.append(" SMALLINT");
                    break;
                // NUMERIC(19) holds the full 19-digit range of a signed 64-bit BIGINT.
                case java.sql.Types.BIGINT:
                    sb.append(" NUMERIC(19)");
                    break;
                case java.sql.Types.FLOAT:
                case java.sql.Types.DOUBLE:
                    sb.append(" FLOAT");
                    break;
                case java.sql.Types.REAL:
                    sb.append(" REAL");
                    break;
                // A bare DECIMAL or NUMERIC is (18,0); 31 digits, 12 after the point, hold any
                // BIGINT value with its fraction.
                case java.sql.Types.DECIMAL:
                    sb.append(" DECIMAL(31,12)");
                    break;
                case java.sql.Types.NUMERIC:
                    sb.append(" NUMERIC(31,12)");
                    break;
                // DATE, TIME and TIMESTAMP all map to DATETIME, so a TIME column also stores a
                // date part.
                case java.sql.Types.DATE:
                    sb.append(" DATETIME");
                    break;
                case java.sql.Types.TIME:
                    sb.append(" DATETIME");
                    break;
                case java.sql.Types.TIMESTAMP:
                    sb.append(" DATETIME");
                    break;
                // Sizes are clamped to 1..255: a size of 0 gives VARCHAR(1) and a size of 300
                // gives VARCHAR(255).
                case java.sql.Types.VARCHAR:
                case java.sql.Types.CHAR:
                {
                    int length = field.getSize();
                    if (length < 1)
                    {
                        length = 1;
                    }

                    if (length <= 255)
                    {
                        sb.append(" VARCHAR(").append(length).append(")");
                    }
                    else
                    {
                        sb.append(" VARCHAR(255)");
                    }
                    break;
                }
                // Binary sizes up to 255 keep VARBINARY(n); larger sizes switch to IMAGE, so a
                // size of 300 gives IMAGE.
                case java.sql.Types.BINARY:
                case java.sql.Types.VARBINARY:
                {
                    int length = field.getSize();
                    if (length < 1)
                    {
                        length = 1;
                    }
                    if (length <= 255)
                    {
                        sb.append(" VARBINARY(").append(length).append(")");
                    }
                    else
                    {
                        sb.append(" IMAGE");
                    }
                    break;
                }
                case java.sql.Types.LONGVARCHAR:
                    sb.append(" TEXT");
                    break;
                case java.sql.Types.LONGVARBINARY:
                case java.sql.Types.BLOB:
                    sb.append(" IMAGE");
                    break;
                case java.sql.Types.CLOB:
                    sb.append(" TEXT");
                    break;
                // types without a column type mapping get none
                case java.sql.Types.NULL:
                case java.sql.Types.DATALINK:
                case java.sql.Types.OTHER:
                case java.sql.Types.JAVA_OBJECT:
                case java.sql.Types.DISTINCT:
                case java.sql.Types.STRUCT:
                case java.sql.Types.ARRAY:
                case java.sql.Types.REF:
                    break;
                // Any other type code falls back to the type's own name as the column type.
                default:
                    sb.append(" ").append(type.typeName());
            }

            // Every column states its nullability explicitly, NULL when not marked not-null.
            if (field.isNotNull())
            {
                sb.append(" NOT NULL");
            }
            else
            {
                sb.append(" NULL");
            }

            // Key and unique names are gathered for the table-level clauses appended after the
            // loop.
            if (field.isPrimaryKey())
            {
                pkFields.add(field.getName());
            }
            sb.append(",");

            if (field.isUnique())
            {
                uFields.add(field.getName());
            }
        }

        // Vector equality compares elements in order, so a unique set that matches the primary key
        // exactly, such as [ID] and [ID], is dropped, while [A] against [A, B] keeps UNIQUE(A).
        if (uFields.size() != 0 && uFields.equals(pkFields))
        {
            uFields = new Vector();
        }
        // Names are joined with trailing commas, for example A,B, and the trailing comma is
        // removed below.
        if (pkFields.size() != 0)
        {
            for (int i = 0; i < pkFields.size(); i++)
            {
                pk += (String) pkFields.elementAt(i) + ",";
            }
        }
        if (uFields.size() != 0)
        {
            for (int i = 0; i < uFields.size(); i++)
            {
                uk += (String) uFields.elementAt(i) + ",";
            }
        }
        // Trimming leaves the commas in place; only the final comma is stripped by the checks that
        // follow.
        primaryKey = pk.trim();
        String uniqueKey = uk.trim();
        if (primaryKey.endsWith(","))
        {
            primaryKey = primaryKey.substring(0, primaryKey.length() - 1);
        }
        if (uniqueKey.endsWith(","))
        {
            uniqueKey = uniqueKey.substring(0, uniqueKey.length() - 1);
        }

        // Each constraint clause ends with a comma so another clause can follow; the last one is
        // removed at the end.
        if (primaryKey.trim().length() != 0)
        {
            sb.append(" PRIMARY KEY(").append(primaryKey).append("),");
        }

        if (uniqueKey.length() != 0)
        {
            sb.append(" UNIQUE(").append(uniqueKey).append("),");
        }

       // The foreign key text is appended after the key clauses and before the final comma check.
       sb.append(getForeignKeyString(fields));

        String str = sb.toString();
        // Removes the comma left by the last column or clause so the list can be wrapped directly
        // in parentheses.
        if (str.endsWith(","))
        {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Asks the server for its own clock via getDate() and falls back to the inherited timestamp
     * when that query yields null.
     */
    public Timestamp getCurrentTimestamp() throws SQLException
    {
        Timestamp ts = super.queryDBTimestamp("select getDate()");
        return ts == null ? super.getCurrentTimestamp() : ts;
    }

    /**
     * Binds a typed NULL so the driver gets a type it accepts for this parameter position.
     */
    public void setNullParam(PreparedStatement pstmt, int i, int sqlType) throws
        SQLException
    {
        // Type codes below OTHER, such as VARCHAR and the negative binary codes, pass through;
        // higher ones such as BLOB, CLOB and ARRAY are bound as BINARY, so a BLOB null from the
        // properties table becomes a BINARY null.
        if (sqlType < java.sql.Types.OTHER)
        {
            pstmt.setNull(i, sqlType);
        }
        else
        {
            // OTHER and the object/LOB types are bound as binary
            pstmt.setNull(i, java.sql.Types.BINARY);
        }
    }
}
