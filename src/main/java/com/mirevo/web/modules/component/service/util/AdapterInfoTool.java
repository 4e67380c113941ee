/*
 * Builds adapter metadata objects (ChartInfo, TableInfo, CrosstabInfo, GMapInfo, MVContainerInfo)
 * from report component trees. These describe which runtime columns each component needs, with
 * their names, format patterns, rounding modes and column indexes. Each public entry point walks
 * its component's children and turns fields, linked columns and formula names into WMetaDataImpl
 * or ColumnDesc entries through the shared createMeta, appendMeta and createColumnDesc helpers.
 * Formula names come from a caller-supplied map keyed by component instance name, and exclusion
 * sets filter linked columns by case-insensitive column name. The table path threads one shared
 * detail list through every group level while building a linked chain of WGroupModelImpl objects;
 * the heat map path builds a similar chain from chart group rectangles.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;

import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.MVContainerInfo;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.impl.adapter.ChartInfoImpl;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.dataservice.impl.adapter.GMapInfoImpl;
import jet.dataservice.impl.adapter.MVContainerInfoImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.dataservice.impl.adapter.WGroupModelImpl;
import jet.dataservice.impl.adapter.WMetaDataImpl;
import jet.dataservice.impl.adapter.expression.ColumnDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.nls.NLSApplyParam;

/**
 * Stateless helper: every member is static and each call builds new info objects, so nothing
 * carries over between calls except what the caller passes in.
 */
public class AdapterInfoTool {

  /**************************************************************************
   * 
   * 
   * chart section
   * 
   * 
   *************************************************************************/
  public static ChartInfo getChartAdapterInfo(JetRptChartPlatform chart,
      Map formulaAndFlyMap, Map condValues, DCScope scope, Set excNames) {
    // Heat map charts take a separate path that fills only heat map descriptors; every other chart
    // gets value, category, series, motion and extra metadata below. Both paths end by attaching
    // condValues.
    ChartInfoImpl chartInfo = null;
    ChartDefinition chartDef = chart.getChartDefinition();
    if (chartDef.isHeatMapChart()) {
      chartInfo = buildHeatMapInfo(chart, scope, formulaAndFlyMap);
    }
    else {
      chartInfo = new ChartInfoImpl();
      List valueMetaDatas = new ArrayList();
      WMetaDataImpl valueMetaData = null;
      // RuntimeValue holds the runtime column names of the shown values; a missing vector counts
      // as zero values, which leaves the value meta list empty.
      Vector originalValueNameObj = (Vector) chart.getPropertyByName(
          "RuntimeValue").getNormalObject();
      String[] oNames = null;
      int oLength = originalValueNameObj == null ? 0 : originalValueNameObj
          .size();

      // Flattens every show-value group into one list of instance names, in the order
      // getAllShowValues returns them, so position i lines up with the i-th runtime value name
      // below.
      ArrayList fieldInstNames = new ArrayList();
      List chartShowFields = chartDef.getAllShowValues();
      for (Iterator ite1 = chartShowFields.iterator(); ite1.hasNext();) {
        String[] chartFields = (String[]) ite1.next();
        for (int i = 0; i < chartFields.length; i++) {
          fieldInstNames.add(chartFields[i]);
        }
      }
      if (oLength > 0) {
        oNames = new String[oLength];
        for (int i = 0; i < oLength; i++) {
          String originalShowEl = (String) originalValueNameObj.get(i);
          oNames[i] = originalShowEl;
          // Pairs by position, so the flattened instance list must hold at least oLength entries
          // for get(i) to succeed.
          String instFieldName = (String) fieldInstNames.get(i);
          // The runtime name serves as both column name and display name, with no pattern and the
          // fixed rounding mode applied by createAxisMeta.
          valueMetaData = (WMetaDataImpl) createAxisMeta(1, originalShowEl, 
              originalShowEl, instFieldName, null);
          valueMetaDatas.add(valueMetaData);
        }
      }
      chartInfo.setValues(valueMetaDatas);

      // value columns
      List showValueInfos = chartDef.getShowValueInfoList();
      int vCount = showValueInfos.size();
      // Value columns come after category and series. With both present the index is 3, with only
      // a category it is 2, and with no category it is 1 even when a series exists, because the
      // category check runs last and overrides the series check.
      int valueIndex = 2;
      if (chartDef.getSeries() != null) {
        valueIndex = 3;
      }
      if (chartDef.getCategory() == null) {
        valueIndex = 1;
      }
      ColumnDesc[] columnDescs = new ColumnDesc[vCount];
      for (int i = 0; i < vCount; i++) {
        ChartShowValueInfo showValueInfo = (ChartShowValueInfo) showValueInfos.get(i);
        int valueType = showValueInfo.getValueType();
        // Type 0 keeps the origin name as alias and the display name as column name with scope 0.
        // Types 1 and 2 use the display name for both and scope 1. Type 1 also parses its origin
        // name as a double, so a non-numeric origin name throws NumberFormatException. Any other
        // type leaves its array slot null.
        if (valueType == 0) {
          columnDescs[i] = createColumnDesc(showValueInfo.getValueOrignName(),
              showValueInfo.getValueDisplayName(), valueIndex, 2, valueType, 0, 0d);
        } else if (valueType == 2) {
          columnDescs[i] = createColumnDesc(showValueInfo.getValueDisplayName(),
              showValueInfo.getValueDisplayName(), valueIndex, 2, valueType, 1, 0d);
        } else if (valueType == 1) {
          String constantValue = showValueInfo.getValueOrignName();
          columnDescs[i] = createColumnDesc(showValueInfo.getValueDisplayName(),
              showValueInfo.getValueDisplayName(), valueIndex, 2, valueType, 1,
              Double.parseDouble(constantValue));
        }
      }
      chartInfo.setValuesDesc(columnDescs);
      // Extra descriptors are numbered right after the value columns. For example, with category
      // and series present valueIndex is 3, so the first extra descriptor gets index 4.
      chartInfo.setOtherDesc(buildOtherDescs(chart, scope, excNames, valueIndex + 1));

      // The property values are cast straight to String, so these properties must hold strings or
      // null.
      String encodingX = (String) chart.getPropertyByName("GroupValueFormat").getObject();
      chartInfo.setEncodingX(encodingX);
      String encodingZ = (String) chart.getPropertyByName("SeriesValueEncoding").getObject();
      chartInfo.setEncodingZ(encodingZ);

      // category
      if (chartDef.getCategory() != null) {
        Vector c = (Vector) chart.getPropertyByName("RuntimeCategory").getNormalObject();
        String ca = null;
        // An empty or missing runtime category yields an empty name; otherwise the first element
        // is upper-cased and used as both column and display name.
        if ((c == null) || (c.size() <= 0)) {
          ca = "";
        } else {
          ca = ((String) c.elementAt(0)).toUpperCase();
        }
        chartInfo.setCategory(createAxisMeta(1, ca, ca, chartDef.getCategory(), null));
        // The category descriptor takes the category definition as alias and the runtime name as
        // column name, at column index 1.
        chartInfo.setCategoryDesc(createColumnDesc(chartDef.getCategory(), ca, 1, 0, -1, 0, 0d));
      } else {
        // Even without a category an axis meta is set, holding only nulls.
        chartInfo.setCategory(createAxisMeta(1, null, null, null, null));
      }

      // series
      if (chartDef.getSeries() != null) {
        Vector ss = (Vector) chart.getPropertyByName("RuntimeSeries").getNormalObject();
        String s = null;
        if ((ss == null) || (ss.size() <= 0)) {
          s = "";
        } else {
          s = ((String) ss.elementAt(0)).toUpperCase();
        }
        chartInfo.setSeries(createAxisMeta(1, s, s, chartDef.getSeries(), null));
        // The series descriptor always sits at column index 2, matching the valueIndex of 3 chosen
        // above when both axes exist.
        chartInfo.setSeriesDesc(createColumnDesc(chartDef.getSeries(), s, 2, 1, -1, 0, 0d));
      }

      chartInfo.set3DData(chartDef.is3DEffect());
      chartInfo.setDetail(chartDef.isDetail());
      chartInfo.setPie(chartDef.isPieType());
      // SortCategory and SortSeries must hold Number values; any fractional part is dropped by
      // intValue.
      int sid = ((Number) chart.getPropertyByName("SortCategory").getObject()).intValue();
      int zid = ((Number) chart.getPropertyByName("SortSeries").getObject()).intValue();
      // fixed category sort when the x axis uses constant intervals
      if (chart.getPaper().axisX.scaleIsUseConstantInterval.get()) {
        sid = 1;
      }
      chartInfo.setSortX(sid);
      chartInfo.setSortZ(zid);

      ArrayList formulaMetas = new ArrayList();
      // Collects formula names bound to the chart and to every descendant, each as a type 2 meta
      // with the fixed rounding mode 6.
      addFormulaMetas(chart, formulaMetas, formulaAndFlyMap);
      chartInfo.setFormulaMetas(formulaMetas);
      
      chartInfo.setUseSysTime(chartDef.isUsedSystemRefreshTimeForCategory());
      chartInfo.setMotionChart(chartDef.isMotionChart());
      //motion field
      String  motionField = chartDef.getMotionField();
      // Motion metadata is built even for non-motion charts, following the same first-element,
      // upper-case rule as category and series, with an empty name when RuntimeMotion is missing.
      Vector m = (Vector) chart.getPropertyByName(
          "RuntimeMotion").getNormalObject();
      String motion = null;
      if ((m == null) || (m.size() <= 0)) {
        motion = "";
      } else {
        motion = ((String) m.elementAt(0)).toUpperCase();
      }
      WMetaDataImpl motionMetaData = (WMetaDataImpl) createAxisMeta(1,
          motion, motion, motionField, null);  
      chartInfo.setMotion(motionMetaData);

      chartInfo.setOrgChart(chartDef.isORGChart());
      if (chartDef.isORGChart()) {
        List list = new ArrayList();
        // Gathers every DB field under the org node. Each becomes a meta whose patterns are its
        // Format plus an empty pattern and whose names are its instance name plus an empty name.
        ObjectLogicFactory.getBasicComponentLogic()
        .getAllPosterityComponentByClass(chart.getPaper().getOrgNode(),
            JetRptDBField.class, list);
        
        List orgFieldMetaData = new ArrayList();
        for (Iterator ite = list.iterator(); ite.hasNext();) {
          JetRptDBField field = (JetRptDBField)ite.next();
          WMetaDataImpl md = (WMetaDataImpl)createAxisMeta(1,
              field.runtimeColumnName.get(), field.getInstNameDirectly(), field.blColumnName.get(),
              (String)((JetString)field.getPropertyByName("Format")).getObject());
          md.addPattern("");
          md.addName("");
          orgFieldMetaData.add(md);
        }
        chartInfo.setOrgRecMetas(orgFieldMetaData);
        WMetaDataImpl group = (WMetaDataImpl)createAxisMeta(1, null, null, null, null);
        chartInfo.setOrgGroupMeta(group);
      }

      if (chartDef.getIsRealTimeChart()) {
        // Runtime unique keys pair by position with the definition's unique keys, so the
        // definition list must be at least as long. When the runtime vector is null, no unique
        // metas are set.
        Vector uniqueNames = chart.runtimeUniqueKeys.get();
        Vector oriNames = chartDef.getUniqueKeys();
        if (uniqueNames != null) {
          int length = uniqueNames.size();
          
          List uniques = new ArrayList();
          for (int i = 0 ; i < length ; i++) {
            String uni = (String)uniqueNames.get(i);
            String ori = (String)oriNames.get(i);
            uniques.add(createAxisMeta(1, uni, uni, ori, null));
          }
          chartInfo.setUniqueMetas(uniques);
        }
      }
    }
    // Runs on both the heat map path and the regular path.
    chartInfo.setConditionValueObject(condValues);
    return chartInfo;
  }

