package jet.server.ui;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.parameter.UserInput;
import jet.server.api.ParamInfo;
import jet.server.api.http.HttpUtil;
import jet.server.api.paramlist.ParamValue;
import jet.server.api.paramlist.ReportParamList;
import jet.server.log.ServiceLogger;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

public class ParamController extends ParamModel {


	private ParamsController controller;
	private ParamInfo paramInfo;
	private Combobox uiComponent;

	public ParamController(ParamsController controller, ParamInfo paramInfo) {
		this.controller = controller;
		this.paramInfo = paramInfo;

		initCombobox();
	}

	private void initCombobox() {

		if (isMultiple()) {
			if (isDate() || isDateTime() || isTime()) {
				uiComponent = createMultiDateCombobox();
			} else {
				uiComponent = createMultiCombobox();
			}
		} else {
			if (isDate() || isDateTime() || isTime()) {
				uiComponent = createDateExprCombobox();
			} else {
				if (isBoolean()) {
					uiComponent = createCheckbox();
				} else {
					uiComponent = createSimpleCombobox();
				}
			}
		}

		HashMap item = new HashMap();

		Vector valueList = paramInfo.getValueList();
		for (int i = 0; i < valueList.size(); i++) {
			String[] v = (String[]) valueList.elementAt(i);
			item.put(v[0], v);
		}

		uiComponent.setValueListItems(item);

		if (controller.getIsDisableParamInput()) {
			uiComponent.setMode('D');
		}
	}

	private String userFormatPattern() {
		String pattern = paramInfo.getUserFormat();
		if (ParamsController.isEmpty(pattern) && (isDate() || isDateTime() || isTime())) {
			pattern = paramInfo.getDefaultDateFormat();
		}

		return pattern;
	}

	private Locale locale() {
		return controller.reportLocale;
	}

	private List<Combobox.DropDownRow> makeDropDownRows() {
		List<Combobox.DropDownRow> saved = new LinkedList<Combobox.DropDownRow>();
		List<ReportParamList> list = controller.getAutoSavedParamLists();

		if (list != null) {
			String[] paramNames = controller.getParamNames();
			for (ReportParamList p : list) {
				List<Combobox.DropDownCell> dropDownRowCells = new LinkedList<Combobox.DropDownCell>();
				HashMap paramValueValueList = new HashMap();
				List<ParamValue> paramValues = p.sort(paramInfo.getName(), paramNames);

				if (paramValues != null) {
					for (ParamValue v : paramValues) {
						if (v == null) continue;
						String value = v.getName();
						ParamInfo info = controller.getParamInfo(value);
						if (!paramValueValueList.containsKey(value)) {
							paramValueValueList.put(value, new HashMap());
						}
						HashMap h = (HashMap) (paramValueValueList.get(value));
						Vector valueList = info.getValueList();
						for (int j = 0; j < valueList.size(); j++) {
							String[] o = (String[]) valueList.get(j);
							String key = o[0];
							if (h.containsKey(key)) {
								ServiceLogger.logDebug("ParamController::makeDropDownRows: value=" + key + ", item" + Arrays.toString(o), 4);
							}

							h.put(key, o);
						}

					}

					for (ParamValue v : paramValues) {
						if (v == null) continue;
						String value = v.getName();
						StringBuffer svalue = new StringBuffer();
						StringBuffer n = new StringBuffer();
						HashMap h = (HashMap) (paramValueValueList.get(value));
						StringBuffer ui = new StringBuffer();
						String[] tmpvalues = v.getValue();
						String[] ds = v.getDisplayValue();
						if (tmpvalues != null) {
							int rangeSize = tmpvalues.length;
							for (int k = 0; k < rangeSize; k++) {
								String valueStr = tmpvalues[k];
								if (k > 0)
									svalue.append(",");
								svalue.append(valueStr);
								String[] o = (String[]) h.get(valueStr);
								String uiKey;
								if (null == o) { //valueStr is not in the combobox list, build the display text
									ServiceLogger.logDebug("ParamController::makeDropDownRows: valueStr=" + valueStr + ", item" + Arrays.toString(o), 4);

									String displayValue = null;
									if (ds != null && ds.length > k)
										displayValue = ds[k];
									if (displayValue == null || displayValue.trim().length() == 0)
										displayValue = displayValueOf(controller.getParamInfo(value), valueStr);

									if (rangeSize > 1) {
										if (k > 0)
											n.append(",");
										n.append(displayValue);
									} else {
										n.append(displayValue);
									}

									if (rangeSize > 1 && k > 0)
										ui.append(",");
									ui.append(displayValue);
								} else {
									String dvalue = o[1];
									if (null == dvalue || dvalue.isEmpty())
										dvalue = valueStr;
									uiKey = o[3];
									if (null == uiKey || uiKey.isEmpty())
										uiKey = dvalue;
									if (rangeSize > 1 && k > 0)
										n.append(",");
									n.append(dvalue);
									if (rangeSize > 1 && k > 0)
										ui.append(",");
									ui.append(uiKey);
								}
							}
						}

						dropDownRowCells.add(new Combobox.DropDownCell(value, svalue.toString(), n.toString(), ui.toString()));
					}
				}
				saved.add(new Combobox.DropDownRow(p.getName(), dropDownRowCells));
			}
		}
		return saved;
	}

