/*
 * Authenticates monitor users over HTTP and keeps their login in the servlet session. Protected
 * pages call checkLogin or checkLoginEx. These read credentials through decode, either from the
 * Authorization header (Basic or Digest) or from a Properties object, check them in authenticate,
 * and store the resulting session ID in the HttpSession. When a check fails,
 * sendUnauthorizedResponse sends JR clients a WWW-Authenticate challenge, which is kept in a
 * RawUserSession in the HttpSession so the next Digest reply can be matched; browsers get an HTML
 * login form instead. Logout and the expiry sweep clear both the HttpSession entry and the
 * inherited session table.
 */
package jet.server.monitor.jrmon.http;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.http.HttpUserSessionManager;
import jet.server.monitor.jrmon.JRUserSessionManager;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.util.Base64;

public class JRHttpUserSessionManager extends JRUserSessionManager
		implements
			HttpUserSessionManager {
	/**
	 * Session attribute that holds the logged-in user session's ID, not the object itself;
	 * getUserSession resolves the ID through the inherited lookup.
	 */
	private static final String USER_SESSION_KEY = "jrm.user.session";
	private static final String UNAUTHORIZED = "Unauthorized";
	/**
	 * Session attribute for the pre-login RawUserSession, which carries the realm, the attempt
	 * count and any Digest challenge; storeUserSession removes it once a login succeeds.
	 */
	public static final String JRM_RAW_SESSION = "jrm.raw.session";
	
	/**
	 * Attempt limit: checkLoginEx refuses only when the raw session's count is greater than this,
	 * so with 5 the sixth counted attempt is the first one refused.
	 */
	private int maxLoginTimes = 5;

	/**
	 * Never creates an HttpSession; returns null when no session exists or the session holds no
	 * user session ID.
	 */
	public UserSession getUserSession(HttpServletRequest request) {
		UserSession rptSvrSession = null;
		HttpSession session = request.getSession(false);
		if (session != null)
			rptSvrSession = getUserSession((String) session
					.getValue(USER_SESSION_KEY));
		return rptSvrSession;
	}
	
	private void recordMonitorWebEntry(HttpServletRequest request)
	{
		String uri = request.getRequestURI();
		if (uri != null && uri.indexOf("index.jsp") >= 0)
		{
			MonitorEnv.setMonitorWebEntry("http://"
			+ MonitorEnv.getHostAddress(request.getServerName())
			+ ":"
			+ request.getServerPort()
			+ uri);
		}
	}

	/**
	 * Creates the HttpSession if needed and stores only the user session's ID. Removing the raw
	 * session drops the pending challenge and the attempt count. Failures are only logged, so the
	 * next request still finds no user session.
	 */
	private void storeUserSession(HttpServletRequest request,
			UserSession rptSvrSession) {
		HttpSession session = request.getSession(true);
		try {
			session.putValue(USER_SESSION_KEY, rptSvrSession.getID());
			session.removeValue(JRM_RAW_SESSION);
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		}
	}
	
	/**
	 * Same as checkLoginEx, but a rejected user becomes false; an InvalidUserSessionException,
	 * such as the too-many-attempts error, still propagates.
	 */
	public boolean checkLogin(HttpServletRequest request, String realm,
			Properties acfg) throws IOException, InvalidUserSessionException {
		try {
			return checkLoginEx(request, realm, acfg);
		} catch (InvalidUserException e) {
			return false;
		}
	}

	/**
	 * Returns true at once when the request already has a user session. Otherwise it throws error
	 * 630090 once the attempt count is past maxLoginTimes, then authenticates. After that it
	 * decodes the credentials a second time and also requires them to belong to an admin user of
	 * the realm before it stores the session and records the entry URL. Any other outcome returns
	 * false and leaves the session untouched.
	 */
	public boolean checkLoginEx(HttpServletRequest request, String realm,
			Properties acfg) throws IOException, InvalidUserSessionException,
			InvalidUserException {
		if (getUserSession(request) == null) {
			RawUserSession rs = getRawUserSession(request);
			if (rs != null && rs.times > maxLoginTimes) {
				throw new InvalidUserSessionException(630090);
			}
			
			UserSession userSession = authenticate(request, realm, acfg);

			if (userSession != null) {
				AuthInfo ai = decode(request, realm, acfg);
				if (MonitorEnv.isAdminUser(realm, ai.userID, ai.password)) {
					storeUserSession(request, userSession);
					recordMonitorWebEntry(request);
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes the Digest path only when a challenge was issued earlier in this HttpSession, the
	 * reply's nonce matches it, and opaque is either omitted or matching. The stored realm and
	 * URI, not the client's, feed the digest check. Otherwise the decoded user and password must
	 * pass the realm's admin check before login. Returns null when no credentials were decoded or
	 * nothing matches.
	 */
	private UserSession authenticate(HttpServletRequest request, String realm,
			Properties acfg) throws InvalidUserSessionException, IOException,
			InvalidUserException {
		UserSession userSession = null;
		AuthInfo ai = decode(request, realm, acfg);
		if (ai != null) {
			RawUserSession rptSvrRawSession = getRawUserSession(request);
			if (rptSvrRawSession != null && ai.md5 != null
					&& rptSvrRawSession.md5 != null && ai.userID != null
					&& ai.md5.response != null && ai.md5.nonce != null
					&& ai.md5.nonce.equals(rptSvrRawSession.md5.nonce)
					&& (ai.md5.opaque == null || ai.md5.opaque
							.equals(rptSvrRawSession.md5.opaque))) {
				userSession = loginMD5(rptSvrRawSession.realm, ai.userID,
						ai.md5.response, ai.md5.nonce,
						rptSvrRawSession.md5.uri, request.getMethod());
			} else if (MonitorEnv.isValidAdminUserEx(realm, ai.userID,
					ai.password)) {
				userSession = login(realm, ai.userID, ai.password);
			}
		}
		return userSession;
	}

	/**
	 * Builds credentials from the Authorization header, or from acfg when the header is absent or
	 * empty. A missing or new HttpSession also preloads acfg credentials, and a parsable Basic or
	 * Digest header then replaces them. An unrecognised scheme or a header without a space keeps
	 * those preloaded credentials, or gives null for an existing session.
	 */
	private AuthInfo decode(HttpServletRequest request, String realm,
			Properties acfg) throws IOException {
		AuthInfo authInfo = null;
		String authString = request.getHeader("Authorization");
		if (authString != null && authString.length() > 0) {
			HttpSession session = request.getSession(false);
			if (session == null || session.isNew()) {
				authInfo = readAuthInfo(acfg);
			}
			authString = authString.trim();
			int p = authString.indexOf(" ");
			if (p > 0) {
				String authMethod = authString.substring(0, p);
				// Basic credentials are Base64 of user:password, decoded with the configured URL
				// encoding or else ISO-8859-1, and split at the first colon; an empty user name
				// yields no credentials.
				if (authMethod.startsWith("Basic")) { // Basic
					String credentials = authString.substring(p).trim();
					String decodeString;
					if (CSUtil.getUrlEncoding() != null) {
						decodeString = new String(Base64.decode(credentials),
								CSUtil.getUrlEncoding());
					} else {
						decodeString = new String(Base64.decode(credentials),
								"ISO-8859-1");
					}
					int index = decodeString.indexOf(":");
					if (index > 0) {
						authInfo = new AuthInfo();
						authInfo.userID = decodeString.substring(0, index);
						authInfo.password = decodeString.substring(index + 1);
					}
				} else if (authMethod.startsWith("Digest")) { // Digest
					// Parameters are split on commas, then each one on its first equals sign, with
					// quotes removed; unknown keys are ignored. A Digest reply carries no
					// password, only the response hash, nonce and opaque, which authenticate
					// checks later.
					String params = authString.substring("Digest".length() + 1);
					StringTokenizer st = new StringTokenizer(params, ",");
					String userID = null;
					String nonce = null;
					String response = null;
					String opaque = null;
					while (st.hasMoreTokens()) {
						String token = st.nextToken().trim();
						int pos = token.indexOf("=");
						if (pos > 0) {
							String key = token.substring(0, pos).trim();
							String value = token.substring(pos + 1).trim();
							if (key.equalsIgnoreCase("username")) {
								userID = CSUtil.removeQuotes(value);
							} else if (key.equalsIgnoreCase("realm")) {
								realm = CSUtil.removeQuotes(value);
							} else if (key.equalsIgnoreCase("nonce")) {
								nonce = CSUtil.removeQuotes(value);
							} else if (key.equalsIgnoreCase("response")) {
								response = CSUtil.removeQuotes(value);
							} else if (key.equalsIgnoreCase("opaque")) {
								opaque = CSUtil.removeQuotes(value);
							}
						}
					}
					MD5Info md5Info = new MD5Info();
					md5Info.nonce = nonce;
					md5Info.opaque = opaque;
					md5Info.response = response;
					authInfo = new AuthInfo();
					authInfo.userID = userID;
					authInfo.md5 = md5Info;
				}
			}
		} else {
			authInfo = readAuthInfo(acfg);
		}
		return authInfo;
	}
	
	/**
	 * Falls back to configuration. A Base64 user:password in jrs.authorization takes priority;
	 * otherwise jrs.auth_uid and jrs.auth_pwd are used, with a missing password treated as empty.
	 * Returns null when no user ID results.
	 */
	private AuthInfo readAuthInfo(Properties acfg) throws IOException {
		AuthInfo authInfo = null;
		String userID = null;
		String password = null;
		String authString = (String) acfg
				.get("jrs.authorization");
		if (authString != null && authString.trim().length() > 0) {
			String decodeString;
			if (CSUtil.getUrlEncoding() != null) {
				decodeString = new String(Base64.decode(authString),
						CSUtil.getUrlEncoding());
			} else {
				decodeString = new String(Base64.decode(authString),
						"ISO-8859-1");
			}
			// Split at the first colon, so "admin:a:b" yields user admin and password a:b; a
			// leading colon, meaning an empty user, leaves both values null.
			int pos = decodeString.indexOf(":");
			if (pos > 0) {
				userID = decodeString.substring(0, pos);

				password = decodeString.substring(pos + 1);
			}
		} else {
			userID = (String) acfg.get("jrs.auth_uid");
			password = (String) acfg.get("jrs.auth_pwd");

			if (password == null) {
				password = "";
			}
		}
		if (userID != null) {
			authInfo = new AuthInfo();
			authInfo.userID = userID;
			authInfo.password = password;
		}
		return authInfo;
	}
	
	/**
	 * Renders the login form for browsers, and the loginCode parameter picks its shape. Absent or
	 * blank gives a full HTML page with the dialog wrapper and scripts; "ajaxLogin" writes nothing
	 * after the content type; any other value writes only the bare form.
	 */
	private void writeLoginPage(HttpServletRequest request,
			HttpServletResponse response, String realm) throws IOException {
		PropertyMessageResourcesFactory msgRes = null;
		
		// The message bundle is cached in the HttpSession, so the language chosen on a session's
		// first login page is kept for later ones.
		msgRes = (PropertyMessageResourcesFactory) request.getSession(true).getAttribute("monitorResource");

		if (null == msgRes) {
			
			String language = null;
			String accLanguage = request.getHeader("Accept-Language");
			
			if (accLanguage != null) {
				// Only the first Accept-Language entry is used: "fr-CA,fr;q=0.9" gives fr-CA,
				// which is normalised through a Locale back to fr-CA. If no locale can be parsed,
				// the raw tag is passed on; without the header the language is EN.
				String[] a = accLanguage.split(",");
				language = a[0];
				Locale locale = NLSUtil.parseLanguageTagToLocale(language);
				if (null != locale) {
					language = locale.toString().replaceAll("_", "-");
				}
			} else {
				language = "EN";
			}

			
			msgRes = PropertyMessageResourcesFactoryUtils.getMonitorResourceFactory(language);
			msgRes.setLanguagePath(MonitorEnv.getHomePath() 
					+ "resources" + File.separator + "server" + File.separator + "languages" + File.separator);
			
			request.getSession(true).setAttribute("monitorResource", msgRes);
		}
		
		
		
		response.setContentType("text/html");
		PrintWriter out = ServerUtil.getResponseWriter(response);
		String loginCode = request.getParameter("loginCode");
		if (loginCode == null || loginCode.trim().length() == 0) {
			out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
			out.println("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
			out.println("<head>");
			out
					.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
			out.println("<title>"+JCliResource.getMessage("CS_MSG_110")+"</title>");
			out
					.println("<link href=\"./style/jrServer/jrServer.min.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />");

			out.println("<script language=\"javascript\">");

			// Exposes localised strings to the client script under the fixed keys it looks up;
			// several keys share one message.
			out.println("var NLSResources = new Object();");
			
			out.println("NLSResources[\"ERR_MSG_001\"] = \"" + msgRes.getMessage("JS_MSG_001") + "\";");

			out.println("NLSResources[\"DIALOG_TITLE_001\"] = \"" + msgRes.getMessage("4220078") + "\";");

			out.println("NLSResources[\"DIALOG_TITLE_002\"] = \"" + msgRes.getMessage("4220078") + "\";");

			out.println("NLSResources[\"DIALOG_TITLE_003\"] = \"" + msgRes.getMessage("4220078") + "\";");

			out.println("NLSResources[\"DIALOG_TITLE_004\"] = \"" + msgRes.getMessage("4220078") + "\";");

			out.println("NLSResources[\"DIALOG_BUTTON_001\"] = \"" + msgRes.getMessage("91000007") + "\";");

			out.println("NLSResources[\"DIALOG_BUTTON_002\"] = \"" + msgRes.getMessage("91000026") + "\";");

			out.println("NLSResources[\"DIALOG_BUTTON_003\"] = \"" + msgRes.getMessage("91000004") + "\";");

			out.println("NLSResources[\"DIALOG_BUTTON_004\"] = \"" + msgRes.getMessage("91000006") + "\";");

			out.println("NLSResources[\"LOAD_MSG_001\"] = \"" + msgRes.getMessage("22221467") + "\";");

			out.println("NLSResources[\"ERR_MSG_002\"] = \"" + msgRes.getMessage("JS_MSG_004") + "\";");

			out.println("NLSResources[\"ERR_MSG_003\"] = \"" + msgRes.getMessage("JS_MSG_005") + "\";");
			
			out.println("</script>");

			out
					.println("<script type=\"text/javascript\" src=\"./javascript/jquery-1.5.2.min.js\"></script>");
			out
					.println("<script type=\"text/javascript\" src=\"./javascript/jquery.base64.js\"></script>");
			out
					.println("<script type=\"text/javascript\" src=\"./javascript/jrServer/jrServer.min.js\"></script>");

			out.println("</head>");
			out.println("<body>");
		}
		if (loginCode == null
				|| !loginCode.trim().equals("ajaxLogin")) {
			String actionURL = request.getRequestURI();
			// drop any query string from the action URL
			if(actionURL.indexOf("?")!=-1){
				actionURL = actionURL.substring(0, actionURL.indexOf("?"));
			}
			
			Enumeration<String> parameterNames = request.getParameterNames();
			
			if (loginCode == null || loginCode.trim().length() == 0) {
				
				out.println("<div class=\"jrServer-ui jrServer-dialog\"  draggable=\"false\" style=\"width:420px;height:222px;\" data-options=\"");
				out.println("closed: false,");
				out.println("styleName: 'logindialog', ");
				out.println("minimizable: false,");
				out.println("maximizable: false,");
				out.println("closable: false, ");
				out.println("shadow: false\">");
			}
			
			out.println("<form action=\"" + actionURL + "\" method=\"POST\"");
			out.println("class=\"jrServer-ui jrServer-loginform\"");
			out.println(">");
			String userID="";
			String password="";
			// Every request parameter except loginCode and the credentials is echoed back as an
			// escaped hidden field, so resubmitting the form keeps it. The jrs.auth_uid and
			// jrs.auth_pwd parameters, matched case-insensitively, prefill the visible fields
			// instead, and the last value wins when one is repeated.
			while (parameterNames.hasMoreElements()) {
				String name = parameterNames.nextElement();
				String[] values = request.getParameterValues(name);
				if (values != null && !name.equals("loginCode")) {
					for (String value : values) {
						if(null != name && "jrs.auth_uid".equalsIgnoreCase(name)){
							userID = value;
						}else if(null != name && "jrs.auth_pwd".equalsIgnoreCase(name)){
							password = value;
						}else{
							out.println("<input type=\"hidden\" name=\"" + WebSecurityUtil.escapeHTMLAttribute(name)
									+ "\" value=\"" + WebSecurityUtil.escapeHTMLAttribute(value)
									+ "\" />");
						}
					}
				}
			}
			out.println("<div class=\"headerTitle\">" + msgRes.getMessage("22221136") + "</div>");
			out.println("<div class=\"headerSubTitle\">" + msgRes.getMessage("22221137") + "</div>");
			out.println("<table border=0 cellspacing=0 cellpadding=0 >");
			
			out.println("<tr>");
			out.println("<td colspan=2 style=\"height: 20px;\">");
			out.println("<div class=\"message\"></div>");
			out.println("</td>");
			out.println("</tr>");

			out.println("<tr>");
			out.println("<td class=\"label\">" + msgRes.getMessage("22221132") + "</td>");
			out.println("<td class=\"input\"><input type=\"text\" name=\"jrs.auth_uid\" value=\""
					+ WebSecurityUtil.escapeHTMLAttribute(userID) + "\" /></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td class=\"label\">" + msgRes.getMessage("22221133") + "</td>");
			out
					.println("<td class=\"input\"><input type=\"password\" name=\"jrs.auth_pwd\" value=\""
							+ WebSecurityUtil.escapeHTMLAttribute(password) + "\" /></td>");
			out.println("</tr>");

			out.println("<tr>");
			out.println("<td></td><td>");
			out
					.println("<table border=0 cellspacing=0 cellpadding=0 style=\"width: 100%;\"><tr>");
			out.println("<td style=\"white-space:nowrap;padding-left: 3px;\">");
			out
					.println("<input name=\"Submit\" type=\"submit\" class=\"submit btn-red\" value=\""+ msgRes.getMessage("22221519")
							+ "\" /><input name=\"Reset\" type=\"button\" class=\"reset btn-gray\" value=\""+ msgRes.getMessage("2220511")
							+ "\" />");

			out.println("</td>");

			out
					.println("<td id=\"rememberMecheckboxTd\"><input type=\"checkbox\" style=\"padding: 0; margin: 0;\" class=\"rememberMe\" /></td>");
			
			
			out.println("<td id=\"rememberMeLabelTd\" class=\"label\">"+ msgRes.getMessage("22221134") + "</td>");

			out
					.println("</tr></table>");
			out.println("</td>");
			out.println("</tr>");
			out.println("</table>");
			out.println("</form>");
			
			if (loginCode == null || loginCode.trim().length() == 0) {
				out.println("</div>");
			}
		}
		
		if (loginCode == null || loginCode.trim().length() == 0) {
			out.println("</body>");
			out.println("</html>");
		}

	}

	/**
	 * JR clients get a 401 with a WWW-Authenticate challenge; every other request gets the HTML
	 * login page. defaultAuthMethod must be non-null, and only "Digest" produces a Digest
	 * challenge.
	 */
	public void sendUnauthorizedResponse(HttpServletRequest request,
			HttpServletResponse response, String defaultAuthMethod, String realm)
			throws IOException {
		if (BaseHttpUtil.isJRClient(request, null)) {
			// The challenge is kept in the HttpSession so authenticate can match the next
			// request's Digest reply. Each new challenge replaces the previous nonce, so replies
			// to older challenges no longer match.
			ensureRawUserSession(request);
			RawUserSession rptSvrRawSession = getRawUserSession(request);
			rptSvrRawSession.realm = realm;
			if (defaultAuthMethod.equals("Digest")) {
				rptSvrRawSession.md5 = new MD5Info(request);
			}
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.setHeader("WWW-Authenticate", WebSecurityUtil
					.validateResponseHeader(rptSvrRawSession.makeAuthHeader()));

			// The MonitoredTo header carries the admin address and passes through the same header
			// validator as the challenge.
			response.setHeader("MonitoredTo", WebSecurityUtil.validateResponseHeader(MonitorEnv.getAdminAddress()));
			
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			out.println("<html>");
			out.println("<head>");
			out.println("<title>" + UNAUTHORIZED + "</title>");
			out.println("</head>");
			out.println("<body>");
			out.println("<h1>" + HttpServletResponse.SC_UNAUTHORIZED + " "
					+ UNAUTHORIZED + "</h1>");
			out.println("</body>");
			out.println("</html>");
		} else {
			writeLoginPage(request, response, realm);
		}
	}
	
	/**
	 * Sweeps under the inherited sessions lock and logs out every user session idle for longer
	 * than its max inactive interval. Because idle time is measured with
	 * System.currentTimeMillis(), the interval is read as milliseconds.
	 */
	public void removeExpiredUserSessions(HttpServletRequest request) {
		UserSession userSession = null;
		synchronized (sessions) {
			Vector<?> v = getAllUserSessions();
			int count = v.size();
			for (int i = 0; i < count; i++) {
				userSession = (UserSession) v.elementAt(i);
				if (System.currentTimeMillis() - userSession.getLastAccessTime() > 
					userSession.getMaxInactiveInterval()) {
					super.logout(userSession);
				}
			}
		}
		userSession = getUserSession(request);
		if (userSession != null) {
			putUsersessions(userSession);
		}
	}

	/**
	 * Does nothing when there is no HttpSession and never creates one.
	 */
	public void logout(HttpServletRequest request) {
		if (request.getSession(false)!= null) {
			logout(request, getUserSession(request));
		}
	}

	/**
	 * Clears the HttpSession entry and invalidates the session before the inherited logout. Errors
	 * there are only logged, so the inherited logout still runs. A null user session does nothing
	 * and leaves the HttpSession intact.
	 */
	public void logout(HttpServletRequest request, UserSession userSession) {
		if (userSession != null) {
			HttpSession session = request.getSession(false);
			if (session != null) {
				try {
					session.removeValue(USER_SESSION_KEY);
					session.invalidate();
				} catch (Throwable t) {
					ServiceLogger.logError(t);
				}
			}
			super.logout(userSession);
		}
	}

	/**
	 * Rebuilds the expected response from the stored password: one hash over user, realm and
	 * password, one over method and URI, then one over the first hash, nonce and second hash. A
	 * matching response logs in with the stored password, and an unknown user is checked against
	 * an empty password.
	 */
	public UserSession loginMD5(String realm, String userID, String response,
			String nonce, String uri, String method) throws InvalidUserSessionException {
		UserSession userSession = null;
		String psw = MonitorEnv.getPassword(realm, userID);

		if (psw == null) {
			psw = "";
		}
		String H_A1 = CSUtil.getH(userID + ":" + realm + ":", psw);
		String H_A2 = CSUtil.getH(method + ":" + uri, null);
		String respInternal = CSUtil.getH(H_A1 + ":" + nonce + ":" + H_A2,
				null);

		if (response.equals(respInternal)) {
			userSession = login(realm, userID, psw);
		}
		return userSession;
	}

	/**
	 * Reads the pre-login state without creating an HttpSession; returns null when none exists.
	 */
	private RawUserSession getRawUserSession(HttpServletRequest request) {
		RawUserSession rptSvrRawSession = null;
		HttpSession session = request.getSession(false);
		if (session != null)
			rptSvrRawSession = (RawUserSession) session
					.getValue(JRM_RAW_SESSION);
		return rptSvrRawSession;
	}

	/**
	 * Creates the HttpSession and a fresh RawUserSession only when none exists, so an existing
	 * attempt count and realm are kept.
	 */
	private void ensureRawUserSession(HttpServletRequest request) {
		if (getRawUserSession(request) == null) {
			HttpSession session = request.getSession(true);
			try {
				session.putValue(JRM_RAW_SESSION, new RawUserSession());
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}
	}
}
