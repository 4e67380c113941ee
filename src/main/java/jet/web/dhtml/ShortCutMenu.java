/*
 * Builds a tree of menu items, each holding display fields and a list of child items, and turns
 * the tree into JSON. Items are added through the addMenuItem overloads, which fill in defaults
 * step by step and end in the eight-argument constructor. Each call appends the new item to this
 * item's children and returns it, so deeper levels are added to the returned item. Id, text,
 * action and tip are each kept twice: script-escaped in the public fields and unescaped in private
 * copies, which toJSONObject emits while recursing through the children.
 */
package jet.web.dhtml;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ShortCutMenu implements Serializable,MenuItem
{
    private static final long serialVersionUID = -3718140306200757716L;
    /**
     * Item kinds are numbered 0 through 4 in declaration order; the chosen value is stored in type
     * and written to JSON as that integer.
     */
    public static final int TYPE_HAS_SUBMENU = 0;
	public static final int TYPE_NORMAL = TYPE_HAS_SUBMENU + 1;
	public static final int TYPE_CAN_CHECKED = TYPE_NORMAL + 1;
	public static final int TYPE_SPLITLINE = TYPE_CAN_CHECKED + 1;
	public static final int TYPE_HASSUB_CLICK = TYPE_SPLITLINE + 1;
	
	/**
	 * Child items in insertion order; toJSONObject casts every element to ShortCutMenu, so only
	 * menu items may go here, including through the list that getSubMenu returns.
	 */
	List subMenu;

	/**
	 * These public fields hold the values after DHTMLUtil.toScriptString when set by the item
	 * constructor; icon is stored as given.
	 */
	public String id;
	public String text;
	public String action;
	public int type;
	public String tip;
	public boolean disabled;
	public String checked;
	public String icon;
	
	private String language;
	/**
	 * Transient, so it is null after deserialization and is rebuilt on demand by getMessageFactory
	 * from language.
	 */
	private transient PropertyMessageResourcesFactory messageFactory = null;
	/**
	 * Unescaped copies read only by toJSONObject; they stay null in an item built by the language
	 * constructor.
	 */
	private String _id;
	private String _text;
	private String _action;
	private String _tip;
	
	ShortCutMenu()
	{
	    this("EN");
	}
	
	/**
	 * Root-style item: type TYPE_HAS_SUBMENU, disabled, empty checked, and no id, text, action or
	 * tip.
	 */
	ShortCutMenu(String lan)
	{
	    this.language = lan;
		subMenu = new ArrayList();
		id = null;
		text = null;
		action = null;
		type = TYPE_HAS_SUBMENU;
		disabled = true;
		tip = null;
		checked = "";
		icon = null;
	}

	/**
	 * Only the language constructor sets language, so on an item built here getMessageFactory
	 * passes null to the toolkit.
	 */
	ShortCutMenu(String _id, String _text, String _action, String _tip, boolean disabled, int type, String checked, String icon)
	{
	    subMenu = new ArrayList();
	    
		// script-escaped values for DHTML output, raw values kept for JSON
		this.id     = DHTMLUtil.toScriptString(_id);
		this._id=_id;
		this.text   = DHTMLUtil.toScriptString(_text);
		this._text=_text;
		this.action = DHTMLUtil.toScriptString(_action); 
		this._action=_action;
		this.tip = DHTMLUtil.toScriptString(_tip);
		this._tip=_tip;

		this.disabled = disabled;
		this.type   = type;
		this.checked = DHTMLUtil.toScriptString(checked);
		this.icon   = icon;
	}

	/**
	 * Public form for an enabled, unchecked item without an icon.
	 */
	public ShortCutMenu(String _id, String _text, String _action, String _tip, int type)
	{
		this(_id,_text,_action,_tip,false,type,"",null);
	}

	/**
	 * Converts a numeric id with String.valueOf, so 7 becomes "7".
	 */
	public ShortCutMenu addMenuItem(int _id, String _text, String _action, String _tip, int _type)
	{
		return (addMenuItem(String.valueOf(_id),_text,_action,_tip,_type));
	}

	/**
	 * Each shorter overload supplies one default and forwards: disabled false, then checked "",
	 * then icon null.
	 */
	public ShortCutMenu addMenuItem(String _id, String _text, String _action, String _tip, int _type)
	{
		return (addMenuItem(_id,_text,_action,_tip,_type,false));
	}

	public ShortCutMenu addMenuItem(String _id, String _text, String _action, String _tip, int _type, boolean disabled)
	{
		return (addMenuItem(_id,_text,_action,_tip,_type,disabled,""));
	}

	public ShortCutMenu addMenuItem(String _id, String _text, String _action, String _tip, int _type, boolean disabled, String checked)
	{
		return (addMenuItem(_id,_text,_action,_tip,_type,disabled,checked,null));
	}

	public ShortCutMenu addMenuItem(String _id, String _text, String _action, String _tip, int _type, boolean disabled, String checked ,String icon)
	{
		return addMenuItem(new ShortCutMenu(_id,_text,_action,_tip,disabled,_type,checked,icon));
	}

	/**
	 * Returns the argument rather than this, so chained calls go down into the new child; adding
	 * the same item twice lists it twice.
	 */
	public ShortCutMenu addMenuItem(ShortCutMenu sm)
	{
		subMenu.add(sm);
		return sm;
	}
    /**
     * A separator is an item with empty strings, TYPE_SPLITLINE and disabled true.
     */
    public void addSplitLine()
    {
        addMenuItem("","","","",TYPE_SPLITLINE,true,"",null);
    }

	/**
	 * The list throws IndexOutOfBoundsException for an index outside 0 to size minus 1, and later
	 * items shift down by one.
	 */
	public void removeMenuItem(int index)
	{
		subMenu.remove(index);
	}

	public int getSubmenuSize()
	{
		return subMenu.size();
	}

	/**
	 * Returns the live list, so changes the caller makes to it change this menu.
	 */
	public List getSubMenu()
	{
		return subMenu;
	}
	
	PropertyMessageResourcesFactory getMessageFactory()
	{
	    // Fetched once per instance and then cached until the object is serialized.
	    if(messageFactory == null)
	        messageFactory = DHTMLToolkitImpl.getMessageFactory(language);
	    return messageFactory;
	}
	
	public JSONObject toJSONObject()
	{
	    JSONObject json = new JSONObject();
	    json.put("id",_id);
	    json.put("text",_text);
	    json.put("action",_action);
	    json.put("tip",_tip);
	    json.put("disabled",Boolean.valueOf(disabled));
	    json.put("type",Integer.valueOf(type));
	    // checked is the escaped value because no raw copy is kept; disabled and type are boxed
	    // for the JSON map.
	    json.put("checked",checked);
	    json.put("icon",icon);
	    
	    // Leaf items get no children key at all rather than an empty array; each child recurses,
	    // so nesting follows the tree depth.
	    if(subMenu.size()>0){
	        JSONArray children = new JSONArray();
	        for(int i=0;i<subMenu.size();i++){
	            children.add(((ShortCutMenu)subMenu.get(i)).toJSONObject());
	        }
	        json.put("children",children);
	    }
	    
	    return json;
	}
}