  /**
   * Builds the extra column descriptors, numbered consecutively from startColumnIndex. First come
   * the calculate-based-on columns of range fill-color functions, then linked columns not in
   * excludeFields. Example: start 4 with two fill-color columns and three link columns gives
   * indexes 4 and 5, then 6, 7 and 8.
   */
  private static ColumnDesc[] buildOtherDescs(JetRptChartPlatform platform,  DCScope scope, Set excludeFields, int startColumnIndex) {
    List list = new ArrayList();
    int number = startColumnIndex ;
    
    // dynamic conditional
    List rc = platform.getAllShowValueFunction();
    if (rc != null) {
      List fillColor = new ArrayList();
      List aliases = new ArrayList();
      int lcSize = rc.size() ;
      for (int index = 0; index < lcSize ; index++) {
        // A null function contributes nothing, because its child count stays 0 and the inner loop
        // never runs.
        JetRptChartShowValueFunc action = (JetRptChartShowValueFunc)rc.get(index);
        Vector actionChildren = null;
        int cSize = 0 ;
        if (action != null) {
          actionChildren = action.getChildren();
          cSize = actionChildren.size();
        }

        JetRptChartShValFillColorFunction fc = null;
        // When a function has several fill-color children, the last one wins because the loop
        // keeps overwriting fc.
        for (int i = 0; i < cSize ; i++) {
          if (actionChildren.get(i) instanceof JetRptChartShValFillColorFunction) {
            fc = (JetRptChartShValFillColorFunction)actionChildren.get(i);
          }
        }
        
        JetRptChartShValConditionalCtrl ctrl = null; 
        if (fc != null) {
          ctrl = fc.getFillColorFunctionSetting();
        }
        
        // Only range-control settings with a non-blank calculate-based-on name add a column. That
        // name becomes the alias and the runtime name becomes the column name.
        if ((ctrl != null) && (ctrl instanceof JetRptChartShValRangeCtrlItems)) {
          String t = ((JetRptChartShValRangeCtrlItems)ctrl).getCalculateBasedOnSpecified();
          if ((t!= null) && (t.trim().length() != 0)) {
            String n = ((JetRptChartShValRangeCtrlItems)ctrl).getRuntimeBasedOnSpecified();
            
            fillColor.add(t);
            aliases.add(n);
          }
        }
      }
      
      int columnType = -1 ;
      int rSize = fillColor.size() ;
      for (int m = 0 ; m < rSize ; m++) {
        ColumnDesc desc = createColumnDesc(
          (String)fillColor.get(m)  , (String)aliases.get(m) ,  number , 1 , columnType, 0, 0d );
        number = number + 1 ;
        list.add(desc);
      }
    }
    
    // linked fields which are not excluded
    List linkList = LinkKit.getChartLinkColumns(platform, scope, true);
    // Upper-casing both sides makes exclusion case-insensitive, while the duplicate check on
    // fields below compares exact strings.
    List excludingFields = new ArrayList();
    for (Iterator ite = excludeFields.iterator(); ite.hasNext();)
      excludingFields.add(((String) ite.next()).toUpperCase());
    List fields = new ArrayList();
    List alias = new ArrayList();
    for (int m = 0, length = linkList.size(); m < length; m++) {
      Pair pair = (Pair) linkList.get(m);
      String column = pair.R;
      String al = pair.L;
      // Pair.R is the column name and Pair.L the alias, so the column name must be non-null for
      // toUpperCase.
      if (excludingFields.contains(column.toUpperCase()) || fields.contains(column))
        continue;
      fields.add(column);
      alias.add(al);
    }
    int columnType = -1;
    for (int m = 0 , fSize = fields.size() ; m < fSize ; m++) {
      ColumnDesc desc = createColumnDesc((String)alias.get(m) , (String)fields.get(m) , number  , 1 , columnType, 0, 0d);
      number = number + 1 ;
      list.add(desc);
    }
    ColumnDesc[] cds = new ColumnDesc[list.size()] ;
    list.toArray(cds);
    return cds;
  }
  
  
    
 
  /************************************************************************
  *
  *
  *
  *             Table Section
  *
  *
  ***********************************************************************/
  
