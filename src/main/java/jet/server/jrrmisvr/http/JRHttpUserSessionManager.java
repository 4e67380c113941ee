/*
 * Binds server user sessions to servlet HTTP sessions and decides, per request, whether a caller
 * is already logged in, can be logged in now, or must be challenged. A request's user session is
 * found through an ID stored in its HttpSession, or through a monitor session manager once one is
 * set. Missing sessions are created from an external authorizer's user, a Basic or Digest
 * Authorization header, or connect properties; Digest answers are checked against the nonce and
 * URI saved in a raw session when the 401 challenge went out. A table of logout registrations
 * keyed by HttpSession ID refuses the next header-carrying request after a non-JR-client logout,
 * and a per-session list of referer sites rejects requests from unknown origins when referer
 * checking is on.
 */
package jet.server.jrrmisvr.http;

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
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpExternalAuthorized;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrrmisvr.JRUserSessionManager;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrserver.JRUserSession;
import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.Base64;

public class JRHttpUserSessionManager  extends JRUserSessionManager 
						 implements HttpUserSessionManager
{
	
	/**
	 * HttpSession attribute holding the ID of the bound user session; written by bindSession, read
	 * by getUserSession and removed in the private logout.
	 */
	public final static String TAG_JRSESSION = "jrs.userssn";
	/**
	 * HttpSession attribute holding the RawUserSession that carries challenge state from
	 * sendUnauthorizedResponse to the following credentialed request; bindSession drops it once a
	 * login succeeds.
	 */
	public final static String TAG_RAWSESSION = "jrs.rawssn";
	
	
	/**
	 * checkLoginEx and checkAdminLoginEx throw TooManyTimesException once the raw session's retry
	 * count reaches this value.
	 */
	private int maxRetry = 5;
	
	/**
	 * Maps an HttpSession ID to a LogoutReg for sessions created during a logout; consulted by
	 * parseAuthInfo through isLogoutPending.
	 */
	private Hashtable logoutRegs;
	/**
	 * Age in milliseconds after which trimLogoutRegs may drop a registration: 24*3600*1000 =
	 * 86,400,000, one day, which fits in an int.
	 */
	private long logoutRetention;
	/**
	 * Size at which trimLogoutRegs starts pruning the registration table.
	 */
	private int maxLogoutRegs;
	
	
	/**
	 * Optional hook that can supply an already authenticated user, handle unauthenticated requests
	 * itself and veto or hear about session invalidation.
	 */
	private HttpExternalAuthorized externalAuthorized = null;
	/**
	 * When true, a failed admin check or a logout invalidates the whole HttpSession, not just the
	 * bound session attribute.
	 */
	private boolean invalidateOnFailure = true;
    
    /**
     * Remote source of stored passwords and admin roles; stays null when the lookup in the
     * constructor fails, in which case digest checks run with an empty secret.
     */
    private SecurityAdapter securityAdapter = null;
    
    /**
     * When set, user-session lookup and login checks go to this manager instead of the HttpSession
     * attributes.
     */
    private jet.server.monitor.api.http.HttpUserSessionManager monitorSessionManager;
    /**
     * Enables the referer-site bookkeeping and rejection done for requests that already have a
     * session.
     */
    private boolean refererCheck = true;
    /**
     * Hosts taken from the jreport.server.csrf.whitelist property whose referers are accepted;
     * compared by exact string match with the referer's host.
     */
    private String[] csrfWhitelist = new String[]{};
    /**
     * Path to the jrServer script resources, resolved on the first login page and reused for every
     * later page.
     */
    private String jrServerPath = null;
    /**
     * When false, checkLoginEx records the referer site for an existing session without
     * re-authenticating, so it never rejects on referer.
     */
    private boolean strictLogin = true;
	
	public JRHttpUserSessionManager(RemoteUserSessionManager sessionManager, String rmiHost, String rmiPort, boolean strictLogin, boolean refererCheck)
	{
		super(sessionManager);
		logoutRegs = new Hashtable();
		// One day in milliseconds.
		logoutRetention = 24*3600*1000;
		maxLogoutRegs = 1024;
		
		this.strictLogin = strictLogin;
		this.refererCheck = refererCheck;
		
		try {
			// rmiPort is parsed here, so a non-numeric port fails like a failed lookup: the error
			// is logged and securityAdapter stays null.
			securityAdapter = (SecurityAdapter)RemoteObjectFactory.getRemoteObject(rmiHost, Integer.parseInt(rmiPort), "securityAdapter");
		}
		catch (Exception e) {
			ServiceLogger.logError(e);
		}
		
		// The authorizer class named by this system property is created through its no-argument
		// constructor; any failure, including a wrong type, is logged and leaves
		// externalAuthorized null.
		String externalClass = System.getProperty("jrs.httpExternalAuthorized");
		if (externalClass != null && externalClass.trim().length() > 0) {
		    try {
		        externalAuthorized = (HttpExternalAuthorized)Class.forName(externalClass.trim()).newInstance();
		    }
		    catch (Throwable e) {
		        ServiceLogger.logError("Error in loading user's HttpExternalAuthorized class: " + externalClass);
		        ServiceLogger.logError(e);
		    }
		}
		
		if(refererCheck) {
			// The whitelist is only read when referer checking is on; entries are split on ';' and
			// kept untrimmed, so "a.com; b.com" yields " b.com", which never matches a host.
			String _csrfWhitelist = System.getProperty("jreport.server.csrf.whitelist");
			if(_csrfWhitelist!=null && _csrfWhitelist.trim().length()>0) {
				csrfWhitelist = _csrfWhitelist.split(";");
			}
		}
	}
	
	@Override
	public String getUser(HttpServletRequest request) {
	    String user = null;
	    // An empty string, not null, is returned when no session is bound or the session has no
	    // user ID.
	    UserSession session = getUserSession(request);
	    if (session != null) {
	        user = session.getUserID();
	    }
		return user==null?"":user;
	}

	@Override
	public UserSession getUserSession(HttpServletRequest request) {
	    UserSession session = null;
	    // The monitor manager takes priority; its session is copied into a JRUserSession carrying
	    // the same realm, user ID and session ID.
	    if (monitorSessionManager != null) {
	    	return toJRUserSession(monitorSessionManager.getUserSession(request));
	    }
	    // getSession(false) keeps a plain lookup from creating an HttpSession; no HttpSession or
	    // an unknown ID both give null, and lookup errors are logged and also give null.
	    HttpSession httpSession = request.getSession(false);

	    if (httpSession != null) {
	        try {
	            session = getUserSession((String)httpSession.getValue(TAG_JRSESSION));
	        }
	        catch (Throwable e) {
	            ServiceLogger.logError(e);
	        }
	    }
	    
	    return session;
	}

	private JRUserSession toJRUserSession(jet.server.monitor.api.UserSession userSession) {
		// A null monitor session maps to null so getUserSession reports no login.
		if (userSession == null) {
	        return null;
	    }
	    return new JRUserSession(userSession.getRealm(), userSession.getUserID(), false, userSession.getID());
	}
	
	/**
	 * @see jet.server.api.http.HttpUserSessionManager#setHttpExternalAuthorized(HttpExternalAuthorized)
	 */
	@Override
	public void setHttpExternalAuthorized(HttpExternalAuthorized externalAuthorized) {
		this.externalAuthorized = externalAuthorized;
	}
	
	@Override
	public HttpExternalAuthorized getHttpExternalAuthorized() {
	    return externalAuthorized;
	}

	@Override
	public void removeExpiredUserSessions(HttpServletRequest request) {
	    // For http, expiry is decided by the last access time of each session
	    try {
			// The sweep holds the inherited htSessions lock so sessions cannot be added or removed
			// while both lists are walked.
			synchronized (htSessions) {
				Enumeration sessions = getAllUserSessions();
				while (sessions.hasMoreElements()) {
				    UserSession s = (UserSession)sessions.nextElement();
				    String sessionID = s.getID();
                    // A session expires when the milliseconds since its last access exceed its max
                    // inactive interval; with an interval of 1,800,000 and a last access 1,860,000
                    // ms ago, 1,860,000 > 1,800,000 and the session is logged out. The containsKey
                    // test skips sessions already gone from htSessions.
                    if (htSessions.containsKey(sessionID) && (System.currentTimeMillis() - getLastAccessTime(sessionID)) > s.getMaxInactiveInterval()) {
                        if (externalAuthorized != null) {
                            // askInvalidate is called for every expired session when an authorizer
                            // exists, but its answer only matters for externally authorized
                            // sessions; other sessions are logged out regardless.
                            boolean notified = externalAuthorized.askInvalidate(s);
                            if (!s.isExternalAuthorized() || notified ) {
                                logout(request, s);
                            }
                        } else {
                            logout(request, s);
                        }
                    }
				}
				
				// Waiting sessions get the same idle test and logout rule as active ones.
				Enumeration waitSessions = getAllWaitUserSessions();
				while (waitSessions.hasMoreElements()) {
				    UserSession s = (UserSession)waitSessions.nextElement();
				    String sessionID = s.getID();
                    if (htSessions.containsKey(sessionID) && (System.currentTimeMillis() - getLastAccessTime(s.getID())) > s.getMaxInactiveInterval()) {
                        if (externalAuthorized != null) {
                            boolean notified = externalAuthorized.askInvalidate(s);
                            if (!s.isExternalAuthorized() || notified ) {
                                logout(request, s);
                            }
                        } else {
                            logout(request, s);
                        }
                    }
				}
			}
			
			// After the sweep, the session bound to the current request, if any, is passed to
			// putSessions.
			UserSession current = getUserSession(request);
			if (current != null) {
			    putSessions(current);
			}
		}
	    catch (Throwable e) {
	        ServiceLogger.logError(e);
	    }
	}


    @Override
    public UserSession loginMD5(String org, String uid, String digest,
            String nonce, String uri, String method, Object extObj)
            throws TooManyUsersException {
        // The interface form never logs in as a waiting session.
        return loginMD5(org, uid, digest, nonce, uri, method, extObj, false);
    }

    @Override
    public UserSession loginMD5(String org, String uid, String digest,
    							String nonce, String uri, String method, Object extObj, boolean isWait)
            throws TooManyUsersException {
    	UserSession session = null;    
    	String secretOfUser = null;
    	
    	try {
    		// A missing adapter, a remote failure or a null answer all leave the secret as an
    		// empty string, so the digest is computed against "" rather than failing outright.
    		if ( securityAdapter != null ) {
    			secretOfUser = securityAdapter.getPassword(org, uid); 
    		}
    	}
    	catch (RemoteException e) {
            ServiceLogger.logError(e);
    		secretOfUser = "";
        }
    	
    	if(secretOfUser == null) {
    		secretOfUser = "";
    	}
    	
        String realm = org;
        String user  = uid;
        String secret = secretOfUser;
    	
        
        // The expected answer is built in the digest-access shape: h1 from user, realm and the
        // stored secret, h2 from method and URI, and h3 from h1, the nonce and h2.
        String h1 = CSUtil.getH(user + ":" + realm + ":", secret); 
        String h2 = CSUtil.getH(  method + ":" + uri, null ); 
        String h3 = CSUtil.getH(h1 + ":" + nonce + ":" + h2, null); 
        
        
        // Only an exact match with the client's response logs in; otherwise null is returned and
        // no session is created.
        if ( digest.equals(h3) ) {
            // The stored secret, not anything from the client, is what login receives as the
            // password.
            session = login(org, uid, secretOfUser, extObj, false, isWait);
        }

        return session;
    }


    @Override
    public boolean checkLogin(HttpServletRequest request, String org,
            Properties connectProperties) throws TooManyUsersException, TooManyTimesException, IOException {
		try {
			// InvalidUserException is turned into a plain false for callers of the interface
			// method.
			return checkLoginEx(request, org, connectProperties);
		} catch (InvalidUserException e) {
			return false;
		}
    }
    
    
    public boolean checkLoginEx(HttpServletRequest request, String org, Properties connectProperties) 
            throws TooManyUsersException, TooManyTimesException, IOException, InvalidUserException
    {

        UserSession session = null;
        
        // The do/while(false) block runs once; break jumps to the referer check only when a
        // session already exists, while every new-login path returns from inside the block.
        do {
            session = getUserSession(request);
            if (session != null) {
                break;
            }

            if (monitorSessionManager != null) {
                try {
                    // With a monitor manager the whole decision is delegated, and an invalid
                    // monitor session counts as not logged in.
                    return monitorSessionManager.checkLoginEx(request, org, connectProperties);
                }
                catch (InvalidUserSessionException e) {
                    return false;
                }
            }
            RawUserSession rawSession = getRawSession(request);
            // The raw session's retry counter is read here; after maxRetry (5) failed attempts the
            // request is refused with an exception instead of another login attempt.
            if (rawSession != null && rawSession.retry >= maxRetry) {
                throw new TooManyTimesException(630085);
            }
            
            // Without security, login uses an empty user and password; isWait is true only for the
            // exact string "true".
            if ( ! needSecurity() ) {
                String isWaitStr = (String)connectProperties.get("isWait");
                boolean isWait = false;
                if (isWaitStr == null) {
                    isWait = false;
                }else{
                    if (isWaitStr.equals("true")) {
                        isWait = true;
                    } else {
                        isWait = false;
                    }
                }
                session = login(org, "", "", session, false, isWait);
            } else {
                // Credentials come from the external authorizer, the Authorization header or the
                // connect properties, in that order.
                session = loginWithCredentials(request, org, connectProperties);
            }
            
            if (session != null) {
                // A successful login stores the session ID in the HttpSession so the next request
                // finds it through getUserSession.
                bindSession(request, session);
                return true;
            }
    		return false;
    		
    	} while (false);

        if(refererCheck) {
        	// With strictLogin off, authenticate is short-circuited and the referer is recorded
        	// without checking; with it on, a request whose credentials authenticate again also
        	// has its sites recorded.
        	if(!strictLogin || authenticate(request, org, connectProperties)) {
	        	String headerRefer = request.getHeader("referer");
	        	@SuppressWarnings("unchecked")
				ArrayList<String> sessionReferer = (ArrayList<String>)session.getValue("referer");
	        	if(sessionReferer==null) {
	        		sessionReferer = new ArrayList<String>();
	        		session.putValue("referer", sessionReferer);
	        	}
	        	
	        	// Both the referer's site and the request URL's site are added, each once, so
	        	// later requests from either site pass checkReferer.
	        	String item = ServerUtil.getSiteFromUrl(headerRefer);
	        	if(item!=null && !sessionReferer.contains(item)) {
	        		sessionReferer.add(item);
	        	}
	        	
	        	item = ServerUtil.getSiteFromUrl(request.getRequestURL().toString());
	        	if(item!=null && !sessionReferer.contains(item)) {
	        		sessionReferer.add(item);
	        	}
        	} else {
        		// A true result from checkReferer means the referer was rejected, so the request
        		// is treated as not logged in.
        		if(checkReferer(request, session)) {
        			return false;
        		}
        	}
        }
        
        return true;
        
    }
    /**
     * Re-checks the request's credentials without creating a session, returning true when the
     * external authorizer names a user or the parsed credentials validate.
     */
    private boolean authenticate(HttpServletRequest request, String org, Properties connectProperties) throws InvalidUserException {
    	boolean result = false;
    	if(externalAuthorized!=null && externalAuthorized.getExternalAuthorizedUser(org, request)!=null) {
    		result = true;
    	} 
    	if(result==false) {
    		AuthInfo info = null;
        	try {
        		// An IOException while parsing is logged and treated as no credentials, so
        		// authenticate returns false.
        		info = parseAuthInfo(request, org, connectProperties);
        	} catch (IOException e) {
        		ServiceLogger.logError(e);
        	}
    		if(info!=null) {
    			String password = info.password;
        		RawUserSession rawSession = getRawSession(request);
                if (rawSession != null) {
                    if (info.md5 != null && rawSession.md5 != null) {
                        // The Digest answer is only checked when the nonce, and any opaque value,
                        // match the challenge stored in the raw session.
                        if (info.userID != null && 
                            info.md5.response != null && 
                            info.md5.nonce != null && 
                            info.md5.nonce.equals(rawSession.md5.nonce) &&
                            (info.md5.opaque == null || info.md5.opaque.equals(rawSession.md5.opaque))
                        ) {
                        	try {
                        		if ( securityAdapter != null ) {
                        			password = securityAdapter.getPassword(org, info.userID); 
                        		}
                        	}
                        	catch (RemoteException e) {
                                ServiceLogger.logError(e);
                                password = "";
                            }
                        	
                        	if(password == null) {
                        		password = "";
                        	}
                        	// Same chain as loginMD5, but the realm and URI come from the stored
                        	// challenge and the method from the current request.
                        	String expected = CSUtil.getH(CSUtil.getH(info.userID + ":" + rawSession.realm + ":", password) + ":" + info.md5.nonce + ":" + CSUtil.getH(request.getMethod() + ":" + rawSession.md5.uri, null), null);
                        	// A wrong Digest answer fails at once; a matching one leaves the
                        	// stored password in place for the isValidUserEx check below.
                        	if (!info.md5.response.equals(expected)) {
                        		return false;
                        	}
                        }
                    } else {
                    	password = info.password;
                    }
                }
                // The final decision is the authenticator's; it may throw InvalidUserException,
                // which checkAdminLogin turns into false.
                if(super.getAuthenticator().isValidUserEx(org, info.userID, password)) {
                	result = true;
                }
    		}
    	}
    	return result;
    }
    
    @Override
    public boolean checkAdminLogin(HttpServletRequest request, String org,
            Properties connectProperties) throws TooManyUsersException, TooManyTimesException, IOException {
        try {
            return checkAdminLoginEx(request, org, connectProperties);
        } catch (InvalidUserException e) {
            return false;
        }
    }
    
    public boolean checkAdminLoginEx(HttpServletRequest request, String org,
            Properties connectProperties) throws TooManyUsersException, TooManyTimesException, IOException, InvalidUserException {
        
        // An existing session skips login and goes on to the ID, referer and admin checks below.
        UserSession session = getUserSession(request);
        if (session == null) {
            RawUserSession rawSession = getRawSession(request);
            if (rawSession != null && rawSession.retry >= maxRetry) {
                throw new TooManyTimesException(630085);
            }
            // Setting isAdmin on the caller's properties makes loginWithCredentials refuse users
            // who are neither admins nor organization admins.
            connectProperties.setProperty("isAdmin", "true");
            
            session = loginWithCredentials(request, org, connectProperties);
            if (session != null) {
                // Login alone is not enough here: only admins or organization admins get the
                // session bound; anyone else leaves the HttpSession unbound.
                if ( securityAdapter.isAdminUser(org, session.getUserID()) || 
                		securityAdapter.isOrganizationAdminUser(org, session.getUserID()) ) {
                    bindSession(request, session);
                    return true;
                }
                // A failed admin login marks any logout registration of the HttpSession as
                // retried, so a later header-carrying request is not refused again as a pending
                // logout.
                HttpSession httpSession = request.getSession(true);
                if (httpSession != null) {
                    markLogoutRetry(httpSession);
                }
            }
            return false;
        }
        
        // A session without an ID is answered with TooManyUsersException.
        if (session.getID() == null) {
            throw new TooManyUsersException(630088);
        }
        
        if(refererCheck) {
        	// Unlike checkLoginEx, the admin path always re-authenticates before deciding,
        	// whatever strictLogin says; failed credentials fall back to the referer test.
        	if(!authenticate(request, org, connectProperties)) {
        		if(checkReferer(request, session)) {
        			return false;
        		}
        	} else {
	        	String headerRefer = request.getHeader("referer");
	        	@SuppressWarnings("unchecked")
					ArrayList<String> sessionReferer = (ArrayList<String>)session.getValue("referer");
	        	if(sessionReferer==null) {
	        		sessionReferer = new ArrayList<String>();
	        		session.putValue("referer", sessionReferer);
	        	}
	        	
	        	String item = ServerUtil.getSiteFromUrl(headerRefer);
	        	if(item!=null && !sessionReferer.contains(item)) {
	        		sessionReferer.add(item);
	        	}
	        	
	        	item = ServerUtil.getSiteFromUrl(request.getRequestURL().toString());
	        	if(item!=null && !sessionReferer.contains(item)) {
	        		sessionReferer.add(item);
	        	}
        	}
        }
        // Every request on an existing session re-checks the admin roles through the security
        // adapter.
        if ( securityAdapter.isAdminUser(org, session.getUserID()) ||
        		securityAdapter.isOrganizationAdminUser(org, session.getUserID())) {
            return true;
        }
        
        // A logged-in non-admin has the whole HttpSession invalidated, ending the user's binding
        // too.
        if (invalidateOnFailure) {
            request.getSession().invalidate();
        }
        return false;
    }
    
    /**
     * Returns true when the referer should be rejected. Sites already in the session's "referer"
     * list pass; new ones pass and are added when their host is whitelisted or local, and
     * otherwise are rejected.
     */
    private boolean checkReferer(HttpServletRequest request, UserSession session) {
    	boolean result = false;
    	String headerRefer = request.getHeader("referer");
    	@SuppressWarnings("unchecked")
		ArrayList<String> sessionReferer = (ArrayList<String>)session.getValue("referer");
    	if(sessionReferer==null) {
    		sessionReferer = new ArrayList<String>();
    		session.putValue("referer", sessionReferer);
    	}
    	
    	// The request URL's own site is recorded when no referer header is sent, so direct
    	// requests build up the list.
    	String siteItem = ServerUtil.getSiteFromUrl(request.getRequestURL().toString());
    	
    	// A referer whose site is already known skips every host test and the method returns
    	// false.
    	if(headerRefer!=null && !sessionReferer.contains(ServerUtil.getSiteFromUrl(headerRefer))) {
    		String refererHost = ServerUtil.getHostFromUrl(headerRefer);
    		
        	// CSRF check in whitelist
    		boolean pass = false;
        	for ( String whiteHost : csrfWhitelist) {
                // Whitelist matching is exact and case-sensitive on the referer's host, not its
                // full site.
                if (whiteHost.equals(refererHost)) {
                	String item = ServerUtil.getSiteFromUrl(headerRefer);
                	if(!sessionReferer.contains(item)) {
                		sessionReferer.add(item);
                	}
                	pass = true;
                    break;
                }
            }
        	if(pass) {
        		return result;
        	}
        	
    		// CSRF check localhost and server local address
    		try {
				List<InetAddress> list = ServerUtil.getAllLocalAddresses();
				if(refererHost!=null && (refererHost.equals("127.0.0.1") || refererHost.equals("localhost") || list.contains(InetAddress.getByName(refererHost)))) {
					String item = ServerUtil.getSiteFromUrl(headerRefer);
		        	if(!sessionReferer.contains(item)) {
		        		sessionReferer.add(item);
		        	}
		        	result = false;
					
					ServiceLogger.logError("check CSRF vulnerable, headerRefer: " + headerRefer + ", sessionReferer: " + sessionReferer + ", ret: " + result);
					return result;
				}
			} catch (UnknownHostException e) {
				ServiceLogger.logError(e);
			}
    		// Reaching this point means the referer site is new and neither whitelisted nor local,
    		// so the request is rejected.
    		result = true;
        	
    		ServiceLogger.logError("check CSRF vulnerable, headerRefer: " + headerRefer + ", sessionReferer: " + sessionReferer + ", ret: " + result);
    	} else if (headerRefer == null && siteItem != null && !sessionReferer.contains(siteItem)) {
    	    sessionReferer.add(siteItem);
    	}
    	
    	return result;
    }
    
    /**
     * Writes the HTML login form; a full page around it is written only when no loginCode
     * parameter is given.
     */
    private void writeLoginPage(HttpServletRequest request, HttpServletResponse response, String realm) throws IOException {
		PropertyMessageResourcesFactory res = new NlsClientResource(request).getServerResourceFactory();
        response.setContentType("text/html");
        PrintWriter pw = ServerUtil.getResponseWriter(response);
        
      //jrServer path
        if(this.jrServerPath == null) {
        	// The resolved path is cached in the field, so the first request's layout decides the
        	// script path for all later pages.
        	String jrServerFileName = "/javascript/jrServer/jrServer.min.js";
        	this.jrServerPath = ServerUtil.getUpperPath(request, jrServerFileName);
        }
        
        String loginCode = request.getParameter("loginCode");
        
        String contextPath = request.getContextPath();
        String jrServerFullPath = contextPath + this.jrServerPath;
        
        // With an empty loginCode the page head, message table, styles and scripts are written;
        // otherwise only the form markup follows.
        if (loginCode == null || loginCode.trim().length() == 0) {
        	pw.println("<!DOCTYPE html>"); // HTML5
        	pw.println("<html>");
            pw.println("<head>");
            pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
            pw.println("<title>"+res.getMessage("HTTP_ERROR_8")+"</title>");
            pw.println("<link rel=\"shortcut icon\" href=\""+HttpUtil.getWebAppUrl(request, jrServerFullPath + "/favicon.ico")+"\" />");
            pw.println("<link href=\""+HttpUtil.getWebAppUrl(request, jrServerFullPath + "/style/jrServer/jrServer.min.css")+"\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />");
            
            pw.println("<script language=\"javascript\">");
            pw.println("var NLSResources = new Object();");  
        	pw.println("NLSResources[\"ERR_MSG_001\"] = \"" + res.getMessage("JS_MSG_001")+"\";"); 
            pw.println("NLSResources[\"DIALOG_TITLE_001\"] = \"" + res.getMessage("2221916")+"\";");  		
            pw.println("NLSResources[\"DIALOG_TITLE_002\"] = \"" + res.getMessage("2221917")+"\";");   		
            pw.println("NLSResources[\"DIALOG_TITLE_003\"] = \"" + res.getMessage("2221918")+"\";");  		
            pw.println("NLSResources[\"DIALOG_TITLE_004\"] = \"" + res.getMessage("2221919")+"\";");  	
            pw.println("NLSResources[\"DIALOG_BUTTON_001\"] = \"" + res.getMessage("91000007")+"\";");  		
            pw.println("NLSResources[\"DIALOG_BUTTON_002\"] = \"" + res.getMessage("91000026")+"\";");  		
            pw.println("NLSResources[\"DIALOG_BUTTON_003\"] = \"" + res.getMessage("91000004")+"\";");  		
            pw.println("NLSResources[\"DIALOG_BUTTON_004\"] = \"" + res.getMessage("91000006")+"\";");  	
        	pw.println("NLSResources[\"LOAD_MSG_001\"] = \"" + res.getMessage("22221467")+"\";");		
        	pw.println("NLSResources[\"ERR_MSG_002\"] = \"" + res.getMessage("JS_MSG_004")+"\";");
        	pw.println("NLSResources[\"ERR_MSG_003\"] = \"" + res.getMessage("JS_MSG_005")+"\";");
            pw.println("</script>");
        	
            pw.println("<script type=\"text/javascript\" src=\""+HttpUtil.getWebAppUrl(request, jrServerFullPath + "/javascript/jquery-1.5.2.min.js")+"\"></script>");
            pw.println("<script type=\"text/javascript\" src=\""+HttpUtil.getWebAppUrl(request, jrServerFullPath + "/javascript/jquery.base64.js")+"\"></script>");
            pw.println("<script type=\"text/javascript\" src=\""+HttpUtil.getWebAppUrl(request, jrServerFullPath + "/javascript/jrServer/jrServer.min.js")+"\"></script>");

            pw.println("</head>");
            pw.println("<body>");
        }
        
        if (loginCode != null && loginCode.trim().equals("ajaxLogin")) {
        	
        } else {
            // The form posts back to the request URI with any query part removed; the parameters
            // are carried as hidden fields instead.
            String reqURL = request.getRequestURI();
            if( reqURL.indexOf("?") != -1 ) {
            	reqURL = reqURL.substring(0, reqURL.indexOf("?"));
            }
            
            Enumeration names=request.getParameterNames();
            
            if (loginCode == null || loginCode.trim().length() == 0) {
            	pw.println("<div class=\"jrServer-ui jrServer-dialog\"  draggable=\"false\" style=\"width:420px;height:222px;\" data-options=\"");
            	pw.println("closed: false,");
            	pw.println("styleName: 'logindialog', ");
            	pw.println("minimizable: false,");
            	pw.println("maximizable: false,");
            	pw.println("closable: false, ");
            	pw.println("shadow: false\">");
            }
            
            pw.println("<form action=\""+HttpUtil.getWebAppUrl(request, reqURL)+"\" method=\"POST\"");
            pw.println("class=\"jrServer-ui jrServer-loginform\"");
            pw.println(">");
            
            // The isAdmin request attribute is passed on as a hidden field, defaulting to false
            // when absent.
            Boolean adminMode = (Boolean) request.getAttribute("isAdmin");
            if (adminMode == null) {
                adminMode = false;
            }
            
            pw.println("<input type=\"hidden\" name=\"jrs.auth_isadmin\" value=\""+adminMode+"\" />");
            
            String org = "";
            String uid = "";
            String pwd = "";
            
            while (names.hasMoreElements()) {
                String name = (String)names.nextElement();
                String[] values = request.getParameterValues(name);
                
                // Every parameter except loginCode is copied; the three credential fields are held
                // back to refill the visible inputs, and for repeated values the last one wins.
                if(values!=null && !name.equals("loginCode")) {
                    for (int num = 0; num < values.length; num++) {
                        String val = values[num];

                        if( (null != name) && (name.equalsIgnoreCase("jrs.auth_org")) ) {
                            org = val;
                        }
                        else if( (null != name) && (name.equalsIgnoreCase("jrs.auth_uid")) ) {
                            uid = val;
                        }
                        else if( (null != name) && (name.equalsIgnoreCase("jrs.auth_pwd")) ) {
                            pwd = val;
                        }
                        else {
                            // Names and values are passed through escapeHTMLAttribute so parameter
                            // text cannot break out of the attribute.
                            pw.println("<input type=\"hidden\" name=\"" + WebSecurityUtil.escapeHTMLAttribute(name)+ "\" value=\"" + WebSecurityUtil.escapeHTMLAttribute(val)+"\" />");
                        }
                    }
                }
            }
            
            pw.println("<div class=\"headerTitle\">"+res.getMessage("22221136")+"</div>");
            pw.println("<div class=\"headerSubTitle\">"+res.getMessage("22221137")+"</div>");
            
            pw.println("<table border=0 cellspacing=0 cellpadding=0 >");
            pw.println("<tr>");
            pw.println("<td colspan=2 style=\"height: 20px;\">");
            pw.println("<div class=\"message\"></div>");
            pw.println("</td>");
            pw.println("</tr>");
            // organization field only in enableMultipleOrganization mode
            if(HttpUtil.getHttpRptServer().getServerEnv().getWebPageOptions().isEnableMultipleOrganization()) {
            	pw.println("<tr>");
	            pw.println("<td class=\"label\">"+res.getMessage("22221342")+"</td>");
	            pw.println("<td class=\"input\">");
	            // An empty organization is shown as "System".
	            pw.println("<input type=\"text\" name=\"jrs.auth_org\" value=\"" + (0<org.length()?WebSecurityUtil.escapeHTMLAttribute(org):"System")+"\" />");
	            pw.println("</td>");
	            pw.println("</tr>");
            }
            pw.println("<tr>");
            pw.println("<td class=\"label\">"+res.getMessage("22221132")+"</td>");
            pw.println("<td class=\"input\"><input type=\"text\" name=\"jrs.auth_uid\" value=\"" + WebSecurityUtil.escapeHTMLAttribute(uid)+"\" /></td>");
            pw.println("</tr>");

            pw.println("<tr>");
            pw.println("<td class=\"label\">"+res.getMessage("22221133")+"</td>");
            // The password field is refilled with the submitted password, escaped like the other
            // values.
            pw.println("<td class=\"input\"><input type=\"password\" name=\"jrs.auth_pwd\" value=\"" + WebSecurityUtil.escapeHTMLAttribute(pwd)+"\" /></td>");
            pw.println("</tr>");
            
            pw.println("<tr>");
            pw.println("<td></td><td>");
            pw.println("<table border=0 cellspacing=0 cellpadding=0 style=\"width: 100%;\"><tr>");
            pw.println("<td style=\"white-space:nowrap;padding-left: 3px;\">");
            pw.println("<input name=\"Submit\" type=\"submit\" class=\"submit btn-red\" value=\""+res.getMessage("22221519")+"\" />"
                + "<input name=\"Reset\" type=\"button\" class=\"reset btn-gray\" value=\""+res.getMessage("2220511")+"\" />");
            pw.println("</td>");
            pw.println("<td id=\"rememberMecheckboxTd\"><input type=\"checkbox\" style=\"padding: 0; margin: 0;\" class=\"rememberMe\" /></td>");
            pw.println("<td id=\"rememberMeLabelTd\" class=\"label\">"+res.getMessage("22221134")+"</td>");
            pw.println("</tr></table>");
            
            pw.println("</td>");
            pw.println("</tr>");
            pw.println("</table>");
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
    
    @Override
    public void sendUnauthorizedResponse(HttpServletRequest request, HttpServletResponse response, String authScheme, String realm) throws IOException {
    
        // Clients that BaseHttpUtil does not identify as JR clients get the login page instead of
        // a 401 challenge.
        if ( !BaseHttpUtil.isJRClient(request, null) ) {
        	if(externalAuthorized!=null) {
        		// A false answer from the authorizer means it has already handled the response, so
        		// nothing more is written.
        		if(!externalAuthorized.handleUnAuthenticatedRequest(request, response, authScheme, realm)) {
        			return;
        		}
        	}
            writeLoginPage(request, response, realm);
            return;
        }
        
        // The raw session must exist before its realm and challenge are stored; this may create
        // the HttpSession.
        ensureRawSession(request);
        
        RawUserSession rawSession = getRawSession(request);
        rawSession.realm = realm;
        // For Digest the challenge built from this request is kept so the following credentialed
        // request can be checked against its nonce, opaque value and URI.
        if (authScheme.equals("Digest")) {
            rawSession.md5 = new MD5Info(request);
        }

        
    	if(externalAuthorized!=null) {
    		if(!externalAuthorized.handleUnAuthenticatedRequest(request, response, authScheme, realm)) {
    			return;
    		}
    	}
        
       	// The 401 carries a WWW-Authenticate header built from the raw session and passed through
       	// validateResponseHeader, followed by a small HTML body.
       	response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        String authorizationHeader = rawSession.makeAuthHeader();
        response.setHeader("WWW-Authenticate", WebSecurityUtil.validateResponseHeader(authorizationHeader));
        
        response.setContentType("text/html");
        PrintWriter writer = response.getWriter();
        writer.println("<html>");
        writer.println("<head>");
        writer.println("<title>" + JCliResource.getMessage("CS_MSG_110") + "</title>");
        writer.println("</head>");
        writer.println("<body>");
        writer.println("<H1>401 " + JCliResource.getMessage("CS_MSG_110") + "</H1><h2>"); 
        writer.println("</body>");
        writer.println("</html>");
    }
    
    
    @Override
    public void logout(HttpServletRequest request) {
        // The registration table is pruned before a new entry can be added.
        trimLogoutRegs();
        
        if (request.getSession(false) != null) {
            // Logout only happens when an HttpSession already exists; the true flag asks for the
            // new HttpSession to be registered as a pending logout.
            logout(request, getUserSession(request), true);
        }
    }
    
    private void removeLogoutReg(HttpSession session) {
        try {
        	if (session != null) {
				try {
					String sessionId = session.getId();
					// Called after a successful credential login so that session no longer counts
					// as a pending logout.
					logoutRegs.remove(sessionId);
	            }
				catch (Throwable e) {
	                ServiceLogger.logError(e);
	            }
        	}
        }
        catch (Throwable e1) {
            ServiceLogger.logError(e1);
        }
    }
    
    
    /**
     * Marks an existing registration as retried; with no registration for the session it does
     * nothing.
     */
    private void markLogoutRetry(HttpSession session) {
        try {
        	if (session != null) {
				try {
					String sessionId = session.getId();
					LogoutReg reg = (LogoutReg)logoutRegs.get(sessionId);
					if (reg != null) {
					    reg.setRetry();
					}
	            }
				catch (Throwable e) {
	                ServiceLogger.logError(e);
	            }
        	}
        }
        catch (Throwable e1) {
            ServiceLogger.logError(e1);
        }
    }
    
    private boolean isLogoutPending(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        boolean reg = false;
        if (session != null) {
            try {
                String sessionId = session.getId();
                LogoutReg logoutReg = (LogoutReg)logoutRegs.get(sessionId);
                // A registration counts as pending until its retry() reports true; parseAuthInfo
                // consults this only when an Authorization header is present.
                if (logoutReg != null && !logoutReg.retry()) {
                    reg = true;
                }
            }
            catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
        return reg;
    }
    
    private void addLogoutReg(HttpServletRequest request, String sessionId) {
        try {
            // Only non-JR clients are registered, so JR clients are never refused a credentialed
            // request after logout.
            if (sessionId != null
                    && !BaseHttpUtil.isJRClient(request, null)) {
                logoutRegs.put(sessionId, new LogoutReg());
            } 
        }
        catch (Throwable e1) {
            ServiceLogger.logError(e1);
        }
    }

    /**
     * Keeps the registration table bounded: at 1024 entries, those older than a day go first, and
     * if 1024 remain the first 512 keys in enumeration order are removed, whatever their age.
     */
    private void trimLogoutRegs() {
        try {
            synchronized(logoutRegs) {
                if (logoutRegs.size() >= maxLogoutRegs) {
                    // Hashtable key enumerations are not fail-fast, so entries can be removed
                    // while the keys are walked.
                    Enumeration e = logoutRegs.keys();
                    while (e.hasMoreElements()) {
                        String sessionId = (String)e.nextElement();
                        long time = ((LogoutReg)logoutRegs.get(sessionId)).getTime();
                        if (System.currentTimeMillis() - time > logoutRetention) {
                            logoutRegs.remove(sessionId);
                        }
                    }
                    
                    if (logoutRegs.size() >= maxLogoutRegs) {
                        // For example, 1024 registrations all younger than a day leave 512 after
                        // this pass.
                        int num = maxLogoutRegs / 2;
                        e = logoutRegs.keys();
                        for (int i = 0; e.hasMoreElements() && i < num; i++) {
                            String sessionId = (String)e.nextElement();
                            logoutRegs.remove(sessionId);
                        }
                    }
                }
            }
        }
        catch (Throwable e) {
            try {
                synchronized(logoutRegs) {
                    // If pruning throws, the table is cleared entirely when it has grown past the
                    // limit.
                    if (logoutRegs.size() > maxLogoutRegs) {
                        logoutRegs.clear();
                    }
                }
            }
            catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }
  
    public void logout(HttpServletRequest request, UserSession session) {
        // The public form never registers the new HttpSession as a pending logout; it is used by
        // the expiry sweep.
        logout(request, session, false);
    }
    
    @SuppressWarnings("deprecation")
	private void logout(HttpServletRequest request, UserSession session, boolean registered) {
        if (session != null) {
            // The HttpSession given to login as the external object is fetched back, its session
            // attribute removed, and the session invalidated when invalidateOnFailure is set.
            HttpSession userSession = (HttpSession)getExtObj(session.getID());
            if (userSession != null) {
                try {
                    userSession.removeValue(TAG_JRSESSION);
                    if (invalidateOnFailure) {
                        userSession.invalidate();
                    }
                }
                catch (Throwable e) {
                    ServiceLogger.logError(e);
                }
                
                // A fresh HttpSession is created after invalidation so the pending-logout mark has
                // a session ID to key on.
                HttpSession newHttpSession = request.getSession(true);
                
                if (registered) {
                    try {
        				addLogoutReg(request, newHttpSession.getId());
        			} catch (Throwable e) {
        				ServiceLogger.logError(e);
        			}
                }
            }
            // The inherited logout runs whether or not an HttpSession was found.
            super.logout(session);
            
            // The authorizer is told about the logout only for sessions it authorized.
            if (session.isExternalAuthorized() && externalAuthorized!=null) {
                externalAuthorized.notifyLogout(session);
            }
        }
    }
    
    private void bindSession(HttpServletRequest request, UserSession session) {
        HttpSession httpSession = request.getSession(true);
        try {
            httpSession.putValue(TAG_JRSESSION, session.getID());
            // The raw challenge state is dropped once a session is bound.
            httpSession.removeValue(TAG_RAWSESSION);
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);
        }
    }
    
    private void ensureRawSession(HttpServletRequest request) {
        if (getRawSession(request) == null) {
            // The HttpSession is created if needed; an existing raw session, with its retry count
            // and challenge, is kept.
            HttpSession httpSession = request.getSession(true);
            try {
                httpSession.putValue(TAG_RAWSESSION, new RawUserSession());
            }
            catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
    }
    
    /**
     * Never creates an HttpSession; a missing session, missing attribute or lookup error all give
     * null.
     */
    private RawUserSession getRawSession(HttpServletRequest request) {
        RawUserSession rawSession = null;
        HttpSession httpSession = request.getSession(false);
        if (httpSession != null) {
            try {
                rawSession = (RawUserSession)httpSession.getValue(TAG_RAWSESSION);
            }
            catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
        return rawSession;
    }
   
    /**
     * Extracts the user ID and either a password or Digest fields, from the Authorization header
     * when present or from the connect properties otherwise.
     */
    private AuthInfo parseAuthInfo(HttpServletRequest request, String org, Properties connectProperties) throws IOException {

        AuthInfo result = null;
        
        String authorImg = request.getHeader("Authorization");
        if (authorImg == null || authorImg.length() <= 0) {
            result = decodeProperties(connectProperties);
        }
        else {
            // The first header-carrying request after a non-JR-client logout is refused once: the
            // registration is marked retried and null is returned, so the next attempt is parsed
            // normally.
            if (isLogoutPending(request)) {
                markLogoutRetry(request.getSession(true));
                return null;
            }
            
            HttpSession session = request.getSession(false);
            // With no HttpSession, or a brand-new one, a header alone is not accepted unless the
            // properties also hold credentials; a parsed header still replaces the properties
            // result below.
            if (session == null || session.isNew()) {
                result = decodeProperties(connectProperties);
                if (result == null) {
                    markLogoutRetry(request.getSession(true));
                    return null;
                }
            }
            
            authorImg = authorImg.trim();
            
            // The scheme must be followed by a space; matching on "Basic" and "Digest" is
            // case-sensitive, and any other scheme leaves the properties result, if any.
            int index = authorImg.indexOf(" ");
            if (index > 0) {
                if (authorImg.startsWith("Basic")) {
                    String credentials = authorImg.substring(index).trim();
                    String decoded;
                    // Decoded bytes use the configured URL encoding when one is set, else
                    // ISO-8859-1.
                    if(CSUtil.getUrlEncoding() != null ){
                        decoded = new String(Base64.decode(credentials),CSUtil.getUrlEncoding());
                    }
                    else {
                    	decoded = new String( Base64.decode(credentials), "ISO-8859-1" );
                    }

                    // The split is at the first colon: "admin:se:cret" gives user "admin" and
                    // password "se:cret"; a leading colon means an empty user and no result.
                    index = decoded.indexOf(":");
                    if (index > 0) {
                        result = new AuthInfo();
                        result.userID = decoded.substring(0, index).trim();
                        result.password = decoded.substring(index + 1);
                    }
                }
                else if (authorImg.startsWith("Digest")) {
                    String  userID = null;
                    String  nonce = null;
                    String  response = null;
                    String  opaque = null;           
            

                	String scheme = "Digest";
                	int schemeLength = (scheme).length();
                	int spaceLength = 1;
                	// Parameters start after "Digest" plus one space, so 7 characters are skipped.
                	int paramsStart = schemeLength + spaceLength;
                	String digestParams = authorImg.substring(paramsStart);

                    // Only username, nonce, response and opaque are kept, with quotes removed;
                    // other parameters are ignored.
                    StringTokenizer st = new StringTokenizer(digestParams, ",");
                    while (st.hasMoreTokens()) {
                    	String token = st.nextToken().trim();
                        int pos = token.indexOf("=");
                        if (pos > 0) {
                        	String left = token.substring(0, pos).trim();
                        	String right = token.substring(pos + 1).trim();
                            if (left.equalsIgnoreCase("username")) {
                                userID = CSUtil.removeQuotes(right);
                            }
                            else if (left.equalsIgnoreCase("nonce")) {
                            	nonce = CSUtil.removeQuotes(right);
                            }
                            else if (left.equalsIgnoreCase("response")) {
                            	response = CSUtil.removeQuotes(right);
                            }
                            else if (left.equalsIgnoreCase("opaque")) {
                            	opaque = CSUtil.removeQuotes(right);
                            }
                        }
                    }
                    // For Digest the result carries no password, only these fields for comparison
                    // with the stored challenge.
                    MD5Info newRawSession = new MD5Info();

                    newRawSession.nonce = nonce;
                    newRawSession.opaque = opaque;
                    newRawSession.response = response;
                    
                	result = new AuthInfo();
                    result.userID = userID.trim();
                    result.md5 = newRawSession;
                }   
            }
        }
        
        return result;
    }
    
    private AuthInfo decodeProperties(Properties connectProperties) throws IOException {
        AuthInfo result = null;
        String userID = null;
        String org = null;
        String password = null;
        
        
        // A Base64 jrs.authorization property takes precedence over the separate fields and is
        // split at its first colon like a Basic header; no organization prefix is added on this
        // path.
        String authorization = (String)connectProperties.get("jrs.authorization");
        if ( authorization != null && authorization.trim().length() > 0 ) {
        	String decoded;
            if( CSUtil.getUrlEncoding() != null ){
                decoded = new String(Base64.decode(authorization),CSUtil.getUrlEncoding());
            }
            else {
            	decoded = new String( Base64.decode(authorization), "ISO-8859-1" );
            }
            int index = decoded.indexOf(":");
            if (index > 0) {
                userID = decoded.substring(0, index);
                password = decoded.substring(index + 1);
            }
            
        } else {
        	org = (String)connectProperties.get("jrs.auth_org");
        	userID = (String)connectProperties.get("jrs.auth_uid");
        	password = (String)connectProperties.get("jrs.auth_pwd");
        	// A missing password becomes an empty string, but a missing uid yields no result.
        	if (password == null) {
        		password = "";
        	}
        	// System organization is not an organization actually, so it is not prefixed.
        	if (org!=null && org.trim().length()>0 && !org.equals("System")) {
        		// Organizations other than System prefix the user ID: org "Sales" with uid "jdoe"
        		// becomes "Sales\jdoe".
        		userID = org + "\\" +userID;
        	}
        }
        
        if (userID != null) {
            result = new AuthInfo();
            result.userID = userID.trim();
            result.password = password;
        }
        
        return result;
    }
    
    private UserSession loginWithCredentials(HttpServletRequest request, String org, Properties connectProperties) throws TooManyUsersException, IOException, InvalidUserException {
        UserSession session = null;
        
        // A user named by the external authorizer is logged in without any password check.
        if (externalAuthorized != null){
            String externalUserId = externalAuthorized.getExternalAuthorizedUser(org, request);
            if (externalUserId != null) {
                session = loginExternalAuthorized(org, externalUserId, request.getSession(true));
            }
        }
        
        if (session == null) {
            
            AuthInfo loginInfo = parseAuthInfo(request, org, connectProperties);
            
            // isWait is true only for the exact string "true"; any other value, or none, means
            // false.
            String isWaitStr = (String)connectProperties.get("isWait");
            boolean isWait = false;
            if (isWaitStr == null ) {
                isWait = false;
            }else{
                if (isWaitStr.equals("true")) {
                    isWait = true;
                }else{
                    isWait = false;
                }
            }
            
            if (loginInfo != null ) {
                
                RawUserSession rawSession = getRawSession(request);
                if (      rawSession != null ) {
                    
                    if (      loginInfo.md5 != null && rawSession.md5 != null ) {
                        
                        // A Digest answer is used only when a Digest challenge is stored and the
                        // client's nonce, and any opaque value, match it; the stored realm
                        // replaces the org parameter for the login.
                        if (      loginInfo.userID != null && 
                                loginInfo.md5.response != null && 
                                loginInfo.md5.nonce != null && 
                                loginInfo.md5.nonce.equals(rawSession.md5.nonce) &&
                                (loginInfo.md5.opaque == null || loginInfo.md5.opaque.equals(rawSession.md5.opaque))
                                ) {
                            // The HttpSession is handed to login as the external object, which the
                            // private logout later casts back to HttpSession.
                            return loginMD5(rawSession.realm, loginInfo.userID, loginInfo.md5.response, loginInfo.md5.nonce, rawSession.md5.uri, request.getMethod(), request.getSession(true),isWait );
                        }
                        
                    }   
                }

            
            
            	HttpSession userSession = request.getSession(true);
            	
                // Any other credentials are validated by the authenticator; invalid ones return
                // null with no session, and the authenticator may throw InvalidUserException.
                if( !super.getAuthenticator().isValidUserEx(org, loginInfo.userID, loginInfo.password) ) {
                    return null;
                }
                boolean isAdmin = false;
                // isAdminUser return true when the type of user is Administrator
                if (    super.getAuthenticator().isAdminUser(org, loginInfo.userID) ||
                		super.getAuthenticator().isOrganizationAdminUser(org, loginInfo.userID) ) {
                    isAdmin = true;
                }
                // Non-admins are only refused when the caller asked for an admin login through the
                // isAdmin property.
                if (!connectProperties.getProperty("isAdmin", "false").equals("true") || isAdmin) {
                    session = login(org, loginInfo.userID, loginInfo.password, userSession, false, isWait);
                }
            	// Success clears any pending-logout mark for this HttpSession, and failure marks
            	// it retried.
            	if (session != null) {
                    removeLogoutReg(userSession);
                } else if (userSession != null) {
                    markLogoutRetry(userSession);
                }
                
            }        
        }
        
        return session;
    }
    
    private String getSessionId(HttpServletRequest request) {
        // Returns the HttpSession ID without creating a session, or null when none exists or the
        // ID cannot be read.
        HttpSession session = request.getSession(false);
        if (session == null) {
            return null;
        }
        
        try {
            return session.getId();
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    @Override
    public boolean isExtraChannel(HttpServletRequest req) {
        // No request is treated as coming through an extra channel.
        return false;
    }

    @Override
    public boolean checkLogin(HttpServletRequest request,
            HttpServletResponse response, String org,
            Properties connectProperties) throws TooManyUsersException,
            TooManyTimesException, IOException {
        // The response-taking overloads ignore the response and delegate to the request-only
        // forms.
        return checkLogin(request, org, connectProperties);
    }

    @Override
    public boolean checkAdminLogin(HttpServletRequest request,
            HttpServletResponse response, String org,
            Properties connectProperties) throws TooManyUsersException,
            TooManyTimesException, IOException {
        return checkAdminLogin(request, org, connectProperties);
    }

    @Override
    public boolean checkLoginEx(HttpServletRequest request,
            HttpServletResponse response, String org,
            Properties connectProperties) throws TooManyUsersException,
            TooManyTimesException, IOException, InvalidUserException {
        return checkLoginEx(request, org, connectProperties);
    }

    @Override
    public boolean checkAdminLoginEx(HttpServletRequest request,
            HttpServletResponse response, String org,
            Properties connectProperties) throws TooManyUsersException,
            TooManyTimesException, IOException, InvalidUserException {
        return checkAdminLoginEx(request, org, connectProperties);
    }
    
    public void setMonitorUserSessionManager(jet.server.monitor.api.http.HttpUserSessionManager httpUserSessionManager) {
        // Only the first non-null manager is kept; later calls leave the existing one in place.
        if (monitorSessionManager == null) {
            monitorSessionManager = httpUserSessionManager;
        }
    }

}
