/*
 * Dispatches web commands either to a JSP page, by an HTTP 302 redirect, or to a direct server
 * operation. Pages are looked up in a redirect table that maps command types to page names, plus a
 * "jsp_path" base. The table is loaded at construction from the file named by the server property
 * "httpserver.redirect.propfile" and handed to the WebOperation. doCommand reads and rewrites the
 * request Properties. It fills in "jrs.report" and "jrs.catalog" and rebuilds HANDLER_QUERY before
 * the redirect URL is built from it.
 */
package jet.server.servlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.WebSecurityUtil;
import jet.util.AsciiProperties;

/**
 * Web命令处理类
 * 按重定向配置转向相应页面，或转交给服务器操作处理。
 */
public class WebHandler
{
	private JRServlet servlet = null;
	private WebOperation operation = null;
	private ExProperties serverProps;
	private String redirectPropFile;
	/**
	 * Shared with operation through setRedirectProps, so later changes to this table must be
	 * handed over again, as updateRedirectProps does.
	 */
	protected Properties redirectProps = new AsciiProperties();
	public static final String JSP_PATH = "jsp_path";
	// handler
	public static final String HANDLER_QUERY = "web_handler_query";
	/**
	 * Key holding a sub path from which catalog and report names are derived when the request does
	 * not give both.
	 */
	public static final String HANDLER_PATH = "web_handler_path";