  public static TableInfo getTableAdapterInfo(JetRptNewTable table, Map formulaAndFlyMap, Set excludeFields, DCScope dcScope){
    // Builds the root group model, which holds the table header and footer rows, and hangs group
    // models off it through setNext and setPrev. One detail list is shared by every group level
    // and also receives the formulas of table columns at the end.
    TableInfoImpl tableInfo = new TableInfoImpl();
    boolean may = ((Boolean) table.getPropertyByName("canExpandData").getObject()).booleanValue();
    // expanding data is disabled
    may = false;
    tableInfo.setExpandable(may);
    if (may){
      int count = countExpandedGroups(table);
      tableInfo.setLowestGroupLevel(count);
    }
  
    // hasDetail decides from visible detail bands alone; the row-level detail flags are computed
    // separately in addRowMetas.
    boolean detail = hasDetail(table);
    tableInfo.setHasDetail(detail);
    
    WGroupModelImpl groupModel = new WGroupModelImpl();
    tableInfo.setGroupModel(groupModel);
    // Field metas of the root header and footer land here when they are measures; every other
    // field goes to detailList.
    List groupMeta_detahList = new ArrayList();
    groupModel.setGroupMetaDatas(groupMeta_detahList);
    List detailList = new ArrayList();
    List children = table.getChildren();
    for(int i=0,size=children.size(); i<size;i++){
      JetRptObject obj = (JetRptObject)children.get(i);
      if (obj instanceof JetRptTableHeader){
        // The root header and footer both write into the root model. The boolean picks whether the
        // lowest level and the detail flag go to the header slots or the footer slots.
        addRowMetas(table,(JetRptTableRowObject)obj, groupModel, detailList, groupMeta_detahList, formulaAndFlyMap, excludeFields,true, dcScope);
      }else if (obj instanceof JetRptTableGroup){
        // Each group child builds its own model chain that shares detailList, and is linked in
        // both directions to the root.
        WGroupModelImpl subModel = buildGroupModel(table,(JetRptTableGroup)obj, detailList,formulaAndFlyMap, excludeFields, dcScope);
        groupModel.setNext(subModel);
        subModel.setPrev(groupModel);
      }else if (obj instanceof JetRptTableFooter){
        addRowMetas(table,(JetRptTableRowObject)obj, groupModel, detailList, groupMeta_detahList, formulaAndFlyMap, excludeFields,false, dcScope);
      }else if (obj instanceof JetRptTableDetail){
        collectFieldMetas(table,obj, detailList, groupMeta_detahList,formulaAndFlyMap, excludeFields,dcScope);
        // The root detail metas are the same list object that every level fills, so they also
        // reflect groups processed before and after this point.
        groupModel.setDetailMetaDatas(detailList);
      }
    }
    // formulas bound to table columns
    for (Iterator ite1 = table.getTableColumns().iterator(); ite1.hasNext();) {
      // Formula names of each column and its descendants go into the shared detail list with
      // rounding mode 6.
      JetRptObject rptco = (JetRptObject)ite1.next();
      addFormulaMetas(rptco,detailList,formulaAndFlyMap);
    }
    return tableInfo;
  }  
  
  private static boolean hasDetail(JetRptNewTable table){
    // Returns true only when some detail band that is neither invisible nor suppressed has at
    // least one child; a table with no detail band at all returns false at once.
    List list = new ArrayList();
    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(table, JetRptTableDetail.class, list);
    int size = list.size();
    if(size == 0)
      return false;
    for(int i=0;i<size;i++){
      JetRptTableDetail detail = (JetRptTableDetail)list.get(i);
      if(detail.invisible.get() || detail.suppressed.get())
        continue;
      List c = detail.getChildren();
      if(c.size() > 0){
        return true;
      }
    }
    return false;
    
  }

  
  
  /**
   * Returns one more than the highest bind group level among the group columns crossing this row
   * whose descendants include a system field of type 9, or -1 when none qualifies. Example:
   * qualifying columns bound to levels 0 and 2 give 3.
   */
  private static int findLowestGroupLevel(JetRptNewTable table, JetRptTableRowObject row){
    int num = -1;
    List list = table.getRelatedTableCells(row);
    
    for(int i=0, size=list.size(); i< size; i++){
      JetRptTableCell cell = (JetRptTableCell)list.get(i);
      JetRptTableColumn column = table.getTableColumn(cell.getXIndex());
      if(column instanceof JetRptTableGroupColumn){
        List col_list = new ArrayList();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(column, JetRptSystemField.class, col_list);
        for(int f = 0, size2 = col_list.size(); f < size2; f++){
          Object obj = col_list.get(f);
          if(obj instanceof JetRptSystemField){
            if(((JetRptSystemField)obj).getFieldType() == 9){
              int c = ((JetRptTableGroupColumn)column).getBindGroupLevel() + 1;
              if(c > num)
                num = c;
              // One qualifying field per column is enough; break moves on to the next cell.
              break;
            }
          }
        }
      }
    }
    
    return num;
  }
  
  
  /**
   * Counts group panels whose isExpandData flag is set; a null panel list counts as zero.
   */
  private static int countExpandedGroups(JetRptNewTable table){
    int num = 0;
    List groups = table.getGroupPanels();
    int size = groups == null ? 0 : groups.size();
    for(int i=0; i<size; i++){
      if(((JetRptTableGroup)groups.get(i)).isExpandData.booleanValue())
        num++;
    }
    
    return num;
  }
  
  
  /**
   * Reports whether the row shows anything beyond measures. The first non-measure DB field,
   * non-excluded linked column or field-bound formula makes it return true; after all fields it
   * checks formulas bound to the row itself.
   */
  private static boolean hasDetailInfo(JetRptNewTable table,JetRptTableRowObject row, Map formulaAndFlyMap, Set excludeFields, DCScope dcScope){
    JetUUniverse universe = dcScope.getCatalog();
    String nodeName = table.getDataSet().getDataSourceName();
    // Requires the catalog to contain a database under the dataset's data source name; the
    // rounding mode is only passed on to appendLinkedColumns.
    int roundMode = universe.getDatabase(nodeName).getDisplayRoundingMode();
    List list = new ArrayList();
    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(row, JetRptField.class, list);
    int size = list.size();
    for(int i=0;i<size;i++){
      JetRptField field = (JetRptField)list.get(i);
      
      // building block fields
      if(field instanceof JetRptDBField &&  !TemplateKit.isMeasure((JetRptDBField)field, universe)){
        return true;
      }
      
      // linked fields
      List container = new ArrayList();
      // The linked metas go into a throwaway list; only the boolean result matters here.
      if(appendLinkedColumns(field, container, excludeFields, dcScope, roundMode)){
        return true;
      }
      
      // calculations 
      List formulas = (List) formulaAndFlyMap.get(field.getInstName());      
      // Formulas keyed by the field's instance name count as detail information; a missing map
      // entry counts as none.
      int nsize = formulas == null ? 0 : formulas.size();
      if (nsize > 0)
        return true;
    }
    
    // summary fields
    List formulas = (List) formulaAndFlyMap.get(row.getInstNameDirectly());      
    int nsize = formulas == null ? 0 : formulas.size();
    if (nsize > 0)
      return true;

    return false;
  }
  
  /**
   * Collects the row's metas, then records its lowest group level and whether it carries detail
   * information in either the header slots or the footer slots of groupModel. The level is -1 when
   * no group column in the row qualifies.
   */
  private static void addRowMetas(JetRptNewTable table,JetRptTableRowObject row,
      WGroupModelImpl groupModel, List columnInGroupDetail, List columnInGroup, Map formulaAndFlyMap, Set excludeFields, boolean isGroupHeader, DCScope dcScope){
    collectFieldMetas(table,row, columnInGroupDetail, columnInGroup,formulaAndFlyMap, excludeFields,dcScope);
    
    // lowest group level shown by group columns
    int level = findLowestGroupLevel(table,row);
    
    // check detail information
    boolean isDetail = hasDetailInfo(table, row, formulaAndFlyMap, excludeFields, dcScope);
    
    if(isGroupHeader){
      groupModel.setGroupLowestLevelInHeader(level);
      groupModel.setExistedDetailInfoInHeader(isDetail);
    } else {
      groupModel.setGroupLowestLevelInFooter(level);
      groupModel.setExistedDetailInfoInFooter(isDetail);
    }
  }
  
