package jet.server.cluster.blocks;

/**
 * 映射命令集
 */
enum MapCmd
{
	// 资源分布式Map支持 映射到java.util.Map接口
	GET_MAP, // 根据name、属性信息等获得全局唯一的Map
	GET_CONTENTS, // 获取本地Map中的数据
	PUT, // 映射到Map.put
	PUT_IF_ABSENT, // Map.putIfAbsent 安全的Put（只在Map中不存在指定的Key时执行Put）
	PUT_ALL, // Map.putAll
	REMOVE, // Map.remove
	CLEAR, // Map.clear
	REMOVE_ALL, // Map.removeAll
	RETAIN_ALL, // 删除Map中键不在给定集合中的所有元素

	size, // Map.size
	isEmpty, // Map.isEmpty
	containsKey, // Map.containsKey
	containsValue, // Map.containsValue
	get, // Map.get
	entrySet, // 获得Map中当前的全部Entry
	keySet, // Map.keySet
	values, // Map.values

	/** Dir命令 */
	DIR_GET_STATE, // 获取dir的状态: 就绪/非就绪
	DIR_CMP_AND_GET_LATEST; // 比较dir的数据，以便选出最新的索引

}
