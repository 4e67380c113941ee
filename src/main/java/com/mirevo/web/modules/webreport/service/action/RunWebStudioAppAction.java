package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.ActionEnvImpl;
import com.mirevo.web.service.action.AbstractAction0;

/**
 * Opens a report of the repository ("jrs.report", its catalog "jrs.catalog" or the one beside it)
 * as a web report into the process: a StudioEngine over it, with its parameter and structure
 * engines, set as "engine" on the report set's folder (proc/app/product/rptset). The app is
 * "j$vm_app" (else this module's name), the product the web report's; the answer names the three
 * ids by which the component actions reach the engine.
 */
public class RunWebStudioAppAction extends AbstractAction0 {

	protected void checkActionEnv() throws WRException {
		ActionParameter param = actionEnv.getActionParameter();
		// The default app is set before the base check runs, so that check and getAppID see it.
		if (param.getParameter("j$vm_app") == null)
			param.setParameter("j$vm_app", actionEnv.getModuleName());
		super.checkActionEnv();
	}

	protected ActionResult _doAction(ActionParameter param) {
		String report = (String) param.getRequestParameter("jrs.report");
		// The report is required; without a catalog, createReportInfo is given null.
		if (report == null)
			return new ActionResultImpl(new WRException(524293, "jrs.report"));
		UserInfo user = actionEnv.getUserInfo();
		String catalog = (String) param.getRequestParameter("jrs.catalog");
		ReportInfoImpl info = ResourceKit.createReportInfo(user, ResourceKit.createResourceDef(user, report),
				catalog == null ? null : ResourceKit.createResourceDef(user, catalog));
		WebReport wr = ResourceKit.createWebReport(info);
		// The open sheets are recorded on the web report before the engine is built over it.
		wr.setOpenSheets(wr.getJetRptSet().getOpenedRptNames());
		StudioEngine engine = new StudioEngine(wr);
		engine.setUserInfo(user);

		String product = ResourceTypes.PROD_WEBREPORT.toString();
		String rptsetID = wr.getID().toString();
		((ActionEnvImpl) actionEnv).setJRIDs(product, rptsetID, null, wr.getCatalogRKey());
		engine.setJRIDs(actionEnv.getPID(), actionEnv.getAppID(), product, rptsetID);
		// The engine environment comes first, then the parameter engine, then the report engine.
		engine.buildEngineEnv(info, param.getAllParameters());
		engine.initParameterEngine();
		engine.initJetEngine();
		// The reference taken here is the one the folder attribute holds.
		engine.addRef();
		actionEnv.getRptsetDir().setAttribute("engine", engine);

		ResultObjectImpl ro = new ResultObjectImpl();
		// These are the same three ids the folder is keyed by, so later component actions find
		// this engine.
		ro.put("j$vm_app", actionEnv.getAppID());
		ro.put("jrd_product", product);
		ro.put("jrd_rptsetid", rptsetID);
		ro.put("sheets", info.getAllSheetsName());
		return new ActionResultImpl(ro);
	}
}