  /**
   * Builds the model for one group. Its header, footer and detail rows feed its own group meta
   * list and the shared detail list, nested groups recurse and are linked in both directions, and
   * finally the group name field becomes the model's type 8 group meta.
   */
  private static WGroupModelImpl buildGroupModel(JetRptNewTable table,JetRptTableGroup group,
      List columnInGroupDetail,Map formulaAndFlyMap, Set excludeFields, DCScope dcScope){
    JetUUniverse universe = dcScope.getCatalog();
    String nodeName = table.getDataSet().getDataSourceName();
    int roundMode = universe.getDatabase(nodeName).getDisplayRoundingMode();
           
    WGroupModelImpl subModel = new WGroupModelImpl();
    List children = group.getChildren();
    List groupMeta_detahList = new ArrayList();
    subModel.setGroupMetaDatas(groupMeta_detahList);
    // Model levels run one above the group's own level, so a group at level 0 yields a model of
    // level 1; the root model's level is never set here.
    subModel.setGroupLevel(group.getGroupLevel() + 1);
    for(int i=0,size = children.size();i<size;i++){
      JetRptObject obj = (JetRptObject)children.get(i);
      if (obj instanceof JetRptTableGroupHeader){
        addRowMetas(table,(JetRptTableRowObject)obj, subModel, columnInGroupDetail,
            groupMeta_detahList, formulaAndFlyMap, excludeFields,true,dcScope);
      }else if(obj instanceof JetRptTableGroupFooter){
        addRowMetas(table,(JetRptTableRowObject)obj,subModel,columnInGroupDetail,    
            groupMeta_detahList, formulaAndFlyMap, excludeFields,false,dcScope);
      }else if(obj instanceof JetRptTableDetail){
        collectFieldMetas(table,obj,columnInGroupDetail,groupMeta_detahList,formulaAndFlyMap, excludeFields,dcScope);
        subModel.setDetailMetaDatas(columnInGroupDetail);
      }else if(obj instanceof JetRptTableGroup){
        WGroupModelImpl model = buildGroupModel(table,(JetRptTableGroup)obj, columnInGroupDetail,formulaAndFlyMap, excludeFields,dcScope);
        subModel.setNext(model);
        model.setPrev(subModel);
      }
    }
    
    // group fields
    JetRptSystemField groupField = ObjectLogicFactory.getTableLogic().getGroupName(group);
    WMetaDataImpl groupMeta = null;
    if(groupField != null){
      String pattern = (String) ((JetString)groupField.getPropertyByName("Format")).getObject();
      String blname = group.blColumnName.get();      
      groupMeta = (WMetaDataImpl)createMeta(8, groupField.getInstName(), 
          groupField.getInstName(),blname, pattern, roundMode);
      // A non-blank Format other than the fixed literal compared here also gets an empty pattern,
      // so the meta carries both the format and an empty entry.
      if(pattern != null && pattern.trim().length() > 0){
        if(!pattern.equalsIgnoreCase("XXXXXXXXX..."))
          groupMeta.addPattern("");
      }
    } else {    
      // Without a group name field, the group meta has null column, name, business-logic name and
      // pattern.
      groupMeta = (WMetaDataImpl)createMeta(8, null, null,null,null, roundMode);
    }
    subModel.setGroupMetaData(groupMeta);
    return subModel;
  }
  
  
  /**
   * Sorts every field under the row into the two lists. Non-DB fields contribute only their linked
   * columns. Running totals and non-measure DB fields go to columnInGroupDetail, and measures go
   * to columnInGroup. Afterwards, formula names of the row and its descendants are added to the
   * detail list with the database rounding mode.
   */
  private static void collectFieldMetas(JetRptNewTable table,JetRptObject row, 
      List columnInGroupDetail, List columnInGroup, Map formulaAndFlyMap, Set excludeFields,  DCScope dcScope){
    
    JetUUniverse universe = dcScope.getCatalog();
    String nodeName = table.getDataSet().getDataSourceName();
    int roundMode = universe.getDatabase(nodeName).getDisplayRoundingMode();
    
    // load rt fields
    List rts = new ArrayList();
    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(row, JetRptField.class, rts);
    // The enclosing report is needed to decide whether a field is a running total.
    JetRptReport report = (JetRptReport)ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
    // iterate rt fields
    for(int i=0,size=rts.size(); i<size; i++){
      JetRptField field = (JetRptField)rts.get(i);
      if(!(field instanceof JetRptDBField)) { 
        appendLinkedColumns(field, columnInGroupDetail, excludeFields,dcScope, roundMode );
        continue;
      }
      // building block fields
      
      String physicalName = ((JetRptDBField)field).runtimeColumnName.get(); 
      String instname = field.getInstNameDirectly();
      String fm = (String)((JetString)field.getPropertyByName("Format")).getObject();
      String blname = ((JetRptDBField)field).blColumnName.get();
      boolean type = TemplateKit.isMeasure((JetRptDBField)field, universe);
      // Running totals are checked before measures, so a running total that is also a measure
      // still lands in the detail list as type 1.
      if(TemplateKit.isRunningTotalField((JetRptDBField)field, universe,report)){
        appendMeta(1, physicalName, blname, instname,
            fm, columnInGroupDetail, roundMode);
        // The second appendMeta call uses the same column name, so it never adds an entry; it only
        // adds an empty pattern to the meta just stored. Example: Format "#,##0" leaves patterns
        // "#,##0" and "", while a blank Format leaves just the one pattern.
        if(fm != null && fm.trim().length() > 0){
          if(!fm.equalsIgnoreCase("XXXXXXXXX..."))
            appendMeta(1, physicalName, blname, instname, "", columnInGroupDetail, roundMode);
        }
      } else if(type){
        // Measures are added as type 4 to the group list. The follow-up empty pattern merges into
        // that entry, so the type 1 it passes has no effect.
        appendMeta(4, physicalName, blname, instname,
        fm, columnInGroup, roundMode);
        if(fm != null && fm.trim().length() > 0){
          if(!fm.equalsIgnoreCase("XXXXXXXXX..."))
            appendMeta(1, physicalName, blname, instname, "", columnInGroup, roundMode);
        }
      } else {
        appendMeta(1, physicalName, blname, instname,
            fm, columnInGroupDetail, roundMode);
        if(fm != null && fm.trim().length() > 0){
          if(!fm.equalsIgnoreCase("XXXXXXXXX..."))
            appendMeta(1, physicalName, blname, instname, "", columnInGroupDetail, roundMode);
        }
      }
      
      // linked fields
      appendLinkedColumns(field, columnInGroupDetail, excludeFields, dcScope, roundMode);
    }
    
    // summary fields
    addFormulaMetas(row, columnInGroupDetail, formulaAndFlyMap, roundMode);
  }  

  /**
   * Returns true when at least one linked column survives the case-insensitive exclusion, even if
   * appendMeta merged it into an existing entry instead of adding one. Pair.R goes in as the
   * column name and Pair.L in the blname position, with null instance name and pattern.
   */
  private static boolean appendLinkedColumns(JetRptField field, List container, Set excludingFields, DCScope scope, int roundMode){
    boolean has = false;
    Iterator ite = LinkKit.getLinkColumnNames(field, scope, true).iterator();
    // excludingFields must be non-null and hold only strings; it is upper-cased into a fresh list
    // on every call.
    List excludes = new ArrayList();
    for (Iterator ite2 = excludingFields.iterator(); ite2.hasNext();)
      excludes.add(((String) ite2.next()).toUpperCase());

    while (ite.hasNext()){
      Pair pair = (Pair) ite.next();
      String col = pair.R;
      String inst = pair.L;
      if(excludes.contains(col.toUpperCase()))
        continue;
      appendMeta(1, col, inst, null, null, container, roundMode);
      has = true;
    }
    
    return has;
  }
  
  /**
   * Looks up each linked column of the field in the scope's resource map. The key is the data
   * source and business-logic name of the nearest enclosing data container plus Pair.L. Missing
   * atoms are skipped, and so are parameter atoms when the pair's A part is set. Every kept atom
   * appends one entry to each of the four parallel lists, so they stay the same length.
   */
  private static void addResourceAtoms(JetRptField field, DCScope scope, List columnAtoms, 
      List oldFields, List oldPatterns, List oldNames) {
    Iterator ite = LinkKit.getLinkColumnNames(field, scope, true).iterator();
    // get DC for linked field
    JetRptObject dc = TemplateKit.getMatchedParentComponent(field, TemplateKit.DCs);
    String dsName = null;
    String selName = null;
      
    // With no enclosing container both names stay null and are passed to the map lookup unchanged.
    if(dc != null){
      IDataContainer dataContainer = (IDataContainer)dc;
      DataSet dataSet = dataContainer.getBindedDataSet();
      dsName = dataSet.getDataSourceName();
      selName = dataSet.getBlName();
    }
    JNodeImpl.ResourceMap map = scope.getResourceMap();
    
    while (ite.hasNext()){
      Pair pair = (Pair) ite.next();
      Atom resourceAtom = map.get(dsName, selName, pair.L);
      if(resourceAtom == null)
        continue;
      if(pair.A != null && resourceAtom.getResourceType() 
          == ResourceTypes.PARAMETER.intType())  
        continue;
      columnAtoms.add(resourceAtom);
      oldFields.add(resourceAtom.getMappingName());
      oldPatterns.add("");
      oldNames.add("");
    }
  }
  
