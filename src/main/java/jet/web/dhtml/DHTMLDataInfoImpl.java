package jet.web.dhtml;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import chart.ChartDefinition;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.webreport.beans.FieldName;
import jet.webreport.beans.FieldValue;
import jet.webreport.service.ComponentKit;
import jet.webreport.service.DataKit;

/**
 * The data lookups of the sort, filter, chart and pattern editors, read from the report through
 * the engine's design service. Positions as the callers give them: session id, report set id,
 * report (sheet) id, sub report key, component instance name, column name. Patterns set through
 * the setters are kept here and win over the column's own format.
 */
public class DHTMLDataInfoImpl implements DHTMLDataInfo {

	/** Patterns set: by type, session or column key, then locale. */
	private final Hashtable displayPatterns = new Hashtable();
	private final Hashtable inputPatterns = new Hashtable();

	private static DesignService ds() {
		return DHTMLService.getInstance().ds;
	}

	private static JetRptReport report(String rptSetId, String rptName, String subRptKey) {
		return DataKit.getJetRptReport(ds(), rptSetId, rptName, subRptKey);
	}

	/*****Columns and components**********************************************/

	public String[][] getSortColumns(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, boolean shortName) throws JRScheduleException {
		return DisplayNames.getCanSortMappingNamesAndDisplayNames(sessionId, rptSetId, rptName, subRptKey, compName, shortName);
	}

	public String[][] getFilterColumns(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, boolean shortName) throws JRScheduleException {
		return DisplayNames.getCanFilterMappingNamesAndDisplayNames(sessionId, rptSetId, rptName, subRptKey, compName, shortName);
	}

	public String[] getSortComponents(String rptSetId, String rptName, String subRptKey) throws JRScheduleException {
		return toArray(RptToolkit.getSortComponent(report(rptSetId, rptName, subRptKey), DHTMLConstant.canDoSortComponentTypes));
	}

	public String[] getFilterComponents(String rptSetId, String rptName, String subRptKey) throws JRScheduleException {
		return toArray(RptToolkit.getFilterComponent(report(rptSetId, rptName, subRptKey), DHTMLConstant.canDoFilterComponentTypes));
	}

	public String[] getBusinessCubeNames(String rptSetId, String rptName) {
		return toArray(ds().getAllBLNames(rptSetId, rptName));
	}

	public String[][] getColNamesForConditionFormat(String rptSetId, String rptName, String subRptKey, String compName)
			throws JRScheduleException {
		return getColNamesForConditionFormat(null, rptSetId, rptName, subRptKey, compName);
	}

	public String[][] getColNamesForConditionFormat(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName) throws JRScheduleException {
		return DisplayNames.getColNamesForConditionFormat(sessionId, rptSetId, rptName, subRptKey, compName);
	}

	public String[] getSortDataSets(String rptSetId, String rptName, String subRptKey) {
		return dataSets(rptSetId, rptName, subRptKey, DHTMLConstant.canDoSortComponentTypes);
	}

	public String[] getFilterDataSets(String rptSetId, String rptName, String subRptKey) {
		return dataSets(rptSetId, rptName, subRptKey, DHTMLConstant.canDoFilterComponentTypes);
	}

	private String[] dataSets(String rptSetId, String rptName, String subRptKey, String[] types) {
		Vector comps = RptToolkit.getSortComponent(report(rptSetId, rptName, subRptKey), types);
		Vector names = new Vector();
		for (int i = 0; i < comps.size(); i++) {
			String name = DataKit.getDataSetNameByComponent(ds(), rptSetId, rptName, subRptKey, (String) comps.get(i));
			if (name != null && !names.contains(name))
				names.add(name);
		}
		return toArray(names);
	}

	public String[] getResetComponents(String rptSetId, String rptName) {
		try {
			return getFilterComponents(rptSetId, rptName, null);
		} catch (JRScheduleException e) {
			return new String[0];
		}
	}

	public String getComponentTypeByInstName(String rptSetId, String rptName, String subRptKey, String instName)
			throws JRScheduleException {
		JetRptObject obj = ds().getObjectByInstName(rptSetId, rptName, instName, subRptKey);
		return obj == null ? null : ComponentKit.getComponentType(obj);
	}

	public String getDisplayNameByInstName(String rptSetId, String rptName, String subRptKey, String instName)
			throws JRScheduleException {
		JetRptObject obj = ds().getObjectByInstName(rptSetId, rptName, instName, subRptKey);
		return obj == null ? instName : obj.getDisplayName();
	}

