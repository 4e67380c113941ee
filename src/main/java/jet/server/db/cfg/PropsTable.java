/*
 * Stores named groups of key/value settings in a single table, one row per name and key, with
 * short strings in a text column and byte arrays or long strings in a binary column marked by a
 * flag. The constructor defines the five columns, creates the table when the database lacks it,
 * registers it as a system table and runs an upgrade from the previous table version. The query
 * methods select rows by name, or by name and key, and choose the text or binary column per row
 * from the flag, giving strings or bytes. Every write goes through updateProp, which runs
 * doUpdateProp on a connection under a lock named after the table. doUpdateProp deletes the
 * affected rows before batch-inserting the new ones.
 */
package jet.server.db.cfg;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.adapter.DB;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.log.ServiceLogger;

public class PropsTable
    extends TableImpl
{
    public static final int OLDVERSION = 1;
    public static final int VERSION = 2;
    private static final String TABLE_PREFIX = "CFG_PROPS_";
    /**
     * Yields CFG_PROPS_2; the previous table, CFG_PROPS_1, is built the same way from OLDVERSION
     * in the constructor.
     */
    public static final String TABLE_NAME = TABLE_PREFIX + VERSION;
    /**
     * Strings longer than this many characters go to the binary column; 512 also matches the
     * declared size of PROP_VALUE, so any string kept in the text column fits it.
     */
    private static final int BLOB_THRESHOLD = 512;

    /**
     * The column index constants below follow this order, which is also the order in which the
     * constructor appends the fields.
     */
    private static final String[] COLUMN_NAMES = {"PROP_NAME", "PROP_KEY",
                                                 "PROP_VALUE", "IS_LOB",
                                                 "LOB_VAL"
    };

    /**
     * These indices serve both to name columns in SQL text and to pick fields for queries.
     */
    private static final int PROP_NAME_COL = 0;
    private static final int PROP_KEY_COL = 1;
    private static final int PROP_VALUE_COL = 2;
    private static final int IS_LOB_COL = 3;
    private static final int LOB_VAL_COL = 4;
    //entry name constants.
    public static final String PROP_NAME_SERVER_PROPERTIES = "server.properties";
    //entry name constants.
    public static final String PROP_NAME_MAILCONFIG_PROPERTIES = "mailconfig.properties";
    //entry name constants.
    public static final String PROP_NAME_CLUSTERWEIGHT_PROPERTIES = "clusterweight.properties";
    //entry name constants.
    public static final String PROP_NAME_PREFERENCE = "preference";

    /**
     * @param database Database
     * @param updateDetailsTable UpdateDetailsTable
     */
    public PropsTable(Database database, UpdateDetailsTable updateDetailsTable) throws
        InstantiationException, SQLException
    {
        // The field definitions must all be appended before createTable so the generated DDL
        // includes every column.
        super(database, TABLE_NAME);

        super.append(new FieldImpl(getName(), COLUMN_NAMES[PROP_NAME_COL],
                                   JDBCType.VARCHAR, 128, 9, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[PROP_KEY_COL],
                                   JDBCType.VARCHAR, 512, 9, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[PROP_VALUE_COL],
                                   JDBCType.VARCHAR, 512, 0, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[IS_LOB_COL],
                                   JDBCType.BIT, 0, 1, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[LOB_VAL_COL],
                                   JDBCType.BLOB, 0, 0, 0));

        // The table is created only when the database's table list lacks its name, so
        // reconstructing this object over an existing table keeps its rows.
        if (!database.tables().contains(super.getName()))
        {
            adapter.createTable(this);
        }
        ((DatabaseImpl) database).append(this);
        ((DatabaseImpl) database).appendSystemTable(this);
        // The upgrade runs after registration, with the previous table's name and version.
        String oldTableName = TABLE_PREFIX + OLDVERSION;
        super.upgradeOldTable(database, updateDetailsTable,
                              oldTableName, OLDVERSION);
    }

    /**
     * Decodes stored binary values as UTF-8, the same encoding encode uses on write; UTF-8 is a
     * charset every Java platform must support, so the null return is not expected.
     */
    private String bytesToString(byte[] value)
    {
        try
        {
            return new String(value, "UTF-8");
        }
        catch (UnsupportedEncodingException ex)
        {
        }
        return null;
    }

    /**
     * Encodes with UTF-8 so that bytesToString restores the same string.
     */
    private byte[] encode(String value)
    {
        try
        {
            return value.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException ex)
        {
        }
        return null;
    }

    /**
     * Returns the keys of every row with the given name in result order, or an empty list when the
     * name has no rows.
     */
    public List queryKeys(String name) throws SQLException
    {
        List keys = new ArrayList();
        Field[] keyFields = new Field[]{fields(PROP_KEY_COL)};
        ParameterMetaInfo pmi = new ParameterMetaInfo();
        pmi.add(COLUMN_NAMES[PROP_NAME_COL], name,
                JDBCType.VARCHAR.dataType());
        Recordset content = super.query(keyFields, "WHERE " +
                                        COLUMN_NAMES[PROP_NAME_COL] + "=?", pmi,
                                        false, 1, 1003);
        try
        {
            while (content.next())
            {
                keys.add(content.getString(0));
            }
        }
        finally
        {
            content.close();
        }
        return keys;
    }

    /**
     * Builds a Properties of every key under the name, taking each value from the text or binary
     * column as the row's flag says; a 600-character value stored as bytes comes back as the same
     * string.
     */
    public Properties queryProp(String name) throws SQLException
    {
        Properties prop = new Properties();
        // key, lob flag, string value, lob value
        Field[] valueFields = new Field[] {
            fields(PROP_KEY_COL), fields(IS_LOB_COL),
            fields(PROP_VALUE_COL), fields(LOB_VAL_COL)
        };
        ParameterMetaInfo pmi = new ParameterMetaInfo();
        pmi.add(COLUMN_NAMES[PROP_NAME_COL], name,
                JDBCType.VARCHAR.dataType());
        Recordset content = super.query(valueFields, "WHERE " +
                                        COLUMN_NAMES[PROP_NAME_COL] + "=?", pmi,
                                        false, 1, 1003);
        try
        {
            String value;
            while (content.next())
            {
                String key = content.getString(0);
                boolean isLob = content.getBoolean(1);
                if (!isLob)
                {
                    value = content.getString(2);
                }
                else
                {
                    byte[] bytes = content.getBytes(3);
                    value = bytesToString(bytes);
                }
                // Properties rejects null values, so rows whose chosen column is null are skipped
                // rather than stored.
                if (value != null)
                {
                    prop.put(key, value);
                }
            }

        }
        finally
        {
            content.close();
        }
        return prop;
    }

    /**
     * @param name
     * @param key
     * @return String
     */
    public String queryProp(String name, String key) throws SQLException
    {
        // lob flag, string value, lob value
        Field[] valueFields = new Field[] {
            fields(IS_LOB_COL), fields(PROP_VALUE_COL),
            fields(LOB_VAL_COL)
        };
        // Both the name and the key are bound as parameters, in the same order as the two
        // placeholders in the WHERE text.
        ParameterMetaInfo pmi = new ParameterMetaInfo();
        pmi.add(COLUMN_NAMES[PROP_NAME_COL], name,
                JDBCType.VARCHAR.dataType());
        pmi.add(COLUMN_NAMES[PROP_KEY_COL], key,
                JDBCType.VARCHAR.dataType());
        Recordset content = super.query(valueFields, "WHERE " +
                                        COLUMN_NAMES[PROP_NAME_COL] + "=?" +
                                        " AND " + COLUMN_NAMES[PROP_KEY_COL] +
                                        "=?", pmi,
                                        false, 1, 1003);
        try
        {
            String value = null;
            // Only the first matching row is read; when no row matches, the result is null.
            if (content.next())
            {
                boolean isLob = content.getBoolean(0);
                if (!isLob)
                {
                    value = content.getString(1);
                }
                else
                {
                    byte[] bytes = content.getBytes(2);
                    value = bytesToString(bytes);
                }
            }
            return value;
        }
        finally
        {
            content.close();
        }
    }

    /**
     * Like queryProp but returns byte arrays as values: text values are UTF-8 encoded, so callers
     * must read them with get, since getProperty returns null for values that are not strings.
     */
    public Properties queryBytes(String name) throws SQLException
    {
        Properties prop = new Properties();
        // key, lob flag, string value, lob value
        Field[] valueFields = new Field[] {
            fields(PROP_KEY_COL), fields(IS_LOB_COL),
            fields(PROP_VALUE_COL), fields(LOB_VAL_COL)
        };
        ParameterMetaInfo pmi = new ParameterMetaInfo();
        pmi.add(COLUMN_NAMES[PROP_NAME_COL], name,
                JDBCType.VARCHAR.dataType());
        Recordset content = super.query(valueFields, "WHERE " +
                                        COLUMN_NAMES[PROP_NAME_COL] + "=?", pmi,
                                        false, 1, 1003);
        try
        {
            byte[] value;
            while (content.next())
            {
                String key = content.getString(0);
                boolean isLob = content.getBoolean(1);
                if (!isLob)
                {
                    String strValue = content.getString(2);
                    // A null text column stays null and is then left out of the result.
                    value = strValue != null ? encode(strValue) : null;
                }
                else
                {
                    value = content.getBytes(3);
                }
                // Skipping nulls keeps Properties.put from throwing.
                if (value != null)
                {
                    prop.put(key, value);
                }
            }
        }
        finally
        {
            content.close();
        }
        return prop;
    }

    /**
     * Returns the value for one key as bytes, UTF-8 encoded when it was stored as text, or null
     * when no row matches.
     */
    public byte[] queryBytes(String name, String key) throws SQLException
    {
        // lob flag, string value, lob value
        Field[] valueFields = new Field[] {
            fields(IS_LOB_COL), fields(PROP_VALUE_COL),
            fields(LOB_VAL_COL)
        };
        ParameterMetaInfo pmi = new ParameterMetaInfo();
        pmi.add(COLUMN_NAMES[PROP_NAME_COL], name,
                JDBCType.VARCHAR.dataType());
        pmi.add(COLUMN_NAMES[PROP_KEY_COL], key,
                JDBCType.VARCHAR.dataType());
        Recordset content = super.query(valueFields, "WHERE " +
                                        COLUMN_NAMES[PROP_NAME_COL] + "=?" +
                                        " AND " + COLUMN_NAMES[PROP_KEY_COL] +
                                        "=?", pmi,
                                        false, 1, 1003);
        try
        {
            byte[] value = null;
            // Only the first matching row is read.
            if (content.next())
            {
                boolean isLob = content.getBoolean(0);
                if (!isLob)
                {
                    String strValue = content.getString(1);
                    value = strValue != null ? encode(strValue) : null;
                }
                else
                {
                    value = content.getBytes(2);
                }
            }
            return value;
        }
        finally
        {
            content.close();
        }
    }

    /**
     * Wraps one key in a Properties and updates without clearing, so other keys under the name
     * stay; a byte array value is always stored in the binary column.
     */
    public void updateBytes(String name, String key, byte[] value) throws
        SQLException
    {
        Properties properties = new Properties();
        properties.put(key, value);
        updateProp(name, properties, false);
    }

    /**
     * The value must be non-null, since Properties.put rejects null.
     */
    public void updateProp(String name, String key, String value) throws
        SQLException
    {
        Properties properties = new Properties();
        properties.put(key, value);
        updateProp(name, properties, false);
    }

    /**
     * Runs the delete-and-insert under the executor's lock for this table name, so concurrent
     * writers through this path do not interleave their deletes and inserts.
     */
    public void updateProp(final String name, final Properties prop,
                           final boolean isClear) throws SQLException
    {
        try
        {
            ((DatabaseImpl) getDatabase()).getTransExecutor().executeInLock(PropsTable.
                TABLE_NAME, new ExecuteCallback()
            {
                // The callback gets the connection from the executor, and all statements of one
                // update run on it.
                public Object execute(Connection conn) throws SQLException
                {
                    doUpdateProp(conn, name, prop, isClear);
                    return null;
                }
            });
        }
        catch (LockException ex)
        {
            // A lock failure is logged, then surfaced as an SQLException carrying only the lock
            // error's message.
            ServiceLogger.logError(ex);
            throw new SQLException(ex.getMessage());
        }
    }

    /**
     * This overload takes no connection and delegates to updateProp, so it also acquires the lock.
     */
    public void doUpdateProp(final String name, final Properties prop,
                             final boolean isClear) throws SQLException
    {
        updateProp(name, prop, isClear);
    }

    /**
     * Deletes the old rows first so each name and key ends with one row: with rows a and b stored,
     * a non-clearing update of {a} deletes and re-inserts a and leaves b, while a clearing update
     * deletes both and inserts only a.
     */
    public void doUpdateProp(Connection conn, String name, Properties prop,
                           boolean isClear) throws SQLException
    {
        StringBuilder sb = new StringBuilder();
        // delete all records of the name, then insert
        if (isClear)
        {
            // With isClear set, every row of the name is deleted, including keys absent from the
            // new properties.
            sb.append("DELETE FROM ").append(getName()).append(" WHERE ").append(
               COLUMN_NAMES[PROP_NAME_COL]).append("=?");
            PreparedStatement pstmt = conn.prepareStatement(sb.toString());
            try
            {
                pstmt.setString(1, name);
                pstmt.executeUpdate();
            }
            finally
            {
                pstmt.close();
            }
        }
        else
        {
            // only delete the records of the given keys
            sb.append("DELETE FROM ").append(getName()).append(" WHERE ").
                append(COLUMN_NAMES[PROP_NAME_COL]).append("=?").append(" AND ").
                append(COLUMN_NAMES[PROP_KEY_COL]).append("=?");
            PreparedStatement pstmt = conn.prepareStatement(sb.toString());
            try
            {
                // One batched DELETE per key; keys are turned into text with toString.
                Iterator keys = prop.keySet().iterator();
                while (keys.hasNext())
                {
                    pstmt.setString(1, name);
                    pstmt.setString(2, keys.next().toString());
                    pstmt.addBatch();
                }
                pstmt.executeBatch();
            }
            finally
            {
                pstmt.close();
            }
        }
        // add the value
        sb.delete(0, sb.length());
        sb.append("INSERT INTO ").append(getName()).append("(")
            .append(COLUMN_NAMES[PROP_NAME_COL])
            .append(",")
            .append(COLUMN_NAMES[PROP_KEY_COL])
            .append(",")
            .append(COLUMN_NAMES[PROP_VALUE_COL])
            .append(",")
            .append(COLUMN_NAMES[IS_LOB_COL])
            .append(",")
            .append(COLUMN_NAMES[LOB_VAL_COL])
            .append(")")
            .append(" VALUES(?,?,?,?,?)");

        PreparedStatement pstmt = conn.prepareStatement(sb.toString());
        try
        {
            // Each entry becomes one batched insert; keys must be Strings, and values must be byte
            // arrays or Strings, or the casts throw ClassCastException.
            Iterator<Map.Entry<Object, Object>> entrys = prop.entrySet().iterator();
            while (entrys.hasNext())
            {
                Map.Entry kv = entrys.next();
                pstmt.setString(1, name);
                pstmt.setString(2, (String) kv.getKey());
                Object oValue = kv.getValue();
                boolean isLob = false;
                byte[] value = null;
                String strValue = null;
                // Byte arrays always go to the binary column regardless of length.
                if (oValue instanceof byte[])
                {
                    value = (byte[]) oValue;
                    isLob = true;
                }
                else
                {
                    strValue = (String) oValue;
                    // A string is moved to the binary column only when longer than the threshold:
                    // 513 characters are stored UTF-8 encoded with the flag set, while 512 stay in
                    // PROP_VALUE.
                    isLob = (strValue.length() > BLOB_THRESHOLD);
                    if (isLob)
                    {
                        value = encode(strValue);
                    }
                }
                int adds = 0;
                if (!isLob)
                {
                    // The unused column of each row is set to a typed NULL through the adapter, so
                    // each row fills exactly one of PROP_VALUE and LOB_VAL.
                    pstmt.setString(3, strValue);
                    pstmt.setBoolean(4, isLob);
                    ((DB) adapter).setNullParam(pstmt, 5, java.sql.Types.BLOB);
                }
                else
                {
                    ((DB) adapter).setNullParam(pstmt, 3, java.sql.Types.VARCHAR);
                    // The flag written here is what the query methods read to pick the column.
                    pstmt.setBoolean(4, isLob);
                    pstmt.setBytes(5, value);
                }
                pstmt.addBatch();
            }
            // All inserts are sent in one batch after the loop.
            pstmt.executeBatch();
        }
        finally
        {
            pstmt.close();
        }
    }

    /**
     * Deletes every row with the given name and reports whether at least one row was removed.
     */
    public boolean deleteProp(String name) throws SQLException
    {
        ParameterMetaInfo pmi = new ParameterMetaInfo();
        pmi.add(COLUMN_NAMES[PROP_NAME_COL], name,
                JDBCType.VARCHAR.dataType());
        return super.delete("WHERE " + COLUMN_NAMES[PROP_NAME_COL] + "=?", pmi) > 0;
    }
}
