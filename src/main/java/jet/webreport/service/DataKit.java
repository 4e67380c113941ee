/*
 * Static helpers that sit between web requests and a DesignService, turning report, page and
 * component names into report objects, data sets, column lists and formatted values. Column lists
 * for filtering and sorting are built from a component's display-name information: each entry
 * becomes a FieldName with SQL type, precision, scale and a type flag, and the list is then
 * deduplicated and optionally sorted. The value helpers convert between display strings and
 * DbValue objects: makeDbValue parses a string into a typed value, formatValue renders a value
 * with a report format or fixed date patterns, and unformatValue reverses the formatting. Service
 * failures are logged through JDLog and returned as null, false or an empty list instead of being
 * rethrown.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;

import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.DHTMLDesigner;
import jet.api.Designer;
import jet.api.DesignerUserInfo;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetNumber;
import jet.icontrols.QueryInfo;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.webreport.CatalogInfo;
import jet.webreport.beans.FieldName;
import jet.webreport.beans.FieldValue;
import jet.webreport.beans.Name;
import jet.webreport.service.builder.ResourceTreeBuilder;

import util.ConvertDbChar;

/**
 * 数据服务工具类。
 */
public final class DataKit {

  /**
   * 返回某元素所绑定的记录集的名字。
   */
  public static String getDataSetNameByComponent(DesignService ds, String userName, String reportName, String pageName, String componentName) {
    // Returns null when the report or component yields no data set; otherwise only the set's name
    // is kept.
    DataSet dataset = getDataSetByComponent(ds, userName, reportName, pageName, componentName);
    if ( dataset == null ) return null;
    return dataset.getName();
  }

  public static DataSet getDataSetByComponent(DesignService ds, String userName, String reportName, String pageName, String componentName) {
    // The report is looked up first, and a missing report ends in null before any component
    // lookup. The component is found by name within the report, and its bound data set is resolved
    // through ReportTools.
    JetRptReport jetRptReport = getJetRptReport(ds, userName, reportName, pageName);
    if (jetRptReport == null) return null;
    JetRptObject component = jetRptReport.nameToObject(componentName);
    return getDataSetByJetRptObject(component);
  }

  public static DataSet getDataSetByJetRptObject(JetRptObject comp) {
    return ReportTools.getDataSet(comp);
  }

