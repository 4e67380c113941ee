/*
 * Converts report-engine descriptions of charts, crosstabs, tables, geo maps, labels, and
 * on-the-fly formulas and measures into the web component definition beans. Each public builder
 * follows the same steps: build a business Scope from the universe and the component, copy the
 * data source, query and business names of the used dataset, walk the engine info objects through
 * private helpers, and convert the dataset's pre-filter IExpression through ExpressionKit. Almost
 * every column reference passes through createFieldDef, which resolves a business-logic name
 * against the Scope and classifies it. The display-name map that createFieldDef reads is
 * per-thread state, so callers must set it with setDyBVElementDisplayName on the building thread
 * beforehand.
 */
package com.mirevo.web.modules.webreport.service.util;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;
import chart.properties.ChartPlatformProperties;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.web.Context;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.FieldTypes;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.FormulaDef;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.GMarkerDef;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.MeasureDef;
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
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.PropValueInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.AbstractGroupInfo;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.paragraph.ElementInfo;
import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;
import jet.reportLogic.objectInfo.paragraph.ReplaceInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;

/**
 * Stateless static utility apart from one per-thread display-name map; every builder creates fresh
 * definition objects and only reads the engine objects passed in.
 */
public class EngineInfo2ComponentDef {
    /**
     * Builds the chart definition along one of three paths: organization charts copy template
     * elements as pixel-placed fields, heat maps go through fillHeatMapDef, and other charts get
     * category, series, motion, and primary and secondary value lists. All three paths then share
     * the pre-filter expression, real-time settings and unique keys.
     */
    public static ChartDef getChartDef(JetUUniverse universe, JetRptChartPlatform platform, UserInfo info) {

        ChartDef chartDef = new ChartDef();

        // Every createFieldDef call below resolves business-logic names against this scope; a name
        // the scope does not know cannot be classified.
        Scope scope = DataKit.buildBusinessScope(universe, platform);

        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(platform);

        ChartDefinition chartDefinition = platform.getChartDefinition();

        chartDef.setDetail(chartDefinition.isDetail());
        // Style name and inheritance flag are copied only when the platform has them, so an unset
        // style leaves the ChartDef defaults untouched.
        if (platform.styleName != null) chartDef.setStyle(platform.styleName.toString());
        if (platform.styleInherit != null) chartDef.setInheritStyle(platform.styleInherit.get());

        chartDef.setDataSourceName(dataSet.getDataSourceName());
        chartDef.setQueryName(dataSet.getQueryName());
        chartDef.setBusinessName(dataSet.getBlName());

        NLSApplyParam nlsParam = NLSKit.getNLSApplyParam();
        // The NLS map stays null when there is no metadata NLS, and the display-name lookups in
        // createFieldDef then receive null.
        INLSMap nlsMap = MetaNLSKit.isEmptyMetaDataNLS(nlsParam) ? null : nlsParam.createNLSTable(null);

        if (chartDefinition.isORGChart()) {
            chartDef.setOrgChart(true);
            JetRptChartOrgNode orgNode = platform.getPaper().getOrgNode();

            String parentColName = orgNode.getParentColumn();
            String mainColName = orgNode.getChildColumn();
            chartDef.setParentColumn(parentColName);
            chartDef.setMainColumn(mainColName);

            // Org node width and height are converted to pixels at the client resolution, and the
            // same resolution is used for the element geometry below, so node and elements share
            // one pixel scale.
            int server_res = Context.getClientResolution();
            int width = Unit.convertUnitToPixel(orgNode.width.getUnit(), server_res);
            int height = Unit.convertUnitToPixel(orgNode.height.getUnit(), server_res);
            Properties orgAttrs = new Properties();
            orgAttrs.setProperty("Width", Integer.toString(width));
            orgAttrs.setProperty("Height", Integer.toString(height));
            chartDef.setOrgAttrs(orgAttrs);

            List orgElementList = orgNode.getAllElements();
            if (orgElementList != null) {
                for (Object anOrgElementList : orgElementList) {
                    JRObjectTemplate template = (JRObjectTemplate) anOrgElementList;
                    FieldDef fieldDef = new FieldDef();
                    Atom as = new Atom();
                    Properties properties = new Properties();
                    fieldDef.setAttributes(properties);

                    // Every template property with a non-null unit string becomes a field
                    // attribute. X, Y, Width and Height are converted from units to pixels, and
                    // all other values are copied as unit strings.
                    Map templateProperties = template.getProperties();
                    Set keySet = templateProperties.keySet();
                    for (Object anArray : keySet) {
                        String key = (String) anArray;
                        JetProperty property = (JetProperty) templateProperties.get(key);
                        String result = property.toUnitString();
                        if (result == null) continue;
                        if (key.equalsIgnoreCase("X") || key.equalsIgnoreCase("Y")
                                || key.equalsIgnoreCase("Width") || key.equalsIgnoreCase("Height")) {

                            // The geometry unit string must parse as an integer; otherwise
                            // Integer.parseInt throws NumberFormatException, which is not caught
                            // here.
                            int pValue = Unit.convertUnitToPixel(Integer.parseInt(result), server_res);
                            result = Integer.toString(pValue);
                        }
                        properties.setProperty(key, result);
                    }
                    fieldDef.setField(as);

                    // The field type follows the template class: DB fields also carry their
                    // business column name as the instance name. Templates of any other class keep
                    // the Atom's default field type.
                    if (template instanceof JetRptDBField) {
                        as.setFieldType(FieldTypes.DBFIELD.intType());
                        JetRptDBField dbField = (JetRptDBField) template;
                        as.setInstName(dbField.blColumnName.get());
                    } else if (template instanceof JetRptPicture) {
                        as.setFieldType(FieldTypes.MAPPICTURE.intType());
                    } else if (template instanceof JetRptTextField) {
                        as.setFieldType(FieldTypes.TEXTFIELD.intType());
                    }
                    chartDef.addField(fieldDef);
                }
            }

        } else if(chartDefinition.isHeatMapChart()){
            fillHeatMapDef(platform, universe, chartDef, nlsMap);
        } else {
            // The return value of this call is not used here.
            platform.getCategoryAndSeriesDisplayName(universe);
            String category = chartDefinition.getCategory();
            if (category != null) {
                // When the category is present, its grouping options are copied from the
                // platform's category group info, and it alone gets the isOverallSeries attribute,
                // taken from the platform flag.
                FieldDef categoryField = createFieldDef(category , null, scope, nlsMap);
                chartDef.setCategory(categoryField);
                applyGroupInfo(platform.getCategoryGropInfo(), categoryField);

                String isOverAllSeries = Boolean.toString(platform.overallSeries.get());
                categoryField.getAttributes().setProperty("isOverallSeries"  , isOverAllSeries);
            }

            String series = chartDefinition.getSeries();
            if (series != null) {
                FieldDef categoryField = createFieldDef(series, null, scope, nlsMap);
                chartDef.setSeries(categoryField);
                applyGroupInfo(platform.getSeriesGropInfo(), categoryField);
            }

            String motion = chartDefinition.getMotionField();
            if (motion != null) {
                FieldDef motionField = createFieldDef(motion, null, scope, nlsMap);
                chartDef.setMotionFiled(motionField);
                applyGroupInfo(platform.getMotionGropInfo(), motionField);
            }

            // The sequence lists map type names for both axes: the first primarySize entries are
            // the Y1 types in order, and the remaining entries are Y2 types, which the secondary
            // loop below walks.
            List primarySequence = chartDefinition.getChartDatasetSequence();
            Map primarySeries = chartDefinition.getY1Datasets();

            int primarySize = primarySeries.size();

            for (int i = 0; i < primarySize; i++) {
                String mapType = (String) primarySequence.get(i);
                ChartValueDef valueDef = new ChartValueDef(mapType);

                // Each entry is a String array read as [0] resource-type code, [1] display name,
                // [2] key. Code "0" is also resolved through createFieldDef in the default branch
                // below.
                List keyList = (List) primarySeries.get(mapType);
                int keyListSize = keyList.size();
                for (int m = 0; m < keyListSize; m++) {
                    Atom as = new Atom();
                    String dispName;
                    String[] keySet = (String[]) keyList.get(m);
                    String key = keySet[2];
                    dispName = keySet[1];
                    try {
                        // For code "0" the display name comes from the business-logic node. A
                        // WRException is only logged, and the name stored in the entry is kept.
                        if (keySet[0].equalsIgnoreCase(String.valueOf(0))) {
                            BLNode blDisplayName = DataKit.getBLNode(scope, key);
                            dispName = blDisplayName.getDisplayName();
                        }
                    } catch (WRException wre) {
                        if (Logger.I) Logger.logI("Cannot get BLDisplayName of " + key + " in chart ");
                    }
                    as.setDispName(dispName);
                    as.setInstName(key);
                    as.setFieldType(FieldTypes.DBFIELD.intType());

                    FieldDef fieldDef = new FieldDef();
                    fieldDef.setField(as);
                    // Code 1 marks a constant whose single real value is the key, and code 2 marks
                    // an average. Any other code discards the Atom built above and uses
                    // createFieldDef instead. For example, {"1","Target","100"} becomes a CONSTANT
                    // atom valued "100". A non-numeric code throws NumberFormatException.
                    int resType = Integer.parseInt(keySet[0]);
                    switch (resType) {
                        case 1:
                            as.setResourceType(ResourceTypes.CONSTANT.intType());
                            as.setRealValue(new String[] {keySet[2]});
                            break;
                        case 2:
                            as.setResourceType(ResourceTypes.AVG.intType());
                            break;
                        default: {
                            fieldDef = createFieldDef(key, null, scope, nlsMap);
                        }
                    }
                    valueDef.addValue(fieldDef);
                }
                // For primitive chart type 9, a dimension array of ones is built whose first entry
                // depends on parity. For example, 4 values give length 5 with dims [0,1,1,1,1],
                // and 3 values give [1,1,1].
                if (ChartTypeInfo.getPrimType(ChartPropertyValues.mapTypeFromStrToInt(mapType)) == 9) {
                    int[] dims=null;
                    if (keyListSize % 2 == 0) {
                        dims = new int[keyListSize + 1];
                        dims[0] = 0;
                    }
                    else {
                        dims = new int[keyListSize];
                        dims[0] = 1;
                    }
                    int len = dims.length;
                    for (int index = 1; index < len; index++)
                        dims[index] = 1;
                    valueDef.setDim(dims);
                }
                // A data split size, when present, replaces any dims set just above. For example,
                // "2;3" becomes [2,3]. Every segment must be an integer. This override exists only
                // in the primary loop.
                String valueSplitSize =chartDefinition.getDataSplitSize();
                if(valueSplitSize!=null) {
                    String[] splitSizes = valueSplitSize.split(";");
                    int len=splitSizes.length;
                    int[] sizes = new int[len];
                    for(int index=0;index < len ;index ++){
                        sizes[index] = Integer.parseInt(splitSizes[index]);
                    }
                    valueDef.setDim(sizes);
                }
                chartDef.addPrimaryChartValue(valueDef);
            }

            Map secondarySeries = chartDefinition.getY2Datasets();
            // Counting to the full sequence length, starting at primarySize, visits only the Y2
            // entries. For example, a 3-entry sequence with 2 primary types processes index 2
            // alone.
            int secondarySize = primarySequence.size();
            for (int i = primarySize; i < secondarySize; i++) {
                String mapType = (String) primarySequence.get(i);
                ChartValueDef valueDef = new ChartValueDef(mapType);

                // Entries are decoded exactly as in the primary loop, with the same code rules and
                // the same fallback display name.
                List keyList = (List) secondarySeries.get(mapType);
                int keyListSize = keyList.size();
                for (int m = 0; m < keyListSize; m++) {
                    Atom as = new Atom();
                    String key;
                    String dispName;
                    String[] keySet = (String[]) keyList.get(m);
                    key = keySet[2];
                    dispName = keySet[1];
                    try {
                        if (keySet[0].equalsIgnoreCase(String.valueOf(0))) {
                            BLNode blDisplayName = DataKit.getBLNode(scope, key);
                            dispName = blDisplayName.getDisplayName();
                        }
                    } catch (WRException wre) {
                        if (Logger.I) Logger.logI("Cannot get BLDisplayName of " + key + " in chart ");
                    }
                    as.setDispName(dispName);
                    as.setInstName(key);
                    as.setFieldType(FieldTypes.DBFIELD.intType());

                    FieldDef fieldDef = new FieldDef();
                    fieldDef.setField(as);
                    int resType = Integer.parseInt(keySet[0]);
                    switch (resType) {
                        case 1:
                            as.setResourceType(ResourceTypes.CONSTANT.intType());
                            as.setRealValue(new String[] {keySet[2]});
                            break;
                        case 2:
                            as.setResourceType(ResourceTypes.AVG.intType());
                            break;
                        default: {
                            fieldDef = createFieldDef(key, null, scope, nlsMap);
                        }
                    }
                    valueDef.addValue(fieldDef);
                }
                if (ChartTypeInfo.getPrimType(ChartPropertyValues.mapTypeFromStrToInt(mapType)) == 9) {
                    int[] dims=null;
                    if (keyListSize % 2 == 0) {
                        dims = new int[keyListSize + 1];
                        dims[0] = 0;
                    }
                    else {
                        dims = new int[keyListSize];
                        dims[0] = 1;
                    }
                    int len = dims.length;
                    for (int index = 1; index < len; index++)
                        dims[index] = 1;
                    valueDef.setDim(dims);
                }
                chartDef.addSecondaryChartValue(valueDef);
                // The secondary-axis flag turns on with the first secondary value and stays on;
                // with no Y2 entries it is never touched.
                if (chartDef.hasSecondaryAxis() == false) {
                    chartDef.setHasSecondaryAxis(true);
                }
            }
        }

        // The dataset, catalog and user are passed under the keys DSET, CAT and USER. A
        // ConditionException is logged, and the chart is then returned without an expression.
        try {
            IExpression iExpression = dataSet.getPreIExpression();
            Map params = new HashMap();
            params.put("DSET", dataSet);
            params.put("CAT", universe);
            params.put("USER", info);
            chartDef.setExpression(ExpressionKit.transIExpression(iExpression, params));
        } catch (ConditionException e) {
            Logger.logE(new WRException(327684, e));
        }

        chartDef.setRealTime(chartDefinition.getIsRealTimeChart());
        chartDef.setRtInterval(chartDefinition.getRefreshInterval());
        chartDef.setDisplayValueNumber(chartDefinition.getDisplayValueNumber());

        // Each unique key name is resolved through createFieldDef, so it gets the same
        // classification and display-name rules as the chart fields.
        Vector uniqueKeys = chartDefinition.getUniqueKeys();
        if(uniqueKeys!=null){
            for(Object uk : uniqueKeys){
                chartDef.addUniqueKey(createFieldDef((String)uk, null,scope, nlsMap));
            }
        }

        return chartDef;
    }


