/*
 * Runs report-editing actions against a structured report engine and turns the engine's
 * per-component changes into results for the UI. checkActionEnv loads the service context and data
 * service and, for restricted actions, picks a lock. doAction then runs the subclass's _doAction
 * while holding that lock and turns any failure into an error result. doAction0 passes an
 * operation code to the jet engine, and extractActionResult maps the engine's component changes
 * onto the WebReport tree and into a ResultSet. The fields updateParamEnv, formattedField and
 * ctInst carry state from one step of this result building to the next.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.Types;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.RptSetActionResult;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.create.DCScope;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.DataSourceInfo;
import com.mirevo.web.modules.component.service.util.ReportConverterTool;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.ActionEnvImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.service.action.AbstractAction0;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Relation;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.concurrent.Critical;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import jet.controls.JetObject;
import jet.dataservice.api.JDataService;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.nls.INLSMap;
import jet.web.dhtml.RptToolkit;

public class AbstractAction extends AbstractAction0 {

    /**
     * Data service for the current user's organization. It is assigned in checkActionEnv after
     * ctx, because it is looked up through ctx.
     */
    protected JDataService DS;
    /**
     * Lock held around _doAction. It is assigned only when isRestricted() is true, preferring the
     * structured engine's lock and falling back to the LC set engine's.
     */
    protected com.mirevo.web.util.concurrent.Critical critical;
    /**
     * When non-null, extractActionResult finds the data component enclosing this field and sets
     * that component's result level to 0.
     */
    protected String formattedField = null;
    /**
     * When non-null, extractActionResult sets the result level of the component with this name to
     * 0.
     */
    protected String ctInst = null;
    /**
     * Set to true by filterActionResult when a data-level change is seen. extractActionResult then
     * refreshes the parameter engine and may append an extra parameter-panel result.
     */
    protected boolean updateParamEnv = false;

    @Override
    protected void checkActionEnv() throws WRException {
        super.checkActionEnv();
        // ctx must be set before the next line, which reads the data service from it.
        ctx = (ServiceContext) actionEnv.getAttribute("ServiceContext");

        DS = ctx.getDataService(actionEnv.getUserInfo().getOrgName());

        // May be null; both lock lookups below guard against that.
        AbStructuredEngine dse = getStructuredEngine();

        if (isRestricted()) {
            critical = dse == null ? null : dse.getCritical();

            // No lock from the structured engine, so the lock of the LC set engine stored on the
            // product directory is tried.
            if (critical == null) {
                LCSetEngineImpl lcse = getLCSetEngine();
                critical = lcse == null ? null : lcse.getCritical();
            }
        }
    }

    @Override
    public int doAction() {
        ActionResult result = null;
        int errorCode = 0;

        try {
            beforeAction();
            checkActionEnv();
            if (critical != null) {
                critical.enter();
            }
            result = _doAction(actionEnv.getActionParameter());

        } catch (Throwable e) {
            // An existing WRException is kept so its own error code reaches the caller. Anything
            // else is wrapped with a generic code.
            WRException wre = e instanceof WRException ? (WRException) e : new WRException(16711681, e);
            Logger.logE(wre);
            result = new ActionResultImpl(wre);
        } finally {
            // Exiting in finally releases the lock even when _doAction throws.
            if (critical != null) {
                critical.exit();
            }
            // result is null only when _doAction returned null. The action environment then gets
            // no result and errorCode stays 0.
            if (result != null) {
                ((ActionEnvImpl) actionEnv).setResult(result);
                errorCode = result.getErrorCode();
            }
            endListenerCallback();
            afterAction(errorCode);
        }
        return errorCode;

    }

    @SuppressWarnings("rawtypes")
    protected ActionResultImpl doAction0(ActionParameter p, Hashtable paramEnv) {

        // Extracts "OP"
        Object obj = paramEnv.get("OP");
        if (obj == null) {
            WRException wre = new WRException(524293, "OP");
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }

        // A value that is not an Integer throws ClassCastException here, before the guarded block
        // below.
        int op = (Integer) obj;

        AbStructuredEngine dse = getStructuredEngine();
        StructureJetEngine jse = dse.getJetEngine();
        WebReport wr = dse.getWebReport();
        paramEnv.put("rpt_name", dse.getCurrentReportSheet());
        SRptSetActionResult result = null;
        String actionName = p.getActionName();
        String DCCName = (String) p.getRequestParameter("jrd_comp");
        Critical dcc = null;

        if (DCCName != null) {
            // No lock exists for names missing from the map, and the call then runs unlocked.
            dcc = (Critical) dse.getDCCriticals().get(DCCName);
        }
        try {
            if (dcc != null) {
                dcc.enter();
            }
            result = jse.doAction(op, paramEnv);
        } catch (JRScheduleException re) {
            WRException wre = new WRException(327682, re);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        } catch (Throwable e) {
            WRException wre = new WRException(16711681, e);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        } finally {
            // Released in finally, so the early error returns above still unlock.
            if (dcc != null) {
                dcc.exit();
            }
        }

        if (result == null) {
            if (Logger.T) {
                Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
            }
            return new ActionResultImpl();
        }

        return extractActionResult(result, wr);
    }

    /**
     * Empty hook that doAction runs in its finally block after the result is stored.
     */
    protected void endListenerCallback() {

    }

    /**
     * Returns -1 when the product ID maps to no known resource type.
     */
    protected int getProductType() {
        Types.Type type = ResourceTypes.getType(actionEnv.getProductID());
        if (type == null) {
            return -1;
        }
        return type.intType();
    }

    /**
     * Two paths. With the request flag "jrd_customUpdate" set, only the undo, redo and dirty flags
     * are returned. Otherwise each engine component result is mapped to a ComponentActionResult
     * while the WebReport tree is kept in step. markReportDirty runs on both paths.
     */
    protected ActionResultImpl extractActionResult(SRptSetActionResult result, WebReport wr) {
        boolean customUpdate = false;
        Object obj = actionEnv.getActionParameter().getRequestParameter("jrd_customUpdate");
        if (obj != null) {
            // When present, the parameter must be a Boolean.
            customUpdate = (Boolean) obj;
        }

        //to update the undo redo and isDirty flag.
        getStructuredEngine().updateReportInfo();
        ResultObjectImpl ro;
        markReportDirty();
        Object result2 = null;

        if (customUpdate) {
            ActionResultImpl ar = new ActionResultImpl();
            ro = new ResultObjectImpl();

            ro.put("undo", getStructuredEngine().getReportInfo().canUndo());
            ro.put("redo", getStructuredEngine().getReportInfo().canRedo());
            ro.put("isDirty", getStructuredEngine().getReportInfo().isDirtyReport());
            ar.setResultObject(ro);
            return ar;
        } else {
            ActionResultImpl ar = new ActionResultImpl();
            // Checked only after the custom-update path, which never reads result.
            if (result == null) {
                return ar;
            }

            // sb only builds the trace text logged at the end.
            String actionName = this.getClass().getSimpleName();
            StringBuffer sb = new StringBuffer();
            SComponentActionResult cta;
            sb.append(actionName);
            sb.append("::After StructureJetEngine.doAction::\n\tSReportActionResult = ");
            SReportActionResult[] report_results = result.getReportResults();
            sb.append(StringUtil.toString(report_results));

            ro = new ResultObjectImpl();
            JetRptReport rpt = wr.getJetRptSet().getCurReport();
            ResultSet rs = new ResultSet();
            // The ResultSet is placed in the result object now; entries added later go into this
            // same instance.
            ro.put(actionEnv.getRptsetID(), rs);

            for (int i = 0; i < report_results.length; i++) {
                SComponentActionResult[] sca_array = report_results[i].getComponentResults();
                sb.append("\n\tAfter filter action result, SComponentActionResult = ").append(StringUtil.toString(sca_array));

                // Filtering may switch updateParamEnv on, which the check just below depends on.
                List results = filterActionResult(rpt, sca_array);
                int needCheck = 0;
                // For each report result, the parameter engine is refreshed. A returned map with
                // key 1 or -1 counts as a change. Otherwise updateParamEnv is cleared and no
                // parameter-panel result is appended. Runtime parameter actions skip this refresh
                // and keep the flag as set.
                if (updateParamEnv && !(this instanceof RuntimeParameterAction)) {
                    HashMap map = getStructuredEngine().getParameterEngine().updateEngine();
                    if (map != null) {
                        if (map.containsKey(1)) {
                            needCheck = 1;
                        } else if (map.containsKey(-1)) {
                            needCheck = -1;
                        }
                    }
                    if (needCheck == 0) {
                        updateParamEnv = false;
                    }
                }
                for (int j = 0; j < results.size(); j++) {
                    cta = (SComponentActionResult) results.get(j);

                    int level = cta.getLevel();
                    int op = cta.getOperation();
                    String changeComponent = cta.getComponentName();
                    ComponentActionResult cActionResult = new ComponentActionResult();
                    // Example: engine level 1 becomes UI level 3, and level 15 becomes 0.
                    int changeLevel = getCompActionResultLevel(level);
                    cActionResult.setLevel(changeLevel);
                    cActionResult.setName(changeComponent);
                    boolean isRemove = false;

                    // Engine op 1 becomes UI op 1 (insert) and engine op 2 becomes UI op 3
                    // (remove). Engine op 3 becomes UI op 2 (edit) unless the level is 0 (op 0) or
                    // 7 (op left unset). Any other op becomes 4, again unless the level is 0 or 7.
                    switch (op) {
                        case 1:
                            cActionResult.setOp(1);
                            cActionResult.setParent(cta.getParentComponentName());
                            // The new object is added to the WebReport tree before its parent is
                            // looked up for the result.
                            ReportSynTool.synInsertReportObject(wr, cta.getParentComponentName(), changeComponent);
                            cActionResult.setParentT(wr.nameToWebRptObject(cta.getParentComponentName()));
                            break;

                        case 2:
                            cActionResult.setOp(3);
                            cActionResult.setParent(cta.getParentComponentName());
                            // The object is looked up before synRemoveReportObject changes the
                            // tree. If it is already unknown, the result is dropped.
                            WebRptObject rptObject = wr.nameToWebRptObject(changeComponent);
                            if (rptObject == null) {
                                isRemove = true;
                                break;
                            }
                            // For a parameter-replace element, the result carries the name of its
                            // first child instead of its own name.
                            if (rptObject.getObjectType().endsWith("JetRptParaReplaceElement")) {
                                List<? extends WebRptObject> childs = rptObject.getChildren();
                                if (childs != null && childs.size() > 0) {
                                    WebRptObject child = childs.get(0);
                                    cActionResult.setName(child.getInstanceName());
                                }
                            }
                            ReportSynTool.synRemoveReportObject(wr, cta.getParentComponentName(), changeComponent);
                            cActionResult.setParentT(wr.nameToWebRptObject(cta.getParentComponentName()));
                            break;

                        case 3:
                            switch (level) {
                                // A level-0 change is reported as op 0 without syncing the tree.
                                case 0:
                                    cActionResult.setOp(0);
                                    break;
                                case 7:
                                    break;
                                default:
                                    cActionResult.setOp(2);
                                    ReportSynTool.synEditReportObject(wr, changeComponent);

                                    // If the edited object no longer resolves after syncing, its
                                    // result is dropped rather than sent with no target.
                                    if (wr.nameToWebRptObject(changeComponent) == null) {
                                        isRemove = true;
                                        break;
                                    }

                                    cActionResult.setSelfT(wr.nameToWebRptObject(changeComponent));
                                    break;
                            }
                            break;

                        default:
                            switch (level) {
                                case 0:
                                    cActionResult.setOp(0);
                                    break;

                                case 7:
                                    break;

                                default:
                                    cActionResult.setOp(4);
                                    break;
                            }
                    }

                    // ACTIONNAMES is indexed by the UI op chosen above.
                    sb.append("\n\t\tchangeComponent = ").append(changeComponent).append(" : op = ").append(op).append("[").append(ComponentActionResult.ACTIONNAMES()[cActionResult.getOp()]).append("] : level = ").append(level).append(": parent = ").append(cta.getParentComponentName());

                    if (!isRemove) {
                        rs.addResult(cActionResult);
                    }
                }
            }

            // Adjustments by name run only after every result has been added.
            if (formattedField != null) {
                changeActionLevelByFormat(formattedField, rs);
            }

            if (ctInst != null) {
                changeActionLevelByCTTotalPos(ctInst, rs);
            }

            ar.setResultObject(ro);
            ArrayList<String> a = new ArrayList<String>();
            a.add(actionEnv.getRptsetID());
            ro.put("rptsets", a);

            // Add an extra result so that the parameter panel can be updated.
            if (updateParamEnv) {
                ComponentActionResult compActionResult = new ComponentActionResult();
                compActionResult.setOp(4);
                compActionResult.setLevel(4);
                rs.addResult(compActionResult);
            }

            if (Logger.T) {
                Logger.logT(sb.toString());
            }
            return ar;
        }

    }

    /**
     * Maps engine levels to UI levels: 1 becomes 3, 3 becomes 2, and 15, 31, 63 and 127 all become
     * 0. Any other level, such as 7, becomes -1.
     */
    protected int getCompActionResultLevel(int level) {
        switch (level) {
            case 1:
                return 3;
            case 3:
                return 2;
            case 15:
            case 31:
            case 63:
            case 127:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * First pass: if any kept component is a page panel, one whole-report result with level 3 and
     * op 3 is returned, which extractActionResult turns into UI op 2 with level 2. Otherwise
     * non-insert results are kept in order, followed by inserts whose parent is not also inserted
     * in this batch. Example: A inserted under body and B inserted under A yields only A.
     * Data-level entries set updateParamEnv.
     */
    protected List filterActionResult(JetRptReport rpt, SComponentActionResult[] sca_array) {
        List results = new ArrayList();

        for (int i = 0, size = sca_array.length; i < size; i++) {
            JetObject selfComponent = rpt.nameToObject(sca_array[i].getComponentName());
            // Names that resolve to no object are not skipped; only the ignored template classes
            // are.
            if (selfComponent != null && ReportConverterTool.ignoreTemplate.contains(selfComponent.getClass())) {
                continue;
            }
            if (selfComponent instanceof JetRptPagePanel) {
                StructureCompRst fatherRst = new StructureCompRst(rpt.getInstName(), null
                        , 3, 3
                        , false, false, false);
                if (DataKit.isDataLevel(sca_array[i].getLevel())) {
                    // Set only from the page-panel entry, since the method returns right after.
                    updateParamEnv = true;
                }
                results.add(fatherRst);
                return results;
            }
        }

        List tempInserList = new ArrayList();
        for (int i = 0, size = sca_array.length; i < size; i++) {
            JetObject selfComponent = rpt.nameToObject(sca_array[i].getComponentName());
            if (selfComponent != null && ReportConverterTool.ignoreTemplate.contains(selfComponent.getClass())) {
                continue;
            }
            int op = sca_array[i].getOperation();

            if (DataKit.isDataLevel(sca_array[i].getLevel())) {
                updateParamEnv = true;
            }
            // Inserts are held back so nested ones can be removed in the pass below.
            if (op == 1) {
                tempInserList.add(sca_array[i]);
                continue;
            }
            results.add(sca_array[i]);
        }

        List finalList = new ArrayList();
        for (int i = 0, size = tempInserList.size(); i < size; i++) {
            SComponentActionResult ca = (SComponentActionResult) tempInserList.get(i);
            String parentComponent = ca.getParentComponentName();
            boolean isTopInsert = true;
            // The parent is matched case-insensitively against every held-back insert, including
            // the entry itself.
            for (int j = 0; j < size; j++) {
                SComponentActionResult tempCa = (SComponentActionResult) tempInserList.get(j);
                if (parentComponent.equalsIgnoreCase(tempCa.getComponentName())) {
                    isTopInsert = false;
                    break;
                }
            }
            if (isTopInsert) {
                finalList.add(ca);
            }
        }

        // Top-level inserts always come after the other results.
        results.addAll(finalList);
        return results;
    }

    /**
     * Changes the level to all for the component of the given name.
     *
     * @param compName The component name.
     * @param rs Contains the component action result which will be sent back
     * to UI.
     */
    protected void changeActionLevelByCTTotalPos(String compName, ResultSet rs) {
        // Only the first case-insensitive name match is changed. Nothing happens when no result
        // has that name.
        List results = (List) rs.getResults();
        for (int j = 0, s = results.size(); j < s; j++) {
            ComponentActionResult result = (ComponentActionResult) results.get(j);
            String name = result.getName();
            if (!name.equalsIgnoreCase(compName)) {
                continue;
            }

            result.setLevel(0);
            break;
        }
    }

    protected void changeActionLevelByFormat(String formattedField, ResultSet rs) {
        // Resolves the field in the current report and walks up to its nearest parent among
        // TemplateKit.DCs. When there is none, nothing changes.
        JetObject fieldObject = getStructuredEngine().getWebReport().getJetRptSet().getCurReport().nameToObject(formattedField);
        JetRptObject jro = TemplateKit.getMatchedParentComponent((JetRptObject) fieldObject, TemplateKit.DCs);
        if (jro == null) {
            return;
        }
        String instName = jro.getInstName();
        List results = (List) rs.getResults();
        for (int j = 0, s = results.size(); j < s; j++) {
            ComponentActionResult result = (ComponentActionResult) results.get(j);
            String name = result.getName();
            if (!name.equalsIgnoreCase(instName)) {
                continue;
            }

            result.setLevel(0);
            break;
        }
    }

    /**
     * Changes the level to all for the component of the given name.
     *
     * @param compName The component name.
     * @param rs Contains the component action result which will be sent back
     * to UI.
     */
    protected void changeActionLevelByCTTotalPos(String compName, RptSetActionResult rs) {
        List results = rs.getResults();
        for (int j = 0, s = results.size(); j < s; j++) {
            ComponentActionResult result = (ComponentActionResult) results.get(j);
            String name = result.getName();
            if (!name.equalsIgnoreCase(compName)) {
                continue;
            }

            result.setLevel(0);
            break;
        }
    }

    /**
     * Joins data source, query and business names with dots. Example: "ds", "q", "bv" gives
     * "ds.q.bv".
     */
    protected String getEngineBVName(DCScope scope) {
        String separator = ".";
        StringBuilder sb = new StringBuilder();
        sb.append(scope.getDataSourceName()).append(separator);
        sb.append(scope.getQueryName()).append(separator);
        sb.append(scope.getBusinessName());
        return sb.toString();
    }

    /**
     * Copies the scope's data source, query and business names and its data source type.
     */
    protected IDataSourceInfo getEngineDataSourceInfo(DCScope scope) {

        DataSourceInfo info = new DataSourceInfo(scope.getDataSourceName(),
                scope.getQueryName(), scope.getBusinessName(), scope.getDataSourceType());

        return info;
    }

    /**
     * Finds the business view by data source and business name, then the node by display name,
     * returning null if either is missing. DataKit builds the final name using a setting derived
     * from the user and the localized name map.
     */
    String getDisName(String relalName, DCScope scope, INLSMap localizedNameMap) {
        String dataSourceName = scope.getDataSourceName();
        AbStructuredEngine dse = getStructuredEngine();

        WebReport wr = dse.getWebReport();
        UnifiedBusinessView bv = wr.getCatalog().getBV(dataSourceName, scope.getBusinessName());
        if (bv == null) {
            return null;
        }
        BLNode node = bv.getByDisplayName(relalName);
        if (node == null) {
            return null;
        }
        return DataKit.getNodeDispalyName(node, dataSourceName, DataKit.getDyBVElementDisplayName(dse.getUserInfo()), localizedNameMap);
    }

    /**
     * Starts at the named component itself and climbs parents until it reaches an IDataContainer.
     */
    protected JetRptObject getContainerComponent(String checkComp) {
        WebReport wr = getStructuredEngine().getWebReport();
        JetRptObject jro = RptToolkit.getComponentByName(wr.getJetRptSet(), checkComp);
        while (!(jro instanceof IDataContainer)) {
            jro = (JetRptObject) jro.getParent();
        }
        return jro;
    }

	/**
	 * Treats the right-hand vertices of the table as an ordered chain. Example: rights [a, b, c]
	 * with left a removes c and then b, then adds (a, right). If left is the last vertex, the pair
	 * is just appended. If left is absent, it must be null and (null, right) is added.
	 */
	public void addRelation(RelationTable relationTable, ID left, ID right, Properties props){
		// get all right vertex
		LinkedList rightList = new LinkedList();
		for (Iterator iter = relationTable.getAllRelations().iterator(); iter.hasNext();) {
			Relation r = (Relation) iter.next();
			rightList.add(r.right());
		}
		
		int nIndex = -1;
		int nSize = rightList.size();
		for (int i = 0; i < nSize; i++) {
			if (((ID) rightList.get(i)).equals(left)) {
				nIndex = i;
				break;
			}
		}
		
		// if left vertex does not exist, add the vertex to the tail
		if (nIndex == -1) {
			if (left != null) {
				throw new RuntimeException("The left vertex must be null");
			}
			// Starts the chain with no left vertex.
			relationTable.addRelation(null, right, props);
		} else if (nIndex == nSize - 1) {
			relationTable.addRelation(left, right, props);
		}

		// if left vertex is not the end of the existing graph, remove all
		// vertices after the left vertex
		else {
			// Runs from the tail back toward left. For each removed vertex, its relation is
			// deleted from the table of the report held by that layout file's engine, and the file
			// is destroyed and removed from the product directory.
			for (int i = nSize - 1; i > nIndex; i--) {
				ID layoutID = (ID) rightList.get(i);
				VFile layoutFile = actionEnv.getProductDir().getFile(layoutID.toString());
				if (layoutFile != null) {
					// The engine attribute, when present, is expected to be an AbStructuredEngine.
					Object layoutEngine = layoutFile.getAttribute("engine", new Object[0]);
					if (layoutEngine != null) {
						((AbStructuredEngine) layoutEngine).getWebReport().getRelationTable().delRelation(layoutID);
					}
					layoutFile.destroy();
					actionEnv.getProductDir().delete(layoutID.toString());
				}
			}
			relationTable.addRelation(left, right, props);
		}
		
	}

    /**
     * Returns the engine stored as the "lcse" attribute of the product directory, or null when
     * there is no directory.
     */
    protected LCSetEngineImpl getLCSetEngine() {
        VFile fDir = actionEnv.getProductDir();
        if (fDir != null) {
            return (LCSetEngineImpl) fDir.getAttribute("lcse", new Object[0]);
        }
        return null;
    }

}
