package jet.server.profiling;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JSRuntimeException;

/**
 * Defines a category for the {@link jet.server.profiling.PerformanceCounter}.
 * When creating a counter, simply pass the category name, the counter name as
 * well as the counter type to the static method
 * <code>CounterCategory.createCounter</code>.
 *
 */

public final class CounterCategory implements Serializable {
	/**
	 * Keyed by full category path "\\machine\category"; shared by every caller in the JVM and
	 * guarded by synchronizing on the table itself.
	 */
	private static Hashtable categories = new Hashtable();
	/**
	 * Keyed by full counter path "\\machine\category\counter" in one flat table for all
	 * categories, so per-category lookups scan by prefix.
	 */
	private static Hashtable counters = new Hashtable();
	private String fullName;
	private String categoryHelp = "";

	/**
	 * Creates a counter category <code>categoryName</code> on the machine
	 * <code>machineName</code>. If <code>machineName</code> is
	 * <strong>null</strong>, use local machine's IP address.
	 * 
	 * @exception JSRuntimeException
	 *                with code 600026 if category <code>categoryName</code>
	 *                already exists.
	 */
	public static CounterCategory createCategory(String machineName,
			String categoryName) {
		checkNotNull("categoryName", categoryName);
		CounterCategory cat = null;
		// A null machine name resolves to the local host address, so null and that address name
		// the same category.
		String fullname = buildCategoryName(machineName, categoryName);
		// The existence check and the put run under one lock so two threads cannot both create the
		// same category.
		synchronized (categories) {
			if (categories.containsKey(fullname)) {
				Object[] o = { fullname };
				throw new JSRuntimeException(600026, o, null);
			} else {
				cat = new CounterCategory(fullname);
				categories.put(fullname, cat);
			}
		}
		return cat;
	}

	/**
	 * Judges the <code>categoryName</code> is exists or not.
	 */
	public static boolean isCategoryExists(String machineName,
			String categoryName) {
		checkNotNull("categoryName", categoryName);
		String fullname = buildCategoryName(machineName, categoryName);
		synchronized (categories) {
			return categories.containsKey(fullname);
		}
	}

	/** Removes the category <code>categoryName</code> from system. */
	public static void removeCategory(String machineName, String categoryName) {
		checkNotNull("categoryName", categoryName);
		String fullname = buildCategoryName(machineName, categoryName);
		synchronized (categories) {
			categories.remove(fullname);
		}
		// counter keys are the category path followed by a backslash
		String prefix = fullname + "\\";
		synchronized (counters) {
			// Removal while enumerating a Hashtable's keys is tolerated, unlike a keySet iterator,
			// which would fail fast.
			for (Enumeration e = counters.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				// The trailing backslash in the prefix keeps category "a" from matching counters
				// of category "ab".
				if (name.startsWith(prefix))
					counters.remove(name);
			}
		}
	}

	/**
	 * Gets a category by <code>machineName</code> and <code>categoryName</code>
	 * . If <code>categoryName</code> is not exists, returns null.
	 */
	public static CounterCategory getCategory(String machineName,
			String categoryName) {
		checkNotNull("categoryName", categoryName);
		CounterCategory cs = null;
		String fullname = buildCategoryName(machineName, categoryName);
		synchronized (categories) {
			cs = (CounterCategory) categories.get(fullname);
		}
		return cs;
	}

	/** Returns all categories. */
	public static CounterCategory[] getCategories() {
		CounterCategory[] cs = null;
		synchronized (categories) {
			cs = new CounterCategory[categories.size()];
			categories.values().toArray(cs);
		}
		return cs;
	}

	/**
	 * Creates a counter by counter name, counter type and the base counter. If
	 * the category name is not exists, create it.
	 * 
	 * @param machineName
	 *            the machine name. If <code>machineName</code> is
	 *            <code>null</code>, use local machine's IP address as the
	 *            default.
	 * @param categoryName
	 *            the counter's category name
	 * @param counterName
	 *            the counter name
	 * @param type
	 *            the counter type
	 * @param base
	 *            the base counter. If the base counter is not been used, set it
	 *            to null.
	 */
	public static PerformanceCounter createCounter(String machineName,
			String categoryName, String counterName, CounterType type,
			PerformanceCounter base) {
		checkNotNull("categoryName", categoryName);
		checkNotNull("counterName", counterName);
		checkNotNull("CounterType", type);
		// Get and create run under one lock, so a concurrent creator cannot make createCategory
		// throw 600026 here.
		CounterCategory cc = null;
		synchronized (categories) {
			cc = getCategory(machineName, categoryName);
			if (cc == null)
				cc = createCategory(machineName, categoryName);
		}
		return cc.createCounter(counterName, type, base);
	}

	/** Returns the existence of the counter. */
	public static boolean isCounterExists(String machineName,
			String categoryName, String counterName) {
		checkNotNull("categoryName", categoryName);
		checkNotNull("counterName", counterName);
		CounterCategory cc = getCategory(machineName, categoryName);
		if (cc != null)
			return cc.isCounterExists(counterName);
		else
			return false;
	}

	/**
	 * Gets the counter <code>counterName</code>. If the counter is not exists,
	 * return null.
	 */
	public static PerformanceCounter getCounter(String machineName,
			String categoryName, String counterName) {
		checkNotNull("categoryName", categoryName);
		checkNotNull("counterName", counterName);
		CounterCategory cc = getCategory(machineName, categoryName);
		if (cc != null)
			return cc.getCounter(counterName);
		else
			return null;
	}