    /**
     * Resolves a business-logic name and classifies it. An on-the-fly formula becomes FORMULA and
     * records its role type as the useType attribute. Other nodes map element type 4 to GROUP, 7
     * to DETAIL and anything else to AGGREGATION. A name that resolves to null throws
     * NullPointerException at getElementType.
     */
    private static FieldDef createFieldDef(String blName, String id,Scope scope, INLSMap nlsMap) {
        BLNode node = null;
        node = DataKit.getBLNode(scope ,  blName);
        int bType = -1;
        int useTypeValue=-1;
        int rType=0;
        if(node instanceof JetRptFlyFormula){
            rType=ResourceTypes.FORMULA.intType();
            JetRptFlyFormula flyFormula=(JetRptFlyFormula)node;
            useTypeValue=flyFormula.getRoleType();
        }else {
            bType=node.getElementType();
            if ( bType == 4 ){
                rType=ResourceTypes.GROUP.intType();
            } else if (bType == 7) {
                rType=ResourceTypes.DETAIL.intType();
            } else {
                rType=ResourceTypes.AGGREGATION.intType();
            }
        }

        JNodeImpl atom = new JNodeImpl( rType , blName);

        if(useTypeValue!=-1){
            atom.setAttribute("useType",Integer.toString(useTypeValue));
        }
        // The SQL type and display name are both taken from the resolved node. The display name
        // also consults the per-thread map and the optional NLS map.
        int sqlType = DataKit.getBLNodeSQLType(scope , node);
        atom.setSqlType(sqlType);
        atom.setDispName(DataKit.getNodeDispalyName(node,scope.getDataSourceName(),getDyBVElementDisplayName(), nlsMap));
        atom.setFieldType(FieldTypes.DBFIELD.intType());
        // The ID is set only when given. Crosstab headers pass the field name, summaries pass
        // their index, and display fields pass their instance name.
        if(id!=null){
            atom.setID(id);
        }

        FieldDef fieldDef = new FieldDef();
        fieldDef.setField(atom);


        return fieldDef;
    }