  /**
   * Adds one entry per formula bound directly to the field, not to its children, keeping the four
   * lists aligned: a null atom, the formula name as field name, and an empty pattern and name.
   */
  private static void addFormulaAtoms(JetRptField field, JNodeImpl.ResourceMap map, 
      JetUUniverse universe, List columnAtoms, List oldFields, List oldPatterns, List oldNames, 
      Map formulaAndFlyMap){
    List formulas = getFormulas((JetRptObject)field, formulaAndFlyMap, false);
    for (Iterator iterator = formulas.iterator() ; iterator.hasNext() ; ){
      String mappingName = (String)iterator.next();

      columnAtoms.add(null);
      oldFields.add(mappingName);
      oldPatterns.add("");
      oldNames.add("");
    }
  }

  
  /**
   * Uses rounding mode 6, the same fixed value createAxisMeta uses, for callers that have no
   * database rounding mode.
   */
  private static boolean addFormulaMetas(JetRptObject metaObj, List list,Map formulaAndFlyMap){
    return addFormulaMetas(metaObj, list, formulaAndFlyMap, 6);
  }
  
  
  /**
   * Adds a type 2 meta for each formula of jetObj and all its descendants, named by the formula
   * for both column and display name, and returns whether any was added. Formula names are not
   * checked against entries already in the list.
   */
  private static boolean addFormulaMetas(JetRptObject jetObj,List list, Map formulaAndFlyMap, int roundMode){
    List formulaList = getFormulas(jetObj, formulaAndFlyMap, true);
    int length = formulaList == null ? 0 : formulaList.size();
    for(int i=0; i<length; i++){
      String name = (String) formulaList.get(i);
      WMetaDataImpl md = (WMetaDataImpl)createMeta(2, name, name,null, null, roundMode);
      list.add(md);
    }
    return length != 0;
  }
  
  
  /**
   * Merges by column name, ignoring case. If the container already holds a meta for the column,
   * the pattern is added to it unless an equal pattern is present (ignoring case, with null
   * matching null); metaType, blname and inst are then ignored. Otherwise a new meta is created
   * and appended. columnName must not be null.
   */
  private static void appendMeta(int metaType, String columnName, String blname, String inst,
      String pattern ,List container, int roundMode){
    //judge whether column and pattern exist
    boolean isColumnExist = false;
    boolean isPatternExist = false;
    WMetaData md = null;
    for(int i=0,size=container.size(); i<size; i++){
      // After the break, md still refers to the matching entry, which the pattern check below
      // relies on.
      md = (WMetaData)container.get(i);
      if(columnName.equalsIgnoreCase(md.getColumnName())){
        isColumnExist = true;
        break;
      }
    }
    if(isColumnExist){
      List list = md.getPatterns();
      for(int k=0,kSize=list.size();k<kSize;k++){
        String name = (String)list.get(k);
        if(name == null){
          if(pattern == null){
            isPatternExist = true;
            break;
          }
        } else {
          if(name.equalsIgnoreCase(pattern)){
            isPatternExist = true;
            break;
          }
        }
      }
      if(!isPatternExist){
        ((WMetaDataImpl)md).addPattern(pattern);
      }
      return;
    } else {
      md = createMeta(metaType, columnName, inst,blname,pattern,roundMode);
      container.add(md);
    }
    
  }
  
  
  
  /**
   * Axis metas always use rounding mode 6, whatever the data source's rounding mode is.
   */
  private static WMetaData createAxisMeta(int scope,String columnName,String inst,String blname, String pattern){
    return createMeta(scope,columnName,inst,blname,pattern, 6);
  }

  /**
   * The scope argument is stored as the meta type; the meta starts with exactly one pattern and
   * one name, either of which may be null.
   */
  private static WMetaData createMeta(int scope ,String columnName ,String inst,String blname, String pattern, int roundMode){
    WMetaDataImpl md = new WMetaDataImpl();
    md.setMetaType(scope);
    md.setColumnName(columnName);
    md.addPattern(pattern);
    md.addName(inst);
    md.setBLColumnName(blname);
    md.setRoundMode(roundMode);
    return md;
  }
  
  /**
   * A null or blank display name becomes empty. A non-blank format gets an extra empty pattern,
   * and precision and scale are copied from the atom, so atom must be non-null.
   */
  private static WMetaData buildAtomMeta(Atom atom, String mappingName, String displayName,
    String format){
    if (displayName == null || displayName.trim().length() == 0 )		{
    	displayName = "";
    }
    WMetaDataImpl metadata = (WMetaDataImpl)createAxisMeta(1, mappingName, 
        displayName,atom.getInstName(), format);
    
    if (format != null && format.trim().length() > 0 )
      metadata.addPattern("");
    metadata.setPrecision(atom.getPrecision());
    metadata.setScale(atom.getScale());
    
    return metadata;    
  }
  
  /**
   * get formulas of jetObj (including subcomponents when isSub is true)
   */
  public static List getFormulas(JetObject jetObj, Map formulaAndFlyMap, boolean isSub){
    // Returns a new list on each call, so callers may add to it. The object's own entries come
    // first, then each child's entries recursively in child order, depth first. A missing map
    // entry counts as empty.
    List list = new ArrayList();
    List formulas = (List) formulaAndFlyMap.get(jetObj.getInstNameDirectly());
    if (formulas == null)
      formulas = new ArrayList();
    list.addAll(formulas);
    if (!isSub)
      return list;
    
    if (jetObj instanceof JetContainable){
      JetContainable container = (JetContainable) jetObj;
      List children = container.getChildren();
      for (int i = 0, size = children.size(); i < size; i++){
        JetObject obj = (JetObject) children.get(i);
        List subFormulas = getFormulas(obj,formulaAndFlyMap, isSub);
        if (subFormulas != null)
          list.addAll(subFormulas);
      }
    }
    return list;
  }
  
  
  
  /*************************************************************************
   * 
   * 
   * Crosstab Section
   * 
   * 
   * 
   *************************************************************************/  
  
