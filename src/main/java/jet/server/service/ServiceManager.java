/*
 * Lists services by a service string, with an overload that also takes a host.
 */
package jet.server.service;

import java.util.List;

public interface ServiceManager {
	List listServices(String service);

	List listServices(String host, String service);
}
