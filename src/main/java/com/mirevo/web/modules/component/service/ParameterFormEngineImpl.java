package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.modules.component.service.util.ParamValueDescImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;

public class ParameterFormEngineImpl implements ParameterFormEngine {

	private ParameterInteractiveModeEnv interactiveEnv;
	private Locale userLocale;
	// 全选标记
	private static String allMarker = String.valueOf('\u0007');
	private boolean allowAll = false;

	private TimeZone timeZone;

	public ParameterFormEngineImpl(ParameterInteractiveModeEnv interactiveModeEnv, Locale locale, TimeZone _timeZone) {
		this(interactiveModeEnv, locale, _timeZone, false);
	}

	public ParameterFormEngineImpl(ParameterInteractiveModeEnv interactiveModeEnv, Locale locale, TimeZone _timeZone, boolean _allowAll) {
		this.interactiveEnv = interactiveModeEnv;
		this.userLocale = locale;
		this.timeZone = _timeZone;
		this.allowAll = _allowAll;
	}

	/**
	 * 获取所有参数
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Collection getReportSetParameters() throws WRException {
		List list = new ArrayList();
		try {
			Map params = this.interactiveEnv.getAllParameters(false);
			Iterator i = params.values().iterator();
			while (i.hasNext()) {
				ParamDesc desc = (ParamDesc) i.next();
				boolean isList = desc.needLoadValueList();
				desc.getValues();
				if (isList && !desc.needLoadValueList() && !desc.isAllSelected()) {
					desc.setDefaultIndex(0);
				}
				list.add(TemplateKit.makeReportParameter(desc, userLocale, timeZone, allowAll));
			}
		} catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}

		return list;
	}

	/**
	 * 设置参数值
	 * 
	 * @param name
	 *            参数名称
	 * @param value
	 *            参数值
	 * @param timeBaseline
	 *            时间基线
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Collection setParameterValue(String name, String[] value, Timestamp timeBaseline) throws WRException {
		ParamDesc changedParamDesc = null;
		ParamValueDescImpl vd = null;
		ParamDesc[] dependentParams;
		Map allParameters;

		try {
			allParameters = interactiveEnv.getAllParameters(false);
		} catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}

		Iterator iterator = allParameters.values().iterator();
		while (iterator.hasNext()) {
			changedParamDesc = (ParamDesc) iterator.next();
			if (changedParamDesc.getName().equalsIgnoreCase(name)) {
				break;
			}
			changedParamDesc = null;
		}

		if (changedParamDesc == null) {
			throw new WRException(524293, name);
		}
		List list = new ArrayList();
		boolean isReferedParameter = false;
		Vector referedby = TemplateKit.getReferedBy(changedParamDesc);
		if (referedby != null && referedby.size() > 0) {
			isReferedParameter = true;
		}
		
		boolean IsParameters = changedParamDesc.IsParameters();

		if (changedParamDesc.isMultipleValue()) {
			if (changedParamDesc.isAllowAll() && isAllValue(value[0])) {// 全部选中
				if (!isReferedParameter && !IsParameters) {
					changedParamDesc.setAllSelected(true);
				} else {
					String[] abc = { "\u0007" };
					try {
						dependentParams = interactiveEnv.paramValueChanged(name, abc);
						if (dependentParams != null) {
							for (int i = 0; i < dependentParams.length; i++) {
								list.add(TemplateKit.makeReportParameter(dependentParams[i], userLocale,
										timeZone, allowAll));
							}
						}
					} catch (InvalidParameterException e) {
						throw new WRException(393219, e);
					}
				}
			} else {// 非全部选中
				try {
					vd = TemplateKit.getParamValueDesc(value, timeBaseline, userLocale, timeZone);
					dependentParams = interactiveEnv.paramValueChanged(name, vd);
					int length = (dependentParams == null) ? 0 : dependentParams.length;
					for (int i = 0; i < length; i++) {
						dependentParams[i].getValues();
						if (dependentParams[i].isMultipleValue() && dependentParams[i].isAllowAll()) { // 如果相关的参数是支持多选的
							dependentParams[i].setAllSelected(true);
						} else {
							dependentParams[i].setDefaultIndex(0);
						}
						list.add(TemplateKit.makeReportParameter(dependentParams[i], userLocale, timeZone,
								allowAll));
					}
				} catch (InvalidParameterException e) {
					// 只记录错误，不中断
					Logger.logE(new WRException(393219, e));
				}
			}
		} else {// 单选
			try {
				vd = TemplateKit.getParamValueDesc(new String[] { value[0] }, timeBaseline, userLocale,
						timeZone);
				dependentParams = interactiveEnv.paramValueChanged(name, vd);
				int length = (dependentParams == null) ? 0 : dependentParams.length;
				for (int i = 0; i < length; i++) {
					dependentParams[i].getValues();
					dependentParams[i].setDefaultIndex(0);
					ReportParameter rpp = TemplateKit.makeReportParameter(dependentParams[i], userLocale,
							timeZone, allowAll);
					if (rpp.allowAll()) {
						((ReportParameterImpl) rpp).setIsAllSelected(true);
					}
					list.add(rpp);
				}
			} catch (InvalidParameterException e) {
				// 只记录错误，不中断
				Logger.logE(new WRException(393219, e));
			}
		}
		return list;
	}

	/**
	 * 判断是否为全选标记
	 */
	public static boolean isAllValue(String value) {
		return allMarker.equals(value);
	}

