/*
 * Ties servlet requests to server user sessions by storing a user session id in the HttpSession.
 * When a request has no session, it authenticates through an optional external authorizer, an HTTP
 * Basic or Digest header, or posted credential parameters, and answers failures with an HTML login
 * form or a 401 challenge. The check methods call getUserSession first; when that yields null they
 * call loginWithCredentials, which reads credentials through parseAuthInfo and decodeCredentials,
 * and on success they call bindUserSession. sendUnauthorizedResponse must run before a Digest
 * reply can be verified, because it stores the realm, nonce and uri in a raw session that later
 * checks compare against. Existing sessions pass a referer-based CSRF test, and a registry keyed
 * by HTTP session id, filled on logout, governs re-login attempts.
 */
package jet.server.jrserver.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.log.JRLoggingUtil;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpExternalAuthorized;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRUserSession;
import jet.server.jrserver.JRUserSessionManager;
import jet.server.log.ServiceLogger;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.servlets.ServletUtil;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.Base64;

/**
 * Relies on inherited login, logout, lookup by id, getExtObj and the htSessions table, and adds
 * the HTTP-specific binding, credential parsing and response writing on top of them.
 */
public class JRHttpUserSessionManager extends JRUserSessionManager implements HttpUserSessionManager {
    /**
     * Limit compared against the raw session's retry count; once that count reaches 5, both check
     * methods throw TooManyTimesException before trying any login.
     */
    private int maxRetries;
    // HTTP session id -> LogoutReg, used to throttle re-login attempts after logout
    private Hashtable loginRegistry;
    /**
     * 86400000 ms is 24 hours; entries older than this are dropped, but only when
     * trimLoginRegistry finds the registry at or above registryMaxSize.
     */
    private long registryMaxAgeMs;
    /**
     * Size threshold that triggers trimming; if the registry is still this large after dropping
     * old entries, half of it (512 entries) is removed in enumeration order.
     */
    private int registryMaxSize;
    /**
     * HttpSession attribute holding the user session id; bindUserSession and logout use the same
     * literal rather than this constant.
     */
    public static final String TAG_JRSESSION = "jrs.userssn";
    /**
     * HttpSession attribute holding the RawUserSession created before authentication, which
     * carries the retry count, realm and Digest state; bindUserSession removes it.
     */
    public static final String TAG_RAWSESSION = "jrs.rawssn";
    /**
     * Optional hook that can supply an already authenticated user, veto invalidation of expired
     * sessions and take over the unauthenticated response; while it is null, every path uses the
     * built-in handling.
     */
    private HttpExternalAuthorized externalAuthorizer;
    /**
     * When true, logout and a failed admin check invalidate the whole HttpSession rather than only
     * dropping the user session id.
     */
    private boolean invalidateOnLogout;
    /**
     * Host names that a foreign referer may carry and still be accepted; compared by exact string
     * equality against the referer host, and filled only when CSRF checking is enabled.
     */
    private String[] csrfWhitelist;
    private boolean csrfCheckEnabled;
    /**
     * Computed on the first login page write and then reused for every later request, so the first
     * request's context decides it.
     */
    private String loginServletPath;

    public JRHttpUserSessionManager(Authenticator aui) {
        super(aui);
        this.maxRetries = 5;
        this.loginRegistry = new Hashtable();
        this.registryMaxAgeMs = 86400000L;
        this.registryMaxSize = 1024;
        this.externalAuthorizer = null;
        this.invalidateOnLogout = true;
        this.csrfWhitelist = new String[0];
        this.loginServletPath = null;
        // Overrides the default of true set just above with the server setting.
        this.invalidateOnLogout = ServerEnv.invalidateHttpSessionWhenLogout();
        // The named class is loaded and built with its no-argument constructor. Any failure (class
        // not found, wrong type, constructor error) is logged and leaves the authorizer null, so
        // startup continues without it.
        String extAuthClassName = System.getProperty("jrs.httpExternalAuthorized");
        if (extAuthClassName != null && extAuthClassName.trim().length() > 0) {
            try {
                this.externalAuthorizer = (HttpExternalAuthorized) Class.forName(extAuthClassName.trim()).newInstance();
            } catch (Throwable err) {
                ServiceLogger.logError(3630046, extAuthClassName, 3);
                ServiceLogger.logError(err);
            }
        }
        this.csrfCheckEnabled = ServerEnv.isEnableCheckCSRF();
        if (this.csrfCheckEnabled) {
            String whiteListStr = System.getProperty("jreport.server.csrf.whitelist");
            if (whiteListStr != null && whiteListStr.trim().length() > 0) {
                // Split on ";" with no trimming, so "a.com;b.com" gives "a.com" and "b.com", while
                // "a.com; b.com" gives " b.com", which never equals a parsed host.
                this.csrfWhitelist = whiteListStr.split(";");
            }
        }
    }