	private void configure(Combobox w) {
		w.setPrefix(controller.getParamPrefix());
		if (controller.isHiddenParam(paramInfo) || controller.isLockedParam(paramInfo) || controller.isGetValueFromAPI(paramInfo)) {
			w.setMode('H');
		} else if (isCrdParam()) {
			w.setMode('R');
		} else {
			if (paramInfo.isAllowTypeIn()) {
				w.setMode('E');
			} else {
				w.setMode('C');
			}
		}

		w.setPattern(userFormatPattern());
		w.setLocale(locale());
		if (paramInfo.isParameters() || paramInfo.isReferedBy()) {
			String name = paramInfo.getName();
			String onChange = controller.getOnChangeAction();
			if (onChange != null)
				w.setOnchange(onChange + "?change_value=" + name);
		}

		Vector valueOptions = paramInfo.getValueOptions();
		Vector displayValues = paramInfo.getDisplayValues();
		Vector valueList = paramInfo.getValueList();
		for (int i = 0, size = valueOptions.size(); i < size; i++) {
			String value = (String) valueOptions.elementAt(i);
			String displayValue = value;
			String dynamicValue = value;
			if (!displayValues.isEmpty() && displayValues.size() > i)
				displayValue = (String) displayValues.elementAt(i);
			if (paramInfo.needNLSDisplayValue())
				displayValue = controller.doMetadataNLS(displayValue);

			// when use variable, it should have a dynamic value.
			if (!valueList.isEmpty() && valueList.size() > i) {
				String[] v = (String[]) valueList.elementAt(i);
				dynamicValue = v[3];
				if (null == dynamicValue)
					dynamicValue = displayValue;
			}
			w.addDropDownItem(value, displayValue, dynamicValue);
		}

		if (controller.isAutoSaveParameter()) {
			w.setSavedDropDownList(makeDropDownRows());
		}
	}

