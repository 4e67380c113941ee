/*
 * Serves report-server files over HTTP GET and POST, with every request funnelled through action.
 * action sets up the server environment and a shared PlsResultManager on first use, keeps the
 * caller's session fresh, reads the request path and parameters, and checks login. It then does
 * one of three things: it dispatches a jrs.cmd command to a handler, it reads the file through the
 * RemoteFileService when the server is remote, or it maps the virtual path to a local file with
 * resolveFile and copies the bytes out. Virtual prefixes such as /result/, /history/, /help/ and
 * /report/ map to the temp, history, home and resource directories. Temp results are gated by
 * owner records in the temp result owner manager, and each path resolveFile settles on is checked
 * by a SendFileAuthorizor. init fixes the encoding and auth scheme once, and the fields are shared
 * by all requests under the synchronized action.
 */
package jet.server.servlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.rmi.NotBoundException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.PathInfo;
import jet.server.api.RemoteFileService;
import jet.server.api.RptServerException;
import jet.server.api.SendFileAuthorizor;
import jet.server.api.SendFileAuthorizorFactory;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.version.PlsResultManager;
import jet.server.intf.version.RemotePlsResultManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.PlsResultManagerRemoteImpl;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.UnavailableStorageException;
import jet.server.util.HtmlEncoder;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;

/**
 * Servlet that resolves files residing on the report server
 * and sends them to the client.
 */
public class SendFileServlet extends HttpServlet {
    /**
     * Auth scheme handed to sendUnauthorizedResponse when a login check fails. init sets it to
     * exactly "Digest" or "Basic" when the init parameter names either one in any case. Any other
     * value, or no value, is replaced by HttpUtil.getAuthScheme(), with "Basic" as the fallback.
     * It stays null only if init fails before this point.
     */
    private String authScheme = null;
    /**
     * True only when the init parameter isConvertedServletPath equals "true" in any case.
     * getRequestPath then decodes escapes in the path, and buildQueryBase passes the negated flag
     * to HttpUtil.
     */
    private boolean convertedServletPath = false;
    /**
     * Charset name for JRStringBufferPrintWriter. It stays null unless the output_encoding init
     * parameter names a charset the JVM accepts.
     */
    private String outputEncoding = null;
    /**
     * Last "left" parameter seen by any request. This is one instance field, so it is shared
     * across users and sessions, and writeHtmlHead puts it into the body's onunload handler.
     */
    private String leftFrameUrl = null;
    /**
     * Created lazily by the first action call: an RMI-backed PlsResultManagerRemoteImpl on a
     * remote server, otherwise the local one from UserDataToolkit. responseOpenPlsHtml reads pages
     * through it.
     */
    private PlsResultManager plsResultManager = null;

