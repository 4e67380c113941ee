package jet.server.jrserver;

import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.server.api.SecurityContext;
import jet.server.jrc.security.UserDataToolkit;
import jet.util.nls.NLSApplyParam;

/*
 * 运行时候需要的环境信息
 */
class RuntimeEnvImpl implements RuntimeEnv{

    private Locale locale = null;
    private String  userName = null;
    
	public RuntimeEnvImpl(String userName)
	{
		this.userName = userName;
	}
	
	public RuntimeEnvImpl(Locale locale, String userName)
	{
	    this.locale = locale;
		this.userName = userName;
	}
	
	public Locale getLocale()
	{
		// If no locale was given, the JVM default locale is returned, so callers never get null
		// here.
		return locale != null ?  locale : Locale.getDefault();
	}

    public String getUserName() {
        return userName;
    }

    /**
     * There is no per-request security context, and no NLS parameters, query info or security
     * provider below; each of these is null.
     */
    public SecurityContext getSecurityContext() {
        return null;
    }

    public SecurityData getSecurityData() {
        // Security data comes from UserDataToolkit and does not depend on the stored user name.
        return UserDataToolkit.getSecurityData();
    }

    public NLSApplyParam getNLSParam() {
        return null;
    }

    public int getLimitedRecordNumber() {
        // Returns -1 rather than a record count.
        return -1;
    }

    public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
        return null;
    }
    public ISecurityProvider getSecurityProvider() {
        return null;
    }
	
	/**
	 * Retrieve the where name of specified line and where name.
	 * 
	 * @param datalineName The data source item LINE name.
	 * @param whereName The where name ,the name of data source WHERE item.  
	 * 
	 * @return always null here.
	 */
    @Override
    public String getWhereName(String datalineName, String whereName) {
        return null;
    }


    @Override
    public String getWherePortion(String linename, String whereName) {
        return null;
    }

}
