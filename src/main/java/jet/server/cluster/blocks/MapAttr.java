/*
 * Lists each kind of cluster map with its distribution policy and its verify policy. The verify
 * policy defaults to DEFAULT_USE_LATEST when only a distribution policy is given. A map's name is
 * the constant's name, optionally followed by "@" and a qualifier; parseMapAttr reverses
 * makeMapName to find the attributes from a name.
 */
package jet.server.cluster.blocks;

/** 集群映射属性定义枚举类型
 * 定义Map名称，属性需要符合： USER_SESSIONS 或 USER_SESSIONS@testRealm
 */
public enum MapAttr
{
	/* 无需校验的全局Map */
	COMMON_ALL_NOVERIFY(DistributePolicy.ALL_NODES, VerifyPolicy.NO_VERIFY),
	/**
	 * Used by MapFactory.getDHTMLCommonMap; unlike its neighbour, it has its own name prefix.
	 */
	COMMON_DHTML_ALL_NOVERIFY(DistributePolicy.ALL_NODES, VerifyPolicy.NO_VERIFY),

	/* 全局 */
	ClusterInitLocker(DistributePolicy.ALL_NODES), // 集群初始化锁，同步锁使用
	ALL_REALMS_INFO(DistributePolicy.ALL_NODES), // 存放整个集群中所有的realm信息

	/* 与Realm无关的全局Map */
	STORAGE_ENV_MAP(DistributePolicy.ALL_NODES, VerifyPolicy.NO_VERIFY),

	/* 全局Realm相关的Map */
	SERVER_PROPERTIES(DistributePolicy.ALL_NODES),
	mailconfig_properties(DistributePolicy.ALL_NODES),
	CLUSTER_CONFIG_PROPERTIES(DistributePolicy.ALL_NODES),
	PROFILE_MANAGER(DistributePolicy.ALL_NODES),
	USER_PREFERENCE_MANAGER(DistributePolicy.ALL_NODES),
	DHTML_PREFERENCE_MANAGER(DistributePolicy.ALL_NODES),
	globalNLSMap(DistributePolicy.ALL_NODES), // 全局的资源语言内容
	LDAP_DATA(DistributePolicy.ALL_NODES),
	aliasMappingMap(DistributePolicy.ALL_NODES),

	/* Realm相关的Map */
	SAVED_PARAMETERLIST_MAP(DistributePolicy.SHARE_NODES),
	REMOVED_USERS_MAP(DistributePolicy.SHARE_NODES),
	USER_SESSIONS(DistributePolicy.ALL_NODES, VerifyPolicy.NO_VERIFY), // Session信息不需要校验
	triggersMap(DistributePolicy.SHARE_NODES),
	scheduledTaskMap(DistributePolicy.SHARE_NODES),
	JRTriggersMap(DistributePolicy.SHARE_NODES),
	flagsMap(DistributePolicy.SHARE_NODES),
	RESOURCE_ALIAS(DistributePolicy.SHARE_NODES),
	/* 资源文件相关的Map */
	RESOURCE_NODE_RECORD_MAP(DistributePolicy.SHARE_NODES),
	RESOURCE_VERSION_RECORD_MAP(DistributePolicy.SHARE_NODES),
	RESOURCE_VERSION_NODE_RECORD_MAP(DistributePolicy.SHARE_NODES),
	RESOURCE_NLS_MAP(DistributePolicy.SHARE_NODES),
	EXT_CRD_INFO_MAP(DistributePolicy.SHARE_NODES),
	CRD_PARAM_MAP(DistributePolicy.SHARE_NODES),
	CRD_CONFIG_MAP(DistributePolicy.SHARE_NODES),
	CRD_RESULT_USABLED_MAP(DistributePolicy.SHARE_NODES),
	AUTO_CACHE_RESULT_USABLED_MAP(DistributePolicy.SHARE_NODES),
	SCHEDULE_RUNING_TASKS(DistributePolicy.SHARE_NODES),
	/**
	 * The only constant that uses LAST_MODIFIER_ALIVE, so only its directory drops entries whose
	 * last modifier has left the cluster.
	 */
	JROndemandReportRecord(DistributePolicy.SHARE_NODES, VerifyPolicy.LAST_MODIFIER_ALIVE),
	HTML_PIPE_FILE_NAMES(DistributePolicy.ALL_NODES),
	JRTempResultOwnerManager(DistributePolicy.ALL_NODES),
	JRDashboardListenerInfo(DistributePolicy.SHARE_NODES),
	StorageResources(DistributePolicy.SHARE_NODES),
	VersionOccupyDisk(DistributePolicy.SHARE_NODES),

	/* Transient 相关 */
	LONG_TIME_OBJECTS(DistributePolicy.ALL_NODES),
	SPECIFIED_TIEM_OBJECTS(DistributePolicy.ALL_NODES),
	ONCE_TIME_OBJECTS(DistributePolicy.ALL_NODES),
	EXPIRE_TABLE(DistributePolicy.ALL_NODES),

	/** 报表语言库，全部分发 */
	REPORT_NLS_LIBRARY(DistributePolicy.ALL_NODES),
	;

	static enum DistributePolicy
	{
		/** 仅在Map创建节点上存储，集群其它节点仅转发请求，不存储数据 */
		SHARE_NODES,
		/** 分发到所有集群节点，使集群内的各节点拥有相同的数据，以便于快速获取 */
		ALL_NODES;
	}

	static enum VerifyPolicy
	{
		/** 默认采用版本最新的 */
		DEFAULT_USE_LATEST,
		/** 使用修改者还在线的，如果最近修改者离线，则将目前的数据默认为已删除 */
		LAST_MODIFIER_ALIVE,
		/** 不校验 */
		NO_VERIFY;
	}

	private final DistributePolicy distributePolicy;
	private final VerifyPolicy verifyPolicy;

	/**
	 * Constants declared with one argument get DEFAULT_USE_LATEST.
	 */
	private MapAttr(DistributePolicy distributePolicy)
	{
		this(distributePolicy, VerifyPolicy.DEFAULT_USE_LATEST);
	}

	private MapAttr(DistributePolicy distributePolicy, VerifyPolicy verifyPolicy)
	{
		this.distributePolicy = distributePolicy;
		this.verifyPolicy = verifyPolicy;
	}

	public DistributePolicy distributePolicy()
	{
		return distributePolicy;
	}

	public VerifyPolicy verifyPolicy()
	{
		return verifyPolicy;
	}

	private static final String SEPARATOR = "@";

	/** 根据属性名称和限定符组装成Map名称 */
	public static String makeMapName(MapAttr attr, final String suffix)
	{
		// Example: USER_SESSIONS with suffix "testRealm" gives "USER_SESSIONS@testRealm", and a
		// null suffix gives "USER_SESSIONS".
		return attr.name() + (suffix == null ? "" : SEPARATOR + suffix);
	}

	/** 从Map名称中解析出Map属性 */
	static MapAttr parseMapAttr(String mapName)
	{
		// Only the text before the first "@" is used, so a qualifier may itself contain "@".
		int pos = mapName.indexOf(SEPARATOR);
		if (pos > -1)
		{
			mapName = mapName.substring(0, pos);
		}
		// An unknown prefix makes valueOf throw IllegalArgumentException, which is how map names
		// get validated.
		return MapAttr.valueOf(mapName);
	}

}