    /**
     * Marks the definition as a heat map and adds the color-by and size-by summaries only when
     * their names are non-blank. It then adds the group hierarchy taken from the chart paper's
     * rectangle properties.
     */
    private static void fillHeatMapDef(JetRptChartPlatform platform, JetUUniverse universe, ChartDef chartDef, INLSMap nlsMap){
        chartDef.setHeatMap(true);
        // This builds a scope of its own from the same universe and platform rather than reusing
        // the caller's.
        Scope scope = DataKit.buildBusinessScope(universe, platform);

        ChartPlatformProperties chartPlatformProperties = platform.getChartPlatformProperties();
        String colorBySummaryName = chartPlatformProperties.getColorBySummaryProperty().getSummaryName();
        if(colorBySummaryName!=null && colorBySummaryName.trim().length()!=0){
            FieldDef colorBySummary = createFieldDef(colorBySummaryName, null, scope, nlsMap);
            chartDef.sethColorBySummary(colorBySummary);
        }
        String sizeBySummaryName = chartPlatformProperties.getSizeBySummaryProperty().getSummaryName();
        if(sizeBySummaryName!=null && sizeBySummaryName.trim().length()!=0){
            FieldDef sizeBySummary = createFieldDef(sizeBySummaryName, null, scope, nlsMap);
            chartDef.sethSizeBySummary(sizeBySummary);
        }

        // The rectangle properties are cast to ChartGroupRectInfo, so any other implementation
        // would fail with ClassCastException here.
        ChartGroupRectInfo chartGroupRectInfo =(ChartGroupRectInfo) ObjectLogicFactory.getChartComponentLogic()
                .getChartPaperProperties(platform.getPaper(),universe).getRectangleProperties();

        addHGroups(chartGroupRectInfo, chartDef, scope, nlsMap);


    }

