/*
 * Abstract factory for managed data services. createManagedDataService gets a factory from
 * getFactory and asks it for a ManagedService. getFactory loads the concrete subclass by its fully
 * qualified name, so this API package has no compile-time link to the implementation.
 */
package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.server.service.ManagedService;

/**
 * 代理服务工厂方法类 此类为具体工厂实现提供Abstract Factory 用于创建代理服务对象
 */
public abstract class ManagedServiceFactory
{
	private static ManagedServiceFactory factory = null;

	protected ManagedServiceFactory()
	{
	}

	/**
	 * 工厂方法创建代理服务对象
	 * 
	 * @return ManagedService
	 * @throws DSException
	 */
	public synchronized static ManagedService createManagedDataService()
			throws DSException
	{
		ManagedServiceFactory factory = ManagedServiceFactory.getFactory();
		return factory.createManagedService();
	}

	protected abstract ManagedService createManagedService()
			throws DSException;

	private synchronized static ManagedServiceFactory getFactory()
			throws DSException
	{
		try
		{
			if (factory == null)
			{
				// Uses the public no-argument constructor, so the named class must be on the
				// classpath and extend this type.
				return (ManagedServiceFactory) Class
						.forName("jet.dataservice.impl.ManagedDataServiceConcreteFactory")
						.newInstance();
			}
			else
			{
				return factory;
			}
		}
		catch (InstantiationException e)
		{
			// Instantiation and access failures share code 4265, and a missing class gets 4266.
			throw new DSException(4265, e);
		}
		catch (IllegalAccessException e)
		{
			throw new DSException(4265, e);
		}
		catch (ClassNotFoundException e)
		{
			throw new DSException(4266, e);
		}
	}

}
