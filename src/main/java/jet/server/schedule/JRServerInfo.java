/*
 * Serializable ServerInfo that carries one task's Properties, the request URL, the remote address
 * and a list of parameter descriptions. getTaskProperties and getScheduleProperties return the
 * same object, so a change made through one shows through the other. getUserGroups turns the
 * active realm's role names for a user into a list without duplicates.
 */
package jet.server.schedule;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.ServerInfo;
import jet.server.api.exception.NoSuchUserException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JRServerInfo implements  ServerInfo, Serializable
{
	private static final long serialVersionUID = -8444281840979925053L;
	private Properties propsTask = null;	
    String requestURL = null;
    String remoteAddress = null;
    private Vector paramDescs;
    
	public JRServerInfo(Properties propsTask)
	{
		// A null argument is replaced by an empty Properties, so callers can read keys without a
		// null check.
		this.propsTask = (propsTask == null) ? new Properties() : propsTask;
	}
    public void setRequestURL(String url)
    {
        requestURL = url;
    }
    
    public void setRemoteAddr(String addr)
    {
        remoteAddress = addr;
    }
	public Properties getTaskProperties()
	{
		return this.propsTask;
	}
	
	public Properties getScheduleProperties()
	{
		return this.propsTask;
	}

	public String getRequestURL() throws RptServerException
	{
		return requestURL;
	}

	public String getRemoteAddress() throws RptServerException
	{
		return remoteAddress;
	}

	public Vector getUserGroups(String userName) throws RptServerException
	{
	    Vector vecRst = new Vector();
		try {
		    Vector vecGroups = new Vector();
            vecGroups = UserDataToolkit.getSecurityService(jet.server.ServerEnv.getActiveRealm()).getRolesNameByUser(userName);
            int iNum = vecGroups.size();
            String strGroup = "";
            
            for(int i=0; i<iNum; i++){
            	// make sure there are no same groups in returned vector
            	strGroup = (String)vecGroups.elementAt(i);
            	// Keeps first occurrences in their original order; for example, roles a, b, a give
            	// a, b.
            	if(!vecRst.contains(strGroup))
            		vecRst.addElement(strGroup);
            }
            
		} catch (NoSuchUserException e) {
			// Only an unknown user is caught here; it is logged and the method returns an empty
			// Vector.
			ServiceLogger.logError(e);
		}
		
		return vecRst;
	}
	
	public void setParamDescs(Vector parameters)
	{
	    paramDescs = parameters;
	}

    public Vector getParamDescs() throws RptServerException 
    {
        // Created on the first call and then kept, so later calls return the same Vector; this
        // also happens after setParamDescs(null).
        if (paramDescs == null)
            paramDescs = new Vector();
        return paramDescs;
    }
	protected void finalize() throws Throwable {
	    // Drops only the reference: the Properties was passed in and may still be in use by
	    // whoever supplied it.
	    if(propsTask != null)
	    {
	        propsTask = null;
	    }
	}
}
