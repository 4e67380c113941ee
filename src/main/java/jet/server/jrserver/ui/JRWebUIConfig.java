/*
 * Keeps a welcome-page flag for the web UI in a properties file in the server's bin directory,
 * with "true" as the default. The constructor and every read reload the file into one shared
 * Properties object, so edits made to the file are picked up. The setter writes the whole object
 * back to that file. When the file is absent on a virtual licence, loading creates it with the
 * flag on.
 */
package jet.server.jrserver.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ui.WebUIConfig;
import jet.server.log.ServiceLogger;

public class JRWebUIConfig implements WebUIConfig
{
    private static final String PROPERTIES_FILE_NAME = "virtualAppliance.properties";
    private static final String WELCOME_PAGE_PROPERTY = "show_welcome_page";
    
    /**
     * Loading merges file entries over the ones already held and does not clear them, so keys read
     * earlier stay even if they are later removed from the file.
     */
    private Properties properties = new Properties();
    
    public JRWebUIConfig()
    {
        loadProperties();
    }
    
    
    private void loadProperties()
    {
        //DEFAULT
        properties.setProperty(WELCOME_PAGE_PROPERTY, "true");
        try
        {
            File f = new File(ServerEnv.binPath, PROPERTIES_FILE_NAME);
            if (f.exists())
            {
                InputStream input = new FileInputStream(f);
                try
                {
                    properties.load(input);
                }
                finally
                {
                    input.close();
                }
            }
            else
            {
                if ((ServerEnv.isVirtualLicence()))
                    setShowVirtualApplianceWelcomePage(true);
            }
        }
        catch (IOException e)
        {
           ServiceLogger.logError(e);
        }
    }
    
    public boolean getShowVirtualApplianceWelcomePage()
    {
        loadProperties();
        return APIUtil.getBoolean(properties.getProperty(WELCOME_PAGE_PROPERTY), true);
    }
    
    public boolean isFreeVirtualAppliance()
    {
        return ServerEnv.isVirtualLicence();
    }
    
    public void setShowVirtualApplianceWelcomePage(boolean show)
    {
        try
        {
            properties.setProperty(WELCOME_PAGE_PROPERTY, String.valueOf(show));
            // Overwrites the file with every entry currently held, not only this key. A write
            // failure is only logged, and the in-memory value stays changed.
            OutputStream output = new FileOutputStream(new File(ServerEnv.binPath, PROPERTIES_FILE_NAME));
            try
            {
                properties.store(output, null);
            }
            finally
            {
                output.close();
            }
        }
        catch (IOException e)
        {
            ServiceLogger.logError(e);
        }
    }
    
    public String getExpiredDate()
    {
    	return ServerEnv.expire();
    }
}
