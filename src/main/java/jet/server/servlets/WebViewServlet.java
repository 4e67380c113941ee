/*
 * Serves report results over HTTP after a login and permission check. For a request with no
 * "jrs.cmd", the path info is mapped to a file in the temp directory, the history directory, or a
 * report or catalog resource, and that file is streamed back. Named commands fetch, delete or
 * export result files by name. Any other command runs a report, or re-exports a history file,
 * through HttpRptServer. Each new result is registered to the requesting user, then the client is
 * redirected to the result page or to a "/result/" URL, or the file is sent directly. Temp and
 * history names are checked with WebSecurityUtil.validateSubPath before being joined to their
 * directories.
 */
package jet.server.servlets;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.TooManyUsersException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.log.ServiceLogger;
import jet.server.util.WebSecurityUtil;

/**
 * 报表文档的Web访问Servlet
 */
public class WebViewServlet extends HttpServlet
{
	/** 报表结果文件的显示页面，可由初始化参数rstPage指定 */
	private String resultPage = "/mirevo/rsthtml.jsp";

	/**
	 * The "rstPage" init parameter, when present, replaces the default result page used by
	 * buildRedirectUrl and redirect.
	 */
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		String strRstPage = getInitParameter("rstPage");
		if (strRstPage != null)
			resultPage = strRstPage;

