package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.action.AbstractAction0;

/** The report styles the user may choose (ReportStyle list). */
public class GetReportStylesAction extends AbstractAction0 {

	protected ActionResult _doAction(ActionParameter param) {
		// The list depends on the current user's info.
		return new ActionResultImpl(ResourceKit.getSupportedReportStyles(actionEnv.getUserInfo()));
	}
}