	//resolve the display text of a parameter value
	private String displayValueOf(ParamInfo info, String value) {
		if (value == null || value.trim().length() == 0) {
			return "";
		}

		if (info.isMultiple() && info.isAllowAll()) {
			if ("\u0007".equals(value)) {
				PropertyMessageResourcesFactory resourceFactory = PropertyMessageResourcesFactoryUtils.getServerResourceFactory(info.getLocale().toString());
				if (HttpUtil.isStandaloneServer()) {
					String path = HttpUtil.getHttpRptServer().getServerEnv().getHomePath();
					resourceFactory.setLanguagePath(path + "resources" + File.separator + "server" + File.separator + "languages" + File.separator);
				}
				return resourceFactory.getMessage("2221824");
			}
		}



		Vector valueOptions = info.getValueOptions();
		Vector displayValues = info.getDisplayValues();
		for (int i = 0, size = valueOptions.size(); i < size; i++) {
			String v = (String) valueOptions.elementAt(i);
			String d = v;
			if (!displayValues.isEmpty() && displayValues.size() > i)
				d = (String) displayValues.elementAt(i);
			if (v.equals(value))
				return info.needNLSDisplayValue() ? controller.doMetadataNLS(d) : d;
		}

		try {
			UserInput[] i = ParamUtil.makeUserInput(value);
			if (i[0].isExpression()) {
				return info.needNLSDisplayValue() ? controller.doMetadataNLS(i[0].getUserInput()) : i[0].getUserInput();
			} else
				return info.needNLSDisplayValue()? controller.doMetadataNLS(value): value;
		} catch (Throwable e) {
			return info.needNLSDisplayValue()? controller.doMetadataNLS(value): value;
		}
	}

	private void configureMulti(MultiCombobox w) {
		configure(w);
		w.setAllowAll(paramInfo.isAllowAll());
	}

	private MultiCombobox createMultiCombobox() {
		String name = getName();
		List<String> currentValues = getValues();
		MultiCombobox w = new MultiCombobox(name, currentValues);
		configureMulti(w);
		return w;
	}

	private MultiDateCombobox createMultiDateCombobox() {
		String name = getName();
		List<String> currentValues = getValues();
		MultiDateCombobox w = new MultiDateCombobox(name, currentValues);
		configureMulti(w);
		if (isDateTime())
			w.setDateTime(true);
		if (isTime())
			w.setTime(true);
		return w;
	}

	private DateCombobox createDateCombobox() {
		String name = getName();
		String currentValue = getValue();
		DateCombobox w = new DateCombobox(name, currentValue);
		configure(w);
		if (isDateTime())
			w.setDateTime(true);
		if (isTime())
			w.setTime(true);
		return w;
	}

	private DateExprCombobox createDateExprCombobox() {
		String name = getName();
		String currentValue = getValue();
		DateExprCombobox w = new DateExprCombobox(name, currentValue);
		configure(w);
		if (isDateTime())
			w.setDateTime(true);
		if (isTime())
			w.setTime(true);

		return w;
	}

	private Checkbox createCheckbox() {
		String name = getName();
		String currentValue = getValue();
		Checkbox w = new Checkbox(name, currentValue);
		configure(w);
		w.setDisplayValue(getPromptText());
		return w;
	}

	private SimpleCombobox createSimpleCombobox() {
		String name = getName();
		String currentValue = getValue();
		SimpleCombobox w = new SimpleCombobox(name, currentValue);
		configure(w);
		return w;
	}

	public String getName() {
		return controller.getParamPrefix() + paramInfo.getName();
	}

