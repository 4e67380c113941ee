package jet.server.monitor.api.jmx;

import javax.management.MBeanServer;

/**
 * MBeanServerFinder interface. If the MBeanServer is not registered in JVM MBeanServerFactory,
 *	you can implement the interface to tell DWR Dashboard to find the MBeanServer.
 */
public interface MBeanServerFinder
{
	/**
	 * Get the MBeanServer for management.
	 * @return the MBeanServer
	 */
	MBeanServer getMBeanServer();
}
