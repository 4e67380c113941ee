package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** A named, typed property of a report object, with the values other properties may give it. */
public interface Property {
	String getComponentName();

	void setComponentName(String componentName);

	String getComponentType();

	void setComponentType(String componentType);

	int getType();

	void setType(int type);

	String getName();

	Object getValue();

	/**
	 * Typed views of getValue; which one fits depends on getType.
	 */
	boolean booleanValue();

	double doubleValue();

	int intValue();

	String stringValue();

	Color colorValue();

	void setValue(Object value);

	String getStringValue();

	String checkedFlag();

	/**
	 * canChangeByOther says whether other properties may give this one a value; isChangedByOther
	 * whether one currently does.
	 */
	boolean canChangeByOther();

	void setCanChangedByOther(boolean what);

	boolean isChangedByOther();

	void setIsChangedByOther(boolean what);

	int getOtherType();

	void setOtherType(int what);

	boolean isDisabled();

	void setDisabled(boolean what);

	String disabledFlag();

	boolean isParentProperty();

	String getParent();

	void setParent(String name);

	boolean isChildProperty();

	String getChild();

	void setChild(String name);

	boolean isRenderProperty();

	void setIsRenderProperty(boolean what);

	boolean isOLEControlProperty();

	void setIsOLEControlProperty(boolean what);

	/**
	 * The values this property may take, when it is limited to a set.
	 */
	Collection getEnumerationSet();

	void setEnumerationSet(Collection enumerationSet);

	/**
	 * The ChangeByOtherInfo in effect, one of those getChangeByOtherInfos lists.
	 */
	ChangeByOtherInfo getCurrentChangeByOtherInfo();

	void setCurrentChangeByOtherInfo(ChangeByOtherInfo what);

	List getChangeByOtherInfos();

	void setChangeByOtherInfos(List what);



	Property cloneIt();

	JSONObject toJSONObject() throws JSONException;
}