    /**
     * Initialize this Servlet.
     *
     * @param config the ServletConfig
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        // All setup sits inside one try, so a failure is logged rather than stopping the servlet
        // from starting. The closing logEvent still reports whatever values were set before the
        // failure.
        try {
            super.init(config);
            String s = getInitParameter("isConvertedServletPath");
            if (s != null && s.equalsIgnoreCase("true"))
                convertedServletPath = true;
            s = getInitParameter("output_encoding");
            if (s != null && s.length() > 0) {
                try {
                    // check that the encoding is supported
                    "1".getBytes(s);
                    outputEncoding = s;
                } catch (Throwable e) {
                    ServiceLogger.logError(e);
                    ServiceLogger.logError(2680001, s, 2);
                }
            }

            authScheme = getInitParameter("auth_scheme");
            if (authScheme != null) {
                // Surrounding spaces are trimmed before the match, so " digest " becomes "Digest"
                // and " BASIC " becomes "Basic".
                authScheme = authScheme.trim();
                if (authScheme.equalsIgnoreCase("Digest")) {
                    authScheme = "Digest";
                } else if (authScheme.equalsIgnoreCase("Basic")) {
                    authScheme = "Basic";
                }else{ // get auth type specified in Jet server conf file
                	// A value that is neither Digest nor Basic, such as "Form", is treated exactly
                	// like a missing parameter: the scheme configured for the server wins, and
                	// "Basic" is used if none is configured.
                	authScheme = HttpUtil.getAuthScheme();
	                if (authScheme == null) {
	                    authScheme = "Basic";
	                    ServiceLogger.logError(2680002, "Basic", 2);
	                }
                }
            } else { // get auth type specified in Jet server conf file
                authScheme = HttpUtil.getAuthScheme();
                if (authScheme == null) {
                    authScheme = "Basic";
                    ServiceLogger.logError(2680002, "Basic", 2);
                }
            }
        } catch (ServletException ex) {
            ServiceLogger.logError(ex);
        } catch (Throwable t) {
            ServiceLogger.logError(t);
        }

        // Runs after both catch blocks, so the configured auth scheme, path flag and encoding are
        // logged even when setup partly failed.
        ServiceLogger.logEvent(4680003,
                new Object[]{authScheme, String.valueOf(convertedServletPath), "output_encoding", outputEncoding},
                4);
    }

    /**
     * Response to normal POST request.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws IOException {
        // POST and GET are handled identically. Parameters from either the query string or the
        // body are read later by HttpUtil.getParameters.
        action(req, res);
    }

    /**
     * Response to normal GET request.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws IOException {
        action(req, res);
    }

    /**
     * Handle page result file request like "/reports/rpt/:sheet0/result/a.htm"
     *
     * @return true if handled request, otherwise false.
     */
    private boolean handleResultRequest(String p, Properties parameters,
                                        HttpServletRequest req,
                                        HttpServletResponse res,
                                        HttpRptServer rptServer) throws Throwable {
        // Cuts the path at the first "/result/", found case-insensitively in a lowercased copy.
        // The part before is the report path, and the part after is the file name for
        // sendTempFile. For example, "/reports/rpt/:sheet0/result/a.htm" gives
        // "/reports/rpt/:sheet0" and "a.htm". sendTempFile is called, and true returned, only when
        // pinfo is non-null and reports itself as a report.
        boolean ret = false;
        String pl = p.toLowerCase();
        int x = pl.indexOf("/result/");
        if (x >= 0) {
            String reportPath = p.substring(0, x);
            PathInfo pinfo = null;
            try {
                rptServer.getResourceManager().getPathInfo(
                        HttpUtil.getUser(req), reportPath);
            } catch (RptServerException ex) {
                pinfo = null;
            }
            if (pinfo != null && pinfo.isReport()) {
                sendTempFile(req, res, p.substring(x + "/result/".length()),
                        parameters, rptServer);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Response normal request.
     */
    private synchronized void action(HttpServletRequest req,
                                     HttpServletResponse res) throws IOException {

        System.currentTimeMillis();

        // action is synchronized, so only one request at a time runs it on this servlet instance.
        // That also orders the lazy setup below and the writes to leftFrameUrl. When no report
        // server is registered yet, the environment is built from the JVM system properties.
        if (HttpUtil.getHttpRptServer() == null) {
            HttpUtil.initEnv(System.getProperties());
            HttpUtil.getHttpRptServer();
        }

        // memberId picks which HttpRptServer serves this request. -1 is the value handed to
        // CSUtil.parseInt as the fallback for a missing or non-numeric parameter.
        int memberId = CSUtil.parseInt(req.getParameter("memberId"), -1);
        HttpRptServer rptServer = HttpUtil.getHttpRptServer(req, memberId);

        // If the remote lookup throws NotBoundException, the error is logged and the field stays
        // null, so the next request tries the lookup again. The host comes from jrs.remote.host,
        // and the port from jrs.remote.rmiport with 1129 as the parse fallback.
        if (plsResultManager == null) {
            if (HttpUtil.isRemoteServer()) {
                String host = System.getProperty("jrs.remote.host");
                int port = CSUtil.parseInt(System.getProperty("jrs.remote.rmiport"), 1129);
                try {
                    RemotePlsResultManager remotePlsResultManager =
                            (RemotePlsResultManager) RemoteObjectFactory.getRemoteObject(host, port,
                                    "PlsResultManager");
                    String histDir = rptServer.getResourceManager().getHistDir();
                    plsResultManager =
                            new PlsResultManagerRemoteImpl(
                                    remotePlsResultManager, rptServer.getRemoteFileService(),
                                    histDir);
                } catch (NotBoundException e) {
                    // This logs through the ServiceLogger in jet.server.jrrmisvr, not the imported
                    // jet.server.log one.
                    jet.server.jrrmisvr.ServiceLogger.logError(e);
                }
            } else {
                plsResultManager = UserDataToolkit.getPlsResultManager();
            }
        }

        // remove expired user.
        String path;
        path = req.getPathInfo();
        // Every request that has path info sweeps expired sessions, except requests for the
        // PrintServiceLookup service file. A sweep failure is logged and never stops the request.
        if (path != null && !path.equals("/META-INF/services/javax.print.PrintServiceLookup")) {
            try {
                rptServer.getHttpUserSessionManager().removeExpiredUserSessions(req);
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }

        try {
            // Updates the caller's session access time so the sweep on later requests sees it as
            // active. Errors are logged and ignored.
            UserSession usession = rptServer.getHttpUserSessionManager().getUserSession(req);
            if (usession != null)
                usession.refreshLastAccessTime();
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }

        try {
            // Yields "/" for an empty path or one holding a script marker, so p is never null
            // here.
            String p = getRequestPath(req);

            Properties parameters = HttpUtil.getParameters(req);

            // The command is trimmed and lowercased once, so " JRS.Wait_User " compares equal to
            // "jrs.wait_user" in every later test.
            String cmd = (String) parameters.get("jrs.cmd");
            if (cmd != null)
                cmd = cmd.trim().toLowerCase();
            ServiceLogger.logEvent(6680004,
                    new Object[]{cmd, p, parameters},
                    6);

            // Handles the form posted by generateWaitInQueue. The "No" button is named B2, and its
            // presence ends the request with a message page. Otherwise the hidden "path" field
            // replaces the request path, so the login and later steps work on the path the user
            // first asked for.
            if (cmd != null && cmd.equalsIgnoreCase("jrs.wait_user")) {
                String dodisconnected = (String) parameters.get("B2");
                if (dodisconnected != null) {
                    writeMessagePage(req, res, JCliResource.getMessage("CS_MSG_151"));
                    return;
                }
                p = (String) parameters.get("path");
            }

            // remember the left frame URL
            if ((String) parameters.get("left") != null)
                leftFrameUrl = (String) parameters.get("left");

            // do login
            if (!rptServer.getHttpUserSessionManager().checkLogin(req, res, rptServer.getResourceManager().getRealm(), parameters)) {
                // When the login check fails, only paths under /help/ continue without
                // credentials. Every other path gets an unauthorized response built from the
                // configured authScheme and the realm.
                if (!p.startsWith("/help/")) {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res, authScheme, rptServer.getResourceManager().getRealm());
                    return;
                }
            }

            if (cmd != null && cmd.equalsIgnoreCase("jrs.wait_user")) {
                // A wait_user post that passes login ends here with a message page. The saved path
                // is not served on this request.
                writeMessagePage(req, res, JCliResource.getMessage("CS_MSG_152"));
                return;
            }

            // jrs.cmd
            if (cmd != null && cmd.length() > 0) {
                // Before dispatch, the authenticator checks the realm, user, path and command
                // together, and a denial returns 403 with the path appended. After a command the
                // method always returns, so no file is streamed. An unrecognised command writes
                // nothing at all.
                UserSession usession = rptServer.getHttpUserSessionManager().getUserSession(req);
                if (!rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                        usession.getRealm(), usession.getUserID(), p, cmd)) {
                    // permission denied!
                    HttpUtil.sendMessage(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4") + p);
                } else {
                    dispatchCommand(cmd, parameters, req, res, rptServer);
                }
                return;
            }

            // cluster support
            if (HttpUtil.isRemoteServer()) {

                // In cluster mode the bytes come through the RemoteFileService rather than the
                // local disk. After streaming, a /history/ path that carries jrs.result_type is
                // also marked as viewed.
                streamRemoteFile(req, res, p, parameters, rptServer);

                if (p.startsWith("/history/")
                        && parameters.get("jrs.result_type") != null) {
                    markResultViewed(req, parameters);
                }

                return;
            }

            // construct local server
            File realFile = null;
            String pReq = p;
            ServiceLogger.logDebug(6680005, p, 6);
            // null means the file was not found, was refused by an owner, page-security or
            // authorizer check, or could not be resolved. The client then gets a 404 with the
            // HTML-encoded path.
            realFile = resolveFile(req, res, pReq, parameters, rptServer);
            ServiceLogger.logDebug(6680006, realFile, 6);
            if (realFile == null) {
                HttpUtil.sendMessage(req, res, HttpServletResponse.SC_NOT_FOUND, HtmlEncoder.encode(pReq) + " not found!");
                return;
            } else {
                // check if this resource is page level security report
                if (JRRptServer.hasPageSecurity(realFile.getPath())) {
                    HttpUtil.sendMessage(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
                    return;
                }
            }

            int v = p.toLowerCase().indexOf("/result/");
            String reportName = null;
            if (v >= 0)
                reportName = p.substring(v + "/result/".length());
            // ext keeps the dot and is taken only when the last dot is not the first character.
            // For example, "r.pdf" gives ".pdf", while ".profile" and "README" both give "". The
            // resource manager maps ext to the MIME type.
            String filename = realFile.getName();
            String ext = "";
            int index = filename.lastIndexOf('.');
            if (index > 0)
                ext = filename.substring(index);

            // get MIME type
            String type = rptServer.getResourceManager().getMIMEType(ext);
            ServiceLogger.logDebug(6680007, type, 6);
            res.setContentType(type);

            // check file modified
            try {
                // A conditional GET that ServerUtil judges unmodified ends here with no body. If
                // the check itself throws, the error is logged and the full file is sent.
                if (ServerUtil.isFileNotModified(realFile, req, res)) {
                    return;
                }
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }

            res.setStatus(HttpServletResponse.SC_OK);
            res.setContentLength((int) realFile.length());


            if (ServerEnv.hasForce()) {
                // The test matches on the MIME type's suffix, so "application/pdf" matches "pdf"
                // and "text/plain" matches "plain". Only types whose matching force flag is on get
                // the browser-specific download filename headers.
                if ((type.toLowerCase().endsWith("excel") && ServerEnv.isForceExcel())
                        || (type.toLowerCase().endsWith("pdf") && ServerEnv.isForcePdf())
                        || (type.toLowerCase().endsWith("rtf") && ServerEnv.isForceRtf())
                        || (type.toLowerCase().endsWith("postscript") && ServerEnv.isForcePs())
                        || (type.toLowerCase().endsWith("xml") && ServerEnv.isForceXml())
                        || (type.toLowerCase().endsWith("plain") && ServerEnv.isForceText())) {
                    HttpUtil.handleFileNameByBrowserTypeForDownload(realFile.getName(), req, res);
                }
            }

            // getSession(false) never creates a session. The id is read only for the access log
            // and is null when no session exists.
            HttpSession session = req.getSession(false);

            OutputStream os = res.getOutputStream();
            FileInputStream fin = new FileInputStream(realFile);
            // Copies 8 KB at a time until read returns -1. A failure in the middle is logged, the
            // streams are still closed, and the access event is still logged with the canonical
            // path.
            byte[] buf = new byte[8192];
            try {
                int size = fin.read(buf);
                while (size >= 0) {
                    os.write(buf, 0, size);
                    size = fin.read(buf);
                }
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }

            fin.close();
            os.close();
            String sessionId = (session == null) ? null : session.getId();
            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
                    HttpUtil.getUser(req), sessionId, 5680012,
                    realFile.getCanonicalPath(), 5);
        }
        catch (TooManyUsersException ex) {
            // TooManyUsersException and TooManyTimesException both become a 500 carrying the
            // exception message. UnavailableStorageException becomes a message page sent with
            // status 200. IOException is reported as a 500 and rethrown to the container, and
            // anything else is reported as a 500 and logged.
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
            ServiceLogger.logError(ex);
        }
        catch (TooManyTimesException ex) {
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
            ServiceLogger.logError(ex);
        } catch (UnavailableStorageException ex) {
            writeMessagePage(req, res, ex.getMessage());
        } catch (IOException ex) {
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex);
            ServiceLogger.logError(ex);
            throw ex;
        } catch (Throwable t) {
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, t);
            ServiceLogger.logError(t);
        }
    }

    private void markResultViewed(HttpServletRequest req, Hashtable parameters) {
        // Reads every value from jrs.* parameters; version and type fall back to -1 when they are
        // absent. The report path is jrs.report, or jrs.result when jrs.report is missing. The
        // resource manager comes from the default HttpUtil.getHttpRptServer(), not the
        // member-specific server. Only NoPrivilegeException and UnknownResource are caught, and
        // both are logged at level 3.
        String uid = HttpUtil.getUser(req);
        String report = (String) parameters.get("jrs.report");
        String rst = (String) parameters.get("jrs.result");
        int version = CSUtil.parseInt((String) parameters
                .get("jrs.rst_version"), -1);
        int type = CSUtil.parseInt((String) parameters
                .get("jrs.result_type"), -1);
        String pathrst = report != null ? report : rst;
        String sheet = (String) parameters.get("jrs.report_sheet");
        ExResourceManager resMgr = (ExResourceManager) HttpUtil
                .getHttpRptServer().getResourceManager();
        try {
            resMgr.setResultVersionViewed(uid, pathrst, version, sheet, type);
        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e, 3);
        } catch (UnknownResource e) {
            ServiceLogger.logError(e, 3);
        }
    }

