package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.action.AbstractAction0;

import jet.ReportEnv;

/** The licence as the web client shows it: its limits, switches and expiry. */
public class LicenseInfoAction extends AbstractAction0 {

	protected ActionResult _doAction(ActionParameter param) {
		// Each call reads the licence afresh from ReportEnv. The keys are the names the web client
		// shows, so renaming one changes what the client receives.
		KVMapDef info = new KVMapDef();
		info.put("virtual", Boolean.valueOf(ReportEnv.isVirtualLicence()));
		info.put("users", Integer.valueOf(ReportEnv.getUsers()));
		info.put("adhocUsers", Integer.valueOf(ReportEnv.getAdHocUser()));
		info.put("cpus", Integer.valueOf(ReportEnv.getCPU()));
		info.put("reports", Integer.valueOf(ReportEnv.getR()));
		info.put("clusterServers", Integer.valueOf(ReportEnv.getClusteringServers()));
		info.put("dashboard", Boolean.valueOf(ReportEnv.isDashBoard()));
		info.put("webAdHoc", Boolean.valueOf(ReportEnv.isWebAdHoc()));
		info.put("va", Boolean.valueOf(ReportEnv.isVA()));
		info.put("expire", ReportEnv.expire());
		info.put("message", ReportEnv.checkExpired());
		return new ActionResultImpl(info);
	}
}