  /**
   * 返回某表或图中可过滤的列
   */
  public static List getFilterableColumns(DesignService ds, String userName, String reportName, String pageName, String componentName, int sortMode) {
    // Every service failure below returns this list as it stands, so callers get an empty list
    // instead of an exception.
    List ret = new ArrayList();
    JetRptReport jetRptReport = getJetRptReport(ds, userName, reportName, pageName);
    // Whether the component is based on business logic decides how getJetRptDBField compares
    // names. If it is, business-logic names are mapped to data-element names; otherwise plain
    // column names are compared.
    boolean isBC = isBC(ds, userName, reportName, pageName, componentName);
    DisplayNameInformation dnInfo = null;
    try {
      dnInfo = ds.getDisplayNameInfomationInComponent(userName, reportName, componentName, pageName);
    } catch (JRScheduleException e) {
      if (JDLog.isError(2))
        JDLog.error(2, e);
      return ret;
    }
    if (dnInfo == null) return ret;
    // When the information limits actions by display name, only entries marked filterable are
    // kept; otherwise every display name is offered.
    boolean isLimitDN = dnInfo.isActionLimitedByDisplayName();
    Vector displayNames = dnInfo.getDisplayNames();
    for (Iterator it = displayNames.iterator(); it.hasNext();) {
      DisplayName dn = (DisplayName) it.next();
      if (isLimitDN && !dn.isCanFilter()) continue;

      String name = dn.getMappingName();
      int column = dn.getNameType();
      // The presentation name falls back from the display name to the business-logic display name
      // and then to the mapping name, so it is non-null whenever the mapping name is.
      String presentationName = dn.getDisplayName();
      if (presentationName == null) {
        presentationName = dn.getBlDisplayName();
      }
      if (presentationName == null) {
        presentationName = name;
      }
      FieldName fn = new FieldName(name, presentationName);
      // Precision and scale are read as JetNumber properties and passed to the FieldName, so later
      // parsing through makeDbValue can use them.
      int precision = ((JetNumber) dn.getProperty("Precision")).get();
      int scale = ((JetNumber) dn.getProperty("Scale")).get();
      fn.setSqlType(dn.getSqlType());
      fn.setPrecision(precision);
      fn.setScale(scale);

      String formatPattern = null;
      // The format pattern comes from searching the whole report tree, from the root, for a DB
      // field whose column name matches this mapping name, ignoring case. With no match the
      // pattern stays null, and values are shown unformatted or with the fixed date patterns.
      JetRptDBField dbField = getJetRptDBField(ds, userName, reportName, pageName, componentName, jetRptReport, name, isBC);
      if (dbField != null) {
        formatPattern = (String) dbField.getPropertyByName("Format").getObject();
      }
      fn.setFormatPattern(formatPattern);
      // 按名字类型设置字段类型标志位（1、2、4 互斥）
      int oldType = fn.getFieldType();
      // Other bits survive the change. For example, an old value of 10 with name type 0 gives (10
      // & ~6) | 1 = 9, and any name type other than 0, 1 or 2 leaves the value unchanged.
      int newType = oldType;
      if (column == 0) {
        newType = (oldType & ~(4 | 2)) | 1;
      }
      else if (column == 2) {
        newType = (oldType & ~(4 | 1)) | 2;
      }
      else if (column == 1) {
        newType = (oldType & ~(1 | 2)) | 4;
      }

      fn.setFieldType(newType);

      // Duplicates by FieldName equality are dropped, keeping the first occurrence and the
      // display-name order.
      if (ret.indexOf(fn) == -1) {
        ret.add(fn);
      }
    }
    // Sorting happens only when the information asks for alphabetical order. sortMode is passed
    // through to Tools.sort, and the comparison uses FieldName's own ordering.
    if (dnInfo.isAlphabeticOrder()) {
      ret = Tools.sort(ret, sortMode, new Comparator() {
        public int compare(Object o1, Object o2) {
          return ((FieldName) o1).compareTo((FieldName) o2);
        }
      });
    }
    return ret;
  }

  /**
   * 返回某个元素中可排序的列。
   */
  public static List getSortableColumns(DesignService ds, String userName, String reportName, String pageName, String componentName, int sortMode) {
    // Unlike getFilterableColumns, no format pattern is looked up, so the returned FieldNames
    // carry none.
    List ret = new ArrayList();
    JetRptObject jetRptObject = null;
    try {
      jetRptObject = ds.getObjectByInstName(userName, reportName, componentName, pageName);
    } catch (JRScheduleException e) {
      if (JDLog.isError(2))
        JDLog.error(2, e);
      return ret;
    }
    // For a group panel, sortability is recomputed per column: it is the service's canSortOnGroup
    // answer, or true outright for name types 1 and 2.
    boolean isGP = (jetRptObject instanceof JetRptGroupPanel);
    DisplayNameInformation dnInfo = null;
    try {
      dnInfo = ds.getDisplayNameInfomationInComponent(userName, reportName, componentName, pageName);
    } catch (JRScheduleException e) {
      if (JDLog.isError(2))
        JDLog.error(2, e);
      return ret;
    }
    if (dnInfo == null) return ret;
    boolean isLimitDN = dnInfo.isActionLimitedByDisplayName();
    Vector displayNames = dnInfo.getDisplayNames();
    for (Iterator it = displayNames.iterator(); it.hasNext();) {
      DisplayName dn = (DisplayName) it.next();
      String name = dn.getMappingName();
      int column = dn.getNameType();
      boolean isCanSort = dn.isCanSort();
      if (isGP) {
        try {
          isCanSort = ds.canSortOnGroup(userName, reportName, name, componentName, pageName) || (column == 1 || column == 2);
        } catch (JRScheduleException e) {
          if (JDLog.isError(2))
            JDLog.error(2, e);
          // A failure of the group check drops that column entirely, even when actions are not
          // limited by display name.
          continue;
        }
      }
      // The limit applies after the group-panel recomputation, so for a group panel the group
      // check can override the display name's own sort flag in either direction.
      if (isLimitDN && !isCanSort) continue;

      String presentationName = dn.getDisplayName();
      if (presentationName == null) {
        presentationName = dn.getBlDisplayName();
      }
      if (presentationName == null) {
        presentationName = name;
      }
      FieldName fn = new FieldName(name, presentationName);
      int precision = ((JetNumber) dn.getProperty("Precision")).get();
      int scale = ((JetNumber) dn.getProperty("Scale")).get();
      fn.setSqlType(dn.getSqlType());
      fn.setPrecision(precision);
      fn.setScale(scale);

      // This uses the same flag mapping as getFilterableColumns: type 0 sets bit 1, type 2 sets
      // bit 2 and type 1 sets bit 4.
      int oldType = fn.getFieldType();
      int newType = oldType;
      if (column == 0) {
        newType = (oldType & ~(4 | 2)) | 1;
      }
      else if (column == 2) {
        newType = (oldType & ~(4 | 1)) | 2;
      }
      else if (column == 1) {
        newType = (oldType & ~(1 | 2)) | 4;
      }

      fn.setFieldType(newType);

      if (ret.indexOf(fn) == -1) {
        ret.add(fn);
      }
    }
    if (dnInfo.isAlphabeticOrder()) {
      ret = Tools.sort(ret, sortMode, new Comparator() {
        public int compare(Object o1, Object o2) {
          return ((FieldName) o1).compareTo((FieldName) o2);
        }
      });
    }
    return ret;
  }

