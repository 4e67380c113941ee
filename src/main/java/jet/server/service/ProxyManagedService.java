/*
 * A managed service that also accepts a RemoteManagedService to be set on it.
 */
package jet.server.service;

import jet.server.service.rmi.RemoteManagedService;

public interface ProxyManagedService extends ManagedService 
{	
	void setRemoteManagedService(RemoteManagedService remoteService);
}
