/*
 * Adapts DataServiceImpl to the server's ManagedService lifecycle. init reads settings from the
 * ServiceEnv configuration and fills both a DataEngineOption and a DataServiceConfig. It then
 * builds the data engine, query factory and timer in inherited fields. start does nothing, and
 * stop releases resources through clear. Failures in init or stop are logged rather than thrown.
 */
package jet.dataservice.impl;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Properties;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine8.DataServiceEnvironmentProperties;
import jet.dataengine8.core.DataEngineImpl;
import jet.dataservice.api.DataServiceConfig;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * 此类为扩展基类DataServiceImpl，用于提供给服务器代理服务的使用.
 */
public class ManagedDataServiceImpl extends DataServiceImpl implements
		ManagedService
{

	/*
	 * @see jet.server.service.ManagedService#getType()
	 */
	public String getType()
	{
		return "jet.dataservice.api.JDataService";
	}

	/*
	 * 代理服务自声明的统计信息
	 * 
	 * @see jet.server.service.ManagedService#getSummary()
	 */
	public ServiceSummary getSummary()
	{
		return null;
	}

	/*
	 * 通过ServiceEnv提供的构建方法 将环境参数传递到DataService实现中
	 * 
	 * @see jet.server.service.ManagedService#init(jet.server.service.ServiceEnv)
	 */
	public void init(ServiceEnv env)
	{
		// Fresh catalog and query-key holders are created before any config is read, so they exist
		// even if a later step fails.
		cc = new CatalogContainer();
		qkm = new QueryKeyManager();
		DataEngineOption dso = new DataEngineOption();
		Properties config = env.getConfig();
		try
		{
			JdbcDriversConfig jdbcDriversConfig = (JdbcDriversConfig) config.get("JdbcDriversConfig");
			dso.setJdbcDriversConfig(jdbcDriversConfig);
			boolean singleThread = false, cacheZip = false;
			if (config.getProperty("SingleTread")!=null)
			{
				// Boolean(String) is true only for "true" in any letter case, and any other text
				// gives false. The option is set only when the key is present; otherwise the
				// DataEngineOption default stays.
				singleThread = new Boolean(config.getProperty("SingleTread")).booleanValue();
				dso.setSingleThread(singleThread);
			}

			if (config.getProperty("CacheZip")!=null)
			{
				cacheZip = new Boolean(config.getProperty("CacheZip")).booleanValue();
				dso.setCacheZip(cacheZip);
			}

			// A non-blank temp path is required, both for the environment properties and later for
			// the DataServiceConfig. Without it, DSException 4171 is thrown and caught below, and
			// the remaining setup is skipped.
			if (env.getTempPath() != null && env.getTempPath().trim().length() > 0)
				EnvironmentPropertiesFactory.setEnviromentPropertiesClass(new DataServiceEnvironmentProperties(
						env.getTempPath()));
			else
				throw new DSException(4171);
			
			String spCfg = config.getProperty("SortMemorySize");
			if(spCfg!=null&&spCfg.trim().length()>0)
			{
				// A non-numeric value throws NumberFormatException, which is caught below like any
				// other failure. When the key is absent, the inherited sortMemorySize keeps its
				// current value.
				sortMemorySize =  new Integer(spCfg).intValue();
			}

			crdm = env.getRptServer().getCRDManager();
			
			if (config.getProperty("TimeOut")!=null)
			{
				timeout = new Integer(config.getProperty("TimeOut")).intValue();
			}
			
			SecurityData securityData = (SecurityData)config.get("SecurityData");
			ResourceStore resourceStore = (ResourceStore)config.get("ResourceStore");
		    // Defaults to Thread.NORM_PRIORITY (5) unless ThreadPriority is configured.
		    int threadPriority= Thread.NORM_PRIORITY;
			if (config.getProperty("ThreadPriority")!=null)
			{
				threadPriority = new Integer(config.getProperty("ThreadPriority")).intValue();
			}
			// The config repeats the engine option values and adds the security data, resource
			// store, sort memory, timeout and the CRD manager taken from the report server.
			dsc = new DataServiceConfig(jdbcDriversConfig,env.getTempPath(),
					env.getRptServer().getInformationBusManager(),resourceStore);
			dsc.setSingleThread(singleThread);
			dsc.setCacheZip(cacheZip);
			dsc.setSortMem(sortMemorySize);
			dsc.setTimeOut(timeout);
			dsc.setSecurityData(securityData);
			dsc.setThreadPriority(threadPriority);
			dsc.setCRDManager(crdm);
			del = new DataEngineImpl(dso,dsc);
			// Must follow engine creation, because the query factory takes the engine's query
			// manager.
			qf = new QueryFactory(cc, qkm, del.getQueryManager());
			del.setThreadPriority(threadPriority);
			dst = new DSTimer();
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5,"DataService init JdbcDriversConfig:" + dso.getjdbcDriversConfig()
							+ " SingleThread:" + dso.isSingleThread()
							+ " CacheZip:" + dso.isCacheZip() 
							+ " ThreadPriority:" + config.getProperty("ThreadPriority")
							+ " TemporaryPath:" + env.getTempPath()
							+ " SortMemorySize:" + sortMemorySize
							+ " TimeOut="+timeout
							+ " CRDManager="+crdm
							+ " this="+this
							+ " SecurityData="+securityData
							+ " ResourceStore="+resourceStore);
			}
		}
		catch (Throwable t)
		{
			if (JRLog.isError(1))
			{
				JRLog.error(1, t);
			}
		}

	}

	/*
	 * @see jet.server.service.ManagedService#start()
	 */
	public void start()
	{

	}

	/*
	 * 代理服务结束 清除代理服务资源
	 * 
	 * @see jet.server.service.ManagedService#stop()
	 */
	public void stop()
	{
		try
		{
			// Because failures are caught and logged, stop returns normally even when clear fails.
			clear();
		}
		catch (Throwable t)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, t);
			}
		}
	}
}
