/*
 * Holds only the flat value list and the available indexes as settable fields. Row lists,
 * unavailable values and the SQL type array come back null, and the total count and index come
 * back zero, so ValueDataResult reports a total of 0 for it.
 */
package com.mirevo.web.beans;

import java.util.List;

import jet.dataservice.api.adapter.ValuesDataModel;

public class ValuesDataModelImpl implements ValuesDataModel{
	private List availableIndexs;
	private List values;
	private static final long serialVersionUID = 1;

	public List getAvailableIndexs(){
		return availableIndexs;
	}

	public void setAvailableIndexs(List list){
		availableIndexs = list;
	}

	public List getUnAvailableValues(){
		return null;
	}

	public List getValues(){
		return values;
	}

	public void setValues(List list){
		values = list;
	}

	public List getValuesArra(){
		return null;
	}

	public int[] getSqlTypeArra(){
		return null;
	}

	public int getTotalCount(){
		return 0;
	}

	public int getIndex(){
		return 0;
	}
}
