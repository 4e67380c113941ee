/*
 * A typed wrapper around a java.sql.Types integer code, plus static lookups between codes, names
 * and wrapper instances. The three maps are filled only by the static block, which reads every
 * declared field of java.sql.Types by reflection; the named constants below do not register
 * themselves. Equality and hashing depend only on the code, so a constant and a map instance with
 * the same code compare equal even though they are distinct objects.
 */
package jet.server.api.db;

import java.sql.Types;
import java.util.HashMap;

/**
 * java.sql.Type 代表 JDBC 所支援的形态或常数。其内容包含：
 * BIT、TINYINT、SMALLINT、INTEGER、BIGINT、FLOAT、REAL、DOUBLE、
 * NUMERIC、DECIMAL、CHAR、VARCHAR、LONGVARCHAR、DATE、TIME、
 * TIMESTAMP、BINARY、VARBINARY、LONGVARBINARY、NULL、OTHER、
 * JAVA_OBJECT、DISTINCT、STRUCT、ARRAY、BLOB、CLOB、REF、DATALINK、
 * BOOLEAN
 */

public final class JDBCType {
    /**
     * Declared before the constants so all three maps exist before the static block that fills
     * them runs.
     */
    private static HashMap intToName = new HashMap();
    private static HashMap nameToInt = new HashMap();
    private static HashMap intToType = new HashMap();

    /**
     * 二进制的小型资料型态物件。
     */
    public static final JDBCType BIT = new JDBCType(java.sql.Types.BIT);
    /**
     * 微小整数型态资料物件。
     */
    public static final JDBCType TINYINT = new JDBCType(java.sql.Types.TINYINT);
    /**
     * 短整数型态资料物件。
     */
    public static final JDBCType SMALLINT = new JDBCType(java.sql.Types.SMALLINT);
    /**
     * 整数型态资料物件。
     */
    public static final JDBCType INTEGER = new JDBCType(java.sql.Types.INTEGER);
    /**
     * 长整数型态资料物件。
     */
    public static final JDBCType BIGINT = new JDBCType(java.sql.Types.BIGINT);
    /**
     * 浮点数双精度型态资料物件。
     */
    public static final JDBCType FLOAT = new JDBCType(java.sql.Types.FLOAT);
    /**
     * 浮点数单精度型态资料物件。
     */
    public static final JDBCType REAL = new JDBCType(java.sql.Types.REAL);
    /**
     * 浮点数双精度型态资料物件。
     */
    public static final JDBCType DOUBLE = new JDBCType(java.sql.Types.DOUBLE);
    /**
     * 数字的型态资料物件。
     */
    public static final JDBCType NUMERIC = new JDBCType(java.sql.Types.NUMERIC);
    /**
     * 十进制型态资料物件。
     */
    public static final JDBCType DECIMAL = new JDBCType(java.sql.Types.DECIMAL);
    /**
     * 固定长度字串型态资料物件。
     */
    public static final JDBCType CHAR = new JDBCType(java.sql.Types.CHAR);
    /**
     * 变动长度字串型态资料物件。
     */
    public static final JDBCType VARCHAR = new JDBCType(java.sql.Types.VARCHAR);
    /**
     * 超大长度的字串型态资料物件。
     */
    public static final JDBCType LONGVARCHAR = new JDBCType(java.sql.Types.LONGVARCHAR);
    /**
     * 日期型态资料物件。
     */
    public static final JDBCType DATE = new JDBCType(java.sql.Types.DATE);
    /**
     * 时间型态资料物件。
     */
    public static final JDBCType TIME = new JDBCType(java.sql.Types.TIME);
    /**
     * 时间戳记型态资料物件。
     */
    public static final JDBCType TIMESTAMP = new JDBCType(java.sql.Types.TIMESTAMP);
    /**
     * 标准的二进制资料，其长度为固定值型态资料物件。
     */
    public static final JDBCType BINARY = new JDBCType(java.sql.Types.BINARY);
    /**
     * 标准的二进制资料，其长度无固定值型态资料物件。
     */
    public static final JDBCType VARBINARY = new JDBCType(java.sql.Types.VARBINARY);
    /**
     * 非常大的二进制资料物件。
     */
    public static final JDBCType LONGVARBINARY = new JDBCType(java.sql.Types.LONGVARBINARY);
    /**
     * Null(空)型态资料物件，代表此值不为一个明确的值，而是一个 Null(空) 的字。
     */
    public static final JDBCType NULL = new JDBCType(java.sql.Types.NULL);
    /**
     * 不明确的1111型态资料物件。
     */
    public static final JDBCType OTHER = new JDBCType(java.sql.Types.OTHER);
    /**
     * JAVA 物件型态资料物件。
     */
    public static final JDBCType JAVA_OBJECT = new JDBCType(java.sql.Types.JAVA_OBJECT);
    /**
     * 当资料型态物件混合时，该取资料型态物件是实际上的相同或相同类别的复合物件。
     */
    public static final JDBCType DISTINCT = new JDBCType(java.sql.Types.DISTINCT);
    /**
     * 数据表中的资料型态物件。
     */
    public static final JDBCType STRUCT = new JDBCType(java.sql.Types.STRUCT);
    /**
     * 阵列型态资料物件。
     */
    public static final JDBCType ARRAY = new JDBCType(java.sql.Types.ARRAY);
    /**
     * 二进制大型型态资料物件。
     */
    public static final JDBCType BLOB = new JDBCType(java.sql.Types.BLOB);
    /**
     * 字元大型型态资料物件。
     */
    public static final JDBCType CLOB = new JDBCType(java.sql.Types.CLOB);
    /**
     * 参照(REF)型态资料物件。
     */
    public static final JDBCType REF = new JDBCType(java.sql.Types.REF);
    /**
     * 外部存取类别型态资料物件。
     */
    public static final JDBCType DATALINK = new JDBCType(java.sql.Types.DATALINK);
    /**
     * 布尔值型态资料物件。
     */
    public static final JDBCType BOOLEAN = new JDBCType(java.sql.Types.BOOLEAN);

