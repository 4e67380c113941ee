/*
 * Concrete factory that ManagedServiceFactory creates from a class-name string, so renaming or
 * moving this class breaks that lookup. Each call returns a new ManagedDataServiceImpl.
 */
package jet.dataservice.impl;

import jet.dataengine.api.DSException;
import jet.dataservice.api.ManagedServiceFactory;
import jet.server.service.ManagedService;

/**
 * 此类为代理服务工厂的具体实现类 用于创建代理服务 代理服务的Lifecycle分装在 ManagedDataServiceImpl类里面
 */
public class ManagedDataServiceConcreteFactory extends ManagedServiceFactory
{

	protected ManagedService createManagedService() throws DSException
	{
		return new ManagedDataServiceImpl();
	}

}
