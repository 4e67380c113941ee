/*
 * Holds the configuration a servlet receives: its context, its name and its init parameters. The
 * parameters are either passed in as a Properties object or parsed from a comma-separated string
 * of key=value pairs.
 */
package server.servlet.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class HttpServletConfig implements ServletConfig{ 
	
	private ServletContext   context;
	private Properties	initParams;
	private String servletName;
	public HttpServletConfig(ServletContext   context,Properties initParams,String servletName){
		this.context = context;
		this.initParams = initParams;
		this.servletName = servletName;
	}
	public HttpServletConfig(ServletContext   context, String args,String servletName) {
		this.initParams = new Properties();
		this.context = context;
		this.servletName = servletName;
        if (args != null) {
            // Commas become line breaks so readLine yields one pair per line; "a=1, b = 2,c" gives
            // a→"1" and b→"2", and "c" is skipped because it has no '='.
            args = args.replace(',', '\n');
            DataInputStream props = new DataInputStream(new StringBufferInputStream(args));

            String param = null;
            int index = -1;
            try {
                while ( (param = props.readLine()) != null) {
                    index = param.indexOf("=");
                    if (index == -1)
                        continue;
                    String key = param.substring(0, index);
                    // Only the first '=' splits the pair, so "x=y=z" maps x to "y=z".
                    String value = param.substring(index + 1, param.length());
                    if (key != null && value != null)
                        initParams.put(key.trim(), value.trim());
                }
            } catch (IOException e) {
                // Pairs read before the failure stay in initParams.
                System.err.println("Cannot read initial arguments for servlet : ");
                e.printStackTrace(System.err);
            }

        }
	}

	public ServletContext getServletContext() {
	    return context;
	}
	
	/**
	 * @see javax.servlet.ServletConfig#getInitParameter(String)
	 */
	public String getInitParameter(String name) {
	    return initParams.getProperty(name);
	}
	
	/**
	 * @see javax.servlet.ServletConfig#getInitParameterNames()
	 */
	public Enumeration getInitParameterNames() {
	    return initParams.keys();
	}
	
	public String getServletName(){
	    return servletName;
	}
    }
