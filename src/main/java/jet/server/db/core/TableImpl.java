/*
 * Represents one database table as a named set of fields and unique constraints and routes every
 * query, insert, update and delete through a DBAdapter tied to the parent database's connector.
 * When the static _DDLTables map is set, construction only records the table definition in that
 * map and skips binding to a database, so such instances have no adapter. Otherwise the parent's
 * schema and tablespace properties are copied, getName returns the schema-qualified name, and the
 * aggregate helpers build a cloned, marked field, run a single query and fall back to a per-type
 * minimum when no row or value comes back. upgradeOldTable moves rows from a superseded table into
 * this one and drops it.
 */
package jet.server.db.core;

import java.io.File;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Fields;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.adapter.DBFactory;
import jet.server.db.event.RecordEventListener;
import jet.server.log.ServiceLogger;

public class TableImpl extends AbstractDBObject implements Table {

    /**
     * Stays null for tables built without a Database or in DDL mode.
     */
    private Database database;

    protected FieldsImpl fields = new FieldsImpl();

    protected UniquesImpl unqs = new UniquesImpl();

    protected DBAdapter adapter;

    /**
     * Created on the first addListener call, so it is null until then.
     */
    protected List listeners;

    /**
     * Names of tables referenced by foreign-key fields, filled by append(Field).
     */
    private Set foreignTableNames = new HashSet();

    // 调用者可指定一个 Table Map，此后构造的全部 Table 都会登记到其中
    public static Map _DDLTables = null;

    private static boolean isDDLMode() {
        return _DDLTables != null;
    }

    /**
     * Replacing an entry whose fields are still empty is silent, which lets a name-only table be
     * defined again without a trace. Every registration prints one line: the name left-aligned in
     * 28 columns, then the concrete class name.
     */
    private static void registerDDLTable(TableImpl t) {
        if (!isDDLMode()) {
            return;
        }
        TableImpl old = (TableImpl) _DDLTables.put(t.getName(), t);
        if (old != null && !old.fields().isEmpty()) {
            // 打印重复定义的表的名称及调用栈，这可以用来检查您是否无意中在两个不同的地方定义了相同的表
            new Exception(t.getName()).printStackTrace();
        }
        System.out.println(String.format("    %-28s: %s", t.getName(), t.getClass().getName()));
    }

    // /////////////////////////////////////////////////////////////////////////////////////

    /**
     * 只按表名构造，并登记到 _DDLTables 中
     */
    public TableImpl(String name) {
        super(getUCName(name));
        // Registration runs before any fields are appended, so the duplicate check in
        // registerDDLTable sees only the fields of the table previously stored under this name.
        registerDDLTable(this);
    }

