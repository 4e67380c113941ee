/*
 * Holds one node of a drill path: its name, display name, shown value, a transient full value and
 * a link that may be a goto or a drill. Each setter ignores null, so a value or link cannot be
 * cleared once set. Its flag turns true on the first non-null set. Because fullValue is transient,
 * it is null after deserialization.
 */
package jet.web.dhtml.drillpath;

import java.io.Serializable;

import jet.util.DbValueComparer;

public class DrillPathNode implements Serializable
{
	private static final long serialVersionUID = -90513706819035296L;
	private String _name;
	private String _displayName;
	
	//是否已取值
	private boolean _hasValue = false;
	//展现给用户的值
	private String _value = null;
	//如果当前取值和fullValue中的不同，说明当前值经过格式化
	private transient DbValueComparer fullValue = null;
	
	private boolean _hasLink = false;
	//表明当前节点对应的连接，这个连接可能是goto也可能是drill钻取
	private String _link = null;
	
	public DrillPathNode( String name, String displayName )
	{
		_name = name;
		_displayName = displayName;
	}
	
	public String getName()
	{
		return _name;
	}
	
	public String getDisplayName()
	{
		return _displayName;
	}
	
	public boolean hasValue()
	{
		return _hasValue;
	}
	
	public String getValue()
	{
		return _value;
	}
	
	public void setValue( String value )
	{
		// A null argument leaves both the flag and the old value unchanged.
		if ( value != null )
		{
			_hasValue = true;
			_value = value;
		}
	}
	
	public DbValueComparer getFullValue()
	{
		return fullValue;
	}
	
	public void setFullValue( DbValueComparer fullValue )
	{
		if ( fullValue != null )
		{
			this.fullValue = fullValue;
		}
	}
	
	public boolean hasLink()
	{
		return _hasLink;
	}
	
	public String getLink()
	{
		return _link;
	}
	
	public void setLink( String link )
	{
		if ( link != null )
		{
			_hasLink = true;
			_link = link;
		}
	}
	
	public String toString()
	{
		// For a node with no value or link this gives ('name|display', 'null', 'null').
		return new StringBuffer( "('" ).append( _name ).append( "|" ).append( _displayName ).append( "', '" ).append( _value ).append( "', '" ).append( _link ).append( "')" ).toString();
	}
}
