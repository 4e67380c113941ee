/*
 * Adapts a remote web UI configuration to the local WebUIConfig interface by forwarding the
 * welcome-page flag over RMI.
 */
package jet.server.jrrmisvr.ui;

import java.rmi.RemoteException;

import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.api.ui.WebUIConfig;
import jet.server.jrrmisvr.ServiceLogger;

public class JRWebUIConfig implements WebUIConfig {

	private RemoteWebUIConfig remoteConfig;
	
	public JRWebUIConfig(RemoteWebUIConfig config){
		this.remoteConfig = config;
	}
	
	public boolean getShowVirtualApplianceWelcomePage() {
		try {
			return this.remoteConfig.getShowVirtualApplianceWelcomePage();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// After a logged RMI failure the page is reported as not shown, which looks the same
			// as a real false.
			return false;
		}
	}

	public void setShowVirtualApplianceWelcomePage(boolean visiable) {
		try {
			this.remoteConfig.setShowVirtualApplianceWelcomePage(visiable);
		} catch (RemoteException e) {
			// A failed update is only logged, and the caller gets no signal.
			ServiceLogger.logError(e);
		}
	}

}