  public static CrosstabInfo getCrosstabAdapterInfo(JetRptCTCrossTab crosstab, Map formulaAndFlyMap,  DCScope dcScope ){
    
    // The rounding mode comes from the database registered under the crosstab's data source name,
    // and the NLS settings from the scope's report translate the header texts.
    JetUUniverse universe = dcScope.getCatalog();
    String nodeName = crosstab.getDataSet().getDataSourceName();
    int roundMode = universe.getDatabase(nodeName).getDisplayRoundingMode();
    NLSApplyParam nlsParam = dcScope.getWrpt().getNLS();
    
    CrosstabInfoImpl ctInfo = new CrosstabInfoImpl();
    ctInfo.setBoundaryValue(crosstab.boundaryValue.intValue());
    ctInfo.setColumnTotalOnLeft(crosstab.columnTotalOnLeft.booleanValue());
    ctInfo.setRepeatAgg(crosstab.repeatAgg.booleanValue());
    ctInfo.setRowTotalOnTop(crosstab.rowTotalOnTop.booleanValue());
      
    // text
    Vector columnTotalText = new Vector();
    // The vectors are registered on ctInfo before they are filled, so the loop below writes
    // directly into the stored objects.
    ctInfo.setColumnTotalTexts(columnTotalText);
    Vector rowTotalText = new Vector();
    ctInfo.setRowTotalTexts(rowTotalText);

    Vector columnTitleText = new Vector();
    ctInfo.setColumnTitleTexts(columnTitleText);
    Vector rowTitleText = new Vector();
    ctInfo.setRowTitleTexts(rowTitleText);
      
    Vector aggLabelText = new Vector();
    ctInfo.setAggLabelTexts(aggLabelText);
    
    Vector rowMeta = new Vector();
    ctInfo.setRowMetas(rowMeta);
    Vector aggMetaData = new Vector();
    ctInfo.setAggMetas(aggMetaData);
    Vector columnMeta = new Vector();
    ctInfo.setColumnMetas(columnMeta);
      
    // row aggregations
    Map pattern = new HashMap();
    // Maps the "xdepth_ydepth" key of each aggregation cell to the position, as a string, of its
    // pattern in that aggregation's meta.
    ctInfo.setDepth2Pattern(pattern);
    
    
    Vector children = crosstab.getChildren();
    int length = children.size();
    for (int i = 0 ; i < length ; i++) {
      Object child = children.get(i);
      // text
      if (child instanceof JetRptCTHdDBTitleField) {
        JetRptCTHdDBTitleField tt = (JetRptCTHdDBTitleField)child;          
        // Vectors are grown with setSize so the depth can serve as a slot index, and skipped
        // depths stay null. Example: a title at depth 2 in an empty vector sets the size to 3,
        // leaving slots 0 and 1 null.
        int index = tt.depth.intValue();
        if (tt.isXheader.booleanValue()) {
          if (columnTitleText.size() < index + 1)
            columnTitleText.setSize(index + 1);
          String text = NLSKit.getNLSText(tt.text.get(), nlsParam);
          columnTitleText.set(tt.depth.intValue(), text);
        }else {
          if (rowTitleText.size() < index + 1)
            rowTitleText.setSize(index + 1);
          String text =  NLSKit.getNLSText(tt.text.get(), nlsParam);
          rowTitleText.set(tt.depth.intValue(), text);
        }
      }else if (child instanceof JetRptCTHdLabelField) {
        JetRptCTHdLabelField tt = (JetRptCTHdLabelField)child;
        // Label texts form a two-level table: the outer vector is indexed by aggregation index and
        // each inner vector by depth. A null inner vector is created on first use.
        int index = tt.index.intValue();
        Vector tmp = null;
        // When growing, the new inner vector is placed at this index; the other new slots stay
        // null until a label for them appears.
        if (aggLabelText.size() < index + 1) {
          tmp = new Vector();
          aggLabelText.setSize(index + 1);
          aggLabelText.set(index, tmp);
        }else {
          tmp = (Vector)aggLabelText.get(index);
          if (tmp == null) {
            tmp = new Vector();
            aggLabelText.set(index, tmp);
          }
        }
          
        index = tt.depth.intValue();
        if (tmp.size() < index + 1)
          tmp.setSize(index + 1);
        tmp.set(index,NLSKit.getNLSText(tt.text.get(), nlsParam));
      }else if (child instanceof JetRptCTHdTextField) {
        JetRptCTHdTextField tt = (JetRptCTHdTextField)child ;
        int index = tt.depth.intValue();
        if (tt.isXheader.booleanValue()) {
          if (columnTotalText.size() < index + 1)
            columnTotalText.setSize(index + 1);
          String text = NLSKit.getNLSText(tt.text.get(), nlsParam);
          columnTotalText.set(tt.depth.intValue(), text);
        }else {
          if (rowTotalText.size() < index + 1)
            rowTotalText.setSize(index + 1);
          rowTotalText.set(index, NLSKit.getNLSText(tt.text.get(), nlsParam));
        }
      }
     
      // mds
      if (child instanceof JetRptCTHdDBField) {
        // Header DB fields fill column metas when isXheader is set and row metas otherwise, one
        // meta per depth; a later field at the same depth replaces the earlier one.
        JetRptCTHdDBField hf = (JetRptCTHdDBField)child;
        String blname = hf.blColumnName.get();
        int index = hf.depth.intValue();
        WMetaDataImpl md = null;
        if (hf.isXheader.booleanValue()) {
          if (columnMeta.size() < index + 1)
            columnMeta.setSize(index + 1);
          String pat = (String)((JetString)hf.getPropertyByName("Format")).getObject();
          String inst = hf.getInstNameDirectly();
          md = (WMetaDataImpl)createMeta(0, hf.runtimeColumnName.get(),inst,
                blname,pat,roundMode);
          if(pat != null && pat.trim().length() > 0){
            if(!pat.equalsIgnoreCase("XXXXXXXXX..."))
              md.addPattern("");
          }
          columnMeta.set(index, md); 
        }else {
          if (rowMeta.size() < index + 1)
            rowMeta.setSize(index + 1);
          String pat = (String)((JetString)hf.getPropertyByName("Format")).getObject();
          String inst = hf.getInstNameDirectly();
          md = (WMetaDataImpl)createMeta(0, hf.runtimeColumnName.get(),inst,
                  blname,pat,roundMode);
          if(pat != null && pat.trim().length() > 0){
            if(!pat.equalsIgnoreCase("XXXXXXXXX..."))
              md.addPattern("");
          }
          rowMeta.set(index, md); 
        }
      }
      // Aggregation fields with the same index share one meta. The first creates it with its
      // Format as the only pattern. Later ones add their non-blank Format unless it equals the
      // fixed literal, and j becomes the position of the last pattern.
      if (child instanceof JetRptCTAggField) {
        JetRptCTAggField agg = (JetRptCTAggField)child;
        String blname = agg.blColumnName.get();
        int index = agg.index.intValue();
        // The key joins the two depths, so xdepth 1 and ydepth 0 give "1_0".
        String deptht = agg.xdepth.intValue() + "_" + agg.ydepth.intValue();
        String o = (String)pattern.get(deptht);
        int j = 0;
        if (aggMetaData.size() < index + 1)
          aggMetaData.setSize(index + 1);
        String aggpattern = (String)((JetString)agg.getPropertyByName("Format")).getObject();
        String inst = agg.getInstNameDirectly();
        WMetaDataImpl md = (WMetaDataImpl)aggMetaData.get(index);
        if (md == null) {
          md = (WMetaDataImpl)createMeta(0, agg.runtimeColumnName.get(), inst,blname, aggpattern,
               roundMode);
        }else {
          if(aggpattern != null && aggpattern.trim().length() > 0){
            if(!aggpattern.equalsIgnoreCase("XXXXXXXXX..."))
              md.addPattern(aggpattern);
          }
          j = md.getPatterns().size() - 1;
        }
        // Only the first aggregation at a given depth key records a position. Example: index 0 at
        // "0_0" creates the meta and records "0"; a second at "1_0" with Format "0.00" adds that
        // pattern, the list grows to 2, and "1_0" maps to "1".
        if (o == null)
          pattern.put(deptht,String.valueOf(j));
        
          
          
        aggMetaData.set(index, md);
        
             
      }     
    }
    
    
    // every aggregation meta also gets an empty pattern
    int nSize = aggMetaData.size();
    // Appends an empty pattern to each aggregation meta that lacks one, after the patterns whose
    // positions were recorded above, so those positions stay valid. Every slot up to the highest
    // aggregation index must hold a meta by now.
    for(int i=0 ; i<nSize ; i++) {
      WMetaDataImpl md = (WMetaDataImpl)aggMetaData.get(i);
      List patterns = md.getPatterns();
      if (!patterns.contains("")) {
        patterns.add("");
      }
    }        
    
    ArrayList list = new ArrayList();
    // Crosstab formulas use the database rounding mode, unlike the chart path, which uses 6.
    addFormulaMetas(crosstab, list, formulaAndFlyMap, roundMode);
    ctInfo.setFormulaMetas(list);
    return ctInfo;
  }
  
  
  
  /************************************************************************** 
   * 
   * 
   * GMap Section
   * 
   * 
   * ************************************************************************/
  public static GMapInfo getGMapInfo(JetRptGMap gmap, Map formulaMap, JetUUniverse universe){
    // Each marker child of the map builds a model chain under root. Formulas of the map and its
    // descendants go to root's detail list with rounding mode 6.
    GMapInfoImpl info = new GMapInfoImpl();
    List gmaps = gmap.getChildren();
    // The business scope resolves each marker's blColumnName to a node in buildMarkerModel.
    Scope scope = DataKit.buildBusinessScope(universe, gmap);
    List columnInGroupDetail = new ArrayList();
    
    WGroupModelImpl root = new WGroupModelImpl();
    root.setDetailMetaDatas(columnInGroupDetail);
    int length = gmaps == null ? 0 : gmaps.size();
    for(int i=0; i<length ; i++){
      Object obj = gmaps.get(i);
      if(obj instanceof JetRptGMarker){
        buildMarkerModel((JetRptGMarker)obj, scope, root);
      }
    }
    // The geographic data name is copied as the dictionary name.
    info.setDicName(gmap.getGeographicdata());
    info.setGroupModel(root);
    addFormulaMetas(gmap, columnInGroupDetail ,formulaMap);
    return info;
  }
  
