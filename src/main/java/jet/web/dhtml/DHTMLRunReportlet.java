/*
 * Servlet that runs a report for a logged-in client, then writes an error, redirects, or returns
 * with nothing more written. init builds one ClientContext from the servlet context. Each GET or
 * POST checks the login to get a pid and sets up a DHTML session on that pid's client service. It
 * then runs the report through DHTMLUtil and acts on the errorMsg and targeturi entries of the
 * returned map. Any Throwable along the way goes to DHTMLUtil's error page.
 */
package jet.web.dhtml;

import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Message;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.servlets.JRServlet;
import jet.webreport.client.DHTMLContext;

public class DHTMLRunReportlet extends JRServlet {

	private ServletContext servletContext;
	private ClientContext clientContext;

	public void init(ServletConfig sc) throws ServletException {
		super.init(sc);
		servletContext = sc.getServletContext();
		clientContext = ClientContext.newInstance(servletContext);
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		String pid = null;

		Map responseParameters = null;
		String errorMsg = null;
		String targeturi = null;

		try {
			// A null pid ends the request here; nothing further is written by this servlet.
			if ((pid = clientContext.checkLogin(req, res)) == null) {
				return;
			}

			// The session is registered on the client service before runReport, and skin, context
			// path, JSP URL and servlet URL are stored keyed by the session id.
			initSession(req, res, DHTMLServiceFactory.getDHTMLClientService(pid));
			responseParameters = DHTMLUtil.runReport(req, new Hashtable());
			if (responseParameters == null) {
				return;
			}

			errorMsg = (String) responseParameters.get("errorMsg");
			targeturi = (String) responseParameters.get("targeturi");

			// A non-blank errorMsg takes precedence over targeturi: it is written as the body and
			// no redirect is sent.
			if (((errorMsg != null) && (!(errorMsg.trim().equals(""))))) {
				res.getWriter().print(errorMsg);
				return;
			}
			// With no error and a null or blank target, the response is left as runReport produced
			// it.
			if ((targeturi == null) || (targeturi.trim().isEmpty())) {
				return;
			}
			Message.sendRedirect(req, res, targeturi);
			return;
		} catch (Throwable e) {
			DHTMLUtil.sendToErrorpage(req, res, e, true, false);
		}
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doGet(req, res);
	}

	private void initSession(HttpServletRequest request, HttpServletResponse response,
			DHTMLClientService dhtmlClientService) {
		DHTMLConfig dhtmlConfig = dhtmlClientService.getDHTMLConfig();
		String username = DHTMLUtil.getUserName(request);
		String sessionID = DHTMLUtil.getSessionID(request);

		dhtmlClientService.createDHTMLSession(sessionID, username);

		dhtmlConfig.setDHTMLSkins(sessionID, DHTMLContext.getSkins(request, servletContext).toString());
		dhtmlConfig.setDHTMLContextPath(sessionID, DHTMLContext.getContextPath(request));
		dhtmlConfig.setDHTMLJspUrl(sessionID, DHTMLContext.getRelativeJspPath(request));
		dhtmlConfig.setDHTMLServletUrl(sessionID, null,
				DHTMLContext.getRelativeLetPath(request, "jet.web.dhtml.DHTMLlet"));
	}
}
