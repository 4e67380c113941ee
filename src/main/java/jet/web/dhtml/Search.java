/*
 * Keeps the state of a report sheet's find dialog and turns it into what the page shows. A search
 * is either by free text (content mode) or by a value of a searchable column. For value search,
 * the column's values are collected from every data binding, merged into one ordered list and cut
 * into groups of 50, and each group's "first - last" label acts as a range. buildSearchInfo
 * reconciles the stored column, range and value with what currently exists, falling back to the
 * first entry, and refreshArray serialises that result as a script array. setDsid and the
 * set...Index methods change the selection from page input, and isSelectColumn and the range
 * bounds let callers test fields against it.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.resource.data.Summary;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.util.DbValueFormat;

public class Search
{
  /**
   * Maps a column key to a Vector. Its item 0 is a localized name or null, and each later item is
   * a binding Vector holding cube name, dimension name and a DisplayName at indexes 0, 1 and 2.
   */
  private Hashtable canSearchColumns = null;

  /**
   * Number of values per range group. The constructor sets it to 50; getValueGroups divides by it.
   */
  private int rangeSize;

  /**
   * Ranges and values longer than this are cut in getSearchInfo; the constructor sets it to 180.
   */
  private int maxShowValueStringLength;

  private DesignService designService = null;

  private String sessionId = null;

  private String rptSetId = null;

  private String sheetRptId = null;

  public String encoding = null;

  /**
   * Copied from the session at construction; when true, getColumnArray sorts the column list by
   * sortType.
   */
  boolean isSortColumn;

  int sortType;

  private String contentText = "";
  
  private String column = null;
  
  private String valueRange = null;
  
  private String valueText = null;
  
  private boolean contentMode;
  
  private boolean matchCase;
  
  private boolean wholeWord;
  
  private boolean up;
  
  private boolean all;
  
  private boolean rangeAll;  
  
  private boolean numericalColumn = false;
  
  /**
   * Column whose SQL type updateNumericalColumn last checked, so that check runs only when the
   * column changes.
   */
  private String previousColumn = null;
  
  /**
   * First and last entries of the selected range group, filled by updateLastRange for a numerical
   * column searched within one range.
   */
  private DbValue rangeStart = null;
  
  private DbValue rangeEnd = null;
  
  /**
   * Range label that rangeStart and rangeEnd were last computed for; cleared when the column
   * changes so they are recomputed.
   */
  private String lastRange = null;

  private boolean highLightAll = false;
  
  /**
   * Looks the sheet up again on every call. When this is true, getValueGroups returns nothing and
   * buildSearchInfo forces content mode.
   */
  private boolean isRsd()
  {
    return DHTMLService.getInstance().getDHTMLRptSheet(sessionId, rptSetId, sheetRptId).isRsd();
  }
  
  /**
   * Drops the search text, selections, column cache and design service. The boolean options,
   * rangeStart, rangeEnd and the cached column type are left as they are.
   */
  public void clear()
  {
    contentText = null;
    column = null;
    valueRange = null;
    valueText = null;
    canSearchColumns = null;
    designService = null;
  }

  private int getRangeSize()
  {
    return rangeSize;
  }

  private void setRangeSize(int rangeSize)
  {
    this.rangeSize = rangeSize;
  }

  /**
   * Starts in value mode on the first listed column with every option off except isAll and
   * rangeAll. A failure while reading the searchable columns is logged at level 2 and swallowed,
   * leaving canSearchColumns null and column unset.
   */
  public Search(DesignService designService, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet rptSheet) throws JRScheduleException
  {
    this.encoding = rptSheet.encoding;
    this.designService = designService;
    this.sessionId = dhtmlSession.getSessionId();
    this.rptSetId = dhtmlRptSet.getRptSetId();
    this.sheetRptId = rptSheet.getRptId();
    this.isSortColumn = dhtmlSession.isDisplayNameSort();
    this.sortType = dhtmlSession.getSearchDisplayNameSortType();
    setRangeSize(50);
    setMaxShowValueStringLength(180);
    try
    {
      this.canSearchColumns = DisplayNames.getCanSearchColumnsInfo(sessionId, rptSetId, sheetRptId);
      String[][] cols = getColumnArray();
      if (cols.length != 0)
        this.column = cols[0][0];
    }
    catch (Throwable t)
    {
      if (JDLog.isError(2))
        JDLog.error(2, t);
    }
    setIsContent(false);
    setIsMatchCase(false);
    setIsWholeWord(false);
    setIsUp(false);
    setIsAll(true);
    setRangeAll(true);
  }

  /**
   * Reloads the searchable column map with the same error handling as the constructor. The current
   * column, range and value are kept and are reconciled by the next buildSearchInfo.
   */
  public void refreshColumns()
  {
    try
    {
      this.canSearchColumns = DisplayNames.getCanSearchColumnsInfo(sessionId, rptSetId, sheetRptId);
    }
    catch (Throwable t)
    {
      if (JDLog.isError(2))
        JDLog.error(2, t);
    }
  }

  // Builds {key, display name} pairs for the searchable columns.
  private String[][] getColumnArray()
  {
    DHTMLService service = DHTMLService.getInstance();
    Enumeration e = canSearchColumns.keys();
    String[][] array = new String[canSearchColumns.size()][2];
    int i = 0;
    // The message map must be set on the service before getMetaNLSString runs, and the
    // thread-local state is cleared once the loop ends.
    service.setINLSMap(service.getINLSMap(sessionId, rptSetId));
    while (e.hasMoreElements())
    {
      String keyName = (String) e.nextElement();
      Vector info = (Vector) canSearchColumns.get(keyName);

      // Name fallback order: the stored local name, then the report display name, then
      // getBlDisplayName, then the raw key.
      String localName = (String) info.get(0);
      if (localName == null)
      {
        DisplayName dn = ((DisplayName) ((Vector) info.get(1)).get(2));
        String rptDN = dn.getDisplayName();
        if (rptDN == null)
          rptDN = dn.getBlDisplayName();
        if (rptDN == null)
          localName = keyName;
        else
          localName = service.getMetaNLSString(rptDN);
      }
      array[i][0] = keyName;
      array[i][1] = localName;
      i++;
    }
    service.clearThreadLocal();
    // Indexes later sent to the page point into this final, possibly sorted, array, so
    // setColumnIndex rebuilds it the same way.
    array = DHTMLUtil.buildDisplayNameListArray(array);
    if (isSortColumn)
      return DHTMLUtil.sortArray(array, sortType);
    else
      return array;
  }
  
  /**
   * Returns the position of the row whose key matches, or -1 when none does. Both sides go through
   * the same DataTools.getString conversion before comparing.
   */
  private int indexOfColumn(String[][] columnArray, String key)
  {
    String str = DataTools.getString(key, "8859_1");
    for (int i = 0; i < columnArray.length; i++)
    {
      if (DataTools.getString(columnArray[i][0], "8859_1").equals(str))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Same matching as indexOfColumn, over range labels.
   */
  private int indexOfRange(String[] ranges, String range)
  {
    String str = DataTools.getString(range, "8859_1");
    for (int i = 0; i < ranges.length; i++)
    {
      if (DataTools.getString(ranges[i], "8859_1").equals(str))
      {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Compares against each value's unformatted text (formatValue with false). So value must be raw
   * text, like the text stored by setValue and setValueIndex.
   */
  private int indexOfValue(List aList, String value)
  {
    String str = DataTools.getString(value, "8859_1");
    for (int i = 0; i < aList.size(); i++)
    {
      if (DataTools.getString(formatValue(column, (DbValue) aList.get(i), false), "8859_1").equals(str))
        return i;
    }
    return -1;
  }

  /**
   * Scans from start and inserts item before the first element that compares less than it. An
   * element comparing equal stops the scan without inserting, which drops duplicates. Returns the
   * position of the item or its equal, or the end when appended. Example: with list [9, 5, 2] and
   * start 0, item 5 returns 1 with no change, while item 7 is inserted at 1, giving [9, 7, 5, 2].
   */
  int insertSorted(Vector list, DbValue item, int start)
  {
    int n = list.size();
    int pos = start;
    boolean inserted = false;
    DbValue v = null;
    int rt;

    for (pos = start; pos < n; ++pos)
    {
      rt = ((DbValue) list.get(pos)).compareTo(item);
      if (rt == 0)
      {
        inserted = true;
        break;
      }
      else if (rt < 0)
      {
        inserted = true;
        list.add(pos, item);

        break;
      }
    }

    if (!inserted)
      list.add(pos, item);

    return pos;
  }

  /**
   * Merges B into A, both taken to be ordered so that each element compares greater than the ones
   * after it. B is walked in order, so each search resumes just past the previous item's position
   * instead of from the start. When A is empty, each item is appended at the next position, so the
   * first list is copied as given.
   */
  void mergeSortDbValueList(Vector A, Vector B)
  {
    DbValue item;

    int pos = 0;
    int n = B.size();

    for (int i = 0; i < n; ++i)
    {
      item = (DbValue) B.get(i);
      pos = insertSorted(A, item, pos);
      ++pos;
    }
  }

  /**
   * Collects the column's values from every binding (cache items from index 1 on), merges them
   * into one ordered list and splits it into groups of rangeSize values. Any failure, including an
   * unknown key, yields an empty Vector; sheets where isRsd holds also get one.
   */
  private Vector getValueGroups(String key)
  {
    Vector vec = new Vector();
    if (isRsd())
      return vec;

    Vector whole = new Vector();
    try
    {
      int num = getRangeSize();
      Vector cs = (Vector) canSearchColumns.get(key);
      if (cs == null)
        throw new Exception("null");
      for (int i = 1; i < cs.size(); ++i)
      {
        Vector binding = (Vector) cs.get(i);
        Vector v = new Vector();
        String cubeName = (String) binding.get(0);
        String dimName = (String) binding.get(1);
        RptToolkit.getComponentValuesList(designService, sessionId, rptSetId, sheetRptId, dimName, cubeName, key, 0, Integer.MAX_VALUE, v, true); 

        mergeSortDbValueList(whole, v);
      }

      // split the sorted values into groups of num values each
      {
        int size = whole.size();
        // Example: 120 values with num 50 give quotient 2 and remainder 20, so groups of 50, 50
        // and 20. Exactly 100 values give two groups and no remainder group.
        int quotient = size / num;
        int remainder = size % num;
        int start = 0;

        for (int i = 0; i < quotient; ++i)
        {
          Vector vv = new Vector();

          start = i * num;
          for (int j = start; j < start + num; ++j)
            vv.add((DbValue) whole.get(j));

          vec.add(vv);
        }

        if (remainder > 0)
        {
          Vector vv = new Vector();

          start = quotient * num;
          for (int i = start; i < start + remainder; ++i)
            vv.add((DbValue) whole.get(i));

          vec.add(vv);
        }
      }
    }
    catch (Exception e)
    {
      vec = new Vector();
    }

    return vec;
  }

  /**
   * Returns null, meaning no formatting, when the format lookup throws, finds nothing or finds an
   * empty string. Otherwise the format is built for the column's base SQL type and the session's
   * browser locale.
   */
  private DbValueFormat getValueFormat(String columnName)
  {
    Vector cs = (Vector) canSearchColumns.get(columnName);
    Vector columnCache = (Vector) cs.get(1);
    DisplayName dis = (DisplayName) columnCache.get(2);

    String format = null;
    DbValueFormat valueFormat = null;
    DHTMLService service = DHTMLService.getInstance();
    Locale locale = service.getDHTMLSession(sessionId).getBrowserLocale();

    try
    {
      DHTMLDataInfoImpl dataInfo = (DHTMLDataInfoImpl) service.getDHTMLDataInfo();
      format = dataInfo.getFistDBFieldFormatByMappingName(rptSetId, sheetRptId, columnName);
    }
    catch (Exception e)
    {
    }
    
    if (format != null)
    {
      if (format.equals(""))
        valueFormat = null;
      else
      {
        valueFormat = DataTools.makeDbValueFormat(dis.getBaseSqlType(), format, locale);
      }
    }
      return valueFormat;
  }

  /**
   * With isFormatText false, the column format is ignored and raw text is returned. Value matching
   * uses this raw form, while labels and shown values use the formatted form.
   */
  private String formatValue(String columnName, DbValue dbValue, boolean isFormatText)
  {
    DbValueFormat valueFormat = getValueFormat(columnName);
    if (valueFormat != null && isFormatText)
      return DataTools.format(valueFormat, dbValue, encoding);
    else
      return DataTools.parseValueToString(dbValue, encoding);
  }

  private Vector getFormattedGroups(String columnName)
  {
    Vector vec = getValueGroups(columnName);
    return formatGroups(vec, columnName);
  }

  /**
   * Converts each DbValue to formatted text while keeping the group shape. Any exception gives an
   * empty Vector, which leaves no ranges.
   */
  private Vector formatGroups(Vector aVec, String columnName)
  {
    try
    {
      Vector vec = new Vector();
      for (int i = 0; i < aVec.size(); ++i)
      {
        Vector vv = new Vector();
        Vector collection = (Vector) aVec.get(i);
        for (int j = 0; j < collection.size(); ++j)
        {
          String value = formatValue(columnName, (DbValue) collection.get(j), true);
          vv.add(value);
        }
        vec.add(vv);
      }
      return vec;
    }
    catch (Exception e)
    {
      return new Vector();
    }

  }

  /**
   * Labels each group as its first and last entries joined by " - ", for example "900 - 851". Each
   * group needs at least one entry.
   */
  private String[] getRangeLabels(Vector groups)
  {
    int n = groups.size();
    String[] labels = new String[n];
    for (int i = 0; i < n; ++i)
    {
      List range = (List) groups.get(i);

      String label = range.get(0) + " - " + range.get(range.size() - 1);
      labels[i] = label;
    }
    return labels;
  }

  /**
   * Cuts any range label or value longer than maxShowValueStringLength, then escapes each one for
   * the page. Example: a 200-character value becomes its first 180 characters plus "...". The
   * stored valueRange and valueText keep the full text.
   */
  public SearchInfo getSearchInfo()
  {
    SearchInfo info = buildSearchInfo();
    
    for(int i = 0; i < info.Ranges.length; i++) 
    {
    	if(info.Ranges[i].length() > getMaxShowValueStringLength()) 
    		info.Ranges[i] = info.Ranges[i].substring(0, getMaxShowValueStringLength()) + "...";
    	info.Ranges[i] = DHTMLUtil.escape(info.Ranges[i]);
    }
    for(int i = 0; i < info.valueList.length; i++) 
    {
    	if(info.valueList[i].length() > getMaxShowValueStringLength()) 
    		info.valueList[i] = info.valueList[i].substring(0, getMaxShowValueStringLength()) + "...";
    	info.valueList[i] = DHTMLUtil.escape(info.valueList[i]);
    }
    return info;
  }  
  
  /**
   * Order matters: the column is settled first, then its ranges, then the value inside the range.
   * Each step falls back to index 0 when the stored text is null or no longer found.
   */
  private SearchInfo buildSearchInfo()
  {
	if(isRsd()) 
	{
		setIsContent(true);
	}
    SearchInfo info = new SearchInfo();
    info.content = contentText;
    info.isContent = contentMode;
    info.isMatchCase = matchCase;
    info.isUp = up;
    info.isWholeWord = wholeWord;
    info.isAll = all;
    info.isRangeAll = rangeAll;
    info.isHighLightAll = highLightAll;

    info.columnList = getColumnArray();
    // With no searchable columns only text search is possible, so content mode is forced on both
    // the result and this object.
    if (info.columnList.length == 0)
    {
      info.isContent = true;
      contentMode = true;
      return info;
    }

    if (column == null)
    {
      column = info.columnList[0][0];
      info.columnIndex = 0;
    }
    else
    {
      info.columnIndex = indexOfColumn(info.columnList, column);
      // A column that is no longer searchable falls back to the first one.
      if (info.columnIndex == -1)
      {
        info.columnIndex = 0;
      }
      column = info.columnList[info.columnIndex][0];
    }

    Vector groups = getValueGroups(column);
    Vector textGroups = formatGroups(groups, column);
    info.Ranges = getRangeLabels(textGroups);
    updateNumericalColumn(column);
    info.isNumericalColumn = isNumericalColumn();
    
    // Outside range-all mode a non-numerical column turns isAll off. The same rule is applied
    // again after the value step, which may have set isAll back on.
    if(!isRangeAll() && !isNumericalColumn()) 
    {
      setIsAll(false);
      info.isAll = this.all;
    }    

    if (info.Ranges.length == 0)
    {
      return info;
    }

    if (valueRange == null)
    {
      valueRange = info.Ranges[0];
      info.rangeIndex = 0;
    }
    else
    {
      info.rangeIndex = indexOfRange(info.Ranges, valueRange);
      // A stale range resets to the first one and reports isRangeAll only in the result; the
      // rangeAll field is unchanged.
      if (info.rangeIndex == -1)
      {
        info.rangeIndex = 0;
        info.isRangeAll = true;
      }
      valueRange = info.Ranges[info.rangeIndex];
    }
    // findGroup keeps the DbValues of the selected range so indexOfValue can compare their raw
    // text. valueList holds the formatted text that is shown.
    List aList = findGroup(groups, valueRange);
    info.valueList = getValueArray(textGroups, valueRange);
    if (info.valueList.length == 0)
    {
      return info;
    }

    if (valueText == null)
    {
      valueText = info.valueList[0];
      info.valueIndex = 0;
    }
    else
    {
      info.valueIndex = indexOfValue(aList, valueText);
      // An unknown value falls back to the first entry and widens the search to all values.
      if (info.valueIndex == -1)
      {
        info.valueIndex = 0;
        info.isAll = true;
        setIsAll(true);
      }
    }
    
    if(!rangeAll && !numericalColumn 
       ) 
    {
      all = false;
      info.isAll = this.all;
    }
    
    // For a numerical column searched within one range, refresh rangeStart and rangeEnd for that
    // range.
    if (!rangeAll && all &&
        numericalColumn) {
      updateLastRange();
    }
    
    return info;
  }

    
  /**
   * Recomputes the bounds only when valueRange differs from lastRange. A one-value group gives
   * equal bounds; otherwise the bounds are the group's first and last entries. lastRange is
   * updated even when no group matched, and the old bounds then remain.
   */
  private void updateLastRange() {
    List aList;
    if (valueRange != null && !valueRange.equals(lastRange)) {
      aList = findGroup(getValueGroups(column), valueRange);
      if (aList != null) {
        rangeStart = (DbValue) aList.get(0);
        if (aList.size() == 1)
          rangeEnd = rangeStart;
        else
          rangeEnd = (DbValue) aList.get(aList.size() - 1);
      }
      lastRange = valueRange;
    }
  }
  
  /**
   * Finds the group of formatted strings whose label equals range and returns it as an array, or
   * an empty array when none matches.
   */
  private String[] getValueArray(Vector groups, String range)
  {
    int n = groups.size();
    List aList = null;
    String label = null;
    for (int i = 0; i < n; ++i)
    {
      aList = (List) groups.get(i);

      label = aList.get(0) + " - " + aList.get(aList.size() - 1);
      if (label.equals(range))
      {
        String[] array = (String[]) aList.toArray(new String[0]);
        if (array == null)
          array = new String[0];
        return array;
      }

    }
    return new String[0];
  }

  /**
   * Rebuilds each label from the DbValues with the same formatting formatGroups uses, so it
   * matches labels from getRangeLabels. Returns null when no label matches.
   */
  private List findGroup(Vector groups, String range)
  {
    int n = groups.size();
    List aList = null;
    String label = null;
    for (int i = 0; i < n; ++i)
    {
      aList = (List) groups.get(i);

      label = formatValue(column, (DbValue) aList.get(0), true) + " - "
          + formatValue(column, (DbValue) aList.get(aList.size() - 1), true);
      if (label.equals(range))
        return aList;
    }
    return null;
  }

  public void setIsAll(boolean isAll)
  {
    all = isAll;
  }

  public void setIsContent(boolean isContent)
  {
    contentMode = isContent;
  }

  public void setIsMatchCase(boolean isMatchCase)
  {
    matchCase = isMatchCase;
  }

  public void setIsWholeWord(boolean isWholeWord)
  {
    wholeWord = isWholeWord;
  }

  public void setIsUp(boolean isUp)
  {
    up = isUp;
  }

  public void setContent(String content)
  {
    contentText = content;
  }

  public void setColumn(String column)
  {
    this.column = column;
  }

  public void setValueRange(String valueRange)
  {
    this.valueRange = valueRange;
  }
  
  private String rangeText(DbValue rangeStart, DbValue rangeEnd) {
    return formatValue(column, rangeStart, true)
        + " - " + formatValue(column, rangeEnd, true);
  }

  /**
   * Stores a copy and the raw text of dbValue, then picks the range that holds it. Groups are
   * taken to follow the merged order, so a value comparing greater than a group's first entry lies
   * in no later group and the scan stops. With no match, valueRange becomes null and isAll true;
   * an exception also sets isAll.
   */
  public void setValue(DbValue dbValue)
  {
    setDbValue(dbValue);
    setValue(DataTools.parseValueToString(dbValue, encoding));
    try
    {
      Vector groups = getValueGroups(getColumn());
      String range = null;
      
      for (int i = 0; i < groups.size(); ++i)
      {
        List aList = (List) groups.get(i);
        if (aList.size() == 0)
          continue;
        DbValue bound1 = (DbValue) aList.get(0);
        DbValue bound2 = (DbValue) aList.get(aList.size() - 1);
        int rt = dbValue.compareTo(bound1);
        if(rt == 0) 
        {
        	range = rangeText(bound1, bound2);
        	break;
        }
        else if(rt < 0) 
        {
        	// A value below the first entry is inside the group only if it is not below the last
        	// entry. Example: for group 90 - 51, the value 60 compares less than 90 and not less
        	// than 51, so it matches.
        	if(dbValue.compareTo(bound2) >= 0) 
        	{
            range = rangeText(bound1, bound2);
            break;
          }
        }
        else     //rt > 0              
          break;
      }
      if(range == null) 
      {
      	setIsAll(true);
      }
      setValueRange(range);
    }
    catch (Exception e)
    {
      setIsAll(true);
    }
  }

  public void setValue(String value)
  {
    this.valueText = value;
  }

  /**
   * Content mode targets the search text; value mode targets the selected value, or "All" when
   * none is set.
   */
  public String getTarget()
  {
    if (contentMode)
      return contentText;
    else if (valueText != null)
    {
      return valueText;
    }
    else
      return "All";
  }

  public boolean isUp()
  {
    return up;
  }

  public boolean isAll()
  {
    return all;
  }

  public boolean isContent()
  {
    return contentMode;
  }

  public boolean isMatchCase()
  {
    return matchCase;
  }

  public boolean isWholeWord()
  {
    return wholeWord;
  }

  /**
   * Numeric, date, time and timestamp SQL types count as numerical; all other types, text
   * included, do not. The check runs only when column differs from previousColumn, and it then
   * clears lastRange so the bounds are recomputed.
   */
  private void updateNumericalColumn(String column)
  {
    Vector cs;
    Vector cols;
    DisplayName dis;
    int type;
    if (column != null)
    {
      if (!column.equals(previousColumn))
      {
        cs = (Vector) canSearchColumns.get(column);
        cols = (Vector) cs.get(1);
        dis = (DisplayName) cols.get(2);
        type = dis.getSqlType();
        switch (type)
        {
        case Types.DECIMAL:
        case Types.NUMERIC:
        case Types.BIGINT:
        case Types.TINYINT:
        case Types.DOUBLE:
        case Types.REAL:
        case Types.FLOAT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
          setNumericalColumn(true);
          break;
        case Types.VARCHAR:
        case Types.CHAR:
          setNumericalColumn(false);
          break;
        default:
          setNumericalColumn(false);
        }
        previousColumn = column;    
        lastRange = null;
      }
    }
  }
  
  /**
   * Serialises getSearchInfo as a script array of 16 items in a fixed order: six flags and text,
   * the column pairs and index, the ranges and index, the values and index, then four flags.
   * Readers index these items by position. Only the search text goes through toScriptString here;
   * ranges and values were escaped in getSearchInfo, and column entries are written as they are.
   */
  public String refreshArray(boolean isUpdateQueries)
  {
    StringBuffer buffer = new StringBuffer();
    SearchInfo searchInfo = getSearchInfo();

    buffer.append("[" + searchInfo.isContent);
    buffer.append(",\"" + DHTMLUtil.toScriptString(searchInfo.content));
    buffer.append("\"," + searchInfo.isMatchCase);
    buffer.append("," + searchInfo.isWholeWord);
    buffer.append("," + searchInfo.isUp);
    buffer.append("," + searchInfo.isAll);
    buffer.append(",[");
    for (int i = 0; i < searchInfo.columnList.length; ++i)
    {
      buffer.append("[\"" + searchInfo.columnList[i][0] + "\",\""
          + searchInfo.columnList[i][1]);
      buffer.append("\"]");
      if (i < searchInfo.columnList.length - 1)
      {
        buffer.append(",");
      }
    }
    buffer.append("]," + searchInfo.columnIndex);
    buffer.append(",[");
    for (int i = 0; i < searchInfo.Ranges.length; ++i)
    {
      buffer.append("\"" + searchInfo.Ranges[i] + "\"");
      if (i < searchInfo.Ranges.length - 1)
      {
        buffer.append(",");
      }
    }
    buffer.append("]," + searchInfo.rangeIndex);
    buffer.append(",[");
    for (int i = 0; i < searchInfo.valueList.length; ++i)
    {
      buffer.append("\"" + searchInfo.valueList[i] + "\"");
      if (i < searchInfo.valueList.length - 1)
      {
        buffer.append(",");
      }
    }
    buffer.append("]," + searchInfo.valueIndex);
    buffer.append("," + searchInfo.isRangeAll);
    buffer.append("," + searchInfo.isNumericalColumn);
    buffer.append("," + searchInfo.isHighLightAll);
    buffer.append("," + isUpdateQueries);
    buffer.append("]");
    return buffer.toString();
  }


  public String getColumn()
  {
    return column;
  }

  /**
   * Turns a clicked result object into a search; an empty dsid changes nothing. A database field
   * switches to value search only when it is not a summary, maps to a column name, has a component
   * from getCrosstabLevelComponentBySubObject that passes checkCanSearch, and its column is
   * searchable. Other database fields, plain fields and paragraph text search for their text.
   */
  public void setDsid(DHTMLRptSheet rptSheet, String dsid) throws JRScheduleException
  {
    if (dsid.length() > 0)
    {
      JRObjectResult jrOR = rptSheet.getRstObj(dsid);
      JetRptObject jro = (JetRptObject)jrOR.getTemplate();
      String paragraphKey = DToolkit.getSubReportKey(rptSheet, jrOR);

      if (jrOR instanceof DSDBField)
      {
          // A template that isn't a JetRptDBField can't be mapped to a column, so its text is
          // searched.
          if (!(jro instanceof JetRptDBField))
          {
              setIsContent(true);
            setContent(((DSField) jrOR).getText());
              return;
          }
          JetRptDBField jrdbf = (JetRptDBField)jro;
          if(Summary.Is(designService, rptSetId, sheetRptId, paragraphKey, jrdbf )) 
          {
            setIsContent(true);
            setContent(((DSField) jrOR).getText());
          }
          else {
            String colName = DisplayNames.getMappingName(sessionId, rptSetId, sheetRptId,
                (DSDBField) jrOR, DHTMLConstant.canDoSearchByValueComponentTypes);
            DbValue dbValue = ((DSDBField) jrOR).getValue();
            if (colName != null && colName.length() > 0)
            {
              JetRptObject bo = RptToolkit.getCrosstabLevelComponentBySubObject(jro, DHTMLConstant.canDoSearchByValueComponentTypes);
              boolean canSearch;
              if(bo == null) 
              {
                canSearch = false;
              }
              else {
                canSearch = RptToolkit.checkCanSearch(designService, sessionId, rptSetId, sheetRptId, paragraphKey, bo.getInstName(), colName);
              }
              if (canSearch)
              {
                String[][] cols = getColumnArray();
                int index = indexOfColumn(cols, colName);
                if (index != -1)
                {
                  // Value search within one range; setValue then selects the range holding the
                  // value, or widens to all values when none does.
                  setIsContent(false);
                  setColumn(colName);
                  setIsAll(false);
                  setRangeAll(false);
                  setValue(dbValue);
                }
                else
                {
                  setIsContent(true);
                  setContent(((DSField) jrOR).getText());
                }
              }
              else
              {
                    setIsContent(true);
                    setContent(((DSField) jrOR).getText());
              }
            }
            else
            {
              setIsContent(true);
              setContent(((DSField) jrOR).getText());
            }
        }


      }
      else if (jrOR instanceof DSField)
      {
        setIsContent(true);
        setContent(((DSField) jrOR).getText());
      }
      else if (jrOR instanceof DSParagraphText)
      {
        setIsContent(true);
        setContent(((DSParagraphText) jrOR).getText());
      }
    }
  }

  /**
   * param indexes the array built by getColumnArray; a non-numeric or out-of-range param throws.
   */
  public void setColumnIndex(String param)
  {

    int index = Integer.parseInt(param);
    String[][] columnList = getColumnArray();
    this.column = columnList[index][0];
  }

  /**
   * Selects the range at param and that range's first formatted value. A bad index, or no groups
   * at all, makes the lookup throw.
   */
  public void setValueRangeIndex(String param)
  {
    Vector groups = getFormattedGroups(column);
    int index = Integer.parseInt(param);
    String[] ranges = getRangeLabels(groups);
    valueRange = ranges[index];
    String[] valuelist = getValueArray(groups, valueRange);
    valueText = valuelist[0];
  }

  /**
   * For numerical columns param is one-based, so "3" selects index 2; a resulting -1 from either
   * form becomes 0. An out-of-range index or a missing group leaves the selection unchanged.
   * valueText gets raw text so indexOfValue can match it.
   */
  public void setValueIndex(String param)
  {
    List aList = findGroup(getValueGroups(column), valueRange);
    int index;
    if (numericalColumn)
      index = Integer.parseInt(param) - 1;
    else
      index = Integer.parseInt(param);
    if (index == -1)
      index = 0;
    if (aList != null && index < aList.size())
    {
      DbValue dbValue = (DbValue) aList.get(index);
      valueText = formatValue(column, dbValue, false);
      setDbValue((DbValue) aList.get(index));
    }
  }

  /**
   * Collects getBlColumnName from the DisplayName of each binding of the column, skipping nulls.
   */
  private Vector getColumnNames(String columnKey)
  {
    Vector cs = (Vector) canSearchColumns.get(columnKey);
    Vector allNames = new Vector();
    for (int i = 1; i < cs.size(); ++i)
    {
      Vector mo = (Vector) cs.get(i);
      DisplayName dis = (DisplayName) mo.get(2);
      String name = dis.getBlColumnName();
      if (name != null)
        allNames.add(name);
    }
    return allNames;
  }

  private String lastColumnName = null;

  /**
   * A field with a column name matches only when that name equals the current column key. A field
   * without one matches when its blColumnName is among the current column's binding names.
   */
  public boolean isSelectColumn(JetRptDBField dbField)
  {
    String columnName = dbField.getColumnName(null);
    if (columnName == null || columnName.equals(""))
    {
      String blName = dbField.blColumnName.get();
      Vector allNames = getColumnNames(getColumn());
      if (RptToolkit.isInVector(allNames, blName))
        return true;
      else
        return false;
    }
    if (!columnName.equals(lastColumnName))
    {
      lastColumnName = columnName;
    }
    return columnName.equals(getColumn());
  }
  
  public int getMaxShowValueStringLength()
  {
    return maxShowValueStringLength;
  }

  public void setMaxShowValueStringLength(int max)
  {
    maxShowValueStringLength = max;
  }

  public boolean isRangeAll()
  {
    return rangeAll;
  }

  public void setRangeAll(boolean rangeAll)
  {
    this.rangeAll = rangeAll;
  }
  
  /**
   * Upper-cases the single character at index; an index at or past the end returns str unchanged.
   */
  private static String capitalizeAt(String str, int index) {
    if (index >= str.length())
      return str;
    String ch = str.substring(index, index + 1).toUpperCase();
    return str.substring(0,index) + ch + str.substring(index + 1, str.length());    
    
  }
  
  /**
   * Upper-cases the first character and the first non-space character after a space, so "ab cd"
   * becomes "Ab Cd". Null or empty input gives "", and the scan ends at a space that is the last
   * character.
   */
  private static String capitalizeWords(String str) {
    if (str == null || str.equals(""))
      return "";
    int index = 0;
    str = capitalizeAt(str, index);
    while (true) {
      index = str.indexOf(' ', index);
      if (index == -1 || index == str.length() - 1) {
        break;
      }
      for (int i = index; i < str.length() - 1; ++i) {
        if (str.charAt(i) != ' ') {
          str = capitalizeAt(str, i);
          break;
        }
      }
      index = index + 1;
    }
    return str;    
  }
 

  public boolean isNumericalColumn()
  {
    return numericalColumn;
  }

  public void setNumericalColumn(boolean numericalColumn)
  {
    this.numericalColumn = numericalColumn;
  }
  
  public DbValue getRangeStart()
  {
    return rangeStart;
  }
  
  public DbValue getRangeEnd()
  {
    return rangeEnd;
  }

  public boolean isHighLightAll()
  {
    return highLightAll;
  }

  public void setHighLightAll(boolean highLightAll)
  {
    this.highLightAll = highLightAll;
  }
  
  /**
   * Value last selected through setValue or setValueIndex.
   */
  private DbValue dbValue;
  
  public DbValue getDbValue()
  {
    return dbValue;
  }

  /**
   * Keeps the result of clone rather than the caller's reference.
   */
  private void setDbValue(DbValue value)
  {
    dbValue = (DbValue) value.clone();
  }

  
}
