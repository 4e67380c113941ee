/*
 * Presents a value-picking dialog scene: getUIScene supplies the first data, then process answers
 * the page's "getvalues", "cancel" and "ok" requests, and the last two hand control to the
 * SelectValuesListener before destroying the scene. When the listener is a Condition whose isV()
 * is true, a valid resource tree from the ValuesProvider is sent instead of a flat value list. On
 * "ok" the chosen values are stored in selectedValues so the listener can read them through
 * getSelectedValues during its callback.
 */
package jet.web.dhtml.scene.dialog;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;

public class SelectValuesDlg extends UIScene
{
	private ValuesProvider provider;
	private SelectValuesListener listener;
	private int objType;
	/**
	 * Filled only by the "ok" branch of process; null until then.
	 */
	private Value[] selectedValues;
	public Value[] getSelectedValues()
	{
		return selectedValues;
	}
	public SelectValuesDlg(UISceneContainer container,ValuesProvider provider,SelectValuesListener listener,int objType)
	{
		super( container );
		this.provider = provider;
		this.listener = listener;
		this.objType = objType;
	}
	public Hashtable getUIScene( Event event ) throws Exception
	{
		Hashtable result = new Hashtable();
		result.put( "sceneid",getId() );
		result.put( "otype",objType + "" );
		
		if (listener instanceof Condition && ((Condition)listener).isV())
		{
			result.put( "res_tree" ,provider.getValidResourceTree() );
		}
		else
		{
			// The first load asks the provider for every value starting at index 0; later pages
			// come through the "getvalues" request.
			int from = 0,size = Integer.MAX_VALUE;
			List list = new LinkedList();
			long packed = provider.getValues( list,from,size );
			int newIdx = 0;
			// Bit 32 of the packed result flags a usable answer and the low 32 bits carry the next
			// index; for example 0x100000005 gives new_idx 5, while a result without bit 32
			// empties the list and reports 0.
			if((packed&0x100000000L)!=0)
			{
				newIdx = (int)(packed&0xFFFFFFFFL);
			}
			else
			{
				list.clear();
			}
			result.put( "new_idx",newIdx + "" );
			result.put( "values",list );
		}
		result.put( "targeturi","scene/dialog/action/select_values_dlg.jsp" );
		return result;
	}
	public void myDestroy()
	{
		
	}
	public Hashtable process( Event event ) throws Exception, Throwable
	{
		String type = (String)event.getParameter( "type" );
		String value = (String)event.getParameter( "value" );
		Hashtable result = new Hashtable();
		if(type.equals( "getvalues" ))
		{
			if (listener instanceof Condition && ((Condition)listener).isV())
			{
				result.put( "tree",provider.getValidResourceTree() );
				result.put( "targeturi","scene/dialog/action/get_res_tree.jsp" );
				return result;
			}
			int fromIdx = Integer.parseInt( (String)event.getParameter( "from_idx" ) );
			int size = Integer.parseInt( (String)event.getParameter( "size" ) );
			List list = new LinkedList();
			long packed = provider.getValues( list,fromIdx,size );
			int newIdx = 0;
			if((packed&0x100000000L)!=0)
			{
				newIdx = (int)(packed&0xFFFFFFFFL);
			}
			else
			{
				list.clear();
			}
			result.put( "new_idx",newIdx + "" );
			result.put( "values",list );
			result.put( "targeturi","scene/dialog/action/get_values.jsp" );
			return result;
			
		}
		else if(type.equals( "cancel" ))
		{
			// The listener runs before destroy so it still works with a live dialog.
			result = listener.onSelectValuesCancel( this );
			destroy();
			return result;
		}
		else if(type.equals( "ok" ))
		{
			int size = Integer.parseInt( (String)event.getParameter( "size" ) );
			List values = new LinkedList();
			// Reads the v_i, d_i and t_i parameters as one value each, stopping early at the first
			// missing v_i, so fewer than size entries may result.
			for(int i=0;i<size;i++)
			{
				String rawV = (String)event.getParameter( "v_"+i );
				if(rawV == null)
				{
					break;
				}
				String v = DHTMLUtil.unescape( rawV );
				String d = DHTMLUtil.unescape( (String)event.getParameter( "d_"+i ) );
				String t = (String)event.getParameter( "t_"+i );
				values.add( new _Value( v,d,t ) );
			}
			selectedValues = (Value[])values.toArray( new Value[values.size()] );
			result = listener.onSelectValuesOk( this );
			destroy();
			return result;	
		}
		return result;
	}
	public void update()
	{
		
	}
	/**
	 * Holds one value rebuilt from request parameters; isChecked always reports false.
	 */
	static class _Value implements Value
	{
		private String value;
		private String display;
		private String type;

		public boolean isChecked()
		{
			return false;
		}

		_Value(String value,String display,String type)
		{
			this.value = value;
			this.display = display;
			this.type = type;
		}
		public String get()
		{
			return value;
		}
		public String getDisplay()
		{
			return display;
		}
		public String getType()
		{
			return type;
		}
		public void set( String value )
		{
			this.value = value;
			
		}
		public void setDisplay( String display )
		{
			this.display = display;
		}
	}
}
