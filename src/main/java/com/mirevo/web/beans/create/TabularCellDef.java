package com.mirevo.web.beans.create;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Properties;

/**
 * A tabular cell obejct, each report layout is composite by a tabular.<BR>
 * Each cell is one column & row, with given size, alignment, and element in it
 * 
 *
 */
public class TabularCellDef implements ResultObject {
	/**
	 * Serialized form version id; changing it makes previously serialized cells unreadable.
	 */
	private static final long serialVersionUID = 2216281388818816224L;
	public static final transient String COLUMN_INDEX = "colIndex";
	public static final transient String ROW_INDEX = "rowIndex";
	public static final transient String COLUMN_SPAN = "colSpan";
	public static final transient String ROW_SPAN = "rowSpan";
	public static final transient String WIDTH = "width";//percent in parent
	public static final transient String HEIGHT = "height";//percent in parent
	public static final transient String ALIGNMENT = "alignment";
	public static final transient String COMPONENT = "component";
	public static final transient String CELLID = "id";
	public static final transient String INSTANCENAME ="instance";
	public static final transient int LEFT = 0;
	public static final transient int RIGHT = 1;
	public static final transient int CENTER = 2;
	
	/**
	 * Not read or written by any method shown here, so it never reaches the JSON form.
	 */
	protected Properties attrs = new Properties();	
	//<-------------Layout information properties----------------->
	// coordinate of the cell:
	//              colIndex
	//               ___________________
	//  			 |				X
	//  			 |		
	//    rowIndex   |     
 	//		 	     Y	O
	private int id;
	private int colIndex;	
	private int rowIndex;	
	private int colSpan;	
	private int rowSpan;
	private double width;		
	private double height;
	/**
	 * Absolute sizes are kept apart from the percentage width and height and travel as
	 * "absWidth"/"absHeight".
	 */
	private int absWidth;		 
	private int absHeight;	
	private int alignment = LEFT;
	private String component;	
	private String instanceName;

	/**
	 * Constructor method to create a tabular cell
	 * 
	 *
	 */
	public TabularCellDef(int id, int colIndex, int rowIndex, double width, double height, int colSpan, int rowSpan) {
		this.id = id;
		this.colIndex = colIndex;
		this.rowIndex = rowIndex;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
		this.width = width;
		this.height = height;
	}

	/**
	 * Constructor method to create a tabular cell 
	 * @param colIndex		the column  index
	 * @param rowIndex		the row index
	 * @param width			cell width in percent. Note that this number is computed through the maximum span
	 * @param height		cell height in percent. Note that this number is computed through the maximum span
	 * @param colSpan		the number of column it spans
	 * @param rowSpan		the number of row it spans
	 * @param alignment		the alignment in the cell
	 * @param component		the component in the cell. could be a parameter or a chart
	 */
	public TabularCellDef(int colIndex, int rowIndex, double width, double height, int colSpan, int rowSpan, int alignment, String component) {
		this.colIndex = colIndex;
		this.rowIndex = rowIndex;
		this.width = width;
		this.height = height;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.alignment = alignment;
		setComponent(component);
	}	
	

	/**
	 * Constructor method to create a tabular cell with default property of colspan == 1 and rowspan == 1
	 * @param colIndex		the column  index of this cell locates in tabular
	 * @param rowIndex		the row index of this cell locates in tabular
	 * @param width			the cells 's width, in percentage. this value is needed to compute in ui.
	 * @param height		the cells 's height, in percentage. this value is needed to compute in ui.
	 */
	public TabularCellDef(int colIndex, int rowIndex, double width, double height) {
		// Spans default to 1, alignment to LEFT and component to an empty string, so toJSONObject
		// always writes a component.
		this(colIndex, rowIndex, width, height, 1, 1, LEFT, "");
	}

    /**
     * A prviate constructor 
     */
	private TabularCellDef() {
	}

	/**
	 * get the column index
	 * @return column index
	 */
	public int getColIndex() {
		return colIndex;
	}

