package jet.cache;

import java.io.Serializable;

/**
 * Type-safe enumeration of the life-cycle states of a cache and its store.
 */
public final class Status implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The numbers are 0, 1 and 2, which intValue, equals and hashCode rely on.
	 */
	public static final Status STATUS_UNINITIALISED = new Status(0, "STATUS_UNINITIALISED");
	public static final Status STATUS_ALIVE = new Status(1, "STATUS_ALIVE");
	public static final Status STATUS_SHUTDOWN = new Status(2, "STATUS_SHUTDOWN");

	private final int intValue;
	private final String name;

	private Status(int intValue, String name) {
		this.intValue = intValue;
		this.name = name;
	}

	public int intValue() {
		return intValue;
	}

	public String toString() {
		return name;
	}

	/**
	 * A deserialized Status is a new instance. Compare states with equals, not ==.
	 */
	public boolean equals(Object object) {
		return object instanceof Status && ((Status) object).intValue == intValue;
	}

	public int hashCode() {
		return intValue;
	}
}
