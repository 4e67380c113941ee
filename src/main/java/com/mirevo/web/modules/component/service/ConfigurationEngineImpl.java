/*
 * Walks a report's configuration object tree and turns the filter, sort and batch-set-property
 * actions on each renderable component into expression or property structures, stored by component
 * instance name. It also lets request values overwrite parts of those structures in place later.
 * While building, every argument that comes from a report object is recorded under its resolved
 * string in a key-to-targets table. resetValues looks each key up case-insensitively in the
 * supplied values and pushes any value it finds into all targets recorded under that key.
 * initConfiguration must run first because it sets the report set and universe that property
 * lookup needs, and closeEngine ends the engine's use.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.action.ConfigAction;
import com.mirevo.web.modules.component.service.util.ActionContainerKit;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.util.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.controls.JetObject;
import jet.report.JetRptRefParameterField;
import jet.report.Renderable;
import jet.report.lc.JetRptConfig;
import jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class ConfigurationEngineImpl implements ConfigurationEngine {
    /**
     * Maps component instance name to the ConfigAction.ConfigAtomActionInfo built for it; a later
     * atomic action for the same name replaces an earlier one.
     */
    private Map actionMap = new HashMap();
    /**
     * Records, for each resolved argument string, the objects to patch when resetValues supplies a
     * new value for that string.
     */
    private ReplaceValueStructure replaceValues = new ReplaceValueStructure();
    /**
     * Set only by initConfiguration; together with universe it is passed to ComponentKit when
     * batch property actions are parsed.
     */
    private JetRptReportSet reportSet;
    private JetUUniverse universe;

    public ConfigurationEngineImpl() {

    }


    @Override
    public void initConfiguration(JetUUniverse universe, JetRptReportSet set, KVMapDef values) {
        this.reportSet = set;
        this.universe = universe;
        // A report without configuration yields no actions, and the supplied values are ignored
        // because nothing was registered to patch.
        JetRptConfig configuration = set.getCurReport().getConfiguration();
        if (configuration == null) return;

        this.parseConfigAction(configuration);
        // Values are applied only after parsing, because parsing is what registers the targets
        // they replace.
        if (values != null && !values.isEmpty()) {
            resetValues(values);
        }
    }


    @Override
    public void resetValues(KVMapDef values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        Expression expression = null;
        Atom atom= null;
        Property property = null;
        Object value = null;

        Map.Entry entry;
        // Keys are the strings resolved at parse time and are never renamed, so later calls still
        // look up the original key after a target has changed. Example: a filter value registered
        // under "East", with values {"east": "West"}, leaves the constant atom holding ["West"].
        for (Iterator it = replaceValues.entrySet().iterator(); it.hasNext();) {
            entry = (Map.Entry) it.next();
            value = findDefValue((String) entry.getKey(), values);
            // A key absent from values, or mapped to null, leaves its targets unchanged.
            if (value != null) {
                List list = (List) entry.getValue();
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    ((RefValue) iter.next()).update(value);
                }
            }
        }
    }


    // keys are matched case-insensitively
    private Object findDefValue(String key, KVMapDef values) {
        // Linear scan over all keys; the first key equal ignoring case wins, and a null key never
        // matches because equalsIgnoreCase(null) is false.
        Set list = values.keySet();
        for (Iterator it = list.iterator(); it.hasNext();) {
            String skey = (String) it.next();
            if (skey.equalsIgnoreCase(key)) {
                return values.get(skey);
            }
        }
        return null;
    }

    @Override
    public void parseConfigAction(JetObject obj) {
        // Only renderable nodes carry actions, but every node is still descended into so nested
        // components are found depth-first.
        if (obj instanceof Renderable) {
           RptRenderer renderer = ((Renderable)obj).getCurrentUsedRenderer();
           collectActions(obj.getInstName(), renderer);
        }

        List children = obj.getChildren();
        if (children != null) {
            for (Iterator it = children.iterator(); it.hasNext();) {
                JetObject o = (JetObject) it.next();
                parseConfigAction(o);
            }
        }
    }


    @Override
    public Map getActionMap() {
        return actionMap;
    }


    @Override
    public void closeEngine() {
        replaceValues.clear();
        actionMap.clear();
    }

    private void collectActions(String instName, RptRenderer r) {
        java.util.List<RptEventToActionItem> events = r.getSupportEvents();
        // Only the action referenced by the first supported event is read; components with no
        // events contribute nothing.
        if (events.isEmpty()) return;

        RptAction action = events.get(0).getRefAction();
        if (action == null) return;

        // Composite actions are flattened into atomic ones; atoms of any other type are skipped
        // because actionType stays null.
        for (RptAtomicAction atom : action.expandAndGetAllAtomicAction()) {
            ConfigAction.ConfigAtomActionInfo info = new ConfigAction.ConfigAtomActionInfo();
            String applyTo = null;
            if (atom instanceof JetRptCusDoFilterAction) {
                JetRptCusDoFilterAction a = (JetRptCusDoFilterAction) atom;
                info.actionType = JetRptCusDoFilterAction.class;
                applyTo = resolveArgValue(((JetRptCusDoFilterAction) atom).getApplyTo());
                // An apply-to target that resolves to null, such as a report-object argument with
                // no object, drops this atom.
                if (applyTo == null) continue;
                info.applyTo = applyTo;
                info.entity = buildFilterExpression(a);
            } else if (atom instanceof JetRptCusDoSortAction) {
                JetRptCusDoSortAction a = (JetRptCusDoSortAction) atom;
                info.actionType = JetRptCusDoSortAction.class;
                applyTo = resolveArgValue(((JetRptCusDoSortAction) atom).getApplyTo());
                if (applyTo == null) continue;
                info.applyTo = applyTo;
                info.entity = buildSortExpression(a);
            } else if (atom instanceof JetRptCusBatchSetPropertyAction){
                JetRptCusBatchSetPropertyAction a = (JetRptCusBatchSetPropertyAction) atom;
                info.actionType = JetRptCusBatchSetPropertyAction.class;
                applyTo = resolveArgValue(((JetRptCusBatchSetPropertyAction) atom).getApplyTo());
                if (applyTo == null) continue;
                info.applyTo = applyTo;
                info.entity = buildBatchProperties(info.applyTo, a);
            }
            // put replaces, so when several atoms qualify only the last one is kept for this
            // instance name.
            if (info.actionType != null) actionMap.put(instName, info);
        }
    }

    /**
     * Each parameter yields one property, resolved against the target component's properties so
     * that the stored object is the component's own property descriptor.
     */
    private PropertiesDef buildBatchProperties(String applyTo, JetRptCusBatchSetPropertyAction a) {
        List params = a.getAtomicParams();
        CusBatchSetPropertyActionParam param = null;

        Property property = null;
        PropertiesDef def = new PropertiesDef(applyTo);
        for (Iterator it = params.iterator(); it.hasNext();) {
            param = (CusBatchSetPropertyActionParam) it.next();
            property = new PropertyImpl(resolveArgValue(param.getPropertyName()));
            java.util.Collection list = ComponentKit.getComponentProperties(universe, reportSet, applyTo, property);
            // The first element of the returned collection is used; its type is set to 6 and its
            // value is overwritten with the resolved argument.
            property = (Property) list.toArray(new Property[0])[0];
            ((PropertyImpl)property).setType(6);
            property.setValue(resolveArgValue(param.getPropertyValue()));

            // Keyed by the value just set, so a later reset replaces it through setValue with
            // String.valueOf of the new value.
            if (isRefParam(param.getPropertyValue())) {
                String key = (String) property.getValue();
                replaceValues.addRefValue(key, new RefValue(RefValue.CHANGETYPE_PROP, property));
            }
            def.addProperty(property);
        }
        return def;
    }

    /**
     * Builds an AND root with one child per parameter: an expression whose operator is the
     * resolved sort value and whose single operand is an atom naming the sort object. Example:
     * params (a, op1) and (b, op2) give AND[op1[a], op2[b]].
     */
    private Expression buildSortExpression(JetRptCusDoSortAction a) {
        List params = a.getAtomicParams();
        Expression cExp = new Expression("AND"); //$NON-NLS-1$
        CusDoSortActionParam param = null;
        Expression exp = null;
        Atom atom = null;
        String sortOP = null;
        String sortObject = null;

        for (Iterator it = params.iterator(); it.hasNext();) {
            param = (CusDoSortActionParam) it.next();
            sortObject = resolveArgValue(param.getParamName());
            sortOP = resolveArgValue(param.getParamValue());
            exp = new Expression(sortOP);

            // The operator and the object name can each be bound to a report object, and each is
            // registered separately so either can be replaced on its own.
            if (isRefParam(param.getParamValue())) {
                replaceValues.addRefValue(sortOP, new RefValue(RefValue.CHANGETYPE_OP, exp));
            }

            atom = new Atom();
            atom.setInstName(sortObject);

            if (isRefParam(param.getParamName())) {
                replaceValues.addRefValue(sortObject, new RefValue(RefValue.CHANGETYPE_INAME, atom));
            }

            exp.addExpression(new Expression(atom));
            cExp.addExpression(exp);
        }
        return cExp;
    }

    /**
     * Folds the filter parameters left to right into a tree of logic-operator nodes holding
     * relational comparisons of a detail atom against a constant atom; returns null when there are
     * no parameters.
     */
    private Expression buildFilterExpression(JetRptCusDoFilterAction a) {
        List params = a.getAtomicParams();
        CusDoFilterActionParam filterParam = null;
        Expression pre = null;

        Expression exp = null;
        Expression nex = null;
        String relationOp = "";
        String logicOp = ""; //$NON-NLS-1$
        String paramValue = ""; //$NON-NLS-1$
        String componentName = ""; //$NON-NLS-1$
        Atom lExp = null;
        Atom rExp = null;
        for (Iterator it = params.iterator(); it.hasNext();) {
            filterParam = (CusDoFilterActionParam) it.next();
            // Both operators pass through ActionContainerKit.convertLogicOP, and the converted
            // logic operator is what is compared with "End" below.
            logicOp = ActionContainerKit.convertLogicOP(String.valueOf(filterParam.getLogicOperator()));
            relationOp = ActionContainerKit.convertLogicOP(resolveArgValue(filterParam.getParamRelationOp()));

            componentName = resolveArgValue(filterParam.getParamName());
            paramValue = resolveArgValue(filterParam.getParamValue());

            lExp = new Atom();
            lExp.setInstName(componentName);
            lExp.setResourceType(ResourceTypes.DETAIL.intType());

            if (isRefParam(filterParam.getParamName())) {
                replaceValues.addRefValue(componentName, new RefValue(RefValue.CHANGETYPE_INAME, lExp));
            }

            rExp = new Atom();
            // The constant side always holds an array, even for one value, which matches what
            // RefValue stores there on reset.
            rExp.setRealValue(new Object[]{paramValue});
            rExp.setResourceType(ResourceTypes.CONSTANT.intType());

            if (isRefParam(filterParam.getParamValue())) {
                replaceValues.addRefValue(paramValue, new RefValue(RefValue.CHANGETYPE_RVALUE, rExp));
            }

            exp = new Expression(relationOp);
            exp.addExpression(new Expression(lExp));

            exp.addExpression(new Expression(rExp));

            nex = new Expression(logicOp);

            // the logic operator of a condition joins it to the next one; "End" marks the last condition
            if (logicOp.equals("End")) { //$NON-NLS-1$
                // Parameters after the first "End" are never read.
                if (pre != null) {
                    pre.addExpression(exp);
                } else {
                    nex.addExpression(exp);
                    pre = nex;
                }
                break;
            } else {
                // Trace with conditions A(X), B(X), C(Y), D(End): A starts X[A]; B shares X,
                // giving X[A,B]; C's operator differs, so C joins X and X is wrapped as
                // Y[X[A,B,C]]; D is appended and the loop stops, giving Y[X[A,B,C],D].
                if (pre != null && pre.getOP().equalsIgnoreCase(nex.getOP())) {
                    pre.addExpression(exp);
                    nex = pre;
                } else if (pre != null) {
                    pre.addExpression(exp);
                    nex.addExpression(pre);
                } else {
                    nex.addExpression(exp);
                }
                pre = nex;
            }
        }
        // A single child means the wrapper's operator joins nothing, as with one condition ending
        // in "End", so the operator is normalised to AND.
        if (pre != null && pre.getExpressions().size() == 1) {
            pre.setOP("AND"); //$NON-NLS-1$
        }
        return pre;
    }


    /**
     * Only arguments that point at a report object count as references; literal values are never
     * registered for replacement.
     */
    private boolean isRefParam(AtomicParamArgExp p) {
        if (p instanceof JetRptAtomicParamJRObjArgExp) {
            return true;
        }
        return false;
    }

    /**
     * Returns the literal's string form, a referenced parameter field's current value, or any
     * other referenced object's instance name. It returns null when the value or object is
     * missing, and "undefined" for argument kinds that are not value arguments.
     */
    private String resolveArgValue(AtomicParamArgExp p) {
        String value = "undefined";
        if (p instanceof AtomicParamValueArgExp) {
            AtomicParamValueArgExp exp = (AtomicParamValueArgExp) p;
            if(exp instanceof JetRptAtomicParamJRObjArgExp) {
                JetObject jetObj = exp.getValue();
                if(jetObj == null) {
                    value = null;
                } else if(jetObj instanceof JetRptRefParameterField) {
                    JetRptRefParameterField refJet = (JetRptRefParameterField) jetObj;
                    value = refJet.param.get();
                } else {
                    value = jetObj.getInstName();
                }
            } else {
                if(exp.getValue() == null) {
                    value = null;
                } else {
                    value = exp.getValue().toString();
                }
            }
        }
        return value;
    }


    /**
     * Multimap from resolved argument string to the RefValue entries registered under it, kept in
     * registration order; a key used by several arguments patches all of them.
     */
    private static class ReplaceValueStructure {
        private Map map = new HashMap();

        public ReplaceValueStructure() {}

        public void addRefValue(String key, RefValue value) {
            List list = (List) map.get(key);
            if (list == null) {
                list = new ArrayList();
                map.put(key, list);
            }
            list.add(value);
        }

        public List getActionList(String key) {
            return (List) map.get(key);
        }

        public Set entrySet() {
            return map.entrySet();
        }


        public void clear() {
            map.clear();
            // With the map dropped, the structure cannot take or report entries after closeEngine.
            map = null;
        }
    }

    /**
     * Pairs a target object with how to patch it; the change type decides the cast applied to
     * entity, so it must match the object registered.
     */
    private static class RefValue {
        public static final int CHANGETYPE_OP = 0;
        public static final int CHANGETYPE_INAME = 1;
        public static final int CHANGETYPE_RVALUE = 2;
        public static final int CHANGETYPE_PROP = 3;
        public int changeType;
        public Object entity;

        public RefValue(int type, Object e) {
            this.entity = e;
            this.changeType = type;
        }

        public void update(Object value) {
            switch (changeType) {
                case CHANGETYPE_INAME:
                    ((Atom) entity).setInstName(String.valueOf(value));
                    break;
                case CHANGETYPE_OP:
                    ((Expression) entity).setOP(String.valueOf(value));
                    break;
                case CHANGETYPE_RVALUE:
                    Object[] values = new Object[1];
                    // JSON arrays and object arrays become multiple values for the constant atom;
                    // any other value is wrapped as a single element.
                    if (value instanceof JSONArray) {
                        values = ((JSONArray)value).toArray();
                    } else if (value instanceof Object[]) {
                        values = (Object [])value;
                    } else {
                        values[0] = value;
                    }
                    ((Atom) entity).setRealValue(values);
                    break;
                case CHANGETYPE_PROP:
                    ((Property) entity).setValue(String.valueOf(value));
                    break;
                default:
                    break;                        
            }
        }
    }
}
