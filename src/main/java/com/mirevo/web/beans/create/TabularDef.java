/*
 * Holds a grid layout: column and row counts, a list of TabularCellDef cells, optional per-row
 * heights and per-column widths, and an overall width and height. The counts constructor builds a
 * default grid of equal percentage cells, while the list constructor adopts cells built elsewhere.
 * parse rebuilds a table from JSON and hands each cell entry to TabularCellDef.parse. toJSONObject
 * writes the same keys back, so a table can round-trip through JSON.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.ResultObject;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tabular object in report layout<BR>
 * Each tabular is composite by several columns and rows(or call cells)
 * Each cell is a TabularCellDef object
 * 
 */
public final class TabularDef implements ResultObject {
	private static final long serialVersionUID = 4566864374891368286L;
	public static final transient String COLUMN_NUMBER = "cols";
	public static final transient String ROW_NUMBER = "rows";
	public static final transient String INSTANCENAME = "instance";
	public static final transient String CELLS = "cells";
	public static final transient String ROWS_HEIGHT = "rows_h";
	public static final transient String COLS_WIDTH = "cols_w";

	//<-------------Layout information properties----------------->

	//column number in layout
	private int colNum;
	//row number in layout
	private int rowNum;
	private String instanceName;
	//all cells in the layout
	private List cells;
	
	// map form rowid to cell height(percent)
	private KVMapDef rowHeightInfos;
	// map form columnid to cell width(percent)
	private KVMapDef colWidthInfos;		
	
	// rows height define
	private double[] rowsHeight;
	// columns width define
	private double[] colsWidth;

	private double width;
	private double height;

	public TabularDef(int colNum, int rowNum) {
		this.colNum = colNum;
		this.rowNum = rowNum;
		cells = new ArrayList();
	    // Integer division sets each cell's percentage, so it is truncated: colNum 3 gives 33, and
	    // three cells sum to 99 rather than 100. A colNum or rowNum of 0 throws
	    // ArithmeticException here.
	    int width = 100/colNum;
	    int height = 100/rowNum;
		// Cells are added column by column. A 2x2 grid yields (col,row) order
		// (0,0),(0,1),(1,0),(1,1). Each cell gets span 1, LEFT alignment and an empty component
		// from the four-argument cell constructor.
		for (int i=0; i<colNum; i++){
			for (int j=0; j<rowNum; j++){
				TabularCellDef cell = new TabularCellDef(i, j, width, height);
				cells.add(cell);
			}
		}
	  
	  
	}


	/**
	 * The given list is stored as-is, and its size is not checked against colNum and rowNum.
	 */
	public TabularDef(int colNum, int rowNum, List cells) {
		this.colNum = colNum;
		this.rowNum = rowNum;
		this.cells = cells;
	}
	
	/**
	 * get the column number of report
	 * @return
	 */
	public int getColNum() {
		return colNum;
	}
	
	public void setColNum(int colNum) {
		this.colNum = colNum;
	}
	
	/**
	 * get row number of report
	 * @return
	 */
	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	/**
	 * return all the cells of report
	 * @return
	 */
	public List getCells() {
		return cells;
	}

	public void setCells(List cells) {
		this.cells = cells;
	}


	public String getInstanceName() {
		return instanceName;
	}


	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	
	public void setRowsHeight(double[] rowsHeight) {
		this.rowsHeight = rowsHeight;
	}

	public double[] getRowsHeight() {
		return rowsHeight;
	}

	public void setColsWidth(double[] colsWidth) {
		this.colsWidth = colsWidth;
	}

	public double[] getColsWidth() {
		return colsWidth;
	}

	public double getWidth() {
		return width;
	}
	
	public void setWidth(double width) {
		this.width = width;
	}
	
	public double getHeight() {
		return height;
	}
	
	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * parse from string to tabular object
	 * @param val
	 * @return
	 * @throws JSONException
	 */
	public static TabularDef parse(String val) throws JSONException {
		return parse(new JSONObject(val));
	}

	/**
	 * If building the JSON throws, the result falls back to the class name plus the hex hash code.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + "@"+Integer.toHexString(hashCode());
		}
	}
	
	/**
	 * Missing "cols" or "rows" become 0 through optInt. When "cells" is also absent, the
	 * default-grid constructor then divides by zero, so such input needs nonzero counts.
	 */
	public static TabularDef parse(JSONObject json) throws JSONException {
		int colNum = json.optInt(COLUMN_NUMBER);
		int rowNum = json.optInt(ROW_NUMBER);
		JSONArray array = json.optJSONArray(CELLS);
		TabularDef table = null;
		if (array == null){
			table = new TabularDef(colNum, rowNum);
		}else {
			List cellList = new ArrayList();
			int length = array.length();
			for (int i=0; i<length; i++){
				JSONObject jso = array.optJSONObject(i);
				// When an entry yields no object, TabularCellDef.parse returns null and that null
				// is still added, so list positions stay aligned with array positions.
				TabularCellDef cell = TabularCellDef.parse(jso);
				cellList.add(cell);
			}
			table = new TabularDef(colNum, rowNum, cellList);
		}
		// An absent instance name stays null, and an absent width or height becomes 0.
		table.setInstanceName(json.optString(INSTANCENAME, null));
		table.setWidth(json.optDouble("width", 0));
		table.setHeight(json.optDouble("height", 0));
		
		// These key strings must match the ones written in toJSONObject, since there are no
		// constants for them.
		JSONObject colInfo = json.optJSONObject("colWidthInfos");
		if (colInfo != null)
			table.colWidthInfos = KVMapDef.parse(colInfo);
		JSONObject rowInfo = json.optJSONObject("rowHeightInfos");
		if (rowInfo != null)
			table.rowHeightInfos = KVMapDef.parse(rowInfo);
		
		JSONArray rowHeight = json.optJSONArray(ROWS_HEIGHT);
		if (rowHeight != null){
			// The array is sized from the JSON length before filling. A non-numeric entry makes
			// getDouble throw a JSONException out of parse.
			table.setRowsHeight(new double[rowHeight.length()]);
			int len = rowHeight.length();
			for (int i=0; i<len; i++){
				table.getRowsHeight()[i] = rowHeight.getDouble(i);
			}
		}
		
		JSONArray colWidth = json.optJSONArray(COLS_WIDTH);
		if ( colWidth != null){
			table.setColsWidth(new double[colWidth.length()]);
			int len = colWidth.length();
			for (int i=0; i<len; i++){
				table.getColsWidth()[i] = colWidth.getDouble(i);
			}
		}

		
		
		return table;
	}

	/**
	 * Width and height are always written, and parse reads them back.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(COLUMN_NUMBER, Integer.valueOf(colNum));
		json.put(ROW_NUMBER, Integer.valueOf(rowNum));
		if (instanceName != null)json.put(INSTANCENAME, instanceName);
		// Null optional fields are left out, and parse's null checks then leave them null, which
		// keeps a round trip stable.
		if (rowHeightInfos != null)json.put("rowHeightInfos", rowHeightInfos);
		if (colWidthInfos != null)json.put("colWidthInfos", colWidthInfos);
		if (rowsHeight != null)json.put(ROWS_HEIGHT, rowsHeight);
		if (colsWidth != null) json.put(COLS_WIDTH, colsWidth);

		json.put("width", Double.valueOf(width));
		json.put("height", Double.valueOf(height));
		json.put(CELLS, cells);
		return json;
	}
	

	/**
	 * Because the class is final, this always returns the fully qualified name of TabularDef.
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}
}
