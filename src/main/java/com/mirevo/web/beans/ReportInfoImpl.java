/*
 * Holds the state of one open report: its report and catalog resource definitions, an ordered list
 * of sheets, a resource tree with a path lookup built from it, the owner, auto-refresh settings,
 * and a set of boolean states packed into the int flags. Boolean states are written through
 * setFlag and read by masking flags. The sheet list and the report definition's own sheet names
 * are changed together by addSheetInfo, rmvSheetInfo and clearSheetInfos. toJSONObject turns
 * nearly all of this into one JSON object, and toFullInfoString switches fullInfo on for that one
 * call so the resource tree is included. destroy releases the definitions, sheets and resource
 * tree, after which methods that reach rptDef, catDef or sheets throw NullPointerException.
 */
package com.mirevo.web.beans;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contains all information about report
 * 
 */
public final class ReportInfoImpl implements ReportInfo, Discardable
{
	/**
	 * Each flag is a distinct single bit, so several states combine with OR in flags; for example
	 * FLAG_NEW | FLAG_DIRTY is 0x3.
	 */
	public static final transient int FLAG_NEW			= 0x00000001;
	public static final transient int FLAG_DIRTY		= 0x00000002;
	public static final transient int FLAG_LINKED		= 0x00000004;
	public static final transient int FLAG_DETAIL		= 0x00000008; 
											
	public static final transient int FLAG_UNDO			= 0x00000010;
	public static final transient int FLAG_REDO			= 0x00000020;
	public static final transient int FLAG_FORWARD		= 0x00000040;
	public static final transient int FLAG_BCKWARD		= 0x00000080;
	public static final transient int FLAG_FORWARD_BUILDIN	= 0x00000100;
	public static final transient int FLAG_BCKWARD_BUILDIN	= 0x00000200;
	
	/**
	 * A freshly built report starts as new and dirty, so isNewReport and isDirtyReport both return
	 * true until cleared.
	 */
	private int flags = FLAG_NEW | FLAG_DIRTY;
	private ID id;
	private ResourceDef rptDef;
	private ResourceDef catDef;
	private String groupId;
	// the current displaying sheet name
	private String active;
	/**
	 * SheetInfo objects in insertion order; getAllSheetsName and the "sheets" JSON array follow
	 * this order.
	 */
	private List sheets;
	private JNode resources;
	private UserInfo owner;	
	// to store all attached objects
	private transient Map attachedObjects;
	// to map the reserved resource by path
    private transient JNodeImpl.ResourceMap map;
    private boolean printEnabled;
    private String author;
    private String email;
    // added to the report by buildin
	private String attached;
	/**
	 * Read and written through getDesc and setDesc, and written to JSON as "buildOriDesc" when not
	 * null.
	 */
	private String osDesc;
	/**
	 * While false, toJSONObject omits refreshType and refreshRepeat even if they were set.
	 */
	private boolean refreshEnabled=false;
	private int refreshType;
	private long refreshRepeat;
	private List styles;
	private String rptLevelPath;
	private String catLevelPath;
	private List hierarchyInfos;
	/**
	 * Boxed, so it stays null until setLastModify is called; toJSONObject puts it even when null.
	 */
	private Long lastModify;
	private DContainerInfo body;
	private List refreshObjectInfo;
	private boolean isEmbeded;
	private JNode inspector;
	private List linkPath;

	public ReportInfoImpl()
	{
		rptDef = new ResourceDef();
		// id mirrors the resource ID of rptDef; setReportsResourceDef keeps the two in step when
		// the definition changes.
		this.id = rptDef.getResourceID();
		catDef = new ResourceDef();
		sheets = new ArrayList();
	}

	public String getObjectClass()
	{
		return getClass().getName();
	}

	/**
	 * @return Object ID
	 */
	public ID getReportID()
	{
		return id;
	}

	/**
	 * @see com.mirevo.web.beans.ObjectInfo#getReportType()
	 */
	public int getReportType()
	{
		return rptDef.getType();
	}

	public void setReportType(int type)
	{
		rptDef.setType(type);
	}

	private void setFlag(int flag, boolean y)
	{
		// Clearing also masks with 0x00ffffff, dropping the top eight bits; every defined flag
		// lies below that mask. Example: flags 0x3, clear FLAG_NEW gives 0x3 & 0xfffffe = 0x2.
		if(y)
			flags |= flag;
		else
			flags &= (~flag) & 0x00ffffff;
	}

	/**
	 * is this report a new report?
	 */
	public boolean isNewReport()
	{
		return (flags & FLAG_NEW) != 0;
	}