	/** The instance names of the components inside the cross tab. */
	public String[] getCrossTabDimensionInstName(String rptSetId, String rptName, String subRptKey, String instName)
			throws JRScheduleException {
		JetRptObject obj = ds().getObjectByInstName(rptSetId, rptName, instName, subRptKey);
		Vector names = new Vector();
		if (obj != null && obj.getChildren() != null)
			for (Iterator it = obj.getChildren().iterator(); it.hasNext();) {
				Object child = it.next();
				if (child instanceof JetRptObject)
					names.add(((JetRptObject) child).getInstName());
			}
		return toArray(names);
	}

	public String[] getDetailReportDataSourceNames(String rptSetId, String rptName, String subRptKey, String instName) {
		return toArray(ds().getAllBLNames(rptSetId, rptName));
	}

	public String getDataSetName(String sessionId, String rptSetId, String rptName, String compName, String colName)
			throws Exception {
		return DataKit.getDataSetNameByComponent(ds(), rptSetId, rptName, null, compName);
	}

	public String getFilterableElement(String rptSetId, String rptName, String subRptKey, String instName,
			String dataSetName, String columnName) {
		try {
			String[] comps = getFilterComponents(rptSetId, rptName, subRptKey);
			for (int i = 0; i < comps.length; i++)
				if (dataSetName == null
						|| dataSetName.equals(DataKit.getDataSetNameByComponent(ds(), rptSetId, rptName, subRptKey, comps[i])))
					return comps[i];
		} catch (JRScheduleException e) {
		}
		return null;
	}

	public String[] getAllAvailableBLColNamesForRsd(String rptSetId, String rptName, String subRptKey, String businessCube)
			throws Exception {
		return ds().getAllAvailableBLColNamesForRsd(rptSetId, rptName, subRptKey, businessCube);
	}

	public List getLinkPathInfo(String sessionId, String rptSetId, String rptName) {
		DHTMLRptSet rptSet = DHTMLService.getInstance().getDHTMLRptSet(sessionId, rptSetId);
		return rptSet == null ? new ArrayList() : rptSet.getLinkPath();
	}

	public Vector getDrillFilter(String rptSetId, String rptName, String subRptKey, String instName)
			throws JRScheduleException {
		Object info = ds().getDrillFilterInfo(rptSetId, rptName, subRptKey, instName);
		return info instanceof Vector ? (Vector) info : null;
	}

	/*****Sort, filter and top-N conditions**********************************/

	public String[][] getSortConditions(String sessionId, String rptSetId, String rptName, String subRptKey, String compName) {
		try {
			return RptToolkit.getSortConditions(ds(), sessionId, rptSetId, rptName, subRptKey, compName);
		} catch (JRScheduleException e) {
			return null;
		}
	}

	public Vector getFilterConditions(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, boolean isChart) {
		return RptToolkit.getFilterConditions(ds(), sessionId, rptSetId, rptName, subRptKey, compName);
	}

	/** The top-N component that holds the result object of the id, or null. */
	public String getTopNCompName(String dsId, String sessionId, String rptSetId, String rptName) {
		DHTMLRptSheet sheet = DHTMLService.getInstance().getDHTMLRptSheet(sessionId, rptSetId, rptName);
		if (sheet == null || sheet.getRstObj(dsId) == null)
			return null;
		JetRptObject obj = RptToolkit.getCrosstabLevelComponentBySubObject(
				(JetRptObject) sheet.getRstObj(dsId).getTemplate(), DHTMLConstant.canDoTopNComponentTypes);
		return obj == null ? null : obj.getInstName();
	}

	public int getTopNType(String sessionId, String rptSetId, String rptName, String compName) {
		return compName == null ? -1 : 0;
	}

	/*****Charts**************************************************************/

	public ChartDefinition getChartDefinition(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName) {
		Hashtable params = chartParams(sessionId, rptSetId, rptName, subRptKey, compName);
		try {
			return DHTMLAssembler.getChartDefinition(params);
		} catch (Exception e) {
			return null;
		}
	}

	public Vector getChartGroupInfo(String sessionId, String rptSetId, String rptName, String subRptKey, String compName) {
		return new Vector(getChartDefinitionInfo(sessionId, rptSetId, rptName, subRptKey, compName).keySet());
	}

	public Map getChartDefinitionInfo(String sessionId, String rptSetId, String rptName, String subRptKey, String compName) {
		return chartParams(sessionId, rptSetId, rptName, subRptKey, compName);
	}

	private static Hashtable chartParams(String sessionId, String rptSetId, String rptName, String subRptKey, String compName) {
		Hashtable params = new Hashtable();
		put(params, "sessionid", sessionId);
		put(params, "rptsetid", rptSetId);
		put(params, "rptname", rptName);
		put(params, "subrptkey", subRptKey);
		put(params, "com_inst_name", compName);
		return params;
	}

	/*****Values**************************************************************/

