/*
 * Exposes DatabaseMonitor's two operations as an MBean: listing connection properties and
 * disconnecting a connection by ID.
 */
package jet.server.monitor.api.jmx.mbeans;

import java.util.Properties;

public interface DatabaseRuntimeMBean {
    Properties[] getConnectionProperties();

    void disconnect(String connID);
}
