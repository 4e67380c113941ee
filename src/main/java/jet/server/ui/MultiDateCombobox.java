/*
 * Resolves what a multi-select date parameter shows for each chosen value. getDisplayValue
 * evaluates date expressions through ParamUtil, using the inherited pattern and locale. Other
 * values are looked up in the inherited dropDownList, where item[0] is the key and item[1] is the
 * display text. getTipsValue does the same lookup but returns an expression's typed text instead
 * of evaluating it. getSelectedValueList builds one cached list of rows from values, drawing on
 * dropDownList and hItems.
 */
package jet.server.ui;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.parameter.UserInput;
import jet.server.log.ServiceLogger;
import jet.server.util.ParamUtil;

public class MultiDateCombobox extends MultiCombobox {
	private boolean dateTime;
	private boolean time;

	/**
	 * Always true, marking this component as one that accepts date expressions.
	 */
	public boolean hasDateExpression() {
		return true;
	}


	public MultiDateCombobox(String name, String values) {
		super(name, values);
	}

	public MultiDateCombobox(String name, List<String> values) {
		super(name, values);
	}

	/**
	 * A blank value gives "". Otherwise an expression is evaluated first, then a key match in
	 * dropDownList is tried. If both leave ret blank, a second makeUserInput pass runs. The raw
	 * value is the last fallback.
	 */
	public String getDisplayValue(String value) {
		String ret = null;

		if (value == null || value.trim().length() == 0) {
			ret = "";
		} else {
			boolean isExpr = false;
			try {
				isExpr = ParamUtil.parseExpression(value);
				if (isExpr)
					ret = ParamUtil.evalExpressionValue(value, pattern, locale);
			} catch (Throwable e) {
				// A parse or evaluation error means the value is treated as a plain key.
				isExpr = false;
			}

			if (!isExpr) {
				for (Iterator iter = dropDownList.iterator(); iter.hasNext();) {
					String[] item = (String[]) iter.next();
					if (value.equals(item[0])) {
						ret = item[1];
						break;
					}
				}
			}
		}

		if ((ret == null || ret.trim().length() == 0) && value != null && value.trim().length() > 0) {
			try {
				UserInput[] i = ParamUtil.makeUserInput(value);
				// A non-expression input is shown as typed. An expression that fails to evaluate
				// drops to the raw-value fallback below.
				if (i[0].isExpression()) {
					boolean isExpr = false;
					try {
						isExpr = ParamUtil.parseExpression(value);
						if (isExpr) {
							return ParamUtil.evalExpressionValue(value, pattern, locale);
						}
					} catch (Throwable e) {
						// not an evaluable expression, fall back to the raw value
					}
				}
				else
					ret = value;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		if (ret == null || ret.trim().length() == 0)
			ret = value;
		return ret;
	}


	/**
	 * Unlike getDisplayValue, expressions are not evaluated here: the tooltip shows the expression
	 * text from UserInput.
	 */
	public String getTipsValue(String value) {
		String ret = null;

		if (value == null || value.trim().length() == 0) {
			ret = "";
		} else {
			for (Iterator iter = dropDownList.iterator(); iter.hasNext();) {
				String[] item = (String[]) iter.next();
				if (value.equals(item[0])) {
					ret = item[1];
					break;
				}
			}
		}

        if ((ret == null || ret.trim().length() == 0) && value != null && value.trim().length() > 0) {
			try {
				UserInput[] i = ParamUtil.makeUserInput(value);
				if (i[0].isExpression()) {
                    return i[0].getUserInput();
				} else
					ret = value;
			} catch (Throwable e) {
				ServiceLogger.logError(e, 3);
			}
		}


		if (ret == null || ret.trim().length() == 0)
			ret = value;
		return ret;
	}

	/**
	 * The list is built on the first call and reused on later calls even if values change. A null
	 * values gives an empty list.
	 */
	public List<String[]> getSelectedValueList() {

		if ( selectedValueList==null )
		{
			selectedValueList=new LinkedList<String[]>();
			if ( values==null ) return selectedValueList;

			for ( String key : values )
			{
				boolean found=false;
				for ( String[] item : dropDownList )
				{
					if ( key.equals(item[0]) )
					{
						found=true;
						selectedValueList.add(item);
						break;
					}
				}
				if ( !found )
				{
					// add by value to item	
					String displayValue=key;
					try {
						if ( key!=null && key.trim().length()>0 )
						{
							UserInput[] i = ParamUtil.makeUserInput(key);
							if ( i[0].isExpression() ) displayValue=i[0].getUserInput();
						}
					} catch ( Throwable e )
					{
						e.printStackTrace();
					}
					
					String userInput = null;
					// hItems is keyed by value, and item[3] holds the user-input text. When no
					// item exists, the display value fills the third cell.
					String[] item = null == hItems? null: hItems.get(key);
					if ( null == item)
						ServiceLogger.logDebug("MultiDateCombobox::getSelectedValueList: value" + key + ", item=" + Arrays.toString(item), 4);
					else
						userInput = item[3]; //UserInput
					// Each row has three cells: key, display text and user-input text.
					selectedValueList.add(new String[] { key, displayValue, userInput==null? displayValue: userInput });
				}
			}
		}

		return selectedValueList;
	}

	public boolean isDateTime() {
		return dateTime;
	}

	public void setDateTime(boolean dt) {
		this.dateTime = dt;
	}


	public boolean isTime() {
		return time;
	}


	public void setTime(boolean time) {
		this.time = time;
	}

}
