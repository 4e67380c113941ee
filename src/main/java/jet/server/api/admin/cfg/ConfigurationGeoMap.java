/*
 * Gives read-only access to map-service settings: a policy for choosing between intranet and
 * internet services, plus addresses and key/value properties for each service type.
 */
package jet.server.api.admin.cfg;

import java.util.List;
import java.util.Map;

public interface ConfigurationGeoMap {

    public MapServicePolicy getMapServicePolicy();

    /**
     * The policy is a parameter, so callers can list addresses for a policy other than the one
     * getMapServicePolicy returns.
     */
    public List<List<String>> getMapServiceAddresses(int serviceType,
            MapServicePolicy policy);

    public String getMapServiceProperty(int serviceType, String key);

    public Map<String, String> getMapServiceProperties(int serviceType);

    public enum MapServicePolicy {
        OFF,
        INTRANET_SERVICE_ONLY,
        INTERNET_SERVICE_ONLY,
        INTRANET_SERVICE_FIRST,
        INTERNET_SERVICE_FIRST,
    }
}