	/**
	 * Returns all counters. If <code>categoryName<code> is not null, returns
	 * the counters in the category <code>categoryName</code>.
	 */
	public static PerformanceCounter[] getCounters(String machineName,
			String categoryName) {
		PerformanceCounter[] ps = null;
		if (categoryName == null) {
			synchronized (counters) {
				ps = new PerformanceCounter[counters.size()];
				counters.values().toArray(ps);
			}
		} else {
			// A category that does not exist yields null here and no counters are returned.
			CounterCategory cc = getCategory(machineName, categoryName);
			ps = (cc != null) ? cc.getCounters() : new PerformanceCounter[0];
		}
		return ps;
	}

	/** Removes the counter <code>counterName</code>. */
	public static void removeCounter(String machineName, String categoryName,
			String counterName) {
		checkNotNull("categoryName", categoryName);
		checkNotNull("counterName", counterName);
		CounterCategory cc = getCategory(machineName, categoryName);
		if (cc != null)
			cc.removeCounter(counterName);
	}

	/** Removes all categories and counters. */
	public static void destroy() {
		// The two tables are cleared under separate locks, so a reader may briefly see counters
		// with no category.
		synchronized (categories) {
			categories.clear();
		}
		synchronized (counters) {
			counters.clear();
		}
	}

	private CounterCategory(String name) {
		fullName = name;
	}

	/**
	 * Gets the help text of this category.
	 */
	public String getCategoryHelp() {
		return categoryHelp;
	}

	public void setCategoryHelp(String strCategoryHelp) {
		this.categoryHelp = (strCategoryHelp == null) ? "" : strCategoryHelp;
	}

	/**
	 * Gets the computer name of the CounterCategory on which the category
	 * resides.
	 */
	public String getMachineName() {
		int first = fullName.indexOf("\\", 2);
		if (first != -1)
			return fullName.substring(2, first);
		return "";
	}

	/**
	 * Gets the name of the CounterCategory.
	 */
	public String getCategoryName() {
		int f = fullName.indexOf("\\", 2);
		if (f != -1)
			return fullName.substring(f + 1);
		return "";
	}

	/**
	 * Creates a performance counter directly and adds the newly created counter
	 * to this category.
	 */
	public PerformanceCounter createCounter(String counterName,
			CounterType counterType, PerformanceCounter basePerformanceCounter) {
		checkNotNull("counterName", counterName);
		PerformanceCounter pc = null;
		String p = buildPath(counterName);
		synchronized (counters) {
			// A second counter with the same name in this category fails with 600027 rather than
			// replacing the first.
			if (counters.containsKey(p)) {
				Object[] o = { p };
				throw new JSRuntimeException(600027, o, null);
			} else {
				// The constructor may throw for a missing or wrong base counter; nothing is put in
				// the table in that case.
				pc = new PerformanceCounter(p, counterType,
						basePerformanceCounter);
				counters.put(p, pc);
			}
		}
		return pc;
	}

	/**
	 * Returns true if the PerformanceCounter with the specified name exists in
	 * this category; otherwise, false.
	 */
	public boolean isCounterExists(String counterName) {
		checkNotNull("counterName", counterName);
		String p = buildPath(counterName);
		synchronized (counters) {
			return counters.containsKey(p);
		}
	}

	public PerformanceCounter getCounter(String counterName) {
		checkNotNull("counterName", counterName);
		PerformanceCounter c = null;
		String p = buildPath(counterName);
		synchronized (counters) {
			c = (PerformanceCounter) counters.get(p);
		}
		return c;
	}

	/**
	 * Returns all counters with the category name
	 */
	public PerformanceCounter[] getCounters() {
		ArrayList l = new ArrayList();
		// Same prefix rule as removeCategory: only counters directly under this category path
		// match.
		String p = fullName + "\\";
		synchronized (counters) {
			for (Enumeration e = counters.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				if (name.startsWith(p))
					l.add(counters.get(name));
			}
		}
		PerformanceCounter[] pcs = new PerformanceCounter[l.size()];
		l.toArray(pcs);
		return pcs;
	}

	public void removeCounter(String counterName) {
		checkNotNull("counterName", counterName);
		String p = buildPath(counterName);
		synchronized (counters) {
			counters.remove(p);
		}
	}

	/**
	 * Closes this category and releases any system resources associated with it.
	 * This CounterCategory is no longer valid for future calls.
	 */
	public void close() {
		// Recomputes machine and category from the full name, so this removes exactly this
		// category and all its counters.
		removeCategory(getMachineName(), getCategoryName());
	}

	/**
	 * Returns a string which represents the <code>CounterCategory</code> as an
	 * absolute path.
	 */
	public String toString() {
		return fullName;
	}

	private static String buildCategoryName(String machineName,
			String categoryName) {
		if (machineName == null)
			machineName = localHostAddress();
		StringBuffer sb = new StringBuffer();
		// Builds "\\machine\category"; a backslash inside either name would shift the parsing in
		// the getters.
		sb.append("\\\\").append(machineName).append("\\").append(categoryName);
		return sb.substring(0);
	}

	private static String localHostAddress() {
		String host = null;
		try {
			// Falls back to "localhost" when the local address cannot be resolved, giving a
			// different key from a resolved address.
			host = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		return host;
	}

	private String buildPath(String path) {
		StringBuffer sb = new StringBuffer();
		sb.append(fullName).append("\\").append(path);
		return sb.substring(0);
	}

	private static void checkNotNull(String name, Object object) {
		if (object == null)
			throw new IllegalArgumentException(name + " can not be null.");
	}

}
