/*
 * Turns the values of a ValuesDataModel into a JSON object in one of two shapes chosen by the
 * value type: rows of cells, or a flat list of single values. Each value becomes a pair of its
 * unformatted text ("real") and a display text ("disp"), which may be formatted and is then looked
 * up in the dictionary list. Current selections, SQL types, formats, every attribute and the
 * model's total count are added beside the values. getRealValues returns only the unformatted
 * texts, optionally cut to the first or last few.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;

public final class ValueDataResult extends DataResult
		implements ResultObject {
	/**
	 * Attribute key whose value, parsed as an int, replaces the default display mode 6 that is
	 * passed to value2String.
	 */
	public static final String DRMODE = "DRMode";
	private ValuesDataModel dataModel;
	private int valType;
	private int sqlType;
	private String format;
	private Properties attributes;
	/**
	 * Current selections for the flat shape only; the row shape reads curValuesArray instead,
	 * whose elements must be String arrays.
	 */
	private List curValues;
	private String formatArray[];
	/**
	 * Per-column SQL types for the row shape; it needs an entry for every column of every row,
	 * since each cell indexes it.
	 */
	private int sqlTypeArray[];
	private List curValuesArray;
	private List nlsDictionary;
	private static final long serialVersionUID = 4349684983326623357L;

	public ValueDataResult(ValuesDataModel vdm) {
		// A null model is rejected here, so later calls on dataModel skip the check. attributes is
		// always created, so attribute lookups never meet null.
		if(vdm == null)
			throw new IllegalArgumentException("The dataModel can not be null.");
		else
			dataModel = vdm;
		attributes = new Properties();
	}

	public ValueDataResult(ValuesDataModel vdm, int vt, int st) {
		this(vdm);
		valType = vt;
		sqlType = st;
	}

	public void setValueType(int i)          {valType = i;       }
	public int getValType()                  {return valType;    }
	public void setValType(int i)            {valType = i;       }
	public void setSqlType(int i)            {sqlType = i;       }
	public void setFormat(String s)          {format = s;        }
	public List getCurValues()               {return curValues;  }
	public void setCurValues(List list)      {curValues = list;  }
	public String getAttribute(String s)     {return attributes.getProperty(s);        }
	public void setAttribute(String s1, String s2) { attributes.setProperty(s1, s2);   }
	public Properties getAttributes ()       { return attributes; }
	public String[] getFormatArra()          { return formatArray;    }
	public void setFormatArra(String a[])    { formatArray = a;       }
	public int[] getSqlTypeArra()            { return sqlTypeArray;   }
	public void setSqlTypeArra(int a[])      { sqlTypeArray = a;      }
	public List getCurValuesArra()           { return curValuesArray; }
	public void setCurValuesArra(List l)     { curValuesArray = l;    }

	public String getObjectClass()           { return getClass().getName(); }
	public Object toJSONObject() throws JSONException {
		int dr_mode = 6;
		JSONObject object = (JSONObject)super.toJSONObject();
		// A DRMode attribute that is not an integer makes parseInt throw NumberFormatException,
		// and the whole conversion fails.
		String mode = attributes.getProperty(DRMODE);
		if(mode != null) dr_mode = Integer.parseInt(mode);
		// Value type 34 selects the row shape read from getValuesArra; any other value uses the
		// flat list from getValues.
		if(valType == 34)
			putListData(object, dr_mode);
		else putValueData(object, dr_mode);
		// Put after the data, so "total" replaces any attribute of the same name.
		object.put("total", dataModel.getTotalCount());
		return object;
	}

	private void putListData(JSONObject object, int dr_mode) throws JSONException {
		List values = dataModel.getValuesArra();
		JSONArray list = new JSONArray();

		if(values != null) {
			for(Iterator iterator = values.iterator(); iterator.hasNext();) {
				WDbValue adbvalue[] = (WDbValue[])iterator.next();
				JSONArray obj = new JSONArray();
				int k = 0;

				for(int l = adbvalue.length; k < l; k++) {
					JSONObject obj1 = new JSONObject();
					// For a row of two cells and a formatArray of length one, cell 0 is shown
					// formatted and cell 1 shows its unformatted text.
					String s = value2UnFormattedlString(adbvalue[k], sqlTypeArray[k]);
					String s1 = null;
					if(formatArray != null && formatArray.length > k)
						s1 = value2String(adbvalue[k], sqlTypeArray[k], formatArray[k], true, dr_mode);
					else
						s1 = s;
					obj1.put("real", s);
					// Only the display text goes through translate; "real" keeps the unformatted
					// text.
					obj1.put("disp", translate(s1));
					obj.add(obj1);
				}
				list.add(obj);
			}
		}
		object.put("list", list);
		List indexs = dataModel.getAvailableIndexs();
		if(indexs != null)
			object.put("aIndexs", JSONArray.listToJSONArray(indexs));
		if(curValuesArray != null) {
			JSONArray list1 = new JSONArray();
			int i = curValuesArray.size();

			for(int l = 0; l < i; l++) {
				String as[] = (String[])curValuesArray.get(l);
				JSONArray jsonarray;
				jsonarray = new JSONArray();
				for(int j = 0; j < as.length; j++) {
					String s2 = as[j];
					jsonarray.put(s2);
				}
				list1.put(jsonarray);
			}
			object.put("current", list1);
		}
		if(sqlTypeArray != null) {
			JSONArray list2 = new JSONArray();
			for(int k = 0; k < sqlTypeArray.length; k++)
				list2.put(sqlTypeArray[k]);
			object.put("sqlType", list2);
		}
		if(formatArray != null) {
			JSONArray list3 = new JSONArray();
			for(int k = 0; k < formatArray.length; k++)
				list3.put(formatArray[k]);
			object.put("format", list3);
		}
		// Attributes are copied last, so an attribute named "list", "current", "sqlType" or
		// "format" replaces the value written above. DRMode itself also appears in the output.
		for(Enumeration e = attributes.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			object.put(key, attributes.getProperty(key));
		}
	}

	private void putValueData(JSONObject object, int dr_mode) throws JSONException {
		String s1 = null;
		JSONArray list = new JSONArray();
		List values = dataModel.getValues();
		if(values != null) {
			for(Iterator iterator = values.iterator(); iterator.hasNext();) {
				JSONObject obj = new JSONObject();
				WDbValue adbvalue = (WDbValue)iterator.next();
				String s = value2UnFormattedlString(adbvalue, sqlType);
				s1 = null;
				// A format of only spaces counts as none here, yet it is still written to the
				// output unchanged below; a null format is instead replaced by the SQL type's
				// default.
				if(format != null && format.trim().length() != 0)
					s1 = value2String(adbvalue, sqlType, format, true, dr_mode);
				else
					s1 = s;
				obj.put("real", s);
				obj.put("disp", translate(s1));
				list.put(obj);
			}
		}
		object.put("list", list);
		List list1 = dataModel.getUnAvailableValues();
		if(list1 != null) {
			JSONArray list2 = new JSONArray();
			for(Iterator iterator1 = list1.iterator(); iterator1.hasNext();) {
				JSONObject obj1 = new JSONObject();
				WDbValue dbvalue1 = (WDbValue)iterator1.next();
				String s2 = value2UnFormattedlString(dbvalue1, sqlType);
				s1 = null;
				// Unavailable values are formatted without the display mode argument.
				if(format != null && format.trim().length() != 0)
					s1 = value2String(dbvalue1, sqlType, format, true);
				else
					s1 = s2;
				obj1.put("real", s2);
				obj1.put("disp", translate(s1));
				list2.put(obj1);
			}
			object.put("unlist", list2);
		}
		List list3 = dataModel.getAvailableIndexs();
		if(list3 != null)
			object.put("aIndexs", JSONArray.listToJSONArray(list3));
		if(curValues != null) {
			JSONArray array1 = new JSONArray();
			for(int i = 0; i < curValues.size(); i++) {
				Object obj2 = curValues.get(i);
				array1.put(obj2);
			}
			object.put("current", array1);
		}
		object.put("sqlType", sqlType);
		// The default is stored in the field, so later calls treat it as an explicit format and
		// format their values with it.
		if(format == null)
			format = StringUtil.getDefaultFormatPattern(sqlType);
		object.put("format", format);
		for(Enumeration e = attributes.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			object.put(key, attributes.getProperty(key));
		}
	}

	/**
	 * Returns the unformatted texts of the flat list. A first_count above zero takes that many
	 * values from the start, in order. Otherwise a last_count above zero takes that many from the
	 * end, in reverse order. Otherwise all values are returned. Counts larger than the list are
	 * clamped: for five values and last_count 2, k is 3 and the loop reads index 4, then 3.
	 */
	public JSONArray getRealValues(int first_count, int last_count) throws JSONException {
		JSONArray user_defined_variable = new JSONArray();
		List values = dataModel.getValues();
		if(values != null) {
			int i = values.size();
			WDbValue dbvalue = null;
			if(first_count > 0) {
				if(i < first_count) first_count = i;
				for(int l = 0; l < first_count; l++) {
					dbvalue = (WDbValue)values.get(l);
					user_defined_variable.add(value2UnFormattedlString(dbvalue, sqlType));
				}
			}
			else if(last_count > 0) {
				if(i < last_count) last_count = i;
				int k = i - last_count;
				for(int l = i-1; l >= k; l--) {
					dbvalue = (WDbValue)values.get(l);
					user_defined_variable.add(value2UnFormattedlString(dbvalue, sqlType));
				}
			}
			else {
				WDbValue dbvalue1;
				for(Iterator iterator = values.iterator(); iterator.hasNext(); user_defined_variable.add(value2UnFormattedlString(dbvalue1, sqlType)))
					dbvalue1 = (WDbValue)iterator.next();

			}
		}
		return user_defined_variable;
	}

	public List getNlsDictionary()  {
		return nlsDictionary;
	}

	public void setNlsDictionary(List nls)  {
		nlsDictionary = nls;
	}

	/**
	 * Looks the text up in each dictionary in list order and returns the first non-null match.
	 * With no dictionaries, or no match, the text comes back unchanged.
	 */
	private String translate(String text)  {
		if(nlsDictionary == null || nlsDictionary.isEmpty()) return text;
		String s0 = null;
		for(Iterator iterator = nlsDictionary.iterator(); iterator.hasNext();) {
			KVMapDef map = (KVMapDef)iterator.next();
			s0 = (String)map.get(text);
			if(s0 != null) return s0;
		}
		return text;
	}
}
