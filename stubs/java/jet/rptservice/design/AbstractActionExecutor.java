/*
 * Stand-in for the report engine's class jet.rptservice.design.AbstractActionExecutor, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

import jet.reportLogic.action.ActionException;
import com.mirevo.validation.ValidationException;

public class AbstractActionExecutor {
    public java.lang.Object actionEnvParam;
    public jet.rptservice.design.ActionParameter actionParam;
    public jet.reportLogic.service.ActionManagerForService am;
    public jet.rptservice.engine.infocenter.DataContainerNode dcNodeRoot;
    public jet.rptservice.design.EditPropService editPropService;
    public jet.rptservice.design.EditService editService;
    public java.util.Map hmDataSetInfo;
    public java.util.Hashtable props;
    public jet.reportset.JetRptReport report;
    public jet.rptservice.api.infocenter.IReportViewCenter rptViewCenter;
    public jet.reportset.JetRptReport view;

    public java.lang.Object backupEnvironment(java.lang.Object a0) {
        return null;
    }

    public void clearDataSetCenters(java.lang.Object a0) {
    }

    public java.util.Hashtable dataSetActionRstToHash(java.lang.Object a0) {
        return null;
    }

    public jet.rptservice.design.validation.BLSecurityValidationContext genNormalaBlSecurityValidationContext(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return null;
    }

    public void putDataSetActionRst(java.lang.Object a0, java.lang.Object a1) {
        keep("DataSetActionRst." + a0, a1);
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }

    /** Keeps the action parameter and its properties. */
    public AbstractActionExecutor(ActionParameter param) {
        this.actionParam = param;
        this.props = param == null ? new java.util.Hashtable() : param.getProperties();
    }

    /** An action is accepted as given. */
    public void validateAction(int actionType, ActionParameter param, Object parser) throws ValidationException {
    }

    /**
     * Runs the action: before, the action itself, after, its result from genActionRst, then the
     * clean-up. Of the actions the stand-in runs the batch property setting (115): each component
     * of the view that "multiple_component_properties_info" names takes the values given for its
     * properties, and is reported as edited (operation 3, level 1).
     */
    public AbstractActionRst execute() throws jet.rptservice.api.exception.JRScheduleException, ActionException {
        beforeAction();
        try {
            java.util.List results = new java.util.ArrayList();
            Object[] infos = actionParam != null && actionParam.getActionType() == 115 && view != null
                    ? (Object[]) props.get("multiple_component_properties_info") : null;
            for (int i = 0; infos != null && i < infos.length; i++) {
                jet.reportLogic.objectInfo.MultiCompPropsParamInfo info = (jet.reportLogic.objectInfo.MultiCompPropsParamInfo) infos[i];
                jet.controls.JetObject comp = view.nameToObject(info.getCompName());
                if (comp == null)
                    continue;
                for (java.util.Map.Entry<String, Object> e : info.getProperties().entrySet()) {
                    jet.controls.JetProperty p = comp.nameToProperty(e.getKey());
                    Object v = e.getValue() instanceof jet.icontrols.PropValueInfo ? ((jet.icontrols.PropValueInfo) e.getValue()).getValueObj() : e.getValue();
                    if (p != null)
                        p.set(v == null ? null : String.valueOf(v));
                }
                jet.reportLogic.action.ActionResultInfo r = new jet.reportLogic.action.ActionResultInfo(comp);
                r.setOperation(3);
                r.setActionType(1);
                results.add(r);
            }
            afterAction(null);
            return genActionRst(results, (String) props.get("rpt_name"), actionParam.getViewName());
        } finally {
            cleanUpEnvironment();
        }
    }

    protected void beforeAction() {
    }

    protected void afterAction(jet.reportLogic.service.ReportSetActionResult result) throws jet.rptservice.api.exception.JRScheduleException {
    }

    protected void prepareLocalEnv() {
    }

    protected void cleanUpEnvironment() {
    }

    protected AbstractActionRst genActionRst(java.util.List ars, String rptName, String viewName) throws jet.rptservice.api.exception.JRScheduleException {
        return null;
    }

    protected jet.rptservice.api.infocenter.InfoCenterProvider getActionInfoCenterProvider() {
        return null;
    }
}
