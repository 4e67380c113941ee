/*
 * Declares the RMI calls through which the DHTML viewer asks the server about a running report's
 * data. It can ask which datasets, components and columns can be sorted or filtered, the values in
 * a column, chart definitions, and the display and input patterns. It also converts between a
 * typed input or stored value and its display form, and looks up component instance names. Most
 * calls are keyed by user, report and session, with dataset, component and column names narrowing
 * the target. The pattern calls also come in forms keyed only by SQL type, with or without a user.
 * Every method declares RemoteException, and many also declare JRScheduleException, Exception or
 * ParseException.
 */
package jet.server.intf.dhtml;

import chart.ChartDefinition;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;

public abstract interface RemoteDHTMLDataInfo
  extends Remote
{
  /**
   * First of three steps: datasets, then components, then columns. getSortColumns needs a dataset
   * and component name such as these calls list.
   */
  public abstract String[] getSortDataSets(String user, String report, String session)
    throws RemoteException;

  public abstract String[] getSortComponents(String user, String report, String session)
    throws JRScheduleException, RemoteException;

  /**
   * Returns rows of strings for the columns; displayName selects whether display names are used.
   */
  public abstract String[][] getSortColumns(String user, String report, String session, String dataSetName, String componentName, boolean displayName)
    throws JRScheduleException, RemoteException;

  /**
   * The filter side mirrors the sort side: datasets, components, then columns for a chosen dataset
   * and component.
   */
  public abstract String[] getFilterDataSets(String user, String report, String session)
    throws RemoteException;

  public abstract String[] getFilterComponents(String user, String report, String session)
    throws JRScheduleException, RemoteException;

  public abstract String[][] getFilterColumns(String user, String report, String session, String dataSetName, String componentName, boolean displayName)
    throws JRScheduleException, RemoteException;

  /**
   * start and count bound the range of values requested, values is a caller-supplied List, and an
   * int comes back as the result.
   */
  public abstract int getDatasetColumnValues(String user, String report, String session, String dataSetName, String componentName, String columnName, int start, int count, List values)
    throws RemoteException;

  /**
   * Same arguments as getDatasetColumnValues, addressed through the component instead of the
   * dataset.
   */
  public abstract int getComponentColumnValues(String user, String report, String session, String dataSetName, String componentName, String columnName, int start, int count, List values)
    throws RemoteException;

  /**
   * Adds a pattern and a locale to the dataset form, so values can be formatted for display as
   * well as returned raw.
   */
  public abstract int getDatasetDisplayAndRealValues(String user, String report, String session, String dataSetName, String componentName, String columnName, int start, int count, List values, String pattern, Locale locale)
    throws RemoteException;

  /**
   * Declares plain Exception, so callers must catch Exception, not just RemoteException.
   */
  public abstract String getDataSetName(String user, String report, String session, String componentName, String columnName)
    throws Exception, RemoteException;

  public abstract String[] getAllAvailableBLColNamesForRsd(String user, String report, String session, String dataSetName)
    throws Exception, RemoteException;

  /**
   * Unlike the dataset form, builds and returns its own List and takes a displayName flag.
   */
  public abstract List getComponentDisplayAndRealValues(String user, String report, String session, String dataSetName, String componentName, String columnName, int start, int count, String pattern, Locale locale, boolean displayName)
    throws RemoteException;

  /**
   * getChartDefinition returns a ChartDefinition, while getChartDefinitionInfo returns a raw Map
   * for the same dataset and component.
   */
  public abstract ChartDefinition getChartDefinition(String user, String report, String session, String dataSetName, String componentName)
    throws RemoteException;

  public abstract Vector getChartGroupInfo(String user, String report, String session, String dataSetName, String componentName)
    throws RemoteException;

  public abstract String getFilterableElement(String user, String report, String session, String dataSetName, String componentName, String columnName)
    throws RemoteException;

  public abstract Map getChartDefinitionInfo(String user, String report, String session, String dataSetName, String componentName)
    throws RemoteException;

  /**
   * These overloads take displayName; the forms below without it otherwise take the same column
   * path.
   */
  public abstract String getDisplayPattern(String user, String report, String session, String dataSetName, String componentName, String columnName, boolean displayName, Locale locale)
    throws JRScheduleException, RemoteException;

  public abstract String getInputPattern(String user, String report, String session, String dataSetName, String componentName, String columnName, boolean displayName, Locale locale)
    throws JRScheduleException, RemoteException;

  /**
   * Patterns exist at three scopes: by SQL type alone, by user and SQL type, and by the full user,
   * report, session, dataset, component and column path.
   */
  public abstract String getDisplayPattern(int sqlType, Locale locale)
    throws RemoteException;

  public abstract String getDisplayPattern(String user, int sqlType, Locale locale)
    throws RemoteException;

  public abstract String getDisplayPattern(String user, String report, String session, String dataSetName, String componentName, String columnName, Locale locale)
    throws JRScheduleException, RemoteException;

  public abstract String getInputPattern(int sqlType, Locale locale)
    throws RemoteException;

  public abstract String getInputPattern(String user, int sqlType, Locale locale)
    throws RemoteException;

  public abstract String getInputPattern(String user, String report, String session, String dataSetName, String componentName, String columnName, Locale locale)
    throws JRScheduleException, RemoteException;

  /**
   * Setters mirror the getters at the same three scopes; only the column-scoped forms declare
   * JRScheduleException.
   */
  public abstract void setDisplayPattern(int sqlType, String pattern, Locale locale)
    throws RemoteException;

  public abstract void setDisplayPattern(String user, int sqlType, String pattern, Locale locale)
    throws RemoteException;

  public abstract void setDisplayPattern(String user, String report, String session, String dataSetName, String componentName, String columnName, String pattern, Locale locale)
    throws JRScheduleException, RemoteException;

  public abstract void setInputPattern(int sqlType, String pattern, Locale locale)
    throws RemoteException;

  public abstract void setInputPattern(String user, int sqlType, String pattern, Locale locale)
    throws RemoteException;

  public abstract void setInputPattern(String user, String report, String session, String dataSetName, String componentName, String columnName, String pattern, Locale locale)
    throws JRScheduleException, RemoteException;

  /**
   * Turns a stored real value into its display text using pattern and locale, and declares
   * ParseException for values that do not parse.
   */
  public abstract String getDisplayValueByReal(String user, String report, String session, String dataSetName, String componentName, String columnName, String realValue, String pattern, Locale locale, boolean displayName)
    throws ParseException, JRScheduleException, RemoteException;

  /**
   * Takes a user's typed input with separate display and input patterns; exactMatch chooses
   * between exact and looser matching, and the result is a raw Vector.
   */
  public abstract Vector getDisplayAndRealValueByInpput(String user, String report, String session, String dataSetName, String componentName, String columnName, String input, String displayPattern, String inputPattern, Locale locale, boolean displayName, boolean exactMatch)
    throws ParseException, JRScheduleException, RemoteException;

  /**
   * Keyed by user and report only, with no session, as is getBusinessCubeNames.
   */
  public abstract String[] getResetComponents(String user, String report)
    throws RemoteException;

  /**
   * Both TopN lookups take a component name; one returns a name, the other an int type code.
   */
  public abstract String getTopNCompName(String user, String report, String session, String componentName)
    throws RemoteException;

  public abstract int getTopNType(String user, String report, String session, String componentName)
    throws RemoteException;

  public abstract String[] getBusinessCubeNames(String user, String report)
    throws RemoteException;

  /**
   * The instance-name lookups map an instance name to its component type, cross-tab dimension
   * names or display name.
   */
  public abstract String getComponentTypeByInstName(String user, String report, String session, String instanceName)
    throws JRScheduleException, RemoteException;

  public abstract String[] getCrossTabDimensionInstName(String user, String report, String session, String instanceName)
    throws RemoteException, JRScheduleException;

  public abstract String[] getDetailReportDataSourceNames(String user, String report, String session, String componentName)
    throws RemoteException;

  public abstract String getDisplayNameByInstName(String user, String report, String session, String instanceName)
    throws JRScheduleException, RemoteException;

  /**
   * Returns the current filter conditions as a raw Vector; getSortConditions returns sort
   * conditions as rows of strings.
   */
  public abstract Vector getFilterConditions(String user, String report, String session, String dataSetName, String componentName, boolean displayName)
    throws RemoteException;

  public abstract List getLinkPathInfo(String user, String report, String session)
    throws RemoteException;

  public abstract String[][] getSortConditions(String user, String report, String session, String dataSetName, String componentName)
    throws RemoteException;

  /**
   * Both methods declare JRScheduleException alongside RemoteException.
   */
  public abstract String[][] getColNamesForConditionFormat(String user, String report, String session, String componentName)
    throws RemoteException, JRScheduleException;

  public abstract Vector getDrillFilter(String user, String report, String session, String componentName)
    throws RemoteException, JRScheduleException;
}