	private String convertValue(String value, String from, Locale fromLocale, String to, Locale toLocale) {
		if (value.endsWith("\u0007") && isMultiple())
			return value;

		String s = value.trim();
		boolean isExpr = false;
		try {
			isExpr = ParamUtil.parseExpression(value);
		} catch (ParseFormulaFailedException e) {
		}
		if (!isExpr) {
			try {
				if (isDate() || isDateTime() || isTime()) {
					SimpleDateFormat fromf = new SimpleDateFormat(from, fromLocale);
					DateFormatSymbols syms = fromf.getDateFormatSymbols();
					syms.setZoneStrings(new String[0][0]);

					if (!fromLocale.getCountry().equals("JP") && !fromLocale.getVariant().equals("JP")) //$NON-NLS-1$ //$NON-NLS-2$
						fromf.setDateFormatSymbols(syms);

					fromf.setTimeZone(TimeZone.getDefault());
					Date d = fromf.parse(value);
					SimpleDateFormat tof = new SimpleDateFormat(to, toLocale);
					syms = tof.getDateFormatSymbols();
					syms.setZoneStrings(new String[0][0]);
					
					if (!toLocale.getCountry().equals("JP") && !toLocale.getVariant().equals("JP")) //$NON-NLS-1$ //$NON-NLS-2$
						tof.setDateFormatSymbols(syms);

					tof.setTimeZone(TimeZone.getDefault());
					s = tof.format(d);
				} else if (isNumeric()) {
					Number n;
					if (from != null && from.trim().length() > 0) {
						NumberFormat nf = new DecimalFormat(from, new DecimalFormatSymbols(fromLocale));
						n = nf.parse(value);
					} else {
						NumberFormat nf = NumberFormat.getInstance(fromLocale);
						n = nf.parse(value);
					}

					if (to != null && to.trim().length() > 0) {
						s = new DecimalFormat(to, new DecimalFormatSymbols(toLocale)).format(n);
					} else {
						s = NumberFormat.getInstance(toLocale).format(n);
					}
				}
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}

		return s;
	}

	private Object convertCurrentValue(Object o) {
		if (o == null)
			return o;
		if (controller.oldLocale == null || controller.oldLocale.trim().length() == 0)
			return o;

		if (! (isDate() || isDateTime() || isTime() || isNumeric()))
			return o;

		Locale to = null, from = null;
		try {
			to = paramInfo.getLocale();
			String toUserFormat = paramInfo.getUserFormat();
			if (ParamsController.isEmpty(toUserFormat) && (isDate() || isDateTime() || isTime())) {
				toUserFormat = paramInfo.getDefaultDateFormat();
			}

			from = ServerUtil.getLocale(controller.oldLocale);
			paramInfo.setLocale(from);
			String fromUserFormat = paramInfo.getUserFormat();
			if (ParamsController.isEmpty(fromUserFormat) && (isDate() || isDateTime() || isTime())) {
				fromUserFormat = paramInfo.getDefaultDateFormat();
			}

			if (o instanceof String) {
				o = this.convertValue((String) o, fromUserFormat, from, toUserFormat, to);
			} else if (o instanceof String[]) {
				String[] a = (String[]) o;
				for (int i = 0; i < a.length; i++)
					a[i] = this.convertValue(a[i], fromUserFormat, from, toUserFormat, to);
				o = a;
			} else if (o instanceof List) {
				List l = (List) o;
				String[] a = new String[l.size()];
				for (int i = 0; i < l.size(); i++)
					a[i] = this.convertValue((String) l.get(i), fromUserFormat, from, toUserFormat, to);
				o = a;
			} else {
				o = this.convertValue(o.toString(), fromUserFormat, from, toUserFormat, to);
			}
		} finally {
			if (to != null)
				paramInfo.setLocale(to);
		}

		return o;
	}

	public List<String> getValues() {
		String[] tmpvalues = null;
		Object o = convertCurrentValue(controller.get(this.getName()));
		ServiceLogger.trace("ParamsController:ParamController:getValues: param=%s, currentValue=%s", ParamUtil.toString(paramInfo), StringUtil.toString(o));

		if (o instanceof String[]) {
			tmpvalues = (String[]) o;
		} else if (o instanceof List) {
			List l = (List) o;
			tmpvalues = new String[l.size()];
			for (int i = l.size() - 1; i >= 0; i--)
				tmpvalues[i] = (String) l.get(i);
		} else if (o instanceof String) {
			tmpvalues = new String[] { (String)o };
		} else {
			if (o != null) {
				tmpvalues = new String[] { o.toString() };
			}
		}

		if ( tmpvalues==null && !paramInfo.isAllowAll() )
			tmpvalues=new String[]{ paramInfo.getDefaultValue() };

		List<String> currentValues = new ArrayList();
		if (tmpvalues != null) {
			for (String s : tmpvalues) {
				currentValues.add(s);
			}
			ServiceLogger.trace("ParamsController:ParamController:getValue: param=%s, defaultValue=%s", ParamUtil.toString(paramInfo), StringUtil.toString(currentValues));
			return currentValues;
		} else {
			ServiceLogger.trace("ParamsController:ParamController:getValue: param=%s, defaultValue=<>", ParamUtil.toString(paramInfo));
			return null;
		}
	}

	/**
	 * return first value as current value
	 */

	public String getValue() {
		String tmpvalue = null;
		Object o = convertCurrentValue(controller.get(this.getName()));
		ServiceLogger.trace("ParamsController:ParamController:getValue: param=%s, currentValue=%s", ParamUtil.toString(paramInfo), StringUtil.toString(o));
		if (o instanceof String) {
			tmpvalue = (String) o;
		} else if (o instanceof String[]) {
			String[] a = (String[]) o;
			if (a.length > 0)
				tmpvalue = a[0];
		} else if (o instanceof List) {
			List l = (List) o;
			if (l.size() > 0)
				tmpvalue = (String) l.get(0);
		} else {
			if (o != null) {
				tmpvalue = o.toString();
			}
		}

		if (tmpvalue == null) {
			if (paramInfo.isDynamicDateParameter())
				tmpvalue = paramInfo.getDynamicDisplayValue(controller.currentTime);
			else
				tmpvalue = paramInfo.getDefaultValue();
		}
		
		ServiceLogger.trace("ParamsController:ParamController:getValue: param=%s, defaultValue=%s", ParamUtil.toString(paramInfo), StringUtil.toString(tmpvalue));
		return tmpvalue;
	}

	private boolean isCrdParam() {
		return (controller.crdParamNames != null && controller.crdParamNames.contains(paramInfo.getName()));
	}

	public String getPromptText() {
		String f = null;
		String pattern = paramInfo.getUserFormat();
		if (pattern != null && pattern.length() > 0) {
			if (isDate() || isDateTime() || isTime()) {
				DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(controller.reportLocale);
				SimpleDateFormat sdf;
				sdf = new SimpleDateFormat(pattern, dateFormatSymbols);
				f = " (" + sdf.toLocalizedPattern() + ")";
			} else if (isNumeric()) {
				DecimalFormat nf;
				DecimalFormatSymbols dfs = new DecimalFormatSymbols(controller.reportLocale);
				nf = new DecimalFormat(pattern, dfs);
				f = " (" + nf.toLocalizedPattern() + ")";
			} else {
				f = " (" + pattern + ")";
			}
		}

		String promptText = controller.getPromptText(paramInfo);
		if (promptText == null)
			promptText = "";
		return (f != null) ? (promptText + f) : promptText;
	}

	private boolean isDate() {
		return paramInfo.getType().equalsIgnoreCase("Date");
	}

	private boolean isNumeric() {
		String type = paramInfo.getType();
		return (type.equals("Integer") || type.equals("Number") || type.equals("Currency"));
	}

	private boolean isDateTime() {
		return paramInfo.getType().equalsIgnoreCase("DateTime");
	}

	private boolean isTime() {
		return paramInfo.getType().equalsIgnoreCase("Time");
	}

	public boolean isBoolean() {
		return paramInfo.getType().equalsIgnoreCase("Boolean") && !paramInfo.isColumn() && !paramInfo.isCascading();
	}

	public boolean isMultiple() {
		return paramInfo.isMultiple();
	}

	public Combobox getUiComponent() {
		return uiComponent;
	}

	public boolean isSimpleCombobox() {
		return uiComponent instanceof SimpleCombobox;
	}

	public boolean isDateCombobox() {
		return uiComponent instanceof DateCombobox;
	}

	public boolean isDateExprCombobox() {
		return uiComponent instanceof DateExprCombobox;
	}

	public boolean isMultiCombobox() {
		return uiComponent instanceof MultiCombobox;
	}

	public boolean isMultiDateCombobox() {
		return uiComponent instanceof MultiDateCombobox;
	}

	public boolean isCheckbox() {
		return uiComponent instanceof Checkbox;
	}

}
