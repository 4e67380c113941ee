package jet.server.jrserver;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import jet.JCliResource;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.parameter.UserInput;
import jet.parameter.runtime.valuelist.item.ValueListItem;
import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;
import jet.server.jrc.param.ParamDescsUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ParamUtil;

/**
 * Wraps one ParamDesc for the server API; every read and write goes to that shared descriptor,
 * except check(), which works on a private clone.
 */
public class JRParamInfo implements ParamInfo
{
	private ParamDesc paramDesc = null;
	/**
	 * ParamDesc using for check function 
	 */
	private ParamDesc checkDesc = null;

	/**
	 * option value list
	 */
	private Vector valueOptions = null;

	/**
	 * locale that use for format the Value list
	 */
	private Locale locale = Locale.getDefault();

	/**
	 * locale for NLS display
	 */
	private Locale displayLocale = null;

	public JRParamInfo(ParamDesc paramDesc)
	{
		this.paramDesc = paramDesc;
	}

	public String getName()
	{
		return paramDesc.name;
	}

	/**
	 * Get the parameter type
	 * 
	 * @return the parameter type
	 */
	public String getType()
	{
		return paramDesc.type;
	}

	public String getPrompt()
	{
		String prompt = paramDesc.promptText;
		if (prompt != null)
		{
			// A prompt of exactly "*" becomes the parameter name plus "*", e.g. "CITY*" for a
			// parameter named CITY; any other prompt, and null, pass through unchanged.
			if (prompt.equals("*"))
			{
				prompt = getName() + "*";
			}
		}

		return prompt;
	}

	public void setLocale(Locale locale)
	{
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		// A different locale drops the cached option list, because its entries were formatted with
		// the old locale; the next getDefaultValue rebuilds it.
		if (!locale.equals(this.locale))
		{
			this.valueOptions = null;
			this.locale = locale;
		}

	}

	public Locale getLocale()
	{
		return this.locale;
	}

	public String getDefaultValue()
	{
		if (valueOptions == null)
		{
			getValueOptions();
		}
		// With no options, the current value is formatted for display instead, and a null display
		// becomes "" so callers never get null.
		if (valueOptions != null && valueOptions.size() > 0)
		{
			// not null
			int dv = paramDesc.getDefaultIndex();

			// A negative default index means the last option is the default; a non-negative index
			// is used as given, so it must be below the option count.
			if (dv > -1)
			{
				return (String) this.valueOptions.elementAt(dv);
			}
			else
			{
				// get the last one
				return (String) this.valueOptions.lastElement();
			}
		}
		else
		{
			String value = paramDesc.getDisplayValue(paramDesc.getValue(), this.getLocale());
			return value == null ? "" : value;
		}
	}

	public boolean isColumn()
	{
		return paramDesc.isColumn();
	}

	public boolean isDistinct()
	{
		return paramDesc.isDistinct();
	}

	public boolean isRequired()
	{
		return paramDesc.isRequired();
	}

	public Vector getDisplayValues(Locale locale)
	{
		return getDisplayValues();
	}

	public Vector getDisplayValues()
	{
		// A getBeColumn() value of 4 returns the stored show values as they are, with no locale
		// formatting.
		if (paramDesc.getBeColumn() == 4)
		{
			return paramDesc.getShowValues();
		}
		else
		{
			// Date and time parameters show the raw user input text of each value rather than a
			// formatted display value.
			if (ParamUtil.isDateTime(paramDesc))
			{
				Vector cacheValues = new Vector();
				cacheValues = paramDesc.getValues(getLocale());
				Vector vector = new Vector();
				for (Iterator it = cacheValues.iterator(); it.hasNext();)
				{
					UserInput element = (UserInput) it.next();
					String alias = element.getExpressionName();
					vector.add(element.getUserInput());
				}
				return vector;

			}
			else
			{
				return paramDesc.getDisplayValues(this.getLocale());
			}
		}

	}