    static {
        try {
            // Each field of java.sql.Types is a static int constant, so getInt ignores its
            // instance argument. An exception stops the loop partway and is only printed, leaving
            // the maps partly filled.
            java.lang.reflect.Field[] fields = Class.forName("java.sql.Types").getDeclaredFields();
            for (int i=0; i<fields.length; i++) {
                String fieldName = fields[i].getName();
                Integer dataType = new Integer(fields[i].getInt(fields[i]));
                intToName.put(dataType, fieldName);
                nameToInt.put(fieldName, dataType);
                // These instances are separate from the public constants:
                // getJDBCType(Types.TIMESTAMP) equals JDBCType.TIMESTAMP but is not the same
                // object, so compare with equals rather than ==.
                intToType.put(dataType, new JDBCType(dataType.intValue()));
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 取得该型态的名称字串。
     */
    public static final String toString(int dataType) {
        // Returns null for a code that java.sql.Types does not declare.
        return (String)intToName.get(new Integer(dataType));
    }

    /**
     * 取得该型态之编号。
     */
    public static final int toInteger(String typeName) {
        // Names match the java.sql.Types field names exactly, e.g. "VARCHAR"; an unknown name
        // makes the lookup return null and unboxing it throws NullPointerException, so check
        // isSupported first.
        return ((Integer)nameToInt.get(typeName)).intValue();
    }

    /**
     * 是否支援该型态。
     */
    public static final boolean isSupported(int dataType) {
        return intToName.containsKey(new Integer(dataType));
    }

    /**
     * 是否支援该型态。
     */
    public static final boolean isSupported(String typeName) {
        return nameToInt.containsKey(typeName);
    }

    /**
     * Returns null for an unknown code.
     */
    public static final JDBCType getJDBCType(int dataType) {
        return (JDBCType)intToType.get(new Integer(dataType));
    }

    private int dataType;

    /**
    * 建立JDBCType的物件型别，以存放JDBC型别内容。
    */
    private JDBCType(int dataType) {
        this.dataType = dataType;
    }

    /**
    * 取得内容物件中的JDBC型别名称。
    * @return 内容物件中的JDBC型别名称。
    */
    public String typeName() {
        return JDBCType.toString(dataType);
    }

    /**
    * 取得内容物件中的JDBC型别编号。
    * @return 内容物件中的JDBC型别编号。
    */
    public final int dataType() {
        return dataType;
    }

    /**
    * 判断编号是否相同。
    */
    public boolean equals(Object obj) {
        boolean bEquals = false;

        // Only the code is compared; null or any other class gives false.
        if(obj instanceof JDBCType) {
            bEquals = (dataType == ((JDBCType)obj).dataType);
        }

        return bEquals;
    }

    /**
    * 取得编号唯一数值。
    */
    public int hashCode() {
        // Equal codes map to the same name, so this hash agrees with equals; it relies on
        // intToName having an entry for the code.
        return typeName().hashCode();
    }

    /**
    * 是否包含有大小。
    */
    public boolean isVariationalSize() {
        // True only for the binary and character types, whose declared size is a maximum length;
        // e.g. VARCHAR gives true, INTEGER false.
        switch(dataType) {
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR: return true;
        }
        return false;
    }

    /**
    * 回传字串表示。
    */
    public String toString() {
        StringBuffer msg = new StringBuffer();

        // Produces name and code, e.g. "VARCHAR:12" or "INTEGER:4".
        msg.append(this.typeName()).append(":").append(this.dataType());
        return msg.substring(0);
    }
}