  /**
   * Child component types searched when resolving the drill source; the first matching child, if
   * any, replaces the named component.
   */
  private static final String[] CHILD_TYPES = {"CTHdDBField", "GroupPanel", "TableGroup"};

  /**
   * 返回分析的目标维列表。
   */
  public static List getDrillToDimensions(DesignService ds, String userName, String reportName, String pageName, String drillFromComp, int sortMode){
    List ret = new ArrayList();
    JetRptObject drillFrom = null;
    try {
      // A JRScheduleException from either lookup makes the method return an empty list.
      drillFrom = ds.getObjectByInstName(userName, reportName, drillFromComp, pageName);
      List children = ComponentKit.getMatchedChildComponents(null, drillFrom, CHILD_TYPES);
      if (children.size() > 0) {
        // Matched children come back as Name beans, and only the name of the first is used to
        // fetch the real object.
        Name n = (Name) children.get(0);
        drillFrom = ds.getObjectByInstName(userName, reportName, n.getName(), pageName);
      }
    } catch (JRScheduleException e) {
      if (JDLog.isError(2))
        JDLog.error(2, e);
      return ret;
    }
    // The table maps business-logic names to presentation names; a null table yields an empty
    // list.
    Hashtable dims = ds.getAvailableDrillBLName(userName, reportName, drillFrom);
    if (dims == null) return ret;
    Set keys = dims.keySet();
    for (Iterator it=keys.iterator();it.hasNext();){
      String blName = (String)it.next();
      String presentationName = (String) dims.get(blName);
      Name n = new Name(blName, presentationName);
      ret.add(n);
    }
    // Hashtable iteration order is unspecified, so this result is always sorted, unlike the column
    // lists, which sort only on request.
    return Tools.sort(ret, sortMode, new Comparator() {
      public int compare(Object o1, Object o2) {
        return ((Name) o1).compareTo((Name) o2);
      }
    });
  }

