/*
 * Adds an HTTP session manager and localized text lookup to the report server. init runs the
 * parent setup, then installs a JRHttpUserSessionManager built over a JRAuthenticator. The setter
 * stores the manager both locally and in the parent, and the getter reads it back from the parent.
 * shutdown logs out every open session and stops the manager before shutting the parent down.
 */
package jet.server.jrserver.http;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import jet.server.api.UserSession;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.intf.jrs.ExHttpRptServer;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrserver.JRAuthenticator;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.NLSValue;

public class JRHttpRptServer extends JRRptServer
    implements ExHttpRptServer
{

    public JRHttpRptServer()
    {
        httpUserSessionManager = null;
    }

    public synchronized void init(Properties prop)
    {
        super.init(prop);
        setHttpUserSessionManager(new JRHttpUserSessionManager(new JRAuthenticator()));
    }

    public HttpUserSessionManager getHttpUserSessionManager()
    {
        // The cast requires the parent's manager to implement HttpUserSessionManager.
        return (HttpUserSessionManager)super.getUserSessionManager();
    }

    public void setHttpUserSessionManager(HttpUserSessionManager httpusmanager)
    {
        httpUserSessionManager = httpusmanager;
        setUserSessionManager(httpUserSessionManager);
    }

    public void shutdown()
    {
        // This block is skipped when no manager is set or after an earlier shutdown, and quit
        // requires the manager to be a JRHttpUserSessionManager.
        if(httpUserSessionManager != null)
        {
            for(Enumeration e = httpUserSessionManager.getAllUserSessions(); e.hasMoreElements();)
            {
                UserSession userSession = (UserSession)e.nextElement();
                httpUserSessionManager.logout(userSession);
            }

            ((JRHttpUserSessionManager)httpUserSessionManager).quit();
        }
        super.shutdown();
        // Clearing the field makes a repeated shutdown skip the logout loop.
        httpUserSessionManager = null;
    }

    public String getNLSText(String realmdir, String realm, int reportId, String reportFile, int dsIndex, Locale locale, int key, String defaultText)
    {
        try
        {
            // All three sources are loaded before any of them is chosen, so an exception from any
            // one, such as a missing report version, is logged and defaultText is returned even if
            // another source has the text.
            String s = getResourceManager().getReportVersion(realmdir, realm, reportId).getRealPath();
            NLSValue nlsVal11 = NLSResourceBundleManager.loadReportNLSResourceBundle(new File(s), locale, null).getText(key, defaultText);
            NLSValue nlsValue12 = ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(reportFile).getMemoryStore().loadCatalog(realmdir, reportFile, dsIndex).getCatalogNLSBundle(locale).getText(key, defaultText);
            NLSValue nlsValue13 = NLSUtil.getGlobalNLSDictionary().getText(locale, key, defaultText);
            NLSValue nlsValue;
            // The order of priority is the report bundle, then the catalog bundle, then the global
            // dictionary; a null string value falls through to the next source.
            if(nlsVal11.getStringValue() != null)
            {
                nlsValue = nlsVal11;
            } else
            if(nlsValue12.getStringValue() != null)
            {
                nlsValue = nlsValue12;
            } else
            if(nlsValue13.getStringValue() != null)
            {
                nlsValue = nlsValue13;
            } else
            {
                return defaultText;
            }
            return nlsValue.getStringValue();
        }
        catch(Exception exc)
        {
            ServiceLogger.logError(exc);
            return defaultText;
        }
    }

    private HttpUserSessionManager httpUserSessionManager;
}
