package jet.server.cluster.blocks;

/** Map内部接口 */
interface InternalClusterMap
{
	public String getName();

	/** 处理本地请求或转发给其它节点。类似put(K, V)
	 * @return Map旧值
	 */
	public Object doPut(MapEvent event);

	/** 处理本地请求或转发给其它节点。类似putIfAbsent(K, V)
	 * @return Map旧值
	 */
	public Object doPutIfAbsent(MapEvent event);

	/** 处理本地请求或转发给其它节点。类似putAll(Map kvMap)
	 */
	public void doPutAll(MapEvent event);

	/** 处理本地请求或转发给其它节点。类似remove(K)
	 * @return Map旧值
	 */
	public Object doRemove(MapEvent event);

	/** 处理本地请求或转发给其它节点。类似removeAll(Collection colKeys)
	 * @return 如果Map被更改，则返回true
	 */
	public boolean doRemoveAll(MapEvent event);

	/** 处理本地请求或转发给其它节点。类似retainAll(Collection colKeys)
	 * @return 如果Map被更改，则返回true；如果调用此方法之后Map未改变，则返回false
	 */
	public boolean doRetainAll(MapEvent event);

	/** 处理本地请求或转发给其它节点。类似clear()
	 */
	public void doClear(MapEvent event);

	/** 处理本地请求或转发给其它节点。类似destroy() 消毁整个Map */
	public void doDestroy();
}