  /**
   * 返回报表某一列的值。
   */
  public static List getColumnValues(DesignService ds, String userName, String reportName, String pageName, String componentName, FieldName fn, Locale locale, String inCharSet, int inStart, int inLength, boolean inUsingFilter) {
    // Fetches one page of values, starting inStart rows from the start and inLength rows long.
    List ret = new ArrayList();
    String columnName = fn.getName();
    String formatPattern = fn.getFormatPattern();
    List orgValueList = null;
    try {
      // With inUsingFilter set, the current values after filtering are read; otherwise the
      // original, unfiltered values are read.
      if (inUsingFilter) {
        orgValueList = ds.getCurrentValueListForComp(userName, reportName, componentName, columnName, inStart, inLength, pageName);
      }
      else {
        orgValueList = ds.getOriginalValueListForComp(userName, reportName, componentName, columnName, inStart, inLength, pageName);
      }
    } catch (JRScheduleException e) {
      if (JDLog.isError(2))
        JDLog.error(2, e);
      return ret;
    }
    // The list starts with two header entries: element 0 is compared with the string "0" and
    // element 1 is parsed as a row count, while DbValues start at index 2. Fewer than two entries
    // give an empty list.
    if (orgValueList == null || orgValueList.size() < 2) return ret;
    int tempSize = orgValueList.size();
    // A "0" header for a request that does not start at zero is retried from the start; the retry
    // cannot take this branch again because its inStart is 0.
    if ("0".equals(orgValueList.get(0)) && inStart != 0) {
      return getColumnValues(ds, userName, reportName, pageName, componentName, fn, locale, inCharSet, 0, inLength, inUsingFilter);
    }
    else if (tempSize == 2) {
      // Only the headers came back. If the start lies at or past the row count, the request is
      // repeated so that it ends near the last row: with 50 rows, inStart 60 and inLength 20, the
      // retry starts at 50 - 20 + 1 = 31, and a negative start is raised to 0. Otherwise,
      // including zero rows, the list is empty.
      int rows = Integer.parseInt((String) orgValueList.get(1));
      if (rows != 0 && inStart != 0 && inStart >= rows) {
        int i = rows - inLength + 1;
        if (i < 0) i = 0;
        return getColumnValues(ds, userName, reportName, pageName, componentName, fn, locale, inCharSet, i, inLength, inUsingFilter);
      }
    }
    else {
      // One format is built from the SQL type of the first value and reused for the whole page, so
      // every value on the page is formatted as that type.
      DbValueFormat df = makeDbValueFormat(((DbValue) orgValueList.get(2)).getSqlType(), formatPattern, locale);
      for (int i=2;i<tempSize;i++) {
        DbValue dbv = (DbValue) orgValueList.get(i);
        // The real value is the raw toString form and the display value is the formatted one; both
        // are wrapped as single-element arrays.
        String realValue = dbv.toString();
        String dispValue = formatValue(dbv, df, formatPattern, locale, inCharSet);
        FieldValue actualValue = new FieldValue();
        actualValue.setMultiRealValue(new String[]{realValue});
        actualValue.setMultiDispValue(new String[]{dispValue});
        ret.add(actualValue);
      }
    }
    return ret;
  }

  /**
   * 判断元素是否是业务逻辑引用的组件。
   */
  public static boolean isBC(DesignService ds, String userName, String reportName, String pageName, String componentName) {
    boolean resultValue = false;
    try {
      // Any exception, not only JRScheduleException, is logged and answered with false.
      resultValue = ds.isBaseOnBusinessLogic(userName, reportName, pageName, componentName);
    } catch (Exception e) {
      resultValue = false;
      if (JDLog.isError(2))
        JDLog.error(2, e);
    }
    return resultValue;
  }

  /**
   * 将一个元素更改为由业务逻辑引用的组件。
   */
  public static boolean convertToBC(DesignService ds, String userName, String reportName, String pageName, String componentName) {
    // A component already based on business logic returns true without any change.
    boolean isBC = isBC(ds, userName, reportName, pageName, componentName);
    if (!isBC) {
      try {
        List infos = ds.getCanConvertBVInfos(userName, reportName, componentName, pageName);
        // Conversion uses the business-logic name of the first convertible query info. The result
        // is true only when such an info existed and the conversion call did not throw.
        boolean canConvert = (infos != null && infos.size() > 0);
        if (canConvert) {
          ds.toBusinessCubeComp(userName, reportName, componentName, pageName, ((QueryInfo) infos.get(0)).getBLName());
        }
        isBC = canConvert;
      } catch (Exception e) {
        isBC = false;
        if (JDLog.isError(2))
          JDLog.error(2, e);
      }
    }
    return isBC;
  }

  /**
   * 将一个值按指定的格式转换为字符串形式。
   */
  public static String formatValue(int inSqlType, int inPrecision, int inScale, String inValue, String inFormatPattern, Locale locale, String inCharSet) {
    // A pattern equal to exactly this literal bypasses formatting and returns the input string
    // unchanged.
    if (inFormatPattern != null && "XXXXXXXXX...".equals(inFormatPattern)) return inValue;
    // The string is first parsed into a typed DbValue and then formatted. A null pattern gives a
    // null format, which sends the value through the fixed fallbacks in the overload below.
    DbValueFormat df = makeDbValueFormat(inSqlType, inFormatPattern, locale);
    DbValue dbv = makeDbValue(inSqlType, inPrecision, inScale, inValue, locale);
    return formatValue(dbv, df, inFormatPattern, locale, inCharSet);
  }

