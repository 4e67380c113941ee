/*
 * Declares the HTTP side of user session management: finding the user and session of a servlet
 * request, the loginMD5 entry points, and login checks for ordinary and admin access. It also
 * covers unauthorized responses, logout, removal of expired sessions and a pluggable
 * HttpExternalAuthorized hook.
 */
package jet.server.api.http;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.exception.InvalidUserException;

public interface HttpUserSessionManager extends UserSessionManager {
    public String getUser(HttpServletRequest request);

    public UserSession getUserSession(HttpServletRequest request);

    /**
     * Setter and getter for the HttpExternalAuthorized hook that the manager holds.
     */
    public void setHttpExternalAuthorized(HttpExternalAuthorized extAuth);

    public HttpExternalAuthorized  getHttpExternalAuthorized();
    
    public void removeExpiredUserSessions(HttpServletRequest request);
    				
    public UserSession loginMD5(String userName, String password, String clientHost,
            String serverHost, String opt1, String opt2, Object values)
            throws TooManyUsersException;

    /**
     * Same arguments as the first overload plus an addOnly flag; both overloads may throw
     * TooManyUsersException.
     */
    public UserSession loginMD5(String userName, String password, String clientHost,
            String serverHost, String opt1, String opt2, Object values, boolean addOnly)
            throws TooManyUsersException;
    
    /**
     * The check methods come in ordinary and admin pairs, with or without the response. Each may
     * throw TooManyUsersException, TooManyTimesException or IOException, and the Ex forms may also
     * throw InvalidUserException.
     */
    public boolean checkLogin(HttpServletRequest request, String sessionID, Properties params)
            throws TooManyUsersException, TooManyTimesException, IOException;

    public boolean checkAdminLogin(HttpServletRequest request, String sessionID, Properties params)
            throws TooManyUsersException, TooManyTimesException, IOException;

    public boolean checkLogin(HttpServletRequest request, HttpServletResponse response,
            String sessionID, Properties params) throws TooManyUsersException, TooManyTimesException, IOException;

    public boolean checkAdminLogin(HttpServletRequest request,
            HttpServletResponse response, String sessionID, Properties params) throws TooManyUsersException, TooManyTimesException, IOException;
    
    
    public boolean checkLoginEx(HttpServletRequest request, HttpServletResponse response,
            String sessionID, Properties params) throws TooManyUsersException, TooManyTimesException, IOException, InvalidUserException;

    public boolean checkAdminLoginEx(HttpServletRequest request,
            HttpServletResponse response, String sessionID, Properties params) throws TooManyUsersException, TooManyTimesException, IOException, InvalidUserException;
        

     /**
      * Takes the same request, response, message and auth server name arguments as
      * HttpExternalAuthorized.handleUnAuthenticatedRequest.
      */
     public void sendUnauthorizedResponse(HttpServletRequest req, HttpServletResponse resp, String message, String authSrvName)  throws IOException;

    public void logout(HttpServletRequest request);
    
    public boolean isExtraChannel(HttpServletRequest request); 
}
