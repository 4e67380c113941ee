package jet.server.api.db;

import java.util.Properties;

/**
 * 为数据源对象系统内部沟通之接口
 */
public interface DBObject
{    
    /**
     * 传回本数据源项目的名称，此名称类似为系统内部的标识 ID， 在这个名称之下，可唯一的识别此对象。
     */
    String getName();

    /**
     * 传回此名称的大写。
     */
    String getUCName();
    
    /**
     * 传回此对象全部的性质集合
     * @return 本物件的性质集合
     */
    Properties getProperties();

    /**
     * 传回所指定的名称之属性值。
     * @param name 想要查询的属性名称
     * @return 传回所指定的属性值。
     */
    String getProperty(String name);

    /**
     * 传回所指定的名称之属性值，或在不存在所指定名称之属性值时，
     * 传回「预设字串」。
     * @param name  欲查询的属性名称
     * @param def   如不存在所指定的属性名称，则传回此值为预设值。
     * @return 传回所指定的属性值。
     */
    String getProperty(String name, String def);

    /**
     * 设定属性值，特定的属性值请参阅各种对象说明之中。
     */
    void setProperty(String name, String value);
}
