package jet.server.api.db;

/**
 * 表示数据库集合物件的接口。一个数据库集合包含一组数据库物件。
 */

public interface Databases extends DBCollection
{
    /**
     * 返回一个 Database 物件的数组。
     * @return 返回一个包含多个Database 物件的数组。
     */
    Database[] toArray();
}