    /**
     * Returns "" rather than null when there is no HTTP session, no bound user session or no user
     * id, so callers can use the result directly.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public String getUser(HttpServletRequest req) {
        String userID = null;
        UserSession us = getUserSession(req);
        if (us != null) {
            userID = us.getUserID();
        }
        return userID == null ? "" : userID;
    }

    @Override // jet.server.api.http.HttpUserSessionManager
    public UserSession getUserSession(HttpServletRequest req) {
        UserSession us = null;
        // getSession(false) is used so a lookup never creates an HTTP session; without one the
        // result is null.
        HttpSession ssn = req.getSession(false);
        if (ssn != null) {
            String isValid = (String) ssn.getValue("isUserSessionValid");
            // A session whose marker is present but not "true" gets a fresh JRUserSession instead
            // of null, so callers take their existing-session branch instead of trying a new
            // login. When the marker is absent, the stored id is looked up as usual.
            if (isValid != null && !"true".equals(isValid)) {
                us = new JRUserSession();
            } else {
                try {
                    // Looks the stored id up in the inherited session table; a missing or stale id
                    // yields whatever that lookup returns, and a throwing lookup is logged and
                    // gives null.
                    us = getUserSession((String) ssn.getValue(TAG_JRSESSION));
                } catch (Throwable thr) {
                    ServiceLogger.logError(thr);
                }
            }
        }
        return us;
    }

    @Override // jet.server.api.http.HttpUserSessionManager
    public void setHttpExternalAuthorized(HttpExternalAuthorized externalAuthorized) {
        this.externalAuthorizer = externalAuthorized;
    }

    @Override // jet.server.api.http.HttpUserSessionManager
    public HttpExternalAuthorized getHttpExternalAuthorized() {
        return this.externalAuthorizer;
    }

    /**
     * Sweeps every user session under the htSessions lock and logs out those idle longer than
     * their limit, then re-registers the caller's own session. Any error is logged and swallowed,
     * so a failure stops the sweep without reaching the caller.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public void removeExpiredUserSessions(HttpServletRequest req) {
        try {
            synchronized (this.htSessions) {
                Enumeration enumeration = getAllUserSessions();
                while (enumeration.hasMoreElements()) {
                    UserSession us = (UserSession) enumeration.nextElement();
                    // The idle time in milliseconds is compared directly with
                    // getMaxInactiveInterval, so the interval is treated as milliseconds: last
                    // access 10,000 ms ago with an interval of 5,000 counts as expired.
                    if (System.currentTimeMillis() - us.getLastAccessTime() > ((long) us.getMaxInactiveInterval())) {
                        if (this.externalAuthorizer != null) {
                            // askInvalidate is consulted for every expired session, but its answer
                            // only matters for externally authorized ones; sessions that are not
                            // externally authorized are logged out regardless.
                            boolean shouldInvalidate = this.externalAuthorizer.askInvalidate(us);
                            if (!us.isExternalAuthorized() || shouldInvalidate) {
                                // Uses the two-argument logout, so no login registry entry is
                                // created for sessions ended by expiry.
                                logout(req, us);
                            }
                        } else {
                            logout(req, us);
                        }
                    }
                }
            }
            // Runs after the lock is released; putSessions puts the current request's session back
            // into the table, keeping the caller's own session available after the sweep.
            UserSession activeUs = getUserSession(req);
            if (activeUs != null) {
                putSessions(activeUs);
            }
        } catch (Throwable t) {
            ServiceLogger.logError(t);
        }
    }

    @Override // jet.server.api.http.HttpUserSessionManager
    public UserSession loginMD5(String organizationName, String userID, String response, String nonce, String uri, String method, Object extObj) throws TooManyUsersException {
        return loginMD5(organizationName, userID, response, nonce, uri, method, extObj, false);
    }

    /**
     * Rebuilds the expected Digest response from the stored password, the nonce, the method and
     * the uri, and logs in with the stored password only when the client's response matches
     * exactly; otherwise it returns null. The organizationName argument fills the realm position
     * of the hash, and loginWithCredentials passes the raw session's realm there.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public UserSession loginMD5(String organizationName, String userID, String response, String nonce, String uri, String method, Object extObj, boolean waitFlag) throws TooManyUsersException {
        UserSession us = null;
        String password = null;
        try {
            // A RemoteException is logged and, like an unknown user, leaves the password empty, so
            // the hash is still computed and a client that hashed an empty password would match.
            password = UserDataToolkit.securityAdapter.getPassword(organizationName, userID);
        } catch (RemoteException e) {
            ServiceLogger.logError(e, 3);
        }
        if (password == null) {
            password = "";
        }
        String expected = CSUtil.getH(CSUtil.getH(userID + ":" + organizationName + ":", password) + ":" + nonce + ":" + CSUtil.getH(method + ":" + uri, null), null);
        if (response.equals(expected)) {
            us = login(organizationName, userID, password, extObj, false, waitFlag);
        }
        return us;
    }

    /**
     * Same as the four-argument form with no response object, so nothing is handed to the login
     * through the session's response attribute.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public boolean checkLogin(HttpServletRequest req, String organizationName, Properties props) throws TooManyUsersException, TooManyTimesException, IOException {
        return checkLogin(req, null, organizationName, props);
    }

    /**
     * Folds InvalidUserException into a plain false; callers that need to tell an invalid user
     * apart from other failures must call checkLoginEx.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public boolean checkLogin(HttpServletRequest req, HttpServletResponse res, String organizationName, Properties props) throws TooManyUsersException, TooManyTimesException, IOException {
        try {
            return checkLoginEx(req, res, organizationName, props);
        } catch (InvalidUserException e) {
            return false;
        }
    }

    /**
     * Returns true when a usable session already exists or a new one was logged in and bound. It
     * throws when the retry limit is reached or the existing session has no id, and returns false
     * when credentials fail or the referer check rejects the request.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public boolean checkLoginEx(HttpServletRequest req, HttpServletResponse res, String organizationName, Properties props) throws TooManyUsersException, TooManyTimesException, IOException, InvalidUserException {
        UserSession us = getUserSession(req);
        if (us == null) {
            RawUserSession rs = getRawSession(req);
            // The retry count lives in the raw session, so it only exists after
            // sendUnauthorizedResponse created one for this HTTP session.
            if (rs != null && rs.retry >= this.maxRetries) {
                throw new TooManyTimesException(630085);
            }
            // With security off, an anonymous login with empty user and password is made; isWait
            // is true only when the property is exactly "true", and us is still null here, so null
            // is passed as the login's extra object.
            if (!needSecurity()) {
                boolean isWait = false;
                String param = (String) props.get("isWait");
                if (param == null) {
                    isWait = false;
                } else if (param.equals("true")) {
                    isWait = true;
                }
                us = login(organizationName, "", "", us, false, isWait);
            } else {
                us = loginWithCredentials(req, res, organizationName, props);
            }
            if (us != null) {
                bindUserSession(req, us);
                return true;
            }
            return false;
        } else if (us.getID() == null) {
            throw new TooManyUsersException(630088);
        } else {
            if (!this.csrfCheckEnabled) {
                return true;
            }
            // A request that is unsecured or carries valid credentials is trusted; its referer
            // site and its own site are added to the session's "referer" list, so later requests
            // from those sites pass isRefererRejected without a whitelist check.
            if (!ServerEnv.needSecurity() || isAuthorized(req, organizationName, props)) {
                String referer = req.getHeader("referer");
                // The list is kept as a user session value and created on first use, so it grows
                // for the life of the user session and survives between requests.
                ArrayList refererList = (ArrayList) us.getValue("referer");
                if (refererList == null) {
                    refererList = new ArrayList();
                    us.putValue("referer", refererList);
                }
                String referer_site = ServerUtil.getSiteFromUrl(referer);
                if (referer_site != null && !refererList.contains(referer_site)) {
                    refererList.add(referer_site);
                }
                String host_site = ServerUtil.getSiteFromUrl(req.getRequestURL().toString());
                if (host_site != null && !refererList.contains(host_site)) {
                    refererList.add(host_site);
                }
                return true;
            } else if (isRefererRejected(req, us)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * True when the external authorizer names a user for this request, or when parsed credentials
     * pass the authenticator; a Digest reply whose hash does not match returns false immediately.
     */
    private boolean isAuthorized(HttpServletRequest req, String organizationName, Properties props) throws InvalidUserException {
        boolean isAuthorized = false;
        if (this.externalAuthorizer != null && this.externalAuthorizer.getExternalAuthorizedUser(organizationName, req) != null) {
            isAuthorized = true;
        }
        if (!isAuthorized) {
            AuthInfo auth = null;
            try {
                // An IOException while decoding credentials is logged and treated as no
                // credentials, which leaves the result false.
                auth = parseAuthInfo(req, organizationName, props);
            } catch (IOException e) {
                ServiceLogger.logError(e);
            }
            if (auth != null) {
                String password = auth.password;
                RawUserSession rs = getRawSession(req);
                if (rs != null) {
                    // The Digest hash is checked only when the request's nonce equals the one
                    // issued in the raw session and the opaque value, if sent, matches too. On a
                    // match the stored password replaces the null header password so isValidUserEx
                    // receives a real password.
                    if (auth.md5 != null && rs.md5 != null) {
                        if (auth.userID != null && auth.md5.response != null && auth.md5.nonce != null && auth.md5.nonce.equals(rs.md5.nonce) && (auth.md5.opaque == null || auth.md5.opaque.equals(rs.md5.opaque))) {
                            try {
                                password = UserDataToolkit.securityAdapter.getPassword(organizationName, auth.userID);
                            } catch (RemoteException e2) {
                                ServiceLogger.logError(e2, 3);
                            }
                            if (password == null) {
                                password = "";
                            }
                            String expected = CSUtil.getH(CSUtil.getH(auth.userID + ":" + rs.realm + ":", password) + ":" + auth.md5.nonce + ":" + CSUtil.getH(req.getMethod() + ":" + rs.md5.uri, null), null);
                            if (!auth.md5.response.equals(expected)) {
                                return false;
                            }
                        }
                    } else {
                        // Without Digest state on either side, the password parsed from Basic or
                        // form credentials is used unchanged; when no raw session exists this
                        // branch is skipped and the same parsed password is used anyway.
                        password = auth.password;
                    }
                }
                if (super.getAuthenticator().isValidUserEx(organizationName, auth.userID, password)) {
                    isAuthorized = true;
                }
            }
        }
        return isAuthorized;
    }

