/*
 * Holds one node's view of the shared database status record as a set of named, typed entries, and
 * converts it to and from Properties for storage. Each StatusEntry adds itself to the entries list
 * when its field is initialized. As a result, toProperties and fromProperties walk every entry in
 * declaration order, and each entry's default value type decides how its text is parsed back.
 * createLocalStatuses fills an instance from this server's environment. check is called on the
 * status read from the database, with the local status as its argument, and decides whether a live
 * owner holds the database and whether the versions allow startup.
 */
package jet.server.db.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.log.ServiceLogger;

/**
 * <pre>
 * 
 * refreshThead每N秒更新数据库记录
 * </pre>
 */
public class GlobalDbStatus {
	/**
	 * Must be declared before the StatusEntry fields, because each entry's constructor adds itself
	 * here during instance initialization; declared later, the list would still be null at that
	 * point.
	 */
	private final List entries = new ArrayList();

	// 集群名称
	public final StatusEntry clusterName = new StatusEntry(
			"clusterName", ""); //$NON-NLS-1$

	public final StatusEntry isClustered = new StatusEntry(
			"isClustered", false); //$NON-NLS-1$

	// 是否为活动状态
	public final StatusEntry isActive = new StatusEntry(
			"isActive", false); //$NON-NLS-1$

	// 集群升级
	public final StatusEntry isPendingUpgrade = new StatusEntry(
			"isPendingUpgrade", false); //$NON-NLS-1$

	// 数据库时间
	public final StatusEntry timestamp = new StatusEntry(
			"timestamp", 0L); //$NON-NLS-1$

	// 节点序列化签名
	public final StatusEntry signature = new StatusEntry(
			"signature", ""); //$NON-NLS-1$

	public final StatusEntry ownerMember = new StatusEntry(
			"ownerMember", ""); //$NON-NLS-1$
	
	public final StatusEntry isFinishedStartup = new StatusEntry(
			"isFinishedStartup", false); //$NON-NLS-1$

	public final StatusEntry ver_app = new StatusEntry("ver_app",	"");//$NON-NLS-1$ //$NON-NLS-2$
	public final StatusEntry ver_major = new StatusEntry("ver_major", 0);  //$NON-NLS-1$
	public final StatusEntry ver_minor = new StatusEntry("ver_minor", 0);  //$NON-NLS-1$
	public final StatusEntry ver_dot3 = new StatusEntry("ver_dot3", 0);  //$NON-NLS-1$
	public final StatusEntry ver_dot4 = new StatusEntry("ver_dot4", 0);  //$NON-NLS-1$
	public final StatusEntry ver_BuildNumber = new StatusEntry("ver_BuildNumber", 0);//$NON-NLS-1$
	public final StatusEntry ver_servicepack = new StatusEntry("ver_servicepack", 0);//$NON-NLS-1$
	public final StatusEntry ver_updates = new StatusEntry("ver_updates", 0);//$NON-NLS-1$

	/**
	 * A named value whose default fixes its type; the constructor rejects a null default, so parse
	 * can always dispatch on it and set(null) can always fall back to it.
	 */
	public class StatusEntry {
		private String name;
		private Object value;
		private Object defaultValue;

		StatusEntry(String name, Object defaultValue) {
			if (defaultValue == null)
				throw new NullPointerException();

			this.name = name;
			this.value = defaultValue;
			this.defaultValue = defaultValue;
			entries.add(this);
		}

		String name() {
			return name;
		}

		public Object get() {
			return value;
		}

		void set(Object value) {
			// A null value restores the default, so an absent or unparsable property never leaves
			// the entry null.
			this.value = value == null ? defaultValue : value;
		}

