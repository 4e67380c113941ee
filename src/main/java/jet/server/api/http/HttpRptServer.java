/*
 * A RptServer that also holds an HttpUserSessionManager, set and read through a setter and getter
 * pair.
 */
package jet.server.api.http;

import jet.server.api.RptServer;

public interface HttpRptServer extends RptServer {    
	public HttpUserSessionManager getHttpUserSessionManager();
	public void setHttpUserSessionManager(HttpUserSessionManager httpUserSessionManager);
}
