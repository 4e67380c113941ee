package com.mirevo.web.beans;

import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** What a report parameter is: name, type, data source, prompt, patterns and how values may be chosen. */
public interface ParameterInfo {
	boolean allowAll();

	void setAllowAll(boolean allowAll);

	boolean allowMultiple();

	void setAllowMultiple(boolean allowMultiple);

	boolean allowTypeIn();

	void setAllowTypein(boolean allowTypein);

	/**
	 * A java.sql.Types constant.
	 */
	int getSqlType();

	void setSqlType(int sqlType);

	String getFormatPattern();

	void setFormatPattern(String pattern);

	String getName();

	/**
	 * The neighbouring parameters when this one is cascading; see isCascading.
	 */
	String getNextCascadingName();

	void setNextCascadingName( String cname );

	String getPrevCascadingName();

	void setPrevCascadingName( String cname );

	String getPromptText();

	void setPromptText( String prompt );

	boolean isCascading();

	void setIsCascading( boolean isCasc );

	boolean isAnonymous();

	void setIsAnonymous(boolean isAnonymous);

	void setDataSource(String dsName);

	String getDataSource();

	String getDispPattern();

	void setDispPattern(String pattern);

	JSONObject toJSONObject() throws JSONException;

	/**
	 * Adds to the list that getOwner returns and setOwner replaces.
	 */
	void addOwner(Pair idName);

	boolean isColumn();

	void setColumn(boolean isColumn);

	List getOwner();

	void setOwner(List owner);

	boolean isBindColumn();

	void setBindColumn(boolean isBind);

	boolean isOldCascading();

	void setIsOldCascading(boolean isOldCascading);

	String getBindColName();

	void setBindColName(String bindColName);

	boolean isParameters();

	void setParameters(boolean isParameters);

	boolean isDistinctColumns();

	void setDistinctColumns(boolean distinctColumns);

	boolean isValueFromAPI();

	void setValueFromAPI(boolean useAPI);

	/**
	 * The pattern user input is read in, apart from the display and format patterns.
	 */
	String getUserInputPattern();

	void setUserInputPattern(String userinputpattern);

	boolean isLocal();

	void setLocal(boolean isLocal);

	String getDisName();

	void setDisName(String dname);

	boolean isGroup();

	void setIsGroup(boolean isGroup);
}
