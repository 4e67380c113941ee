package jet.web.dhtml.drillpath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one DrillPath per group in list order. Lookups by group name scan linearly and return the
 * first match.
 */
public class ComponentDrillPath implements Serializable
{
	private static final long serialVersionUID = 2324922739120785718L;
	
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_GOTO_DRILL = 1;
	public static final int TYPE_LINK_MASTERDETAIL = 2;
	public static final int TYPE_GOTO_GOTO = 3;
	private String _instName;
	private String _disName;
	//drill type
	private int _type = TYPE_UNKNOWN;
	//save group data
	private List _drillPathList = new ArrayList();
	
	/**
	 * Constructor
	 * @param instName
	 */
	public ComponentDrillPath( String instName )
	{
		_instName = instName;
	}
	
	/**
	 * Constructor
	 * @param instName
	 * @param type
	 */
	public ComponentDrillPath( String instName, int type )
	{
		_instName = instName;
		_type = type;
	}
	
	/**
	 * get instance name
	 * @return
	 * 
	 */
	public String getInstName()
	{
		return _instName;
	}

	/**
	 * get drill type
	 * @return
	 */
	public int getType()
	{
		return _type;
	}
	
	/**
	 * set drill type
	 * @param type
	 */
	public void setType( int type )
	{
		_type = type;
	}
	
	/**
	 * get display name of this component
	 * @return
	 */
	public String getDisplay()
	{
		return _disName;
	}
	
	/**
	 * set display name of this component
	 * @param disName
	 */
	public void setDisplay( String disName )
	{
		_disName = disName;
	}
	
	/**
	 * get drill path object of group by index
	 * @return
	 */
	public DrillPath getDrillPath( int index )
	{
		// Throws IndexOutOfBoundsException for an index outside 0..size()-1.
		return ( DrillPath )_drillPathList.get( index );
	}
	
	/**
	 * get drill path object of group path by group name
	 * @param groupName name of group
	 * @return
	 */
	public DrillPath getDrillPath( String groupName )
	{
		DrillPath drillPath = null;
		// Returns null when no path has this group name.
		int index = indexOf( groupName );
		if ( index >= 0 )
		{
			drillPath = getDrillPath( index );
		}
		return drillPath;
	}
	
	/**
	 * Duplicate group names are not checked. indexOf then finds only the first one.
	 */
	public void add( DrillPath drillPath )
	{
		_drillPathList.add( drillPath );
	}
	
	public void add( int index, DrillPath drillPath )
	{
		_drillPathList.add( index, drillPath );
	}
	
	public DrillPath remove( int index )
	{
		return ( DrillPath ) _drillPathList.remove( index );
	}
	
	public DrillPath setDrillPath( int index, DrillPath drillPath )
	{
		return ( DrillPath ) _drillPathList.set( index, drillPath );
	}
	
	/**
	 * check whether contains group path of the same group name
	 * @param groupName
	 * @return
	 */
	public boolean contains( String groupName )
	{
		return ( indexOf( groupName ) >= 0 );
	}
	
	/**
	 * get index in drill path list
	 * @param groupName
	 * @return
	 */
	public int indexOf( String groupName )
	{
		int index = -1;
		for ( int i = 0; i < size(); i ++ )
		{
			// groupName must be non-null. A stored path whose group name is null never matches.
			if ( groupName.equals( getDrillPath( i ).getGroupName() ) )
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * get index in drill path list
	 * @param drillPath
	 * @return
	 */
	public int indexOf( DrillPath drillPath )
	{
		return indexOf( drillPath.getGroupName() );
	}
	
	/**
	 * clear group path data
	 */
	public void clear()
	{	
		int size = size();
		// Each path's nodes are cleared first, so DrillPath objects still referenced elsewhere are
		// emptied too.
		for ( int i = 0; i < size; i ++ )
		{
			( ( DrillPath ) _drillPathList.get( i ) ).clear();
		}
		_drillPathList.clear();
	}
	
	public int size()
	{
		return _drillPathList.size();
	}
	
	public boolean isEmpty()
	{
		return ( size() == 0 );
	}
	
	/**
	 * check whether can show drill path link
	 * @return
	 */
	public boolean canShowLink()
	{
		boolean showLink = false;
		// A link shows only for the three known types, and only when the first group has at least
		// one node. TYPE_UNKNOWN or any other value never shows one.
		if ( !isEmpty() )
		{
			switch ( _type )
			{
				//display link if the first group has drill node
				case TYPE_GOTO_DRILL:
				case TYPE_LINK_MASTERDETAIL:
				case TYPE_GOTO_GOTO:
					showLink = ( !isEmpty() && getDrillPath( 0 ).size() > 0 );
					break;
			}
		}
		return showLink;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer( "{" );
		sb.append( _instName ).append( "|" ).append( _disName ).append( "|" ).append( getType() ).append( ":\n" );
		for ( int i = 0; i < size(); i ++ )
		{
			sb.append( getDrillPath( i ).toString() ).append( "\n" );
		}
		sb.append( "}" );
		return sb.toString();
	}
}
