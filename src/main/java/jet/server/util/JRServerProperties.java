/*
 * Serves string properties read from a servlet-context resource through one shared instance, which
 * loads the file on the first get.
 */
package jet.server.util;

import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Defines a properties class for JRServer to load. Can be
 * pointed to a properties file under WEB-INF by specifying
 * a filepath.
 */
public class JRServerProperties
{
    private static JRServerProperties instance;
    private Resource resource;

    private Properties properties;
    
    private JRServerProperties() {}

    private JRServerProperties(ServletContext ctx, String path) {
    	
        resource = new ServletContextResource(ctx, path);
    }
    
    public static JRServerProperties getInstance(ServletContext ctx) {
    	
    	return getInstance(ctx, "/WEB-INF/jrserver.properties");
    }
    
    public static JRServerProperties getInstance() {
    	
    	// The first getInstance call of any form creates the instance, and later calls return it
    	// whatever context or path they pass. An instance created here has no resource, so its get
    	// returns null.
    	if( instance == null ) {
    		instance = new JRServerProperties();
    	}
    	return instance;
    }

    public static JRServerProperties getInstance(ServletContext ctx, String path) {
    	
    	if( instance == null ) {
    		instance = new JRServerProperties(ctx, path);
    	}
    	return instance;
    }
    
    public String get(String key) {
    	
    	try {
    		// Loading is retried whenever the table is empty, so an empty file is read again on
    		// each call. Any load failure returns null for the key.
    		if( properties == null || properties.size() == 0) {
                //Load properties
                properties = new Properties();
                properties.load(resource.getInputStream());
            }
    	} catch (Throwable th) {
    		return null ;
    	}
        return properties.getProperty(key);
    }

}