	@Override
	public void closeEngine() {
		if (interactiveEnv != null) {
			try {
				interactiveEnv.clear();
			} catch (Exception ex) {
			}
			interactiveEnv = null;
		}
	}

	@Override
	public void setLocale(Locale locale) {
		this.userLocale = locale;
	}

	/**
	 * @param receivedParameters
	 *            参数值可以从外面传进来
	 * @return 校验警告信息，无警告时返回null
	 * @throws JRScheduleException
	 * @throws WRException
	 */
	@Override
	public String validateParameterValues(KVMapDef receivedParameters) throws JRScheduleException {
		interactiveEnv.startInteractiveMode();
		interactiveEnv.getInteractiveModeParameters(false);
		Timestamp timeBaseline = new Timestamp(System.currentTimeMillis());
		if (receivedParameters != null) {
			initParameters(receivedParameters, timeBaseline);
		}

		Vector warnings = interactiveEnv.validateParameterValues();
		if (warnings != null && warnings.size() > 0) {
			StringBuilder msg = new StringBuilder();
			int i = 0;
			for (String s : (Vector<String>) warnings) {
				msg.append(s);
				if (i < warnings.size() - 1)
					msg.append("\n");
				i++;
			}
			return msg.toString();
		}

		interactiveEnv.processInteractiveModeParameterValues();
		return null;
	}

	/**
	 * @param useParamsSetting
	 * @param timeBaseline
	 * @return 参数名（大写）到参数值的映射
	 * @throws WRException
	 */
	public Map initParameters(KVMapDef useParamsSetting, Timestamp timeBaseline) throws WRException {
		Map values = new Hashtable();
		ParamDesc[] params = getAllParamDescsEx();
		if (params == null)
			return values;

		ParamDesc desc = null;
		boolean isList;
		Vector listvalues;
		String paramName;
		Locale locale = userLocale;

		KVMapDef kvParams = new KVMapDef();
		for (String key : (Set<String>) useParamsSetting.keySet()) {
			Object v = useParamsSetting.get(key);
			kvParams.put(key.toUpperCase(), v);
		}

		for (int i = 0; i < params.length; i++) {
			desc = params[i];
			paramName = desc.getName().toUpperCase();
			Object paramValueObj = kvParams.get(paramName);
			if (paramValueObj instanceof JSONArray) {
				StringArray pv = StringArray.parse((JSONArray) paramValueObj);
				paramValueObj = pv.getStringArray();
			}

			if (paramValueObj == null) {
				isList = desc.needLoadValueList();
				listvalues = desc.getValues();
				if (isList && !desc.needLoadValueList()) {
					desc.setDefaultIndex(0);
					if (listvalues.isEmpty()) {
						String strv = desc.getDisplayValue(desc.getValue(), Locale.getDefault());
						if (strv != null && strv.length() > 0) {
							try {
								if (desc.isMultipleValue()) {
									desc.setValue(new String[] { "" }, locale);
								} else {
									desc.setValue("", locale);
								}
							} catch (InvalidParameterException e2) {
								throw new WRException(393219, e2);
							}
						}

					}
				}
				if (desc.getValue() != null && !desc.getValue().isNull()) {
					values.put(paramName, getValueString(desc));
					desc.resetTimeBaseLine(timeBaseline);
				} else {
					String defaultValue = desc.getDefaultValue();
					if (defaultValue != null && !defaultValue.isEmpty()) {
						String[] _paramValues = { defaultValue };
						applyParameterValues(desc, _paramValues, locale, timeBaseline);
						values.put(paramName, defaultValue);
					}
				}
			} else {
				if (paramValueObj instanceof String) {
					String[] _paramValues = { (String) paramValueObj };
					applyParameterValues(desc, _paramValues, locale, timeBaseline);
					values.put(paramName, (String) paramValueObj);
				} else {
					String[] _paramValues = (String[]) paramValueObj;
					applyParameterValues(desc, _paramValues, locale, timeBaseline);
					values.put(paramName, (String[]) paramValueObj);
				}
			}
		}
		return values;
	}

