package jet.server.api.db;

/**
 * 表示数据字段的物件，是Recordset 和 Table 物件中资料的一部份，字段具有特定
 * 的资料形态，详细内容可参阅 JDBCType 的定义。
 */

public interface Field extends DBObject
{
    /**
    * DBMS 预设属性。DBMS中并无定义。
    */
    int DefaultAttributes = 0x0;
    /**
    * 指定字段不能为 null。
    */
    int NotNull = 0x1;
    /**
    * 指定字段是自动加 1 且可作为主键的字段。
    */
    int Identity = 0x2;
    /**
    * 指定字段所包含的值必须都是唯一的。DBMS 中并无定义。
    */
    int Unique = 0x4;
    /**
    * 指定字段是否为数据表的主键。
    */
    int PrimaryKey = 0x8;
    /**
    * 指定字段是否为截删字段，即是否存在于基本快照中。
    */
    int Truncated = 0x10;
    /**
    * 指定字段是否为外键。
    */
    int ForeignKey = 0x20;
    /**
     * 未定义计算数据。
     */
    public static final int CALC_NONE = 0;
    /**
     * 显示统计数据，取得次数统计资料。
     */
    public static final int CALC_COUNT = 1;
    /**
     * 显示统计数据，取得总和资料。
     */
    public static final int CALC_SUM = 2;
    /**
     * 显示统计数据，取得平均资料。
     */
    public static final int CALC_AVG = 3;
    /**
     * 显示统计数据，取得最大值资料。
     */
    public static final int CALC_MAX = 4;

    /**
     * 显示统计数据，取得最小值资料。
     */
    public static final int CALC_MIN = 5;

    /**
     * 传回对象所属的父数据表物件。
     * @return this 对象所属的父数据表物件
     */
    Table getParentTable();

    /**
     * 返回本栏位的栏位资料形态。
     */
    JDBCType getJDBCType();

    /**
     * 返回字段可包含的最大数据长度，以bytes为单位。
     * 固定长度形态的字段，如：整数字段(INTEGER)，双精度字段 (DOUBLE) 等，其
     * 长度即为该形态的大小。另外，可变长度形态字段，如：字串字段(STRING)或二进制物件的字
     * 段(BYTES) 等，长度为最大可容纳之资料量。
     * @return this 对象可存放的资料量
     */
    int getSize();

    /**
     * 确认字段是否具有 NotNull 属性。
     * @return 若此对象具有 NotNull 属性，传回true；否则传回false
     */
    boolean isNotNull();

    /**
     * 确认字段是否具有 Identity 属性。
     * @return 若此物件为 Identity 字段，传回true；否则传回false
     */
    boolean isIdentity();

    /**
     * 确认字段是否具有 Unique 属性。
     * @return 若此物件的值的内容需要保持唯一性，传回true否则传回false
     */
    boolean isUnique();

    /**
     * 确认字段是否具有 PrimaryKey 属性。
     * @return 若此物件为 PrimaryKey，传回true；否则传回false
     */
    boolean isPrimaryKey();

    /**
     * 确认字段是否是截删字段。
     * @return 若此物件为截删字段，传回true；否则传回false
     */
    boolean isTruncated();

    /**
     * Reports whether the field carries the ForeignKey attribute (0x20), by analogy with the other
     * is-methods. When it does, getForeignTableName names the table that the key refers to. Like
     * the other attribute constants this is a single bit, so a field may combine it with others,
     * for example PrimaryKey plus ForeignKey gives 0x28.
     */
    boolean isForeignKey();

    /**
     * 查询字段值的计算方式，其值为 CALC_ 开头的常数之一。
     */
    int getCalculating();

    /**
     * 产生以 JavaEX DBMS 内部这个字段物件所组成之字段值。
     * @return 一个以 JavaEX DBMS 内部这个字段物件所组成之字段值。
     */
    FieldValue createFieldValue();

    /**
     * 拿取数据表名称。
     */
    String getTableName();

    /**
     * 传回要显示的名称，不含数据表名称及周边系统特别用的标点符号
     * @return 要显示的名称
     */
    String getDispName();

    /**
     * 传回完整名称，含数据表名称。
     * @return 完整名称
     */
    String getFullyQualifiedName();

    /**
     * 拿取外键数据表名称。
     */
    String getForeignTableName();

    /**
     * 建立这个字段物件的Clone，建立之后，对此Clone 所做的任何变更，都
     * 不会影响到原先的字段物件。
     */
    Field createClone();
}
