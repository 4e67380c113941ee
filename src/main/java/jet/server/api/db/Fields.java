package jet.server.api.db;

/**
 * 提供 Field 物件集合的功能。具有查询 Field 物件个数功能，及利用 index
 * 取得 Field 物件。
 */

public interface Fields extends DBCollection
{
    /**
     * 取得 Field 物件数组的副本清单。
     * @return 一个 Field 物件数组。
    */
    Field[] toArray();

    /**
     * 取得目前资料字段的字段内容。
     * @return 使用目前资料字段内容建立的字段内容。
    */
    FieldValue[] values();
}