    /**
     * Admin counterpart of checkLogin with no response object.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public boolean checkAdminLogin(HttpServletRequest req, String organizationName, Properties props) throws TooManyUsersException, TooManyTimesException, IOException {
        return checkAdminLogin(req, null, organizationName, props);
    }

    @Override // jet.server.api.http.HttpUserSessionManager
    public boolean checkAdminLogin(HttpServletRequest req, HttpServletResponse res, String organizationName, Properties props) throws TooManyUsersException, TooManyTimesException, IOException {
        try {
            return checkAdminLoginEx(req, res, organizationName, props);
        } catch (InvalidUserException e) {
            return false;
        }
    }

    /**
     * Like checkLoginEx but also requires the user to be a system or organization administrator.
     * For an existing non-admin session it invalidates the HTTP session when invalidateOnLogout is
     * set, and it returns false.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public boolean checkAdminLoginEx(HttpServletRequest req, HttpServletResponse res, String organizationName, Properties props) throws TooManyUsersException, TooManyTimesException, IOException, InvalidUserException {
        UserSession us = getUserSession(req);
        if (us == null) {
            RawUserSession rs = getRawSession(req);
            if (rs != null && rs.retry >= this.maxRetries) {
                throw new TooManyTimesException(630085);
            }
            // Sets "isAdmin" on the caller's properties so loginWithCredentials refuses password
            // logins by non-administrators; the caller's Properties object keeps this value
            // afterwards.
            props.setProperty("isAdmin", "true");
            us = loginWithCredentials(req, res, organizationName, props);
            if (us != null) {
                // Its result is not used here.
                parseAuthInfo(req, organizationName, props);
                // Needed even after the isAdmin flag, because an external or Digest login in
                // loginWithCredentials does not check admin rights.
                if (UserDataToolkit.securityAdapter.isAdminUser(organizationName, us.getUserID()) || UserDataToolkit.securityAdapter.isOrganizationAdminUser(organizationName, us.getUserID())) {
                    bindUserSession(req, us);
                    return true;
                }
                // A logged-in non-admin counts as a failed attempt against any registry entry for
                // this HTTP session; the user session stays logged in but is not bound.
                HttpSession ssn = req.getSession(true);
                if (ssn != null) {
                    markRetry(ssn);
                }
            }
            return false;
        } else if (us.getID() == null) {
            throw new TooManyUsersException(630088);
        } else {
            if (!this.csrfCheckEnabled) {
                if (UserDataToolkit.securityAdapter.isAdminUser(organizationName, us.getUserID()) || UserDataToolkit.securityAdapter.isOrganizationAdminUser(organizationName, us.getUserID())) {
                    return true;
                }
                if (!this.invalidateOnLogout) {
                    return false;
                }
                req.getSession().invalidate();
                return false;
            } else if (!isAuthorized(req, organizationName, props)) {
                if (isRefererRejected(req, us)) {
                    return false;
                }
                if (UserDataToolkit.securityAdapter.isAdminUser(organizationName, us.getUserID()) || UserDataToolkit.securityAdapter.isOrganizationAdminUser(organizationName, us.getUserID())) {
                    return true;
                }
                if (!this.invalidateOnLogout) {
                    return false;
                }
                req.getSession().invalidate();
                return false;
            } else {
                // Requests with valid credentials record their referer and own site exactly as
                // checkLoginEx does, then still go through the admin check.
                String referer = req.getHeader("referer");
                ArrayList refererList = (ArrayList) us.getValue("referer");
                if (refererList == null) {
                    refererList = new ArrayList();
                    us.putValue("referer", refererList);
                }
                String referer_site = ServerUtil.getSiteFromUrl(referer);
                if (referer_site != null && !refererList.contains(referer_site)) {
                    refererList.add(referer_site);
                }
                String host_site = ServerUtil.getSiteFromUrl(req.getRequestURL().toString());
                if (host_site != null && !refererList.contains(host_site)) {
                    refererList.add(host_site);
                }
                if (UserDataToolkit.securityAdapter.isAdminUser(organizationName, us.getUserID()) || UserDataToolkit.securityAdapter.isOrganizationAdminUser(organizationName, us.getUserID())) {
                    return true;
                }
                if (!this.invalidateOnLogout) {
                    return false;
                }
                req.getSession().invalidate();
                return false;
            }
        }
    }

    // Returns true when the referer's site is not yet known for the session and its host is neither whitelisted nor local.
    private boolean isRefererRejected(HttpServletRequest req, UserSession us) {
        // The list is created on first use here too, so an empty list means no site has been
        // accepted yet for this session.
        String referer = req.getHeader("referer");
        ArrayList refererList = (ArrayList) us.getValue("referer");
        if (refererList == null) {
            refererList = new ArrayList();
            us.putValue("referer", refererList);
        }
        String host_str = req.getRequestURL().toString();
        String host_site = ServerUtil.getSiteFromUrl(host_str);
        // A request with no referer, or from a site already in the list, is accepted; the first
        // request without a referer also adds the server's own site to the list.
        if (referer == null || refererList.contains(ServerUtil.getSiteFromUrl(referer))) {
            ServiceLogger.logEvent(6670154, new Object[]{referer, refererList, "false"}, 6);
            if (referer == null && host_site != null && !refererList.contains(host_site)) {
                refererList.add(host_site);
                return false;
            }
            return false;
        }
        boolean isAllowed = false;
        // The whitelist is matched against the host alone, not the site, so whitelisting "a.com"
        // accepts referers from any port or scheme on that host.
        String refererHost = ServerUtil.getHostFromUrl(referer);
        String[] strArr = this.csrfWhitelist;
        int i = 0;
        while (true) {
            if (i >= strArr.length) {
                break;
            } else if (!strArr[i].equals(refererHost)) {
                i++;
            } else {
                isAllowed = true;
                // An accepted referer's site is added to the list, so later requests from it take
                // the early return above.
                String referer_site = ServerUtil.getSiteFromUrl(referer);
                if (!refererList.contains(referer_site)) {
                    refererList.add(referer_site);
                }
                ServiceLogger.logEvent(6670154, new Object[]{referer, refererList, "false"}, 6);
                break;
            }
        }
        if (!isAllowed) {
            try {
                List localAddresses = ServerUtil.getAllLocalAddresses();
                // A referer without a parseable host, a loopback name, or a host resolving to one
                // of this machine's addresses is accepted. getByName may do a DNS lookup, and an
                // unknown host is logged and leaves the referer rejected.
                if (refererHost == null || refererHost.equals("127.0.0.1") || refererHost.equals("localhost") || localAddresses.contains(InetAddress.getByName(refererHost))) {
                    isAllowed = true;
                    String referer_site2 = ServerUtil.getSiteFromUrl(referer);
                    if (!refererList.contains(referer_site2)) {
                        refererList.add(referer_site2);
                    }
                    ServiceLogger.logEvent(6670154, new Object[]{referer, refererList, "false"}, 6);
                }
            } catch (UnknownHostException e) {
                ServiceLogger.logError(e);
            }
        }
        if (!isAllowed) {
            ServiceLogger.logEvent(6670154, new Object[]{referer, refererList, String.valueOf(!isAllowed)}, 6);
        }
        // The method answers whether to reject, so it returns the inverse of the accepted flag.
        return !isAllowed;
    }

    /**
     * Writes the login form. With no loginCode it writes a full HTML page with a dialog around the
     * form. With loginCode "ajaxLogin" it writes nothing. With any other non-empty loginCode it
     * writes only the bare form, without page or dialog markup.
     */
    private void writeLoginPage(HttpServletRequest req, HttpServletResponse res, String realm) throws IOException {
        // The request attribute decides both the message resources and the hidden jrs.auth_isadmin
        // field; a missing attribute means a non-admin page.
        Boolean isAdmin = (Boolean) req.getAttribute("isAdmin");
        if (isAdmin == null) {
            isAdmin = false;
        }
        NlsClientResource nlsResource = new NlsClientResource(req, isAdmin.booleanValue());
        PropertyMessageResourcesFactory resource = nlsResource.getServerResourceFactory();
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter pw = ServerUtil.getResponseWriter(res);
        if (this.loginServletPath == null) {
            // Derived once from the location of the script resource and cached in the shared
            // field; with the context path prepended, it is the base for every stylesheet, icon
            // and script link below.
            this.loginServletPath = ServerUtil.getUpperPath(req, "/javascript/jrServer/jrServer.min.js");
        }
        String loginCode = req.getParameter("loginCode");
        String contextPath = req.getContextPath();
        String loginServicePath = contextPath + this.loginServletPath;
        if (loginCode == null || loginCode.trim().length() == 0) {
            pw.println("<!DOCTYPE html");
            pw.println("<html>");
            pw.println("<head>");
            pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
            pw.println("<title>" + resource.getMessage("HTTP_ERROR_8") + "</title>");
            pw.println("<link rel=\"shortcut icon\" href=\"" + HttpUtil.getWebAppUrl(req, loginServicePath + "/favicon.ico") + "\" />");
            pw.println("<link href=\"" + HttpUtil.getWebAppUrl(req, loginServicePath + "/style/jrServer/jrServer.min.css") + "\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />");
            pw.println("<script language=\"javascript\">");
            pw.println("var NLSResources = new Object();");
            pw.println("NLSResources[\"ERR_MSG_001\"] = \"" + resource.getMessage("JS_MSG_001") + "\";");
            pw.println("NLSResources[\"DIALOG_TITLE_001\"] = \"" + resource.getMessage("2221916") + "\";");
            pw.println("NLSResources[\"DIALOG_TITLE_002\"] = \"" + resource.getMessage("2221917") + "\";");
            pw.println("NLSResources[\"DIALOG_TITLE_003\"] = \"" + resource.getMessage("2221918") + "\";");
            pw.println("NLSResources[\"DIALOG_TITLE_004\"] = \"" + resource.getMessage("2221919") + "\";");
            pw.println("NLSResources[\"DIALOG_BUTTON_001\"] = \"" + resource.getMessage("91000007") + "\";");
            pw.println("NLSResources[\"DIALOG_BUTTON_002\"] = \"" + resource.getMessage("91000026") + "\";");
            pw.println("NLSResources[\"DIALOG_BUTTON_003\"] = \"" + resource.getMessage("91000004") + "\";");
            pw.println("NLSResources[\"DIALOG_BUTTON_004\"] = \"" + resource.getMessage("91000006") + "\";");
            pw.println("NLSResources[\"LOAD_MSG_001\"] = \"" + resource.getMessage("22221467") + "\";");
            pw.println("NLSResources[\"ERR_MSG_002\"] = \"" + resource.getMessage("JS_MSG_004") + "\";");
            pw.println("NLSResources[\"ERR_MSG_003\"] = \"" + resource.getMessage("JS_MSG_005") + "\";");
            pw.println("</script>");
            pw.println("<script type=\"text/javascript\" src=\"" + HttpUtil.getWebAppUrl(req, loginServicePath + "/javascript/jquery-1.5.2.min.js") + "\"></script>");
            pw.println("<script type=\"text/javascript\" src=\"" + HttpUtil.getWebAppUrl(req, loginServicePath + "/javascript/jquery.base64.js") + "\"></script>");
            pw.println("<script type=\"text/javascript\" src=\"" + HttpUtil.getWebAppUrl(req, loginServicePath + "/javascript/jrServer/jrServer.min.js") + "\"></script>");
            pw.println("</head>");
            pw.println("<body>");
        }
        if (loginCode == null || !loginCode.trim().equals("ajaxLogin")) {
            String uri = req.getRequestURI();
            // Anything from a "?" onward is cut off so the form posts back to the bare path; the
            // original parameters are re-sent as hidden fields instead.
            if (uri.indexOf("?") != -1) {
                uri = uri.substring(0, uri.indexOf("?"));
            }
            Enumeration paramNames = req.getParameterNames();
            if (loginCode == null || loginCode.trim().length() == 0) {
                pw.println("<div class=\"jrServer-ui jrServer-dialog\"  draggable=\"false\" style=\"width:420px;height:222px;\" data-options=\"");
                pw.println("closed: false,");
                pw.println("styleName: 'logindialog', ");
                pw.println("minimizable: false,");
                pw.println("maximizable: false,");
                pw.println("closable: false, ");
                pw.println("shadow: false\" >");
            }
            pw.println("<form action=\"" + HttpUtil.getWebAppUrl(req, uri) + "\" method=\"POST\"");
            pw.println("class=\"jrServer-ui jrServer-loginform\"");
            pw.println(">");
            pw.println("<input type=\"hidden\" name=\"jrs.auth_isadmin\" value=\"" + isAdmin + "\" />");
            String org_str = "";
            String usrid_str = "";
            String pwd_str = "";
            // Every request parameter except loginCode is echoed back escaped as a hidden field,
            // so the resubmitted form keeps it. The organization, user and password parameters
            // instead prefill the visible fields, and when one of them is repeated the last value
            // wins.
            while (paramNames.hasMoreElements()) {
                String key = (String) paramNames.nextElement();
                String[] value = req.getParameterValues(key);
                if (value != null && !key.equals("loginCode")) {
                    for (String item : value) {
                        if (null != key && "jrs.auth_org".equalsIgnoreCase(key)) {
                            org_str = item;
                        } else if (null != key && "jrs.auth_uid".equalsIgnoreCase(key)) {
                            usrid_str = item;
                        } else if (null != key && "jrs.auth_pwd".equalsIgnoreCase(key)) {
                            pwd_str = item;
                        } else {
                            pw.println("<input type=\"hidden\" name=\"" + WebSecurityUtil.escapeHTMLAttribute(key) + "\" value=\"" + WebSecurityUtil.escapeHTMLAttribute(item) + "\" />");
                        }
                    }
                }
            }
            pw.println("<div class=\"headerTitle\">" + resource.getMessage("22221136") + "</div>");
            pw.println("<div class=\"headerSubTitle\">" + resource.getMessage("22221137") + "</div>");
            pw.println("<table border=0 cellspacing=0 cellpadding=0 >");
            pw.println("<tr>");
            pw.println("<td colspan=2 style=\"height: 20px;\">");
            pw.println("<div class=\"message\"></div>");
            pw.println("</td>");
            pw.println("</tr>");
            if (ServerEnv.isEnableMultipleOrganization()) {
                pw.println("<tr>");
                pw.println("<td class=\"label\">" + resource.getMessage("22221342") + "</td>");
                pw.println("<td class=\"input\">");
                // The organization field appears only in multi-organization mode and defaults to
                // "System" when no organization was posted.
                pw.println("<input type=\"text\" name=\"jrs.auth_org\" value=\"" + (0 < org_str.length() ? WebSecurityUtil.escapeHTMLAttribute(org_str) : "System") + "\" />");
                pw.println("</td>");
                pw.println("</tr>");
            }
            pw.println("<tr>");
            pw.println("<td class=\"label\">" + resource.getMessage("22221132") + "</td>");
            pw.println("<td class=\"input\"><input type=\"text\" name=\"jrs.auth_uid\" value=\"" + WebSecurityUtil.escapeHTMLAttribute(usrid_str) + "\" /></td>");
            pw.println("</tr>");
            pw.println("<tr>");
            pw.println("<td class=\"label\">" + resource.getMessage("22221133") + "</td>");
            pw.println("<td class=\"input\"><input type=\"password\" name=\"jrs.auth_pwd\" value=\"" + WebSecurityUtil.escapeHTMLAttribute(pwd_str) + "\" /></td>");
            pw.println("</tr>");
            pw.println("<tr>");
            pw.println("<td></td><td>");
            pw.println("<table border=0 cellspacing=0 cellpadding=0 style=\"width: 100%;\"><tr>");
            pw.println("<td style=\"white-space:nowrap;padding-left: 3px;\">");
            pw.println("<input name=\"Submit\" type=\"submit\" class=\"submit btn-red\" value=\"" + resource.getMessage("22221519") + "\" /><input name=\"Reset\" type=\"button\" class=\"reset btn-gray\" value=\"" + resource.getMessage("2220511") + "\" />");
            pw.println("</td>");
            pw.println("<td id=\"rememberMecheckboxTd\"><input type=\"checkbox\" style=\"padding: 0; margin: 0;\" class=\"rememberMe\" /></td>");
            pw.println("<td id=\"rememberMeLabelTd\" class=\"label\">" + resource.getMessage("22221134") + "</td>");
            pw.println("</tr></table>");
            pw.println("</td>");
            pw.println("</tr>");
            pw.println("</table>");
            String curr_rpt_str = req.getParameter("jrs.report");
            String curr_cat_str = req.getParameter("jrs.catalog");
            String JRServletStr = (String) req.getAttribute("JRServlet");
            // When the request came through JRServlet and the report or catalog parameter is
            // missing, the missing names are derived from the path info and sent as hidden fields,
            // so the post-login request targets the same report.
            if (CSUtil.getBoolean(JRServletStr, false) && (curr_rpt_str == null || curr_cat_str == null)) {
                String pathInfo = req.getPathInfo();
                if (pathInfo == null || pathInfo.length() == 0) {
                    pathInfo = "/";
                }
                if (pathInfo != null) {
                    StringBuffer rptNamePathBuffer = new StringBuffer();
                    StringBuffer catNamePathBuffer = new StringBuffer();
                    ServletUtil._getCatAndRptNames(pathInfo, catNamePathBuffer, rptNamePathBuffer);
                    String rpt_name_str = null;
                    String cat_name_str = null;
                    // A path ending in ".clx" that contains exactly one ".clx" and no ".cat", such
                    // as "/a/b.clx", is used whole as both catalog and report name; other paths
                    // use the names split out above.
                    if (pathInfo.endsWith(".clx") && pathInfo.indexOf(".cat") == -1 && pathInfo.indexOf(".clx") == pathInfo.lastIndexOf(".clx")) {
                        cat_name_str = pathInfo;
                        rpt_name_str = pathInfo;
                    } else {
                        if (catNamePathBuffer != null && catNamePathBuffer.toString().trim().length() > 0) {
                            cat_name_str = catNamePathBuffer.toString();
                        }
                        if (rptNamePathBuffer != null && rptNamePathBuffer.toString().trim().length() > 0) {
                            rpt_name_str = rptNamePathBuffer.toString();
                        }
                    }
                    if (curr_rpt_str == null && rpt_name_str != null) {
                        // Names are URL-encoded and then attribute-escaped; an empty buffer leaves
                        // its name null and no field is written.
                        pw.println("<input type=\"hidden\" name=\"jrs.report\" value=\"" + WebSecurityUtil.escapeHTMLAttribute(ServerUtil.encodeUrl(rpt_name_str)) + "\" />");
                    }
                    if (curr_cat_str == null && cat_name_str != null) {
                        pw.println("<input type=\"hidden\" name=\"jrs.catalog\" value=\"" + WebSecurityUtil.escapeHTMLAttribute(ServerUtil.encodeUrl(cat_name_str)) + "\" />");
                    }
                }
            }
            pw.println("</form>");
            if (loginCode == null || loginCode.trim().length() == 0) {
                pw.println("</div>");
            }
        }
        if (loginCode == null || loginCode.trim().length() == 0) {
            pw.println("</body>");
            pw.println("</html>");
        }
    }

