/*
 * Represents a named trigger whose public side is read-only, while its enabled flag and previous
 * and next fire times are changed only through protected setters used by the trigger manager and
 * table in this package. The constructor rejects a null name or one that is not made of word
 * characters, and caches the name's hash. A reference count, inherited from ReferencableObj, is
 * checked by the manager before deletion.
 */
package jet.server.trigger;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.server.api.trigger.Trigger;

public class ExternTriggerImpl extends ReferencableObj implements Trigger, Serializable {
	private static final long serialVersionUID = 4237006944376626377L;
	private String triggerName;
	private String triggerDesc;
	private boolean enable = true;
	/**
	 * Both fire times stay -1 until a setter or a row loaded from the table gives them a value.
	 */
	private long prevFire = -1, nextFire = -1;
	private int hash;

	public ExternTriggerImpl(String name, String desc) {
		if (name == null)
			throw new IllegalArgumentException(
					"The trigger name can not be null.");

		// \w already covers letters, digits and underscore, and + needs at least one character, so
		// "a_1" passes while "" or "my-trigger" throw.
		Pattern pattern = Pattern.compile("^[\\w_]+$");
		Matcher matcher = pattern.matcher(name);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid trigger name [" + name
					+ "]. Valid name can contains only [a-zA-Z_0-9].");
		}
		this.triggerName = name;
		this.triggerDesc = desc;
		// The name cannot change after construction, so this cached hash stays equal to
		// getName().hashCode().
		this.hash = getName().hashCode();
	}

	public final String getName() {
		return triggerName;
	}

	public final String getDescription() {
		return triggerDesc;
	}

	/**
	 * 2 is the code written to the trigger_type column; TriggerTableImpl.loadTriggers rebuilds
	 * only rows carrying it.
	 */
	public int getType() {
		return 2;
	}

	public final boolean isEnable() {
		return enable;
	}

	public final long getPrevFireTime() {
		return prevFire;
	}

	public final long getNextFireTime() {
		return nextFire;
	}

	public int hashCode() {
		return hash;
	}

	protected final void setEnable(boolean enable) {
		this.enable = enable;
	}

	protected final void setPrevFireTime(long prevFire) {
		this.prevFire = prevFire;
	}

	protected final void setNextFireTime(long nextTime) {
		this.nextFire = nextTime;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(getName()).append(":").append(getDescription());
		return buffer.toString();
	}
}