	/**
	 * The locale argument is ignored; formatting always uses the locale set with setLocale.
	 */
	public Vector getValueOptions(Locale locale)
	{
		return getValueOptions();
	}

	private boolean isDateTime()
	{
		String type = paramDesc.getType();
		return type.equals("Date") || type.equals("Time") || type.equals("DateTime");
	}

	/**
	 * Rebuilds and caches the option list on every call, one expression string per value, so it
	 * always reflects the descriptor's current values.
	 */
	public Vector getValueOptions()
	{
		Vector _valueList = paramDesc.getValues(getLocale());
		this.valueOptions = new Vector();
		for (Iterator it = _valueList.iterator(); it.hasNext();)
		{
			UserInput element = (UserInput) it.next();
			String _option = ParamUtil.toExpr(element);
			this.valueOptions.add(_option);
		}
		return this.valueOptions;
	}

	public long getDefaultDateValue()
	{
		// Only Date, Time and DateTime types read the value as a DbDateTime; any other type
		// returns 0.
		if ((paramDesc.getType().equals("DateTime")) || (paramDesc.getType().equals("Date"))
				|| (paramDesc.getType().equals("Time")))
			return ((DbDateTime) (paramDesc.getValue())).get();
		else
			return 0;
	}

	public String toString()
	{
		return super.toString() + "[" + this.paramDesc.name + ":" + this.paramDesc.type + ":"
				+ this.paramDesc.getDisplayValue(this.paramDesc.getValue(), this.locale) + "]";
	}

	public void setValue(String value)
	{
		// A multiple-value parameter takes a single string as a one-element array, so the
		// all-selected marker also works here.
		if (paramDesc.isMultipleValue())
		{
			setValue(new String[]
			{ value });
		}
		else
		{
			try
			{
				// An invalid value is only logged; the caller gets no error and the previous value
				// stays in whatever state ParamDesc leaves it.
				this.paramDesc.setValue(value, this.getLocale());
			} catch (InvalidParameterException ipe)
			{
				ServiceLogger.logError(ipe);
			}
		}
	}

	public void setValue(String[] values)
	{
		try
		{
			// A single element equal to "\7" marks "all values selected" and is not stored as a
			// value.
			boolean b = values != null && values.length == 1 && "\7".equals(values[0]);
			if (b)
			{
				paramDesc.setAllSelected(b);
			}
			else
			{
				this.paramDesc.setValue(values, this.getLocale());
			}
		} catch (InvalidParameterException ipe)
		{
			ServiceLogger.logError(ipe);
		}
	}

	/**
	 * Get Parameter define
	 * 
	 * @return ParamDesc which this object store
	 */
	public ParamDesc getParamDesc()
	{
		return this.paramDesc;
	}

	/**
	 * Get Max Limit
	 * 
	 * @return if Limit is a range ,will return max value else return null;
	 * @see ParamDesc#getDisplayLimit(Locale)
	 */
	public String getMaxLimit(Locale locale)
	{
		return getMaxLimit();
	}

	/**
	 * Get Max Limit
	 * 
	 * @return if Limit is a range ,will return max value else return null;
	 * @see ParamDesc#getDisplayLimit(Locale)
	 */
	public String getMaxLimit()
	{
		Vector _v = this.paramDesc.getDisplayLimit(this.getLocale());
		// The display limit holds the minimum at index 0 and the maximum at index 1; a list of one
		// element has a minimum but no maximum.
		if (_v != null && _v.size() > 1)
			return (String) _v.elementAt(1);
		else
			return null;
	}

	/**
	 * Get Min Limit
	 * 
	 * @return if Limit is a range ,will return min value else return null;
	 * @see ParamDesc#getDisplayLimit(Locale)
	 */
	public String getMinLimit(Locale locale)
	{
		return getMinLimit();
	}

	/**
	 * Get Min Limit
	 * 
	 * @return if Limit is a range ,will return min value else return null;
	 * @see ParamDesc#getDisplayLimit(Locale)
	 */
	public String getMinLimit()
	{
		Vector _v = this.paramDesc.getDisplayLimit(this.getLocale());
		if (_v != null && _v.size() > 0)
			return (String) _v.elementAt(0);
		else
			return null;
	}

