/*
 * A node in the column tree that a filter editor offers. It carries a display name, id, SQL type,
 * input format, handle, formula flag and resource type, plus an optional business-logic node, a
 * display-name object and child nodes. Both constructors start from a folder with an empty name,
 * no formula and an empty child list.
 */
package jet.web.dhtml.scene.filter;

import java.util.LinkedList;
import java.util.List;

import jet.rptservice.design.DisplayName;
import jet.universe.businesslogic.BLNode;

public class Resource {
	/**
	 * Values for resourceType; a new node is FOLDER until setResourceType changes it.
	 */
	public static final int FOLDER = 0;	
	public static final int DIMENSION = 1;
	public static final int MEASURE = 2;
	public static final int DETAIL = 3;
	public static final int MAPPING = 4;
	public static final int DYNAMIC_FORMULA = 5;
	public static final int DYNAMIC_MEASURE = 6;
	
	
	private String displayName;
	private String id;
	private int sqlType;
	private String inputFormat;
	private String handle;
	
	public String getHandle() {
		return handle;
	}
	private boolean formula = false;
	private int resourceType;
	/**
	 * getChildren hands out this list itself, so callers that add to it change the tree.
	 */
	List children;
	
	public int getResourceType() {
		return resourceType;
	}
	
	private void init()
	{
		formula = false;
		resourceType = FOLDER;
		displayName = "";
		children = new LinkedList();
	}
	
	public Resource(String name)
	{
		init();
		this.displayName = name;
	}
	
	public Resource()
	{
		init();
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public void setDisplayName(String name)
	{
		this.displayName = name;
	}
	
	public void setSqlType(int sqlType)
	{
		this.sqlType = sqlType;
	}
	
	public void setInputFormat(String inputFormat)
	{
		this.inputFormat = inputFormat;
	}
	
	public void setHandle(String handle)
	{
		this.handle = handle;
	}
	
	public void setFormula(boolean formula)
	{
		this.formula = formula;
	}
	
	public void setResourceType(int resourceType)
	{
		this.resourceType = resourceType;
	}
	
	public void addChild(Resource resource)
	{
		children.add(resource);
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public boolean hasChildren()
	{
		return children.size()>0;
	}
	
	public List getChildren()
	{
		return children;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getInputFormat()
	{
		return inputFormat;
	}
	
	public boolean isFormula()
	{
		return formula;
	}
	
	public int getSqlType()
	{
		return sqlType;
	}
	
	private BLNode blNode;
	public void setBLNode(BLNode node)
	{
		this.blNode = node;
	}
	
	public BLNode getBLNode()
	{
		return blNode;
	}
	
	private DisplayName displayNameObj;
	public void set_DisplayName(DisplayName nameObj)
	{
		this.displayNameObj = nameObj;
	}
	
	public DisplayName get_DisplayName()
	{
		return displayNameObj;
	}
}