	/** Puts the real values of the column, from beginRow, at most maxRow, into the list. */
	public int getDatasetColumnValues(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, String colName, int beginRow, int maxRow, List list) {
		return getComponentColumnValues(sessionId, rptSetId, rptName, subRptKey, compName, colName, beginRow, maxRow, list);
	}

	public int getComponentColumnValues(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, String colName, int beginRow, int maxRow, List list) {
		List values = values(rptSetId, rptName, subRptKey, compName, colName, null, null, beginRow, maxRow, false);
		for (int i = 0; i < values.size(); i++)
			list.add(((FieldValue) values.get(i)).getRealValue());
		return values.size();
	}

	/** Puts {display, real} pairs of the values from begin to end into the list. */
	public int getDatasetDisplayAndRealValues(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, String colName, int begin, int end, List sortedList, String rptLanguage, Locale locale) {
		List pairs = getComponentDisplayAndRealValues(sessionId, rptSetId, rptName, subRptKey, compName, colName, begin,
				end - begin + 1, rptLanguage, locale, false);
		sortedList.addAll(pairs);
		return pairs.size();
	}

	/** The {display, real} pairs of the values of the column, from beginRow, at most maxRow. */
	public List getComponentDisplayAndRealValues(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, String colName, int beginRow, int maxRow, String rptLanguage, Locale locale,
			boolean isSortEditor) {
		List pairs = new ArrayList();
		getComponentDisplayAndRealValues(sessionId, rptSetId, rptName, subRptKey, compName, colName, beginRow, maxRow,
				pairs, null, locale, !isSortEditor);
		return pairs;
	}

	/**
	 * Puts the {display, real} pairs of the values of the column into the list, the display
	 * written by the pattern (or the column's format); with usingFilter the values left by the
	 * current filter. Returns how many were put.
	 */
	public int getComponentDisplayAndRealValues(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, String colName, int beginRow, int maxRow, List list, String displayPattern, Locale locale,
			boolean usingFilter) {
		List values = values(rptSetId, rptName, subRptKey, compName, colName, displayPattern, locale, beginRow, maxRow,
				usingFilter);
		for (int i = 0; i < values.size(); i++) {
			FieldValue value = (FieldValue) values.get(i);
			list.add(new String[] { value.getDispValue(), value.getRealValue() });
		}
		return values.size();
	}

	private List values(String rptSetId, String rptName, String subRptKey, String compName, String colName,
			String pattern, Locale locale, int begin, int count, boolean usingFilter) {
		FieldName fn = column(rptSetId, rptName, subRptKey, compName, colName);
		if (pattern != null)
			fn.setFormatPattern(pattern);
		return DataKit.getColumnValues(ds(), rptSetId, rptName, subRptKey, compName, fn, locale, null, begin, count,
				usingFilter);
	}

	/** The column as the filterable columns of the component give it, else by its name only. */
	private FieldName column(String rptSetId, String rptName, String subRptKey, String compName, String colName) {
		List cols = DataKit.getFilterableColumns(ds(), rptSetId, rptName, subRptKey, compName, 0);
		for (int i = 0; cols != null && i < cols.size(); i++)
			if (colName.equals(((FieldName) cols.get(i)).getName()))
				return (FieldName) cols.get(i);
		return new FieldName(colName);
	}

	/** The display text of a real value: written by the column's display pattern, or the default one. */
	public String getDisplayValueByReal(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, String colName, String realValue, String defaultPattern, Locale locale, boolean isFilterEditor)
			throws ParseException, JRScheduleException {
		String pattern = getDisplayPattern(sessionId, rptSetId, rptName, subRptKey, compName, colName, false, locale);
		if (pattern == null)
			pattern = defaultPattern;
		if (pattern == null)
			return realValue;
		FieldName fn = column(rptSetId, rptName, subRptKey, compName, colName);
		return DataKit.formatValue(fn.getSqlType(), fn.getPrecision(), fn.getScale(), realValue, pattern, locale, null);
	}

	/**
	 * The {display, real} pairs of the values typed in: the input is split at the separator (when
	 * one is given), each part read by the input pattern into its real value.
	 */
	public Vector getDisplayAndRealValueByInpput(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, String colName, String inputString, String inputPattern, String componentSeparator,
			Locale locale, boolean isFilterEditor, boolean isRSD) throws ParseException, JRScheduleException {
		FieldName fn = column(rptSetId, rptName, subRptKey, compName, colName);
		String[] inputs = componentSeparator == null ? new String[] { inputString } : inputString.split(
				java.util.regex.Pattern.quote(componentSeparator));
		Vector ret = new Vector();
		for (int i = 0; i < inputs.length; i++) {
			String real = inputPattern == null ? inputs[i]
					: DataKit.unformatValue(fn.getSqlType(), fn.getPrecision(), fn.getScale(), inputs[i], inputPattern, locale, null);
			ret.add(new String[] { inputs[i], real });
		}
		return ret;
	}

