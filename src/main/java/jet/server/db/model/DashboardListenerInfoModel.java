package jet.server.db.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A row of the dashboard listener table with its targets (target name to apply time).
 */
public class DashboardListenerInfoModel implements Serializable {
	private String className;
	/**
	 * Raw HashMap, so keys and values are not type-checked; null until setTargets. Serializing the
	 * model needs its contents serializable too.
	 */
	private HashMap targets;
	private String description;
	private boolean enabled;
	private long createTime;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Returns the map itself, so changes through it change this model.
	 */
	public HashMap getTargets() {
		return targets;
	}

	public void setTargets(HashMap targets) {
		this.targets = targets;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
}
