/*
 * Holds the settings of one dashboard listener: its class name, targets, description, enabled flag
 * and creation time. The targets are kept in two forms, a map keyed by target and a list of
 * targets. Each constructor fills both forms from the one it is given. The getters hand out those
 * internal collections directly.
 */
package jet.server.jrserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jet.server.api.DashboardListenerInfo;

public class JRDashboardListenerInfo implements DashboardListenerInfo {

	private static final long serialVersionUID = -1898099145962871351L;
	
	private String className;
	/**
	 * Maps each target to the time in milliseconds at which it was recorded.
	 */
	private HashMap targets = new HashMap();
	private List target; 
	private String description;
	private boolean enabled;
	private long createTime;

	/**
	 * Use List as targets
	 * 
	 * @param className
	 * @param targets
	 * @param description
	 * @param enabled
	 * @param createTime
	 */
	public JRDashboardListenerInfo(String className, List targets, 
			String description, boolean enabled, long createTime) {
		this.className = className;
		// Unchecked cast: each element must be a String or the loop throws ClassCastException.
		// Every target gets the current time, and duplicates collapse into one map key while the
		// list keeps them all.
		for (String target : (List<String>) targets) {
			this.targets.put(target, System.currentTimeMillis());
		}
		// The caller's list is stored as is, so later changes to it show through getTarget but not
		// in the map.
		this.target = targets;
		this.description = description;
		this.enabled = enabled;
		this.createTime = createTime;
	}
	
	/**
	 * Use HashMap as targets
	 * 
	 * @param className
	 * @param targets
	 * @param description
	 * @param enabled
	 * @param createTime
	 */
	public JRDashboardListenerInfo(String className, HashMap targets, 
			String description, boolean enabled, long createTime) {
		this.className = className;
		// The map is kept by reference, while the list is a snapshot of its keys taken now, in
		// HashMap iteration order.
		this.targets = targets;
		this.target = new ArrayList();
		for (Iterator it = targets.keySet().iterator(); it.hasNext(); ) {
			target.add(it.next());
		}
		this.description = description;
		this.enabled = enabled;
		this.createTime = createTime;
	}
	
	public String getClassName() {
		return className;
	}

	public String getDescription() {
		return description;
	}

	public List getTarget() {
		return target;
	}
	
	/**
	 * Returns the internal map. Changes made through it are not reflected in the list returned by
	 * getTarget.
	 */
	public HashMap getTargets() {
		return targets;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("JRDashboardListener[");
		sb.append("className: ").append(className);
		sb.append(", targets: ").append(target);
		sb.append(", description: ").append(description);
		// createTime is read as epoch milliseconds and printed through Date.toString.
		sb.append(", create: ").append(new Date(createTime));
		sb.append(", enabled: ").append(enabled);
		sb.append("]");
		return sb.toString();
	}

}
