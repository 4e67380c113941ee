/*
 * Rebuilds the security realm cache from a directory that holds one subdirectory per realm, each
 * with a realm.properties file. The cache is cleared first, so a realm that fails to load, or an
 * empty directory, leaves those realms out of the cache.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;

import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.log.ServiceLogger;

public class SecurityDataLoaderImpl implements SecurityDataLoader, JReportImplementation
{
    public void loadData(String dir)
    {
        JDebug.INFO("Loading security data files...");
        jet.server.jrc.security.Realm.clearAll();
        // Adds a trailing separator so realm names can be appended directly.
        if (!dir.endsWith(File.separator)) dir += File.separator;
        // Load realm info into cache.
        String[] realms = new File(dir).list();
        if (realms != null && realms.length > 0)
        {    
            try
            {
                for (int i = 0; i < realms.length; i ++)
                {
                    // Plain files in the directory are skipped; only subdirectories are treated as
                    // realms.
                    if (!(new File(dir + realms[i])).isDirectory())
                    {
                        continue;
                    }  
                    try
                    {
                        SharedPasswordRealm2 newRealm = new SharedPasswordRealm2("");
                        newRealm.load(dir + realms[i] + File.separator + "realm.properties");
                        jet.server.jrc.security.Realm.add(newRealm);
                    }
                    catch (Exception ex)
                    {
                        // A realm that fails to load is logged and left out, and loading continues
                        // with the next directory.
                        ServiceLogger.logError(ex);
                        JDebug.WARNING(ex);
                    }
                }
                // Returning here skips the failure message below, which is reached only when the
                // directory is empty, cannot be listed, or the loop itself throws.
                return;
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
                JDebug.WARNING(e);
            }
        }
        JDebug.INFO("Loading property files failed!  Using default...");
    }
}
