package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.ActionEnvImpl;
import com.mirevo.web.service.action.AbstractAction0;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

/**
 * Opens a report of the repository ("jrs.report", its catalog "jrs.catalog" or the one beside it)
 * as a component ("jrd_lcid") of a dashboard ("jrd_dsbid") into the process: the dashboard's
 * LCSetEngineImpl, set as "lcse" on its folder (proc/dashboard/dsbid) when it has none yet, and
 * the component's LCEngineImpl with its parameter, structure and configuration engines, set as
 * "engine" beside its gadget ("gadgetObject") on the component's folder. The answer names the ids
 * by which the component actions reach it.
 */
public class RunDSBAppAction extends AbstractAction0 {

	protected void checkActionEnv() throws WRException {
		ActionParameter param = actionEnv.getActionParameter();
		// The app name is defaulted to the module name before the base check runs, so that check
		// sees the default.
		if (param.getParameter("j$vm_app") == null)
			param.setParameter("j$vm_app", actionEnv.getModuleName());
		super.checkActionEnv();
	}

	protected ActionResult _doAction(ActionParameter param) {
		String report = (String) param.getRequestParameter("jrs.report");
		String dsbid = (String) param.getParameter("jrd_dsbid");
		String lcid = (String) param.getParameter("jrd_lcid");
		// The parameters are checked in this order, and the error names only the first one
		// missing.
		if (report == null || dsbid == null || lcid == null)
			return new ActionResultImpl(new WRException(524293, report == null ? "jrs.report" : dsbid == null ? "jrd_dsbid" : "jrd_lcid"));
		UserInfo user = actionEnv.getUserInfo();
		String catalog = (String) param.getRequestParameter("jrs.catalog");
		ReportInfoImpl info = ResourceKit.createReportInfo(user, ResourceKit.createResourceDef(user, report),
				catalog == null ? null : ResourceKit.createResourceDef(user, catalog));
		WebReport wr = ResourceKit.createWebReport(info);
		wr.setOpenSheets(wr.getJetRptSet().getOpenedRptNames());
		((ActionEnvImpl) actionEnv).setJRIDs(dsbid, lcid, null, wr.getCatalogRKey());

		VFile dsbDir = actionEnv.getProductDir();
		LCSetEngineImpl lcse = (LCSetEngineImpl) dsbDir.getAttribute("lcse");
		// The dashboard's first component creates the set engine, and every later component on
		// that folder reuses it.
		if (lcse == null) {
			lcse = new LCSetEngineImpl(dsbid, actionEnv.getPID(), user, ctx);
			dsbDir.setAttribute("lcse", lcse);
		}
		LCEngineImpl engine = new LCEngineImpl(lcse, lcid, wr, ctx);
		engine.setUserInfo(user);
		engine.setJRIDs(actionEnv.getPID(), actionEnv.getAppID(), dsbid, lcid);
		engine.setDashId(dsbid);
		engine.setLcId(lcid);
		// The engine environment is built from the request's parameters before the parameter,
		// structure and configuration engines are set up.
		engine.buildEngineEnv(info, param.getAllParameters());
		engine.initParameterEngine();
		engine.initJetEngine();
		engine.initConfigurationEngine(null);
		engine.addRef();
		// Opening the same lcid again replaces the engine held for it in the map.
		lcse.getLCEngineMap().put(lcid, engine);

		// The gadget holds only its id, with no "config" or "state", so its getters give fresh
		// empty maps.
		JSONObject gadget = new JSONObject();
		gadget.put("id", lcid);
		VFile lcDir = actionEnv.getRptsetDir();
		lcDir.setAttribute("engine", engine);
		lcDir.setAttribute("gadgetObject", new Gadget(gadget));

		ResultObjectImpl ro = new ResultObjectImpl();
		ro.put("j$vm_app", actionEnv.getAppID());
		ro.put("jrd_dsbid", dsbid);
		ro.put("jrd_lcid", lcid);
		// The answer lists every sheet of the report, not only the sheets set as open on the web
		// report above.
		ro.put("sheets", info.getAllSheetsName());
		return new ActionResultImpl(ro);
	}
}
