package com.mirevo.web.service.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.client.ClientContext;

/**
 * The action factory that factory.properties names for the modules. In the report server (an
 * environment that holds the "ServiceContext") it makes the module's action of the requested
 * name: for "webos" from this package, for another module M from
 * com.mirevo.web.modules.M.service.action. In the web tier (an environment of a ClientContext) it
 * makes an action that hands the request to the WebOSService of the process and keeps its answer.
 */
public class ActionFactoryImpl implements ActionFactory {

	public Action createAction(ActionEnv env) throws WRException {
		// An environment without a ServiceContext is the web tier. The request goes to the report
		// server instead.
		if (env.getAttribute("ServiceContext") == null)
			return new RemoteAction(env);
		String module = env.getModuleName();
		String pkg = "webos".equals(module) ? ActionFactoryImpl.class.getPackage().getName()
				: "com.mirevo.web.modules." + module + ".service.action";
		Object action;
		try {
			// The action name is used as the simple class name. The class needs a public
			// no-argument constructor.
			action = Class.forName(pkg + "." + env.getActionName()).getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			// An unknown action gives an error naming module/action; any other reflection failure
			// gives a separate one.
			throw new WRException(524309, e, module + "/" + env.getActionName());
		} catch (Exception e) {
			throw new WRException(16711681, e);
		}
		// Only AbstractAction0 subclasses get the environment; other Action classes are returned
		// uninitialised.
		if (action instanceof AbstractAction0)
			((AbstractAction0) action).init(env);
		return (Action) action;
	}

	/** runs the action in the report server through the WebOSService */
	private static class RemoteAction implements Action {
		private final ActionEnv env;

		RemoteAction(ActionEnv env) {
			this.env = env;
		}

		public int doAction() {
			ClientContext cc = (ClientContext) env.getAttribute("ClientContext");
			// The answer is stored in the environment under the action name, where callers read
			// it; only the error code is returned.
			ActionResult r = cc.getWebOSService(env.getPID()).doAction(env.getPID(), env.getActionParameter());
			((com.mirevo.web.client.ActionEnvImpl) env).setResult(env.getActionName(), r);
			return r.getErrorCode();
		}
	}
}
