package jet.server.cluster.blocks;

import java.util.Collection;
import java.util.Map;

/**
 * 此接口用来接收分布式网格实体的事件回调消息
 * 本接口可添加的实体有<code>DistHashMap</code>、<code>DistHashSet</code>
 */
public interface MapListener<K, V> {

    /**
     * 当远程成员加入且更新了所有实体的数据后，将此事件通知给其它成员
     *
     * @param name   实体的名字
     * @param sender 触发此事件的源成员
     * @param size   数据加载完后实体中的数据量
     */
    void afterInit(String name, int sender, int size);

    /**
     * 当有人通过调用<code>put()</code>方法结束，将此事件通知给其它成员
     *
     * @param name     实体的名字
     * @param sender   触发此事件的源成员
     * @param key      参数<code>key</code>指定
     * @param value    参数<code>value</code>指定
     * @param oldValue <code>put()</code>方法返回值
     * @param flags    参数<code>flags</code>指定
     */
    void afterPut(String name, int sender, K key, V value, V oldValue, MapFlags flags);

    /**
     * 在有键值加入本地实体后，将此事件通知给本地应用程序
     *
     * @param name     实体的名字
     * @param sender   触发此事件的源成员
     * @param key      参数<code>key</code>指定
     * @param value    参数<code>value</code>指定
     * @param oldValue 如果键值已存在则返回旧数值，否则为<code>null</code>
     * @param flags    参数<code>flags</code>指定
     */
    void afterPutIfAbsent(String name, int sender, K key, V value, V oldValue, MapFlags flags);

    /**
     * 当有人通过调用<code>putAll()</code>方法结束，将此事件通知给其它成员
     *
     * @param name    实体的名字
     * @param sender  触发此事件的源成员
     * @param copy    参数<code>map</code>指定
     * @param flags   参数<code>flags</code>指定
     */
    void afterPutAll(String name, int sender, Map copy, MapFlags flags);

    /**
     * 当有人通过调用<code>remove()</code>方法结束，将此事件通知给其它成员
     *
     * @param name   实体的名字
     * @param sender 触发此事件的源成员
     * @param key    参数<code>key</code>指定
     * @param value  实际值
     * @param flags  参数<code>flags</code>指定
     */
    void afterRemove(String name, int sender, K key, V value, MapFlags flags);

    /**
     * 当有人通过调用<code>removeAll()</code>方法结束，将此事件通知给其它成员
     *
     * @param name     实体的名字
     * @param sender   触发此事件的源成员
     * @param keys     参数<code>keys</code>指定
     * @param complete 所有目标是否都被删除
     * @param flags    参数<code>flags</code>指定
     */
    void afterRemoveAll(String name, int sender, Collection keys, boolean complete, MapFlags flags);

    /**
     * 当有人通过调用<code>retainAll()</code>方法结束，将此事件通知给其它成员
     *
     * @param name     实体的名字
     * @param sender   触发此事件的源成员
     * @param keys     参数<code>keys</code>指定
     * @param complete 所有目标是否都被删除
     * @param flags    参数<code>flags</code>指定
     */
    void afterRetainAll(String name, int sender, Collection keys, boolean complete, MapFlags flags);

    /**
     * 当收到从集群清空当前实体的通知时
     *
     * @param name   实体的名字
     * @param sender 触发此事件的源成员
     * @param flags  参数<code>flags</code>指定
     */
    void afterClear(String name, int sender, MapFlags flags);

    /**
     * 当收到从集群删除当前集合的通知时
     *
     * @param name   实体的名字
     * @param sender 触发此事件的源成员
     */
    void afterDestroy(String name, int sender);

}