    /**
     * 按表名和字段数组快速构建Table对象
     */
    public TableImpl(String name, Field[] fields) {
        this(name);
        for (Field field : fields) {
            append(field);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////

    public TableImpl(Database parent, String name) throws InstantiationException {
        // In DDL mode the table stays unbound: database and adapter remain null, so it can
        // describe a table but not run statements.
        this(name);
        if (isDDLMode()) {
            return;
        }

        database = parent;

        String tablespace = database.getProperty("tablespace");
        if (tablespace != null) {
            setProperty("tablespace", tablespace);
        }

        String schema = database.getProperty("schema");
        if (schema != null) {
            setProperty("schema", schema);
        }

        // Reuses the adapter of a table already registered under the same name in the parent; only
        // when there is none, or it has no adapter, is a new one created from the connector.
        // parent must be a DatabaseImpl, otherwise the casts below throw ClassCastException.
        TableImpl other = (TableImpl) parent.tables(name);
        if (other != null) {
            this.adapter = other.getDBAdapter();
        }

        if (adapter == null) {
            adapter = DBFactory.create(((DatabaseImpl) parent).getConnector());
        }
        // 和 Database 共享相同的IDGenerator
        adapter.setIDGenerator(((DatabaseImpl) parent).getIDGenerator());
    }

    /**
     * 返回与此表有外键关系的外部表列表
     */
    public Set getForeignTableNames() {
        return foreignTableNames;
    }

    public Database getDatabase() {
        return database;
    }

    public String getNameWithoutSchema() {
        return super.getName();
    }

    /**
     * Prefixes the schema property, if any, via Dbs.fullTableName; getNameWithoutSchema gives the
     * bare stored name.
     */
    public String getName() {
        String schemaName = getProperty("schema");
        String tableName = super.getName();
        return Dbs.fullTableName(schemaName, tableName);
    }

    /**
     * 返回整个字段集
     */
    public final Fields fields() {
        return this.fields;
    }

    public final Field fields(int index) {
        return (Field) fields.get(index);
    }

    public final Field fields(String name) {
        return (Field) fields.get(name);
    }

    /**
     * A foreign-key field also records its target table name in foreignTableNames; the cast
     * assumes the field is a FieldImpl.
     */
    public final void append(Field field) {
        fields.append(field);

        if (field.isForeignKey()) {
            foreignTableNames.add(((FieldImpl) field).getForeignTableName());
        }
    }

    public final void remove(Field field) {
        fields.remove(field.getName());
    }

    /**
     * After close the adapter is null, so any later query, insert, update or delete fails with
     * NullPointerException.
     */
    public void close() {
        fields.clear();
        adapter = null;
    }

    /**
     * 以下一堆 query 函数组用于查询本表的字段，filter
     * 将作为where子句进行查询条件过滤 locking等于true则表示，查询出的记录会被锁定。
     */
    public final Recordset query(Field[] fields, String filter, boolean locking) throws SQLException {
        // Shorthand that passes no parameters and a maxCount of 1.
        return this.query(fields, filter, null, locking, 1);
    }

    /**
     * 指定查询最大获取记录数
     */
    public final Recordset query(Field[] fields, String filter, boolean locking, int maxCount) throws SQLException {
        // Supplies the fixed fetchSize 1004 that every shorter query overload ends up using.
        return this.query(fields, filter, null, locking, maxCount, 1004);
    }

    /**
     * 查询字段集的数据。 locking等于true则表示，查询出的记录会被锁定。
     */
    public final Recordset query(Field[] fields, String filter, boolean locking, int maxCount, int fetchSize)
        throws SQLException {
        // Only this table is passed to adapter.select, with no parameters.
        return adapter.select(fields, new Table[] { this}, filter, null, locking, maxCount, fetchSize);
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final Recordset query(Field[] fields, String filter, ParameterMetaInfo parameters, boolean locking)
        throws SQLException {
        return this.query(fields, filter, parameters, locking, 1);
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final Recordset query(Field[] fields, String filter, ParameterMetaInfo parameters, boolean locking,
        int maxCount) throws SQLException {
        return this.query(fields, filter, parameters, locking, maxCount, 1004);
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final Recordset query(Field[] fields, String filter, ParameterMetaInfo parameters, boolean locking,
        int maxCount, int fetchSize) throws SQLException {
        return adapter.select(fields, new Table[] { this}, filter, parameters, locking, maxCount, fetchSize);
    }

    /**
     * 查询符合条件的某个字段值得总数据条
     */
    public final int queryCountValue(String fieldName, String filter, boolean locking) throws SQLException {
        // Works on a clone so the table's own field keeps its type; the clone is switched to
        // INTEGER and given calculating code 1 before querying.
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setType(JDBCType.INTEGER);
        ((FieldImpl) fields[0]).setCalculating(1);

        Recordset rs = this.query(fields, filter, null, locking);
        // Integer.MIN_VALUE is what the caller gets when the recordset has no row.
        int result = Integer.MIN_VALUE;
        if (rs.next()) {
            // Reads column 0 of the first row only; the query runs with maxCount 1.
            result = rs.getInt(0);
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final int queryCountValue(String fieldName, String filter, ParameterMetaInfo parameters, boolean locking)
        throws SQLException {
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setType(JDBCType.INTEGER);
        ((FieldImpl) fields[0]).setCalculating(1);

        Recordset rs = this.query(fields, filter, parameters, locking);
        int result = Integer.MIN_VALUE;
        if (rs.next()) {
            result = rs.getInt(0);
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 查询符合条件的某个字段值累加总值
     */
    public final Number querySumValue(String fieldName, String filter, boolean locking) throws SQLException {
        // The clone keeps the field's own type, which also chooses the fallback from minValue.
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setCalculating(2);

        Recordset rs = this.query(fields, filter, null, locking);
        Number result = null;
        // A row whose value is null is returned as null here; only the max and min helpers replace
        // a null value, and here only an empty recordset triggers the fallback.
        if (rs.next()) {
            result = (Number) rs.getValue(0);
        } else {
            result = minValue(fields[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final Number querySumValue(String fieldName, String filter, ParameterMetaInfo parameters, boolean locking)
        throws SQLException {
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setCalculating(2);

        Recordset rs = this.query(fields, filter, parameters, locking);
        Number result = null;
        if (rs.next()) {
            result = (Number) rs.getValue(0);
        } else {
            result = minValue(fields[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 查询符合条件的某个字段值平均值
     */
    public final Number queryAvgValue(String fieldName, String filter, boolean locking) throws SQLException {
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setCalculating(3);

        Recordset rs = this.query(fields, filter, null, locking);
        Number result = null;
        if (rs.next()) {
            result = (Number) rs.getValue(0);
        } else {
            result = minValue(fields[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final Number queryAvgValue(String fieldName, String filter, ParameterMetaInfo parameters, boolean locking)
        throws SQLException {
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setCalculating(3);

        Recordset rs = this.query(fields, filter, parameters, locking);
        Number result = null;
        if (rs.next()) {
            result = (Number) rs.getValue(0);
        } else {
            result = minValue(fields[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 查询符合条件的某个字段值最大值
     */
    public final Number queryMaxValue(String fieldName, String filter, boolean locking) throws SQLException {
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setCalculating(4);

        Recordset rs = this.query(fields, filter, null, locking);
        Number result = null;
        if (rs.next()) {
            result = (Number) rs.getValue(0);
            // A null value is replaced by the type's minValue, so an INTEGER field yields
            // Integer.MIN_VALUE and a VARCHAR field yields null.
            if (result == null) {
                result = minValue(fields[0].getJDBCType());
            }
        } else {
            result = minValue(fields[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final Number queryMaxValue(String fieldName, String filter, ParameterMetaInfo parameters, boolean locking)
        throws SQLException {
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setCalculating(4);

        Recordset rs = this.query(fields, filter, parameters, locking);
        Number result = null;
        if (rs.next()) {
            result = (Number) rs.getValue(0);
            if (result == null) {
                result = minValue(fields[0].getJDBCType());
            }
        } else {
            result = minValue(fields[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 查询符合条件的某个字段值最小值
     */
    public final Number queryMinValue(String fieldName, String filter, boolean locking) throws SQLException {
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setCalculating(5);

        Recordset rs = this.query(fields, filter, null, locking);
        Number result = null;
        if (rs.next()) {
            result = (Number) rs.getValue(0);
            // Same null replacement as in queryMaxValue.
            if (result == null) {
                result = minValue(fields[0].getJDBCType());
            }
        } else {
            result = minValue(fields[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final Number queryMinValue(String fieldName, String filter, ParameterMetaInfo parameters, boolean locking)
        throws SQLException {
        Field[] fields = new Field[] { this.fields(fieldName).createClone()};
        ((FieldImpl) fields[0]).setCalculating(5);

        Recordset rs = this.query(fields, filter, parameters, locking);
        Number result = null;
        if (rs.next()) {
            result = (Number) rs.getValue(0);
            if (result == null) {
                result = minValue(fields[0].getJDBCType());
            }
        } else {
            result = minValue(fields[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return result;
    }

    /**
     * 批量插入的程序接口
     */
    @Override
    public int insert(List record) throws SQLException {
        // Both list-based inserts pass the list unchanged to adapter.insert(this, List); insert2
        // differs only in its name.
        return adapter.insert(this, record);
    }

    /**
     * 批量插入的程序接口
     */
    @Override
    public int insert2(List rs) throws SQLException {
        return adapter.insert(this, rs);
    }

    /**
     * 将 fieldValues 写入本表中
     */
    public final int insert(FieldValue[] fieldValues) throws SQLException {
        return adapter.insert(this, fieldValues);
    }

    /**
     * 将 fieldValues 更新到对应的SQL语句 filter 为可选条件，如果不提供，表明更新该表的全部记录。
     */
    public final int update(FieldValue[] fieldValues, String filter) throws SQLException {
        return adapter.update(this, fieldValues, filter, null);
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final int update(FieldValue[] fieldValues, String filter, ParameterMetaInfo parameters) throws SQLException {
        return adapter.update(this, fieldValues, filter, parameters);
    }

    /**
     * 删除符合条件的记录。filter 为可选。如果没有提供则表明删除所有记录
     */
    public final int delete(String filter) throws SQLException {
        return adapter.delete(this, filter, null);
    }

    /**
     * 与上面方法相同，唯一不同是本方法带ParameterMetaInfo参数
     */
    public final int delete(String filter, ParameterMetaInfo parameters) throws SQLException {
        return adapter.delete(this, filter, parameters);
    }

    /**
     * 判断本表是否具有外部数据依赖
     */
    public boolean hasExternalData() {
        // Base answer for plain tables; subclasses can override this together with
        // getExternalDataPath.
        return false;
    }

    /**
     * 此处返回的名称为相对于表对象指向的外部数据目录的路径 返回 null 或者空串 表示数据直接置于表数据目录下
     */
    public String getExternalDataPath(FieldValue[] recs) {
        return null;
    }

    /**
     * Fallback for the aggregate helpers: TINYINT gives Byte.MIN_VALUE, SMALLINT Short.MIN_VALUE,
     * INTEGER Integer.MIN_VALUE, BIGINT Long.MIN_VALUE, FLOAT Float.MIN_VALUE, and DECIMAL, DOUBLE
     * and REAL Double.MIN_VALUE; every other type, e.g. VARCHAR, gives null.
     */
    private Number minValue(JDBCType type) {
        switch (type.dataType()) {
        case Types.TINYINT:
            return new Byte(Byte.MIN_VALUE);
        case Types.SMALLINT:
            return new Short(Short.MIN_VALUE);
        case Types.INTEGER:
            return new Integer(Integer.MIN_VALUE);
        case Types.BIGINT:
            return new Long(Long.MIN_VALUE);
        case Types.FLOAT:
            return new Float(Float.MIN_VALUE);
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.REAL:
            return new Double(Double.MIN_VALUE);
        default:
            return null;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 返回数据处理操作适配器对象 这是一个内部函数
     */
    public DBAdapter getDBAdapter() {
        return adapter;
    }

    public final Uniques uniques() {
        return this.unqs;
    }

    public final Unique uniques(int index) {
        return (Unique) unqs.get(index);
    }

    public final Unique uniques(String name) {
        return (Unique) unqs.get(name);
    }

    /**
     * Constraints are stored under their own name, and remove(Unique) looks them up by that name
     * again.
     */
    public final void append(Unique unq) {
        unqs.append(unq);
    }

    public final void remove(Unique unq) {
        unqs.remove(unq.getName());
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    /**
     * 将路径中的分隔符替换为本地文件系统的分隔符
     */
    protected String rulesFilePath(String fname) {
        // Only one separator kind is converted per call: a path containing '/' on a platform whose
        // separator differs gets '/' replaced; otherwise backslashes are replaced when the
        // platform separator is not a backslash. On Windows a/b becomes a\b; on Unix a/b\c becomes
        // a/b/c. Null or blank input comes back unchanged.
        String result = fname;
        if ((fname != null) && (fname.trim().length() > 0)) {
            if ((fname.indexOf('/') != -1) && (File.separatorChar != '/')) {
                result = replacePathSeparator(fname, '/', File.separatorChar);
            } else if ((fname.indexOf('\\') != -1) && (File.separatorChar != '\\')) {
                result = replacePathSeparator(fname, '\\', File.separatorChar);
            }
        }
        return result;
    }

    /**
     * 将 src 中所有的 find 字符替换为 replace 字符
     */
    protected String replacePathSeparator(String src, char find, char replace) {
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == find) {
                chars[i] = replace;
            }
        }
        return new String(chars);
    }

    /**
     * 增加一个表的监听器
     */
    public void addListener(RecordEventListener listener) {
        // Duplicates are kept; the same listener added twice appears twice.
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    /**
     * 升级更新原有的表
     */
    protected final void upgradeOldTable(Database db, UpdateDetailsTable details, String oldTableName, int maxDataCount)
        throws SQLException {
        // The old name is qualified with the database's schema the same way getName qualifies this
        // table's name.
        String schemaName = db.getProperty("schema");
        String detailsName = Dbs.fullTableName(schemaName, oldTableName);
        if (db.tables().contains(detailsName)) {
            // Once details marks the old name, later calls skip merging and deleting and go
            // straight to removing and dropping the table, so its rows are never copied twice.
            boolean isUpdating = details.isUpdating(oldTableName);

            Table t = db.tables(detailsName);

            // 不要再更新了，即使更新失败，也要拉出表去
            if (!isUpdating) {
                // 先尝试合并老数据
                this.mergeOldTable(t, maxDataCount);

                // 删除全部原始数据
                t.delete(null, ParameterMetaInfo.EMPTY);
                // The mark is set only after merge and delete both succeed; an SQLException from
                // either propagates out before the table is removed or dropped.
                details.setUpdateDetails(oldTableName, true);
            }

            // 先把表句柄从数据库对象中取出
            ((DatabaseImpl) db).remove(t);

            // 这样，即便无法删除表，因已经从数据库集合中删除，也不会影响新申请表的建立
            try {
                adapter.dropTable(t);
            } catch (SQLException e) {
                // Drop failures are logged, not rethrown, so the upgrade still completes.
                ServiceLogger.logError(3640001, oldTableName, 3);
                ServiceLogger.logError(e, 3);
            }
        }
    }

    /**
     * 将被删除的原表中的老数据重新记入本表，此方法供 upgradeOldTable 方法内部调用。
     */
    protected void mergeOldTable(Table oldTable, int maxDataCount) throws SQLException {
        Recordset rs = null;
        try {
            // Copies every field of every old row; a failing query or insert is logged and
            // rethrown, so upgradeOldTable keeps the old data.
            rs = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
            while (rs.next()) {
                // Each row is inserted into this table one at a time as it is read.
                insert(rs.fields());
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            throw e;
        } finally {
            // Close failures are only logged so they cannot replace an SQLException already thrown
            // from the try block.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e1) {
                ServiceLogger.logError(e1);
            }
        }
    }

    /** The text with LIKE's wildcards and the escape character '!' escaped, for LIKE ... ESCAPE '!'. */
    protected static String escapeLike(String s) {
        // The '!' replacement must run first: doing it last would double the '!' just added before
        // '%' and '_'. Example: "5%_a!" becomes "5!%!_a!!".
        return s.replace("!", "!!").replace("%", "!%").replace("_", "!_");
    }
}
