/*
 * Declares data queries used by sort, filter, chart, drill and pattern handling. It lists sortable
 * and filterable columns, components and datasets, and fetches column values in ranges. It
 * converts between display and real values with display and input patterns. Calls address data by
 * session id, report name and sheet name, then by component type, component name and column name.
 * Patterns can be set at three levels: globally by pattern type and locale, per session, and per
 * column of a component.
 */
package jet.web.dhtml;

import chart.ChartDefinition;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;

public interface DHTMLDataInfo {
    /**
     * Returns a two-dimensional array of columns, and shortName chooses the form of the returned
     * names. JRScheduleException is declared.
     */
    public String[][] getSortColumns(String sessionID,String rptName,String componentType,String elementName,String rptSheetName, boolean shortName) throws JRScheduleException ;
    public String[][] getFilterColumns(String sessionID,String rptName,String componentType,String elementName,String rptSheetName, boolean shortName) throws JRScheduleException;
	public String[] getSortComponents(String sessionID, String rptName, String rptSheetName) throws JRScheduleException;
	public String[] getFilterComponents(String sessionID,String rptName,String rptSheetName) throws JRScheduleException;
	
	/**
	 * Business cube names need only a session and sheet name, with no report name.
	 */
	public String[] getBusinessCubeNames(String sessionID,String rptSheetName);

	public String[][] getColNamesForConditionFormat(String sessionID, String rptSheetName, String componentType ,
			String componentName) throws JRScheduleException ;
	
	public String[] getSortDataSets(String sessionID,String rptName,String rptSheetName);
	public String[] getFilterDataSets(String sessionID,String rptName,String rptSheetName);
	
	/**
	 * This and the next method take a caller-supplied List along with beginRow and maxRow and
	 * return an int. getComponentDisplayAndRealValues instead returns its List.
	 */
	public int getDatasetColumnValues(String sessionID,String rptName, String rptSheetName,
			String editorComponentType, String editorComponentName,
			String editorColName, int beginRow, int maxRow, List list) ;
	
	public int getComponentColumnValues(String sessionID,String rptName,String rptSheetName, String componentType, String componentName,
			String colName, int beginRow, int maxRow, List bcubeColValues) ;
	
	
	/**
	 * The range parameters here are named begin and end, unlike beginRow and maxRow in the
	 * neighbouring methods.
	 */
	public int  getDatasetDisplayAndRealValues(String clientSessionId,String rptName, String rptSheetName,
			String editorComponentType, String editorComponentName, String colName,
			int begin, int end, List sortedList, String rptLanguage, Locale aLocale)  ;
	
	
	/**
	 * The isSortEditor flag lets one method serve both sort and filter editors.
	 */
	public List getComponentDisplayAndRealValues(String sessionID,String rptName, String rptSheetName,
			String componentType, String componentName, String colName,
			int beginRow, int maxRow, String rptLanguage, Locale aLocale, boolean isSortEditor) ;
	
	/**
	 * Display and input patterns for a column are read with a sortValue flag and a Locale, and
	 * both declare JRScheduleException.
	 */
	public String getDisplayPattern(String sessionID,String rptName, String rptSheetName , String componentType, String componentName,
			String colName, boolean sortValue, Locale locale) throws JRScheduleException ;
	
	public String getInputPattern(String sessionID,String rptName, String rptSheetName , String componentType, String componentName,
			String colName, boolean sortValue, Locale locale) throws JRScheduleException ;
	
	/**
	 * Converts a real value to display form using a default pattern and Locale. It may throw
	 * ParseException as well as JRScheduleException.
	 */
	public String getDisplayValueByReal(String sessionID,String rptName, String rptSheetName , String componentType, String componentName,
			String colName,String realValue, String defaultPattern, Locale locale, boolean isFilterEditor) throws ParseException, JRScheduleException;

	/**
	 * Parses free input text with an input pattern and a component separator. The result is a raw
	 * Vector, and ParseException may be thrown.
	 */
	public Vector getDisplayAndRealValueByInpput(String sessionID,String rptName, String rptSheetName ,
			String reportSetElementName, String dataSetName , String captionColName,
			String inputString, String inputPattern,
			String componentSeparator, Locale locale, boolean isFilterEditor,boolean isRSD) throws ParseException, JRScheduleException;
	