	/**
	 * set the column index
	 * @param colIndex
	 */
	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	/**
	 * get the row index
	 * @return row index
	 */
	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * set row index
	 * @param rowIndex
	 */
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	/**
	 * get the column span count
	 * @return column span count
	 */
	public int getColSpan() {
		return colSpan;
	}

	/**
	 * set the column span count
	 * @param colSpan
	 */
	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	/**
	 * get section's row span count
	 * @return row span count
	 */
	public int getRowSpan() {
		return rowSpan;
	}

	/**
	 * set the section's row span count
	 * @param rowSpan
	 */
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	/**
	 * get cell width
	 * @return cell width
	 */
	public double getWidth() {
		return width;
	}

	/**
	 * set cells width
	 * @param width
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * get cell height
	 * @return cell height
	 */
	public double getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getAbsWidth() {
		return absWidth;
	}

	public void setAbsWidth(int width) {
		this.absWidth = width;
	}

	public int getAbsHeight() {
		return absHeight;
	}

	public void setAbsHeight(int height) {
		this.absHeight = height;
	}
	
	//==========component type
	/**
	 * get the alignment in cell
	 * @return alignment in cell
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * set the alignment in cell
	 * @param alignment
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * get component in cell. (Parameter or Chart)
	 * @return
	 */
	public String getComponent() {
		return component;
	}

	/**
	 * set component in cell. (Parameter or Chart)
	 * @param component
	 */
	public void setComponent(String component) {
		// A null component is stored as "", but parse can still leave it null when the key is
		// absent.
		this.component = component==null?"":component;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException ex) {
			// Falls back to the default Object form so toString never throws when JSON building
			// fails.
			return getClass().getName() + "@"+Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(CELLID, Integer.valueOf(id));
		json.put(COLUMN_INDEX, Integer.valueOf(colIndex));
		json.put(ROW_INDEX, Integer.valueOf(rowIndex));
		json.put(COLUMN_SPAN, Integer.valueOf(colSpan));
		json.put(ROW_SPAN, Integer.valueOf(rowSpan));
		json.put(WIDTH, Double.valueOf(width));
		json.put(HEIGHT, Double.valueOf(height));
		// Alignment is skipped only at -1; LEFT, RIGHT and CENTER (0, 1, 2) are always written.
		if(alignment != -1)json.put(ALIGNMENT, Integer.valueOf(alignment));
		if(component != null)json.put(COMPONENT, component);
		if(instanceName != null)json.put(INSTANCENAME, instanceName);
		json.put("absWidth", Integer.valueOf(absWidth));
		json.put("absHeight", Integer.valueOf(absHeight));
		return json;
	}
	

	/**
	 * parse from a string to a report object
	 * @param val
	 * @return A report object
	 * @throws JSONException
	 */
	public static TabularCellDef parse(String val) throws JSONException {
		return parse(new JSONObject(val));
	}

	/**
	 * parse from a json object to a cell object
	 * @param json
	 * @return A tabular cell object, maybe null
	 */
	public static TabularCellDef parse(JSONObject json) {
		TabularCellDef retobj = null;
		if (json != null){
			retobj = new TabularCellDef();
			retobj.id = json.optInt(CELLID, -1);
			retobj.colIndex = json.optInt(COLUMN_INDEX);
			retobj.rowIndex = json.optInt(ROW_INDEX);	
			retobj.colSpan = json.optInt(COLUMN_SPAN);	
			retobj.rowSpan = json.optInt(ROW_SPAN);	
			retobj.width = json.optDouble(WIDTH);	
			retobj.height = json.optDouble(HEIGHT);	
			retobj.alignment = json.optInt(ALIGNMENT, LEFT);				
			// A null default keeps an absent component null rather than turning it into "", so
			// toJSONObject then omits it.
			retobj.component = json.optString(COMPONENT, null);		
			retobj.instanceName = json.optString(INSTANCENAME, null);
			retobj.absWidth = json.optInt("absWidth");
			retobj.absHeight = json.optInt("absHeight");
		}
		return retobj;
	}
	
	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

}
