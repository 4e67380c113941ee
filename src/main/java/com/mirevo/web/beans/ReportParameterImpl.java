package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jet.dataservice.api.adapter.WDbValue;

/**
 * This bean declares the report parameter information
 * 
 */
public class ReportParameterImpl extends ParameterInfoImpl implements ReportParameter
{
	// the list of all available values
	private List availableValues;
	// the list of all available display values
	private List availableDispValues;
	// the list of all current values
	private List currentValues;
	// the list of all current display values
	private List currentDisplayValues;
	// true, this is to select all
	private boolean allSelected;
	// the current values of user input
	private List currentUserInputs;
	// the current user input locale
	private Locale userInputLocale;

	/**
	 * Copies every attribute from the model parameter. The user input pattern is taken from the
	 * model's format pattern, and the local flag from its anonymous flag.
	 */
	public ReportParameterImpl(ParameterInfo model)
	{
		super(model.getName());
		super.setSqlType(model.getSqlType());
		super.setFormatPattern(model.getFormatPattern());
		super.setPromptText(model.getPromptText());
		super.setAllowMultiple(model.allowMultiple());
		super.setAllowAll(model.allowAll());
		super.setAllowTypein(model.allowTypeIn());
		super.setIsCascading(model.isCascading());
		super.setNextCascadingName(model.getNextCascadingName());
		super.setPrevCascadingName(model.getPrevCascadingName());
		super.setDataSource(model.getDataSource());
		super.setIsAnonymous(model.isAnonymous());
		super.setDispPattern(model.getDispPattern());
		super.setColumn(model.isColumn());
		super.setOwner(model.getOwner());
		super.setParameters(model.isParameters());
		super.setDistinctColumns(model.isDistinctColumns());
		super.setValueFromAPI(model.isValueFromAPI());
		super.setUserInputPattern(model.getFormatPattern());
		super.setIsGroup(model.isGroup());
		super.setIsOldCascading(model.isOldCascading());
		super.setLocal(model.isAnonymous());
		super.setBindColName(model.getBindColName());
		super.setBindColumn(model.isBindColumn());
		
	}

	/**
	 * @see com.mirevo.web.beans.ReportParameter#getAvailableDispValues()
	 */
	public List getAvailableDispValues()
	{
		return this.availableDispValues;
	}
	
	/**
	 * @param dispValues ,the list of all display values
	 */
	public void setAvailableDispValues(List dispValues)
	{	
		availableDispValues = dispValues;
	}
	
	/*
	 * to add a value to display value list
	 */
	public void addAvailableDispValue(String dispVal)
	{
		if(availableDispValues == null)
			availableDispValues = new ArrayList();
		availableDispValues.add(dispVal);	
	}

	/**
	 * @see com.mirevo.web.beans.ReportParameter#getAvailableValues()
	 */
	public List getAvailableValues()
	{
		return this.availableValues;
	}
	
	/**
	 * @param availableValues ,the list of all available values
	 */
	public void setAvailableValues(List availableValues)
	{
		this.availableValues = availableValues;
	}
	
	/**
	 * To add a available value to list
	 * 
	 * @param val
	 */
	public void addAvailableValue(String val)
	{
		if(availableValues == null)
			availableValues = new ArrayList();
		availableValues.add(val);
	}

	/**
	 * @see com.mirevo.web.beans.ReportParameter#getCurrentValues()
	 */
	public List getCurrentValues()
	{
		return this.currentValues;
	}
	
	/**
	 * @param currentValues ,the list of current values
	 */
	public void setCurrentValues(List currentValues)
	{
		this.currentValues = currentValues;
	}
	/**
	 * To add a current value 
	 * 
	 * @param cvalue
	 */
	public void addCurrentValue(String cvalue)
	{
		if(currentValues == null)
			currentValues = new ArrayList();
		currentValues.add(cvalue);
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	public String getObjectClass()
	{
		return getClass().getName();
	}

	/*
	 * (non-Javadoc)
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
			return super.toString();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.web.beans.ParameterInfo#toJSONObject()
	 */
	public JSONObject toJSONObject() throws JSONException
	{
		// Extends the base parameter JSON. Each value list is written only when listToJSONArray
		// returns non-null.
		JSONObject json = super.toJSONObject(); 
		json.put("isAll", allSelected);

		// Current display values, user inputs and the input locale are not serialized here.
		JSONArray array = JSONArray.listToJSONArray(availableValues); 
		if(array != null)
			json.put("aoValues", array);
		array = JSONArray.listToJSONArray(availableDispValues); 
		if(array != null)
			json.put("afValues", array);
		array = JSONArray.listToJSONArray(currentValues); 
		if(array != null)
			json.put("soValues", array);
		
		return json;
	}
	
	public List getCurrentDisplayValues()
	{
		return this.currentDisplayValues;
	}
	
	public void setCurrentDisplayValues(List values)
	{
		this.currentDisplayValues = values;	
	}
	
	/**
	 * Unlike the other add methods, this one takes a WDbValue, so the list may mix value types
	 * with setCurrentDisplayValues input.
	 */
	public void addCurrentDisplayValues(WDbValue val)
	{
	    if(currentDisplayValues == null)
		    currentDisplayValues = new ArrayList();
	    currentDisplayValues.add(val);
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.beans.ReportParameter#isAllSelected()
	 */
	public final boolean isAllSelected()
	{
		return (allSelected);
	}
	
	public final void setIsAllSelected(boolean val)
	{
		allSelected = val;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.beans.ReportParameter#getCurrentUserInputs()
	 */
	public List getCurrentUserInputs()
	{
		return currentUserInputs;
	}
	
	public void setCurrentUserInputs(List vals)
	{
		this.currentUserInputs = vals;
	}
	
	public void addCurrentUserInput(String val)
	{
	    if(currentUserInputs == null)
	    	currentUserInputs = new ArrayList();
	    currentUserInputs.add(val);
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.beans.ReportParameter#getUserInputLocale()
	 */
	public Locale getUserInputLocale()
	{
		return userInputLocale;
	}

	/**
	 * @param userInputLocale The userInputLocale to set.
	 */
	public void setUserInputLocale(Locale userInputLocale)
	{
		this.userInputLocale = userInputLocale;
	}

	private static final long serialVersionUID = 9160672485920370305L;
}