  /**
   * Builds a model one level below its parent, stores the marker's attributes as string properties
   * with a type 8 group meta, and recurses into nested markers. Each attribute is stored under its
   * plain key, or under "ChangeBy_" plus the key when getChangeByValue finds a dynamic source;
   * only one of the two keys is set for each attribute.
   */
  private static void buildMarkerModel(JetRptGMarker marker, Scope scope, WGroupModelImpl root){
    
    String blname = marker.blColumnName.get();
    String columnName = null;
    BLNode bl = DataKit.getBLNode(scope, blname);
    // The column name is the referenced mapping name for data elements and the formula name for
    // on-the-fly formulas; any other node leaves it null.
    if(bl instanceof DataElement){
      columnName = ((DataElement)bl).getRefMappingName();
    } else if(bl instanceof JetRptFlyFormula){
      columnName = ((JetRptFlyFormula)bl).getJetUFormula().name.get();
    }
    WGroupModelImpl model = new WGroupModelImpl();
    root.setNext(model);
    model.setGroupLevel(root.getGroupLevel() + 1);
    Properties prop = new Properties();
    model.setAttributes(prop);
    prop.setProperty("instName", marker.getInstName());
    JetImgProperty imgPro = marker.getImageProperty();
    String value = getChangeByValue(imgPro);
    if (value != null) {
      prop.setProperty(changeByKey("iconURL"), value);
    } else {
      prop.setProperty("iconURL", imgPro.get());
    }
    value = getChangeByValue(
        (JetUnitNumber) marker.getPropertyByName("ImageWidth"));
    if (value != null) {
      prop.setProperty(changeByKey("iconW"), value);
    } else {
      // Without a dynamic source, the size comes from the marker's image size in units: index 0
      // for width and index 1 for height.
      prop.setProperty("iconW", String.valueOf(marker.getImageSizeInUnit()[0]));
    }
    value = getChangeByValue(
        (JetUnitNumber) marker.getPropertyByName("ImageHeight"));
    if (value != null) {
      prop.setProperty(changeByKey("iconH"), value);
    } else {
      prop.setProperty("iconH", String.valueOf(marker.getImageSizeInUnit()[1]));
    }
    imgPro = marker.getShadowProperty();
    value = getChangeByValue(imgPro);
    if (value != null) {
      prop.setProperty(changeByKey("shadowURL"), value);
    } else {
      prop.setProperty("shadowURL", imgPro.get());
    }
    value = getChangeByValue(
        (JetUnitNumber) marker.getPropertyByName("ShadowWidth"));
    if (value != null) {
      prop.setProperty(changeByKey("shadowW"), value);
    } else {
      prop.setProperty("shadowW", String.valueOf(marker.getShadowSizeInUnit()[0]));
    }
    value = getChangeByValue(
        (JetUnitNumber) marker.getPropertyByName("ShadowHeight"));
    if (value != null) {
      prop.setProperty(changeByKey("shadowH"), value);
    } else {
      prop.setProperty("shadowH", String.valueOf(marker.getShadowSizeInUnit()[1]));
    }
    JetString str = (JetString) marker.getPropertyByName("MarkTip");
    value = getChangeByValue(str);
    if (value != null) {
      prop.setProperty(changeByKey("MarkTip"), value);
    } else {
      prop.setProperty("MarkTip", str.get());
    }
    str = (JetString) marker.getPropertyByName("Location");
    value = getChangeByValue(str);
    if (value != null) {
      prop.setProperty(changeByKey("Location"), value);
    } else {
      prop.setProperty("Location", str.get());
    }
    JetBoolean b = (JetBoolean) marker.getPropertyByName("Invisible");
    value = getChangeByValue(b);
    if (value != null) {
      prop.setProperty(changeByKey("Invisible"), value);
    } else {
      prop.setProperty("Invisible", Boolean.toString(b.get()));
    }
    model.setGroupMetaData((WMetaDataImpl)createAxisMeta(8, columnName, 
        columnName, blname ,null));
    List gmaps = marker.getChildren();
    int length = gmaps == null ? 0 : gmaps.size();
    for(int i=0; i<length ; i++){
      Object obj = gmaps.get(i);
      if(obj instanceof JetRptGMarker){
        buildMarkerModel((JetRptGMarker)obj, scope, model);
      }
    }
  }

  /**
   * Checks the dynamic sources in a fixed order: runtime change-by, then the Fmtt source, then
   * business logic, then other. The first one set wins, and null means the static value applies.
   */
  private static String getChangeByValue(JetProperty p) {
    String value = null ;
    if (p.isSetRuntimeChgBy()) {
      value = p.getRuntimeChangeBy().toString();
      return value;
    } else if (p.isChagneByFmtt()){
      value = p.getChangeByFmtt().toString();
      return value;
    } else if (p.isChangeByBL()) {
      value = p.getChangeByBL().toString();
      return value;
    } else if (p.isChangeByOther()) {
      value = p.getChangeByObject().toString();
    }
    return value;
  }
  
  
  /**
   * For example, "iconW" becomes "ChangeBy_iconW".
   */
  private static String changeByKey(String key) {
    return "ChangeBy_" + key;
  }
  
  
  
  /*************************************************************************
   * 
   * 
   * multi value container section
   * 
   * 
   ************************************************************************/
  
  public static MVContainerInfo getMVContainerInfo(JetRptMultiValueContainer mv, Map formulaMap){
    // Only direct DB field children count; nested fields and other objects are skipped. Each kept
    // field becomes a type 1 axis meta carrying its Format pattern.
    MVContainerInfoImpl info = new MVContainerInfoImpl();
    List children = mv.getChildren();
    int length = children == null ? 0 : children.size();
    List ammdi_list = new ArrayList();
    for(int i=0; i<length; i++){
      JetObject nowObj = (JetObject)children.get(i);
      if(!(nowObj instanceof JetRptDBField))
        continue;
      
      JetRptDBField field = (JetRptDBField)nowObj;
      ammdi_list.add(createAxisMeta(1, field.runtimeColumnName.get(),
        field.getInstName(), field.blColumnName.get(),
        (String)((JetString)field.getPropertyByName("Format")).getObject()));
    }
    info.setMetaData(ammdi_list);
    return info;
  }
  
  
  
  /**************************************************************************
   * 
   * 
   * Utilization
   * 
   *
   ************************************************************************/
  private static ColumnDesc createColumnDesc(String aliasName, String columnName, int index , int columnType, int ValueType,int scope, double constantValue) {
    // ValueType and scope are stored as given, and constantValue is stored as the average constant
    // value; callers pass 0 when there is none.
    ColumnDesc columnDesc = new ColumnDesc();
    columnDesc.setColumnIndex(index);
    columnDesc.setAliasName(aliasName);
    columnDesc.setName(columnName);  
    columnDesc.setValueType(ValueType);
    columnDesc.setScope(scope);
    columnDesc.setType(columnType);
    columnDesc.setAvgConstantValue(constantValue);
    return columnDesc;
  }
  
  
  
  /*************************************************************************
  * 
  * 
  *heat map chart section
  * 
  *************************************************************************/
  
