/*
 * Applies browser-side actions (style, filter, sort, property and chart-type changes) to named
 * objects of a loaded report. applyAction walks a map of actions, turns each value into a
 * KVMapDef, reads the target object's name from jrd_comp, and picks an applier from the suffix of
 * the map key. Each applier accepts its definition as JSON, as JSON text or as an already-parsed
 * bean. JSON parse failures and report-engine errors are rethrown as WRException with an error
 * code. convertLogicOP separately maps filter operators to the report logic syntax.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.create.ChartTypeDef;
import com.mirevo.web.beans.create.StyleDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.css.JCSSException;
import jet.dataengine.api.expression.IExpression;
import jet.exception.UserException;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public class ActionContainerKit {

    /**
     * These names are compared with the key suffix ignoring case, so "sortaction" also selects the
     * sort applier.
     */
    public static final String ACTION_NAME_APPLY_STYLE = "ApplyStyleAction";
    public static final String ACTION_NAME_BROWSER_FILTER = "FilterAction";
    public static final String ACTION_NAME_BROWSER_SORT = "SortAction";
    public static final String ACTION_NAME_CHANGE_PROPERTIES = "ChangePropertiesAction";
    public static final String ACTION_NAME_ON_SCREEN_FILTER = "OnscreenFilterAction";
    public static final String ACTION_NAME_CHANGE_CHART_TYPE = "ChangeChartTypeAction";

    public static final String KWD_COLUMN_VALUE = "@COLUMN_VALUE";

    /**
     * Sort direction tokens read from the OP of a sort expression.
     */
    public static final String ASCENDING = "asc";
    public static final String DESCENDING = "dsc";

    /**
     * JSONObject syntax LogicOP to JetLogicExp syntax LogicOP
     * @param jsLogicOP the operator as a symbol or as a numeric operator code
     * @return LogicOP in JetLogic syntax.
     */
    public static String convertLogicOP(String jsLogicOP) {
        // Input that matches nothing is returned unchanged, e.g. "LIKE" stays "LIKE", while "<="
        // becomes "LESS THAN EQUALS"; numeric codes match only as exact decimal text, and a null
        // argument throws NullPointerException at the first equals.
        String jetLogicOP = jsLogicOP;

        if (jsLogicOP.equals("="))
            jetLogicOP = "EQUALS";
        else if (jsLogicOP.equals(String.valueOf(556793872)))
            jetLogicOP = "EQUALS";

        else if (jsLogicOP.equals("!="))
            jetLogicOP = "NOT EQUALS";
        else if (jsLogicOP.equals(String.valueOf(556793888)))
            jetLogicOP = "NOT EQUALS";

        else if (jsLogicOP.equals("<"))
            jetLogicOP = "LESS THAN";
        else if (jsLogicOP.equals(String.valueOf(556794112)))
            jetLogicOP = "LESS THAN";

        else if (jsLogicOP.equals("<="))
            jetLogicOP = "LESS THAN EQUALS";
        else if (jsLogicOP.equals(String.valueOf(556794368)))
            jetLogicOP = "LESS THAN EQUALS";

        else if (jsLogicOP.equals(">"))
            jetLogicOP = "MORE THAN";
        else if (jsLogicOP.equals(String.valueOf(556793920)))
            jetLogicOP = "MORE THAN";

        else if (jsLogicOP.equals(">="))
            jetLogicOP = "MORE THAN EQUALS";
        else if (jsLogicOP.equals(String.valueOf(556793984)))
            jetLogicOP = "MORE THAN EQUALS";

        else if (jsLogicOP.equals(String.valueOf(556793857)))
            jetLogicOP = "IN";
        else if (jsLogicOP.equals(String.valueOf(556793858)))
            jetLogicOP = "NOT IN";
        else if (jsLogicOP.equals(String.valueOf(-1)))
            jetLogicOP = "End";
        else if (jsLogicOP.equals(String.valueOf(-2125463548)))
            jetLogicOP = "OR";
        else if (jsLogicOP.equals(String.valueOf(-2125463550)))
            jetLogicOP = "AND";

        return jetLogicOP;
    }

    /**
     * Runs every action in the map in one call; names that match no applier are ignored.
     */
    public static void applyAction(KVMapDef actions, JetRptReport jetReport, JetUUniverse jetUniverse) {

        for (Iterator it = actions.keySet().iterator(); it.hasNext();) {
            String pairName = (String)it.next();
            // The action name is the text after the last underscore, e.g. "2_FilterAction" gives
            // "FilterAction"; a key without an underscore is used whole.
            String actionName = pairName.substring(pairName.lastIndexOf('_') + 1);
            Object pairValue = actions.get(pairName);

            KVMapDef action = null;
            if (pairValue instanceof JSONObject) {
                action = KVMapDef.parse((JSONObject)pairValue);
            } else if (pairValue instanceof KVMapDef) {
                action = (KVMapDef)pairValue;
            } else if (pairValue instanceof String) {
                // Malformed JSON text fails the whole call with WRException, while actions already
                // handled earlier in the loop stay applied.
                try {
                    action = KVMapDef.parse((String)pairValue);
                } catch (JSONException e) {
                    throw new WRException(196610, e);
                }
            } else {
                // Any other value type, such as a list, is rejected.
                throw new RuntimeException("Unknown parameter object type " + pairValue.getClass().getName());
            }

            // jrd_comp may be absent; only applyProperties falls back to a name of its own.
            String objectName = (String)action.get("jrd_comp");

            if (actionName.equalsIgnoreCase(ACTION_NAME_APPLY_STYLE)) {
                applyStyle(action.get("jrd_objdef"), objectName, jetReport, jetUniverse);
            } else if (actionName.equalsIgnoreCase(ACTION_NAME_BROWSER_FILTER)) {
                applyFilter(action.get("jrd_exp"), objectName, jetReport, jetUniverse);
            } else if (actionName.equalsIgnoreCase(ACTION_NAME_BROWSER_SORT)) {
                applySort(action.get("jrd_exp"), objectName, jetReport);
            } else if (actionName.equalsIgnoreCase(ACTION_NAME_ON_SCREEN_FILTER)) {
                // on-screen filter actions are not applied here
            } else if (actionName.equalsIgnoreCase(ACTION_NAME_CHANGE_PROPERTIES)) {
                applyProperties(action.get("jrd_objdef"), objectName, jetReport);
            } else if (actionName.equalsIgnoreCase(ACTION_NAME_CHANGE_CHART_TYPE)) {
                applyChartType(action.get("jrd_objdef"), objectName, jetReport);
            }
        }
    }

    private static void applyStyle(Object styleObj, String componentName, JetRptReport jetReport, JetUUniverse jetUniverse) {

        StyleDef style;
        try {
            if (styleObj instanceof JSONObject) {
                style = StyleDef.parse((JSONObject)styleObj);
            } else if (styleObj instanceof String) {
                style = StyleDef.parse((String)styleObj);
            } else {
                style = (StyleDef)styleObj;
            }
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }
        String styleName = style.getStyleName();
        // A missing or "None" style name, in any case, becomes exactly "None"; any other name gets
        // the <CSS> suffix, e.g. "Title" becomes "Title<CSS>".
        if (styleName == null || "None".equalsIgnoreCase(styleName)) {
            styleName = "None";
        } else {
            styleName += "<CSS>";
        }
        Vector components = new Vector();
        // Only the named object is styled; the builder receives it as a one-element Vector.
        JetRptObject jetObj = jetReport.nameToObject(componentName);
        components.add(jetObj);
        try {
            new ApplyCSSStyleActionBuilder(
                jetUniverse,
                jetReport,
                components,
                styleName,
                false).build().doAction();
        } catch (JCSSException e) {
            throw new WRException(327685, e);
        }
    }

    private static void applyProperties(Object propertiesObj, String componentName, JetRptReport jetReport) {
        JSONObject jsonObj = null;
        PropertiesDef properties;
        try {
            if (propertiesObj instanceof JSONObject) {
                properties = PropertiesDef.parse((JSONObject)propertiesObj);
            } else if (propertiesObj instanceof String) {
                properties = PropertiesDef.parse((String)propertiesObj);
            } else {
                properties = (PropertiesDef)propertiesObj;
            }
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }
        // An explicit component name wins; otherwise the object is found by the name carried in
        // the properties definition.
        JetRptObject jetObj = jetReport.nameToObject(componentName != null ? componentName : properties.getName());
        for (Iterator it = properties.getAllPropertyNames(); it.hasNext(); ) {
            String propName = (String)it.next();
            PropertyImpl prop = (PropertyImpl) properties.get(propName);
            int type = prop.getType();
            Object value = prop.getValue();
            // Properties of type 7 are not written. Type 4 values are converted to report units
            // first: font sizes arrive as point strings (blank means 0, non-numeric text throws
            // NumberFormatException), other sizes as inch Doubles.
            if (type == 7) {
                continue;
            }
            if (type == 4) { // value is a unit
                if (propName.indexOf("FontSize") != -1) {
                    String strValue = prop.getStringValue();
                    int fontSize = 0;
                    if (strValue != null && strValue.trim().length() > 0) {
                        fontSize = Integer.parseInt(strValue);
                    }
                    prop.setValue(TemplateKit.Point2Unit(fontSize));
                } else {
                    double unitInch = ((Double)value).doubleValue();
                    int unit = Unit.convertInchToUnit(unitInch);
                    prop.setValue(unit);
                }

            }
            // The value is written through its string form after any conversion above, so the
            // converted unit is what reaches the report object.
            jetObj.nameToProperty(propName).set(prop.getStringValue());
        }
    }

    /**
     * Null or unsupported input yields an empty selection list; a missing filter control is
     * ignored.
     */
    private static void setFilterSelections(Object selectionsObj, String componentName, JetRptReport jetReport) {
        JSONArray arraySelections = null;
        try {
          if (selectionsObj == null) {
          }
          else if (selectionsObj instanceof JSONArray) {
              arraySelections = (JSONArray)selectionsObj;
          } else if (selectionsObj instanceof String) {
              arraySelections = new JSONArray((String)selectionsObj);
          }
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }
        List selections = new ArrayList();
        int len = arraySelections == null ? 0 : arraySelections.length();
        for (int i = 0; i < len; i++) {
            String oneSelection = arraySelections.optString(i);
            selections.add(oneSelection);
        }
        JetRptFilterControl jetFC = (JetRptFilterControl) (Object) jetReport.nameToObject(componentName);
        if (jetFC != null)
            jetFC.setCurrentSelections(selections);
    }

    private static void applyFilter(Object browserExpressionObject, String componentName, JetRptReport jetReport, JetUUniverse jetUniverse) {
        IExpression jetExp = null;
        // The container is looked up first because the translation scope is built from it.
        IDataContainer container = (IDataContainer) jetReport.nameToObject(componentName);
        // A null expression leaves jetExp null, and that null is still passed to
        // setBrowserIExpression below.
        if (browserExpressionObject != null) {
            JSONObject jsHierarchy = null;
            Expression hierarchy;
            try {
                hierarchy = Expression.parse(browserExpressionObject);
            } catch (JSONException e) {
                throw new WRException(196610, e);
            }
            // The browser expression is translated into an IExpression against the universe's
            // business scope for this container, wrapped in DCScope.
            Scope rootScope = DataKit.buildBusinessScope(jetUniverse, container);
            jetExp = ExpressionKit.transExpression(hierarchy, new DCScope(rootScope));
        }

        // Missing containers and VCT objects get no browser expression.
        if (container != null && !(container instanceof JetRptVCTObject)) {
            int postRefreshOP = 4098;
            ObjectLogicFactory.getDataContainerLogic().setBrowserIExpression(container, jetExp, postRefreshOP);
        }
    }

    private static void applySort(Object sortObj, String componentName, JetRptReport jetReport) {
        JSONObject jsObject = null;
        Expression hierarchy;
        try {
            hierarchy = Expression.parse(sortObj);
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }

        // Three kinds of target are handled: group panels, crosstab header fields, and any other
        // object taken as a data container.
        JetRptObject jetObj = jetReport.nameToObject(componentName);

        // Only the first sort group and its first column are used, so that group needs at least
        // one column expression or get(0) throws IndexOutOfBoundsException; the entry is appended
        // to the panel's sort lists, and only an OP equal to "asc" exactly gives ascending.
        if (jetObj instanceof JetRptGroupPanel) {
            JetRptGroupPanel gp = (JetRptGroupPanel) jetObj;
            if (hierarchy.getExpressions().size() > 0) {
                Expression sortGroupExp = (Expression) hierarchy.getExpressions().get(0);
                Expression sortColExp = ((Expression)sortGroupExp.getExpressions().get(0));
                Atom columnAtom = sortColExp.getAtom();
                String jetAscOrdr = sortGroupExp.getOP().equals(ASCENDING) ? "ASCENDING" : "DESCENDING";
                String jetColName = columnAtom.getInstName();
                gp.blSortBy.add(jetColName);
                gp.sortOrder.add(jetAscOrdr);
                gp.groupType.set(1);
            }
        } else if ((Object) jetObj instanceof JetRptCTHdDBField) {
            if (hierarchy.getExpressions().size() == 0) {
                return;
            }
            Expression sortGroupExp = (Expression) hierarchy.getExpressions().get(0);
            Expression sortColExp = ((Expression)sortGroupExp.getExpressions().get(0));
            Atom columnAtom = sortColExp.getAtom();
            ((JetRptCTHdDBField) (Object) jetObj).blOrderBy.set(columnAtom.getInstName());
            // The OP is matched ignoring case, e.g. "DSC" gives 1 and "none" keeps 3.
            int sortOrder = 3;
            if (sortGroupExp.getOP().equalsIgnoreCase("asc")) {
                sortOrder = 0;
            } else if (sortGroupExp.getOP().equalsIgnoreCase("dsc")) {
                sortOrder = 1;
            }
            ((JetRptCTHdDBField) (Object) jetObj).sortOrder.set(sortOrder);
        } else {
            // A non-container object throws ClassCastException here; for a container the whole
            // sort container is replaced by one built from the expression.
            IDataContainer container = (IDataContainer) jetObj;
            JetRptSortContainer sortContainer = null;
            if (hierarchy != null)
                sortContainer = ExpressionKit.Expression2Sort(hierarchy);
            ObjectLogicFactory.getDataContainerLogic().setSortContainer(container, sortContainer);
        }
    }

    private static void applyChartType(Object chartTypeObj, String componentName, JetRptReport jetReport) {
        JSONObject jsObject = null;
        ChartTypeDef chartType;
        try {
            if (chartTypeObj instanceof JSONObject) {
                chartType = ChartTypeDef.parse((JSONObject)chartTypeObj);
            } else if (chartTypeObj instanceof String) {
                chartType = ChartTypeDef.parse((String)chartTypeObj);
            } else {
                chartType = (ChartTypeDef) chartTypeObj;
            }
        } catch (Exception e) {
            throw new WRException(196610, e);
        }
        // The named object must be a chart platform. A combo chart changes the dataset at its
        // index in the sequence, e.g. index 1 of ["Sales","Cost"] is "Cost"; any other chart
        // changes the first dataset, and an index past the end throws IndexOutOfBoundsException.
        ChartDefinition cd = ((JetRptChartPlatform)jetReport.nameToObject(componentName)).getChartDefinition();
        List datasetNames = cd.getChartDatasetSequence();
        String datasetName = null;
        if (chartType.isCombo()) {
            datasetName = (String)datasetNames.get(chartType.getIndex());
        } else {
            datasetName = (String)datasetNames.get(0);
        }
        try {
            cd.changeType(datasetName, chartType.getType(), chartType.isRelyAxisY2());
        } catch (UserException e) {
            throw new WRException(327680, e);
        }
   }
}