	public void setIsNewReport(boolean y)
	{
		setFlag(FLAG_NEW, y);
	}

	/**
	 * is this report dirty? initial value is true
	 */
	public boolean isDirtyReport()
	{
		return (flags & FLAG_DIRTY) != 0;
	}

	/**
	 * set the dirty status for this report.
	 * 
	 * @param y
	 *            the flag of dirty status.
	 * 
	 */
	public void setIsDirtyReport(boolean y)
	{
		setFlag(FLAG_DIRTY, y);
	}
	
	public boolean isDetailReport()
	{
		return (flags & FLAG_DETAIL) != 0;
	}

	/**
	 * @param y ,Inner drill report
	 */
	public void setIsDetailReport(boolean y)
	{
		setFlag(FLAG_DETAIL, y);
	}
	
	public boolean isLinkedReport()
	{
		return (flags & FLAG_LINKED) != 0;
	}
	
	public void setIsLinkedReport(boolean y)
	{
		setFlag(FLAG_LINKED, y);
	}

	/**
	 * see com.mirevo.web.beans.ObjectInfo#canUndo()
	 */
	public boolean canUndo()
	{
		return (flags & FLAG_UNDO) != 0;
	}

	public void setCanUndo(boolean y)
	{
		setFlag(FLAG_UNDO, y);
	}
	
	public List getStyles()
	{
		return styles;
	}

	public void setStyles(List styles)
	{
		this.styles = styles;
	}


	/**
	 * @see com.mirevo.web.beans.ObjectInfo#canRedo()
	 */
	public boolean canRedo()
	{
		return (flags & FLAG_REDO) != 0;
	}

	public void setCanRedo(boolean y)
	{
		setFlag(FLAG_REDO, y);
	}

	/**
	 * @see com.mirevo.web.beans.ObjectInfo#canForward()
	 */
	public boolean canForward()
	{
		return (flags & FLAG_FORWARD) != 0;
	}

	public void setCanForward(boolean y)
	{
		setFlag(FLAG_FORWARD, y);
	}

	/**
	 * @see com.mirevo.web.beans.ObjectInfo#canBckward()
	 */
	public boolean canBckward()
	{
		return (flags & FLAG_BCKWARD) != 0;
	}

	public void setCanBckward(boolean y)
	{
		setFlag(FLAG_BCKWARD, y);
	}
	
	/**
	 * @see com.mirevo.web.beans.ReportInfo#getDisplayName()
	 */
	public String getDisplayName()
	{
		return rptDef.getDisplayName();
	}
	
	public void setDisplayName( String name )
	{
		rptDef.setDisplayName(name);
	}
	
	public String getDescription()
	{
		return rptDef.getDescription();
	}
	
