package jet.web.dhtml.drillpath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Nodes are kept in drill order. The last node is treated as the current one.
 */
public class DrillPath implements Serializable
{
	private static final long serialVersionUID = 6073609401034781560L;

	private String _groupName;
	private List _nodes = new ArrayList();
	
	public DrillPath( String groupName )
	{
		_groupName = groupName;
	}
	
	public String getGroupName()
	{
		return _groupName;
	}
	
	public void setGroupName( String groupName )
	{
		_groupName = groupName;
	}
	
	/**
	 * get drill node
	 * @param index
	 * @return
	 */
	public DrillPathNode getNode( int index )
	{
		return ( DrillPathNode ) _nodes.get( index );
	}
	
	/**
	 * get current drill node
	 * @return
	 */
	public DrillPathNode getCurrentNode()
	{
		DrillPathNode node = null;
		if ( size() > 0 )
		{
			// Returns null when the path has no nodes.
			node = getNode( size() - 1 );
		}
		return node;
	}
	
	/**
	 * append node
	 * @param drillPathNode
	 */
	public boolean addNode( DrillPathNode drillPathNode )
	{
		return _nodes.add( drillPathNode );
	}
	
	/**
	 * append node
	 * @param name
	 * @param displayName
	 */
	public DrillPathNode addNode( String name, String displayName )
	{
		DrillPathNode node = new DrillPathNode( name, displayName );
		addNode( node );
		return node;
	}
	
	/**
	 * add node in index of list
	 * @param index
	 * @param drillPathNode
	 */
	public void addNode( int index, DrillPathNode drillPathNode )
	{
		_nodes.add( index, drillPathNode );
	}
	
	/**
	 * add node in index of list
	 * @param index
	 * @param name
	 * @param displayName
	 */
	public DrillPathNode addNode( int index, String name, String displayName )
	{
		DrillPathNode node = new DrillPathNode( name, displayName );
		addNode( index, node );
		return node;
	}
	
	/**
	 * removeNode the node in index of list
	 * @param index
	 * @return
	 */
	public DrillPathNode removeNode( int index )
	{
		return ( DrillPathNode ) _nodes.remove( index );
	}
	
	/**
	 * get node list
	 * @return
	 */
	public List getNodes()
	{
		// This is the live list, so changes through it alter this path.
		return _nodes;
	}
	
	/**
	 * check whether contains node of the same name
	 * @param name
	 * @return
	 */
	public boolean contains( String name )
	{
		return ( indexOf( name ) >= 0 );
	}
	
	/**
	 * get index in nodes array
	 * @param name
	 * @return
	 */
	public int indexOf( String name )
	{
		int index = -1;
		for ( int i = 0; i < size(); i ++ )
		{
			// name must be non-null. The first node with an equal name wins.
			if ( name.equals( getNode( i ).getName() ) )
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * clear group path data
	 */
	public void clear()
	{
		_nodes.clear();
	}
	
	public int size()
	{
		return _nodes.size();
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer( "[" );
		sb.append( _groupName ).append( ": " );
		for ( int i = 0; i < size(); i ++ )
		{
			sb.append( getNode( i ).toString() );
			// The separator is skipped after the last node, for example [g: ('a|A', 'x', 'null'),
			// ('b|B', 'null', 'null')].
			if ( i != size() - 1 )
			{
				sb.append( ", " );
			}
		}
		sb.append( "]" );
		return sb.toString();
	}
}
