package jet.server.api.db;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

/**
 * 提供操作数据库对象功能的接口，能执行备份、数据表汇出汇入、完整性检查等。
 */

public interface Database extends DBObject
{
    /**
     * 查询此对象所属的工作区物件。
     * @return 数据库物件的所属的工作区物件。
     */
    Workspace getWorkspace();

    /**
     * 查询此数据库是否处于已联机(已开启)状态。
     * @return 若数据库处于已开启状态，则传回true；反之，若为关闭状态，则传回false。
     */
    boolean isOpened();

    /**
     * 传回Tables(数据表) 物件，利用此集合物件可查询所包含数据表。
     * @return 一个Tables (数据表集合) 物件。
     */
    Tables tables();

    /**
     * 将在集合中，指定索引值(从零开始)的数据表物件传回。
     * @param index 从零开始的数据表索引值。
     * @return 索引值为 index 位置的数据表物件。
     */
    Table tables(int index);

    /**
     * 将指定名称的数据表物件传回。此名称为大小写不敏感的。
     * @param name 欲查询的数据表名称。
     * @return 指定名称的数据表物件，若不存在则传回空值(null) 。
     */
    Table tables(String name);

    /**
     * 传回存放系统资料表的集合，如：维度、报表、作业需求的数据表等。
     * @return 存放系统资料表的集合
     */
    Tables Systemtables();

    /**
     * 传回存放领域表的集合，如：安全性、使用者群组设定。
     * @return 存放领域表的集合
     */
    Tables Realmtables();

    /**
     * 传回存放系统资料维护资料表的集合，如：群组、使用者。
     * @return 存放系统资料维护资料表的集合
     */
    Tables ProfileTables();

    /**
     * 备份目前数据库系统目录资料至本机的备份档案。
     * @param path 备份档案档名
     * @return true/false
     */
    boolean backup(String path) throws SQLException, IOException;

    /**
     * 将备份档资料恢复至系统资料表。<br />
     * 警告：此动作无法复原，将会导致系统资料与配置的变更，请慎重考虑后进行此动作!!
     * @param path 还原备份数据的备份档
     * @throws SQLException
     * @throws IOException
     */
    boolean restore(String path) throws SQLException, IOException;

    /**
     * 减缩数据表服务，将指定数据表中符合指定条件的内容，存储至指定档案
     * @param tbl 要执行动作之目标数据表
     * @param whereCondition 执行指令
     * @param destFilePath 要输出的档名
     */
    boolean cutdownTable(Table tbl, String whereCondition, String destFilePath)throws SQLException, IOException;
    
    /**
     * 将所指定的数据表中，将档案所有的汇入，若数据表中已有资料，则报表主键重覆错误
     * @param tbl 要执行动作之目标数据表
     * @param destFilePath 要汇入的档名
     */
    boolean importsTable(Table tbl, String destFilePath) throws SQLException, IOException;
    
    /**
     * 检查「数据记录」历程档案与系统数据库资料的整合性，若系统数据库不存在该档案所记录的
     * 结果记录，则该档案会被删除。
     */
    void checkIntegrality(Map dirHashMap) throws SQLException;
}
