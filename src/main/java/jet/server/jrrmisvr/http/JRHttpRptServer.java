/*
 * Extends the RMI report-server client with HTTP session management and NLS text lookup. The
 * constructor builds a JRHttpUserSessionManager from the remote session manager, the credentials
 * and the server's security and CSRF web options. It registers that manager with the superclass
 * and then keeps the remote server, cast to RemoteExHttpRptServer, for getNLSText.
 */
package jet.server.jrrmisvr.http;

import java.rmi.RemoteException;
import java.util.Locale;

import jet.server.api.WebPageOptions;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.intf.jrs.ExHttpRptServer;
import jet.server.intf.rmi.RemoteExHttpRptServer;
import jet.server.jrrmisvr.JRRptServer;
import jet.server.jrrmisvr.ServiceLogger;

public class JRHttpRptServer extends JRRptServer implements ExHttpRptServer {

	private HttpUserSessionManager userSessionManager = null;
	private RemoteExHttpRptServer remoteServer = null;
	
	public JRHttpRptServer(RemoteRptServer remote, String userID, String password) {
		super(remote, userID, password);
		// getServerEnv comes from the superclass, so it is usable only after super has run. If
		// this block throws RemoteException, the error is logged and no HTTP session manager is
		// set.
		try {
			WebPageOptions options = getServerEnv().getWebPageOptions();
			JRHttpUserSessionManager m = new JRHttpUserSessionManager(remote.getUserSessionManager(), userID, password, options.needSecurity(), options.isEnableCheckCSRF());
			setHttpUserSessionManager(m);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		remoteServer = (RemoteExHttpRptServer)remote;
		
	}

	public HttpUserSessionManager getHttpUserSessionManager() {
		return (HttpUserSessionManager)super.getUserSessionManager();
	}

	public void setHttpUserSessionManager(HttpUserSessionManager userSessionManager) {
		this.userSessionManager = userSessionManager;
		setUserSessionManager(userSessionManager);
	}

    public String getNLSText(
    		String text, 
    		String type, 
    		int flags,
    		String originName, 
    		int level, 
    		Locale locale, 
    		int schemaType, 
    		String name) {
    	
    	try {
			return remoteServer.getNLSText(text, type, flags, originName, level, locale, schemaType, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    	
    	// When the remote lookup fails, the supplied name is returned as the text.
    	return name;
    	
    }

}
