package com.mirevo.web.modules.webreport.service.util;

import chart.ChartDefinition;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartPlatformProperties;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.web.Context;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.FieldTypes;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.GMarkerDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.create.ChartDef;
import com.mirevo.web.beans.create.ChartValueDef;
import com.mirevo.web.beans.create.CrosstabDef;
import com.mirevo.web.beans.create.DetailDef;
import com.mirevo.web.beans.create.FieldDef;
import com.mirevo.web.beans.create.FooterDef;
import com.mirevo.web.beans.create.GroupDef;
import com.mirevo.web.beans.create.HeaderDef;
import com.mirevo.web.beans.create.LabelDef;
import com.mirevo.web.beans.create.TableDef;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.SpecFunctionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.datastream.JetChartPropertyValues;
import jet.exception.UserException;
import jet.icontrols.PropValueInfo;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.ChartOrgNodeInfo;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.PictureInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;
import jet.reportLogic.objectInfo.paragraph.ReplaceInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public final class ComponentDef2EngineInfo {
  public static CrosstableInfo getCrosstableInfo(CrosstabDef crosstab, Scope scope) {
    return getCrosstableInfo(crosstab, null, scope);
  }

  public static CrosstableInfo getCrosstableInfo(CrosstabDef crosstab, CrosstableInfo original, Scope scope) {
    Vector columnFields = new Vector();
    Vector rowFields = new Vector();
    Vector summaryFields = new Vector();

    Vector oldColumnFields = null;
    Vector oldRowFields = null;
    Vector oldSummaryFields = null;
    if (original != null) {
      oldColumnFields = original.getColumnFldInfos();
      oldRowFields = original.getRowFldInfos();
      oldSummaryFields = original.getSummaryFldInfos();
    }

    List fields = crosstab.getColumnFields();
    int count = fields == null ? 0 : fields.size();
    for (int i = 0; i < count; i++) {
      CTHdFldInfo ctFld = createColumnFldInfo((FieldDef) fields.get(i), oldColumnFields);
      ctFld.set_isXheader(true);
      columnFields.add(ctFld);
    }

    fields = crosstab.getRowFields();
    count = fields == null ? 0 : fields.size();
    for (int i = 0; i < count; i++) {
      rowFields.add(createColumnFldInfo((FieldDef) fields.get(i), oldRowFields));
    }

    fields = crosstab.getSummaryFields();
    count = fields == null ? 0 : fields.size();
    for (int i = 0; i < count; i++) {
      summaryFields.add(createSummaryFldInfo((FieldDef) fields.get(i), oldSummaryFields, scope));
    }

    CrosstableInfo ctInfo = original;
    if (original == null) {
      ctInfo = new CrosstableInfo(null, null, null, columnFields, rowFields, summaryFields);
      ctInfo.setHorizontal(false);
      ctInfo.setStyle(crosstab.getStyle());
      ctInfo.setStyleInherit(crosstab.isInheritStyle());
      ctInfo.setClearCurStyle(false);
      ctInfo.setPosition(2);
    } else {
      ctInfo.setStyle("nullStyle*.css");
      ctInfo.setColumnFldInfos(columnFields);
      ctInfo.setRowFldInfos(rowFields);
      ctInfo.setsmrFldInfos(summaryFields);
    }

    return ctInfo;
  }

  private static CTHdFldInfo createColumnFldInfo(FieldDef field, Vector oldColumnFields) {
    CTHdFldInfo ctHdFld = null;
    String biName = field.getField().getInstName();

    int count = oldColumnFields == null ? 0 : oldColumnFields.size();
    int index = count - 1;
    while (index >= 0) {
      CTHdFldInfo oldHdFld = (CTHdFldInfo) oldColumnFields.get(index);
      String oldFldName = oldHdFld.get_blColumnName();
      if (biName.equalsIgnoreCase(oldFldName)) {
        ctHdFld = oldHdFld;
        oldColumnFields.remove(index);
        break;
      }
      index--;
    }

    if (ctHdFld == null) {
      ctHdFld = new CTHdFldInfo("", false);
      ctHdFld.set_blColumnName(biName);
      ctHdFld.setProperty("WordWrap", "true");
      String pattern = field.getField().getFormatPattern();
      if (pattern != null) {
        ctHdFld.setProperty("Format", pattern);
      }
    }

    ctHdFld.set_sortOrder(convertSortOrder(field.getSort()));
    String label = field.getLabel();
    if (label != null) {
      ctHdFld.set_title(label);
    }
    return ctHdFld;
  }

  private static CTSumFldInfo createSummaryFldInfo(FieldDef field, Vector oldSummaryFields, Scope scope) {
    CTSumFldInfo summaryFld = null;
    String biName = field.getField().getInstName();
    String func = field.getFunc();
    int index = (oldSummaryFields == null ? 0 : oldSummaryFields.size()) - 1;
    while (index >= 0) {
      CTSumFldInfo oldFld = (CTSumFldInfo) oldSummaryFields.get(index);
      String oldFldId = Integer.toString(index);
      String fldId = field.getField().getID();
      if (fldId != null && fldId.equalsIgnoreCase(oldFldId)) {
        summaryFld = oldFld;
        applyFieldFormat(field, summaryFld, scope);
        break;
      }
      index--;
    }

    if (summaryFld == null) {
      if (field.isSpecial()) {
        int type = resolveSpecialType(field);
        summaryFld = new CTSpecialFldInfo(biName, func, field.getLabel(), type, field.getBreakBy(), field.getReferTo(), field.getSpecFunc(), field.isX(), field.getReferIndex());
      } else {
        summaryFld = new CTSumFldInfo();
      }
      summaryFld.set_blColumnName(biName);
      summaryFld.setProperty("WordWrap", "true");
      applyFieldFormat(field, summaryFld, scope);
    }

    String label = field.getLabel();
    if (label != null) {
      summaryFld.set_label(label);
    }
    summaryFld.set_aggFunc(func);
    return summaryFld;
  }

  private static int resolveSpecialType(FieldDef field) {
    int type = field.getBreakBy();
    boolean runningTotal = !field.isX();
    if (type == -1) {
      return 0;
    }
    if (runningTotal) {
      return 1;
    }
    return 2;
  }

  private static void applyFieldFormat(FieldDef field, CTSumFldInfo fld, Scope scope) {
    JetUResourceEntity res = null;
    String func = field.getFunc();
    if (func != null && func.trim().length() != 0) {
      if (!(fld instanceof CTSpecialFldInfo)) {
        int sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(field.getFunc(), field.getField().getSqlType());
        String format = DataTypeUtils.getDefaultFormat(sqlType);
        fld.setProperty("Format", format);
      }
      fld.setUseType(0);
    } else {
      if (!(fld instanceof CTSpecialFldInfo)) {
        String fldPattern = field.getField().getFormatPattern();
        if (fldPattern != null) {
          fld.setProperty("Format", fldPattern);
        }
      }

      fld.setUseType(1);
    }

    BLNode ultimateNode = scope.getBLNodeByQualifiedDisplayName(field.getField().getInstName());
    if ((ultimateNode instanceof DataElementInfo)) {
      res = scope.getResourceEntity((DataElementInfo) ultimateNode);

      fld.setProperty("HorizontalAlignment", ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(res, func));
    }

    if (field.isSpecial()) {
      int type = resolveSpecialType(field);
      ((CTSpecialFldInfo) fld).set_type(type);
      ((CTSpecialFldInfo) fld).set_breakBy(field.getBreakBy());
      ((CTSpecialFldInfo) fld).set_refer(field.getReferTo());
      ((CTSpecialFldInfo) fld).set_function(field.getSpecFunc());
      ((CTSpecialFldInfo) fld).set_referIndex(field.getReferIndex());
      ((CTSpecialFldInfo) fld).set_isX(field.isX());
    }
  }

  public static ChartDefinition getChartDefinition(ChartDef chart, ChartDefinition originChrtDef) {
    boolean detail = chart.isDetail();
    FieldDef field = chart.getCategory();
    String category = null;
    if (field != null) {
      category = field.getField().getInstName();
    }

    field = chart.getSeries();
    String series = null;
    if (field != null) {
      series = field.getField().getInstName();
    }

    ChartDefinition chartDef = new ChartDefinition(category, series);
    List primaryChartValues = chart.getPrimaryChartValues();
    List secondaryChartValues = chart.getSecondaryChartValues();
    int primSize = primaryChartValues == null ? 0 : primaryChartValues.size();
    int secSize = secondaryChartValues == null ? 0 : secondaryChartValues.size();
    try {
      for (int i = 0; i < primSize; i++) {
        ChartValueDef chartValue = (ChartValueDef) primaryChartValues.get(i);
        List valuesDef = chartValue.getValues();

        List values = new ArrayList();
        String allSplit = "";
        int valSize = valuesDef.size();
        for (int j = 0; j < valSize; j++) {
          FieldDef fieldTemp = (FieldDef) valuesDef.get(j);
          String[] newValues = new String[3];
          int resourceType = fieldTemp.getField().getResourceType();

          newValues[2] = fieldTemp.getField().getInstName();
          if (resourceType == ResourceTypes.CONSTANT.intType()) {
            newValues[0] = String.valueOf(1);
            newValues[2] = String.valueOf(fieldTemp.getField().getRealValue()[0]);
          } else if (resourceType == ResourceTypes.AVG.intType()) {
            newValues[0] = String.valueOf(2);
          } else {
            newValues[0] = String.valueOf(0);
          }
          newValues[1] = fieldTemp.getField().getDispName();

          values.add(newValues);
        }

        int[] dims = chartValue.getDim();
        int len = dims.length;
        for (int k = 0; k < len; k++) {
          allSplit = allSplit + dims[k] + ";";
        }
        String chartType = chartValue.getChartType();
        chartDef.setDataSplitSize(allSplit.substring(0, allSplit.length() - 1));
        chartDef.addType(chartType, values, false, -1);

        if (originChrtDef != null) {
          int valLen = values.size();
          for (int j = 0; j < valLen; j++) {
            String instName = ((String[]) values.get(j))[2];
            List gotos = originChrtDef.getShowValueGotoDetailFields(chartType, instName, false);

            if (gotos != null) {
              chartDef.setShowValueGotoDetailFields(chartType, instName, false, gotos);
            }
          }

        }

      }

      for (int i = 0; i < secSize; i++) {
        ChartValueDef chartValue = (ChartValueDef) secondaryChartValues.get(i);
        List valuesDef = chartValue.getValues();

        List values = new ArrayList();
        int valSize = valuesDef.size();
        for (int j = 0; j < valSize; j++) {
          FieldDef fieldTemp = (FieldDef) valuesDef.get(j);
          String[] newValues = new String[3];
          newValues[2] = fieldTemp.getField().getInstName();
          int resourceType = fieldTemp.getField().getResourceType();
          if (resourceType == ResourceTypes.CONSTANT.intType()) {
            newValues[0] = String.valueOf(1);
            newValues[2] = String.valueOf(fieldTemp.getField().getRealValue()[0]);
          } else if (resourceType == ResourceTypes.AVG.intType()) {
            newValues[0] = String.valueOf(2);
          } else {
            newValues[0] = String.valueOf(0);
          }
          newValues[1] = fieldTemp.getField().getDispName();

          values.add(newValues);
        }

        String chartType = chartValue.getChartType();
        chartDef.addType(chartType, values, true, -1);

        if (originChrtDef != null) {
          int valLen = values.size();
          for (int j = 0; j < valLen; j++) {
            String instName = ((String[]) values.get(j))[2];
            List gotos = originChrtDef.getShowValueGotoDetailFields(chartType, instName, true);

            if (gotos != null) {
              chartDef.setShowValueGotoDetailFields(chartType, instName, true, gotos);
            }
          }
        }
      }

      chartDef.setDetail(detail);
      chartDef.setBVData(true);
      chartDef.setIsRealTimeChart(chart.isRealTime());
      chartDef.setRefreshInterval(chart.getRtInterval());
      chartDef.setDisplayValueNumber(chart.getDisplayValueNumber());
      FieldDef motionField = chart.getMotionFiled();
      if (motionField != null) {
        chartDef.setMotionField(motionField.getField().getInstName());
      }

      if (chart.isOrgChart()) {
        chartDef.addType("ORG 2-D", false);
      }
      if (chart.isHeatMap()) {
        chartDef.addType("HeatMap", false);
      }
    } catch (UserException e) {
      throw new WRException(327680, e);
    }

    List uniqueKeys = chart.getUniqueKeys();
    if ((uniqueKeys != null) && (uniqueKeys.size() > 0)) {
      Vector uniqueKeysVector = new Vector();
      for (Iterator it = uniqueKeys.iterator(); it.hasNext(); ) {
        FieldDef keyDef = (FieldDef) it.next();
        uniqueKeysVector.add(keyDef.getField().getInstName());
      }
      chartDef.setUniqueKeys(uniqueKeysVector);
    }
    return chartDef;
  }

  // Maps the field sort to the crosstab header sort order; anything but 0 and 1 becomes 3.
  private static int convertSortOrder(int sort) {
    switch (sort) {
      case 0:
        return 0;
      case 1:
        return 1;
      default:
        return 3;
    }
  }

  public static GroupInfo getGroupInfo(FieldDef groupField, GroupInfo oldGroup) {
    if (groupField == null) {
      return null;
    }

    int sort = groupField.getSort();
    GroupInfo group = new GroupInfo(null, null, sort);
    if (group.getAdvOption() == null) {
      group.setAdvOption(new AdvanceOption());
    }
    Properties props = groupField.getAttributes();
    if (props == null) {
      return group;
    }

    String selType = props.getProperty("selType");
    if (selType != null) {
      group.getAdvOption().setSelectType(selType);
      if (!selType.equalsIgnoreCase("ALL")) {
        int skip = Integer.parseInt(props.getProperty("skip", "0"));
        group.getAdvOption().setSelectSkip(skip);
      }
    }
    String selN = props.getProperty("selN");
    if (selN != null) {
      group.getAdvOption().setSelectN(Integer.parseInt(selN));
    }
    boolean isBaseOn = Boolean.parseBoolean(props.getProperty("isBaseOn", "false"));
    if (isBaseOn) {
      String func = props.getProperty("baseOn");
      int sortOrder = Integer.parseInt(props.getProperty("baseOnOrder"));
      SortInfo sortInfo = new SortInfo(func, sortOrder);
      group.addSortInfo(sortInfo);
    }
    boolean isOther = Boolean.parseBoolean(props.getProperty("isOther", "false"));
    group.getAdvOption().setKeepOthers(isOther);
    if (isOther) {
      String other = props.getProperty("other");
      group.getAdvOption().setOtherName(other);
    }
    String type = props.getProperty("rangeType", null);
    if (type != null) {
      int rangeType = Integer.parseInt(type);
      if (SpecFunctionKit.supportDateTimeGroupByRange(groupField.getField().getSqlType())) {
        group.setSpecialFunction(SpecFunctionKit.buildDefaultDateTimeGroupBySpecFunc(rangeType));
      }
    }
    boolean hasSpecGroup = Boolean.parseBoolean(props.getProperty("hasSpecGroup", "false"));
    if (hasSpecGroup) {
      group.setSortType(-1);
      if (oldGroup != null) {
        group.setSpecOption(oldGroup.getSpecOption());
      }
    }
    if (!DataKit.isStringType(groupField.getField().getSqlType())) {
      String format = JetChartPropertyValues.mergeToChartFormatString(groupField.getField().getSqlType(), groupField.getField().getFormatPattern());
      group.getGroupFieldInfo().setProperty("Format", format);
    }
    return group;
  }

  public static TableInfo getTableInfo(TableDef def, Scope scope, TableInfo tableInfo) {
    applyTableType(def);
    TableInfo table = null;
    Vector oldGroupInfos = null;
    List oldFieldInfos = null;
    if (tableInfo != null) {
      table = tableInfo;
      oldGroupInfos = table.getGroupInfos();

      Vector rows = table.getRowInfo();
      int rowSize = rows.size();
      for (int i = 0; i < rowSize; i++) {
        Object row = rows.get(i);
        if ((row instanceof DetailInfo)) {
          oldFieldInfos = (List) ((DetailInfo) row).getDisplayInfos().clone();
          break;
        }
      }
      List children = table.getChildren();
      int childCount = children == null ? 0 : children.size();
      for (int i = childCount - 1; i >= 0; i--) {
        table.removeChild(i);
      }
      table.setStyle("nullStyle*.css");
    } else {
      table = new TableInfo(null, null, null, new Vector());
      table.setHorizontal(false);
      table.setStyle(def.getStyle());
      table.setStyleInherit(def.isInheritStyle());
      table.setClearCurStyle(true);
      table.setProperty("position", "absolute");
    }
    List sortFields = def.getSorts();
    if (sortFields != null) {
      List sortInfoes = ExpressionKit.sortDef2SortInfo(sortFields);
      table.setSortInfos(new Vector(sortInfoes));
    }
    int type = def.getType();
    boolean hideDetail = def.isHideDetail();
    List headers = def.getHeaders();
    if (headers == null) {
      HeaderInfo hdInfo = new HeaderInfo(new Vector());
      table.addHeaderInfo(hdInfo);
    } else {
      int headerCount = headers.size();
      for (int i = 0; i < headerCount; i++) {
        HeaderInfo hdInfo = createHeaderInfo(type, (HeaderDef) headers.get(i), scope, null);
        table.addHeaderInfo(hdInfo);
      }
    }
    List groups = def.getGroups();
    if (groups == null) {
      List details = def.getDetails();
      int detailCount = details == null ? 0 : details.size();
      for (int i = 0; i < detailCount; i++) {
        DetailInfo detailInfo = createDetailInfo(def, (DetailDef) details.get(i), table.getHeaderInfo(), scope, hideDetail, oldFieldInfos);
        table.addChild(detailInfo);
      }
    } else {
      GroupInfo ancestorGroup = null;
      GroupInfo parentGroup = null;
      int groupCount = groups.size();
      for (int i = 0; i < groupCount; i++) {
        GroupInfo group = createGroupInfo(def, (GroupDef) groups.get(i), parentGroup, scope, oldGroupInfos);
        parentGroup = group;
        if (i == 0) {
          ancestorGroup = group;
        }
      }

      List details = def.getDetails();
      int detailCount = details == null ? 0 : details.size();
      for (int i = 0; i < detailCount; i++) {
        DetailInfo detailInfo = createDetailInfo(def, (DetailDef) details.get(i), table.getHeaderInfo(), scope, hideDetail, oldFieldInfos);
        parentGroup.addChild(detailInfo);
      }

      table.addChild(ancestorGroup);
    }

    List footers = def.getFooters();
    if (footers == null) {
      FooterInfo ftInfo = new FooterInfo(new Vector());
      table.addFooterInfo(ftInfo);
    } else {
      int footerCount = footers.size();
      for (int i = 0; i < footerCount; i++) {
        FooterInfo ftInfo = createFooterInfo(type, (FooterDef) footers.get(i), scope, null);
        table.addFooterInfo(ftInfo);
      }
    }

    table.setTableEnv(1);

    return table;
  }

  private static DisplayFieldInfo createDisplayFieldInfo(FieldDef fieldDef, Object parent, Scope scope, List oldFieldInfos, int type) {
    Atom field = fieldDef.getField();
    boolean isNew = false;
    BLNode ultimateNode = null;
    String aggFunction = null;
    String dispName = fieldDef.getLabel();
    if (dispName == null) {
      dispName = field.getDispName();
    }
    DisplayFieldInfo displayFieldInfo = null;
    String biName = field.getInstName();

    int count = oldFieldInfos == null ? 0 : oldFieldInfos.size();
    int index = count - 1;
    while (index >= 0) {
      DisplayFieldInfo oldFieldInfo = (DisplayFieldInfo) oldFieldInfos.get(index);
      String oldFldName = oldFieldInfo.getBLName();
      if (biName.equalsIgnoreCase(oldFldName)) {
        displayFieldInfo = oldFieldInfo;
        oldFieldInfos.remove(index);
        break;
      }
      index--;
    }
    if (displayFieldInfo == null) {
      displayFieldInfo = new DisplayFieldInfo(biName, null, dispName, parent);
      isNew = true;
      int sqlType = fieldDef.getField().getSqlType();
      if ((sqlType == 2004) || (sqlType == -4)) {
        displayFieldInfo.setRenderType(3);
      }
    }
    displayFieldInfo.setFieldType(field.getFieldType());
    displayFieldInfo.setDisplayName(dispName);

    int resourceType = field.getResourceType();
    if (resourceType == ResourceTypes.AGGREGATION.intType()) {
      ultimateNode = scope.getBLNodeByQualifiedDisplayName(field.getInstName());
      String instName = ((MeasureInfo) ultimateNode).getAggFunction();
      aggFunction = instName;
      String mappingName = ((MeasureInfo) ultimateNode).getRefMappingName();
      displayFieldInfo.setSummaryInfo(true, aggFunction, null);
      displayFieldInfo.setSumOnFieldName(mappingName);
      if (isNew && (type == 0)) {
        DisplayFieldInfo titleField = new DisplayFieldInfo(null, null, field.getDispName(), null);
        titleField.setFieldType(9);
        displayFieldInfo.setTitle(titleField);
      }
    } else if (resourceType == ResourceTypes.FORMULA.intType()) {
      ultimateNode = scope.getBLNodeByQualifiedDisplayName(field.getInstName());
      int roleType = ((JetRptFlyFormula) ultimateNode).getRoleType();
      if (roleType == 3) {
        String mappingName = ((JetRptFlyFormula) ultimateNode).getRefMappingName();
        displayFieldInfo.setSummaryInfo(true, "", null);
        displayFieldInfo.setSumOnFieldName(mappingName);
        if (isNew && (type == 0)) {
          DisplayFieldInfo titleField = new DisplayFieldInfo(null, null, field.getDispName(), null);
          titleField.setFieldType(9);
          displayFieldInfo.setTitle(titleField);
        }
      }
    }

    if (isNew) {
      JetUResourceEntity res = findResourceEntity(scope, biName);
      applyResourceStyle(displayFieldInfo, res, aggFunction);
    }

    displayFieldInfo.setProperty("WordWrap", "false");
    String fldPattern = field.getFormatPattern();
    if ((fldPattern != null) && (fldPattern.trim().length() > 0)) {
      displayFieldInfo.setProperty("Format", fldPattern);
    }
    return displayFieldInfo;
  }

  private static HeaderInfo createHeaderInfo(int type, HeaderDef headerDef, Scope scope, HeaderInfo oldHeader) {
    HeaderInfo header = oldHeader;
    if (oldHeader == null) {
      header = new HeaderInfo(new Vector(), 0, 0);
      header.setProperty("Height", Integer.toString(1037));
    }

    List oldFieldInfos = (List) header.getDisplayInfos().clone();
    List fields = headerDef.getFields();
    int fieldCount = fields == null ? 0 : fields.size();
    for (int i = 0; i < fieldCount; i++) {
      FieldDef fieldDef = (FieldDef) fields.get(i);
      DisplayFieldInfo fieldInfo = createDisplayFieldInfo(fieldDef, header, scope, oldFieldInfos, type);

      setDisplayColumn(fieldDef, fieldInfo, type);
      if (fieldInfo.getTitle() != null) {
        header.addDisplayInfo(fieldInfo.getTitle());
      }
      header.addDisplayInfo(fieldInfo);
    }

    return header;
  }

  private static FooterInfo createFooterInfo(int type, FooterDef footerDef, Scope scope, FooterInfo oldFooter) {
    FooterInfo footer = oldFooter;
    if (oldFooter == null) {
      footer = new FooterInfo(new Vector(), 0, 0);
      footer.setProperty("Height", Integer.toString(1037));
    }

    List oldFieldInfos = (List) footer.getDisplayInfos().clone();
    List fields = footerDef.getFields();
    int fieldCount = fields == null ? 0 : fields.size();
    for (int i = 0; i < fieldCount; i++) {
      FieldDef fieldDef = (FieldDef) fields.get(i);
      DisplayFieldInfo fieldInfo = createDisplayFieldInfo(fieldDef, footer, scope, oldFieldInfos, type);

      setDisplayColumn(fieldDef, fieldInfo, type);
      if (fieldInfo.getTitle() != null) {
        footer.addDisplayInfo(fieldInfo.getTitle());
      }
      footer.addDisplayInfo(fieldInfo);
    }

    return footer;
  }

  private static GroupInfo createGroupInfo(TableDef table, GroupDef groupDef, GroupInfo parentGroup, Scope scope, List oldGroupInfos) {
    FieldDef aliasFld = groupDef.getField();
    Atom field = aliasFld.getField();
    String biName = field.getInstName();

    GroupInfo group = null;
    List oldHeaders = null;
    List oldFooters = null;
    int index = (oldGroupInfos == null ? 0 : oldGroupInfos.size()) - 1;
    while (index >= 0) {
      GroupInfo oldGroup = (GroupInfo) oldGroupInfos.get(index);

      String oldFldName = oldGroup.getGroupFieldInfo().getBLName();
      if (!biName.equalsIgnoreCase(oldFldName)) {
        index--;
      } else {
        group = oldGroup;
        oldHeaders = oldGroup.getHeaderInfos();
        oldFooters = oldGroup.getFooterInfos();
        oldGroupInfos.remove(index);
        break;
      }
    }

    if (group == null) {
      group = new GroupInfo(field.getInstName(), null, aliasFld.getSort(), null, true);
    }

    group.setIndentSize(0);
    group.setIndentGroupName(true);
    group.getGroupFieldInfo().setDisplayName(field.getDispName());
    if (aliasFld.getSort() != 4) {
      group.setSortType(aliasFld.getSort());
      group.setGroupType(0);
    } else {
      group.setGroupType(1);
      List sortFlds = aliasFld.getSorts();
      if (sortFlds != null) {
        List sortInfoes = ExpressionKit.sortDef2SortInfo(sortFlds);
        group.setSortInfos(new Vector(sortInfoes));
      }
    }
    group.setCreateGroupColumn(table.isCreateGroupColumn());
    group.setCombineGroupHeader(table.isCombineGroupHeaders());

    String fldPattern = field.getFormatPattern();
    if (fldPattern != null) {
      group.getGroupFieldInfo().setProperty("Format", fldPattern);
    }
    List headers = groupDef.getHeaders();
    if (headers == null) {
      HeaderInfo header = createHeaderInfo(table.getType(), new HeaderDef(), scope, null);
      group.addHeaderInfo(header);
    } else {
      int headerCount = headers.size();
      for (int i = 0; i < headerCount; i++) {
        HeaderDef headerDef = (HeaderDef) headers.get(i);
        HeaderInfo oldHeader = null;
        if ((oldHeaders != null) && (oldHeaders.size() > i)) {
          oldHeader = (HeaderInfo) oldHeaders.get(i);
        }
        HeaderInfo header = createHeaderInfo(table.getType(), headerDef, scope, oldHeader);
        group.addHeaderInfo(header);
      }
    }

    List footers = groupDef.getFooters();
    if (footers == null) {
      FooterInfo footer = new FooterInfo(new Vector());
      group.addFooterInfo(footer);
    } else {
      int footerCount = footers.size();
      for (int i = 0; i < footerCount; i++) {
        FooterDef footerDef = (FooterDef) footers.get(i);
        FooterInfo oldFooter = null;
        if ((oldFooters != null) && (oldFooters.size() > i)) {
          oldFooter = (FooterInfo) oldFooters.get(i);
        }
        FooterInfo footer = createFooterInfo(table.getType(), footerDef, scope, oldFooter);
        group.addFooterInfo(footer);
      }
    }

    group.clearChildren();
    if (parentGroup != null) {
      parentGroup.addChild(group);
    }

    return group;
  }

  private static DetailInfo createDetailInfo(TableDef tableDef, DetailDef detailDef, HeaderInfo header, Scope scope, boolean hideDetail, List oldFieldInfos) {
    DetailInfo detail = new DetailInfo(new Vector(), false, false, false);
    detail.setProperty("Invisible", Boolean.toString(hideDetail));
    Collection fields = detailDef.getFieldDefs();

    int type = tableDef.getType();

    for (Iterator iter = fields.iterator(); iter.hasNext(); ) {
      FieldDef fieldDef = (FieldDef) iter.next();
      DisplayFieldInfo fieldInfo = createDisplayFieldInfo(fieldDef, header, scope, oldFieldInfos, type);

      detail.addDisplayInfo(fieldInfo);
    }
    detail.setProperty("Height", Integer.toString(1037));

    return detail;
  }

  private static void setDisplayColumn(FieldDef fieldDef, DisplayFieldInfo fieldInfo, int type) {
    if (type == -1) {
      fieldInfo.setShowSummaryColumn(fieldDef.getPosition());
    } else {
      int position = fieldDef.getPosition();
      if (type == 3) {
        fieldInfo.setShowSummaryColumn(0);
      } else if (type == 0) {
        fieldInfo.setShowSummaryColumn(1);
      } else if (type == 1) {
        if (position == -1) {
          fieldInfo.setShowSummaryColumn(0);
        } else {
          fieldInfo.setShowSummaryColumn(2);
          fieldInfo.setDetailColumnIndex(position);
        }

      } else if (position == -1) {
        fieldInfo.setShowSummaryColumn(1);
      } else {
        fieldInfo.setShowSummaryColumn(2);
        fieldInfo.setDetailColumnIndex(position);
      }
    }
  }

  private static void applyTableType(TableDef table) {
    switch (table.getType()) {
      case 0:
        table.setCreateGroupColumn(false);
        table.setCombineGroupHeaders(false);
        table.setHideDetail(false);
        break;
      case 1:
        table.setCreateGroupColumn(true);
        table.setCombineGroupHeaders(false);
        table.setHideDetail(false);
        break;
      case 2:
        table.setCreateGroupColumn(true);
        table.setCombineGroupHeaders(true);
        table.setHideDetail(false);
        break;
      case 3:
        table.setCreateGroupColumn(true);
        table.setCombineGroupHeaders(true);
        table.setHideDetail(true);
        break;
      default:
        break;
    }
  }

  private static JetUResourceEntity findResourceEntity(Scope scope, String name) {
    DataElementInfo ultimateFormula = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(name);
    if (ultimateFormula == null) {
      return null;
    }
    Object entity = null;
    if ((ultimateFormula instanceof JetRptFlyFormula)) {
      entity = ((JetRptFlyFormula) ultimateFormula).getJetUFormula();
    } else if ((ultimateFormula instanceof JetRptFlyMeasure)) {
      DataElementInfo ultimateNode = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(((JetRptFlyMeasure) ultimateFormula).getBasedFieldName());
      if (ultimateNode != null) {
        entity = findResourceEntity(scope, ultimateNode.getQualifyDisplayName());
      }
    } else {
      entity = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(ultimateFormula.getRefMappingName());
    }
    return (JetUResourceEntity) entity;
  }

  private static void applyResourceStyle(DisplayFieldInfo info, JetUResourceEntity res, String fun) {
    Hashtable props = ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties(res);

    for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      JetProperty prop = (JetProperty) props.get(key);
      if (((prop instanceof JetColumnable)) || ((prop instanceof JetBLColumnable))) {
        continue;
      }
      if (info.getProperty(key) == null) {
        String defVal = prop.toUnitString();
        if (defVal != null) {
          info.setProperty(key, defVal);
        }
      }
    }
    if (info.getProperty(PropertyNames.getDefinitionName(PropertyNames.Format)) == null) {
      info.setProperty(PropertyNames.getDefinitionName(PropertyNames.Format), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(res, fun));
    } else if (info.getProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == null) {
      info.setProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(res, fun));
    } else if ((info.getProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == null) || (fun != null)) {
      info.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(res, fun));
    }
  }

  public static GMapInfo getGMapInfo(GMapDef gDef, Scope scope, GMapInfo origin) {
    GMapInfo gmap = origin;

    if (origin == null) {
      gmap = new GMapInfo(false, null);
    }
    if (gmap != null) {
      gmap.setPropertyValue("GeographicData", JPropValueInfoImpl.createNormalValueInfo(gDef.getGeoDicName(), gDef.getGeoDicName()));

      gmap.setPropertyValue("MapType", JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(gDef.getGeoType())));

      GMarkerDef rtMarker = gDef.getRootMarker();
      if (rtMarker != null) {
        GMarkerInfo gMarkerInfo = createMarkerInfo(rtMarker);

        gmap.setGMarkerInfo(gMarkerInfo);
      }
    }
    return gmap;
  }

  private static GMarkerInfo createMarkerInfo(GMarkerDef marker) {
    Atom field = marker.getField();
    GMarkerInfo mInfo = new GMarkerInfo(field.getInstName(), field.getMappingName());

    PropValueInfo location = null;
    if (marker.isLocationFormula()) {
      location = JPropValueInfoImpl.createChangeByValueInfo(0, (short) 0, marker.getLocation());
    } else
      location = JPropValueInfoImpl.createNormalValueInfo(marker.getLocation(), marker.getLocation());
    mInfo.setPropertyValue("Location", location);

    PropValueInfo tip = null;
    if (marker.isTipFormula()) {
      tip = JPropValueInfoImpl.createChangeByValueInfo(0, (short) 0, marker.getTip());
    } else
      tip = JPropValueInfoImpl.createNormalValueInfo(marker.getTip(), marker.getTip());
    mInfo.setPropertyValue("MarkTip", tip);

    mInfo.setPropertyValue("DefaultIcons", JPropValueInfoImpl.createNormalValueInfo(Boolean.valueOf(marker.isUseDefault()), Boolean.toString(marker.isUseDefault())));

    mInfo.setPropertyValue("Image", JPropValueInfoImpl.createNormalValueInfo(marker.getIconURL(), marker.getIconURL()));

    mInfo.setPropertyValue("Shadow", JPropValueInfoImpl.createNormalValueInfo(marker.getShadowURL(), marker.getShadowURL()));

    mInfo.setPropertyValue("ImageWidth", JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(marker.getIconWidth()), Integer.toString(marker.getIconWidth())));

    mInfo.setPropertyValue("ImageHeight", JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(marker.getIconHeight()), Integer.toString(marker.getIconHeight())));

    mInfo.setPropertyValue("ShadowWidth", JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(marker.getShadowWidth()), Integer.toString(marker.getShadowWidth())));

    mInfo.setPropertyValue("ShadowHeight", JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(marker.getShadowHeight()), Integer.toString(marker.getShadowHeight())));

    mInfo.setPropertyValue("ImageProportion", JPropValueInfoImpl.createNormalValueInfo(Boolean.valueOf(marker.isImgProportion()), Boolean.toString(marker.isImgProportion())));
    GMarkerDef subMarker = marker.getSubMarker();
    if (subMarker != null) {
      mInfo.setSubGMarkerInfo(createMarkerInfo(subMarker));
    }
    return mInfo;
  }

  public static DisplayFieldInfo getComponentTitle(LabelDef title) {
    if (title == null) {
      return null;
    }
    Object[] titles = title.getRealValue();
    String label = titles != null ? (String) titles[0] : null;

    if ((label == null) || (label.trim().length() == 0)) {
      return null;
    }

    int width = title.getWidth();
    int height = title.getHeight();

    if (width == -1) {
      width = 6000;
    }

    if (height == -1) {
      height = 1037;
    }

    DisplayFieldInfo dispInfo = new DisplayFieldInfo(null, null, label, null, width, height, 0, 0);
    dispInfo.setFieldType(343);
    Hashtable props = dispInfo.getProperties();

    FontDef font = title.getFontDef();
    props.put("FontFace", font.getFontName());
    props.put("FontSize", String.valueOf(TemplateKit.Point2Unit(font.getFontSize())));

    props.put("Bold", String.valueOf(font.isFontBold()));

    props.put("Italic", String.valueOf(font.isFontItalic()));

    props.put("StrikeOut", String.valueOf(font.isFontStrikeOut()));

    props.put("Underline", String.valueOf(font.isFontUnderLine()));

    props.put("Foreground", String.valueOf(font.getFontColor()));

    int backColor = title.getBackColor();
    props.put("Background", backColor == 0 ? "Transparent" : String.valueOf(backColor));

    props.put("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[title.getHorizontalAlignment()]);

    props.put("VerticalAlignment", EnumerationConstant.ALIGNMENT_VER_STR_NAMES[title.getVerticalAlignment()]);

    props.put("position", title.getPosition());

    props.put("X", String.valueOf(title.getX()));

    props.put("Y", String.valueOf(title.getY()));

    dispInfo.setProperties(props);

    return dispInfo;
  }

  public static ChartOrgNodeInfo getChartOrgNodeInfo(ChartDef chart) {
    ChartOrgNodeInfo orgNodeInfo = new ChartOrgNodeInfo(chart.getParentColumn(), chart.getMainColumn());
    List list = new ArrayList();
    list.add(createParagraphInfo(chart.getFields()));
    orgNodeInfo.setParagraphInfoList(list);

    Properties orgAttrs = chart.getOrgAttrs();
    if (orgAttrs != null) {
      String width = orgAttrs.getProperty("Width");
      String height = orgAttrs.getProperty("Height");
      int clientResolution = Context.getClientResolution();
      if (width != null) {
        int defWidth = Unit.convertPixelToUnit(Integer.parseInt(width), clientResolution);
        orgNodeInfo.setPropertyValue("Width", defWidth, Integer.toString(defWidth));
      }
      if (height != null) {
        int defHeight = Unit.convertPixelToUnit(Integer.parseInt(height), clientResolution);
        orgNodeInfo.setPropertyValue("Height", defHeight, Integer.toString(defHeight));
      }

    }

    int defBorderWidth = 60;
    orgNodeInfo.setPropertyValue("BorderWidth", defBorderWidth, Integer.toString(defBorderWidth));
    return orgNodeInfo;
  }

  private static ParagraphObjInfo createParagraphInfo(List fieldDefs) {
    ParagraphObjInfo paragraph = new ParagraphObjInfo();
    List elementList = new ArrayList();
    int clientResolution = Context.getClientResolution();
    for (Iterator iter = fieldDefs.iterator(); iter.hasNext(); ) {
      FieldDef fieldDef = (FieldDef) iter.next();
      Atom field = fieldDef.getField();
      Hashtable props = new Hashtable();
      Properties properties = fieldDef.getAttributes();
      if (properties != null) {
        for (String name : properties.stringPropertyNames()) {
          if ((name.equalsIgnoreCase("X")) || (name.equalsIgnoreCase("Y")) || (name.equalsIgnoreCase("Width")) || (name.equalsIgnoreCase("Height")))
            props.put(name, Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(properties.getProperty(name)), clientResolution)));
          else {
            props.put(name, properties.getProperty(name));
          }
        }
        props.put("position", properties.getProperty("position", EnumerationConstant.FLOW_POSITION[0]));
      }

      if (field.getFieldType() == FieldTypes.MAPPICTURE.intType()) {
        PictureInfo picture = new PictureInfo();
        Hashtable dStyle = new Hashtable();
        Hashtable iStyle = new Hashtable();
        picture.setProperties(props, dStyle, iStyle);
        elementList.add(new ReplaceInfo(picture));
      } else {
        String dispName = fieldDef.getLabel();
        if (dispName == null) {
          dispName = field.getDispName();
        }
        String biName = field.getInstName();
        DisplayFieldInfo displayFieldInfo = new DisplayFieldInfo(biName, null, dispName, null);
        int sqlType = field.getSqlType();
        if ((sqlType == 2004) || (sqlType == -4)) {
          displayFieldInfo.setRenderType(3);
        }
        displayFieldInfo.setFieldType(field.getFieldType());
        displayFieldInfo.setDisplayName(dispName);

        String fldPattern = field.getFormatPattern();
        if (fldPattern != null) {
          props.put("Format", fldPattern);
        }
        displayFieldInfo.setProperties(props);
        elementList.add(new ReplaceInfo(displayFieldInfo));
      }
    }
    paragraph.setElementList(elementList);
    return paragraph;
  }

  public static CreateChartObjectInfo getChartHeatMapCreateInfo(ChartDef chart) {
    ChartDefinition defineInfo = new ChartDefinition();
    try {
      defineInfo.addType("HeatMap 2-D", new ArrayList(), false, -1);
    } catch (UserException e) {
      throw new WRException(327680, e);
    }
    defineInfo.setBVData(true);

    TransferChartDefinitionInfo definitionInfo = new TransferChartDefinitionInfo(defineInfo);

    CreateChartObjectInfo createInfo = new CreateChartObjectInfo(definitionInfo);
    FieldDef sizeBySummary = chart.gethSizeBySummary();
    if (sizeBySummary != null) {
      createInfo.setAdditionalPropertyToPlatform("HMChartSizeBySummary", sizeBySummary.getField().getInstName());
    }

    FieldDef colorBySummary = chart.gethColorBySummary();
    if (colorBySummary != null) {
      createInfo.setAdditionalPropertyToPlatform("HMChartColorBySummary", colorBySummary.getField().getInstName());
    }

    ChartGroupRectInfo groupRectInfo = buildGroupRects(chart);
    createInfo.setHeatMapGroupRectangleInfo(groupRectInfo);
    createInfo.setInheritStyle(chart.isInheritStyle());
    return createInfo;
  }

  public static TransferChartObjectInfo getChartHeatMapTransferInfo(JetRptChartPlatform chartPlatform, JetUUniverse universe, ChartDef chart) {
    ChartDefinition defineInfo = new ChartDefinition();
    try {
      defineInfo.addType("HeatMap 2-D", new ArrayList(), false, -1);
    } catch (UserException e) {
      throw new WRException(327680, e);
    }
    defineInfo.setBVData(true);

    TransferChartDefinitionInfo definitionInfo = new TransferChartDefinitionInfo(defineInfo);
    TransferChartObjectInfo transferInfo = new TransferChartObjectInfo(chartPlatform, false, universe);

    ChartPlatformProperties chartPlatformProperties = chartPlatform.getChartPlatformProperties();
    FieldDef colorBySummary = chart.gethColorBySummary();
    if (colorBySummary != null) {
      chartPlatformProperties.getColorBySummaryProperty().setSummaryName(colorBySummary.getField().getInstName());
    } else {
      chartPlatformProperties.getColorBySummaryProperty().setSummaryName(null);
    }
    FieldDef sizeBySummary = chart.gethSizeBySummary();
    if (sizeBySummary != null) {
      chartPlatformProperties.getSizeBySummaryProperty().setSummaryName(sizeBySummary.getField().getInstName());
    } else {
      chartPlatformProperties.getSizeBySummaryProperty().setSummaryName(null);
    }
    transferInfo.setChartObjectProps(chartPlatformProperties);

    ChartCoordinatePaperProperties chartCoordinatePaperProperties = chartPlatform.getPaper().getChartCoordinatePaperProperties();
    chartCoordinatePaperProperties.setRectangleProperties(buildGroupRects(chart));
    transferInfo.setChildPaperProperties(chartCoordinatePaperProperties);

    transferInfo.setInheritStyle(chart.isInheritStyle());
    transferInfo.setTransferChartDefintionInfo(definitionInfo);
    return transferInfo;
  }

  private static ChartGroupRectInfo buildGroupRects(ChartDef chart) {
    ChartGroupRectInfo chartGroupRectInfo = null;
    List list = chart.gethGroups();
    if ((list == null) || (list.size() == 0)) {
      return chartGroupRectInfo;
    }
    List chartGroupRectList = new ArrayList();
    for (int i = 0; i < list.size(); i++) {
      FieldDef groupField = ((GroupDef) list.get(i)).getField();
      ChartGroupRectInfo groupRect = createGroupRect(groupField, chartGroupRectInfo);
      if (i == list.size() - 1)
        setLabelParagraphs(groupRect, chart.gethLabelByFields());
      chartGroupRectList.add(groupRect);
      if (i != 0) {
        ((ChartGroupRectInfo) chartGroupRectList.get(i - 1)).setSubChartGroupRectInfo(groupRect);
      }
    }
    return (ChartGroupRectInfo) chartGroupRectList.get(0);
  }

  private static ChartGroupRectInfo createGroupRect(FieldDef groupField, ChartGroupRectInfo oldGroup) {
    if (groupField == null) {
      return null;
    }
    int sort = groupField.getSort();
    ChartGroupRectInfo group = new ChartGroupRectInfo(groupField.getField().getInstName(), null);
    group.setSortType(sort);

    Properties props = groupField.getAttributes();
    if (props == null) {
      return group;
    }

    String selType = props.getProperty("selType");
    if (selType != null) {
      group.getAdvOption().setSelectType(selType);
      if (!selType.equalsIgnoreCase("ALL")) {
        int skip = Integer.parseInt(props.getProperty("skip", "0"));
        group.getAdvOption().setSelectSkip(skip);
        group.setGroupType(1);
      }
    }
    String selN = props.getProperty("selN");
    if (selN != null) {
      group.getAdvOption().setSelectN(Integer.parseInt(selN));
    }
    boolean isBaseOn = Boolean.parseBoolean(props.getProperty("isBaseOn", "false"));
    if (isBaseOn) {
      String func = props.getProperty("baseOn");
      int sortOrder = Integer.parseInt(props.getProperty("baseOnOrder"));
      SortInfo sortInfo = new SortInfo(func, sortOrder);
      group.setGroupType(1);
      group.addSortInfo(sortInfo);
    }
    boolean isOther = Boolean.parseBoolean(props.getProperty("isOther", "false"));
    if (group.getAdvOption() != null) {
      group.getAdvOption().setKeepOthers(isOther);
    }
    if (isOther) {
      String other = props.getProperty("other");
      group.getAdvOption().setOtherName(other);
    }
    String type = props.getProperty("rangeType", null);
    if (type != null) {
      int rangeType = Integer.parseInt(type);
      if (SpecFunctionKit.supportDateTimeGroupByRange(groupField.getField().getSqlType())) {
        group.setSpecialFunction(SpecFunctionKit.buildDefaultDateTimeGroupBySpecFunc(rangeType));
      }
    }
    boolean hasSpecGroup = Boolean.parseBoolean(props.getProperty("hasSpecGroup", "false"));
    if (hasSpecGroup) {
      group.setSortType(-1);
      if (oldGroup != null) {
        group.setSpecOption(oldGroup.getSpecOption());
      }
    }
    boolean isColorBy = Boolean.parseBoolean(props.getProperty("isColorBy", "false"));
    group.setIsColorBy(isColorBy);
    return group;
  }

  private static void setLabelParagraphs(ChartGroupRectInfo group, List list) {
    List chartItemInfos = new ArrayList();
    if (list != null) {
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        FieldDef fieldDef = (FieldDef) it.next();
        List l = new ArrayList();
        l.add(fieldDef);
        ParagraphObjInfo paragraphObjInfo = createParagraphInfo(l);
        chartItemInfos.add(paragraphObjInfo);
      }
    }

    group.setParagraphInfoList(chartItemInfos);
  }

  public static PropValueInfo Property2PropValueInfo(Property property) {
    PropValueInfo propValue = null;
    if (property.isChangedByOther()) {
      int type = property.getOtherType();
      switch (type) {
        case 0:
          propValue = JPropValueInfoImpl.createChangeByValueInfo(0, (short) 0, property.getCurrentChangeByOtherInfo().value);

          break;
        case 1:
          propValue = JPropValueInfoImpl.createChangeByValueInfo(2, (short) 0, property.getCurrentChangeByOtherInfo().value);

          break;
        default:
          propValue = JPropValueInfoImpl.createChangeByExpressionValueInfo(2, property.getCurrentChangeByOtherInfo().value);
      }

    } else {
      Object value = property.getStringValue();
      if ((value != null) && (((String) value).length() > 0) && (((String) value).indexOf('\u0007') > 0)) {
        String[] schemes = ((String) value).split("\007");
        Vector v = new Vector();
        for (String s : schemes) {
          v.add(s);
        }
        value = v;
      }
      propValue = JPropValueInfoImpl.createNormalValueInfo(value);
    }
    return propValue;
  }
}
