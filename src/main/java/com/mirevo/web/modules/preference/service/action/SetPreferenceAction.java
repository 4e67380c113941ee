package com.mirevo.web.modules.preference.service.action;

import java.io.IOException;
import java.util.Map;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.service.action.AbstractAction0;

/** Stores the "prefers" of the user, each as its own preference or, with a "category", into it. */
public class SetPreferenceAction extends AbstractAction0 {

	protected ActionResult _doAction(ActionParameter param) {
		try {
			// The "prefers" map is passed as read, and category may be null.
			PreferenceKit.setUserPreference(actionEnv.getUserInfo(), (String) param.getParameter("category"),
					(Map) param.getParameter("prefers"));
			return new ActionResultImpl();
		} catch (IOException e) {
			// A storage failure is returned as an error result rather than thrown.
			return new ActionResultImpl(new WRException(131073, e));
		}
	}
}