	/**
	 * Get user format;
	 * 
	 * @return user format
	 */
	public String getUserFormat()
	{
		// String parameters keep their format in a separate field from other types.
		if (this.getType().equals("String"))
			return paramDesc.stringFormat;
		return paramDesc.getFormat();
	}

	public void setEncoding(String encoding)
	{
		paramDesc.setEncoding(encoding);
	}

	public boolean isParameters()
	{
		return paramDesc.IsParameters();
	}

	public boolean isReferedBy()
	{
		return paramDesc.isReferedBy();
	}

	public Vector getReferedBy()
	{
		Vector referedby = new Vector();
		Vector params = ParamDescsUtil.getReferedBy(paramDesc);
		if (params != null)
		{
			for (int i = 0; i < params.size(); i++)
			{
				referedby.add(((ParamDesc) params.get(i)).getName());
			}
		}
		return referedby;
	}

	public boolean isReferOther()
	{
		return paramDesc.isReferOther();
	}

	/**
	 * 返回当前变量的绑定SQL
	 */
	public String getBoundSQL()
	{
		return paramDesc.getImportSql();
	}

	public boolean isDynamicDateParameter()
	{
		return (paramDesc.isUseCurrentDate() || paramDesc.isUseCurrentDateWhenBlank()) && this.isDateTime();
	}

	public String getDynamicDisplayValue(long timeBaseLine, Locale refLocale)
	{
		return getDynamicDisplayValue(timeBaseLine);
	}

	public String getDynamicDisplayValue(long timeBaseLine)
	{
		DbValue dbDate = paramDesc.getDynamicValue(timeBaseLine, this.getLocale());
		return paramDesc.getDisplayValue(dbDate, this.getLocale());
	}

	public boolean isHideParameterWhenSingleValueReturn()
	{
		return paramDesc.isHideParameterWhenSingleValueReturn();
	}

	/**
	 * getBooleanLiteral
	 */
	public String[][] getBooleanLiteral()
	{
		return paramDesc.getBooleanLiteral();
	}

	/**
	 * return boolean if the paramDesc is Multiple
	 */
	public boolean isMultiple()
	{
		return this.paramDesc.isMultipleValue();
	}

	public boolean isAllowAll()
	{
		return this.paramDesc.isAllowAll();
	}

	public boolean isCascading()
	{
		return this.paramDesc.isCascading();
	}

	public String getPreviousLevel()
	{
		return paramDesc.getPreviousLevel();
	}

	public String getNextLevel()
	{
		return paramDesc.getNextLevel();
	}

	public boolean isSetAsParameter()
	{
		return paramDesc.isSetAsParameter();
	}

	public boolean isAllowTypeIn()
	{
		return paramDesc.isAllowTypeIn();
	}

	public int getWhenOutOfRange()
	{
		return paramDesc.getWhenOutOfRange();
	}

	public String[] detectInvalidValues(String[] values)
	{
		// Only for getWhenOutOfRange() == 3; every other mode returns null. The all-selected flag
		// is cleared so the values are really applied.
		if (paramDesc.getWhenOutOfRange() == 3)
		{
			boolean isAllSelected = paramDesc.isAllSelected();
			paramDesc.setAllSelected(false);
			try
			{
				if (ParamUtil.isDateTime(paramDesc))
				{
					UserInput[] userInputValues = ParamUtil.makeUserInput(values);
					// For date and time values the check is done by setting the value; if no
					// exception is thrown, none of the values is invalid, else all of them are.
					ParamUtil.setParamValue(paramDesc, userInputValues, this.getLocale(), 0);
				}
				else
				{
					return paramDesc.detectInvalidValues(values, this.getLocale());
				}
				return new String[0];//if come to here, detect pass
			} catch (InvalidParameterException e)
			{
			} catch (ExecFormulaFailedException e)
			{
			} catch (ParseFormulaFailedException e)
			{
			}
			// The saved all-selected flag comes back only after a failure; on success the flag
			// stays cleared.
			paramDesc.setAllSelected(isAllSelected);
			return values;
		}
		return null;
	}