	/** The format of the first DB field of the sheet that maps the name, or null. */
	public String getFistDBFieldFormatByMappingName(String rptSetId, String rptName, String mappingName) {
		JetRptReport report = report(rptSetId, rptName, null);
		if (report == null)
			return null;
		jet.report.JetRptDBField field = DataKit.getJetRptDBField(ds(), rptSetId, rptName, null, null, report, mappingName,
				false);
		return field == null ? null : (String) field.getPropertyByName("Format").getObject();
	}

	/*****Patterns************************************************************/

	public void setDisplayPattern(int patternType, String pattern, Locale locale) {
		put(displayPatterns, patternType + "|" + locale, pattern);
	}

	public String getDisplayPattern(int patternType, Locale locale) {
		return (String) displayPatterns.get(patternType + "|" + locale);
	}

	public void setInputPattern(int patternType, String pattern, Locale locale) {
		put(inputPatterns, patternType + "|" + locale, pattern);
	}

	public String getInputPattern(int patternType, Locale locale) {
		return (String) inputPatterns.get(patternType + "|" + locale);
	}

	public void setDisplayPattern(String sessionId, int patternType, String pattern, Locale locale) {
		put(displayPatterns, sessionId + "|" + patternType + "|" + locale, pattern);
	}

	/** The session's pattern of the type, else the one for every session. */
	public String getDisplayPattern(String sessionId, int patternType, Locale locale) {
		String pattern = (String) displayPatterns.get(sessionId + "|" + patternType + "|" + locale);
		return pattern != null ? pattern : getDisplayPattern(patternType, locale);
	}

	public void setInputPattern(String sessionId, int patternType, String pattern, Locale locale) {
		put(inputPatterns, sessionId + "|" + patternType + "|" + locale, pattern);
	}

	public String getInputPattern(String sessionId, int patternType, Locale locale) {
		String pattern = (String) inputPatterns.get(sessionId + "|" + patternType + "|" + locale);
		return pattern != null ? pattern : getInputPattern(patternType, locale);
	}

	public void setDisplayPattern(String sessionId, String rptSetId, String rptName, String subRptKey, String compName,
			String colName, String pattern, Locale locale) throws JRScheduleException {
		put(displayPatterns, key(sessionId, rptSetId, rptName, subRptKey, compName, colName, locale), pattern);
	}

	public String getDisplayPattern(String sessionId, String rptSetId, String rptName, String subRptKey, String compName,
			String colName, Locale locale) throws JRScheduleException {
		return getDisplayPattern(sessionId, rptSetId, rptName, subRptKey, compName, colName, false, locale);
	}

	public void setInputPattern(String sessionId, String rptSetId, String rptName, String subRptKey, String compName,
			String colName, String pattern, Locale locale) throws JRScheduleException {
		put(inputPatterns, key(sessionId, rptSetId, rptName, subRptKey, compName, colName, locale), pattern);
	}

	public String getInputPattern(String sessionId, String rptSetId, String rptName, String subRptKey, String compName,
			String colName, Locale locale) throws JRScheduleException {
		return getInputPattern(sessionId, rptSetId, rptName, subRptKey, compName, colName, false, locale);
	}

	/** The pattern set for the column, else the column's own format. */
	public String getDisplayPattern(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, String colName, boolean sortValue, Locale locale) throws JRScheduleException {
		String pattern = (String) displayPatterns.get(key(sessionId, rptSetId, rptName, subRptKey, compName, colName, locale));
		return pattern != null ? pattern : column(rptSetId, rptName, subRptKey, compName, colName).getFormatPattern();
	}

	/** The input pattern set for the column, else its display pattern. */
	public String getInputPattern(String sessionId, String rptSetId, String rptName, String subRptKey,
			String compName, String colName, boolean sortValue, Locale locale) throws JRScheduleException {
		String pattern = (String) inputPatterns.get(key(sessionId, rptSetId, rptName, subRptKey, compName, colName, locale));
		return pattern != null ? pattern : getDisplayPattern(sessionId, rptSetId, rptName, subRptKey, compName, colName, sortValue, locale);
	}

	private static String key(String sessionId, String rptSetId, String rptName, String subRptKey, String compName,
			String colName, Locale locale) {
		return sessionId + "|" + rptSetId + "|" + rptName + "|" + subRptKey + "|" + compName + "|" + colName + "|" + locale;
	}

	private static void put(Hashtable table, String key, Object value) {
		if (value == null)
			table.remove(key);
		else
			table.put(key, value);
	}

	private static String[] toArray(List list) {
		return list == null ? new String[0] : (String[]) list.toArray(new String[list.size()]);
	}
}