  public static String formatValue(DbValue inValue, DbValueFormat inDf, String inFormatPattern, Locale locale, String inCharSet) {
    String dispValue = null;
    // With a format, character values are first converted to the requested character set. If the
    // encoding is unsupported or the converter returns null, the format's own output is used.
    if (inDf != null) {
      if (inValue instanceof DbChar) {
        DbChar dbS = (DbChar) inValue;
        try {
          dispValue = ConvertDbChar.getConvertedString(dbS, inCharSet);
        } catch (UnsupportedEncodingException e) {
        }
      }
      return dispValue == null ? inDf.format(inValue) : dispValue;
    }
    // Without a format, date, time and timestamp values use fixed year-month-day and
    // hour-minute-second-millisecond patterns in the default locale.
    int sqlType = inValue.getSqlType();
    SimpleDateFormat sdf = null;
    switch (sqlType) {
      case Types.DATE:
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        dispValue = sdf.format(((DbDate) inValue).getDate());
        break;
      case Types.TIME:
        sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        dispValue = sdf.format(((DbTime) inValue).getTime());
        break;
      case Types.TIMESTAMP:
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dispValue = sdf.format(((DbTimestamp) inValue).getTimestamp());
        break;
      default:
        // Other types get a format built from the pattern, with a null locale replaced by the
        // default. The recursive call then takes the formatted branch above, so it does not
        // recurse again.
        if (inFormatPattern != null) {
          Locale l = locale;
          if (l == null) l = Locale.getDefault();
          inDf = makeDbValueFormat(sqlType, inFormatPattern, l);
          if (inDf != null) {
            dispValue = formatValue(inValue, inDf, inFormatPattern, l, inCharSet);
          }
        }
    }
    // Any case that produced nothing, including a null pattern for a non-date type, falls back to
    // the value's own toString.
    if (dispValue == null)
      dispValue = inValue.toString();
    return dispValue;
  }

  /**
   * A null pattern yields a null format, which formatValue treats as a request for its fixed
   * defaults.
   */
  public static DbValueFormat makeDbValueFormat(int inSqlType, String inFormatPattern, Locale locale) {
    if (inFormatPattern == null) {
      return null;
    }
    else {
      return ReportFormat.getOneFormat(inSqlType, inFormatPattern, locale);
    }
  }