  private static ChartInfoImpl buildHeatMapInfo(JetRptChartPlatform platform, DCScope scope,Map formulaAndFlyMap){ 
    // Builds heat map column descriptors and a group model chain from the chart's group
    // rectangles. Size and color summaries, leaf fields, links, formulas and custom columns are
    // sorted into two sets of four parallel lists: the hm lists for aggregations and group-by
    // formulas, and the dim lists for everything else.
    ChartInfoImpl ret = new ChartInfoImpl();
    DataSet dataSet = platform.getBindedDataSet();
    String dsName = dataSet.getDataSourceName();
    String selName = dataSet.getBlName();    
    List hmFields = new ArrayList();
    List dimFields = new ArrayList();
    List hmFieldNames = new ArrayList();
    List dimFieldNames = new ArrayList();
    List hmPatterns = new ArrayList();
    List dimPatterns = new ArrayList();
    List hmInstNames = new ArrayList();
    List dimInstNames = new ArrayList();
    
    // size and color summaries
    String runtimeRadius = platform.runtimeHMSizeBySummary.get();
    String r = platform.hmSizeBySummary.get();
    JNodeImpl.ResourceMap map = scope.getResourceMap();
    // A null or blank size summary adds nothing. Otherwise the atom is looked up by the
    // design-time name, and the runtime name becomes the field name.
    if(r != null && r.trim().length() != 0) {      
      hmFields.add(map.get(dsName, selName, r));
      hmFieldNames.add(runtimeRadius);
      hmPatterns.add("");
      hmInstNames.add("");
    }   
    
    String runtimeColor = platform.runtimeHMColorBySummary.get();
    String c = platform.hmColorBySummary.get();
    if (c != null && c.trim().length() != 0) {
      hmFields.add(map.get(dsName, selName, c));
      hmFieldNames.add(runtimeColor);
      hmPatterns.add("");
      hmInstNames.add("");
    }
    
    // detail
    JetRptChartPaper paper = platform.getPaper();
    List groupingFields = new ArrayList();
    List groupingAtoms = new ArrayList();
    // firstLevel is a header model at level 0 that only points to the first rectangle's model; it
    // is returned to the caller as the heat map group model.
    WGroupModelImpl firstLevel = new WGroupModelImpl();
    firstLevel.setGroupLevel(0);
    JetRptChartGroupRect grouping = paper.getGroupRectangle();
    JetRptChartGroupRect leaf = null;
    WGroupModelImpl leafModel = null;
    WGroupModelImpl model = firstLevel;
    int index = 0;
    // Walks the rectangle chain from outermost to innermost, creating one model per rectangle with
    // levels 0, 1, 2 and so on, each with a group meta from its atom. The last rectangle and its
    // model become leaf and leafModel, which the rest of the method needs, so at least one
    // rectangle is required.
    while (grouping != null) {
      String blColName = grouping.blColumnName.get();
      groupingFields.add(blColName);
      Atom ato = map.get(dsName, selName, blColName);
      groupingAtoms.add(ato);
      
      WGroupModelImpl rect = new WGroupModelImpl();
      rect.setGroupLevel(index++);
      // buildAtomMeta dereferences the atom, so every grouping column must exist in the resource
      // map.
      rect.setGroupMetaData(buildAtomMeta(ato, null, null, ""));
      model.setNext(rect);
      JetRptChartGroupRect nextGrouping = grouping.getNextChartGroupRect();
      if (nextGrouping == null) {
        leaf = grouping;
        leafModel = rect;
      }
      model = rect;
      grouping = nextGrouping;
    }
    
    // building block fields
    List dbFields = new ArrayList();
    ObjectLogicFactory.getBasicComponentLogic()
        .getAllPosterityComponentByClass(leaf, JetRptDBField.class, dbFields);
    if (dbFields != null) {
      for (Iterator ite = dbFields.iterator(); ite.hasNext();) {
        JetRptDBField field = (JetRptDBField)ite.next();
        String blColName = field.blColumnName.get();
        String oriName = field.runtimeColumnName.get();
        Atom ato = map.get(dsName, selName, blColName);
        // Aggregations and group-by formulas go to the hm lists with their Format and instance
        // name; other atoms go to the dim lists.
        if (isGroupingAtom(ato)){
          hmFields.add(ato);
          hmFieldNames.add(oriName);
          hmPatterns.add((String)((JetString)field.getPropertyByName("Format")).getObject());
          hmInstNames.add(field.getInstName());
        }else {
          dimFields.add(ato);
          dimFieldNames.add(oriName);
          dimPatterns.add((String)((JetString)field.getPropertyByName("Format")).getObject());
          dimInstNames.add(field.getInstName());
        }
      }
    }
    
    // linked fields and formulas
    JetUUniverse universe = scope.getCatalog();
    List linkColumnNames = new ArrayList();
    // Every field under the leaf contributes its linked resource atoms and its own formulas, both
    // into the dim lists.
    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(leaf, JetRptField.class, linkColumnNames);
    for(Iterator ite = linkColumnNames.iterator() ; ite.hasNext();){
      JetRptField field = (JetRptField)ite.next();
      addResourceAtoms(field, scope, dimFields, 
          dimFieldNames, dimPatterns, dimInstNames);
      addFormulaAtoms(field, map, universe, dimFields, dimFieldNames, dimPatterns, dimInstNames, formulaAndFlyMap);
    }
    
    // custom columns
    if(paper.hmIsCusShowFields.get()){
      // custom columns need to be added
      Vector cusColumns = paper.hmCusShowFields.get();
      // Custom columns pair by position with their runtime names. They carry null patterns, so the
      // default pattern for the atom's SQL type is applied later.
      Vector cusFieldName = paper.runtimeHMCusShowFields.get();
      if(cusColumns != null) {
        int length = cusColumns.size();
        for(int i=0;i<length;i++){
          String blColumn = (String)cusColumns.get(i);
          String col = (String)cusFieldName.get(i);
          Atom ato = map.get(dsName, selName, blColumn); 
          if (isGroupingAtom(ato)){
            hmFields.add(ato);
            hmFieldNames.add(col);
            hmPatterns.add(null);
            hmInstNames.add("");
          }else {
            dimFields.add(ato);
            dimFieldNames.add(col);
            dimPatterns.add(null);
            dimInstNames.add("");
          }
        }
      }
    }

    int led = dimFields.size();
    List metaColumns = new ArrayList();
    HashMap m = new HashMap();
    for (int i = 0 ; i < led ; i++) {
      Atom ato = (Atom)dimFields.get(i);
      // Entries are merged by resolved mapping name: the first occurrence creates a meta, and
      // later ones add their pattern and instance name to it. A null or blank pattern is replaced
      // by the default pattern for the atom's SQL type.
      String old = resolveMappingName(ato, (String)dimFieldNames.get(i));
      String pat = (String)dimPatterns.get(i);
      if (pat == null || pat.trim().length() == 0)
        pat = StringUtil.getDefaultFormatPattern(ato.getSqlType());
      String inst = (String)dimInstNames.get(i);
      WMetaData metaData = (WMetaData)m.get(old);
      if (metaData == null) {
        metaData = buildAtomMeta(ato, old, inst, pat);
        m.put(old, metaData);
        metaColumns.add(metaData);
      }else {
        ((WMetaDataImpl)metaData).addPattern(pat);
        ((WMetaDataImpl)metaData).addName(inst);
      }
    }
    
    List hmDescList = new ArrayList();
    List hmMetaList = new ArrayList();
    HashMap hmMetaCach = new HashMap();
    HashMap hmDescCach = new HashMap();
    led = hmFields.size();
    for (int i = 0 ; i < led ; i++) {
      Atom ato = (Atom)hmFields.get(i);
      String old = resolveMappingName(ato, (String)hmFieldNames.get(i));
      String pat = (String)hmPatterns.get(i);
      if (pat == null || pat.trim().length() == 0) {
        pat = StringUtil.getDefaultFormatPattern(ato.getSqlType());
      }
      String inst = (String)hmInstNames.get(i);
      WMetaData metaData = (WMetaData)hmMetaCach.get(old);
      if (metaData == null) {
        metaData = buildAtomMeta(ato, old, inst, pat);
        hmMetaCach.put(old, metaData);
        hmMetaList.add(metaData);
      }else {
        ((WMetaDataImpl)metaData).addPattern(pat);
        ((WMetaDataImpl)metaData).addName(inst);
      }

      // Column descriptors are deduplicated by the same name and numbered in insertion order for
      // now; the numbers are reassigned below.
      ColumnDesc od = (ColumnDesc)hmDescCach.get(old) ;
      if (od == null) {
        od = createAtomColumnDesc(ato, old, hmDescList.size());
        hmDescCach.put(old, od);
        hmDescList.add(od);
      }
    }
    // Both lists go on the innermost model: detail metas from the dim fields and group metas from
    // the hm fields.
    leafModel.setDetailMetaDatas(metaColumns);
    leafModel.setGroupMetaDatas(hmMetaList);
   
    
    List gLists = new ArrayList();
    led = groupingAtoms.size();
    for (int i = 0 ; i < led ;i++) {
      // With a null field name, each grouping descriptor takes the atom's mapping name.
      ColumnDesc gCol = createAtomColumnDesc((Atom)groupingAtoms.get(i), null,  gLists.size());
      gLists.add(gCol);
    }
    
    List totals = new ArrayList();
    for (Iterator ite = gLists.iterator() ; ite.hasNext();) {
      ColumnDesc desc = (ColumnDesc)ite.next();
      // Renumbers from 1, grouping descriptors first and then hm descriptors. Example: two
      // grouping atoms and three hm descriptors get indexes 1 and 2, then 3, 4 and 5.
      desc.setColumnIndex(totals.size() + 1);
      totals.add(desc);
    }
    for (Iterator ite = hmDescList.iterator() ; ite.hasNext();) {
      ColumnDesc desc = (ColumnDesc)ite.next();
      desc.setColumnIndex(totals.size() + 1);
      totals.add(desc);
    }
    
    ret.setHeatMapDesc(totals);
    ret.setHeatMap(true);
    ret.setHeatMapGroupModel(firstLevel);  
    return ret;
  }


/**
 * Fills a descriptor from the atom's SQL type, precision and scale, with a fixed length of 255. A
 * null fieldName falls back to the atom's mapping name, and the alias is always the atom's
 * instance name.
 */
private static ColumnDesc createAtomColumnDesc(Atom ato, String fieldName, int number) {
  ColumnDesc desc = new ColumnDesc();
  desc.setAliasName(ato.getInstName());
  desc.setColumnIndex(number);
  desc.setDataType(ato.getSqlType());
  desc.setPrecision(ato.getPrecision());
  desc.setScale(ato.getScale());
  desc.setLength(255);
  if (fieldName == null)
    desc.setName(ato.getMappingName());
  else
    desc.setName(fieldName);
  return desc;
}

/**
 * An explicit name wins. Only a null name falls back to the atom's mapping name, and a null atom
 * with a null name gives null.
 */
private static String resolveMappingName(Atom atom, String str) {
  String mappingName = str;
  if (str == null && atom != null)
    mappingName = atom.getMappingName();
  return mappingName;
}

/**
 * Aggregations always count. Formulas count only when their groupBy attribute equals "true"
 * ignoring case, which requires the atom to be a JNodeImpl.
 */
private static boolean isGroupingAtom(Atom ato) {
  int resourceType = ato.getResourceType();
  if (resourceType == ResourceTypes.AGGREGATION.intType()) {
    return true;
  }else if (resourceType == ResourceTypes.FORMULA.intType() && "true".equalsIgnoreCase(((JNodeImpl)ato).getAttribute("groupBy"))) {
      return true;
  }
  return false;
}

}