    /**
     * Browsers get the HTML login page and other clients get a 401 challenge, in both cases unless
     * the external authorizer returns false to show it has answered the request itself. A client
     * request carrying a kick-out flag gets no response body or status at all.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public void sendUnauthorizedResponse(HttpServletRequest req, HttpServletResponse res, String authScheme, String realm) throws IOException {
        if (!BaseHttpUtil.isJRClient(req, null)) {
            if (this.externalAuthorizer == null || this.externalAuthorizer.handleUnAuthenticatedRequest(req, res, authScheme, realm)) {
                writeLoginPage(req, res, realm);
                return;
            }
            return;
        }
        boolean hasKickOutFlag = hasKickOutFlag(req);
        if (!hasKickOutFlag) {
            // The raw session is made before the challenge so the realm and Digest nonce are
            // available when the client replies; an existing raw session is reused, keeping its
            // retry count.
            createRawSession(req);
            RawUserSession rs = getRawSession(req);
            rs.realm = realm;
            // Digest state is created only for the exact scheme name "Digest"; other schemes leave
            // md5 as it was.
            if (authScheme.equals("Digest")) {
                rs.md5 = new MD5Info(req);
            }
            if (this.externalAuthorizer == null || this.externalAuthorizer.handleUnAuthenticatedRequest(req, res, authScheme, realm)) {
                String preStr = "";
                // With the new realm naming enabled, MSIE and Chrome user agents get a random
                // suffix such as "_4821", handed to makeAuthHeader to build the challenge header.
                if (ServerEnv.isUseNewRealmName()) {
                    String userAgent = req.getHeader("User-Agent");
                    if (userAgent == null) {
                        userAgent = "";
                    }
                    if (userAgent.indexOf("MSIE") != -1 || userAgent.indexOf("Chrome") != -1) {
                        preStr = "_" + randomDigits();
                    }
                }
                res.setStatus(401);
                String header = rs.makeAuthHeader(preStr);
                // The header passes through validateResponseHeader before it is set.
                res.setHeader("WWW-Authenticate", WebSecurityUtil.validateResponseHeader(header));
                res.setContentType("text/html");
                PrintWriter pw = ServerUtil.getResponseWriter(res);
                pw.println("<html>");
                pw.println("<head>");
                pw.println("<title>" + JCliResource.getMessage("CS_MSG_110") + "</title>");
                pw.println("</head>");
                pw.println("<body>");
                pw.println("<H1>401 " + JCliResource.getMessage("CS_MSG_110") + "</H1><h2>");
                pw.println("</body>");
                pw.println("</html>");
            }
        }
    }

    /**
     * Reports whether the request or the HTTP session carries the kick-out flag. The session copy
     * is removed on every read, so it applies to only one request, while the request parameter
     * counts whatever its value.
     */
    private boolean hasKickOutFlag(HttpServletRequest req) {
        String kickOutParam = req.getParameter("jrs.kickOutOldSsn");
        HttpSession ssn = req.getSession(false);
        String kickOutOld = null;
        if (ssn != null) {
            kickOutOld = (String) ssn.getValue("jrs.kickOutOldSsn");
            ssn.removeValue("jrs.kickOutOldSsn");
        }
        boolean hasKickOutFlag = kickOutParam != null || kickOutOld != null;
        return hasKickOutFlag;
    }

