package com.mirevo.web.client;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.mirevo.web.ActionResult;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.util.FileUtil;

/**
 * The "webos" servlet: logs the request in to a process, turns it into a module action
 * (ActionEnvImpl), runs it in the WebOSService and answers with its result as a message that names
 * the process ("j$vm_pid", which the client sends back, or asks for as /vt/<pid>.vt); a download
 * answers with the file itself.
 */
public class WebOSServlet extends HttpServlet {

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// A new client context is built for every request.
		ClientContext cc = ClientContext.newInstance(getServletContext());
		Locale locale = req.getLocale();
		try {
			String pid = cc.checkLogin(req, resp);
			// checkLogin has already written the answer when it returns null.
			if (pid == null)
				return; // not logged in: answered already
			ActionEnvImpl env = new ActionEnvImpl(cc, pid, req, resp);
			env.checkEnv(); // the app, product and report set ids the request names, handed on with its parameters
			UserInfo user = env.getUserInfo();
			// From here the user's locale replaces the request's locale. Errors thrown before this
			// point use the request's locale.
			if (user != null)
				locale = user.getLocale();
			ActionResult r = cc.getWebOSService(pid).doAction(pid, env.getActionParameter());
			if (!r.isOK()) {
				cc.writeErrorMessage(req, resp, r.getException(), locale);
			} else if ("DnLoadFileAction".equals(env.getActionName()) && r.getResultObject() instanceof String) {
				String path = (String) r.getResultObject();
				String mime = cc.getMIMEType(FileUtil.getFileSuffix(path));
				// An unknown suffix leaves the content type unset.
				if (mime != null)
					resp.setContentType(mime);
				FileUtil.writeStream(resp.getOutputStream(), path, cc.getWebOSService(pid), resp.getBufferSize());
			} else {
				resp.setContentType("text/plain; charset=utf-8");
				resp.getWriter().write(new Message(r.getResultObject(), locale, pid).toString());
			}
		} catch (WRException e) {
			cc.writeErrorMessage(req, resp, e, locale);
		}
	}
}
