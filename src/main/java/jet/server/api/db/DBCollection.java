package jet.server.api.db;

import java.util.Iterator;

/**
 * 提供一组结构键入数据源集合的功能。集合中的元素为无次序。
 */

public interface DBCollection
{
    /**
     * 查询集合中元素总数。
     * @return 传回集合中元素的总数。
     */
    int size();

    /**
     * 查询集合是否为空。
     * @return 如集合为空，传回true。
     */
    boolean isEmpty();

    /**
     * 查询指定名称的元素是否存在于集合中。
     * @param name 欲查询的元素名称。
     * @return 如集合中含有指定的物件，传回true，否则传回false。
     */
    boolean contains(String name);

    /**
     * 查询指定元素是否存在于集合中。
     * @param data 欲查询的元素物件。
     * @return 如集合中含有指定的元素物件，传回true，否则传回false。
     */
    boolean contains(DBObject data);

    /**
     * 传回 Iterator (迭代子) 物件，利用迭代子此物件可查询集合之元素。
     * @return 一个元素为 DBObject 类型的迭代子物件 (Iterator)。
     */
    Iterator iterator();
}
