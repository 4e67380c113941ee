/*
 * Adds lookup of a dashboard listener by portlet path to DashboardListenerManager.
 */
package jet.server.intf.jrs;

import com.mirevo.web.modules.dashboard.DashboardListener;

import jet.server.api.DashboardListenerManager;

public interface ExtDashboardListenerManager extends DashboardListenerManager {
	/**
	 * Callers must handle the declared class-loading, cast, instantiation and access exceptions.
	 */
	public DashboardListener getDashboardListenerByPath(String portletPath) throws ClassNotFoundException, ClassCastException, InstantiationException, IllegalAccessException ;
}
