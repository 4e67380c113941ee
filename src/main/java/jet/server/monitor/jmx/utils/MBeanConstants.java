package jet.server.monitor.jmx.utils;

/**
 * Names under which the monitor's MBeans are registered.
 */
public interface MBeanConstants {
	String DOMAIN = "jet.server.monitor";

	/**
	 * ObjectName parses this "domain:key=value" form.
	 */
	String CLUSTER_RUNTIME = DOMAIN + ":type=ClusterRuntime";

	String DATABASE_RUNTIME = DOMAIN + ":type=DatabaseRuntime";
}