		ServiceLogger.logDebug(6680064, resultPage, 6);
	}

	/**
	 * 处理请求前先检查用户登录和权限。
	 */
	public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException,
			ServletException
	{
		// If either check returns false, the request goes no further and super.service is not
		// called.
		try
		{
			if (!HttpUtil.checkLogin(req, resp))
				return;

			if (!HttpUtil.checkPermission(req))
				return;
		}
		catch (TooManyUsersException e)
		{
			resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, "Too many users!");
			return;
		}
		catch (TooManyTimesException e)
		{
			resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, "Too many times!");
			return;
		}
		catch (NoRemoteServerException e)
		{
			resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, e.getMessage());
			return;
		}
		catch (NoPrivilegeException e)
		{
			resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, e.getMessage());
			return;
		}
		super.service(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		action(req, resp);
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		ServiceLogger.logDebug(6680065, req.getPathInfo(), 6);
		action(req, resp);
	}

	/**
	 * 处理请求内容
	 * 根据jrs.cmd参数发送文件、返回或删除结果文件、导出结果或运行报表。
	 */
	private void action(HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		try
		{
			// Request parameters are copied into Properties, one value per name, so the server
			// calls below receive them as a single table.
			Properties p = new Properties();

			Enumeration qes = req.getParameterNames();
			while (qes.hasMoreElements())
			{
				String key = (String)qes.nextElement();
				String value = req.getParameter(key);
				JDebug.INFO(key + "=" + value);
				p.put(key, value);
			}

			String cmd = (String)p.get("jrs.cmd");
			// Trimmed and lower-cased, so " JRS.EXP_RST " selects the export branch. Any other
			// non-null value falls through to runReport.
			if (cmd != null)
				cmd = cmd.trim().toLowerCase();

			if (cmd == null)
			{
				// Path info "/result/x.pdf" is served from the temp directory; see resolveFile for
				// the accepted prefixes.
				File f = resolveFile(req, req.getPathInfo());
				if (f == null)
					resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot find file:" + req.getPathInfo());
				else
					sendFile(req, resp, f);
			}
			else if (cmd.equalsIgnoreCase("jrs.get_temp_result"))
			{
				responseTempResult(req, resp, p);
			}
			else if (cmd.equalsIgnoreCase("jrs.get_ver_rst"))
			{
				responseVersionResult(req, resp, p);
			}
			else if (cmd.equalsIgnoreCase("jrs.remove_temp_result"))
			{
				removeTempResult(req, resp, p);
			}
                        else if (cmd.equalsIgnoreCase("jrs.exp_rst"))
                        {
                                responseExportResult(req, resp, p);
                        }
			else
			{
				runReport(req, resp, p);
			}
		}
		catch (Throwable e)
		{
			ServiceLogger.logError(e);
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}
	}

	private void runReport(HttpServletRequest req, HttpServletResponse resp, Properties p) throws IOException
	{
		try
		{
			// A request is a new run unless "jrs.hist_file" is given, in which case a saved
			// history result is reused.
			boolean newRpt = p.get("jrs.hist_file") == null;

			HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
			String uid = HttpUtil.getUser(req);

			String rstFileName = null;

			// 0 is passed as the fallback; 0 is the type that shows the result page in the switch
			// below.
			int rstType = HttpUtil.getResultType(req.getParameter("jrs.result_type"), 0);
                        
			if (newRpt)
			{
				String catalogName = req.getParameter("jrs.catalog");
				String reportName = req.getParameter("jrs.report");
				ServiceLogger.logDebug(6680066, new Object[]{catalogName, reportName}, 6);
				p.put("jrs.remote_addr", req.getRemoteAddr());
				p.put("jrs.request_url", HttpUtils.getRequestURL(req).toString());
				rstFileName = httpRptServer.runReport(uid, catalogName, reportName, p);
				ServiceLogger.logDebug(6680067, rstFileName, 6);
			}
			else
			{
				String histFile = req.getParameter("jrs.hist_file");

				// History names must pass validateSubPath; rejected or absent names end with 404.
				histFile = WebSecurityUtil.validateSubPath(histFile);
				if (histFile == null)
				{
					resp.sendError(HttpServletResponse.SC_NOT_FOUND,
							"The result version file was not specified!");
					return;
				}
				File f = new File(getHistDirPath() + histFile);
				ServiceLogger.logDebug(6680068, f, 6);
				if (!f.exists() || f.isDirectory())
				{
					resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Not found the file " + histFile);
					return;
				}
				// A history file shown as a page needs no export, so the client is redirected at
				// once and no owner is registered.
				if (rstType == 0)
				{
					String url = buildRedirectUrl(req, f, newRpt);
					redirect(req, resp, url, resultPage);
					return;
				}
				p.put("jrs.remote_addr", req.getRemoteAddr());
				p.put("jrs.request_url", HttpUtils.getRequestURL(req).toString());
				rstFileName = httpRptServer.exportResultToOneFormat(uid, getHistDirPath() + histFile, p);
			}

			if (rstFileName == null)
			{
				resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, "result file is null!");
			}
			else
			{
				File f = new File(rstFileName);
                                // Records the user as owner of the temp result, keyed by file
                                // name; removeTempResult removes this record.
                                httpRptServer.getTempResultOwnerManager().registerOwner(uid, HttpUtil.getTempResultKey(f.getName()));
				// 0: 转向结果显示页面; 1-6: 转向结果文件; 其它: 直接发送结果文件
				switch(rstType)
				{
				case 0:
					{
						String url = buildRedirectUrl(req, f, newRpt);
						redirect(req, resp, url, resultPage);
					}
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					{
						// For types 1–6 the client fetches the file itself. A later GET of
						// "/result/<name>" with no command is resolved by resolveFile into the
						// temp directory.
						String url = HttpUtil.getBaseNoPath(req, false) + "/result/" + f.getName();
						redirect(req, resp, url, f.getName());
					}
					break;
				default:
					// If the file cannot be resolved, nothing is written and the container's
					// default response stands.
					f = resolveFile(req, "/result/" + f.getName());
					if (f != null)
					{
						sendFile(req, resp, f);
					}
					break;
				}
			}
		}
		catch (Throwable e)
		{
			ServiceLogger.logError(e);
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}
	}

	private void removeTempResult(HttpServletRequest req, HttpServletResponse resp, Properties p) throws IOException
	{
		// The owner record is removed before the null check on the file name; the reply is always
		// 200 "OK!", even if no file was deleted.
		String rstFile = WebSecurityUtil.validateSubPath((String)p.get("jrs.file"));
		HttpUtil.getHttpRptServer().getTempResultOwnerManager().removeOwner(HttpUtil.getUser(req), HttpUtil.getTempResultKey(rstFile));
		if (rstFile != null)
		{
			try
			{
				File f = new File(getTempDirPath() + rstFile);
				// The boolean result of delete is ignored, so a missing file is not reported.
				f.delete();
			}			
			catch(Throwable e)
			{
				ServiceLogger.logError(e);
			}
		}
		HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_OK, "OK!");
	}

        
        /**
         * Picks the source file in order: "jrs.file" as a full path, then "jrs.temp_file" under
         * the temp directory, then "jrs.hist_file" under the history directory. The export runs on
         * the canonical path, and the list of exported files is written back as a single
         * query-string line.
         */
        public void responseExportResult(HttpServletRequest req, HttpServletResponse resp, Properties p)
                 throws IOException
        {
                try
                {
                        HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
                	String uid = HttpUtil.getUser(req);

	                File rstFile = null;

                        String file = WebSecurityUtil.validateFilePathStr((String)p.get("jrs.file"));
                        if (file != null)
                        {
        	        	rstFile = new File(file);
		        }
        	        else
                	{
                	        file = WebSecurityUtil.validateSubPath((String)p.get("jrs.temp_file"));
	                	if (file != null)
		                {
                        		rstFile = new File(getTempDirPath() + file);
		                }
		                else
				{
	                		file = WebSecurityUtil.validateSubPath((String)p.get("jrs.hist_file"));
		                	if (file != null)
                        		{
                        			rstFile = new File(getHistDirPath() + file);
                        		}
		                }
        		}

		        // If none of the three names passes validation, rstFile is null and the message
		        // reads "null not found!".
		        if ((rstFile == null) || !rstFile.exists())
                                resp.sendError(HttpServletResponse.SC_NOT_FOUND, rstFile + " not found!");
                	else
                	{
                		if (uid != null)
		            		p.put("jrs.uid", uid);
				p.put("jrs.remote_addr", req.getRemoteAddr());
				p.put("jrs.request_url", HttpUtils.getRequestURL(req).toString());
	                        
			        ExportedFileList flst = httpRptServer.exportResult(uid, rstFile.getCanonicalPath(), p);
	                        if (flst != null)
	                        {
                        		resp.setStatus(HttpServletResponse.SC_OK);
	                	        ServletOutputStream out = resp.getOutputStream();
       		                	out.println(flst.toHttpQueryString());
               		        	out.close();

		                        }
	        	                else
        	                	{
        	                        	resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, req.getRequestURI());
	                	        }
       		        	}
                }
                catch (Throwable e)
                {
                        ServiceLogger.logError(e);
                        resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
                }
        }

	/**
	 * Both version and temp lookups answer 406 for an absent or rejected name and 404 for a
	 * missing file; they differ only in the base directory.
	 */
	private void responseTempResult(HttpServletRequest req, HttpServletResponse resp, Hashtable p) throws IOException
	{
		String rstFile = WebSecurityUtil.validateSubPath((String)p.get("jrs.file"));
		if (rstFile == null)
		{
			resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE,
					"The result file was not specified!");
			return;
		}
		File f = new File(getTempDirPath() + rstFile);
		if (!f.exists())
		{
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, rstFile + " not found!");
			return;
		}
		sendFile(req, resp, f);
	}

	private void responseVersionResult(HttpServletRequest req, HttpServletResponse resp, Hashtable p)
			throws IOException
	{
		String rstFile = WebSecurityUtil.validateSubPath((String)p.get("jrs.file"));
		if (rstFile == null)
		{
			resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE,
					"The result file was not specified!");
			return;
		}
		File f = new File(getHistDirPath() + rstFile);
		if (!f.exists())
		{
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, rstFile + " not found!");
			return;
		}
		sendFile(req, resp, f);
	}

	/**
	 * For file "r1.rst" on a new run, the query starts "jrs.filename=r1.rst&tempResult=true".
	 * Catalog and report are escaped with encodeEsc, while applet type and frame applet are
	 * appended as received. The result is an absolute URL made from scheme, server name and port,
	 * followed by resultPage.
	 */
	private String buildRedirectUrl(HttpServletRequest req, File f, boolean newRpt)
	{
		String query = "jrs.filename=" + HttpUtil.encodeEsc(f.getName());
		query += "&tempResult=" + newRpt;
		query += "&jrs.applet_type=" + req.getParameter("jrs.applet_type");

		query += "&jrs.catalog=" + HttpUtil.encodeEsc(req.getParameter("jrs.catalog"));
		query += "&jrs.report=" + HttpUtil.encodeEsc(req.getParameter("jrs.report"));
		String frameApplet = req.getParameter("jrs.frameapplet");
		if(frameApplet != null)
			query += "&jrs.frameapplet=" + frameApplet;

		String url = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort()
				+ resultPage + "?" + query;

		ServiceLogger.logDebug(6680069, url, 6);

		return url;
	}

	private void sendFile(HttpServletRequest req, HttpServletResponse resp, File f) throws IOException
	{
		ServiceLogger.logDebug(6680070, f, 6);

		HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
		String fileName = f.getName();
		String suffix = "";
		// The suffix keeps the dot: "a.pdf" gives ".pdf". A name with no dot, or a dot only at
		// index 0, gives "" for the MIME lookup.
		int pos = fileName.lastIndexOf('.');
		if (pos > 0)
			suffix = fileName.substring(pos);
		String mimeType = httpRptServer.getResourceManager().getMIMEType(suffix);

		resp.setStatus(HttpServletResponse.SC_OK);
		resp.setContentType(mimeType);
		// The length is taken from the file before copying and cast to int.
		resp.setContentLength((int)f.length());

		OutputStream out = resp.getOutputStream();
		FileInputStream fin = new FileInputStream(f);
		byte[] buf = new byte[8 * 1024];
		try
		{
			// Copies in 8 KB chunks until read returns -1. A copy error is logged, and both
			// streams are still closed afterwards.
			int num = fin.read(buf);
			while (num > 0)
			{
				out.write(buf, 0, num);
				num = fin.read(buf);
			}
		}
		catch (Throwable e)
		{
			ServiceLogger.logError(e);
		}
		fin.close();
		out.close();

		// getSession(false) does not create a session, so the access event is logged with a null
		// session ID when none exists.
		HttpSession session = req.getSession(false);

		String sessionID = session == null ? null : session.getId();

		ServiceLogger.logAccessSuccessEvent(httpRptServer.getResourceManager().getRealm(),
				HttpUtil.getUser(req), sessionID, 5680043, f.getCanonicalPath(), 5);
	}

	/**
	 * Adds a trailing separator so names can be appended directly, for example "/tmp" becomes
	 * "/tmp/". getHistDirPath does the same for the history directory.
	 */
	private String getTempDirPath()
	{
		String path = HttpUtil.getHttpRptServer().getResourceManager().getTempDir();
		if (!path.endsWith(File.separator))
			path += File.separator;
		return path;
	}

	private String getHistDirPath()
	{
		String path = HttpUtil.getHttpRptServer().getResourceManager().getHistDir();
		if (!path.endsWith(File.separator))
			path += File.separator;
		return path;
	}

	/**
	 * Returns null for an unknown prefix, a rejected sub path, a resource lookup error, a missing
	 * file or a directory.
	 */
	private File resolveFile(HttpServletRequest req, String pathInfo)
	{
		ServiceLogger.logDebug(6680071, pathInfo, 6);
		HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
		String realPath = null;
		if (pathInfo.startsWith("/result/"))
		{
			// 8 is the length of "/result/" and 9 that of "/history/". URL slashes are turned into
			// the platform separator before joining.
			String subPath = WebSecurityUtil.validateSubPath(pathInfo.substring(8));
			if (subPath == null)
				return null;
			realPath = getTempDirPath() + subPath.replace('/', File.separatorChar);
		}
		else if (pathInfo.startsWith("/history/"))
		{
			String subPath = WebSecurityUtil.validateSubPath(pathInfo.substring(9));
			if (subPath == null)
				return null;
			realPath = getHistDirPath() + subPath.replace('/', File.separatorChar);
		}
		else if (pathInfo.startsWith("/report/") || pathInfo.startsWith("/catalog/"))
		{
			try
			{
				// Strips the prefix but keeps the leading "/": "/report/a/b.cls" becomes
				// "/a/b.cls", and "/catalog/x.cat" becomes "/x.cat".
				pathInfo = pathInfo.substring(pathInfo.startsWith("/report/") ? 7 : 8);

				realPath = httpRptServer.getResourceManager().getPathInfo(HttpUtil.getUser(req), pathInfo).getRealPath();

				ServiceLogger.logDebug(6680072, new Object[]{pathInfo, realPath}, 6);
			}
			catch (RptServerException e)
			{
				ServiceLogger.logError(e);
				return null;
			}
		}
		else
			return null;

		File f = new File(realPath);
		ServiceLogger.logDebug(6680073, f, 6);
		if (f.exists() && !f.isDirectory())
			return f;

		return null;
	}

	/**
	 * Sends a 302 with validated Location headers, plus an HTML body with a link for clients that
	 * do not follow redirects. The href is HTML-escaped, while str, the link text, is written as
	 * raw bytes in the platform charset.
	 */
	public void redirect(HttpServletRequest req, HttpServletResponse resp, String url, String str)
			throws IOException
	{
		ServiceLogger.logDebug(6680074, new Object[]{url, str}, 6);
		resp.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
		resp.setHeader("Location", WebSecurityUtil.validateResponseHeader(url));
		resp.setHeader("Content-Location", WebSecurityUtil.validateResponseHeader(url));
		ServletOutputStream out = resp.getOutputStream();
		out.println("<html>");
		out.println("<head>");
		out.println("<title>Redirection Page</title>");
		out.println("</head>");
		out.println("<body>");
		out.println("<H1>Redirection Page</H1>");
		out.println("If this page appears, it means your browser does not support redirection. Please click the following address to redirect:");
		String oneUrl = "<A href=\"" + WebSecurityUtil.escapeHTMLAttribute(url) + "\">";
		out.print(oneUrl);
		out.write(str.getBytes());
		out.println("</b></A>");
		out.println("</body>");
		out.println("</html>");

		out.close();
	}
}
