/*
 * A test engine context that builds its JREngine directly from engine properties and measures how
 * long the run takes. createJREngine records the start time, and exit turns it into the elapsed
 * milliseconds that time returns.
 */
package jet.server.jrc.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;

import java.rmi.RemoteException;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;
import jet.server.resstore.ServerResourceStoreFactory;

public class JRTestReportEngine extends JREngineContext
{
	private long startTime = -1;
	
	public JRTestReportEngine(JRResourceManager _jrResManager, EngineManager partner, String _reportName) throws RemoteException
	{
		super( _jrResManager, partner, _reportName);
	}
	
	public void createJREngine( String _user, String _depfile, String reportName, String tmpDir, boolean isTest, boolean noDriver) 
	{	
        String userDisplayName[] = CSUtil.parsePrincipalDisplayName( _user);
        startTime = System.currentTimeMillis();
        JdbcDriversConfig jdbcDriversConfig = DriverConfigFactory.getJdbcDriversConfig();
        // Swap-file compression comes from the server-wide setting when the principal has no first
        // display-name part, and from that organization's configuration otherwise.
        EngineProperties properties = new EngineProperties( _depfile, reportName, tmpDir, jdbcDriversConfig, (userDisplayName[0] == null)? ServerEnv.getCompressIO() : HttpUtil.getHttpRptServer().getAdminService().getConfigService().getOrgConfiguration( userDisplayName[0]).isCompressSwapFiles());
        properties.setResourceStore( ServerResourceStoreFactory.getInstance().getResourceStoreByUser(_user));
		this.jrengine = new JREngine( properties);
	}
	
	public void exit()
	{
		// After this, startTime holds the elapsed milliseconds instead of a timestamp.
		startTime = System.currentTimeMillis() - startTime;
	}
	
	/**
	 * Returns -1 before createJREngine, the start timestamp before exit, and the elapsed time
	 * afterwards.
	 */
	public long time()
	{
		return startTime;
	}
	
	public void decRptEngineRef () 
	{
	}
}