	public void setDescription( String description )
	{
		rptDef.setDescription(description);
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#getReportName()
	 */
	public String getReportName()
	{
		return rptDef.getPath();
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#isRealPathReports()
	 */
	public boolean isRealPathReports()
	{
		return rptDef.isRealPath();
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#getReportVersion()
	 */
	public int getReportVersion()
	{
		return rptDef.getVersion();
	}

	/**
	 * @param path Report name
	 * @param version Report version
	 * @param realPath Real path flag
	 * @param lastModify Report last modify time
	 */
	public void setReportsResourceDef(String path, int version, boolean realPath, long lastModify)
	{
		rptDef.setPath(path);
		rptDef.setVersion(version);
		rptDef.setIsRealPath(realPath);
		rptDef.setLastModify(lastModify);
		// The current rptDef is changed in place and then passed to the other overload so id is
		// re-read from it.
		setReportsResourceDef(rptDef);
	}

	/**
	 * @param def Report resource definition
	 */
	public void setReportsResourceDef(ResourceDef def)
	{
		rptDef = def;
		// Replaces the definition and refreshes id from it; the sheets list is left as is.
		id = def.getResourceID();
	}

	/**
	 * @return Report resource definition
	 */
	public ResourceDef getReportsResourceDef()
	{
		return rptDef;
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#getCatalogName()
	 */
	public String getCatalogName()
	{
		return catDef.getPath();
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#isRealPathCatalog()
	 */
	public boolean isRealPathCatalog()
	{
		return catDef.isRealPath();
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#getCatalogVersion()
	 */
	public int getCatalogVersion()
	{
		return catDef.getVersion();
	}

	/**
	 * @param path Catalog path
	 * @param version Catalog version
	 * @param realPath Real path flag
	 * @param lastModify Catalog last modify time
	 */
	public void setCatalogResourceDef(String path, int version, boolean realPath, long lastModify)
	{
		catDef.setPath(path);
		catDef.setVersion(version);
		catDef.setIsRealPath(realPath);
		catDef.setLastModify(lastModify);
		// Unlike the report overload, changing the catalog definition does not touch id.
		setCatalogResourceDef(catDef);
	}

	/**
	 * @param def Catalog resource definition
	 */
	public void setCatalogResourceDef(ResourceDef def)
	{
		catDef = def;
	}

	/**
	 * @return Catalog resource definition
	 */
	public ResourceDef getCatalogResourceDef()
	{
		return catDef;
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#getSheetInfos()
	 */
	public Collection getSheetInfos()
	{
		return sheets;
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#getSheetInfo(java.lang.String)
	 */
	public SheetInfo getSheetInfo(String name)
	{
		// Linear scan with exact, case-sensitive equals; the first match wins and null is returned
		// when none matches.
		for(Iterator it = sheets.iterator(); it.hasNext();)
		{
			SheetInfo sheet = (SheetInfo) it.next();
			if(sheet.getSheetName().equals(name))
				return sheet;
		}
		return null;
	}

	/**
	 * To clear all sheets
	 * 
	 */
	public void clearSheetInfos()
	{
		// Each Discardable sheet is destroyed, then removed through the iterator so the list can
		// be emptied during the loop without ConcurrentModificationException.
		for(Iterator it = sheets.iterator(); it.hasNext();)
		{
			SheetInfo sheet = (SheetInfo) it.next();
			if(sheet instanceof Discardable)
				((Discardable) sheet).destroy();
			it.remove();
		}
		// The null check matters because destroy sets rptDef to null before calling this method.
		if (rptDef != null && rptDef.getReportSheets() != null){
		   rptDef.getReportSheets().clear();
		}
	}
	
	public void addSheetInfo(SheetInfo info)
	{
		sheets.add(info);
	    // The name is also registered with rptDef so the definition's sheet names stay parallel to
	    // sheets.
	    rptDef.addSheet(info.getSheetName());
	}
	
	public SheetInfoImpl rmvSheetInfo(String sheetName)
	{
		SheetInfo info=null;
		for(Iterator it = sheets.iterator(); it.hasNext();)
		{
		    SheetInfo sheet = (SheetInfo) it.next();
			// Only the first sheet with this name is removed.
			if(sheet.getSheetName().equals(sheetName))
			{
				info = sheet;
				it.remove();
				break;
			}
		}
		if(info!=null)
		    rptDef.rmvSheet(info.getSheetName());
		// Returns null when no sheet matched; a match that is not a SheetInfoImpl throws
		// ClassCastException here.
		return (SheetInfoImpl)info;
	}

		
	/**
	 * @see com.mirevo.web.beans.ReportInfo#getAvailableResource()
	 */
	public JNode getAvailableResource()
	{
		return resources;
	}

	/**
	 * @param resources
	 *            ,resource tree
	 */
	public void setAvailableResource(JNode resources)
	{
		this.resources = resources;
		// The old map is cleared before it is replaced by one built from the new tree.
		if(this.map != null) {
			this.map.clear();
			this.map = null;
		}
        this.map = JNodeImpl.toMap(resources);
	}

	/**
	 * @return the map of the resources by path
	 */
	public JNodeImpl.ResourceMap getResourceMap()
	{
		return map;
	}
	
	public Object getAttachedObject(String key)
	{
		// attachedObjects is created only on the first put, so lookups and removals before that
		// return null.
		return (attachedObjects!=null)? attachedObjects.get(key) : null;
	}

	public Object rmvAttachedObject(String key)
	{
		return (attachedObjects!=null)? attachedObjects.remove(key) : null;
	}

	public void putAttachedObject(String key, Object object)
	{
		if(attachedObjects == null)
			attachedObjects = new HashMap();
		attachedObjects.put(key, object);
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#getCurrentSheetName()
	 */
	public String getCurrentSheetName()
	{
		return active;
	}

	public void setCurrentSheetName(String name)
	{
		this.active = name;
	}

	/**
	 * @return names of all sheets
	 */
	public String[] getAllSheetsName()
	{
		// Array positions match the sheets order; sheets named A then B give {"A", "B"}.
		int n = sheets.size();
		String[] sheetsName = new String[n];
		for(int i = 0; i < n; i++)
			sheetsName[i] = ((SheetInfo) sheets.get(i)).getSheetName();
		return sheetsName;
	}
	
	public String getRptsetId() {
		return groupId;
	}

	public void setRptsetId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @see com.mirevo.web.beans.ReportInfo#getOwner()
	 */
	public UserInfo getOwner()
	{
		return owner;
	}
	
	public void setOwner(UserInfo owner)
	{
		this.owner = owner;
	}

	/**
	 * Read only by toJSONObject, where it decides whether the resource tree is written as "res".
	 */
	private boolean fullInfo = false;
	
	/**
	 * Indicates whether this is a full information (or) part of info. 
	 * @param full
	 */
	public void setFullInfo( boolean full )
	{
		fullInfo = full;
	}
	
	/**
	 * Returns the full info json string
	 */
	public String toFullInfoString()
	{
		// Set, serialize, reset: fullInfo is false after this call even if setFullInfo(true) was
		// called earlier; toString catches every exception, so the reset always runs.
		fullInfo = true;
		String result = toString();
		fullInfo = false;
		return result;
	}
	
	/**
	 * Returns the part of info json string
	 */
	public String toPartInfoString()
	{
		// This also discards any earlier setFullInfo(true).
		fullInfo = false;
		return toString();
	}
	
	/**
	 * @param list ,link path
	 */
	public void setLinkPath(List list)
	{
	    linkPath = list;
	}
	
	/*
	 * (non-Javadoc)
	 * 	 
	 * @see com.mirevo.web.ResultObject#toString()
	 */
	public String toString()
	{
		try
		{
			return toJSONObject().toString();
		}
		catch(Exception ex)
		{
			// Any exception from toJSONObject, such as a null rptDef after destroy, falls back to
			// Object's default string.
			return super.toString();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * 
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public synchronized JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		// id must be non-null here, otherwise this throws and toString falls back to the default
		// form.
		json.put("id", id.toString());
		
		json.put("isnew", isNewReport());
		json.put("dirty", isDirtyReport());
		json.put("detail", isDetailReport());
		json.put("linked", isLinkedReport());
		json.put("undo", canUndo());
		json.put("redo", canRedo());
		json.put("forward", canForward());
		json.put("bckward", canBckward());
		// Printing is held in printEnabled, not in flags, but is written alongside the flag
		// states.
		json.put("print", canPrint());
		json.put("forwardbIn", canForwardBIn());
		json.put("bckwardbIn", canBckwardBIn());
		
		// add the Report Info
		json.put("rptdef", rptDef.toJSONObject());
		// add the catalog Info
		json.put("catdef", catDef.toJSONObject());

		// add the current active sheet
		json.put("active", active);
		// add the group id
		if(groupId != null)
			json.put("rptsetid", groupId);
		// add the current sheet id
		if(active != null)
			json.put("reportid", active);
		//add Author and Email
		if(author != null)
		    json.put("author", author);
		if(email != null)
		    json.put("email", email);
		if(osDesc != null)
			json.put("buildOriDesc", osDesc);
		
		if(attached != null)
			json.put("buildDesc", attached);
		if(refreshEnabled)
		{
			json.put("autoRefresh", true);
			json.put("refreshType", refreshType);
			json.put("refreshInterval", refreshRepeat);
		}
		
		if(styles != null)
		    json.put("styles", JSONArray.listToJSONArray(styles));
		if(body != null)
			json.put("rptBodyDC", body.toJSONObject()); 
		// The result is checked for null, so "sheets" may be absent from the JSON.
		JSONArray array = JSONArray.listToJSONArray(sheets);
		if(array != null)
			json.put("sheets", array); 
		// The resource tree, which can be large, is written only in full-info mode.
		if(fullInfo && resources != null)
			json.put("res", resources.toJSONObject());

		if(hierarchyInfos != null)
			json.put("hierarchy", JSONArray.listToJSONArray(hierarchyInfos)); 
		// Written even when null, unlike the optional keys above.
		json.put("lastModify", lastModify); 
		// Read from the system property on each call and written as a string, "false" when the
		// property is unset.
		json.put("ispreview",System.getProperty("previewServer", "false"));
		if(refreshObjectInfo != null)
		{
			json.put("refreshObjInfos", JSONArray.listToJSONArray(refreshObjectInfo)); 
		}
		// inspector and linkPath are put as the objects themselves, without calling toJSONObject
		// on them.
		if(inspector != null)
			json.put("inspectorTree", inspector);
		if(linkPath != null)
		    json.put("linkPath", linkPath);
		return json;
	}

	/**
	 * Releases the definitions, sheets and resources of this report.
	 */
	public void destroy()
	{
		// Both definitions are nulled before clearSheetInfos, so that method skips clearing
		// rptDef's sheet names.
		catDef = null;
		rptDef = null;
		clearSheetInfos();
		sheets = null;
		if(resources != null)
		{
			// The tree is destroyed and dropped before the path map built from it is cleared.
			resources.destroy();
			resources = null;
		}
		if(map != null)
        {
		    map.clear();
		    map = null;
        }
		
	}

    /* (non-Javadoc)
     * @see com.mirevo.web.beans.ReportInfo#canBckwardBIn()
     */
    public boolean canBckwardBIn()
    {
        return (flags & FLAG_BCKWARD_BUILDIN) != 0;
    }
    
    public void setCanBackwardBIn(boolean y)
    {
        setFlag(FLAG_BCKWARD_BUILDIN, y);
    }

    /* (non-Javadoc)
     * @see com.mirevo.web.beans.ReportInfo#canForwardBIn()
     */
    public boolean canForwardBIn()
    {
        return (flags & FLAG_FORWARD_BUILDIN) != 0;
    }
    
    public void setCanForwardBIn(boolean y)
    {
        setFlag(FLAG_FORWARD_BUILDIN, y);
    }
    

    /* (non-Javadoc)
     * @see com.mirevo.web.beans.ReportInfo#canPrint()
     */
    public boolean canPrint()
    {
        return this.printEnabled;
    }
    
    public void setCanPrint(boolean y)
    {
        this.printEnabled = y;
    }

    /* (non-Javadoc)
     * @see com.mirevo.web.beans.ReportInfo#getAuthor()
     */
    public String getAuthor()
    {
        return this.author;
    }

    /* (non-Javadoc)
     * @see com.mirevo.web.beans.ReportInfo#getEmail()
     */
    public String getEmail()
    {
        return this.email;
    }
	public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }
    
	public String getBuildinDescription() 
	{   
		return attached;
	}

	public void setBuildinDescription(String string) 
	{
		attached = string;
	}
    
    /**
     * Only switches the refresh keys in toJSONObject on or off; the type and interval keep their
     * values either way.
     */
    public void setEnableAutoRefresh(boolean flag)
    {
    	this.refreshEnabled = flag;
    }
    
    public void setAutoRefreshType(int type)
    {
    	this.refreshType = type;
    }

    public void setInterval(long intervalTime)
    {
    	this.refreshRepeat = intervalTime;
    }

	public boolean isEnableAutoRefresh()
	{
		return refreshEnabled;
	}

	public int getAutoRefreshType()
	{
		return refreshType;
	}

	public long getInterval()
	{
		return refreshRepeat;
	}

	public String getRptLevelPath()
	{
		return rptLevelPath;
	}

	public void setRptLevelPath(String rptLevelPath)
	{
		this.rptLevelPath = rptLevelPath;
	}

	public String getCatLevelPath()
	{
		return catLevelPath;
	}

	public void setCatLevelPath(String catLevelPath)
	{
		this.catLevelPath = catLevelPath;
	}

	public List getHierarchyInfos()
	{
		return hierarchyInfos;
	}

	
	public void setHierarchyInfos(List hierarchyInfos)
	{
		this.hierarchyInfos = hierarchyInfos;
	}

	public Long getLastModify()
	{
		return lastModify;
	}

	/**
	 * The long is autoboxed, so getLastModify returns non-null after any call here.
	 */
	public void setLastModify(long lastModify)
	{
		this.lastModify = lastModify;
	}

	public DContainerInfo getRptBodyDCInfo()
	{
		return body;
	}

	public void setRptBodyDCInfo(DContainerInfo body)
	{
		this.body = body;
	}

	public List getRefreshObjectInfo()
	{
		return refreshObjectInfo;
	}

	public void setRefreshObjectInfo(List refreshObjectInfo)
	{
		this.refreshObjectInfo = refreshObjectInfo;
	}
	
	public boolean isEmbededVCT()
	{
	    return this.isEmbeded;	
	}
	
	public void setEmbededVCT(boolean isEmbeded)
	{
		this.isEmbeded = isEmbeded;
	}

	public void setInspectorTree(JNode inspector)
	{
		this.inspector = inspector;
	}

	public String getCatDisplayName()
	{
		// Reads through catDef, so this throws NullPointerException after destroy.
		return catDef.getDisplayName();
	}
	
    public String getDesc() {
    	return osDesc;
    }
   public void setDesc(String osDesc)
   {
	   this.osDesc = osDesc;
   }
   
   private static final long serialVersionUID = -8294777252419785216L;
}