	/**
	 * 取参数当前值的字符串形式，多值用逗号连接
	 */
	private String getValueString(ParamDesc desc) {
		String value = "";
		if (desc.isMultipleValue()) {// 多选
			if (desc.isAllowAll() && desc.isAllSelected()) {
				value = "ALL";
			} else {
				String[] multiValueStr = desc.getMultiStrValue();
				if (multiValueStr != null) {
					StringBuilder sb = new StringBuilder();
					int tmpIndex = 0;
					for (String singleV : multiValueStr) {
						sb.append(singleV);
						if (tmpIndex != multiValueStr.length - 1) {
							sb.append(",");
						}
						tmpIndex++;
					}
					value = sb.toString();
				}
			}
		} else {
			value = desc.getStrValue();
		}
		return value;
	}

	/**
	 * @return 如果有依赖参数，返回依赖者
	 */
	private ParamDesc[] applyParameterValues(ParamDesc desc, String[] userInputValues, Locale locale,
			Timestamp timeBaseline) throws WRException {
		ParamDesc[] dependentParams = null;
		String paramName = null;
		paramName = desc.getName();
		if (desc.isRequired()) {
			int eCount = 0;
			for (String userInputValue : userInputValues) {
				if (!(userInputValue == null || userInputValue.length() == 0)) {
				} else {
					eCount += 1;
				}
			}
			if (eCount == userInputValues.length) {
				throw new WRException(393220, paramName);
			}
		}
		try {

			boolean isReferedParameter = false;
			Vector referedby = TemplateKit.getReferedBy(desc);
			if (referedby != null && referedby.size() > 0) {
				isReferedParameter = true;
			}
			boolean IsParameters = desc.IsParameters();

			if (desc.isMultipleValue()) {
				if (desc.isAllowAll() && isAllValue(userInputValues[0])) {
					if (!isReferedParameter && !IsParameters) {
						desc.setAllSelected(true);
					} else {
						String[] abc = { "\u0007" };
						dependentParams = interactiveEnv.paramValueChanged(paramName, abc);
					}
				} else {
					ParamValueDescImpl vd = TemplateKit.getParamValueDesc(userInputValues, timeBaseline, locale, timeZone);
					if (!isReferedParameter && !IsParameters) {
						desc.setValue(vd.getUserInputValue(), vd.getTimeBaseline(), locale, timeZone);
					} else {
						dependentParams = interactiveEnv.paramValueChanged(paramName, vd);
					}
				}
			} else {// 单选
				ParamValueDescImpl vd = TemplateKit.getParamValueDesc(new String[] { userInputValues[0] },
						timeBaseline, locale, timeZone);
				if (!isReferedParameter && !IsParameters) {
					desc.setValue(vd.getUserInputValue()[0], vd.getTimeBaseline(), locale, timeZone);
				} else {
					dependentParams = interactiveEnv.paramValueChanged(paramName, vd);
				}
			}
		} catch (InvalidParameterException e) {
			throw new WRException(393219, e);
		}
		return dependentParams;
	}

	public ParamDesc[] getAllParamDescsEx() throws WRException {
		ParamDesc[] descs = null;
		try {
			interactiveEnv.startInteractiveMode();
			descs = interactiveEnv.getInteractiveModeParameters(false);
		} catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
		return descs;
	}

}
