package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import jet.dataservice.api.adapter.WDbValue;

/** A report parameter with its available and current values. */
public interface ReportParameter extends ParameterInfo {
	List getAvailableDispValues();

	void setAvailableDispValues(List dispValues);

	void addAvailableDispValue(String dispVal);

	List getAvailableValues();

	void setAvailableValues(List availableValues);

	void addAvailableValue(String val);

	/**
	 * The chosen values, as opposed to the available ones above.
	 */
	List getCurrentValues();

	void setCurrentValues(List currentValues);

	void addCurrentValue(String cvalue);

	JSONObject toJSONObject() throws JSONException;

	List getCurrentDisplayValues();

	void setCurrentDisplayValues(List values);

	/**
	 * Takes a WDbValue, unlike the String adders above.
	 */
	void addCurrentDisplayValues(WDbValue val);

	boolean isAllSelected();

	void setIsAllSelected(boolean val);

	List getCurrentUserInputs();

	void setCurrentUserInputs(List vals);

	void addCurrentUserInput(String val);

	/**
	 * The locale the current user inputs are read in.
	 */
	Locale getUserInputLocale();

	void setUserInputLocale(Locale userInputLocale);
}