	public String[] getResetComponents(String sessionId,String rptSheetName);
	
	public ChartDefinition getChartDefinition(String sessionID,String rptName, String rptSheetName, String componentType,
			String componentName);
	
	public Vector getChartGroupInfo(String sessionID,String rptName, String rptSheetName, String componentType, String componentName) ;

	/**
	 * Sort conditions come back as a String array, while filter conditions come back as a Vector
	 * and take an isChart flag.
	 */
	public String[][] getSortConditions(String sessionID,String rptName, String rptSheetName,
			String chartType, String componentName);
	public Vector getFilterConditions(String sessionID,String rptName, String rptSheetName,
			String chartType, String componentName, boolean isChart);
	public String getTopNCompName(String sessionID,String rptName, String rptSheetName,
			String componentName);
	/**
	 * The top-N type is an int whose values the implementation defines.
	 */
	public int getTopNType(String sessionID,String rptName, String rptSheetName,
			String componentName);
	public String getComponentTypeByInstName(String sessionID,String rptName, String rptSheetName,String reportSetElementName) throws JRScheduleException;
	public String[] getCrossTabDimensionInstName(String sessionID,String rptName, String rptSheetName,String reportSetElementName) throws JRScheduleException;
	public String[] getDetailReportDataSourceNames(String sessionID,String rptName, String rptSheetName,String reportSetElementName);
	public String getDisplayNameByInstName(String sessionID,String rptName, String rptSheetName,String reportSetElementName) throws JRScheduleException ;
	public List getLinkPathInfo(String sessionID,String rptName,String rptSheetName);
	
	/**
	 * Global level: patterns are keyed only by pattern type and locale.
	 */
	public void setDisplayPattern(int pattern_type, String pattern, Locale locale);
	public String getDisplayPattern( int pattern_type, Locale locale );
	public void setInputPattern(int pattern_type, String pattern, Locale locale);
	public String getInputPattern(int pattern_type, Locale locale);
	
	/**
	 * Session level: the same pattern-type and locale keys, scoped by a session id.
	 */
	public void setDisplayPattern(String sesssionID,int pattern_type, String pattern, Locale locale);
	public String getDisplayPattern(String sesssionID,int pattern_type,Locale locale);
	public void setInputPattern(String sesssionID,int pattern_type, String pattern, Locale locale);
	public String getInputPattern(String sesssionID,int pattern_type,Locale locale);
	/**
	 * Column level: patterns are keyed by report, sheet, component type, key and column name, and
	 * these forms declare JRScheduleException.
	 */
	public void setDisplayPattern(String clientSessionId,String rptName, String rptSheetName ,String type,String key,String colName, String pattern, Locale locale)throws JRScheduleException;
	public String getDisplayPattern(String clientSessionId,String rptName, String rptSheetName , String type,String key,String colName,Locale locale)throws JRScheduleException ;
	public void setInputPattern(String clientSessionId,String rptName, String rptSheetName , String type,String key, String colName,String pattern, Locale locale) throws JRScheduleException;
	public String getInputPattern(String clientSessionId,String rptName, String rptSheetName , String type,String key, String colName,Locale locale) throws JRScheduleException;
	
	
	public String getFilterableElement(String sessionID,String rptName, String rptSheetName, String reportSetElementName,String dataSetName,String columnName);
	public Map getChartDefinitionInfo(String sessionID,String rptName, String rptSheetName,String componentType, String componentName);
	/**
	 * Both this and the next method declare plain Exception, so callers must catch broadly.
	 */
	public String getDataSetName( String clientSessionId,String rptName,String rptSheetName, String reportElement, String colName) throws Exception;
	public String[] getAllAvailableBLColNamesForRsd(String sessionId,String rptName,String rptSheetName, String businessCube) throws Exception;
	/**
	 * Drill filters come back as a raw Vector. DHTMLDrillFilterInfo is the type that describes one
	 * such filter entry.
	 */
	public Vector getDrillFilter(String sessionId,String rptName,String rptSheetName, String instanceName) throws JRScheduleException;
	
	
}
