package jet.server.api.http;

import jet.server.jrserver.http.JRSendFileAuthorizor;
import jet.server.log.ServiceLogger;

public class SendFileAuthorizorFactory
{
	/**
	 * Created lazily without synchronisation, so concurrent first calls may build more than one
	 * instance; the last assignment wins.
	 */
	private static SendFileAuthorizor instance = null;
    public static SendFileAuthorizor getInstance()
    {
    	if(instance == null)
    	{
    		// The system property com.mirevo.sendfileAuth names a custom class. Any failure to
    		// load it falls back to the default authorizor and logs the error.
    		String authName = System.getProperty("com.mirevo.sendfileAuth");
    		if(authName != null)
    		{
    			try {
					instance = (SendFileAuthorizor)Class.forName(authName).newInstance();
				} catch (Throwable e) {
					instance = new JRSendFileAuthorizor();
					ServiceLogger.logError(e);
				} 
    		}
    		else{
    			instance = new JRSendFileAuthorizor();
    		}
    	}
    	return instance;
    }
}
