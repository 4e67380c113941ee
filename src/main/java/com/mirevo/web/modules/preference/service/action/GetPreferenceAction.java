package com.mirevo.web.modules.preference.service.action;

import java.util.List;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.service.action.AbstractAction0;
import com.mirevo.web.util.json.JSONException;

/** The user's preferences: all, or those of the "category", narrowed to the "keys" when given. */
public class GetPreferenceAction extends AbstractAction0 {

	protected ActionResult _doAction(ActionParameter param) {
		try {
			// Both parameters are passed as read, and either may be null.
			return new ActionResultImpl(PreferenceKit.getUserPreference(actionEnv.getUserInfo(),
					(String) param.getParameter("category"), (List) param.getParameter("keys")));
		} catch (JSONException e) {
			// A JSON failure is returned as an error result rather than thrown.
			return new ActionResultImpl(new WRException(196610, e));
		}
	}
}