    /**
     * Get the File object by given path and query string;
     * Path should is a virtual path except /help/... /history/
     * /report/...
     *
     * @param parameters ,the result of method getQueryStringMap(query);
     * @return Returns a File, maybe null if the resource was not found.
     */
    private File resolveFile(HttpServletRequest req,
                             HttpServletResponse res,
                             String p /*virual path*/,
                             Properties parameters,
                             HttpRptServer rptServer)
            throws UnavailableStorageException {
        // rstName is the part of the request path after its first "/result/", or the whole path
        // when there is none. It feeds the owner check below even when a parameter replaces p.
        String rstName = p;
        int start = p.toLowerCase().indexOf("/result/");
        if (start >= 0)
            rstName = rstName.substring(start + "/result/".length());
        // Parameter precedence is jrs.temp_file, then jrs.hist_file, then jrs.file, then file. For
        // example, jrs.temp_file=x.htm gives "/result/x.htm", and jrs.hist_file=a/r.htm gives
        // "/history/a/r.htm". jrs.file and file are used as paths as they stand. With none of
        // them, p stays the request path.
        String tempFile = (String) parameters.get("jrs.temp_file");
        if (tempFile == null || tempFile.length() == 0) {
            tempFile = (String) parameters.get("jrs.hist_file");
            if (tempFile != null && tempFile.length() != 0)
                p = "/history/" + tempFile;
            else {
                tempFile = (String) parameters.get("jrs.file");
                if (tempFile != null && tempFile.length() != 0)
                    p = tempFile;
                else {
                    tempFile = (String) parameters.get("file");
                    if (tempFile != null && tempFile.length() >= 0)
                        p = tempFile;
                }
            }
        } else {
            p = "/result/" + tempFile;
        }

        if (p.startsWith("/result/")) {
            // Temp results that name a result type are marked viewed before the owner check, so
            // marking does not depend on ownership.
            if (((String) parameters.get("jrs.result_type")) != null)
                markResultViewed(req, parameters);

            if (!p.endsWith("chart.jar")) {
                // check if it is owner.
                String checkRSTName = HttpUtil.getTempResultKey(rstName);
                if (!rptServer.getTempResultOwnerManager().isOwner
                        (HttpUtil.getUser(req), checkRSTName)) {
                    HttpUtil.sendMessage(req, res, HttpServletResponse.SC_FORBIDDEN,
                            JSvrResource.getMessage("SLT_ERR_45", (Object) p));
                    return null;
                }
                try {
                    // Asks the storage layer for the TEMP file named by the part after "/result/".
                    // UnavailableStorageException propagates so action can show its message page,
                    // while any other failure means not found.
                    StorageEnv.getStorage().get(Storage.StorageRoot.TEMP, p.substring("/result/".length()));
                } catch (UnavailableStorageException ex) {
                    throw ex;
                } catch (Exception ex) {
                    return null;
                }
            }

            String tempDir = rptServer.getResourceManager().getTempDir();
            if (!tempDir.endsWith(File.separator))
                tempDir = tempDir + File.separator;
            // "/result/a/b.htm" becomes "a\b.htm" or "a/b.htm" relative to the temp dir, which
            // gets a trailing separator first if it lacks one.
            String fname = p.replace('/', File.separatorChar); // use the platform file separator
            p = tempDir + fname.substring("/result/".length());
        } else if (p.startsWith("/history/")) {
            // The history name becomes relative with platform separators before the HISTORY
            // storage lookup. histDir gets a trailing separator so the later concatenation stays a
            // path.
            String fname = p.substring("/history/".length());
            fname = fname.replace('/', File.separatorChar); //do the filename convert here.
            String histDir = rptServer.getResourceManager().getHistDir();
            if (!histDir.endsWith(File.separator))
                histDir = histDir + File.separator;
            try {
                StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, fname);
            } catch (UnavailableStorageException ex) {
                throw ex;
            } catch (Exception ex) {
                // fall back to a related "_1" page file of the same result
                if (fname.endsWith(".html") || fname.endsWith(".htm")) {
                    // On a failed lookup, an .htm or .html name falls back to a related page file
                    // that exists in the local history dir. A base name ending in "_1" is
                    // shortened one "_1" at a time, so r_1_1 tries r_1 and then r, and the first
                    // file that exists wins. Any other base name r tries r_1. If nothing exists,
                    // fname keeps the requested name.
                    String ext = CSUtil.getExtName(fname);
                    String fnameNoExt = fname.substring(0, fname.length() - ext.length());
                    if (fnameNoExt.endsWith("_1")) {
                        while (fnameNoExt.endsWith("_1")) {
                            fnameNoExt = fnameNoExt.substring(0, fnameNoExt.length() - 2);
                            String f = WebSecurityUtil.validateSubPath(fnameNoExt + ext);
                            File file = new File(histDir, f);
                            if (file.exists()) {
                                fname = f;
                                break;
                            }
                        }
                    } else {
                        String f = fnameNoExt + "_1" + ext;
                        File file = new File(histDir, f);
                        if (file.exists()) {
                            fname = f;
                        }
                    }
                }
            }
            // Marking happens after the fallback but before the page-security check, so a refused
            // history file may still be marked viewed.
            if (((String) parameters.get("jrs.result_type")) != null)
                markResultViewed(req, parameters);

            p = histDir + fname;
            // check if this resource is page level security report
            if (JRRptServer.hasPageSecurity(p)) {
                HttpUtil.sendMessage(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
                return null;
            }
        } else if (p.startsWith("/help/")) {
            // /help/, /lib/ and /javascripts/ all resolve under the server home path with the
            // leading "/" dropped. For example, "/help/a/b.html" becomes home + "help" + sep + "a"
            // + sep + "b.html".
            String homeDir = rptServer.getServerEnv().getHomePath();
            if (!homeDir.endsWith(File.separator)) {
                homeDir += File.separator;
            }
            String fname = p.replace('/', File.separatorChar);    //do the filename convert here.
            p = homeDir + fname.substring(1);
        } else if (p.startsWith("/lib/"))
        {
            String libDir = rptServer.getServerEnv().getHomePath();
            if (!libDir.endsWith(File.separator)) {
                libDir += File.separator;
            }
            String fname = p.replace('/', File.separatorChar);    //do the filename convert here.
            p = libDir + fname.substring(1);
        } else if (p.startsWith("/javascripts/")) {
            String homeDir = rptServer.getServerEnv().getHomePath();
            if (!homeDir.endsWith(File.separator)) {
                homeDir += File.separator;
            }
            String fname = p.replace('/', File.separatorChar);    //do the filename convert here.
            p = homeDir + fname.substring(1);
        } else if (p.startsWith("/report/") || p.startsWith("/catalog/")) {
            String realPath = "";

            try {
                // keep the leading '/' of the resource path
                String path = p.substring((p.startsWith("/report/") ? "/report" : "/catalog").length());
                realPath = rptServer.getResourceManager().getPathInfo(
                        HttpUtil.getUser(req), path).getRealPath();
                ServiceLogger.logDebug(
                        6680008, new Object[]{path, realPath},
                        6);
                p = realPath;
            } catch (RptServerException ex) {
                ServiceLogger.logError(ex);
                return null;
            }
        } else if (p.startsWith("/realm/")) {
            String homeDir = rptServer.getServerEnv().getHomePath();
            if (!homeDir.endsWith(File.separator)) {
                homeDir += File.separator;
            }
            // The text after "/realm/" is appended as it stands to HttpUtil.getRealmDir().
            String realmFile = p.substring("/realm/".length());
            p = HttpUtil.getRealmDir() + realmFile;
        } else if (p.startsWith("/folderTree/"))
        {
            // return the xmlFile parameter directly
            p = HttpUtil.decodeEsc(req.getParameter("xmlFile"));
        } else {
            // A path with any other prefix is used as a file path as it stands. Only a null p is
            // looked up through the resource manager from the raw path info.
            if (p == null) {
                try {
                    // get the virtual file name
                    p = rptServer.getResourceManager().getPathInfo(
                            HttpUtil.getUser(req), req.getPathInfo())
                            .getRealPath();

                } catch (RptServerException ex) {
                    ServiceLogger.logError(ex);
                    return null;
                }
            }
        }

        ServiceLogger.logDebug(6680009, p, 6);

        // The jet.server.api factory is asked first. When it yields no authorizer, the
        // jet.server.api.http factory's instance decides instead. Each outcome is logged at debug
        // level, and a denial returns null, which action reports as 404.
        SendFileAuthorizor authorizor = SendFileAuthorizorFactory.getInstance();
        if (authorizor != null) {
            if (!authorizor.isAuthorized(HttpUtil.getUser(req), p, rptServer)) {
                // authorization failed
                ServiceLogger.logDebug(6680010, new Object[]{p, HttpUtil.getUser(req)}, 6);
                return null;
            } else {
                // authorization passed
                ServiceLogger.logDebug(6680010, new Object[]{p, HttpUtil.getUser(req)}, 6);
            }
        } else {
            if (!jet.server.api.http.SendFileAuthorizorFactory.getInstance().isAuthorized(
                    HttpUtil.getUser(req), p, rptServer)) {
                // authorization failed
                ServiceLogger.logDebug(6680010, new Object[]{p, HttpUtil.getUser(req)}, 6);
                return null;
            } else {
                // authorization passed
                ServiceLogger.logDebug(6680010, new Object[]{p, HttpUtil.getUser(req)}, 6);
            }
        }

        // Only an existing regular file is returned, so a directory path yields null.
        File f = new File(p);
        if (f.exists() && !f.isDirectory()) {
            return f;
        }

        String chartJar = f.getName();
        // When the named file is missing and is called chart.jar in any case, the copy in the home
        // path's lib directory is returned if it exists.
        if (chartJar.equalsIgnoreCase("chart.jar")) {
            String homeDir = rptServer.getServerEnv().getHomePath();
            String libDir = homeDir + "lib" + File.separator;
            File chartJarFile = new File(libDir, chartJar);
            if (chartJarFile.exists()) {
                return chartJarFile;
            }
        }
        return null;
    }

