package jet.server.api;

import java.util.List;
import java.util.Vector;

/**
 * it is useful for managing listener information
 */
public interface DashboardListenerManager {
	/**
	 * add a listener information to map
	 * map is a global map.
	 * if this listener class name is existed in this map, if will add this listener names to above class.
	 * */
	public boolean addDashboardListener(DashboardListenerInfo listener);
	
	/**
	 * update a listener information in map
	 * if the listener is not existed in map, it add one listener in map;
	 * if this listener is existed, it update exists one in map.
	 * */
	public boolean updateDashboardListener(DashboardListenerInfo listener);
	
	/**
	 * Returns a single listener for a target, even though each listener holds a list of targets.
	 */
	public DashboardListenerInfo getDashboardListenerByTarget(String target);
	/**
	 * Lookup by name yields at most one listener.
	 */
	public DashboardListenerInfo getDashboardListenerByName(String name);	
	
	/**
	 * get listeners in map
	 * */
	public Vector<DashboardListenerInfo> getDashboardListeners();
	
	/**
	 * enable or disable the listeners of the given dashboard names
	 * */
	public boolean setMultiEnabled(List<String> dashboard_names, boolean enabled);
	
	/**
	 * delete dashboard names in above listener
	 * */
	public boolean deleteDashboardListeners(List<String> dashboardName);
	/**
	 * get implement class names of DashboardExecutionListener from class path
	 * */
	public List<String> getDashboardListenerImplClassNames(String sessionID);
}
