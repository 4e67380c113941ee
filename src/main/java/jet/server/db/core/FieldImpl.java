/*
 * Describes one database column (its table, JDBC type, size, bit-packed flags and optional foreign
 * table) and makes value holders for it. Each holder is an inner FieldValueImpl bound to the field
 * that created it, so every read and write consults that field's current type, size and truncation
 * flag. setValue normalizes input on the way in: character columns become strings, and other types
 * pass through convert. getValue and the typed getters run convert again on the way out to reach
 * the requested Java type. Absent values read as null, zero or false, and getValue on an empty
 * BLOB column gives an empty byte array.
 */
package jet.server.db.core;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.log.ServiceLogger;


public final class FieldImpl extends AbstractDBObject implements Field, Cloneable {
    private Table parentTable;
    private JDBCType jdbcType;
    private int size = 0;
    private String tableName;
    private String dispName;
    /**
     * Bit set read by the is* methods through the masks below: bit 0 is not null, 1 identity, 2
     * unique, 3 primary key, 4 truncated and 5 foreign key. For example, flags 9 (1 + 8) marks a
     * not-null primary key.
     */
    private int flags = 0;
    /**
     * Stored and returned exactly as given; nothing in this class interprets it.
     */
    private int calculating = 0;
    /**
     * Filled only for foreign-key fields, through the seven-argument constructor or
     * setForeignTableName.
     */
    private String foreignTableName = null;

    private static final int NOT_NULL_MASK = 1 << 0;
    private static final int IDENTITY_MASK = 1 << 1;
    private static final int UNIQUE_MASK = 1 << 2;
    private static final int PRIMARY_KEY_MASK = 1 << 3;
    private static final int TRUNCATED_MASK = 1 << 4;
    private static final int FOREIGN_KEY_MASK = 1 << 5;
    /**
     * Compared with compareTo rather than equals, so a BigDecimal such as 0.00 also counts as zero
     * when converting to a boolean.
     */
    private static final BigDecimal ZERO = new BigDecimal("0");

    /**
     * Leaves name, type and table unset, and setType must be called before any value of this field
     * is set or read, since both dereference the type.
     */
    protected FieldImpl() {
    }

    /**
     * Only the name is set, so the same precondition on setType holds as for the no-argument
     * constructor.
     */
    public FieldImpl(String fieldName) {
        super(getUCName(fieldName));
    }

    /**
     * The foreign table name is kept only when flags contains the foreign-key bit (32); otherwise
     * the argument is dropped and getForeignTableName returns null.
     */
    public FieldImpl(String tableName, String name, JDBCType jdbcType, int size, int flags, int calculating, String foreignTableName) {
        super(getUCName(name));
        setTableName(tableName);
        this.jdbcType = jdbcType;
        this.size = size;
        this.flags = flags;
        this.calculating = calculating;
        if (isForeignKey()) {
            this.foreignTableName = foreignTableName;
        }
    }

    /**
     * Takes the flags as given, so a foreign-key bit here leaves foreignTableName null until
     * setForeignTableName is called.
     */
    public FieldImpl(String tableName, String name, JDBCType jdbcType, int size, int flags, int calculating) {
        super(getUCName(name));
        setTableName(tableName);
        this.jdbcType = jdbcType;
        this.size = size;
        this.flags = flags;
        this.calculating = calculating;
    }

    /**
     * No table name and no flags, so every is* test returns false until the flags are changed.
     */
    public FieldImpl(String fieldName, JDBCType fieldType, int fieldLength,
                     int calculating) {
        super(getUCName(fieldName));
        jdbcType = fieldType;
        size = fieldLength;
        this.calculating = calculating;
    }

    /**
     * parentTable must be non-null, because setParentTable reads its name into tableName.
     */
    public FieldImpl(Table parentTable, String fieldName, JDBCType fieldType,
                     int fieldLength, int flags, int calculating) {
        super(getUCName(fieldName));
        setParentTable(parentTable);
        jdbcType = fieldType;
        size = fieldLength;
        this.flags = flags;
        this.calculating = calculating;
    }


    public Table getParentTable() {
        return parentTable;
    }

    public JDBCType getJDBCType() {
        return jdbcType;
    }

    public int getSize() {
        return size;
    }

    public boolean isNotNull() {
        return (flags & NOT_NULL_MASK) != 0;
    }

    public boolean isIdentity() {
        return (flags & IDENTITY_MASK) != 0;
    }