    /**
     * Get the request path; "/" if there is none or it looks like a script.
     */
    private String getRequestPath(HttpServletRequest req)
            throws IOException {
        // get request path
        String p = req.getPathInfo();

        // decode escape characters in search string
        if (p == null || p.length() == 0) {
            // A missing or empty path info becomes the root "/".
            p = "/";
        } else if (convertedServletPath) {
            // Escapes are decoded only when the init parameter asked for it; otherwise the
            // container's path info is used unchanged.
            p = HttpUtil.decodeEsc(p);
        }


        // The test is case-insensitive over the whole path. For example, "/x/<SCRIPT>a" contains
        // "<script>" once lowercased, so the path becomes "/". A match anywhere drops the whole
        // path, not just the marker.
        if (p.toLowerCase().indexOf("<script>") != -1 || p.toLowerCase().indexOf("%3cscript%3e") != -1 ||
                p.toLowerCase().indexOf("javascript:") != -1 || p.toLowerCase().indexOf("vbscript:") != -1) {
            p = "/";
        }

        return p;
    }

    /**
     * Get a PrintWriter.
     */
    private JRStringBufferPrintWriter getPrintWriter(HttpServletResponse res)
            throws IOException {
        // Wraps the response stream with outputEncoding, which is null when no usable charset was
        // configured.
        return new JRStringBufferPrintWriter(res, res.getOutputStream(), outputEncoding);
    }