		void parse(String vstr) {
			if (vstr != null)
				vstr = vstr.trim();

			Object val = null;
			// The default's runtime type picks the parser; for Boolean, Integer, Long and Float
			// the default is passed to CSUtil as the fallback.
			if (defaultValue instanceof Boolean) {
				val = CSUtil.getBoolean(vstr, ((Boolean) defaultValue)
						.booleanValue());
			} else if (defaultValue instanceof Integer) {
				val = CSUtil.parseInt(vstr, ((Integer) defaultValue)
						.intValue());
			} else if (defaultValue instanceof Long) {
				val = CSUtil.parseLong(vstr, ((Long) defaultValue)
						.longValue());
			} else if (defaultValue instanceof String) {
				val = vstr;
			} else if (defaultValue instanceof Float) {
				val = CSUtil.parseFloat(vstr, ((Float) defaultValue)
						.floatValue());
			} else if (defaultValue instanceof Double) {
				// For Double, Byte and Short, parse failures (including a null string) are
				// swallowed, leaving val null so that set falls back to the default.
				try {
					val = Double.valueOf(vstr);
				} catch (Throwable t) {
				}
			} else if (defaultValue instanceof Byte) {
				try {
					val = Byte.valueOf(vstr);
				} catch (Throwable t) {
				}
			} else if (defaultValue instanceof Short) {
				try {
					val = Short.valueOf(vstr);
				} catch (Throwable t) {
				}
			} else if (defaultValue instanceof Character) {
				try {
					// Only the first character is kept; an empty or null string throws inside the
					// try and yields the default.
					val = Character.valueOf(vstr.charAt(0));
				} catch (Throwable t) {
				}
			} else
				return;

			set(val);
		}

		void toProp(Properties prop) {
			prop.setProperty(name, String.valueOf(value));
		}

		public String toString() {
			return name + "=" + value;
		}
	}

	boolean check(GlobalDbStatus myStatus) throws Exception {
		// The stored owner counts as alive only if it is marked active and its timestamp is less
		// than 130 seconds older than the local database time. The refresher writes every 120
		// seconds, so a live owner stays inside the window. Example: stored 1,000,000 and local
		// 1,125,000 give 125,000 < 130,000, so active.
		boolean active = (Boolean) isActive.get()
				&& (Long) myStatus.timestamp.get()
						- (Long) timestamp.get() < 130000L;
		
		String errMsg = "JReport Server failed to start because the specified server database is already being used by another JReport Server or JReport Cluster.";
		
		if (active) {
			ServiceLogger.logDebug("GlobalDatabase:: database in active state.");

			// Joining a live owner needs an exact match on every version part, both sides
			// clustered and the same cluster name; anything else throws.
			boolean verOk = ((Integer) ver_major.get()).intValue() == ReportEnv.major
					&& ((Integer) ver_minor.get()).intValue() == ReportEnv.minor
					&& ((Integer) ver_dot3.get()).intValue() == ReportEnv.dot3
					&& ((Integer) ver_dot4.get()).intValue() == ReportEnv.dot4
					&& ((Integer) ver_BuildNumber.get()).intValue() == ReportEnv.BuildNumber
					&& ((Integer) ver_servicepack.get()).intValue() == ReportEnv.servicepack
					&& ((Integer) ver_updates.get()).intValue() == ReportEnv.updates;
			
			if(!verOk || !(Boolean) isClustered.get() || !(Boolean) myStatus.isClustered.get() || !((String) clusterName.get()).equals(ClusterEnv.getClusterName()))
				throw new ClusterException(650014);
		} else {
			// Not alive: a stale active flag means the owner timed out; a non-empty signature with
			// isActive false means it closed; otherwise the record was never written.
			if ((Boolean) isActive.get())
				ServiceLogger
						.logDebug("GlobalDatabase:: database in timeout state.");
			else if (((String) signature.get()).length() > 0)
				ServiceLogger
						.logDebug("GlobalDatabase:: database in closed state.");
			else
				ServiceLogger
						.logDebug("GlobalDatabase:: database in free state.");

			// Even a free record rejects startup when it was written by a newer version.
			if (!isDbVersionOk())
				throw new ClusterException(650014);
		}

		return active;
	}

