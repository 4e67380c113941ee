/*
 * A tag paired with its value, sent between nodes when syncing directories; a null value means the
 * key is absent.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;

/** 目录项：键的标记及其值 */

class MapEntry implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private MapKeyTag keyTag;
	private Object value;
	public MapEntry(MapKeyTag keyTag, Object value)
	{
		this.keyTag = keyTag;
		this.value = value;
	}
	public MapKeyTag getKeyTag()
	{
		return keyTag;
	}	
	public Object getValue()
	{
		return value;
	}
	
}
