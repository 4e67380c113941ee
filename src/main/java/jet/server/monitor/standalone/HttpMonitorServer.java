/*
 * Builds and runs the HTTP server for the standalone monitor. Settings come from `MonitorEnv`
 * properties merged with the caller's properties, and the effective port and servlet file are
 * written back. Each request handler thread runs an `HttpMonitorServerHandler`, which uses
 * `getMappings` to route paths to servlets and `getRealPath` to find static files under the
 * monitor's web path. `needRestart` runs `restart` on a separate thread; `restart` shuts this
 * instance down and starts a new one.
 */
package jet.server.monitor.standalone;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.log.ServiceLogger;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.util.ServerUtil;
import jet.util.AsciiProperties;

import server.servlet.ServletLoader;
import server.servlet.http.HttpResponse;
import server.servlet.http.HttpServerBase;

public class HttpMonitorServer extends HttpServerBase 
{
    public HttpMonitorServer(ExProperties props, boolean jrsStarting){
        // Defaults are set before `loadProperties` because it uses the current `maxHandlers` as
        // its fallback. Handlers are then capped at the connection limit; for example, 200
        // handlers with 150 connections gives 150 handlers.
        super(props,true);
        maxHandlers = 100; //default thread number of HttpHandler
		maxConnections = 150; // default count of http connections.
        loadProperties(props, jrsStarting);
        maxHandlers =
            serverProps.getProperty("httpserver.max.handlers", 100);
        maxConnections =
            serverProps.getProperty("httpserver.max.connections", 150);
        if(maxHandlers > maxConnections)
        	maxHandlers = maxConnections; //max handler count can less than or equal max connection account.
        mimeTypeTable = MonitorEnv.getMimeTypeTable();
        htmlPath = MonitorEnv.getWebPath();
        HttpResponse.outputEncoding = MonitorEnv.getOutputEncoding();
	}
    
    private Properties mappings = null;
    /**
     * Loads `bin/mapping.properties` under the monitor home on first call and caches it. If
     * reading fails, the error is logged and whatever was loaded, possibly nothing, stays cached;
     * the file is not read again.
     */
    public Properties getMappings(){
    	if(mappings == null){
	    	mappings = new AsciiProperties();
	    	try{
	    		String mappingFileName = MonitorEnv.getHomePath() + "bin" + File.separator + "mapping.properties";
				mappings.load(new FileInputStream(mappingFileName));
			}catch(IOException ioe){
				ServiceLogger.logError(3660039, 3);
				ServiceLogger.logError(ioe);
			}
    	}
    	
    	return mappings;
    }
    
    /**
     * The environment is checked only when not started alongside the report server. The caller's
     * properties override the environment's, and the resolved port and servlet file are saved
     * back.
     */
    public void loadProperties(ExProperties props, boolean jrsStarting){
        if(!jrsStarting)
		    MonitorEnv.check();
        servPropName = MonitorEnv.getServPropName();
        serverProps  = MonitorEnv.getProperties();
        serverProps.merge(props);
        useAllHosts = serverProps.getProperty("httpserver.host.all",true);
        hostName = serverProps.getProperty("httpserver.host.name");
        if (hostName==null || hostName.trim().length()==0 ) hostName="*";
        // Host names may be separated by spaces, tabs or semicolons, for example "a;b c".
        // Unresolvable names are skipped, duplicate addresses are dropped, and the array is
        // rebuilt after each token.
        if ( !useAllHosts && !hostName.equals("*") ){
            StringTokenizer st = new StringTokenizer(hostName," \t;");
            Vector v = new Vector();
            while ( st.hasMoreElements() ){
                String s = st.nextToken();
                InetAddress a;
                try {
                    a = InetAddress.getByName( s );
        	        if(!v.contains(a))
        		        v.addElement(a);
                }catch(UnknownHostException e){
        	        System.err.println("Unknown host address " + s );
                }
                hostAddrs= new InetAddress[v.size()];
                v.copyInto(hostAddrs);
            }
        }else
        {
        	//Get all host addresses and listen them all.
        	try{
        		// With all hosts enabled or host "*", the server listens on every local address.
        		hostAddrs= ServerUtil.getAllLocalAddresses().toArray(new InetAddress[0]);
        	}catch(UnknownHostException e)
    		{
                System.err.println("Unknown host address " + e.getMessage() );
    		}
        }
        // The port defaults to 8848 and is stored back so `saveProperties` records the value
        // actually used.
        port = serverProps.getProperty("monitor.service.port",8848);
        serverProps.setProperty("monitor.service.port",port);
        maxHandlers =
            serverProps.getProperty("httpserver.max.handlers", maxHandlers);
        timeout = serverProps.getProperty("httpserver.timeout", timeout);
        servletPropFile = serverProps.getProperty("servlet.property",
        		System.getProperty("monitor.home",".") + File.separator + "bin" + File.separator + "servlet.properties");
        
        // A bare file name with no separator is placed in the monitor home's `bin` directory; for
        // example, "s.properties" becomes "<home>/bin/s.properties".
        if(servletPropFile.indexOf(File.separator) == -1)
        	servletPropFile = System.getProperty("monitor.home",".") + File.separator + "bin" + File.separator + servletPropFile;
        
        serverProps.setProperty("servlet.property", servletPropFile);
        loadServletProps();
        saveProperties();
    }
    
