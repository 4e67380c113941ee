/*
 * Extends Name with an editable property value: current and default values, a string type, an
 * index, arrays of values and display values, and flags for whether others may change it, whether
 * they did and whether it is disabled. All accessors store and return references directly, without
 * checks.
 */
package jet.webreport.beans;

import com.mirevo.web.beans.ChangeByOtherInfo;

import java.io.Serializable;
import java.util.List;

public class Property extends Name implements Serializable
{
	private static final long serialVersionUID = -1757350647209855270L;

	/**
	 * Values for stringType. The constructor starts every property at STRING_TYPE_STRING (0).
	 */
	public static final transient int STRING_TYPE_STRING = 0;
	public static final transient int STRING_TYPE_FONT = 1;
	public static final transient int STRING_TYPE_STRINGLIST = 2;

	private String value;
	private String defValue;
	private int stringType;
	private int index;
	private String values[];
	private String dvalues[];
	private boolean canChange;
	private boolean isChange;
	private boolean isDisable;
	private ChangeByOtherInfo currentOtherInfo;
	private List otherInfos;

	/**
	 * Name's one-argument constructor sets both the instance name and the display name to name.
	 */
	public Property(String name)
	{
		super(name);
		stringType = STRING_TYPE_STRING;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String v)
	{
		value = v;
	}

	public String getDefaultValue()
	{
		return defValue;
	}

	public void setDefaultValue(String dv)
	{
		defValue = dv;
	}

	public int getValueIndex()
	{
		return index;
	}

	public void setValueIndex(int i)
	{
		index = i;
	}

	public String[] getValues()
	{
		return values;
	}

	/**
	 * Keeps the caller's array rather than a copy, so later changes to it show through getValues.
	 * setValuesForDisplay behaves the same way.
	 */
	public void setValues(String as[])
	{
		values = as;
	}

	public String[] getValuesForDisplay()
	{
		return dvalues;
	}

	public void setValuesForDisplay(String as[])
	{
		dvalues = as;
	}

	public boolean canChangedByOthers()
	{
		return canChange;
	}

	public void setCanChangedByOthers(boolean b)
	{
		canChange = b;
	}

	public boolean isChangedByOthers()
	{
		return isChange;
	}

	public void setIsChangedByOthers(boolean b)
	{
		isChange = b;
	}

	public boolean isDisabled()
	{
		return isDisable;
	}

	public void setDisabled(boolean b)
	{
		isDisable = b;
	}

	public int getStringType()
	{
		return stringType;
	}

	public void setStringType(int i)
	{
		stringType = i;
	}

	public ChangeByOtherInfo getCurrentOtherInfo()
	{
		return currentOtherInfo;
	}

	public void setCurrentOtherInfo(ChangeByOtherInfo info)
	{
		currentOtherInfo = info;
	}

	public List getOtherInfos()
	{
		return otherInfos;
	}

	public void setOtherInfos(List infos)
	{
		otherInfos = infos;
	}
}