    @Override // jet.server.api.http.HttpUserSessionManager
    public boolean isExtraChannel(HttpServletRequest req) {
        // The HttpSession may be null here; isExtraSession receives it unchanged.
        return isExtraSession(req.getSession(false));
    }

    /**
     * Logout started by the user: it trims the registry, then ends the bound user session and
     * registers the new HTTP session so later logins from it go through isLoginBlocked. Nothing
     * happens when the request has no HTTP session.
     */
    @Override // jet.server.api.http.HttpUserSessionManager
    public void logout(HttpServletRequest req) {
        trimLoginRegistry();
        HttpSession ssn = req.getSession(false);
        if (ssn != null) {
            logout(req, getUserSession(req), true);
        }
    }

    /**
     * Called after a successful login so the session is no longer throttled; any error is ignored.
     */
    private void removeLoginRegistry(HttpSession ssn) {
        try {
            if (ssn != null) {
                String ssnid = ssn.getId();
                this.loginRegistry.remove(ssnid);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Only HTTP sessions already in the registry, which are those created by a user logout, have a
     * retry recorded; for all others this does nothing.
     */
    private void markRetry(HttpSession ssn) {
        try {
            if (ssn != null) {
                try {
                    String ssnid = ssn.getId();
                    LogoutReg logoutrg = (LogoutReg) this.loginRegistry.get(ssnid);
                    if (logoutrg != null) {
                        logoutrg.setRetry();
                    }
                } catch (Throwable thr) {
                    ServiceLogger.logError(thr);
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * True only when the HTTP session has a registry entry whose retry() returns false; sessions
     * without an entry are never blocked.
     */
    private boolean isLoginBlocked(HttpServletRequest req) {
        boolean blocked = false;
        try {
            HttpSession ssn = req.getSession(false);
            if (ssn != null) {
                try {
                    String ssnid = ssn.getId();
                    LogoutReg logoutrg = (LogoutReg) this.loginRegistry.get(ssnid);
                    if (logoutrg != null) {
                        blocked = !logoutrg.retry();
                    }
                } catch (Throwable thr) {
                    ServiceLogger.logError(thr);
                }
            }
        } catch (Throwable th) {
        }
        return blocked;
    }

    /**
     * Registers the given HTTP session id with a fresh entry, replacing any old one; requests from
     * the client application are not registered.
     */
    private void registerLoginAttempt(HttpServletRequest req, String ssnid) {
        try {
            if (ssnid != null && !HttpUtil.isJRClient(req, null)) {
                this.loginRegistry.put(ssnid, new LogoutReg());
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Does nothing below registryMaxSize entries. At the limit it first drops entries older than
     * registryMaxAgeMs, then, if still at the limit, removes half the limit in enumeration order.
     * For example, 1024 entries with 100 over a day old drop to 924 and stop, while 1024 recent
     * entries lose 512.
     */
    private void trimLoginRegistry() {
        try {
            synchronized (this.loginRegistry) {
                if (this.loginRegistry.size() >= this.registryMaxSize) {
                    Enumeration ENUM = this.loginRegistry.keys();
                    while (ENUM.hasMoreElements()) {
                        String key = (String) ENUM.nextElement();
                        long currentTimeMillis = System.currentTimeMillis();
                        LogoutReg logoutReg = (LogoutReg) this.loginRegistry.get(key);
                        if (currentTimeMillis - logoutReg.getTime() > this.registryMaxAgeMs) {
                            this.loginRegistry.remove(key);
                        }
                    }
                    if (this.loginRegistry.size() >= this.registryMaxSize) {
                        int removeCount = this.registryMaxSize / 2;
                        Enumeration ENUM2 = this.loginRegistry.keys();
                        int i = 0;
                        while (ENUM2.hasMoreElements() && i < removeCount) {
                            String key2 = (String) ENUM2.nextElement();
                            this.loginRegistry.remove(key2);
                            i++;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // If trimming throws, the registry is emptied only when it is above the limit, not
            // merely at it.
            try {
                synchronized (this.loginRegistry) {
                    if (this.loginRegistry.size() > this.registryMaxSize) {
                        this.loginRegistry.clear();
                    }
                }
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
        }
    }

    /**
     * Used by the expiry sweep; passes false so no registry entry is made for the HTTP session.
     */
    public void logout(HttpServletRequest req, UserSession us) {
        logout(req, us, false);
    }

    /**
     * Ends a user session: it logs it out in the superclass when it has an id, clears the user
     * session id from its HTTP session and invalidates that session if configured, and tells the
     * external authorizer about externally authorized users. With newLogin set, the request's
     * current HTTP session is registered for throttling.
     */
    private void logout(HttpServletRequest req, UserSession us, boolean newLogin) {
        HttpSession ssn;
        if (us != null) {
            // The HTTP session is the extra object the user session was logged in with; sessions
            // logged in with something else, such as the anonymous login's null, skip the HTTP
            // session cleanup.
            Object extObj = getExtObj(us.getID());
            if (extObj instanceof HttpSession) {
                ssn = (HttpSession) extObj;
            } else {
                ssn = null;
            }
            if (us.getID() != null) {
                super.logout(us);
                // Recorded per user id after the superclass logout.
                setUserOndemandClearTime(us.getUserID());
            }
            if (ssn != null) {
                try {
                    ssn.removeValue("jrs.userssn");
                    if (this.invalidateOnLogout) {
                        ssn.invalidate();
                    }
                } catch (Throwable thr) {
                    ServiceLogger.logError(thr);
                }
                // getSession(true) runs after the invalidation above, so when the invalidated
                // session was this request's own, a new one is created and its id is what gets
                // registered.
                HttpSession ssn2 = req.getSession(true);
                if (newLogin) {
                    try {
                        registerLoginAttempt(req, ssn2.getId());
                    } catch (Throwable thr2) {
                        ServiceLogger.logError(thr2);
                    }
                }
            }
            if (us.isExternalAuthorized() && this.externalAuthorizer != null) {
                this.externalAuthorizer.notifyLogout(us);
            }
        }
    }

    /**
     * Binding also drops the raw session, which clears the retry count and Digest state, and sets
     * the validity marker that getUserSession checks; the request gets an HTTP session if it had
     * none.
     */
    private void bindUserSession(HttpServletRequest req, UserSession us) {
        HttpSession ssn = req.getSession(true);
        try {
            ssn.putValue("jrs.userssn", us.getID());
            ssn.removeValue("jrs.rawssn");
            ssn.putValue("isUserSessionValid", "true");
        } catch (Throwable thr) {
            ServiceLogger.logError(thr);
        }
    }

    /**
     * Does nothing when a raw session already exists, so the retry count and earlier Digest state
     * survive repeated challenges.
     */
    private void createRawSession(HttpServletRequest req) {
        if (getRawSession(req) == null) {
            HttpSession ssn = req.getSession(true);
            try {
                ssn.putValue("jrs.rawssn", new RawUserSession());
            } catch (Throwable thr) {
                ServiceLogger.logError(thr);
            }
        }
    }

    /**
     * Returns null when there is no HTTP session or no raw session, and also when the attribute
     * holds another type, which is logged.
     */
    private RawUserSession getRawSession(HttpServletRequest req) {
        RawUserSession rs = null;
        HttpSession ssn = req.getSession(false);
        if (ssn != null) {
            try {
                rs = (RawUserSession) ssn.getValue("jrs.rawssn");
            } catch (Throwable thr) {
                ServiceLogger.logError(thr);
            }
        }
        return rs;
    }

    /**
     * Returns credentials or null. Without an Authorization header they come from the request
     * properties. With a header they come from it, but only if the session is not throttled, and a
     * new or missing HTTP session must also carry credentials in the properties. Either refusal
     * records a retry.
     */
    private AuthInfo parseAuthInfo(HttpServletRequest req, String organizationName, Properties props) throws IOException {
        boolean newSession = true;
        AuthInfo auth = null;
        String authHeader = req.getHeader("Authorization");
        boolean isJRClient = HttpUtil.isJRClient(req, props);
        if (authHeader == null || authHeader.length() <= 0) {
            auth = decodeCredentials(props, isJRClient);
        } else if (isLoginBlocked(req)) {
            markRetry(req.getSession(true));
            return null;
        } else {
            HttpSession ssn = req.getSession(false);
            if (ssn != null && !ssn.isNew()) {
                newSession = false;
            }
            // For a new session the property credentials are kept as the result unless a Basic
            // header with a colon, or a Digest header, replaces them below.
            if (newSession && (auth = decodeCredentials(props, isJRClient)) == null) {
                markRetry(req.getSession(true));
                return null;
            }
            String authHeader2 = authHeader.trim();
            int i = authHeader2.indexOf(" ");
            if (i > 0) {
                if (authHeader2.startsWith("Basic")) {
                    String client_str = authHeader2.substring(i).trim();
                    String decodedString = null;
                    // Browser credentials are decoded with the configured URL encoding or
                    // ISO-8859-1. Client application credentials use the platform default charset.
                    if (!isJRClient) {
                        if (CSUtil.getUrlEncoding() != null) {
                            decodedString = new String(Base64.decode(client_str), CSUtil.getUrlEncoding());
                        } else {
                            decodedString = new String(Base64.decode(client_str), "ISO-8859-1");
                        }
                    } else {
                        decodedString = new String(Base64.decode(client_str.getBytes("ISO-8859-1")));
                    }
                    // The colon must come after at least one character, so an empty user name
                    // yields no credentials. "alice:pw" gives user "alice" and password "pw", with
                    // only the user trimmed.
                    int colonPos = decodedString.indexOf(":");
                    if (colonPos > 0) {
                        auth = new AuthInfo();
                        auth.userID = decodedString.substring(0, colonPos).trim();
                        auth.password = decodedString.substring(colonPos + 1);
                    }
                } else if (authHeader2.startsWith("Digest")) {
                    String username = null;
                    String nonce = null;
                    String response = null;
                    String opaque = null;
                    // The parameters are split on commas and read as name=value with quotes
                    // removed; only username, nonce, response and opaque are kept, and the request
                    // uri is taken later from the raw session.
                    String othersStr = authHeader2.substring("Digest".length() + 1);
                    StringTokenizer st = new StringTokenizer(othersStr, ",");
                    while (st.hasMoreTokens()) {
                        String nv = st.nextToken().trim();
                        int j = nv.indexOf("=");
                        if (j > 0) {
                            String name = nv.substring(0, j).trim();
                            String value = nv.substring(j + 1).trim();
                            if (name.equalsIgnoreCase("username")) {
                                username = CSUtil.removeQuotes(value);
                            } else if (name.equalsIgnoreCase("realm")) {
                                CSUtil.removeQuotes(value);
                            } else if (name.equalsIgnoreCase("nonce")) {
                                nonce = CSUtil.removeQuotes(value);
                            } else if (name.equalsIgnoreCase("response")) {
                                response = CSUtil.removeQuotes(value);
                            } else if (name.equalsIgnoreCase("opaque")) {
                                opaque = CSUtil.removeQuotes(value);
                            }
                        }
                    }
                    MD5Info md5 = new MD5Info();
                    md5.nonce = nonce;
                    md5.opaque = opaque;
                    md5.response = response;
                    auth = new AuthInfo();
                    // Digest credentials carry no password; isAuthorized and loginWithCredentials
                    // fill it from the user store or hash check.
                    auth.userID = username.trim();
                    auth.md5 = md5;
                }
            }
        }
        return auth;
    }

    /**
     * Reads credentials from the "jrs.authorization" property, decoded from Base64 as
     * user:password, or else from the organization, user and password form fields; returns null
     * when no user id results.
     */
    private AuthInfo decodeCredentials(Properties props, boolean isJRClient) throws IOException {
        String decodedString;
        AuthInfo auth = null;
        String userID = null;
        String password = null;
        String client_str = (String) props.get("jrs.authorization");
        if (client_str != null && client_str.trim().length() > 0) {
            if (!isJRClient) {
                if (CSUtil.getUrlEncoding() != null) {
                    decodedString = new String(Base64.decode(client_str), CSUtil.getUrlEncoding());
                } else {
                    decodedString = new String(Base64.decode(client_str), "ISO-8859-1");
                }
            } else {
                decodedString = new String(Base64.decode(client_str.getBytes("ISO-8859-1")));
            }
            int colonPos = decodedString.indexOf(":");
            if (colonPos > 0) {
                // Unlike the Basic header path, the user id is trimmed only at the end, and a
                // value without a colon after the first character leaves the user id null.
                userID = decodedString.substring(0, colonPos);
                password = decodedString.substring(colonPos + 1);
            }
        } else {
            client_str = (String) props.get("jrs.auth_org");
            userID = (String) props.get("jrs.auth_uid");
            password = (String) props.get("jrs.auth_pwd");
            if (password == null) {
                password = "";
            }
            // Any organization other than empty or "System" is prefixed with a backslash, so
            // organization "Sales" and user "bob" become "Sales\bob"; a missing password becomes
            // "".
            if (client_str != null && client_str.trim().length() > 0 && !client_str.equals("System")) {
                userID = client_str + "\\" + userID;
            }
        }
        if (userID != null) {
            auth = new AuthInfo();
            auth.userID = userID.trim();
            auth.password = password;
        }
        return auth;
    }

    /**
     * Logs in through the external authorizer, a verified Digest reply, or checked user and
     * password, and returns the session or null. The result, or the string "null" for a failure,
     * is stored in the request so later calls within the same request return it without
     * authenticating or counting retries again.
     */
    private UserSession loginWithCredentials(HttpServletRequest req, HttpServletResponse res, String organizationName, Properties props) throws TooManyUsersException, IOException, InvalidUserException {
        UserSession us = null;
        // the outcome of a previous authentication within this request is cached as an attribute
        if (null != req.getAttribute("RequestUS")) {
            Object temp = req.getAttribute("RequestUS");
            if (temp instanceof String) {
                return null;
            }
            return (UserSession) temp;
        }
        if (this.externalAuthorizer != null) {
            String externalAuthorizedUserId = this.externalAuthorizer.getExternalAuthorizedUser(organizationName, req);
            if (externalAuthorizedUserId != null) {
                us = loginExternalAuthorized(organizationName, externalAuthorizedUserId, req.getSession(true));
            }
        }
        if (us == null) {
            AuthInfo auth = parseAuthInfo(req, organizationName, props);
            boolean isWait = false;
            String param = (String) props.get("isWait");
            if (param == null) {
                isWait = false;
            } else if (param.equals("true")) {
                isWait = true;
            }
            if (auth != null) {
                RawUserSession rs = getRawSession(req);
                // A Digest reply is accepted only when its nonce and opaque value match the issued
                // challenge; then loginMD5 verifies it against the stored password, with the raw
                // session's realm as the organization argument.
                if (rs != null && auth.md5 != null && rs.md5 != null && auth.userID != null && auth.md5.response != null && auth.md5.nonce != null && auth.md5.nonce.equals(rs.md5.nonce) && (auth.md5.opaque == null || auth.md5.opaque.equals(rs.md5.opaque))) {
                    UserSession md5Us = loginMD5(rs.realm, auth.userID, auth.md5.response, auth.md5.nonce, rs.md5.uri, req.getMethod(), req.getSession(true), isWait);
                    req.setAttribute("RequestUS", null == md5Us ? "null" : md5Us);
                    return md5Us;
                }
                HttpSession ssn = req.getSession(true);
                // Invalid credentials are cached as a failure and return without touching the
                // login registry, so they do not record a retry.
                if (!super.getAuthenticator().isValidUserEx(organizationName, auth.userID, auth.password)) {
                    req.setAttribute("RequestUS", "null");
                    return null;
                }
                boolean isAdministrator = super.getAuthenticator().isAdminUser(organizationName, auth.userID) || super.getAuthenticator().isOrganizationAdminUser(organizationName, auth.userID);
                // In admin mode a non-administrator is not logged in, so us stays null and a retry
                // is recorded below.
                if (!props.getProperty("isAdmin", "false").equals("true") || isAdministrator) {
                    if (req != null) {
                        try {
                            // The request and response are exposed through the HTTP session only
                            // for the duration of the login call; the finally block removes them
                            // even when login throws.
                            ssn.putValue("jrs.extraReq", req);
                        } catch (Throwable th) {
                            ServiceLogger.logError(th, 3);
                        }
                    }
                    if (res != null) {
                        try {
                            ssn.putValue("jrs.extraRes", res);
                        } catch (Throwable th2) {
                            ServiceLogger.logError(th2, 3);
                        }
                    }
                    try {
                        us = login(organizationName, auth.userID, auth.password, ssn, false, isWait, HttpUtil.isJRClient(req, props));
                    } finally {
                        ssn.removeValue("jrs.extraReq");
                        ssn.removeValue("jrs.extraRes");
                    }
                }
                if (us != null) {
                    // Success clears any throttling entry for this HTTP session; failure counts
                    // against it.
                    removeLoginRegistry(ssn);
                } else if (ssn != null) {
                    markRetry(ssn);
                }
            }
        }
        req.setAttribute("RequestUS", null == us ? "null" : us);
        if (us != null) {
            String userID = us.getUserID();
            // Sets the logging context from the logged-in user's resource store, including for
            // externally authorized logins.
            JRLoggingUtil.setMDCManager(JRServerResourceStoreFactory.getInstance().getResourceStoreByUser(userID));
        }
        return us;
    }

    private String randomDigits() {
        int len = 4;
        char[] chArr = new char[len];
        int i = 0;
        while (i < len) {
            // 48 is the character code of '0' and the random factor lies in [0, 10), so each
            // character is a digit; 0.73 gives 55.3, truncated to '7'.
            chArr[i] = (char) ((Math.random() * 10.0d) + 48.0d);
            i++;
        }
        return new String(chArr);
    }
}