    /**
     * Dispatch a jrs.cmd command.
     *
     * @param cmd        command;
     * @param parameters the result of method getQueryStringMap(query);
     */
    private void dispatchCommand(String cmd,
                                 Properties parameters,
                                 HttpServletRequest req,
                                 HttpServletResponse res,
                                 HttpRptServer rptServer)
            throws Throwable {
        // cmd arrives already lowercased. Seven commands are recognised, and any other value
        // returns without writing a response.
        if (cmd.equalsIgnoreCase("jrs.get_temp_result")) {
            String file = (String) parameters.get("jrs.file");
            // A missing jrs.file reaches sendTempFile as null, which answers 404.
            sendTempFile(req, res, file, parameters, rptServer);
        } else if (cmd.equalsIgnoreCase("jrs.remove_temp_result")) {
            removeTempResult(req, res, parameters, rptServer);
        } else if (cmd.equalsIgnoreCase("jrs.get_ver_rst")) {
            sendVersionResult(req, res, parameters, rptServer);
        } else if (cmd.equalsIgnoreCase("jrs.exp_rst")) {
            responseExportResult(req, res, parameters, rptServer);
        } else if (cmd.equalsIgnoreCase("jrs.open_pipeline_html")) {
            responseOpenPipeLineHtml(req, res, parameters, rptServer);
        } else if (cmd.equalsIgnoreCase("jrs.logout")) {
            handleLogout(req, res, parameters, rptServer);
        } else if (cmd.equalsIgnoreCase("jrs.open_pagelevelsecurity_html")) {
            responseOpenPlsHtml(req, res, parameters, rptServer);
        }
    }