	/**
	 * check whether the given value is invalid
	 */
	public void check(String value) throws RptServerException
	{
		if (value == null) return;
		// The clone is made once and reused, so repeated checks do not change the live
		// descriptor.
		if (checkDesc == null) checkDesc = (ParamDesc) this.paramDesc.clone();
		try
		{
			if (paramDesc.isMultipleValue())
			{
				JRParamInfo checkInfo = new JRParamInfo(checkDesc);
				checkInfo.setLocale(this.getLocale());
				String[] invalidValues = checkInfo.detectInvalidValues(new String[]
				{ value });
				if (invalidValues != null && invalidValues.length > 0)
					throw new RptServerException(JCliResource.getMessage("CS_ERR_88", Arrays.asList(invalidValues)));
			}
			else
			{
				if (ParamUtil.isDateTime(paramDesc))
				{
					UserInput[] userInputValues = ParamUtil.makeUserInput(value);
					// Date and time values are set on the clone too, so a successful check leaves
					// the current value as it is.
					ParamUtil.setParamValue(checkDesc, userInputValues[0], this.getLocale(), 0);
				}
				else
				{
					checkDesc.setValue(value, this.getLocale());
				}

			}
		} catch (InvalidParameterException e)
		{
			throw new RptServerException(e.getMessage(), e);
		} catch (ExecFormulaFailedException e)
		{
			throw new RptServerException(e.getMessage(), e);
		} catch (ParseFormulaFailedException e)
		{
			throw new RptServerException(e.getMessage(), e);
		}
	}

	/**
	 * get Default Date Format currently use for NLS translation
	 */
	public String getDefaultDateFormat()
	{
		return paramDesc.getDefaultDateFormat(this.getLocale());
	}

	public String validateValue(String value)
	{
		return ParamUtil.validateParam(this.paramDesc, value, this.locale);
	}

	public boolean isGetValueFromAPI()
	{
		return this.paramDesc.isGetValueFromAPI();
	}

	public void setDisplayLocale(Locale locale)
	{
		this.displayLocale = locale;

	}

	public Locale getDisplayLocale()
	{
		return this.displayLocale;
	}

	public Vector getValueList()
	{
		// Without a display locale, the default locale is used and the value list is taken with
		// the flag false; with one, the flag is true.
		Vector valueList = displayLocale == null ? paramDesc.getValueList(Locale.getDefault(), false) : paramDesc
				.getValueList(displayLocale, true);
		Vector response = new Vector();
		if (null != valueList)
		{
			Iterator valueListIter = valueList.iterator();
			ValueListItem item;
			while (valueListIter.hasNext())
			{
				item = (ValueListItem) valueListIter.next();
				UserInput value = item.getValue();
				String statement = ParamUtil.toExpr(value);

				String showValue = item.getShowValue();

				String displayValue = item.getDisplayValue();

				String nlsTranslation = item.getNLSTranslation();

				// An empty show value falls back to the raw input text, but only for expression
				// values; otherwise it stays null or empty.
				if (null == showValue || showValue.isEmpty())
				{
					if (value.isExpression())
					{
						showValue = value.getUserInput();
					}
				}
				// Each row holds, in this order: expression, show value, display value, NLS
				// translation.
				String[] row =
				{ statement, showValue, displayValue, nlsTranslation };
				response.add(row);
			}
		}
		return response;
	}

	public boolean needNLSDisplayValue()
	{
		// Display values in the NLS language are needed for parameters with IsParameters() set, or
		// with a getBeColumn() value of 1 or 2.
		if (paramDesc.IsParameters() || paramDesc.getBeColumn() == 1 || paramDesc.getBeColumn() == 2) return true;
		return false;

	}

}
