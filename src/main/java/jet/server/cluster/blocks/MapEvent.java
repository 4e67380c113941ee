/*
 * Carries one map operation: the map name, the command, the key tag, the arguments, a flag saying
 * whether the event should be forwarded, the source node and a result slot.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;

/**
 * 事件通知
 */
class MapEvent implements Serializable
{
	private static final long serialVersionUID = 2663522158175871727L;

	private String mapName;
	private MapCmd cmd;
	private MapKeyTag keyTag;

	private Object[] args;

	private boolean isForwardEvent = true; // 是否需要转发
	/**
	 * Transient: a deserialized event holds 0, not -1, until setSourceMember sets it.
	 */
	private transient int sourceMember; //  请求来自哪个节点
	private Object result; // 处理的结果

	/**
	 * 
	 * @param mapName map名称
	 * @param cmd 对应Map的具体操作
	 * @param keyTag 键的标记
	 * @param args 参数，比如修改该Key值时作为其值
	 */
	public MapEvent(String mapName, MapCmd cmd, MapKeyTag keyTag, Object... args)
	{
		this.mapName = mapName;
		this.cmd = cmd;
		this.keyTag = keyTag;
		this.args = args;
		
		this.sourceMember = -1;
	}

	public String toString()
	{
		return MapEvent.class.getSimpleName() + "[" + mapName + ": " + cmd + ", " + keyTag + "]";
	}

	public String getMapName()
	{
		return mapName;
	}

	public MapCmd getCmd()
	{
		return cmd;
	}

	public MapKeyTag getKeyTag()
	{
		return keyTag;
	}

	public Object[] args()
	{
		return args;
	}

	public Object getArg()
	{
		// Throws ArrayIndexOutOfBoundsException when the event was built with no arguments.
		return args[0];
	}

	/** 从哪个节点发过来的请求，本地请求为-1 */
	public int getSourceMember()
	{
		return sourceMember;
	}
	
	public void setSourceMember(int sourceMember)
	{
		this.sourceMember = sourceMember;
	}
	
	public boolean isForwardEvent()
	{
		return this.isForwardEvent;
	}

	/** 设置为不需要转发 */
	MapEvent unforwardEvent()
	{
		// Returns the same event so the call can be chained onto the constructor.
		this.isForwardEvent = false;
		return this;
	}

	/** 设置处理之后的结果 */
	void setResult(Object result)
	{
		this.result = result;
	}
	/** 返回处理的结果 */
	Object getResult()
	{
		return this.result;
	}
}