    /**
     * Adds groups outer to inner by recursing into each sub-group. Only the innermost group's
     * paragraphs supply the label-by fields. When that group has no paragraph list, the label-by
     * list is not set. When paragraphs exist but hold no matches, the list is set empty.
     */
    private static void addHGroups(ChartGroupRectInfo chartGroupRectInfo, ChartDef chartDef, Scope scope, INLSMap nlsMap){
        GroupDef groupDef = createGroupDef(chartGroupRectInfo, scope, nlsMap);
        applyGroupInfo(chartGroupRectInfo, groupDef.getField());
        chartDef.addhGroup(groupDef);

        ChartGroupRectInfo subChartGroupRectInfo = chartGroupRectInfo.getSubChartGroupRectInfo();
        if(subChartGroupRectInfo!=null){
            addHGroups(subChartGroupRectInfo,chartDef, scope, nlsMap);
        }else{

            List paraInfoList = chartGroupRectInfo.getParagraphInfoList();
            if(paraInfoList!=null){
                List hLableBy =new ArrayList();
                for(Object pi : paraInfoList){
                    ParagraphObjInfo paragraphInfo=(ParagraphObjInfo)pi;
                    List elList = paragraphInfo.getElementList();
                    if(elList!=null) {
                        for(Object e : elList){
                            // Only replace elements whose actual object is a display field of
                            // field type 10 become label-by fields; all other elements are
                            // skipped.
                            if (e instanceof ReplaceInfo){
                                ReplaceInfo replaceInfo = (ReplaceInfo)e;
                                Object actual = replaceInfo.getActualObject();
                                if(actual instanceof DisplayFieldInfo){
                                    DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo)actual;
                                    if(displayFieldInfo.getFieldType()==10){
                                        hLableBy.add(createDisplayFieldDef(scope, displayFieldInfo, nlsMap));
                                    }
                                }
                            }
                        }
                    }
                }
                chartDef.sethLabelByFields(hLableBy);
            }


        }
    }

    /**
     * Builds a chart group whose field is forced to a DB field with GROUP resource type, whatever
     * createFieldDef chose. Its sort comes from the rectangle info, and it gets an isColorBy
     * attribute, creating the attribute set if missing.
     */
    private static GroupDef createGroupDef(ChartGroupRectInfo chartGroupRectInfo, Scope scope, INLSMap nlsMap){
        GroupDef groupDef = new GroupDef();
        int sortType = chartGroupRectInfo.getSortType();
        FieldDef groupField = createFieldDef(chartGroupRectInfo.getBLGroupBy(), null, scope, nlsMap);
        groupField.getField().setFieldType(FieldTypes.DBFIELD.intType());
        groupField.getField().setResourceType(ResourceTypes.GROUP.intType());
        groupField.setSort(sortType);
        if(groupField.getAttributes()==null) groupField.setAttributes(new Properties());
        groupField.getAttributes().setProperty("isColorBy" , Boolean.toString( chartGroupRectInfo.getIsColorBy() ) );
        groupDef.setField(groupField);
        return groupDef;
    }


    /**
     * Builds a crosstab definition from column headers, row headers and non-blank summaries, in
     * engine order. It then copies the style and dataset names and converts the dataset's
     * pre-filter expression.
     */
    public static CrosstabDef getCrosstabDef(JetUUniverse universe, JetRptCTCrossTab ctCrossTab, UserInfo info){
        CrosstabDef crosstabDef = new CrosstabDef();

        // The returned dataset is not used here; names are read from the crosstab info's dataset
        // below.
        ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(ctCrossTab);

        Scope scope = DataKit.buildBusinessScope(universe,ctCrossTab);

        NLSApplyParam nlsParam = NLSKit.getNLSApplyParam();
        INLSMap nlsMap = MetaNLSKit.isEmptyMetaDataNLS(nlsParam) ? null : nlsParam.createNLSTable(null);

        CrosstableInfo crossTabInfo = CrosstableInfo.getCrosstableInfo(ctCrossTab);
        Vector columnFieldsList = crossTabInfo.getColumnFldInfos();
        for (int i = 0; i < columnFieldsList.size(); ++i) {
            crosstabDef.addColumnField(createCrosstabField( (CTHdFldInfo) columnFieldsList.get(i), scope, nlsMap));
        }

        Vector rowFieldsList = crossTabInfo.getRowFldInfos();
        for (int i = 0; i < rowFieldsList.size(); ++i) {
            crosstabDef.addRowField(createCrosstabField((CTHdFldInfo) rowFieldsList.get(i) , scope, nlsMap ));
        }

        Vector summaryFieldsList = crossTabInfo.getSummaryFldInfos();
        for (int i = 0; i < summaryFieldsList.size(); ++i) {
            CTSumFldInfo field = (CTSumFldInfo) summaryFieldsList.get(i);
            // Blank summaries are skipped, but the ID is still the summary's position in the full
            // list. For example, with summaries 0 and 2 present and 1 blank, the IDs are "0" and
            // "2".
            if(!field.isBlank()) crosstabDef.addSummaryField(createSummaryField(field, Integer.toString(i), scope, nlsMap));
        }

        crosstabDef.setInheritStyle(crossTabInfo.isStyleInherit());
        crosstabDef.setStyle(crossTabInfo.getStyle());

        JetRptDataSet usedDataSet = crossTabInfo.getDataSet();
        crosstabDef.setBusinessName(usedDataSet.getBlName());
        crosstabDef.setDataSourceName(usedDataSet.getDataSourceName());
        crosstabDef.setQueryName(usedDataSet.getQueryName());

        try {
            IExpression iExpression = usedDataSet.getPreIExpression();

            Map params = new HashMap();
            params.put("DSET", usedDataSet);
            params.put("CAT", universe);
            params.put("USER", info);
            crosstabDef.setExpression(ExpressionKit.transIExpression(iExpression, params));
        } catch (ConditionException e) {
            // On failure an informational message is logged before the error, and the crosstab is
            // returned without an expression.
            if (Logger.I) Logger.logI("Cannot get IExpression from JetRptDataSet");
            Logger.logE(new WRException(327684, e));
        }

        return crosstabDef;
    }


    /**
     * A header field uses the engine field name as its ID, a converted sort order, and the header
     * title as its label.
     */
    private static FieldDef createCrosstabField(CTHdFldInfo headerInfo, Scope scope, INLSMap nlsMap){
        String headerName = headerInfo.get_blColumnName();

        FieldDef field = createFieldDef(headerName, headerInfo.get_fldname(), scope, nlsMap);
        field.setSort(toSortType(headerInfo.get_sortOrder()));
        field.setLabel(headerInfo.get_title());

        return field;
    }

    /**
     * A summary field takes its aggregate function and label from the engine info. Special
     * summaries also copy their function, break-by part, reference target and index, and the X
     * flag, and are marked special.
     */
    private static FieldDef createSummaryField(CTSumFldInfo ctSumFldInfo, String id, Scope scope, INLSMap nlsMap){
        String summaryName = ctSumFldInfo.get_blColumnName();

        FieldDef field = createFieldDef(summaryName, id, scope, nlsMap);
        field.setFunc(ctSumFldInfo.get_aggFunc());
        field.setLabel(ctSumFldInfo.get_label());

        if(ctSumFldInfo instanceof CTSpecialFldInfo){
            CTSpecialFldInfo specialFldInfo = (CTSpecialFldInfo) ctSumFldInfo;

            final int part = specialFldInfo.get_breakBy();
            final int function = specialFldInfo.get_function();
            final int referTo = specialFldInfo.get_refer();
            final int referIndex = specialFldInfo.get_referIndex();
            final boolean x = specialFldInfo.get_isX();

            field.setSpecial(true);
            field.setSpecFunc(function);
            field.setBreakBy(part);
            field.setReferTo(referTo);
            field.setReferIndex(referIndex);
            field.setX(x);
        }


        return field;
    }

    /**
     * Engine sort orders 0 and 1 pass through unchanged, and every other value maps to 3.
     */
    private static int  toSortType(int fieldHdSortOrder ){
        switch (fieldHdSortOrder){
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return 3;
    }

    /**
     * Builds a table definition with headers, groups, details, footers, the pre-filter expression
     * and table-level sorts. One parameter map is shared by the group sorts, the expression and
     * the table sorts.
     */
    public static TableDef getTableDef(JetUUniverse universe, JetRptNewTable table, UserInfo info) {
        Scope scope =DataKit.buildBusinessScope(universe , table);
        TableInfo tableInfo = ObjectLogicFactory.getTableLogic().getTableInfo(universe, table);

        TableDef tableDef = new TableDef();

        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(table);
        tableDef.setDataSourceName(dataSet.getDataSourceName());
        tableDef.setQueryName(dataSet.getQueryName());
        tableDef.setBusinessName(dataSet.getBlName());

        // Details count as hidden only when no visible detail column and no visible detail row
        // exists; see hideDetail.
        tableDef.setHideDetail(hideDetail(tableInfo));

        NLSApplyParam nlsParam = NLSKit.getNLSApplyParam();
        INLSMap nlsMap = MetaNLSKit.isEmptyMetaDataNLS(nlsParam) ? null : nlsParam.createNLSTable(null);

        //Get headerInfo's
        Vector headerInfos = tableInfo.getHeaderInfos();
        for(int i=0,size=headerInfos.size();i<size;i++){
            tableDef.addHeader(createHeaderDef(scope , (HeaderInfo)headerInfos.get(i) , nlsMap));
        }
        tableDef.setStyle(tableInfo.getStyle());
        tableDef.setInheritStyle(tableInfo.isStyleInherit());

        //Get Groups
        Vector groupInfos = tableInfo.getGroupInfos();
        // The two flags keep the values of the last group only. With no groups, both stay false.
        boolean groupBy=false,headerCombinded=false;
        // Unlike the table's other lookups, these parameters are also handed to each group for its
        // sort conversion, so they must be complete before the group loop.
        Map params = new HashMap();
        params.put("DSET", dataSet);
        params.put("CAT", universe);
        params.put("USER", info);
        for(int i=0,size=groupInfos.size();i<size;i++){
            GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);
            groupBy = groupInfo.isCreateGroupColumn();
            headerCombinded = groupInfo.isCombineGroupHeader();
            tableDef.addGroup(createGroupDef(scope , (GroupInfo)groupInfos.get(i),params , nlsMap ));
        }
        tableDef.setCreateGroupColumn(groupBy);
        tableDef.setCombineGroupHeaders(headerCombinded);

        //Get details
        Vector rowInfos = tableInfo.getRowInfo();
        for(int i=0,size=rowInfos.size();i<size;i++){
            Object rowInfo = rowInfos.get(i);
            // Only DetailInfo rows become detail definitions; other row kinds in the list are
            // ignored.
            if(rowInfo instanceof DetailInfo){
                tableDef.addDetail(createDetailDef(scope,(DetailInfo)rowInfo, nlsMap));
            }
        }

        //Get footers
        Vector footerInfos = tableInfo.getFooterInfos();
        for(int i=0,size=footerInfos.size();i<size;i++){
            tableDef.addFooter(createFooterDef(scope,(FooterInfo)footerInfos.get(i), nlsMap));
        }

        // A ConditionException is logged, and the table keeps no expression; sorts are still
        // applied afterwards.
        try {
            IExpression iExpression = dataSet.getPreIExpression();

            tableDef.setExpression(ExpressionKit.transIExpression(iExpression, params));
        } catch (ConditionException e) {
            Logger.logE(new WRException(327684, e));
        }

        Vector sortInfos = tableInfo.getSortInfos();
        // Table-level sorts are converted only when the engine reports a sort list; otherwise
        // TableDef keeps its default.
        if(sortInfos!=null){
            tableDef.setSorts(ExpressionKit.sortInfo2SortDef(sortInfos, params));
        }

        return tableDef;
    }

    /**
     * Builds a field from a display field's business name, with the instance name as its ID and
     * the display name as its label. The engine's Format property is copied to the lowercase
     * format attribute when present.
     */
    private static FieldDef createDisplayFieldDef(Scope scope,
                                                  DisplayFieldInfo displayField, INLSMap nlsMap) {
        String blName = displayField.getBLName();
        FieldDef field = createFieldDef(blName, displayField.getInstName(), scope, nlsMap);
        field.setLabel(displayField.getDisplayName());
        Properties attrs = field.getAttributes();
        if(attrs==null){
            attrs = new Properties();
            field.setAttributes(attrs);
        }
        Map properties = displayField.getProperties();
        String format = (String)properties.get("Format");
        if(format!=null){
            attrs.setProperty("format" , format);
        }
        return field;
    }

    /**
     * Display fields of types 9, 37 and 45 are left out of headers, and footers and details skip
     * the same three types.
     */
    private static HeaderDef createHeaderDef(Scope scope, HeaderInfo headerInfo, INLSMap nlsMap){
        HeaderDef headerDef = new HeaderDef();
        Vector displayFieldInfos =headerInfo.getDisplayInfos();
        for(int i = 0, size = displayFieldInfos.size(); i<size; i++) {
            int fieldType = ((DisplayFieldInfo) displayFieldInfos.get(i)).getFieldType();
            if (fieldType == 9 || fieldType == 37 || fieldType == 45) {
                continue;
            }
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) displayFieldInfos.get(i);
            headerDef.addField(createDisplayFieldDef(scope, displayFieldInfo, nlsMap));
        }
        return headerDef;
    }

    private static FooterDef createFooterDef(Scope scope, FooterInfo footerInfo, INLSMap nlsMap){
        FooterDef footerDef = new FooterDef();
        Vector displayFieldInfos = footerInfo.getDisplayInfos();
        for(int i = 0, size = displayFieldInfos.size(); i<size; i++) {
            int fieldType = ((DisplayFieldInfo)displayFieldInfos.get(i)).getFieldType();
            if(fieldType==9 || fieldType==37 || fieldType==45){ continue; }
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) displayFieldInfos.get(i);
            footerDef.addField(createDisplayFieldDef(scope, displayFieldInfo, nlsMap));
        }
        return footerDef;
    }

    /**
     * Group type 0 takes the group's own sort type. Type 1 uses sort 4 together with converted
     * sort definitions. Any other type leaves the sort that createDisplayFieldDef produced.
     */
    private static FieldDef createGroupFieldDef(GroupInfo groupInfo, Scope scope, Map params, INLSMap nlsMap){
        DisplayFieldInfo groupField = groupInfo.getGroupFieldInfo();
        FieldDef field = createDisplayFieldDef(scope, groupField, nlsMap);
        int groupInfoType = groupInfo.getGroupType();
        if(groupInfoType==0){
            field.setSort(groupInfo.getSortType());
        }else if (groupInfoType==1){
            field.setSort(4);
            field.setSorts(ExpressionKit.sortInfo2SortDef(groupInfo.getSortInfos(), params));
        }
        return field;
    }

    /**
     * A group consists of its group field, then its headers and footers in engine order; all three
     * draw on the same scope and NLS map.
     */
    private static GroupDef createGroupDef(Scope scope,GroupInfo groupInfo, Map params, INLSMap nlsMap){
        GroupDef group = new GroupDef();
        group.setField(createGroupFieldDef(groupInfo,scope, params, nlsMap));
        //Get headerInfo's
        Vector headerInfos = groupInfo.getHeaderInfos();
        for(int i=0,size=headerInfos.size();i<size;i++){
            group.addHeader(createHeaderDef(scope , (HeaderInfo)headerInfos.get(i), nlsMap));
        }

        //Get footers
        Vector footerInfos = groupInfo.getFooterInfos();
        for(int i=0,size=footerInfos.size();i<size;i++){
            group.addFooter(createFooterDef(scope,(FooterInfo)footerInfos.get(i), nlsMap));
        }
        return group;
    }

    /**
     * Detail fields skip the same three field types as headers and footers, and each is forced to
     * a DB field regardless of its resolved classification.
     */
    private static DetailDef createDetailDef(Scope scope, DetailInfo detailInfo, INLSMap nlsMap){
        DetailDef detailDef = new DetailDef();
        Vector displayFieldInfos = detailInfo.getDisplayInfos();
        for(int i = 0, size = displayFieldInfos.size(); i<size; i++) {
            int fieldType=((DisplayFieldInfo)displayFieldInfos.get(i)).getFieldType();
            if(fieldType==9 || fieldType==37 || fieldType==45){ continue; }
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) displayFieldInfos.get(i);
            FieldDef fieldDef =  createDisplayFieldDef(scope,displayFieldInfo,nlsMap);
            fieldDef.getField().setFieldType(FieldTypes.DBFIELD.intType());
            detailDef.addFieldDef(fieldDef);
        }
        return detailDef;
    }

    /**
     * Returns false at the first visible column of type 1 or the first visible DetailInfo row. It
     * returns true otherwise, including when both lists are null or empty.
     */
    private static boolean hideDetail(TableInfo tableInfo){
        List columnInfos = tableInfo.getColumnInfos();
        int columnSize = columnInfos == null ? 0 : columnInfos.size();
        for (int i = 0; i < columnSize; ++i) {
            ColumnInfo column = (ColumnInfo) columnInfos.get(i);
            if (column.getClmtype() == 1 && !column.isInvisible()) {
                return false;
            }
        }

        List rowInfos = tableInfo.getRowInfo();
        int rowSize = rowInfos == null ? 0 : rowInfos.size();
        for (int i = 0; i < rowSize; ++i) {
            Object row = rowInfos.get(i);
            if (row instanceof DetailInfo && !((DetailInfo)row).isInvisible()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies a label template's font, colors, alignment, geometry and position into the LabelDef.
     * Null colors become 0. Geometry is copied in raw units, with no pixel conversion unlike
     * org-chart elements. Position is set only when present.
     */
    public static void JetLabelToLabelDef(JRObjectTemplate label, LabelDef ld) {
        FontDef fd = new FontDef();
        fd.setFontName(label.getProperty("FontFace").getValue().toString());
        fd.setFontBold((Boolean) label.getProperty("Bold").getValue());
        fd.setFontItalic((Boolean) label.getProperty("Italic").getValue());
        fd.setFontStrikeOut(((Boolean) label.getProperty("StrikeOut").getValue()).booleanValue());
        fd.setFontUnderLine(((Boolean) label.getProperty("Underline").getValue()).booleanValue());
        // The font size is converted from units to points by TemplateKit; the Integer cast
        // requires the property value to hold an Integer.
        fd.setFontSize(TemplateKit.Unit2Point((Integer) label.getProperty("FontSize").getValue()));

        Color fc = (Color) label.getProperty("Foreground").getValue();
        Color bc = (Color) label.getProperty("Background").getValue();
        fd.setFontColor((fc != null) ? fc.getRGB() : 0);
        ld.setFontDef(fd);
        ld.setBackColor((bc != null) ? bc.getRGB() : 0);

        ld.setHorizontalAlignment((Integer) label.getProperty("HorizontalAlignment").getValue());
        ld.setVerticalAlignment((Integer) label.getProperty("VerticalAlignment").getValue());

        ld.setWidth(((JetUnitNumber) label.getPropertyByName("Width")).getUnit());
        ld.setHeight(((JetUnitNumber) label.getPropertyByName("Height")).getUnit());
        ld.setX(((JetUnitNumber) label.getPropertyByName("X")).getUnit());
        ld.setY(((JetUnitNumber) label.getPropertyByName("Y")).getUnit());
        Integer position = (Integer) label.getPropertyByName("position").getNormalObject();
        if (position != null) {
            ld.setPosition(TemplateKit.getPositionStringType(position));
        }
    }

    /**
     * Copies grouping options into string attributes, creating the attribute set if the field has
     * none. Only the first sort info is used: with two sort infos, only the first sets baseOn and
     * baseOnOrder, and with none, isBaseOn is false.
     */
    private static void applyGroupInfo(AbstractGroupInfo groupInfo, FieldDef groupFieldDef){
        Properties attrs = groupFieldDef.getAttributes();
        if(attrs==null){
            attrs = new Properties();
            groupFieldDef.setAttributes(attrs);
        }

        groupFieldDef.setSort( groupInfo.getSortType() );
        Vector sortInfos = groupInfo.getSortInfos();
        if(sortInfos!=null && sortInfos.size()>0){
            SortInfo sortInfo = (SortInfo) sortInfos.get(0);
            attrs.setProperty("isBaseOn", "true");
            // baseOn is written only for a non-null field name, so a later reader may find
            // isBaseOn true without baseOn.
            if(sortInfo.getFieldName()!=null) attrs.setProperty("baseOn", sortInfo.getFieldName());
            attrs.setProperty("baseOnOrder",Integer.toString(sortInfo.getSortType()));
        }else{
            attrs.setProperty("isBaseOn","false");
        }

        // Top-N style options are written only when advanced options exist: selection type, N,
        // skip count, keep-others flag and other-group name.
        if(groupInfo.getAdvOption()!=null){
            attrs.setProperty("selType", groupInfo.getAdvOption().getSelectType());
            attrs.setProperty("selN",Integer.toString(groupInfo.getAdvOption().getSelectN()));
            attrs.setProperty("skip",Integer.toString(groupInfo.getAdvOption().getSelectSkip()));
            attrs.setProperty("isOther",Boolean.toString(groupInfo.getAdvOption().isKeepOthers()));
            attrs.setProperty("other",groupInfo.getAdvOption().getOtherName());
        }

        SpecialFunction specFunc = groupInfo.getSpecialFunction();
        // Function type 1 is treated as a date-time interval grouping, and its interval unit is
        // recorded as rangeType.
        if(specFunc != null && specFunc.getFunctionType()==1){
            int unit = ((DateTimeIntervalGrpBy)specFunc).getIntervalUnit();
            attrs.setProperty("rangeType", Integer.toString(unit));
        }

        if(groupInfo.getSpecOption()!=null){
            attrs.setProperty("hasSpecGroup","true");
        }
    }

    /**
     * Builds a geo map definition: dataset names, the pre-filter expression, the map type, the
     * geographic dictionary name and a recursive marker tree. Unlike the other builders, the
     * expression parameters omit CAT.
     */
    public static GMapDef getGMapDef(JetUUniverse universe, JetRptGMap gMap, UserInfo info) {
        GMapDef gMapDef = new GMapDef();

        DataKit.buildBusinessScope(universe, gMap);
        GMapInfo gMapInfo = ObjectLogicFactory.getGMapLogic().getGMapInfo(gMap);

        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(gMap);
        gMapDef.setDataSourceName(dataSet.getDataSourceName());
        gMapDef.setQueryName(dataSet.getQueryName());
        gMapDef.setBusinessName(dataSet.getBlName());
        try {
            IExpression iExpression = dataSet.getPreIExpression();

            Map params = new HashMap();
            params.put("DSET", dataSet);
            params.put("USER", info);
            gMapDef.setExpression(ExpressionKit.transIExpression(iExpression, params));
        } catch (ConditionException e) {
            Logger.logE(new WRException(327684, e));
        }
        // The map type and geographic data property values are cast directly, so they must hold an
        // Integer and a String.
        gMapDef.setGeoType((Integer)gMapInfo.getPropertyValue("MapType").getValueObj());
        gMapDef.setGeoDicName((String)gMapInfo.getPropertyValue("GeographicData").getValueObj());

        GMarkerInfo gMarkerInfo = gMapInfo.getGMarkerInfo();
        if(gMarkerInfo!=null){
            gMapDef.setRootMarker(createGMarkerDef(gMarkerInfo));
        }

        return gMapDef;
    }

    /**
     * Builds a marker definition and recurses into sub-markers, giving one nested GMarkerDef per
     * marker level. The group field uses the business group-by as its instance name and the plain
     * group-by as its mapping name.
     */
    private static GMarkerDef createGMarkerDef(GMarkerInfo gMarkerInfo){
        GMarkerDef gMarkerDef = new GMarkerDef();

        Atom groupField = new Atom();
        groupField.setInstName(gMarkerInfo.getBLGroupBy());
        groupField.setMappingName(gMarkerInfo.getGroupBy());
        gMarkerDef.setField(groupField);

        PropValueInfo propValueLoc=gMarkerInfo.getPropertyValue("Location");
        // The formula flag is derived from the property's value type before the raw value is
        // copied. A missing location property gives false here, then fails when its value is read.
        gMarkerDef.setLocationFormula(isValueFormula(propValueLoc));
        gMarkerDef.setLocation((String)propValueLoc.getValueObj());
        PropValueInfo propValueTip=gMarkerInfo.getPropertyValue("MarkTip");
        gMarkerDef.setTipFormula(isValueFormula(propValueTip));
        gMarkerDef.setTip((String)propValueTip.getValueObj());

        // The icon, shadow and proportion properties are cast straight to Boolean, String or
        // Integer, so each must exist and hold that type.
        gMarkerDef.setUseDefault( (Boolean) gMarkerInfo.getPropertyValue("DefaultIcons").getValueObj() );
        gMarkerDef.setIconURL((String)gMarkerInfo.getPropertyValue("Image").getValueObj());
        gMarkerDef.setShadowURL((String)gMarkerInfo.getPropertyValue("Shadow").getValueObj());

        gMarkerDef.setIconWidth((Integer)gMarkerInfo.getPropertyValue("ImageWidth").getValueObj());
        gMarkerDef.setIconHeight((Integer)gMarkerInfo.getPropertyValue("ImageHeight").getValueObj());

        gMarkerDef.setShadowWidth((Integer)gMarkerInfo.getPropertyValue("ShadowWidth").getValueObj());
        gMarkerDef.setShadowHeight((Integer)gMarkerInfo.getPropertyValue("ShadowHeight").getValueObj());

        gMarkerDef.setImgProportion((Boolean)gMarkerInfo.getPropertyValue("ImageProportion").getValueObj());

        GMarkerInfo subGMarkerInfo = gMarkerInfo.getSubGMarkerInfo();
        if(subGMarkerInfo!=null){
            gMarkerDef.setSubMarker(createGMarkerDef(subGMarkerInfo));
        }

        return gMarkerDef;
    }

    /**
     * Value types 0, 1 and 2 count as formulas, any other value type does not, and a null property
     * is never a formula.
     */
    private static boolean isValueFormula(PropValueInfo propValueInfo){
        if(propValueInfo==null) return false;
        int vt = propValueInfo.getValueType();
        return vt==0 || vt==2 || vt==1;
    }


    /**
     * Fills a formula definition's SQL type, qualified instance name, localized display name and
     * default format. A new formula also gets its group-by flag, set from whether the engine
     * reports formula type 103, and a unique ID. An existing formula copies its group-by flag and
     * keeps its ID.
     */
    public static void fillFormulaDef(FlyFormulaInfo fi, FormulaDef fd, Scope scope, NLSApplyParam nlsParam, boolean isNew) {
        fd.setSqlType(fi.getSqlType());
        fd.setInstName(fi.getBusinessQualifyDisplayName());
        fd.setDispName(MetaNLSKit.getMetaDataNLS(fi.getDisplayName(), nlsParam));
        fd.setFormatPattern(DataTypeUtils.getDefaultFormat(fi.getSqlType()));

        if (isNew) {
            JetRptFlyFormula formula = scope.getBLNodeByQualifiedDisplayName(fd.getInstName());
            boolean groupby = ReportTools.getFormulaType(scope.getCatalog(), scope.getDataSourceName(),
                    formula.getJetUFormula()) == 103;
            fd.setGroupBy(groupby);
            // The ID is built from the definition's data source, query and business names plus the
            // formula's business display name, so those three must already be set on fd.
            String uniqueID = Tools.getUniqueID(new String[] { fd.getDataSourceName(), fd.getQueryName(),
                            fd.getBusinessName(), fi.getBusinessDisplayName() }).toString();
            fd.setID(uniqueID);
        } else {
            fd.setGroupBy(fi.isGroupBy());
        }
    }

    /**
     * Fills a measure definition the same way as fillFormulaDef without the group-by logic. Only a
     * new measure gets a unique ID, built from fd's names, which must be set first.
     */
    public static void fillFlyMeasureDef(FlyMeasureInfo fi, MeasureDef fd, NLSApplyParam nlsParam, boolean isNew) {
        fd.setSqlType(fi.getSqlType());
        fd.setInstName(fi.getBusinessQualifyDisplayName());
        fd.setDispName(MetaNLSKit.getMetaDataNLS(fi.getDisplayName(), nlsParam));
        fd.setFormatPattern(DataTypeUtils.getDefaultFormat(fi.getSqlType()));

        if (isNew) {
            String uniqueID = Tools.getUniqueID(new String[] { fd.getDataSourceName(), fd.getQueryName(),
                            fd.getBusinessName(), fi.getBusinessDisplayName() }).toString();

            fd.setID(uniqueID);
        }
    }

    /**
     * Per-thread map consulted by createFieldDef for display names. A value stays on the thread
     * until it is replaced.
     */
    private static ThreadLocal dyBVElementDisplayNameHolder = new ThreadLocal();

    /**
     * Must be called on the same thread, before the builders, for the map to affect their display
     * names.
     */
    public static void setDyBVElementDisplayName(Map bvElementDisplayName) {
        dyBVElementDisplayNameHolder.set(bvElementDisplayName);
    }

    /**
     * Returns null when nothing was set on the current thread.
     */
    public static Map getDyBVElementDisplayName() {
        return (Map) dyBVElementDisplayNameHolder.get();
    }


}
