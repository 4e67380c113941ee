package jet.server.monitor.jmx.utils;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import jet.server.log.ServiceLogger;
import jet.server.monitor.jmx.mbeans.ClusterRuntime;
import jet.server.monitor.jmx.mbeans.DatabaseRuntime;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * Registers the monitor's MBeans (cluster runtime, and database runtime of the admin server) in the
 * platform MBean server.
 */
public class MBeanFactory implements MBeanConstants {
	private static final MBeanFactory instance = new MBeanFactory();

	public static MBeanFactory getInstance() {
		return instance;
	}

	public void registerAllMBeans() {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			// If this registration throws, the database runtime is not registered either.
			register(mbs, new ClusterRuntime(), CLUSTER_RUNTIME);
			register(mbs, new DatabaseRuntime(MonitorEnv.getAdminHost(), MonitorEnv.getAdminPort()), DATABASE_RUNTIME);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	private void register(MBeanServer mbs, Object mbean, String name) throws Exception {
		ObjectName on = new ObjectName(name);
		// An old MBean under the name is removed first, so a second registerAllMBeans replaces it
		// instead of failing.
		if (mbs.isRegistered(on))
			mbs.unregisterMBean(on);
		mbs.registerMBean(mbean, on);
	}

	/**
	 * No HTML adaptor is on the class path: the MBeans are reached through the platform MBean
	 * server (JMX remote, jconsole) instead; the port is logged.
	 */
	public void startHtmlAdaptorServer(int port) {
		// Nothing is started; the port is only named in the log.
		ServiceLogger.logEvent("JMX HTML adaptor is not available (port " + port + "); use the platform MBean server.");
	}
}