	String getSignature() {
		return (String) signature.get();
	}

	void setTimestamp(long timestamp) {
		this.timestamp.set(timestamp);
	}

	void setActive(boolean active) {
		this.isActive.set(active);
	}

	public String toString() {
		return entries.toString();
	}

	private boolean isDbVersionOk() {
		// A stored major of 0, the default when no record exists, passes at once. Otherwise the
		// parts compare from major to updates and the first differing part decides, so the local
		// version must be equal or newer. Example: stored 9.1.x against local 9.2.x returns true
		// at the minor step; local 9.0.x returns false there.
		return ((Integer) ver_major.get()).intValue() == 0?true:
			ReportEnv.major > ((Integer) ver_major.get()).intValue()?true:
			ReportEnv.major < ((Integer) ver_major.get()).intValue()?false:
			ReportEnv.minor > ((Integer) ver_minor.get()).intValue()?true:
			ReportEnv.minor < ((Integer) ver_minor.get()).intValue()?false:
			ReportEnv.dot3 > ((Integer) ver_dot3.get()).intValue()?true:
			ReportEnv.dot3 < ((Integer) ver_dot3.get()).intValue()?false:
			ReportEnv.dot4 > ((Integer) ver_dot4.get()).intValue()?true:
			ReportEnv.dot4 < ((Integer) ver_dot4.get()).intValue()?false:
			ReportEnv.BuildNumber > ((Integer) ver_BuildNumber.get()).intValue()?true:
			ReportEnv.BuildNumber < ((Integer) ver_BuildNumber.get()).intValue()?false:
			ReportEnv.servicepack > ((Integer) ver_servicepack.get()).intValue()?true:
			ReportEnv.servicepack < ((Integer) ver_servicepack.get()).intValue()?false:
			ReportEnv.updates >= ((Integer) ver_updates.get()).intValue();
	}
	
	Properties toProperties() {
		Properties prop = new Properties();
		for (Iterator itr = entries.iterator(); itr.hasNext();) {
			StatusEntry entry = (StatusEntry) itr.next();
			entry.toProp(prop);
		}

		return prop;
	}

	static GlobalDbStatus fromProperties(Properties prop) {
		GlobalDbStatus status = new GlobalDbStatus();
		for (Iterator itr = status.entries.iterator(); itr.hasNext();) {
			StatusEntry entry = (StatusEntry) itr.next();
			// A missing key hands null to parse, so that entry keeps its default; an empty
			// Properties yields an all-default status.
			entry.parse(prop.getProperty(entry.name()));
		}

		return status;
	}

	static GlobalDbStatus createLocalStatuses(boolean clustered) {
		GlobalDbStatus status = new GlobalDbStatus();
		
		status.clusterName.set(ClusterEnv.getClusterName());
		status.isClustered.set(clustered);
		status.isActive.set(true);
		status.isPendingUpgrade.set(false);
		
		status.signature.set(ClusterEnv.getMember().getSignature());
		// The RMI host, when set, is preferred over the host name, and it is joined to the port as
		// host:port.
		status.ownerMember.set(
			(ServerEnv.getLocalRMIHost() == null ? ServerEnv.getLocalHostName() : ServerEnv.getLocalRMIHost()) + ":" + ServerEnv.getPort()); //$NON-NLS-1$ //$NON-NLS-2$

		status.ver_app.set(ReportEnv.app);
		status.ver_major.set(ReportEnv.major);
		status.ver_minor.set(ReportEnv.minor);
		status.ver_dot3.set(ReportEnv.dot3);
		status.ver_dot4.set(ReportEnv.dot4);
		status.ver_BuildNumber.set(ReportEnv.BuildNumber);
		status.ver_servicepack.set(ReportEnv.servicepack);
		status.ver_updates.set(ReportEnv.updates);
		return status;
	}
}