    public boolean isUnique() {
        return (flags & UNIQUE_MASK) != 0;
    }

    public boolean isPrimaryKey() {
        return (flags & PRIMARY_KEY_MASK) != 0;
    }

    public boolean isTruncated() {
        return (flags & TRUNCATED_MASK) != 0;
    }

    public boolean isForeignKey() {
        return (flags & FOREIGN_KEY_MASK) != 0;
    }

    /**
     * Returns a new holder on each call with its stored value null; being an inner instance, it
     * keeps following this field's type, size and flags as they change.
     */
    public FieldValue createFieldValue() {
        return new FieldValueImpl(getName());
    }

    public int getCalculating() {
        return calculating;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Falls back to the field name when no display name has been set; setDispName passes its
     * argument through getUCName first.
     */
    public String getDispName() {
        return (dispName == null) ? getName() : dispName;
    }

    public void setDispName(String dispName) {
        this.dispName = getUCName(dispName);
    }

    /**
     * Joins table and field name with a dot, for example table ORDERS and field ID give
     * "ORDERS.ID"; with no table name StringBuffer appends the text "null".
     */
    public String getFullyQualifiedName() {
        StringBuffer fullyQualifiedName = new StringBuffer();
        fullyQualifiedName.append(getTableName()).append(".").append(getName());
        return fullyQualifiedName.substring(0);
    }

    /**
     * Overwrites tableName with the parent's name, so the two agree only until setTableName is
     * called again.
     */
    public void setParentTable(Table parentTable) {
        this.parentTable = parentTable;
        tableName = this.parentTable.getName();
    }

    public void setCalculating(int calculating) {
        this.calculating = calculating;
    }

    /**
     * Goes through getUCName, as the constructors do, so names set later are normalized the same
     * way.
     */
    public void setFieldName(String fieldName) {
        super.setName(getUCName(fieldName));
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setType(JDBCType fieldType) {
        jdbcType = fieldType;
    }

    /**
     * Only ever sets the bit: passing false leaves an earlier not-null flag in place.
     */
    public void setNotNull(boolean notNull) {
        if (notNull) {
            flags |= NOT_NULL_MASK;
        }
    }

    /**
     * Like setNotNull, passing false never clears an identity bit already set.
     */
    public void setIdentity(boolean identity) {
        if (identity) {
            flags |= IDENTITY_MASK;
        }
    }

    /**
     * On CloneNotSupportedException the stack trace is printed and null is returned, so callers
     * must handle a null clone.
     */
    public Field createClone() {
        Field objClone = null;
        try {
            objClone = (Field) super.clone();
        }
        catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return objClone;
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first; masking with 0xFF maps negative
     * bytes to 0..255, so (byte) -1 gives "ff" and {0x0A, 0x10} gives "0a10". An empty array gives
     * an empty string.
     */
    public static String byteToHex(byte[] data) {
        int length = data.length;
        StringBuffer buffer = new StringBuffer(length * 2);
        for (int i = 0; i < length; i++) {
            int value = ( (int) data[i]) & 0xFF;

            buffer.append(HEX_DIGITS[ (value >> 4) & 0xF]);
            buffer.append(HEX_DIGITS[value & 0xF]);
        }
        return buffer.toString();
    }

    /**
     * Indexed by a nibble in 0..15.
     */
    private static final char HEX_DIGITS[] = {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public String getForeignTableName() {
        return foreignTableName;
    }

    /**
     * Also sets the foreign-key bit, so isForeignKey turns true even when the name passed is null.
     */
    public void setForeignTableName(String foreignTableName) {
        this.flags |= FOREIGN_KEY_MASK;
        this.foreignTableName = foreignTableName;
    }

    private final class FieldValueImpl extends AbstractDBObject implements FieldValue {
        /**
         * Holds the value in the form setValue produced; getValue converts it again on every read.
         */
        private Object stored;

        public FieldValueImpl(String fieldName) {
          super(getUCName(fieldName));
      }

        /**
         * Converts on every read to the field's current type, so a setType after setValue changes
         * what comes back. With nothing stored it yields null, or an empty byte array for BLOB.
         */
        public Object getValue() {
          return convert(stored, getJDBCType().dataType());
      }

        /**
         * Character columns are stored as strings: byte arrays become hex, a CLOB its text, and any
         * other object its toString.
         */
        public void setValue(Object value) {
            // Read from the enclosing field on each call, not cached in the holder.
            int dataType = getJDBCType().dataType();
            if (dataType == Types.VARCHAR || dataType == Types.CHAR || dataType == Types.LONGVARCHAR) {
                int max_size = getSize();
                if (value == null) {
                    stored = null;
                }
                else {
                    String val = null;
                    if (value instanceof String) {
                        val = (String) value;
                    }
                    else if (value instanceof byte[]) {
                        val = byteToHex( (byte[]) value);
                    }
                    else {
                        // convert reads a CLOB's text; a CLOB that cannot be read stays null.
                        Object text = convert(value, dataType);
                        // Any other object that convert returns unchanged is stored as its text,
                        // for example Integer 42 becomes "42".
                        val = (text instanceof Clob) ? null : text.toString();
                    }

                    // With the truncated flag and a non-zero size, longer strings are cut to
                    // size-3 characters plus "..."; e.g. size 10 and a 12-char value gives 7 chars
                    // + "..." = 10. A size below 3 keeps only the first size characters.
                    if (max_size != 0 && val != null && isTruncated()) {
                        if (val.length() > max_size) {
                            int cutAt = max_size - 3;
                            stored = (cutAt >= 0) ? val.substring(0, cutAt) + "..." : val.substring(0, max_size);
                        }
                        else
                            stored = val;
                    }
                    else {
                        stored = val;
                    }
                }
                // Character columns end here, so the convert call below runs only for other types.
                return;
            }
            // For example, on an INTEGER column the string "42" is stored as Integer 42, while
            // non-numeric text throws NumberFormatException and leaves the earlier stored value
            // unchanged.
            stored = convert(value, dataType);
        }

        public JDBCType getJDBCType() {
            return FieldImpl.this.getJDBCType();
        }

        public boolean isIdentity() {
            return FieldImpl.this.isIdentity();
        }

        /**
         * Uses the stored form directly, without running convert.
         */
        public String toString() {
            return stored.toString();
        }

        public String getTableName() {
            return FieldImpl.this.getTableName();
        }


        /**
         * Numbers count as true when non-zero; a string counts as true only for "true" in any
         * case, via Boolean(String); null gives false.
         */
        public boolean getBoolean() {
            Object val = convert(getValue(), Types.BIT);
            if (val == null) {
                return false;
            }
            return ( (Boolean) val).booleanValue();
        }

        /**
         * The range check is the short range, then byteValue keeps the low eight bits. So 300
         * passes and returns 44, while 40000 throws NumberFormatException.
         */
        public byte getByte() {
            Object val = convert(getValue(), Types.SMALLINT);
            if (val == null) {
                return (byte) 0;
            }
            return ( (Number) val).byteValue();
        }

        /**
         * For example, Long 32767 passes and 32768 throws NumberFormatException; a missing value
         * gives 0.
         */
        public short getShort() {
            Object val = convert(getValue(), Types.SMALLINT);
            if (val == null) {
                return (short) 0;
            }
            return ( (Number) val).shortValue();
        }

        /**
         * Numeric text is parsed, and a Double such as 3.9 becomes 3 because intValue truncates
         * toward zero.
         */
        public int getInt() {
            Object val = convert(getValue(), Types.INTEGER);
            if (val == null) {
                return 0;
            }
            return ( (Number) val).intValue();
        }

        /**
         * An Integer is widened, text is parsed with Long(String), and a Float or Double is
         * truncated by longValue.
         */
        public long getLong() {
            Object val = convert(getValue(), Types.BIGINT);
            if (val == null) {
                return 0;
            }
            return ( (Number) val).longValue();
        }

        /**
         * Goes through the DOUBLE branch and then narrows with floatValue, so any Number or
         * numeric text is accepted.
         */
        public float getFloat() {
            Object val = convert(getValue(), Types.REAL);
            if (val == null) {
                return (float) 0;
            }
            return ( (Number) val).floatValue();
        }

        /**
         * Any Number widens through doubleValue, and text is parsed by Double(String), so "1e3"
         * yields 1000.0.
         */
        public double getDouble() {
            Object val = convert(getValue(), Types.DOUBLE);
            if (val == null) {
                return (double) 0;
            }
            return ( (Number) val).doubleValue();
        }

        /**
         * Returns the converted value's text, so a character column that was given a byte array
         * yields its hex digits.
         */
        public String getString() {
            Object val = getValue();
            if (val == null) {
                return null;
            }
            return val.toString();
        }

        /**
         * Strings are encoded with String.getBytes in the platform default charset, and a Blob is
         * read through the BINARY branch.
         */
        public byte[] getBytes() {
            Object val = getValue();
            if (val == null) {
                return null;
            }
            if (val instanceof byte[]) {
                return (byte[]) val;
            }
            if (val instanceof String) {
                return ( (String) val).getBytes();
            }
            val = convert(getValue(), Types.BINARY);
            return (byte[]) val;
        }

        /**
         * A Timestamp becomes a java.sql.Date holding the same millisecond value.
         */
        public Date getDate() {
            return (Date) convert(getValue(), Types.DATE);
        }

        /**
         * A Timestamp keeps its milliseconds, while a java.sql.Date becomes new Time(0) whatever
         * its value.
         */
        public Time getTime() {
            return (Time) convert(getValue(), Types.TIME);
        }

        /**
         * Date and Time become a Timestamp with the same milliseconds; a Timestamp falls through
         * to the end and is returned as is.
         */
        public Timestamp getTimestamp() {
            return (Timestamp) convert(getValue(), Types.TIMESTAMP);
        }



        /**
         * Shared by setValue, getValue and every typed getter. Null becomes null (or an empty byte
         * array for BLOB), and a matching branch returns a converted object. Any value no branch
         * handles comes back unchanged, including every value of a type with no case here, such as
         * NUMERIC or DECIMAL. Parsing text can throw NumberFormatException.
         */
        private Object convert(Object value, int expectedType) throws NumberFormatException {
            if (value == null) {
                if (expectedType == Types.BLOB) {
                    return new byte[0];
                }
                else {
                    return null;
                }
            }
            switch (expectedType) {
                // Byte, Short, Integer, Long, Double and BigDecimal are true when non-zero; other
                // types fall through and are returned unchanged.
                case Types.BIT:
                    if (value instanceof Boolean) {
                        return value;
                    }
                    if (value instanceof Byte) {
                        boolean val = ( ( (Number) value).byteValue() != 0);
                        return new Boolean(val);
                    }
                    if (value instanceof String) {
                        return new Boolean( (String) value);
                    }
                    if (value instanceof Short || value instanceof Integer || value instanceof Long) {
                        boolean val = ( ( (Number) value).longValue() != 0);
                        return new Boolean(val);
                    }
                    if (value instanceof Double) {
                        boolean val = ( ( (Double) value).doubleValue() != 0);
                        return new Boolean(val);
                    }
                    if (value instanceof BigDecimal) {
                        boolean val = ( ( ( (BigDecimal) value).compareTo(ZERO)) != 0);
                        return new Boolean(val);
                    }
                    break;
                // Text is parsed first. Integer and Long must fit -128..127 and are returned as
                // given, so 127 passes and 128 throws NumberFormatException; a Byte is widened to
                // Integer.
                case Types.TINYINT:
                    if (value instanceof String) {
                        value = new Integer( (String) value);
                    }
                    if (value instanceof Integer ||
                        value instanceof Long) {
                        int val = ( (Number) value).intValue();
                        if (Byte.MAX_VALUE < val || val < Byte.MIN_VALUE) {
                            throw new NumberFormatException();
                        }
                        return value;
                    }
                    if (value instanceof Byte) {
                        return new Integer( ( (Number) value).intValue());
                    }
                    if (value instanceof Float ||
                        value instanceof Double) {
                        int val = ( (Number) value).intValue();
                        if (Short.MAX_VALUE < val || val < Short.MIN_VALUE) {
                            throw new NumberFormatException();
                        }
                        return new Integer( ( (Number) value).intValue());
                    }
                    break;
                // Same shape as TINYINT with the range -32768..32767; Byte and Short are widened
                // to Integer.
                case Types.SMALLINT:
                    if (value instanceof String) {
                        value = new Integer( (String) value);
                    }
                    if (value instanceof Integer ||
                        value instanceof Long) {
                        int val = ( (Number) value).intValue();
                        if (Short.MAX_VALUE < val || val < Short.MIN_VALUE) {
                            throw new NumberFormatException();
                        }
                        return value;
                    }
                    if (value instanceof Byte ||
                        value instanceof Short) {
                        return new Integer( ( (Number) value).intValue());
                    }
                    // intValue truncates before the range check, so 12.7 becomes Integer 12.
                    if (value instanceof Float ||
                        value instanceof Double) {
                        int val = ( (Number) value).intValue();
                        if (Short.MAX_VALUE < val || val < Short.MIN_VALUE) {
                            throw new NumberFormatException();
                        }
                        return new Integer( ( (Number) value).intValue());
                    }
                    break;
                // Strings pass, and byte arrays become hex through byteToHex; a Clob is read from
                // its first character, since JDBC positions start at 1.
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                case Types.CHAR:
                    if (value instanceof String) {
                        return value;
                    }
                    if (value instanceof byte[]) {
                        return byteToHex( (byte[]) value);
                    }
                    if (value instanceof Clob) {
                                          try {
                                              Clob clob = (Clob) value;
                                              stored = clob.getSubString(1, Integer.MAX_VALUE);
                                              return stored;
                                          }
                                          catch (SQLException e) {
                                              // After logging, the switch falls through and
                                              // returns the Clob itself, which setValue
                                              // recognizes.
                                              ServiceLogger.logError(e);
                                          }
                    }
                    break;
                // Byte arrays pass, and a Blob is read from its first byte; on SQLException the
                // error is logged and the Blob is returned unchanged.
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    if (value instanceof byte[]) {
                        return value;
                    }
                    if (value instanceof Blob) {
                      try {
                          Blob blob = (Blob) value;
                          stored = blob.getBytes(1, Integer.MAX_VALUE);
                          return stored;
                      }
                      catch (SQLException e) {
                          ServiceLogger.logError(e);
                      }
                    }
                    break;
                case Types.BLOB:
                    if (value instanceof Blob) {
                        return value;
                    }
                    break;
                case Types.CLOB:
                    if (value instanceof Clob) {
                        return value;
                    }
                    break;
                // Timestamp extends java.util.Date, not java.sql.Date, so it needs its own branch;
                // the result keeps the Timestamp's milliseconds.
                case Types.DATE:
                    if (value instanceof Timestamp) {
                        return new Date( ( (Timestamp) value).getTime());
                    }
                    if (value instanceof Date) {
                        return value;
                    }
                    break;
                case Types.TIME:
                    if (value instanceof Timestamp) {
                        return new Time( ( (Timestamp) value).getTime());
                    }
                    if (value instanceof Date) {
                        return new Time(0);
                    }
                    if (value instanceof Time) {
                        return value;
                    }
                    break;

                case Types.TIMESTAMP:
                    if (value instanceof Date) {
                        return new Timestamp( ( (Date) value).getTime());
                    }
                    if (value instanceof Time) {
                        return new Timestamp( ( (Time) value).getTime());
                    }
                    break;

                // Long passes, text is parsed with Long(String), Integer is widened, and Float or
                // Double is truncated toward zero, for example -2.5 gives -2.
                case Types.BIGINT:
                    if (value instanceof Long) {
                        return value;
                    }
                    if (value instanceof String) {
                        return new Long( (String) value);
                    }
                    if (value instanceof Integer) {
                        return new Long( ( (Integer) value).longValue());
                    }
                    if (value instanceof Float || value instanceof Double) {
                        long val = ( (Number) value).longValue();
                        if (Long.MAX_VALUE < val || val < Long.MIN_VALUE) {
                            throw new NumberFormatException();
                        }
                        return new Long( ( (Number) value).longValue());
                    }
                    break;
                // Text is parsed with Integer(String); Long, Float and Double are narrowed by
                // intValue, for example 7.9 gives 7.
                case Types.INTEGER:
                    if (value instanceof String) {
                        return new Integer( (String) value);
                    }
                    if (value instanceof Integer) {
                        return value;
                    }

                    if (value instanceof Long || value instanceof Float ||
                        value instanceof Double) {
                        int val = ( (Number) value).intValue();
                        if (Integer.MAX_VALUE < val || val < Integer.MIN_VALUE) {
                            throw new NumberFormatException();
                        }
                        return new Integer( ( (Number) value).intValue());
                    }
                    break;
                // REAL, FLOAT and DOUBLE all produce a Double: other Numbers widen via
                // doubleValue, and text is parsed by Double(String).
                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                    if (value instanceof Double) {
                        return value;
                    }
                    if (value instanceof String) {
                        return new Double( (String) value);
                    }
                    if (value instanceof Number) {
                        return new Double( ( (Number) value).doubleValue());
                    }
            }
            // Reached after a break or for a type with no case: the input comes back unchanged,
            // for example a Timestamp asked for as TIMESTAMP.
            return value;
        }
    }
}
