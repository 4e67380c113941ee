package jet.server.api;

import jet.server.api.http.HttpRptServer;

/**
 * This is the authorization interface of SendFileServlet
 *
 */
public interface SendFileAuthorizor {
    /**
     * Returns true if the user is authorized to access the entire file path
     * @param userName
     * @param entireFilePath the entire file path
     * @param hrs
     * @return true if the user is authorized to access the entire file path
     */
    public boolean isAuthorized(String userName, String entireFilePath, HttpRptServer hrs);
}
