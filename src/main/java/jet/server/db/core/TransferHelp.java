package jet.server.db.core;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.Table;

/**
 * 用于处理数据库导入/导出/拷贝的帮助类，该类使用使用到Database，Table
 *
 */
public interface TransferHelp {

    /**
     * 备份全部业务数据至指定目录
     *
     * @param db server 的数据库
     * @param backupDir 备份目录
     * @return 是否备份成功标记
     * @throws SQLException
     * @throws IOException
     */
    boolean backup(Database db, String backupDir) throws SQLException, IOException;

    /**
     * 从指定数据备份集恢复全部业务数据，
     *
     * @param db server 的数据库
     * @param backupDir 备份目录
     * @return 是否恢复成功标记
     * @throws SQLException
     * @throws IOException
     */
    boolean restore(Database db, String backupDir) throws SQLException, IOException;

    /**
     * 从原始table中截取部分数据导入到目标table
     *
     * @param destDatabase 目标数据库
     * @param sourceTable 原始table
     * @param destTableName 目标表名称
     * @param filter 过滤条件
     * @return 是否截取部分数据成功
     * @throws SQLException
     * @throws IOException
     */
    boolean cutdownTable(Database destDatabase, Table sourceTable, String destTableName, String filter)
        throws SQLException, IOException;

    /**
     * 从原table中导入到目的table
     *
     * @param destDatabase 目标数据库
     * @param sourceTable 原始table
     * @param filter 过滤条件
     * @return 是否导入成功标记
     * @throws SQLException
     * @throws IOException
     */
    boolean importsTable(Database destDatabase, Table sourceTable, String filter) throws SQLException, IOException;

    /**
     * 检测database中数据的完整性
     *
     * @param database 要检测的数据库
     * @param result 待返回的查找的不完整记录集
     * @throws SQLException
     */
    void checkIntegrality(Database database, Map result) throws SQLException;
}