    /**
     * Redirects to one page file of a multi-page result. The query base is split at its last "/";
     * the tail plus pgnum (-1 when absent) goes to rptServer.getFilenames, and the returned name
     * is re-attached to the head. The reply is a 301 with Location and Content-Location, plus a
     * small HTML body linking to the same URL.
     */
    public void responseOpenPipeLineHtml(HttpServletRequest req,
                                    HttpServletResponse res,
                                    Properties params, HttpRptServer rptServer)
            throws Throwable {
        int pgNum = CSUtil.parseInt((String) params.get("pgnum"), -1);
        String path = buildQueryBase(req, true);
        String pullFileName = path.substring(path.lastIndexOf("/")+1);
        String prefix = path.substring(0,path.lastIndexOf("/")+1);
        String fileName = rptServer.getFilenames(pullFileName, pgNum);
        String urlStr = prefix+fileName;
        // redirect to the page file
        JRStringBufferPrintWriter out = getPrintWriter(res);
        res.setContentType("text/html");
        res.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
        // The header value goes through validateResponseHeader, while the link in the body is
        // HTML-encoded separately.
        String encodeUrl = WebSecurityUtil.validateResponseHeader(urlStr);
        res.setHeader("Location", encodeUrl);
        res.setHeader("Content-Location", encodeUrl);
        out.println("<html><head><title>" + JSvrResource.getMessage("SLT_PG_125") + "</title>");
        out.println("</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") + "</H1>");
        out.println(JSvrResource.getMessage("SLT_PG_126") + ":");
        String htmlUrl = HtmlEncoder.encode(urlStr);
        out.println("<a href=\"" + htmlUrl + "\">" + htmlUrl + "</a></body></html>");
        out.close();
    }

    public void responseOpenPlsHtml(HttpServletRequest req,
                                         HttpServletResponse res,
                                         Properties params, HttpRptServer rptServer)
            throws Throwable {
        // jrs.rst_version alone triggers marking, with the other jrs.* values read as they are.
        if (params.containsKey("jrs.rst_version")) {
            markResultViewed(req, params);
        }
        String path = req.getPathInfo();
        // The path info must start with "/history/"; the rest is the history name passed to the
        // PlsResultManager.
        String histName = path.substring("/history/".length());
        // op=1, the default, forces page 1, and op=2 sets page -1. Any other op uses the pg
        // parameter, so op=3&pg=5 requests page 5.
        int op = CSUtil.parseInt((String) params.get("op"), 1);
        int pg = CSUtil.parseInt(params.getProperty("pg"), 1);
        int pypg = CSUtil.parseInt(params.getProperty("pypg"), 1);
        if (op == 1)
            pg = 1;
        else if (op == 2)
            pg = -1;

        String type = rptServer.getResourceManager().getMIMEType(".html");
        ServiceLogger.logDebug(6680007, type, 6);
        res.setContentType(type);
        res.setStatus(HttpServletResponse.SC_OK);
        PlsResultManager resMgr = plsResultManager;
        int readSize;
        // Copies the page in 32 KB chunks until read returns -1, after the HTML MIME type and
        // status 200 are set.
        byte[] buf = new byte[32768];
        InputStream input;
        String uid = HttpUtil.getUser(req);
        input = resMgr.getHtmlPage(uid, histName, pg);
        OutputStream os = res.getOutputStream();
        while ((readSize = input.read(buf)) > -1)
            os.write(buf, 0, readSize);
        os.close();
    }

    /**
     * Handle logout command.
     */
    private void handleLogout(HttpServletRequest req,
                              HttpServletResponse res,
                              Hashtable parameters,
                              HttpRptServer rptServer) throws Exception {
        // The session is logged out before the 200 message is sent, so the message goes to a
        // client that no longer has a session.
        logoutSession(req, res, parameters, rptServer);

        HttpUtil.sendMessage(req, res, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_53"));
    }

    private void logoutSession(HttpServletRequest req,
                               HttpServletResponse res,
                               Hashtable parameters,
                               HttpRptServer rptServer) throws Exception {
        rptServer.getHttpUserSessionManager().logout(req);
    }

    /**
     * handle temp result request
     */
    private void sendTempFile(HttpServletRequest req,
                              HttpServletResponse res,
                              String file,
                              Hashtable parameters,
                              HttpRptServer rptServer) throws Exception {
        // A null name gets 404 before any owner or path work.
        if (file == null) {
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"));
            return;
        }

        // Only ".html" counts as HTML here; ".htm" goes through the non-HTML branch.
        boolean isHtml = file.toLowerCase().endsWith(".html");
        boolean isChartJar = false;
        if (!file.trim().equalsIgnoreCase("chart.jar")) {
            // The owner key is HttpUtil.getTempResultKey(file), or the full name when
            // jrs.check_fullname is true. chart.jar needs no owner.
            String checkRSTName = HttpUtil.getTempResultKey(file);
            String isCheckFullName = (String) parameters.get("jrs.check_fullname");
            if (APIUtil.getBoolean(isCheckFullName, false))
                checkRSTName = file;

            if (!rptServer.getTempResultOwnerManager().isOwner
                    (HttpUtil.getUser(req), checkRSTName)) {
                HttpUtil.sendMessage(req, res, HttpServletResponse.SC_FORBIDDEN,
                        JSvrResource.getMessage("SLT_ERR_45", (Object) file));
                return;
            }
        } else
            isChartJar = true;

        file = WebSecurityUtil.validateSubPath(file);
        // The temp dir and name are concatenated without adding a separator. Each of the html,
        // pdf, rtf and xml temp-dir parameters that survives validateSubPath replaces tmpFile with
        // tempDir + dir + separator + file. They are applied in that order, so when both
        // jrs.html_temp_dir and jrs.xml_temp_dir are given, the xml one decides.
        File tmpFile = new File(rptServer.getResourceManager().getTempDir()
                + file);
        String htmlTempDir = WebSecurityUtil.validateSubPath((String) parameters.get("jrs.html_temp_dir"));
        if (htmlTempDir != null) {
            tmpFile = new File(rptServer.getResourceManager().getTempDir() + htmlTempDir + File.separator + file);
        }
        String pdfTempDir = WebSecurityUtil.validateSubPath((String) parameters.get("jrs.pdf_temp_dir"));
        if (pdfTempDir != null) {
            tmpFile = new File(rptServer.getResourceManager().getTempDir() + pdfTempDir + File.separator + file);
        }
        String rtfTempDir = WebSecurityUtil.validateSubPath((String) parameters.get("jrs.rtf_temp_dir"));
        if (rtfTempDir != null) {
            tmpFile = new File(rptServer.getResourceManager().getTempDir() + rtfTempDir + File.separator + file);
        }
        String xmlTempDir = WebSecurityUtil.validateSubPath((String) parameters.get("jrs.xml_temp_dir"));
        if (xmlTempDir != null) {
            tmpFile = new File(rptServer.getResourceManager().getTempDir() + xmlTempDir + File.separator + file);
        }

        // make sure the file is fetched from the temp storage
        if (!isChartJar) {
            try {
                Storage storage = StorageEnv.getStorage();
                // The storage fetch runs only when tmpFile's canonical path lies under the TEMP
                // root's canonical path, and it passes the part after that root. Unavailable
                // storage ends with a message page. Any other failure is ignored, and the local
                // file is used if it exists.
                String root_path = storage.map(Storage.StorageRoot.TEMP.getRootPath()).getCanonicalPath();
                String tf_path = tmpFile.getCanonicalPath();
                if (tf_path.startsWith(root_path)) {
                    storage.get(Storage.StorageRoot.TEMP, tf_path.substring(root_path.length()));
                }
            } catch (UnavailableStorageException ex) {
                writeMessagePage(req, res, ex.getMessage());
                return;
            } catch (Exception ex) {
            }
        }

        if (isHtml) {
            // HTML results are sent as text/html by HttpUtil.sendFile, with no existence check in
            // this method.
            res.setContentType("text/html");
            HttpUtil.sendFile(req, res, tmpFile);
            return;
        } else {
            // A missing non-HTML file answers 404, except chart.jar, which is looked up in the
            // home path's lib directory and answers 404 only if that copy is missing too.
            if (!tmpFile.exists()) {
                if (!isChartJar) {
                    HttpUtil.sendMessage(req, res, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", (Object) file));
                    return;
                } else {
                    String homeDir = rptServer.getServerEnv().getHomePath();
                    String libDir = homeDir + "lib" + File.separator;
                    tmpFile = new File(libDir, file);
                    if (!tmpFile.exists()) {
                        HttpUtil.sendMessage(req, res, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", (Object) file));
                        return;
                    }
                }
            }
            // Requests HttpUtil identifies as coming from the JR client go through
            // processPartialRequest with the parameters; others get the whole file.
            if (HttpUtil.isJRClient(req, parameters)) {
                HttpUtil.processPartialRequest(req, res, tmpFile, parameters);
            } else {
                HttpUtil.sendFile(req, res, tmpFile);
            }
            return;
        }
    }

    private void removeTempResult(HttpServletRequest req,
                                  HttpServletResponse res,
                                  Properties parameters,
                                  HttpRptServer rptServer)
            throws IOException {
        // The owner record for the key derived from jrs.file is removed before the null test
        // below, so it is removed even if no file is deleted.
        String rstName = (String) parameters.get("jrs.file");
        rptServer.getTempResultOwnerManager().removeOwner
                (HttpUtil.getUser(req), HttpUtil.getTempResultKey(rstName));
        String htmlTempDir = WebSecurityUtil.validateSubPath((String) parameters.get("jrs.html_temp_dir"));
        String pdfTempDir = WebSecurityUtil.validateSubPath((String) parameters.get("jrs.pdf_temp_dir"));
        String rtfTempDir = WebSecurityUtil.validateSubPath((String) parameters.get("jrs.rtf_temp_dir"));
        String xmlTempDir = WebSecurityUtil.validateSubPath((String) parameters.get("jrs.xml_temp_dir"));

        // For each temp-dir parameter present, files matching rstName are deleted in that
        // directory, and then the directory itself; File.delete removes a directory only when it
        // is empty. The plain temp dir is cleaned only when jrs.xml_temp_dir is absent, because
        // the else pairs with the xml test alone. Failures are logged, and the reply is 200 "OK!"
        // in every case.
        if (rstName != null) {
            try {
                File file;
                if (htmlTempDir != null) {
                    SchdTools.deleteFile(rptServer.getResourceManager().getTempDir() + htmlTempDir + File.separator, rstName);
                    file = new File(rptServer.getResourceManager().getTempDir() + htmlTempDir);
                    file.delete();//delete temp dir
                }
                if (pdfTempDir != null) {
                    SchdTools.deleteFile(rptServer.getResourceManager().getTempDir() + pdfTempDir + File.separator, rstName);
                    file = new File(rptServer.getResourceManager().getTempDir() + pdfTempDir);
                    file.delete();//delete temp dir
                }
                if (rtfTempDir != null) {
                    SchdTools.deleteFile(rptServer.getResourceManager().getTempDir() + rtfTempDir + File.separator, rstName);
                    file = new File(rptServer.getResourceManager().getTempDir() + rtfTempDir);
                    file.delete();//delete temp dir
                }
                if (xmlTempDir != null) {
                    SchdTools.deleteFile(rptServer.getResourceManager().getTempDir() + xmlTempDir + File.separator, rstName);
                    file = new File(rptServer.getResourceManager().getTempDir() + xmlTempDir);
                    file.delete();//delete temp dir
                } else {
                    SchdTools.deleteFile(rptServer.getResourceManager().getTempDir(), rstName);
                }
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
        HttpUtil.sendMessage(req, res, HttpServletResponse.SC_OK, "OK!");
    }

    /**
     * handle export result request
     */
    public void responseExportResult(HttpServletRequest req,
                                     HttpServletResponse res,
                                     Properties parameters,
                                     HttpRptServer rptServer)
            throws Throwable {
        File exportFile = null;
        String uid = HttpUtil.getUser(req);

        // Source precedence is jrs.file, passed to validateFilePath; then jrs.temp_file,
        // owner-checked against the full name when jrs.check_fullname is true and against its
        // getTempResultKey otherwise, and looked up in the temp dir; then jrs.hist_file.
        String id = (String) parameters.get("jrs.file");
        if (id != null) {
            exportFile = WebSecurityUtil.validateFilePath(id);
        } else {
            id = WebSecurityUtil.validateSubPath((String) parameters.get("jrs.temp_file"));
            if (id != null) {
                String checkRSTName = id;
                String isCheckFullName = (String) parameters.get("jrs.check_fullname");
                if (!APIUtil.getBoolean(isCheckFullName, false))
                    checkRSTName = HttpUtil.getTempResultKey(id);
                if (!rptServer.getTempResultOwnerManager().isOwner
                        (uid, checkRSTName)) {
                    HttpUtil.sendMessage(req, res, HttpServletResponse.SC_FORBIDDEN,
                            JSvrResource.getMessage("SLT_ERR_56", (Object) id));
                    return;
                }
                exportFile = new File(rptServer.getResourceManager().getTempDir()
                        + id);
            } else {
                id = (String) parameters.get("jrs.hist_file");
                if (id != null) {
                    if (JRRptServer.hasPageSecurity(id)) {
                        HttpUtil.sendMessage(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
                        return;
                    }
                    // A history id that already starts with histDir is used as it stands, and any
                    // other id is prefixed with histDir. For example, with histDir "/h/",
                    // "a/r.rst" becomes "/h/a/r.rst", while "/h/a/r.rst" is kept.
                    String histDir = rptServer.getResourceManager().getHistDir();
                    if (histDir != null && id.startsWith(histDir))
                        exportFile = WebSecurityUtil.validateFilePath(id);
                    else
                        exportFile = WebSecurityUtil.validateFilePath(histDir + id);
                }
            }
        }

        // Covers both no usable parameter and a file that does not exist; the 404 message carries
        // the request base URL.
        if (exportFile == null || !exportFile.exists()) {
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_NOT_FOUND, HttpUtil.getBase(req, true));
            return;
        }

        // The caller's identity and address are added to the shared parameters table so
        // exportResult receives them along with the client's own parameters.
        uid = HttpUtil.getUser(req);
        if (uid != null)
            parameters.put("jrs.uid", uid);
        String remoteHost = req.getRemoteHost();
        if (remoteHost != null)
            parameters.put("jrs.remote_host", remoteHost);
        parameters.put("jrs.remote_addr", req.getRemoteAddr());
        parameters.put("jrs.request_url", HttpUtils.getRequestURL(req).toString());

        ExportedFileList efl = null;
        // Each produced file is registered as owned by this user, so later sendTempFile and
        // resolveFile owner checks pass. Single files are registered under their getTempResultKey;
        // entries from the HTML, PDF, RTF and XML lists are registered under their plain names,
        // and null entries are skipped.
        efl = rptServer.exportResult
                (uid, exportFile.getCanonicalPath(), parameters);
        if (efl != null) {
            //register the owner for the created result files
            String file1 = efl.getRSTFilename();
            if (file1 != null) {
                rptServer.getTempResultOwnerManager().registerOwner
                        (uid, HttpUtil.getTempResultKey(new File(file1).getName()));
            }

            Vector htmlFS = efl.getHTMLFilenameList();
            if (htmlFS != null) {
                int count = htmlFS.size();
                for (int i = 0; i < count; i++) {
                    String file2 = (String) htmlFS.elementAt(i);
                    if (file2 == null)
                        continue;
                    rptServer.getTempResultOwnerManager().registerOwner(
                            uid, (new File(file2)).getName());
                }
            }

            Vector pdfFS = efl.getPDFFilename();
            if (pdfFS != null) {
                int count = pdfFS.size();
                for (int i = 0; i < count; i++) {
                    String file3 = (String) pdfFS.elementAt(i);
                    if (file3 == null)
                        continue;
                    rptServer.getTempResultOwnerManager().registerOwner(
                            uid, (new File(file3)).getName());
                }
            }

            String file4 = efl.getTEXTFilename();
            if (file4 != null) {
                rptServer.getTempResultOwnerManager().registerOwner
                        (uid, HttpUtil.getTempResultKey(new File(file4).getName()));
            }

            String file5 = efl.getExcelFilename();
            if (file5 != null) {
                rptServer.getTempResultOwnerManager().registerOwner
                        (uid, HttpUtil.getTempResultKey(new File(file5).getName()));
            }

            String file6 = efl.getPSFilename();
            if (file6 != null) {
                rptServer.getTempResultOwnerManager().registerOwner
                        (uid, HttpUtil.getTempResultKey(new File(file6).getName()));
            }

            Vector htmls = efl.getRTFFilenameList();
            if (htmls != null) {
                int count = htmls.size();
                for (int i = 0; i < count; i++) {
                    String file7 = (String) htmls.elementAt(i);
                    if (file7 == null)
                        continue;
                    rptServer.getTempResultOwnerManager().registerOwner(
                            uid, (new File(file7)).getName());
                }
            }

            Vector files = efl.getXMLFilenameList();
            if (files != null) {
                int count = files.size();
                for (int i = 0; i < count; i++) {
                    String file8 = (String) files.elementAt(i);
                    if (file8 == null)
                        continue;
                    rptServer.getTempResultOwnerManager().registerOwner(
                            uid, (new File(file8)).getName());
                }
            }
            // The body is the export list as an HTTP query string, which is also written to the
            // access log. A null list answers 406 with the request URI.
            res.setStatus(HttpServletResponse.SC_OK);
            JRStringBufferPrintWriter out = getPrintWriter(res);
            String strEFL = efl.toHttpQueryString();
            out.println(strEFL);
            out.close();

            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
                    HttpUtil.getUser(req), getSessionId(req),
                    6680013, strEFL, 6);
        } else {
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, req.getRequestURI());
            return;
        }

    }

    /**
     * Get version result.
     */
    private void sendVersionResult(HttpServletRequest req,
                                   HttpServletResponse res,
                                   Hashtable parameters,
                                   HttpRptServer rptServer)
            throws IOException {
        // jrs.file is required, and a missing value answers 406.
        String fname = (String) parameters.get("jrs.file");
        if (fname == null) {
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, "The result file was not specified!");
            return;
        }

        // translate to real path
        JRResourceManager resMgr = (JRResourceManager) rptServer.getResourceManager();
        try {
            // checkRealPath turns the client value into a real path. Any exception there is logged
            // and answered with 404.
            fname = resMgr.checkRealPath(fname);
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_NOT_FOUND, fname + " not found!");
            return;
        }

        File file = new File(fname);
        if (!file.exists()) {
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_NOT_FOUND, fname + " not found!");
            return;
        }
        // check if this resource is page level security report
        if (JRRptServer.hasPageSecurity(file.getPath())) {
            HttpUtil.sendMessage(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
            return;
        }

        // Whether mark version result for viewing or not
        if (parameters.containsKey("jrs.rst_version")) {
            // transform jrs.rst_version to jrs.report_sheet and jrs.result_type
            parameters.put("jrs.report_sheet", "jrs.rst_result");
            parameters.put("jrs.result_type", String.valueOf(0));
            markResultViewed(req, parameters);
        }

        HttpUtil.sendFile(req, res, file);
    }

    private void streamRemoteFile(HttpServletRequest req, HttpServletResponse res,
                                  String p, Properties parameters, HttpRptServer rptServer)
            throws IOException
    {
        // With path info, only /result/, /history/ and /folderTree/ are remapped and other paths
        // pass through unchanged. Without path info, resolveFile does the mapping.
        String file = p;
        RemoteFileService remoteFileSvc = rptServer.getRemoteFileService();
        if (req.getPathInfo() != null) {
            if (file.startsWith("/result/")) {
                if (((String) parameters.get("jrs.result_type")) != null)
                    markResultViewed(req, parameters);

                String tempDir = rptServer.getResourceManager().getTempDir();
                if (!tempDir.endsWith(File.separator))
                    tempDir = tempDir + File.separator;
                // Mirrors resolveFile's /result/ mapping but skips its owner check and storage
                // fetch.
                String fname = file.replace('/', File.separatorChar);
                file = tempDir + fname.substring("/result/".length());
            } else if (file.startsWith("/history/")) {
                String histDir = rptServer.getResourceManager().getHistDir();
                if (!histDir.endsWith(File.separator))
                    histDir = histDir + File.separator;
                String fname = file.replace('/', File.separatorChar);
                // The history path is converted to the remote separator before the prefix is cut;
                // the length is unchanged, so the cut still lands right. For example, with remote
                // separator "\", "/history/a/b.htm" becomes "\history\a\b.htm", and then "a\b.htm"
                // after histDir.
                String remoteSepStr =
                        remoteFileSvc.getRemoteFileSeparator();
                String sep = remoteSepStr;
                char sepChar = sep.charAt(0);
                fname = fname.replace(File.separatorChar, sepChar);
                file = histDir + fname.substring("/history/".length());
                // check if this resource is page level security report
                if (JRRptServer.hasPageSecurity(file)) {
                    HttpUtil.sendMessage(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
                    return;
                }
            } else if (file.startsWith("/folderTree/")) {
                // The xmlFile parameter is used raw here, without the decodeEsc that resolveFile
                // applies.
                String xmlFile = req.getParameter("xmlFile");
                file = xmlFile;
            }
        } else {
            File f = null;
            try {
                f = resolveFile(req, res, p, parameters, rptServer);
            } catch (UnavailableStorageException e) {
                writeMessagePage(req, res, e.getMessage());
                return;
            }
            // resolveFile has already applied its checks and chosen a File; only its path is sent
            // on.
            file = f.getPath();
        }
        String remoteSepStr =
                remoteFileSvc.getRemoteFileSeparator();
        String sep = remoteSepStr;
        char sepChar = sep.charAt(0);
        // Whatever path was chosen, local separators are swapped for the first character of the
        // remote separator string.
        file = file.replace(File.separatorChar, sepChar);

        try {
            long fileLength = 0;
            int bytesRead = 0;
            int bufferSize = 65536;
            byte[] buffer = new byte[bufferSize];
            // The length is read from the remote service before the stream is opened, and it sets
            // Content-Length.
            fileLength = remoteFileSvc.length(file);
            InputStream is =
                    remoteFileSvc.readFile(file);
            String contentType = null;
            int x = file.lastIndexOf('.');
            // The MIME type comes from the default server's resource manager. An empty or unknown
            // type becomes application/octet-stream, and a name with no dot past the first
            // character leaves the content type null.
            if (x > 0) {
                String ext = file.substring(x).toLowerCase();
                contentType = HttpUtil.getHttpRptServer().getResourceManager().getMIMEType(ext);
                if (contentType == null || contentType.trim().length()==0)
                    contentType = "application/octet-stream";
            }

            res.setStatus(HttpServletResponse.SC_OK);
            res.setContentType(contentType);
            res.setContentLength((int) fileLength);
            // The Last-Modified value is the current time and max-age is 1 second, so remote files
            // are never answered as not modified the way local ones are.
            res.setHeader("Cache-Control", "max-age=1");
            res.setDateHeader("Last-Modified", System.currentTimeMillis());
            OutputStream os = res.getOutputStream();
            // Reads in 64 KB chunks, skips zero-length reads, and stops only at -1.
            while ((bytesRead =
                    is.read(buffer, 0, bufferSize)) >= 0) {
                if (bytesRead > 0)
                    os.write(buffer, 0, bytesRead);
            }

            is.close();
            os.flush();
            os.close();
        } catch (Exception e) {
            // a dropped client connection is not logged
            if (e.getCause() == null ||
                    (e.getCause() instanceof SocketException)) {
            } else {
                // Only exceptions whose cause is present and not a SocketException reach this log;
                // an exception with no cause at all is dropped silently too.
                ServiceLogger.logError(e);
            }
        }
    }

    /**
     * Get the session id
     *
     * @param req HttpServletRequest
     * @return Session id, or null if there is no session
     */
    private static String getSessionId(HttpServletRequest req) {
        // getSession(false) never creates a session just to read its id.
        HttpSession s = req.getSession(false);
        if (s == null)
            return null;
        return s.getId();
    }

    public void generateWaitInQueue(HttpServletRequest req,
                                    HttpServletResponse res)
            throws Exception {
        // Builds the page whose form posts back to action as jrs.wait_user, carrying the
        // HTML-encoded request path and isWait=true. The "Yes" button is Submit_Btn, and the "No"
        // button is B2, whose presence makes action end with a message page.
        res.setStatus(HttpServletResponse.SC_OK);

        String cmd = "jrs.wait_user";
        String message = JCliResource.getMessage("CS_MSG_147");

        JRStringBufferPrintWriter out = getPrintWriter(res);
        String path = getRequestPath(req);

        res.setContentType("text/html");
        writeWaitPageHead(req, out, message);
        out.println("<font face=\"Arial\"><small>");
        out.println("<form method=\"POST\" action=\"\\servlet\\sendfile\\\">");
        out.println("<table style=\"font-family:Arial;font-size:10pt;\" border=\"0\" width=\"100%\">");
        out.println("<tr bgcolor=\"#000000\"><td align=\"left\"><b><font color=\"#ECECEC\">"
                + message + "</b></td></tr>");
        out.println("</table>");

        out.print("<input type=hidden"
                + " name=jrs.cmd"
                + " value=\"" + cmd + "\">");
        out.print("<input type=hidden"
                + " name=path"
                + " value=\"" + HtmlEncoder.encode(path) + "\">");
        out.print("<input type=hidden"
                + " name=\"isWait\""
                + " value=\"true\">");

        out.println("<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">");
        out.println("<input type=\"submit\" value=\"No\" name=\"B2\"></p>");
        out.println("</form>");
        out.println("</small></font>");
        out.println("</body>");
        out.println("</html>");
        out.close();
    }

    private String buildQueryBase(HttpServletRequest req, boolean withPath)
            throws Exception {
        // HttpUtil receives the negation of convertedServletPath.
        return withPath
                ? HttpUtil.getQueryBase(req, !convertedServletPath)
                : HttpUtil.getQueryBaseNoPath(req, !convertedServletPath);
    }

    private void writeWaitPageHead(HttpServletRequest req,
                                   JRStringBufferPrintWriter out,
                                   String message)
            throws Exception {
        // The wait page head is the plain HTML head, titled with the given message.
        writeHtmlHead(req, out, message);
    }

    private void writeHtmlHead(HttpServletRequest req,
                               JRStringBufferPrintWriter out,
                               String message)
            throws Exception {
        out.println("<html>");
        out.println("<head>");
        out.println("<title>" + message + "</title>");
        out.println("</head>");
        // Once any request has sent a "left" parameter, every page head resets parent.leftframe to
        // that URL when the page unloads.
        if (leftFrameUrl == null)
            out.println("<body >");
        else
            out.println("<body onunload=parent.leftframe.location=\"" + leftFrameUrl + "\">");
    }

    private static void writeMessagePage(HttpServletRequest req,
                                         HttpServletResponse res,
                                         String message) {
        // A null message becomes "", so the header and body always get a string.
        String msg = (message == null) ? "" : message;
        res.setStatus(HttpServletResponse.SC_OK);
        // The message is sent both in the JRS-MESSAGE header, escaped by CSUtil.replWithEsc, and
        // in the body. The status is 200 even when the message reports an error such as
        // unavailable storage.
        res.setHeader("JRS-MESSAGE", CSUtil.replWithEsc(msg));
        try {
            ServletOutputStream out = res.getOutputStream();
            res.setContentType("text/html");
            out.println("<html>");
            out.println("<head>");
            out.println("<title>" + JSvrResource.getMessage("SLT_ERR_66") + "</title>");
            out.println("</head>");
            out.println("<body>");
            // getBytes() with no charset encodes the message in the platform default charset, not
            // outputEncoding.
            out.write(msg.getBytes());
            out.println();
            out.println("</body>");
            out.println("</html>");
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }
    }


}
