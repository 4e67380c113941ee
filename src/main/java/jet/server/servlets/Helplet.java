/*
 * Servlet that answers every request with a temporary redirect to the same path under a "/vt"
 * prefix, keeping the path info and the query string.
 */
package jet.server.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.http.HttpUtil;

public class Helplet extends HttpServlet
{

	public Helplet()
	{
	}

	/**
	 * Redirects the request to the same servlet path under "/vt".
	 */
	public void service(ServletRequest req, ServletResponse rsp) throws ServletException, IOException
	{
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) rsp;

		String pathInfo = request.getPathInfo();
		if (pathInfo == null)
			pathInfo = "";
		String qs = request.getQueryString();
		if (qs == null || qs.length() == 0)
			qs = "";
		else
			qs = "?" + qs;

		// With context "/app", servlet "/help", path info "/a.html" and query "x=1", this gives
		// "/app/vt/help/a.html?x=1" before the URL is passed to HttpUtil.getWebAppUrl.
		String servletPath = request.getContextPath() + "/vt" + request.getServletPath();
		String url = servletPath + pathInfo + qs;
		url = HttpUtil.getWebAppUrl(request, url);

		// No body is written; the status and the Location header alone carry the redirect.
		response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
		response.setHeader("Location", url);
		response.setHeader("Content-Location", url);
	}
}