	/**
	 * The operation is created before the table is loaded, so setRedirectProps must run
	 * afterwards. With the default "" file name, new File("") does not exist and the table stays
	 * empty.
	 */
	public WebHandler(JRServlet servlet)
	{
		this.servlet = servlet;
		operation = new WebOperation(servlet);
		try
		{
			serverProps = ServerEnv.getServerProps();
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
		redirectPropFile = serverProps.getProperty("httpserver.redirect.propfile", "");
		loadRedirectProps();
		operation.setRedirectProps(redirectProps);
	}

	/**
	 * Reads the redirect file only if it exists and is readable; otherwise the table keeps
	 * whatever it already holds.
	 */
	private void loadRedirectProps()
	{
		File f = new File(redirectPropFile);
		if (f.exists() && f.canRead())
		{
			try
			{
				FileInputStream fi = new FileInputStream(f);
				try
				{
					redirectProps.load(fi);
				}
				catch (IOException e1)
				{
					System.err.println("Could not load redirect properites file");
				}
				fi.close();
			}
			catch (IOException e2)
			{
				ServiceLogger.logError(e2);
			}
		}
	}

	/**
	 * Runs at most once per servlet context, guarded by a context attribute. For context path
	 * "/app", jsp_path becomes "/app/mirevo/", ending in "/" as responseMainFrame's plain
	 * concatenation expects.
	 */
	public void updateRedirectProps(ServletContext context, HttpServletRequest request)
	{
		if (context.getAttribute("jreport_redirect_props_updated") == null)
		{
			redirectProps.put("jsp_path", request.getContextPath() + "/mirevo/");
			operation.setRedirectProps(redirectProps);
			// Persists the new jsp_path; the context attribute is set even when the file cannot be
			// written, so the value then lives only in memory.
			saveRedirectProps();
			context.setAttribute("jreport_redirect_props_updated", "true");
		}
	}

	/**
	 * Writes the table back only to an existing, writable file. Entries are first copied into a
	 * plain Properties, whose store then writes them.
	 */
	private void saveRedirectProps()
	{
		File f = new File(redirectPropFile);
		if (f.exists() && f.canWrite())
		{
			try
			{
				FileOutputStream fo = new FileOutputStream(f);
				try
				{
					Properties temp = new Properties();
					Object obj = null;
					Enumeration keys = redirectProps.keys();
					while (keys.hasMoreElements())
					{
						obj = keys.nextElement();
						temp.put(obj, redirectProps.get(obj));
					}
					temp.store(fo, null);
				}
				catch (IOException e1)
				{
					System.err.println("Could not save redirect properites file");
				}
				fo.close();
			}
			catch (IOException e2)
			{
				ServiceLogger.logError(e2);
			}
		}
	}

	/**
	 * The type chooses the branch: empty means a plain file or an error. "jrs.view_ondemand"
	 * always redirects. A type with a mapped page redirects to it. Any other type is matched
	 * against a fixed list of server operations.
	 */
	public void doCommand(String type, Properties p, boolean isFile, HttpServletRequest request, HttpServletResponse response) throws Throwable
	{
		if (servlet.getExternalQueriable() != null)
		{
			String extID = servlet.getExternalQueriable().getId();
			if (extID != null)
				p.put("jrs.ext_qrybl_id", extID);
		}

		// Base URL computed once from jsp_path and shared by both redirect branches below.
		String url = HttpUtil.getWebAppUrl(request, redirectProps.getProperty(JSP_PATH));
		if (type == null || type.length() == 0)
		{
			if (isFile)
				operation.responseNormalFile(request, response, p);
			else
				servlet.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
						JSvrResource.getMessage("SLT_ERR_16"), p);
		}
		else if (type.equalsIgnoreCase("jrs.view_ondemand"))
		{
			String query = (String)p.get(HANDLER_QUERY);
			if (!query.startsWith("?"))
				query = "?" + query;
			query = url + (url.endsWith("/") ? "" : "/") + redirectProps.getProperty(type) + query + "&jrs.temp_file="
					+ p.get("jrs.result");
			redirect(response, WebSecurityUtil.validateResponseHeader(query));
		}
		else
		{
			// Types with no page, or an empty one, never redirect; each is handled in place and
			// the method returns.
			if (redirectProps.getProperty(type) == null || redirectProps.getProperty(type).length() == 0)
			{
				if (type.equalsIgnoreCase("jrs.restart"))
				{
					servlet.getServletOperation().responseRestart(request, response, p);
				}
				else if (type.equalsIgnoreCase("jrs.stop"))
				{
					servlet.getServletOperation().responseStop(request, response, p);
				}
				else if (type.equalsIgnoreCase("jrs.test_before_deploycat"))
				{
					servlet.getServletOperation().testBeforeDeployCat(request, response, p);
				}
				else if (type.equalsIgnoreCase("jrs.test_before_deployfont"))
				{
					servlet.getServletOperation().testBeforeDeployFont(request, response, p);
				}
				else if (type.equalsIgnoreCase("jrs.after_deployfiles"))
				{
					servlet.getServletOperation().responseAddDeployFilesToResource(request, response, p);
				}
				else if (type.equalsIgnoreCase("jrs.test_before_deploystylegroup"))
				{
					servlet.getServletOperation().testBeforeDeployStyleGroup(request, response, p);
				}
				else if (type.equalsIgnoreCase("jrs.open_pipeline_html"))
				{
					operation.responseOpenPipeLineHtml(request, response, p);
				}
				else if (type.equalsIgnoreCase("jrs.get_ver_rst"))
				{
					operation.responseViewOnClient(request, response, p);
				}
				else
					servlet.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
							JSvrResource.getMessage("SLT_ERR_17", type), p);
				return;
			}
			
			// When both names are present, a bare report name is placed in the catalog's folder:
			// catalog "/a/b.cat" and report "r.cls" give "/a/r.cls". A catalog with no "/" gives
			// index -1 and leaves the report unchanged.
			String path = (String)p.get("jrs.report");
			String catPath = (String)p.get("jrs.catalog");
			if (path != null && catPath != null)
			{
				if (path != null && catPath != null)
				{
					if (path.lastIndexOf("/") < 0)
					{
						int index = catPath.lastIndexOf("/");
						p.put("jrs.report", catPath.substring(0, index + 1) + path);
					}
					// none need append other parametes to the query
					p.remove(HANDLER_QUERY);
					p.put(HANDLER_QUERY, CSUtil.makeQuery(p));
				}
			}
			else
			{
				// Used only when report or catalog is missing; an existing jrs.report or
				// jrs.catalog is never overwritten here.
				String handlerPath = WebSecurityUtil.validateSubPath((String)p.get(HANDLER_PATH));
				if (handlerPath != null)
				{
					StringBuffer cat = new StringBuffer();
					StringBuffer rpt = new StringBuffer();
					ServletUtil._getCatAndRptNames(handlerPath, cat, rpt);
					String report = null;
					String catalog = null;
					boolean modify = false;
					// A path ending in ".clx" that has exactly one ".clx" and no ".cat" serves as
					// both the report and the catalog.
					if (handlerPath.endsWith(".clx") && handlerPath.indexOf(".cat") == -1
							&& handlerPath.indexOf(".clx") == handlerPath.lastIndexOf(".clx"))
					{
						report = handlerPath;
						catalog = handlerPath;
					}
					else
					{
						if (cat != null && cat.toString().trim().length() > 0)
							catalog = cat.toString();
						if (rpt != null && rpt.toString().trim().length() > 0)
							report = rpt.toString();
					}
					if (path == null && report != null)
					{
						p.put("jrs.report", report);
						modify = true;
					}
					if (catPath == null && catalog != null)
					{
						p.put("jrs.catalog", catalog);
						modify = true;
					}
					// The query is rebuilt only if an entry was added, so it reflects the new
					// report and catalog values.
					if (modify)
					{
						// none need append other parametes to the query
						p.remove(HANDLER_QUERY);
						p.put(HANDLER_QUERY, CSUtil.makeQuery(p));
					}
				}
			}
			String query = (String)p.get(HANDLER_QUERY);
			if (!query.startsWith("?"))
				query = "?" + query;
			String redirectUrl;
			if (url.endsWith("/"))
				redirectUrl = url + redirectProps.getProperty(type) + query;
			else
				redirectUrl = url + "/" + redirectProps.getProperty(type) + query;
			redirect(response, WebSecurityUtil.validateResponseHeader(redirectUrl));
		}
	}

	/**
	 * Sends a bare 302 with no body, setting both Location and Content-Location to the same URL.
	 */
	private void redirect(HttpServletResponse response, String url)
	{
		response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
		response.setHeader("Location", url);
		response.setHeader("Content-Location", url);
	}

	/**
	 * jsp_path and the page name are joined without a separator, so jsp_path must end in "/".
	 */
	public void responseMainFrame(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		redirect(response, redirectProps.getProperty(JSP_PATH) + redirectProps.getProperty("jrs.main_frame"));
	}

	public void responseGetDhtmlPage(HttpServletRequest request, HttpServletResponse response, Hashtable p)
			throws Exception
	{
		// Only the query part is passed through validateResponseHeader; a "?" is added if it is
		// missing.
		String query = (String)p.get(HANDLER_QUERY);
		if (!query.startsWith("?"))
			query = "?" + query;
		redirect(response, redirectProps.getProperty(JSP_PATH)
				+ redirectProps.getProperty("jrs.get_dhtml_page") + WebSecurityUtil.validateResponseHeader(query));
	}

	/**
	 * Both special-path handlers delegate unchanged to WebOperation and return its result.
	 */
	public boolean responseUnauthSpecialPaths(String path, Properties p, HttpServletRequest request,
			HttpServletResponse response) throws Throwable
	{
		return operation.responseUnauthSpecialPaths(path, p, request, response);
	}

	public boolean responseSpecialPaths(String path, Properties p, HttpServletRequest request,
			HttpServletResponse response) throws Throwable
	{
		return operation.responseSpecialPaths(path, p, request, response);
	}
}