    public void initLoader()
    {
        loader = new ServletLoader(".");
    }
    
    protected int getServicePort(){
        return port;
    }
    
    protected int getSecureServicePort(){
        return securePort;
    }
    
    protected String getThreadGroupName(){
        return "Monitor Service";
    }
    
    public void startHandler(){
        HttpMonitorServerHandler handler = new HttpMonitorServerHandler(this);
        handlerThreads.addElement(handler);
        new Thread(this.handlers, handler).start();
    }
	
    public void start(){
        super.start();
    }

    /**
     * Starts the standalone monitor: the monitor environment (which waits for the report server),
     * then its web server.
     */
    public static void main(String[] args){
        MonitorEnv.initMon(new ExProperties());
        new HttpMonitorServer(new ExProperties(), false).start();
    }
    
	public void quit(){
		super.quit();
		ServiceLogger.closeAll();
		System.exit(0);
	}
	
	public void quitWithoutExit(){
		super.quit();
		ServiceLogger.closeAll();
	}
	
    /**
     * Maps a URL path onto the web directory. For example, web path "/web" and name "/a/b.htm"
     * give "/web/a/b.htm" on a "/" platform; the leading separator is dropped so it is not
     * doubled.
     */
    public String getRealPath(String name){
    	String realName = MonitorEnv.getWebPath();
    	if(!realName.endsWith(File.separator))
    		realName += File.separator;
    	name = name.replace('/',File.separatorChar);
    	if(name.startsWith(File.separator))
    		name = name.substring(1);
        realName += name;
        return realName;
    }
    
	/**
	 * True from `needRestart` until a restart finishes; it is static, so it is shared by every
	 * instance.
	 */
	static boolean bRestart = false;
	
	/**
	 * Shuts this server down and starts a new one with freshly
	 * loaded properties.
	 */
	public void restart(){
		//first shutdown itself.
		shutdown();
		
		// The new instance is built with `jrsStarting` true, so `MonitorEnv.check` is skipped and
		// properties are re-read from the environment.
		ExProperties emProps = new ExProperties();
		
		//then start new service.
		HttpMonitorServer service = new HttpMonitorServer(emProps,true);
		service.start();
		
		bRestart = false;
	}
	
	/**
	 * Marks the server as restarting and runs the restart
	 * on a new thread.
	 */
	public void needRestart(){
		bRestart = true;
		RestartWaiter rw = new RestartWaiter(this);
		(new Thread(rw)).start();
	}
	
	/**
	 * Restarts the given server when run.
	 */
	class RestartWaiter implements Runnable
	{
	    HttpMonitorServer server;
	    
	    RestartWaiter(HttpMonitorServer server)
		{
		    this.server = server;
		}
		public void run()
		{
		    server.restart();
		}
	}
	
}
