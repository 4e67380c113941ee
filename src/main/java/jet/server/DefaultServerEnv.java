/*
 * Finds the report home directory for a server running inside a servlet container. The constructor
 * takes the ServletContext from the given properties, or else from the shared
 * ServerEnvBuilder.servEnv, and copies every context init parameter into servEnv. It then reads
 * reporthome, or failing that jreport.rpthome, from servEnv. If neither is set, it looks up
 * jreport.rpthome through JNDI under java:comp/env.
 */
package jet.server;

import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;

import jet.server.api.http.CustomizedServerEnv;

class DefaultServerEnv implements CustomizedServerEnv {
	public static final String RPT_HOME = "jreport.rpthome";
	protected String rptHome = null;
	protected Properties _props = null;
	protected ServletContext servCtx = null;
	
	public DefaultServerEnv(Properties props) {
		Properties servEnv = ServerEnvBuilder.servEnv;
		Object context = props.get("jreport.context");
		context = context == null ? servEnv.get("jreport.context") : context;
        // The context object must be a ServletContext or the cast throws. Init parameters
        // overwrite entries of the same name already in the shared servEnv, and the change is seen
        // by every other user of it.
        if (context != null) {
        	servCtx = (ServletContext) context;
            Enumeration it = servCtx.getInitParameterNames();
            String name;
            while (it.hasMoreElements()) {
                name = (String) it.nextElement();
                servEnv.setProperty(name, servCtx.getInitParameter(name));
            }
            rptHome = servEnv.getProperty("reporthome");
            rptHome = rptHome == null ? servEnv.getProperty(RPT_HOME) : rptHome;
        }
        if (rptHome == null) {
            rptHome = lookupRptHomeFromJndi(RPT_HOME);
        }
	}

	public String getReportHome() {
		return rptHome;
	}
	
	public Properties getServerProperties() {
        return _props;
    }

    /** lookup the reportHome configured in JNDI
     *
     * @param key String
     * @return String
     */
    private String lookupRptHomeFromJndi(String key) {
        // Any naming failure, or a value that is not a String, is swallowed and gives null,
        // leaving rptHome unset.
        try {
            Object obj = (new InitialContext()).lookup("java:comp/env");
            if (obj instanceof Context) {
                Context ctx = (Context)obj;
                String value = (String) ctx.lookup(key);
                return value;
            }
        } catch (Exception e) {
       }
        return null;
    }
	
}
