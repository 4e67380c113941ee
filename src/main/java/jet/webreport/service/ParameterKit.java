/*
 * Turns a parameter descriptor into a web-layer Parameter bean. TemplateKit first builds a
 * ReportParameterImpl; type, formats, prompt, flags and a bit mask come straight from the
 * descriptor, and available and current values come from that built report parameter. Other
 * helpers work out a parameter's value string, allowing for current-date defaults and expression
 * input, and detect and evaluate date expressions.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;
import com.mirevo.web.beans.ParameterInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.parameter.UserInput;
import jet.server.util.ParamUtil;
import jet.webreport.beans.FieldValue;
import jet.webreport.beans.Parameter;

public final class ParameterKit {
	public static Parameter getParameter(ParamDesc pd, Locale loc, long reqMillis, boolean vbDate) {
		ReportParameterImpl prp = (ReportParameterImpl) TemplateKit.makeReportParameter(pd, loc,
				TimeZone.getDefault(), vbDate);
		Parameter opm = new Parameter(pd.getName());

		opm.setDataType(pd.getType());
		opm.setSqlType(ParameterInfoImpl.mapSqlType(pd.getType()));

		opm.setFormatPattern(pd.getLocalizedUserFormat(loc));

		opm.setUserFormat(pd.getFormat());

		String p = pd.getPrompt();

		opm.setPrompt(p);
		// The display name is set only for a non-blank prompt; otherwise the Parameter keeps
		// whatever its constructor gave it.
		if (p != null && p.trim().length() > 0)
			opm.setDispName(p);
		opm.setAllowTypeIn(pd.isAllowTypeIn());
		opm.setAllSelected(pd.isAllSelected());
		opm.setAllowAll(pd.isAllowAll());

		// Bits: 1 required, 2 select-only, 4 referred to by another parameter, 8 multi-value; for
		// example, required plus multi-value gives 1|8 = 9.
		int mask = (pd.isRequired() ? 1 : 0) | (getIsOnlySelect(pd) ? 2 : 0) | (pd.isReferedBy() ? 4 : 0)
				| (pd.isMultipleValue() ? 8 : 0);
		opm.setMask(mask);

		// The value copy reads outPram.isAllowAll(), so the flags above must be set before this
		// call.
		ReportParameterImpl2Parameter4Values(prp, opm);

		if (prp.isCascading())
			opm.setCascadingInfo(pd.getChainID(), prp.getPrevCascadingName(), prp.getNextCascadingName());
		// Only a getBeColumn() result of 4 marks a bind column; getRealValue branches on the same
		// value.
		opm.setBindColumn(pd.getBeColumn() == 4);
		opm.setIsAnonymous(prp.isAnonymous());
		return opm;
	}

	/**
	 * Display values are read by the same index as real values, so the display list must be at
	 * least as long as the available list.
	 */
	static void ReportParameterImpl2Parameter4Values(ReportParameter prp, Parameter outPram) {
		if (JDLog.isTrace(4))
			JDLog.trace(4, "--ParameterKit ReportParameterImpl2Parameter4Values...");

		if (JDLog.isTrace(4))
			JDLog.trace(4, "ReportParameter=" + prp);

		List availableVals = prp.getAvailableValues();
		List aDispVals = prp.getAvailableDispValues();
		int vsize = availableVals == null ? 0 : availableVals.size();

		ArrayList l = new ArrayList(vsize);
		for (int i = 0; i < vsize; i++) {
			FieldValue fv = new FieldValue();
			fv.setMultiRealValue(new String[] { (String) availableVals.get(i) });
			fv.setMultiDispValue(new String[] { (String) aDispVals.get(i) });
			l.add(fv);
		}
		outPram.setAvailableValues(l);

		// all values selected: pass a single empty value
		if (prp.allowMultiple() && outPram.isAllowAll() && outPram.isAll()) {
			outPram.setRealValues(new String[] { "" });
			outPram.setDispValues(new String[] { "" });
		} else {

			// Reached unless multiple values are allowed and "all" is both permitted and chosen.
			List currentVals = prp.getCurrentValues();

			int sze = currentVals == null ? 0 : currentVals.size();
			String rvls[] = new String[sze];
			String dvls[] = new String[sze];
			for (int i = 0; i < sze; i++) {
				rvls[i] = (String) currentVals.get(i);
				// A current value missing from the available list shows its real value; for
				// example, current "TX" with available ["NY","CA"] gives idx -1, so the display is
				// "TX", while "CA" gives idx 1 and takes the second display value.
				int idx = vsize == 0 ? -1 : availableVals.indexOf(rvls[i]);
				if (idx < 0)
					dvls[i] = rvls[i];
				else
					dvls[i] = (String) aDispVals.get(idx);
				if (JDLog.isTrace(4))
					JDLog.trace(4, "disVal=" + dvls[i] + " : rval=" + rvls[i]);
			}
			outPram.setDispValues(dvls);
			outPram.setRealValues(rvls);
		}
		if (JDLog.isTrace(4))
			JDLog.trace(4, "--ParameterKit ReportParameterImpl2Parameter4Values end");
	}

	/**
	 * For current-date parameters the stored value is replaced by the value computed for the
	 * request time; the display text is then used, except that a non-bind expression UserInput is
	 * converted to its real-value text.
	 */
	public static String getRealValue(ParamDesc pd, Locale loc, long reqMillis) {
		DbValue obj = pd.getValue();
		if (isDynamicDate(pd))
			obj = pd.getDynamicValue(reqMillis, loc);
		String str = null;
		if (pd.getBeColumn() == 4) {
			str = pd.getDisplayValue(obj, loc);// use display value
		} else {
			str = pd.getDisplayValue(obj, loc);

			if (obj instanceof UserInput) {
				UserInput uvPram = (UserInput) obj;
				if (uvPram.isExpression())
					str = TemplateKit.convertUserInputRealValue(uvPram);
			}
		}
		return str;
	}

	public static boolean isDynamicDate(ParamDesc pd) {
		return pd.isUseCurrentDate() || pd.isUseCurrentDateWhenBlank();
	}

	public static boolean getIsOnlySelect(ParamDesc pd) {
		// Supplies bit 2 of the mask built in getParameter.
		return pd.IsParameters() || pd.isColumn();
	}

	/**
	 * judge the date value is Expression.
	 */
	public static boolean isDateExp(String val) {
		// Null or empty input returns false without calling the parser.
		if (val == null || "".equals(val))
			return false;

		boolean isDateExp = false;
		try {
			// Any exception thrown while parsing is swallowed, so unparseable text counts as not
			// an expression.
			isDateExp = ParamUtil.parseExpression(val);

		} catch (Exception e) {
		}

		return isDateExp;
	}

	/**
	 * get time string，if val is expression.
	 */
	public static String getDateStrByExp(String val, String rtnFormat, Locale loc)
			throws ExecFormulaFailedException, ParseFormulaFailedException, ParseException {
		// The expression is evaluated to text in rtnFormat, parsed back with the default locale,
		// then formatted again with loc, so locale-dependent parts such as month names follow loc;
		// a result that does not match the pattern throws ParseException.
		String dvl = ParamUtil.evalExpressionValue(val, rtnFormat);
		SimpleDateFormat fmt = new SimpleDateFormat(rtnFormat);
		Date d = fmt.parse(dvl);
		SimpleDateFormat smf = new SimpleDateFormat(rtnFormat, loc);
		return smf.format(d);
	}
}
