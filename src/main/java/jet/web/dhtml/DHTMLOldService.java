/*
 * Maps the DHtmlAPI calls onto the state held by DHTMLServiceBase. Runtime ids are split with
 * parseRuntimeID. Their first part is used as the session id, the second as the report set id and
 * the third as the report name, matching the string initMainPage joins with '-'. Application-wide
 * switches are stored as 'true'/'false' strings in reservedPreference. Per-report switches go to
 * DHTMLConfig feature and component flags keyed by session and report set. Page content is either
 * built inline, as for the welcome page, or produced by a new DHTMLToolkitImpl created for each
 * call. welcomePage and initMainPage each issue a fresh report set id through createReportSetId,
 * and dispatch hands request operations to actLogic.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSession;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.ExResourceManager;

public class DHTMLOldService extends DHTMLServiceBase implements DHtmlAPI {
	private String uri;

	private String rscUri;

	private String rscPath;

	private String SEDU;

	/**
	 * Default file-system root of the DHTML JSP resources under the server home; openOctet resets
	 * the field to this same value before it resolves a resource.
	 */
	private String path = ServerEnv.homePath + "public_html"
			+ File.separatorChar + "dhtmljsp";

	String jsPath = null;
	String jsFolder = null;
	String cssFolder = null;
	String imagePath = null;
	String imageFolder = null;
	String helpImagePath = null;

	private boolean append = false;

	private int maxConcurrent = 0;
	
	/**
	 * Browser code recorded by setUserAgent; it stays 0 until that method sees an agent string
	 * containing one of the tested markers.
	 */
	private int userAgentType = 0;

	/**
	 * Returns the queue length.
	 * @return int the queue length
	 */
	@Override
	public int getQueueSize() {
		// QUEUE_LENGH is a constant from the supertypes; this service reports it unchanged.
		return QUEUE_LENGH;
	}

	
	/**
	 * Set DHTML Server web application rsc path.
	 * 
	 * @param path to specify the current web application rsc path
	 */
	@Override
	public void setPath(String path) {
		this.path = path;
	}

	
	/**
	 * get DHTML Server web application rsc path.
	 * <p>
	 * 
	 * @return String to specify the current web application rsc path
	 */
	@Override
	public String getPath() {
		// Rebuilt from ServerEnv.homePath on every call, with no trailing separator; with homePath
		// '/srv/jr/' this yields '/srv/jr/public_html/dhtmljsp'.
		return ServerEnv.homePath + "public_html" + File.separatorChar
				+ "dhtmljsp";
	}

	
	/**
	 * Set uri for DHTML Server web application rsc.
	 * 
	 * @param uri
	 *            to specify the current web application's uri
	 * @throws IOException
	 *             there's any IO error happened.
	 */
	@Override
	public void setURI(String uri) throws IOException {
		this.uri = uri;
	}


	/**
	 * get uri for DHTML Server web application rsc.
	 * 
	 * @return String to specify the current web application's uri
	 */
	@Override
	public String getURI() {
		// Resolved through HttpUtil from the 'jsp.webapp.dhtml' key on each call.
		return HttpUtil.getJSPWebAppName("jsp.webapp.dhtml");
	}

	@Override
	public String getRscUri() {
		// Falls back to the relative 'public_html/' whenever rscUri is null.
		if (rscUri != null) {
			return rscUri;
		} else {
			return "public_html/";
		}
	}

	@Override
	public String getRscPath() {
		// Same fallback as getRscUri, applied to rscPath.
		if (rscPath != null) {
			return rscPath;
		} else {
			return "public_html/";
		}
	}

	/**
	 * Set skins for DHTML Server.
	 * 
	 * @param uri
	 *            to specify the skin file's uri
	 * @param name
	 *            to specify the skin file's name
	 * @throws IOException
	 *             there's any IO error happened.
	 */
	@Override
	public void setSkins(String uri, String name) throws IOException {
		// Stores the skin location in the DHTMLConfig obtained from getDHTMLConfig.
		getDHTMLConfig().setSkinFilePath(uri, name);
	}

	/**
	 * Set skins for DHTML Server.
	 * 
	 * @param skin
	 *            to specify the skin file
	 * @throws IOException
	 *             there's any IO error happened.
	 */
	@Override
	public void setSkins(File skin) throws IOException {
		// Splits the File into its path and its bare name; for example, new
		// File("/skins/blue.xml") gives path '/skins/blue.xml' and name 'blue.xml'.
		getDHTMLConfig().setSkinFilePath(skin.getPath(), skin.getName());
	}

	/**
	 * Set DHTML Server web application's title
	 * 
	 * @param title
	 *            to specify the web application's displayed title
	 */
	@Override
	public void setTitle(String title) {
		// Application-wide title, stored as a reserved preference under 'dhtml.title'; getTitle
		// reads it back through getAppPrefrenceValue.
		reservedPreference.put("dhtml.title", title);
	}

	/**
	 * get DHTML Server web application's title
	 * 
	 * @return String to specify the web application's displayed title
	 */
	@Override
	public String getTitle() {
		return super.getAppPrefrenceValue("dhtml.title");
	}

	/**
	 * Set session's title in runtime.
	 * 
	 * @param title
	 *            to specify the web application's displayed title
	 */
	@Override
	public void setTitle(String runtimeID, String title) {
		DHTMLConfig config = getDHTMLConfig();
		// Only the session part of the runtime id is passed on, so the title is keyed by session
		// id rather than by report.
		config.setTitle(parseRuntimeID(runtimeID)[0], title);
	}

	/**
	 * get session's title in runtime.
	 * 
	 * @return String to specify the web application's displayed title
	 */
	@Override
	public String getTitle(String runtimeID) {
		return getDHTMLConfig().getTitle(parseRuntimeID(runtimeID)[0]);
	}

	/**
	 * Set the displayed styles.
	 * 
	 * @param styles
	 *            to specify the web application's displayed styles
	 */
	@Override
	public void setStyle(String[] styles) {
		getDHTMLConfig().setStyle(styles);
	}

	/**
	 * get the displayed styles.
	 * 
	 * @return String[] to specify the web application's displayed styles
	 */
	@Override
	public String[] getStyle() {
		return getDHTMLConfig().getStyle();
	}

	/**
	 * @return String to specify the web application's viewing host name.
	 */
	@Override
	public String getHostName() {
		// Reads the host from whichever session the keys() enumeration yields first. With a null
		// table or no sessions, the result is null.
		if (dhtmlSessions != null && dhtmlSessions.size() > 0)
			return ((DHTMLSession) dhtmlSessions.get((String) dhtmlSessions
					.keys().nextElement())).getServerHost();
		else
			return null;
	}

	/**
	 * setting suitable host name to server.
	 */
	@Override
	public void setHostName(String hostName) {
		// Changes only that first-enumerated session; with no sessions, nothing happens.
		if (dhtmlSessions != null && dhtmlSessions.size() > 0)
			((DHTMLSession) dhtmlSessions.get((String) dhtmlSessions.keys()
					.nextElement())).setServerHost(hostName);
	}

	/*****Session management methods******************************************/

	/**
	 * check the jfreport session.
	 * This interface supply
	 * checking session ability for user who have subclass session class.
	 * @param runtimeID
	 * @param sessionContext
	 *            - The session contexts used to be set to the session.
	 * @throws RptServerException
	 * @throws IOException
	 * It returns the checked status.It returns 1 success, return 0 invalidated
	 * session number max than max limits.
	 */
	@Override
	public int checkUser(String runtimeID, String sessionContext)
			throws RptServerException, IOException {
		try {
			// Any failure, including a runtime id that parseRuntimeID cannot split, is logged at
			// level 2 when enabled. It is then rethrown as an RptServerException with an empty
			// message that carries the cause.
			return checkSession(parseRuntimeID(runtimeID)[0], sessionContext);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new RptServerException("", e);
		}
	}

	/**
	 * check the jfreport session.
	 * @param runtimeID
	 * @return true if the session is valid, false otherwise.
	 */
	@Override
	public boolean checkUser(String runtimeID) {
		try {
			// Unlike the two-argument overload, failures are logged and turned into false instead
			// of being thrown.
			return checkSession(parseRuntimeID(runtimeID)[0]);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return false;
		}
	}

	/*
	 * Unsupported; only logs an error.
	 * 
	 * @param JS_CSSPath to specify the local path of javascript and css files.
	 */
	@Override
	public void setJS_CSSPath(String JS_CSSPath) {
		if (JDLog.isError(3)) {
			JDLog.error(3, 3910069);
		}
	}

	/*
	 * Get the local path of javascript and css files.
	 * 
	 * @return String the local path of javascript and css files.
	 */
	@Override
	public String getJS_CSSPath() {
		// Returns jsPath when set. Otherwise it returns a file path ending in a separator, e.g.
		// '<home>public_html/javascript/dhtml/' on a system that uses '/'.
		if (jsPath != null)
			return jsPath;

		return ServerEnv.homePath + "public_html" + File.separator
				+ "javascript" + File.separator + "dhtml" + File.separator;
	}

	/**
	 * Unsupported; only logs an error.
	 * 
	 * @param imgPath
	 *            to specify the local path of images.
	 */
	@Override
	public void setImagePath(String imgPath) {
		if (JDLog.isError(3)) {
			JDLog.error(3, 3910069);
		}
	}

	/**
	 * Get the local path of images.
	 * <p>
	 * Default local path is public_html/images/dhtml/standard
	 * 
	 * @return String the local path of images.
	 */
	@Override
	public String getImagePath() {
		if (imagePath != null)
			return imagePath;

		// Default file path for images; it ends with a separator so that file names can be
		// appended directly.
		return ServerEnv.homePath + "public_html" + File.separator + "images"
				+ File.separator + "dhtml" + File.separator + "standard"
				+ File.separator;
	}

	/**
	 * Unsupported; only logs an error.
	 * 
	 * @param imgPath
	 *            to specify the local path of help images.
	 */
	@Override
	public void setHelpImagePath(String imgPath) {
		if (JDLog.isError(3)) {
			JDLog.error(3, 3910069);
		}
	}

	/**
	 * Get the local path of help images.
	 * <p>
	 * Default local path is the server user guide under the help path.
	 * 
	 * @return String the local path of help images.
	 */
	@Override
	public String getHelpImagePath() {
		if (helpImagePath != null)
			return helpImagePath;
		// Default help image path built from ServerEnv.helpPath, pointing at the English server
		// user guide folder, with a trailing separator.
		return ServerEnv.helpPath + File.separator + "server" + File.separator
				+ "en" + File.separator + "userguide" + File.separator;
	}

	@Override
	public char[] copyText(String runtimeID, String translate)
			throws IOException {
		try {
			// Packs the runtime id parts under the key names the Hashtable-based copyText expects.
			// Hashtable rejects null values, so a null translate throws inside the try and the
			// method returns null after logging.
			Hashtable ht = new Hashtable();
			String[] rtIds = parseRuntimeID(runtimeID);
			ht.put("sessionid", rtIds[0]);
			ht.put("rptsetid", rtIds[1]);
			ht.put("rptname", rtIds[2]);
			ht.put("translate", translate);
			return copyText(ht);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return null;
		}
	}

	@Override
	public byte[] copyOctet(String runtimeID, String translate)
			throws IOException {
		try {
			// Same packing as copyText, but the result is raw bytes; any failure yields null after
			// logging at level 2.
			Hashtable ht = new Hashtable();
			String[] rtIds = parseRuntimeID(runtimeID);
			ht.put("sessionid", rtIds[0]);
			ht.put("rptsetid", rtIds[1]);
			ht.put("rptname", rtIds[2]);
			ht.put("translate", translate);
			return copyOctet(ht);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return null;
		}
	}

	@Override
	public char[] publishRptCss(String runtimeID) throws IOException {
		String[] runtimeIDs;
		try {
			runtimeIDs = parseRuntimeID(runtimeID);
			// The writer is looked up by session and report set id and returns CSS as bytes, which
			// are decoded as UTF-8 before being turned into chars.
			byte[] b = getDHTMLWriter(runtimeIDs[0], runtimeIDs[1]).publishCss(
					runtimeIDs[0], runtimeIDs[1], runtimeIDs[2]);
			return new String(b, Charset.forName("UTF-8")).toCharArray();
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return null;
		}
	}

	@Override
	public void publishRptCss(String runtimeID, PrintWriter out)
			throws IOException {
		try {
			// If the char overload failed and returned null, new String(null) throws and the catch
			// swallows it. In that case nothing is written and no exception reaches the caller.
			char[] css = publishRptCss(runtimeID);
			out.write(new String(css));
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
	}

	/**
	 * get Main Page content.
	 * 
	 * @param runtimeID
	 *            - The runtime id of the report
	 * @return The main page content.
	 */
	@Override
	public char[] mainPage(String runtimeID) throws IOException,
			RptServerException {
		// Builds the page with a new toolkit and converts its result via toString into a char
		// array.
		return getDHTMLToolkit().getMainPage(runtimeID).toString().toCharArray();
	}

	@Override
	public void mainPage(String runtimeID, PrintWriter out) throws IOException,
			RptServerException {
		out.write(mainPage(runtimeID));
	}

	@Override
	public DHTMLToolkit getDHTMLToolkit() {
		// Each call creates a new toolkit bound to this service. The cast succeeds only when this
		// object is also a DHTMLService; otherwise a ClassCastException is thrown.
		return new DHTMLToolkitImpl((DHTMLService) this);
	}

	public DHTMLToolkitImpl getDHTMLToolkitImpl() {
		// Same construction as getDHTMLToolkit, but typed as the implementation, which exposes
		// init and the getters that welcomePage uses.
		return new DHTMLToolkitImpl((DHTMLService) this);
	}

	/**
	 * get Welcome Page content.
	 * 
	 * @param sessionid
	 *            The session id produced when user released
	 * @param params
	 *            The request parameters. If this system will be tested by
	 *            LoadRunner, forTestLoadRunner should be true.
	 * @return The Welcome page content.
	 */
	@Override
	public char[] welcomePage(String sessionid, Hashtable params)
			throws IOException, RptServerException {
		DHTMLToolkitImpl toolkit = getDHTMLToolkitImpl();
		// The toolkit is initialised with the session id before the title lookup below, which
		// reads toolkit.getSessionID().
		toolkit.init(sessionid);
		String cancelID = (String) params.get("cancel");
		StringBuffer buffer = new StringBuffer();
		// A 'cancel' parameter short-circuits the page: only a styled cancellation notice is
		// returned, and no report set id is created.
		if (cancelID != null) {
			buffer
					.append("<STYLE type=\"text/css\">.style4 {font-size: 18px; color: #FF6600; font-family: Verdana, Arial, Helvetica, sans-serif;}</STYLE>");
			buffer
					.append("<TABLE height='50%' width='100%' border='0'><TR><TD class='style4' align='center'>Processing report has been canceled.</TD></TR></TABLE>");
			return buffer.toString().toCharArray();
		}

		// A new report set id is issued for every non-cancel request. It is embedded both in the
		// cancel link and in the redirect URL below.
		String rptsetid = createReportSetId();

		// Boolean.valueOf yields true only for a case-insensitive 'true', so a missing flag counts
		// as false. The id is recorded against the 'sessionid' request parameter, not against the
		// sessionid argument.
		if (Boolean.valueOf((String) params.get("forTestLoadRunner"))
				.booleanValue()) {
			DHTMLUtil.setRptSetIdForTest((String) params.get("sessionid"),
					rptsetid);
		}
		// 添加参数用来实现NLS支持
		boolean nls = Boolean.valueOf((String) params.get("jrs.enable_nls"))
				.booleanValue();
		// strb holds the NLS query suffix appended to both generated URLs, e.g.
		// '&jrs.enable_nls=false', or
		// '&jrs.enable_nls=true&jrs.rpt_language=en&jrs.rpt_country=US' when NLS is on.
		StringBuffer strb = new StringBuffer();
		strb.append('&').append("jrs.enable_nls").append("=").append(
				String.valueOf(nls));
		if (nls) {
			// String.valueOf turns a missing language or country into the text 'null', which is
			// then URL-encoded as that literal word.
			strb.append('&').append("jrs.rpt_language")
					.append('=').append(URLEncoder.encode(
							String.valueOf((String) params.get("jrs.rpt_language")), "UTF-8"));
			strb.append('&').append("jrs.rpt_country")
					.append('=').append(URLEncoder.encode(
							String.valueOf((String) params.get("jrs.rpt_country")), "UTF-8"));
		}
		// end of NLS
		buffer.append("<html>\n");
		buffer.append("<head>\n");
		// The title comes from the per-session config, so a title set through setTitle(runtimeID,
		// title) appears here.
		buffer.append("<title>"
				+ toolkit.getDhtmlConfig().getTitle(toolkit.getSessionID())
				+ "</title>\n");
		buffer.append("<style type='text/css'>\n");
		buffer
				.append("  .unnamed1 { font-family: Tahoma, Verdana, Times New Roman, Arial; font-size: 0.8em;}\n");
		buffer
				.append("  .unnamed2 { font-family: Tahoma, Verdana, Times New Roman, Arial; font-size: 12px; width: 80px;}\n");
		buffer.append("</style>\n");
		buffer.append("<script>\n");
		buffer.append("  var img_E = new Image();\n");
		buffer.append("  img_E.src =\"" + toolkit.getDhtmlimagepath()
				+ "welcome.gif\";\n");
		buffer.append("  var img_W = new Image();\n");
		buffer.append("  img_W.src =\"" + toolkit.getDhtmlimagepath()
				+ "waiting.gif\";\n");
		buffer.append("  function cancelOP()\n");
		buffer.append("  {\n");
		// Cancelling navigates to cancelreport.jsp, passing the new report set id as the 'cancel'
		// value followed by the NLS suffix.
		buffer.append("      location.href=\"cancelreport.jsp?cancel="
				+ rptsetid + strb + "\";\n");
		buffer.append("  }\n");
		buffer.append("</script>\n");
		buffer.append("</head>\n");
		buffer.append("<body bgcolor=\"white\" >\n");
		buffer
				.append("<table border=\"0\" width=\"\" height=\"100%\" align=\"center\">\n");
		buffer.append("<tr>\n");
		buffer.append("<td>\n");
		buffer
				.append("<div id=\"jro_wait\" style=\"position:relative;display:none\">\n");
		buffer
				.append("<table border=\"0\" align=\"center\" cellpadding=\"5\" cellspacing=\"0\" style=\"font-size: 12px; line-height:130%;\">\n");
		buffer
				.append("<tr><td id=\"jro_waitImg\"></td><td>Processing report...<br>    Please wait or <a href=\"javascript:cancelOP()\">click here</a> to cancel report processing.</td></tr>\n");
		buffer.append("</table>\n");
		buffer.append("</div>\n");
		buffer
				.append("<div id=\"jro_logo\" style=\"position:relative;left:0px;top:0px;display:block;\"></div>\n");
		buffer.append("</td>\n");
		buffer.append("</tr>\n");
		buffer.append("</table>\n");
		buffer.append("<script language=JavaScript>\n");
		buffer.append("  var img_Eobj = document.createElement(\"IMG\");\n");
		buffer.append("  img_Eobj.src = img_E.src;\n");
		buffer
				.append("  document.getElementById('jro_logo').appendChild(img_Eobj);\n");
		buffer.append("  img_Eobj = document.createElement(\"IMG\");\n");
		buffer.append("  img_Eobj.src = img_W.src;\n");
		buffer.append("  img_Eobj.width=40;\n");
		buffer.append("  img_Eobj.height=40;\n");
		buffer
				.append("  document.getElementById('jro_waitImg').appendChild(img_Eobj);\n");
		// The page immediately reloads its own URL with '&rptsetid=<id>' and the NLS suffix
		// appended, e.g. 'view.jsp?x=1' becomes 'view.jsp?x=1&rptsetid=<id>&jrs.enable_nls=false'.
		// The timer below swaps the logo for the waiting panel after 2000 ms if the page is still
		// showing.
		buffer
				.append("  location.href=document.URL+\"&rptsetid=" + rptsetid
						+ strb + "\";\n");
		buffer
				.append("  window.setTimeout(\"document.getElementById('jro_logo').style.display='none';document.getElementById('jro_wait').style.display='block';\",2000);\n");
		buffer.append("</script>\n");
		buffer.append("</body>\n");
		buffer.append("</html>\n");
		return buffer.toString().toCharArray();
	}

	
	/**
	 * print Welcome Page.
	 * 
	 * @param sessionid
	 *            The session id produced when user released
	 * @param out
	 *            The writer the page is written to
	 * @param params
	 *            The request parameters. If this system will be tested by
	 *            LoadRunner, forTestLoadRunner should be true.
	 */
	@Override
	public void welcomePage(String sessionid, PrintWriter out, Hashtable params)
			throws IOException, RptServerException {
		out.write(welcomePage(sessionid, params));
	}

	
	/**
	 * Dispatch operation to the report server.
	 * <p>
	 * 
	 * @param params
	 *            to contain parameters
	 * @return always null
	 * @throws RptServerException
	 * @throws IOException
	 */
	@Override
	public Vector dispatch(String sessionid, Hashtable params)
			throws RptServerException, IOException {
		// getOP is still evaluated, though its value is dropped here. Failures in actLogic are
		// logged and swallowed, so this overload returns null in every case.
		DHTMLAssembler.getOP(params);
		try {
			actLogic.dispatch(params);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return null;
	}

	@Override
	public int dispatch(String sessionid, OutputStream out, Hashtable params)
			throws RptServerException, IOException {
		// The operation code is read before dispatching and is returned even when
		// actLogic.dispatch failed, because its exceptions are only logged. The out stream is not
		// written to by this method.
		int op = DHTMLAssembler.getOP(params);
		try {
			actLogic.dispatch(params);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return op;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Unsupported; only logs an error.
	 * 
	 * @param debug
	 *            ignored
	 */
	@Override
	public void setDebug(boolean debug) {
		if (JDLog.isError(3)) {
			JDLog.error(3, 3910069);
		}
	}

	@Override
	public void setUserbarEnabled(boolean userbar) {
		// Global switch stored as the string 'true' or 'false'; the matching getter compares
		// case-insensitively, so only a stored 'true' reads as enabled.
		reservedPreference.put("dhtml.userbar", String.valueOf(userbar));
	}

	@Override
	public boolean isUserbarEnabled() {
		return super.getAppPrefrenceValue("dhtml.userbar").equalsIgnoreCase(
				"true");
	}

	@Override
	public void setUserbarEnabled(String runtimeID, boolean userbar) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Per-report switch keyed by session id and report set id; the report-name part of the
		// runtime id is not passed on.
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_UserInfoBar",
				userbar);
	}

	@Override
	public boolean isUserbarEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1],
				"feature_UserInfoBar");
	}

	@Override
	public void setTocEnabled(boolean toc) {
		reservedPreference.put("dhtml.toc", String.valueOf(toc));
	}

	@Override
	public boolean isTocEnabled() {
		return super.getAppPrefrenceValue("dhtml.toc").equalsIgnoreCase(
				"true");
	}

	@Override
	public void setTocEnabled(String runtimeID, boolean toc) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// The TOC feature flag is feature_TOCTree; setTocVisible writes a separate component flag.
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_TOCTree", toc);
	}

	@Override
	public boolean isTocEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_TOCTree");
	}

	@Override
	public void setFilterEnabled(boolean filter) {
		reservedPreference.put("dhtml.filter", String.valueOf(filter));
	}

	@Override
	public void setFilterEnabled(String runtimeID, boolean filter) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Filter", filter);
	}

	@Override
	public boolean isFilterEnabled() {
		return super.getAppPrefrenceValue("dhtml.filter").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isFilterEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Filter");
	}

	@Override
	public void setSortEnabled(boolean sort) {
		// Global sort switch under 'dhtml.sort'; the per-report counterpart is feature_Sort.
		reservedPreference.put("dhtml.sort", String.valueOf(sort));
	}

	@Override
	public void setSortEnabled(String runtimeID, boolean sort) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Sort", sort);
	}

	@Override
	public boolean isSortEnabled() {
		return super.getAppPrefrenceValue("dhtml.sort").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isSortEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Sort");
	}

	@Override
	public void setSaveEnabled(boolean save) {
		reservedPreference.put("dhtml.save", String.valueOf(save));
	}

	@Override
	public void setSaveEnabled(String runtimeID, boolean save) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Save", save);
	}

	@Override
	public boolean isSaveEnabled() {
		return super.getAppPrefrenceValue("dhtml.save").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isSaveEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Save");
	}

	@Override
	public void setSaveResultEnabled(boolean saveresult) {
		// Save-result switch under 'dhtml.saveresult'; the export setters below write this same
		// key.
		reservedPreference.put("dhtml.saveresult", String.valueOf(saveresult));
	}

	@Override
	public void setSaveResultEnabled(String runtimeID, boolean saveresult) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_SaveResult",
				saveresult);
	}

	@Override
	public boolean isSaveResultEnabled() {
		return super.getAppPrefrenceValue("dhtml.saveresult").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isSaveResultEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config
				.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_SaveResult");
	}

	@Override
	public void setExportEnabled(boolean saveresult) {
		// Export shares the 'dhtml.saveresult' key with setSaveResultEnabled, so either call
		// overwrites the other's value.
		reservedPreference.put("dhtml.saveresult", String.valueOf(saveresult));
	}

	@Override
	public void setExportEnabled(String runtimeID, boolean saveresult) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Shares feature_SaveResult with setSaveResultEnabled(runtimeID, saveresult), so both read
		// and write one flag.
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_SaveResult",
				saveresult);
	}

	@Override
	public boolean isExportEnabled() {
		return super.getAppPrefrenceValue("dhtml.saveresult").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isExportEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config
				.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_SaveResult");
	}

	@Override
	public void setPrintEnabled(boolean print) {
		reservedPreference.put("dhtml.print", String.valueOf(print));
	}

	@Override
	public void setPrintEnabled(String runtimeID, boolean print) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Print", print);
	}

	@Override
	public boolean isPrintEnabled() {
		return super.getAppPrefrenceValue("dhtml.print").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isPrintEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Print");
	}

	@Override
	public void setSearchEnabled(boolean search) {
		reservedPreference.put("dhtml.search", String.valueOf(search));
	}

	@Override
	public void setSearchEnabled(String runtimeID, boolean search) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Search", search);
	}

	@Override
	public boolean isSearchEnabled() {
		return super.getAppPrefrenceValue("dhtml.search").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isSearchEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Search");
	}

	@Override
	public void setStyleEnabled(boolean style) {
		reservedPreference.put("dhtml.style", String.valueOf(style));
	}

	@Override
	public void setStyleEnabled(String runtimeID, boolean style) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Style", style);
	}

	@Override
	public boolean isStyleEnabled() {
		return super.getAppPrefrenceValue("dhtml.style").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isStyleEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Style");
	}

	@Override
	public void setZoomEnabled(boolean zoom) {
		reservedPreference.put("dhtml.zoom", String.valueOf(zoom));
	}

	@Override
	public void setZoomEnabled(String runtimeID, boolean zoom) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Zoom", zoom);
	}

	@Override
	public boolean isZoomEnabled() {
		return super.getAppPrefrenceValue("dhtml.zoom").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isZoomEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Zoom");
	}

	@Override
	public void setSkinEnabled(boolean skin) {
		reservedPreference.put("dhtml.skin", String.valueOf(skin));
	}

	@Override
	public void setSkinEnabled(String runtimeID, boolean skin) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Skin", skin);
	}

	@Override
	public boolean isSkinEnabled() {
		return super.getAppPrefrenceValue("dhtml.skin").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isSkinEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Skin");
	}

	@Override
	public void setPopupMenuEnabled(boolean popup) {
		reservedPreference.put("dhtml.popup", String.valueOf(popup));
	}

	@Override
	public void setPopupMenuEnabled(String runtimeID, boolean popup) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_PopupMenu", popup);
	}

	@Override
	public boolean isPopupMenuEnabled() {
		return super.getAppPrefrenceValue("dhtml.popup").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isPopupMenuEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_PopupMenu");
	}

	@Override
	public void setDrillEnabled(boolean drill) {
		reservedPreference.put("dhtml.drill", String.valueOf(drill));
	}

	@Override
	public void setDrillEnabled(String runtimeID, boolean drill) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Drill", drill);
	}

	@Override
	public boolean isDrillEnabled() {
		return super.getAppPrefrenceValue("dhtml.drill").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isDrillEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Drill");
	}

	@Override
	public void setRefreshEnabled(boolean refresh) {
		reservedPreference.put("dhtml.refresh", String.valueOf(refresh));
	}

	@Override
	public void setRefreshEnabled(String runtimeID, boolean refresh) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Per-report refresh flag; setUserAutoRefresh writes the same feature_Refresh flag.
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Refresh", refresh);
	}

	@Override
	public boolean isRefreshEnabled() {
		return super.getAppPrefrenceValue("dhtml.refresh").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isRefreshEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Refresh");
	}

	@Override
	public void setResetEnabled(boolean reset) {
		reservedPreference.put("dhtml.reset", String.valueOf(reset));
	}

	@Override
	public void setResetEnabled(String runtimeID, boolean reset) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Reset", reset);
	}

	@Override
	public boolean isResetEnabled() {
		return super.getAppPrefrenceValue("dhtml.reset").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isResetEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Reset");
	}

	@Override
	public void setUnredoEnabled(boolean unredo) {
		reservedPreference.put("dhtml.unredo", String.valueOf(unredo));
	}

	@Override
	public void setUnredoEnabled(String runtimeID, boolean unredo) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Undo/redo is stored as feature_UndoRedo per report, while the global key is
		// 'dhtml.unredo'.
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_UndoRedo", unredo);
	}

	@Override
	public boolean isUnredoEnabled() {
		return super.getAppPrefrenceValue("dhtml.unredo").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isUnredoEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_UndoRedo");
	}

	@Override
	public void setNavEnabled(boolean nav) {
		reservedPreference.put("dhtml.nav", String.valueOf(nav));
	}

	@Override
	public void setNavEnabled(String runtimeID, boolean nav) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Navigation", nav);
	}

	@Override
	public boolean isNavEnabled() {
		return super.getAppPrefrenceValue("dhtml.nav").equalsIgnoreCase("true");
	}

	@Override
	public boolean isNavEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Navigation");
	}

	@Override
	public void setCreateEnabled(boolean create) {
		reservedPreference.put("dhtml.create", String.valueOf(create));
	}

	@Override
	public void setCreateEnabled(String runtimeID, boolean create) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// The create switch maps to the feature named feature_New.
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_New", create);
	}

	@Override
	public boolean isCreateEnabled() {
		return super.getAppPrefrenceValue("dhtml.create").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isCreateEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_New");
	}

	@Override
	public void setMenuEnabled(boolean menu) {
		reservedPreference.put("dhtml.menu", String.valueOf(menu));
	}

	@Override
	public void setMenuEnabled(String runtimeID, boolean menu) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Menu", menu);
	}

	@Override
	public boolean isMenuEnabled() {
		return super.getAppPrefrenceValue("dhtml.menu").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isMenuEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Menu");
	}

	@Override
	public void setToolbarEnabled(boolean toolbar) {
		reservedPreference.put("dhtml.toolbar", String.valueOf(toolbar));
	}

	@Override
	public void setToolbarEnabled(String runtimeID, boolean toolbar) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_ToolBar", toolbar);
	}

	@Override
	public boolean isToolbarEnabled() {
		return super.getAppPrefrenceValue("dhtml.toolbar").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isToolbarEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_ToolBar");
	}

	@Override
	public void setAdvanceUserEnabled(boolean advanceuser) {
		reservedPreference
				.put("dhtml.advanceuser", String.valueOf(advanceuser));
	}

	@Override
	public void setAdvanceUserEnabled(String runtimeID, boolean advanceuser) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Advanced-user access is stored on feature_Filter, so this and
		// setFilterEnabled(runtimeID, filter) change the same flag.
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Filter",
				advanceuser);
	}

	@Override
	public boolean isAdvanceUserEnabled() {
		return super.getAppPrefrenceValue("dhtml.advanceuser")
				.equalsIgnoreCase("true");
	}

	@Override
	public boolean isAdvanceUserEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Filter");
	}

	@Override
	public void setTocGroupbyNameVisible(boolean visible) {
		reservedPreference.put("dhtml.toc.groupbyname", String.valueOf(visible));
	}

	@Override
	public void setTocGroupbyNameVisible(String runtimeID, boolean visible) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Group-by-name visibility is kept as a feature flag, feature_showgroupbyname, not as a
		// component flag.
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_showgroupbyname",
				visible);
	}

	@Override
	public boolean isTocGroupbyNameVisible() {
		return super.getAppPrefrenceValue("dhtml.toc.groupbyname")
				.equalsIgnoreCase("true");
	}

	@Override
	public boolean isTocGroupbyNameVisible(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1],
				"feature_showgroupbyname");
	}

	@Override
	public void setTocVisible(String runtimeID, boolean visible) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Component visibility is tracked apart from feature enablement: this writes
		// component_TOCTree, whereas setTocEnabled writes feature_TOCTree.
		config.setComponentVisible(rtIDs[0], rtIDs[1], "component_TOCTree",
				visible);
	}

	@Override
	public boolean isTocVisible(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config
				.isComponentVisible(rtIDs[0], rtIDs[1], "component_TOCTree");
	}

	@Override
	public void setToolbarVisible(String runtimeID, boolean visible) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config.setComponentVisible(rtIDs[0], rtIDs[1], "component_ToolBar",
				visible);
	}

	@Override
	public boolean isToolbarVisible(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config
				.isComponentVisible(rtIDs[0], rtIDs[1], "component_ToolBar");
	}

	@Override
	public void setUserbarVisible(String runtimeID, boolean visible) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// The key string, trailing space included, must stay identical to the one read by
		// isUserbarVisible.
		config.setComponentVisible(rtIDs[0], rtIDs[1],
				"component_UserInfoBar ", visible);
	}

	@Override
	public boolean isUserbarVisible(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isComponentVisible(rtIDs[0], rtIDs[1],
				"component_UserInfoBar ");
	}

	@Override
	public void setMainMenuVisible(String runtimeID, boolean visible) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		config
				.setComponentVisible(rtIDs[0], rtIDs[1], "component_MainMenu",
						visible);
	}

	@Override
	public boolean isMainMenuVisible(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isComponentVisible(rtIDs[0], rtIDs[1],
				"component_MainMenu");
	}

	@Override
	public void setNavibarVisible(String runtimeID, boolean visible) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Navigation-bar visibility is written as the feature_Navigation flag, the same flag that
		// setNavEnabled(runtimeID, nav) writes.
		config
				.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Navigation",
						visible);
	}

	@Override
	public boolean isNavibarVisible(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Scans toolbar groups 0 to 2; a group whose lookup throws is treated as empty.
		int num = 3;
		Set set = new TreeSet();
		set.clear();
		for (int i = 0; i < num; i++) {
			Vector temp = null;
			try {
				temp = config.getToolbar(rtIDs[0], rtIDs[1], rtIDs[2], i);
			} catch (Exception e) {
			}
			for (int j = 0; temp != null && j < temp.size(); j++) {
				// Only the first entry of each button array, its id, is collected; the TreeSet
				// drops ids repeated across groups.
				String[] btn = (String[]) temp.get(j);
				set.add(btn[0]);
			}
		}
		// 如果go to、重置、上一步、下一步、启用导航为管理员，则隐藏导航条。否则显示导航条
		return (set.contains(String.valueOf(2))
				|| set.contains(String.valueOf(3))
				|| set.contains(String.valueOf(4))
				|| set.contains(String.valueOf(5))
				|| set.contains(String.valueOf(6)));
	}

	@Override
	public void setRefreshInterval(String rutimeID, int refresh)
			throws IOException {
		// Always throws an unchecked RuntimeException with no message; the getter below does the
		// same.
		throw new RuntimeException();
	}

	@Override
	public int getRefreshInterval(String rutimeID) {
		throw new RuntimeException();
	}

	@Override
	public boolean isLocalSave(String runtimeId) {
		// Reads the isLocal field of the session named by the first runtime id part.
		return getDHTMLSession(parseRuntimeID(runtimeId)[0]).isLocal;
	}

	@Override
	public String getRstFileName(String rptLocalId) {
		String[] runtimeIDs = parseRuntimeID(rptLocalId);
		String rstName = getDHTMLRptSet(runtimeIDs[0], runtimeIDs[1])
				.getRptSetFullPath();
		// The substring starts at the last separator, so that separator is kept:
		// '/data/rpt/sales.rst' gives '/sales.rst'.
		return rstName.substring(rstName.lastIndexOf(File.separator), rstName
				.length());
	}

	@Override
	public byte[] copyRstFile(String rptLocalId) throws IOException {
		byte[] b = null;
		String[] runtimeIDs = parseRuntimeID(rptLocalId);
		DHTMLRptSet rptSet = getDHTMLRptSet(runtimeIDs[0], runtimeIDs[1]);
		// A missing report set, or one without a stored path, returns null without touching the
		// file system.
		if (rptSet == null || rptSet.getRptSetFullPath() == null)
			return b;
		InputStream is = new FileInputStream(rptSet.getRptSetFullPath());
		b = new byte[8192];
		// Only one read call is made, so the result holds at most 8192 bytes: as many as that call
		// returned.
		int len = is.read(b);
		// An empty file makes read return -1, which is reported as null rather than as an empty
		// array.
		if (len == -1) {
			is.close();
			is = null;
			b = null;
		} else {
			// A short read is trimmed; for example, 3000 bytes read gives a 3000-byte array
			// instead of the 8192-byte buffer.
			if (len < b.length) {
				byte[] temp = new byte[len];
				System.arraycopy(b, 0, temp, 0, len);
				b = temp;
			}
		}
		if (is != null)
			is.close();
		return b;
	}

	@Override
	public boolean isSupport(String agent) {
		// Each check can only set true, so any agent containing 'Mozilla' is accepted whatever the
		// earlier tests found. A null agent throws NullPointerException at the first indexOf.
		boolean support = false;

		// check if the browser is Opera browser
		if (agent.indexOf("Opera") >= 0) {
			support = true;
		}
		// check if the browser is Netscape
		if (agent.indexOf("Netscape") >= 0) {
			support = true;
		}
		// check if the browser is Firefox
		if (agent.indexOf("Firefox") >= 0) {
			support = true;
		}
		// check if the browser is IE
		if (agent.indexOf("MSIE") >= 0) {
			support = true;
		}
		// check if the browser is IE in compatible mode
		if (agent.indexOf("Mozilla") >= 0) {
			support = true;
		}
		return support;
	}

	/*
	 * Records the user agent type detected from the given agent string.
	 */
	@Override
	public void setUserAgent(String agent) {
		// check if the browser is Opera browser
		if (agent.indexOf("Opera") >= 0) {
			// Checks run in this order and later matches overwrite earlier ones, so 'Mozilla'
			// decides last. A Firefox agent beginning 'Mozilla/5.0' ends as 2, not 3, and an agent
			// matching none of the markers leaves the previous value.
			userAgentType = 4;
		}
		// check if the browser is Netscape
		if (agent.indexOf("Netscape") >= 0) {
			userAgentType = 1;
		}
		// check if the browser is Firefox
		if (agent.indexOf("Firefox") >= 0) {
			userAgentType = 3;
		}
		// check if the browser is IE
		if (agent.indexOf("MSIE") >= 0) {
			userAgentType = 0;
		}
		// check if the browser is IE in compatible mode
		if (agent.indexOf("Mozilla") >= 0) {
			userAgentType = 2;
		}
	}

	@Override
	public void setMainPage(String mainpage) {
		// mainpage is a field from the base class.
		this.mainpage = mainpage;
	}

	@Override
	public void setIgnoreServerSetting(boolean ignore) {
		super.setIgnoreServerSetting(ignore);
	}

	@Override
	public boolean isIgnoreServerSetting() {
		return super.isIgnoreServerSetting();
	}

	@Override
	public String getUserEncoding(String rutimeid) {
		DHTMLConfig config = getDHTMLConfig();
		String[] runtimeIDs = parseRuntimeID(rutimeid);
		return config.getUserEncoding(rutimeid);
	}

	@Override
	public int getOpenedReports(String sessionid) {
		Hashtable rstNames = getDHTMLSession(sessionid).getDHTMLRptSets();
		// A null table and an empty table both yield 0.
		if (rstNames != null && rstNames.size() > 0)
			return rstNames.size();
		return 0;
	}

	@Override
	public String getReportName(String sessionid, int index) {
		Hashtable rtNames = getDHTMLSession(sessionid).getDHTMLRptSets();
		// Walks the keys() enumeration to the index-th key, so the name for a given index follows
		// the table's enumeration order, not necessarily the order the reports were opened in. An
		// index at or past the count, or a negative one, yields null.
		if (rtNames != null && rtNames.size() > index) {
			Enumeration rtn = rtNames.keys();
			int i = 0;
			while (rtn != null && rtn.hasMoreElements()) {
				String name = (String) rtn.nextElement();
				if (i++ == index) {
					return name;
				}
			}
		}
		return null;
	}

	@Override
	public boolean isFirstDetail(String rptLocalId) {
		if (JDLog.isError(3)) {
			JDLog.error(3, 3910069);
		}
		return false;
	}

	@Override
	public boolean isLastDetail(String rptLocalId) {
		if (JDLog.isError(3)) {
			JDLog.error(3, 3910069);
		}
		return false;
	}

	@Override
	public boolean isDetailReport(String rptLocalId) {
		if (JDLog.isError(3)) {
			JDLog.error(3, 3910069);
		}
		return false;
	}

	@Override
	public void setUserAutoRefresh(String runtimeID, boolean refresh) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// Shares feature_Refresh with setRefreshEnabled(runtimeID, refresh).
		config.setFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Refresh", refresh);
	}

	@Override
	public boolean getUserAutoRefresh(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isFeatureEnabled(rtIDs[0], rtIDs[1], "feature_Refresh");
	}

	@Override
	public void setAutoRefresh(boolean refresh) {
		// Shares the 'dhtml.refresh' key with setRefreshEnabled, so the two global setters are
		// interchangeable.
		reservedPreference.put("dhtml.refresh", String.valueOf(refresh));
	}

	@Override
	public boolean getAutoRefresh() {
		return super.getAppPrefrenceValue("dhtml.refresh").equalsIgnoreCase(
				"true");
	}

	@Override
	public void setContextPath(String path) {
		super.setContextPath(path);
	}

	@Override
	public String initMainPage(String sessionid, Hashtable params)
			throws IOException, RptServerException {
		try {
			// Both names are resolved for the session's user through the resource manager: the
			// catalog to its path and the report to its real file path. A failed lookup throws,
			// and the method then returns null.
			String report_name = (String) params.get("report_name");
			String catalog_name = (String) params.get("catalog_name");
			HttpRptServer server = HttpUtil.getHttpRptServer();
			String userID = super.getUserName(sessionid);
			String catalog = server.getResourceManager().getPathInfo(
					userID, catalog_name).getPath();
			String rptFullName = server.getResourceManager().getPathInfo(
					userID, report_name).getRealPath();
			// Old-format reports are converted first, and the converted path replaces the original
			// as rpt_set_name.
			if (isOldReport(rptFullName)) {
				rptFullName = convertingOldReport(catalog, rptFullName);
			}
			// par is the caller's own table, not a copy, so every put below is visible to the
			// caller.
			Hashtable par = params;
			// Hashtable rejects null values, so the report name is put back only when it is
			// present.
			if (report_name != null)
				par.put("report_name", report_name);
			par.put("rpt_set_name", rptFullName);
			String rptsetid = createReportSetId();
			// '.clx' reports, matched case-insensitively after trimming, skip the catalog entries;
			// other reports get them only when a catalog path was found.
			if (!(report_name == null) && !report_name.trim().toLowerCase().endsWith(".clx")) {
				if (catalog != null) {
					par.put("catalog_name", catalog_name);
					par.put(DHTMLConstant.CATALOG_PATH, catalog);
				}
			}

			par.put("single_thread", "true");
			Properties prop = new Properties();
			String oldFormat = (String) params.get("run_report_Params");
			if (oldFormat != null) {
				// parse "name=value&name=value" pairs into properties
				oldFormat = oldFormat.trim();
				int start = 0;
				// The appended '&' ensures the last pair is terminated. For example, 'a=1&b=x=y'
				// yields a='1' and b='x=y', because only the first '=' splits a pair; pairs
				// without '=' are dropped.
				oldFormat += "&";
				int end = oldFormat.indexOf('&', start);
				while (end != -1) {
					String pair = oldFormat.substring(start, end);
					start = end + 1;
					end = oldFormat.indexOf('&', start);
					if (pair.indexOf('=') != -1) {
						prop.setProperty(pair.substring(0, pair.indexOf('=')),
								pair.substring(pair.indexOf('=') + 1));
					}
				}
			}
			// The properties object is stored even when run_report_Params was absent, in which
			// case it is empty.
			par.put("param_properties", prop);

			par.put("sessionid", sessionid);
			par.put("username", userID);

			// Load-test registration reads the 'sessionid' just put above, which is the sessionid
			// argument.
			if (Boolean.valueOf((String) par.get("forTestLoadRunner"))
					.booleanValue()) {
				DHTMLUtil.setRptSetIdForTest((String) par.get("sessionid"),
						rptsetid);
			}
			par.put("rpt_set_id", rptsetid);
			// The map returned by OpenAndGetReportInfo supplies the three runtime id parts.
			Map ret = OpenAndGetReportInfo(par);

			String sessionId = (String) ret.get("sessionid");
			String runtimeID = "";
			// Joins session id, report set id and report name with '-', e.g. 's1-rs2-sales.cls'. A
			// null or empty session id from the open yields null.
			if (sessionId != null && !sessionId.equals("")) {
				runtimeID = sessionId + "-";
				runtimeID += (String) ret.get("rptsetid") + "-";
				runtimeID += (String) ret.get("rptname");
			} else
				runtimeID = null;
			return runtimeID;
		} catch (Exception e) {
			// Every exception, including a failed open, becomes null here without being logged.
			return null;
		}
	}

	@Override
	public String getRSTRemoteFullPath(String runtimeId) {
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		return getDHTMLRptSet(runtimeIDs[0], runtimeIDs[1]).getRptSetFullPath();
	}

	@Override
	public void setFrameEnabled(boolean frame) {
		reservedPreference.put("dhtml.frame", String.valueOf(frame));
	}

	@Override
	public void setFrameEnabled(String runtimeID, boolean frame) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		// The flag is stored via setIsNoFrame and read back via isNoFrame, so the two per-report
		// methods pass it through unchanged.
		config.setIsNoFrame(rtIDs[0], rtIDs[1], frame);
	}

	@Override
	public boolean isFrameEnabled() {
		return super.getAppPrefrenceValue("dhtml.frame").equalsIgnoreCase(
				"true");
	}

	@Override
	public boolean isFrameEnabled(String runtimeID) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIDs = parseRuntimeID(runtimeID);
		return config.isNoFrame(rtIDs[0], rtIDs[1]);
	}

	@Override
	public void setErrorPage(String errorPage) {
		getDHTMLConfig().setErrorPage(errorPage);
	}

	@Override
	public void customizeToolbar(String runtimeID, int group, boolean enabled) {
		DHTMLConfig config = getDHTMLConfig();
		String[] rtIds = parseRuntimeID(runtimeID);
		// The single group is wrapped in a one-element array for the config's multi-group call,
		// and all three runtime id parts are passed.
		int[] temp = { group };
		config.customizeToolbar(rtIds[0], rtIds[1], rtIds[2], temp, enabled);

	}

	@Override
	public void setReportNum(String sessionid, int maxnum) {
		// Caps how many report sets this session may keep open.
		getDHTMLSession(sessionid).setMAX_OpenRptSetNum(maxnum);
	}

	@Override
	public void closeDHTMLReport(String sessionid, String rsID)
			throws RptServerException, IOException {
		super.closeReportSet(sessionid, rsID);
	}

	@Override
	public void setReportTimeout(String runtimeID, int timeout) {
		getDHTMLConfig();
		DHTMLSession session = super.getDHTMLSession(parseRuntimeID(runtimeID)[0]);
		DHTMLRptSet rs = session.getDHTMLRptSet(parseRuntimeID(runtimeID)[1]);
		// Writes the report set's timeout field directly; both runtime id parts must name an
		// existing session and report set.
		rs.reportSetTimeOut = timeout;
	}

	@Override
	public int getReportTimeout(String runtimeID) {
		getDHTMLConfig();
		DHTMLSession session = super.getDHTMLSession(parseRuntimeID(runtimeID)[0]);
		DHTMLRptSet rs = session.getDHTMLRptSet(parseRuntimeID(runtimeID)[1]);
		return rs.reportSetTimeOut;
	}

	@Override
	public List getReportsId(String sessionid) {
		DHTMLSession session = super.getDHTMLSession(sessionid);
		// Returns the keys of the session's report-set table in enumeration order; a null table
		// gives an empty list rather than null.
		Hashtable tb = session.getDHTMLRptSets();
		List list = new ArrayList();
		if (tb == null)
			return list;
		for (Enumeration en = tb.keys(); en.hasMoreElements();) {
			list.add((String) en.nextElement());
		}
		return list;
	}

	@Override
	public List getRuntimesId(String sessionid) {
		return getReportsId(sessionid);
	}

	@Override
	public List getRuntimesId(String sessionid, String catalog, String reportname) {
		List list = new ArrayList();
		DHTMLSession session = super.getDHTMLSession(sessionid);
		Hashtable tb = session.getDHTMLRptSets();
		if (tb == null)
			return list;
		String localID = null;
		DHTMLRptSet rs = null;
		for (Enumeration en = tb.keys(); en.hasMoreElements();) {
			localID = (String) en.nextElement();
			rs = session.getDHTMLRptSet(localID);
			// A match needs both the catalog and the report set name to be equal; each match
			// becomes a runtime id with an empty report-name part.
			if (catalog.equals(rs.getCatalogName())
					&& reportname.equals(rs.getReportSetName())) {
				list.add(DHTMLUtil.buildRuntimeID(sessionid, rs.getRptSetId(), ""));
			}
		}
		return list;
	}

	@Override
	public void setApplyToOpenedReports(String runtimeID, boolean refresh) {
		if (JDLog.isError(3)) {
			JDLog.error(3, 3910069);
		}
	}

	@Override
	public String getNewOpenedRuntimeId(String runtimeId) {
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		// Only the session part is reused: the report-set part is replaced by a newly created id
		// and the report name is left empty, so nothing is opened here.
		if (runtimeIDs == null || runtimeIDs[0] == null)
			return null;
		runtimeIDs[1] = createReportSetId();
		return DHTMLUtil.buildRuntimeID(runtimeIDs[0], runtimeIDs[1], "");
	}

	@Override
	public void setDisplayNameSortEnabled(String runtimeId, boolean enabled) {
		// Display-name sort settings live in the client service's config, keyed by session id
		// alone, not in this service's getDHTMLConfig().
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		client.getDHTMLConfig().setDisplayNameSortEnabled(
				runtimeIDs[0], enabled);
	}

	@Override
	public boolean isDisplayNameSortEnabled(String runtimeId) {
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		return client.getDHTMLConfig()
				.isDisplayNameSortEnabled(runtimeIDs[0]);
	}

	@Override
	public void setSortDisplayNameSortType(String runtimeId, int sortType) {
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		client.getDHTMLConfig().setSortDisplayNameSortType(
				runtimeIDs[0], sortType);
	}

	@Override
	public int getSortDisplayNameSortType(String runtimeId) {
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		return client.getDHTMLConfig()
				.getSortDisplayNameSortType(runtimeIDs[0]);
	}

	@Override
	public void setFilterDisplayNameSortType(String runtimeId, int sortType) {
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		client.getDHTMLConfig().setFilterDisplayNameSortType(
				runtimeIDs[0], sortType);
	}

	@Override
	public int getFilterDisplayNameSortType(String runtimeId) {
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		return client.getDHTMLConfig()
				.getFilterDisplayNameSortType(runtimeIDs[0]);
	}

	@Override
	public void setSearchDisplayNameSortType(String runtimeId, int sortType) {
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		client.getDHTMLConfig().setSearchDisplayNameSortType(
				runtimeIDs[0], sortType);
	}

	@Override
	public int getSearchDisplayNameSortType(String runtimeId) {
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		String[] runtimeIDs = parseRuntimeID(runtimeId);
		return client.getDHTMLConfig()
				.getSearchDisplayNameSortType(runtimeIDs[0]);
	}

	@Override
	public int getMaxConcurrent() {
		return dProperty.getMaxConcurrent();
	}

	@Override
	public boolean isRestrictAction(int action) {
		return dProperty.isRestrictAction(action);
	}

	@Override
	public void setResourceManager(ExResourceManager resourceMgr) {
		super.setResourceManager(resourceMgr);
	}

	@Override
	public ExResourceManager getResourceManager() {
		HttpRptServer hs = HttpUtil.getHttpRptServer();
		// Fetched from the HTTP report server on each call and cast to ExResourceManager; the cast
		// throws if the server's manager is of another type.
		return (ExResourceManager) hs.getResourceManager();
	}

	@Override
	public void copyText(String sessionid, PrintWriter out, String translate)
			throws IOException {
		// The sessionid argument is forwarded as a runtime id, so it needs all three parts for
		// copyText to find the report.
		out.write(copyText(sessionid, translate));
	}

	@Override
	public void copyOctet(String sessionid, OutputStream out, String translate)
			throws IOException {
		out.write(copyOctet(sessionid, translate));
	}

	@Override
	public void copyOctet(InputStream in, OutputStream out) throws IOException {
		try {
			if (in != null) {
				int bytesRead = 0;
				// Copies in 4 KB chunks until end of stream; a null input copies nothing.
				byte[] buffer = new byte[4 * 1024];

				while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			}
		} catch (IOException e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw e;
		} finally {
			// The input is always closed, even after an IO error is logged and rethrown; the
			// output stays open for the caller.
			if (in != null)
				in.close();
		}
	}

	@Override
	public InputStream openOctet(String sessionid, String resourceName)
			throws IOException {
		try {
			InputStream is = null;
			// Only names ending in '.dat' are URL-decoded, e.g. 'a%20b.dat' becomes 'a b.dat';
			// other names are used as given.
			if (resourceName.endsWith(".dat"))
				resourceName = URLDecoder.decode(resourceName);
			Hashtable param = new Hashtable();
			// Resets the path field to the default resource root before resolving, replacing any
			// value set through setPath.
			this.path = ServerEnv.homePath + "public_html" + File.separatorChar
					+ "dhtmljsp";
			File base = new File(path);
			// getExistingFile receives an empty parameter table and the candidate file under the
			// root.
			File temp = DHTMLToolkitImpl.getExistingFile(param, new File(path,
					resourceName));
			// A file is opened only if it exists and its canonical path lies inside the root, so a
			// name like '../x' that resolves outside gives null.
			if (temp.exists() && isInFolder(base, temp)) {
				is = new FileInputStream(temp);
			}
			return is;
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return null;
		}
	}

	private static boolean isInFolder(File folder, File file) throws IOException {
		// Canonical paths resolve '..' segments and symbolic links before the comparison.
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		// Adding the separator stops sibling folders that share a prefix from matching: base
		// '/srv/dhtmljsp' rejects '/srv/dhtmljsp2/a.js' but accepts '/srv/dhtmljsp/a.js'.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	@Override
	public void doGet(HttpServletRequest arg0, HttpServletResponse arg1)
			throws ServletException, IOException {

	}

	@Override
	public void publishConnect(String sessionid, OutputStream out)
			throws IOException {
		// The connect frame is built with an empty string and 0 as its remaining arguments, then
		// encoded as UTF-8 bytes.
		out.write(getDHTMLToolkit().getConnectFrame(sessionid, "", 0)
				.toString().getBytes(Charset.forName("UTF-8")));
	}

	@Override
	public void publishDynamicCss(String runtimeID, PrintWriter out)
			throws IOException {
		publishRptCss(runtimeID, out);

	}

	@Override
	public void copyRstFile(String runtimeID, OutputStream out)
			throws IOException {
		out.write(copyRstFile(runtimeID));
	}

	@Override
	public UserSession getUserSession(HttpServletRequest sr) {
		return DHTMLUtil.getUserSession(sr);
	}

	@Override
	public String getUserID(HttpServletRequest sr) {
		return DHTMLUtil.getUserSession(sr).getUserID();
	}

	@Override
	public void setUserPreferenceManager(UserPreferenceManager manager) {

	}

	@Override
	public UserPreferenceManager getUserPreferenceManager() {
		return super.getUserDHTMLPreferenceManager();
	}

	@Override
	public void customizeToolbar(String runtimeID, int group, boolean enabled,
			String userID) {
		// The user id is ignored; the toolbar is customized for the report named by the runtime
		// id.
		customizeToolbar(runtimeID, group, enabled);
	}

	public String getJsFolder() {
		if (jsFolder != null)
			return jsFolder;

		// Folders are URL-style, with forward slashes at both ends, unlike the File.separator
		// paths returned by getJS_CSSPath and getImagePath.
		return "/javascript/dhtml/";
	}

	@Override
	public void setJsFolder(String folder) {
		this.jsFolder = folder;
	}

	public String getCssFolder() {
		if (cssFolder != null)
			return cssFolder;

		return "/style/dhtml/";
	}

	@Override
	public void setCssFolder(String folder) {
		this.cssFolder = folder;
	}

	public String getImageFolder() {
		if (imageFolder != null)
			return imageFolder;

		return "/images/dhtml/standard/";
	}

	@Override
	public void setImageFolder(String folder) {
		this.imageFolder = folder;
	}

	public String getDHTMLJSPPath() {
		// A jsp path set on the base class takes precedence; otherwise the default file path under
		// the server home is returned, ending with a separator.
		String jspPath = super.getJspPath();
		if (jspPath != null)
			return jspPath;

		return ServerEnv.homePath + "public_html" + File.separator
				+ "dhtmljsp" + File.separator;
	}

	@Override
	public void setDHTMLJSPPath(String jspPath) {
		super.setJspPath(jspPath);
	}

	public void setMaxConcurrent(int maxConcurrent) {
		this.maxConcurrent = maxConcurrent;
	}

	@Override
	public String getContextPath() {
		String path = super.getContextPath();
		if (path != null)
			return path;

		// Falls back to the root '/' when no context path was set.
		return "/";
	}

	@Override
	public int getReportScroll(String runtimeID) {
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		return client.getDHTMLConfig().getReportScroll(runtimeID);
	}

	@Override
	public void setReportScroll(String runtimeID, int reportScroll) {
		DHTMLClientService client = DHTMLServiceFactory.getDHTMLClientService();
		String[] runtimeIDs = parseRuntimeID(runtimeID);
		// Stores the scroll setting in the client service's config, keyed by the session part of
		// the runtime id.
		client.getDHTMLConfig().setReportScroll(
				runtimeIDs[0], reportScroll);
	}

	@Override
	public void addExpiryListener(String runtimeId) {

	}

}