  public static DbValue makeDbValue(int inSqlType, int inPrecision, int inScale, String inValue, Locale locale) {
    DbValue dbv = null;
    // The column descriptor carries type, precision and scale and is attached to the value at the
    // end, after the value has been set.
    DbColDesc dbc = new DbColDesc();
    dbc.setSqlType(inSqlType);
    dbc.precision = inPrecision;
    dbc.scale = inScale;
    // Type codes 2005 and 2004 are grouped with the character and binary types respectively, and
    // any type not listed becomes a character value.
    switch (inSqlType) {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case 2005:
        dbv = new DbChar();
        break;
      case Types.NUMERIC:
      case Types.DECIMAL:
        dbv = new DbDecimal();
        break;
      case Types.BIT:
        dbv = new DbBit();
        break;
      case Types.TINYINT:
        dbv = new DbTinyInt();
        break;
      case Types.SMALLINT:
        dbv = new DbSmallInt();
        break;
      case Types.INTEGER:
        dbv = new DbInteger();
        break;
      case Types.BIGINT:
        dbv = new DbBigInt();
        break;
      case Types.REAL:
        dbv = new DbReal();
        break;
      case Types.FLOAT:
      case Types.DOUBLE:
        dbv = new DbDouble();
        break;
      case Types.BINARY:
      case Types.LONGVARBINARY:
      case 2004:
        dbv = new DbBinary();
        break;
      case Types.DATE:
        dbv = new DbDate();
        break;
      case Types.TIME:
        dbv = new DbTime();
        break;
      case Types.TIMESTAMP:
        dbv = new DbTimestamp();
        break;
      default:
        dbv = new DbChar();
        break;
    }
    String value = null;
    try {
      // The input is first unformatted for its SQL type and locale; if that fails, the raw input
      // is used as is.
      value = StringUtil.unformat(inSqlType, inValue, locale);
    } catch (ParseException e) {
      value = inValue;
    }
    SimpleDateFormat sdf = null;
    // Date, time and timestamp strings are parsed with the same pattern strings that formatValue
    // writes, here in the given locale.
    switch (inSqlType) {
      case Types.DATE:
        sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
        break;
      case Types.TIME:
        sdf = new SimpleDateFormat("HH:mm:ss.SSS", locale);
        break;
      case Types.TIMESTAMP:
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale);
        break;
    }
    if (sdf != null) {
      try {
        // On a parse failure the error is logged and the date value is left unset, so the call
        // still returns a value.
        Date date = sdf.parse(value);
        ((DbDateTime) dbv).set(date.getTime());
      } catch (ParseException e1) {
        if (JDLog.isError(2)) {
          JDLog.error(2, e1);
        }
      }
    }
    else {
      // All non-date types take the unformatted string directly.
      dbv.setValue(value);
    }
    dbv.setColDesc(dbc);
    return dbv;
  }

  public static JetRptReport getJetRptReport(DesignService ds, String userName, String reportName, String pageName) {
    JetRptReport jetRptReport  = null;
    try {
      // Service errors are logged and reported as null, so callers must check for a missing
      // report.
      jetRptReport = ds.getReport(userName, reportName, pageName);
    } catch (JRScheduleException e) {
      jetRptReport = null;
      if (JDLog.isError(2))
        JDLog.error(2, e);
    }
    return jetRptReport;
  }

  public static JetRptDBField getJetRptDBField(DesignService ds, String userName, String reportName, String pageName, String componentName, JetRptObject object, String columnName, boolean isBC) {
    // The search is depth-first in child order, and children that are not JetRptObjects are
    // skipped.
    JetRptDBField dbField = null;
    // A DB field leaf whose column name matches is the field; otherwise the children are searched
    // and the loop stops at the first match.
    if (object instanceof JetRptDBField || object instanceof JetRptSystemField) {
      String oldColumnName = getColumnName(ds, userName, reportName, pageName, componentName, object, isBC);
      // A system field can match by name but is never returned, so such a match yields null and
      // the search moves on to the next sibling.
      if (oldColumnName != null && oldColumnName.equalsIgnoreCase(columnName) && object instanceof JetRptDBField) {
        dbField = (JetRptDBField) object;
      }
    }
    else {
      Vector children = object.getChildren();
      // A container with no children yields null.
      if (children == null) return null;
      for (Iterator it = children.iterator(); it.hasNext();) {
        Object child = it.next();
        if (!(child instanceof JetRptObject)) continue;
        dbField = getJetRptDBField(ds, userName, reportName, pageName, componentName, (JetRptObject) child, columnName, isBC);
        if (dbField != null) {
          break;
        }
      }
    }
    return dbField;
  }

  private static String getColumnName(DesignService ds, String userName, String reportName, String pageName, String componentName, JetRptObject object, boolean isBC) {
    // The name starts empty, so a failed system-field lookup returns an empty name.
    String columnName = "";
    if (object instanceof JetRptSystemField) {
      try {
        int fieldType = ((JetRptSystemField) object).getFieldType();
        columnName = JetRptSystemField.getPresentationName(fieldType);
      } catch (Exception e) {
        if (JDLog.isError(2))
          JDLog.error(2, e);
      }
    }
    else {
      if (isBC) {
        // For business-logic components, the business-logic column name is mapped to the
        // referenced data element's mapping name when one exists, so it can be compared with
        // display-name mapping names. If the lookup fails, the unmapped name is kept.
        columnName = (String) ((JetRptDBField) object).blColumnName.getValue();
        try {
          DataElementInfo refDataElement = (DataElementInfo) ds.getRefDataElement(userName, reportName, componentName, columnName, pageName);
          if (refDataElement != null) columnName = refDataElement.getRefMappingName();
        } catch (Exception e) {
          if (JDLog.isError(2))
            JDLog.error(2, e);
        }
      }
      else {
        columnName = (String) ((JetRptDBField) object).columnName.getValue();
      }
    }
    return columnName;
  }

  public static String unformatValue(int inSqlType, int inPrecision, int inScale, String inValue, String inFormatPattern, Locale locale, String inCharSet) {
    // The same literal pattern as in formatValue returns the input unchanged.
    if (inFormatPattern != null && "XXXXXXXXX...".equals(inFormatPattern)) return inValue;
    DbValueFormat df = makeDbValueFormat(inSqlType, inFormatPattern, locale);
    // With a format, the input is parsed into a fresh DbValue and returned in raw string form; a
    // parse error falls through to the plain unformat below.
    if (df != null) {
      DbValue dbv = makeDbValue(inSqlType, inPrecision, inScale, inValue, locale);
      try {
        df.parse(dbv, inValue);
        return dbv.toString();
      } catch (ParseException e) {
      }
    }
    // Without a usable format, StringUtil.unformat is tried, and if that fails too, the original
    // input is returned.
    try {
      return StringUtil.unformat(inSqlType, inValue, locale);
    } catch (ParseException e) {
      if (JDLog.isError(2))
        JDLog.error(2, e);
      return inValue;
    }
  }

  public static CatalogInfo getCatalogInfo(CatalogAPI api, String userName, String rptPath, String dsPath, String catalogName) {
    // The data-source tree is built from the catalog for the given user, using a builder made from
    // the report and data-source paths and the catalog name.
    CatalogInfoImpl tree = new CatalogInfoImpl();
    ResourceTreeBuilder builder = new ResourceTreeBuilder(rptPath, dsPath);
    builder.setCatName(catalogName);
    tree.setDataSourcesTree(builder.buildCatalogDSTree(api, userName));
    return tree;
  }

  public static CatalogInfo getCatalogInfo(DesignService ds, String userName, String rptPath, String dsPath, String catalogName) {
    CatalogInfoImpl tree = new CatalogInfoImpl();
    // The tree is built from the user and report path, and buildReportDSTree receives the report
    // path, data-source path and catalog name.
    tree.setDataSourcesTree(new ResourceTreeBuilder(userName, rptPath).buildReportDSTree(rptPath, dsPath, catalogName));
    return tree;
  }

  public static Designer getDesigner(String rptFullPath) {
    // Returns null when the designer cannot be created. The report path is split into its
    // directory and its file name for the DHTMLDesigner constructor.
    Designer inDesigner = null;
    String key = "YOUR_DESIGNER_KEY";
    DesignerUserInfo userInfo = new DesignerUserInfo(key, null);
    try {
      String originalPath = FileUtil.getFilePath(rptFullPath);
      String blFileName = FileUtil.getFileName(rptFullPath);
      inDesigner = new DHTMLDesigner(originalPath, blFileName, userInfo);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, e);
    }
    return inDesigner;
  }

  public static String[] getReportEngineKeys(DesignService ds, String catName, String rptName, String repEngineKey) {
    // Slot 0 of the result is always null. With no engine key, the sub-engine keys follow it, so
    // {"a","b"} becomes {null,"a","b"}. With a key given, the result is {null, key}, and if
    // neither is available it is {null}.
    String[] keys = null;
    if (repEngineKey == null) {
      String[] subKeys = null;
      try {
        subKeys = ds.getSubEngineKeyword(catName, rptName);
      } catch (JRScheduleException e) {
        if (JDLog.isError(2)) JDLog.error(2, e);
      }
      if (subKeys != null) {
        keys = new String[subKeys.length + 1];
        System.arraycopy(subKeys, 0, keys, 1, subKeys.length);
      }
    }
    if (keys == null) {
      if (repEngineKey != null) {
        keys = new String[]{null, repEngineKey};
      }
      else {
        keys = new String[]{null};
      }
    }
    return keys;
  }

  /**
   * 判断是否有业务逻辑模型。
   */
  public static boolean hasBusinessLogic(DesignService ds, String catName) {
    boolean flag = false;
    // The service fills this map with each business-logic name's cube list while returning the
    // names.
    Map<String, Vector> modelInfos = new HashMap<String, Vector>();
    List blNames = null;
    try {
      // Any exception from the query is logged and answered with false.
      blNames = ds.getAllBLNames(catName, modelInfos);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, e);
      return flag;
    }
    // The result is true as soon as any business-logic name has a non-empty cube list; names
    // without an entry count as having none.
    for (Iterator<String> iterator = blNames.iterator(); iterator.hasNext();) {
      String blName = iterator.next();
      Vector cubes = modelInfos.get(blName);
      if (cubes == null || cubes.size() <= 0) continue;
      flag = true;
      break;
    }
    return flag;
  }
}
