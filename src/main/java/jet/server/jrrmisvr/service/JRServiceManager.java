/*
 * Builds and caches local proxy objects for the services that a remote service manager lists.
 * listServices asks the remote manager for matching services and reads each one's proxy class
 * name. It then creates that class reflectively and attaches the remote service to the new proxy.
 * Results are kept per lookup key in serviceCache, and a non-empty cached list is returned without
 * a remote call. Failures are logged rather than thrown, so a lookup can yield an empty or partial
 * list.
 */
package jet.server.jrrmisvr.service;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.server.jrrmisvr.ServiceLogger;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceManager;
import jet.server.service.annotation.ProxyClass;
import jet.server.service.rmi.RemoteManagedService;
import jet.server.service.rmi.RemoteServiceManager;

public class JRServiceManager implements ServiceManager
{
	private RemoteServiceManager remoteManager = null;
	/**
	 * Maps a key of either name or "type$name" to the list of proxies built for it; an empty list
	 * counts as a miss.
	 */
	private Map serviceCache = new HashMap();
	
	public JRServiceManager(RemoteServiceManager remoteManager)
	{
		this.remoteManager = remoteManager;
	}
	
	public List listServices(String type)
	{
		// The single argument is passed on as the name with a null type, so the cache key is just
		// that string.
		return listServices(null, type);
	}

	public List listServices(String type, String name)
	{
		// For example, type "report" and name "sales" give the key "report$sales", while a null
		// type gives "sales".
		String key = name;
		if(type != null)
			key = type + "$" + name;
		List services = (List)serviceCache.get(key);
		// An empty cached list is not returned, so a lookup that found nothing contacts the remote
		// manager again on the next call.
		if(services != null && services.size() > 0)
			return services;
		services = new ArrayList();
		// The list is cached before it is filled, so the proxies added below land in the same
		// object that later lookups return.
		serviceCache.put(key, services);
		try
		{
			List remoteServices = remoteManager.listServices(type, name);
			if(remoteServices != null)
			{
				int size = remoteServices.size();
				for(int index = 0 ; index < size ; index++)
				{
					RemoteManagedService remoteService = (RemoteManagedService)remoteServices.get(index);
					ProxyManagedService proxy = null;
					
					String proxyClassName = getProxyClassName(remoteService);
					if(proxyClassName != null)
						proxy = createProxyService(proxyClassName);
					else
						proxy = unsupportedService(remoteService);
					if(proxy != null)
					{
						proxy.setRemoteManagedService(remoteService);
						services.add(proxy);
					}
					else
					{
						ServiceLogger.logError("Proxy service not existed. type=" + name);
					}
				}
			}
		}
		catch(RemoteException ex)
		{
			// A RemoteException part-way through keeps the proxies added so far; if none were
			// added, the next call retries.
			ServiceLogger.logError(ex);
		}
		return services;
	}

	private String getProxyClassName(RemoteManagedService remoteService)
	{
		try
		{
			return remoteService.getProxyClass();
		}
		catch(RemoteException ex)
		{
			// A failure to read the class name is treated like a missing one, so the service is
			// reported as unsupported.
			return null;
		}
	}
	private ProxyClass findProxyClassAnnotation(Class pclass)
	{
		ProxyClass proxyClass = (ProxyClass)pclass.getAnnotation(ProxyClass.class);
		if(proxyClass != null)
			return proxyClass;
		Class[] interfaces = pclass.getInterfaces();
		if(interfaces != null)
		{
			for(Class iclass : interfaces)
			{
				proxyClass = findProxyClassAnnotation(iclass);
				if(proxyClass != null)
					return proxyClass;
			}
		}
		Class superClass = pclass.getSuperclass();
		if(superClass != null)
			return findProxyClassAnnotation(superClass);
		return null;
	}
	
	private ProxyManagedService unsupportedService(RemoteManagedService remoteService)
	{
		ServiceLogger.logError("The proxy managed service of class(" + remoteService.getClass().getName() + ") cannot be supported.");
		return null;
	}
	
	private ProxyManagedService createProxyService(String proxyClass)
	{
		try
		{
			Class mclass = Class.forName(proxyClass);
			// The proxy class needs an accessible no-argument constructor; any of the three
			// reflective failures below is logged and yields null.
			return (ProxyManagedService)mclass.newInstance();
		}
		catch (ClassNotFoundException ex)
		{
			ServiceLogger.logError(ex);
		}
		catch(InstantiationException ex)
		{
			ServiceLogger.logError(ex);
		}
		catch (IllegalAccessException ex)
		{
			ServiceLogger.logError(ex);
		}
		return null;
	}
}
