/*
 * Tracks the database connections that a remote monitor service reports, and drives a polling
 * thread. Connection lists are fetched through the JRMonitorService's RemoteMonitorService, and
 * the last good list is cached as a fallback for when the remote call fails. disconnect() asks the
 * remote side to close a connection, then drops it from the cache. start() must come before stop()
 * or restart(), since both use the thread that start() creates.
 */
package jet.server.monitor.jrmon.database;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

public class JRDatabaseMonitor implements DatabaseMonitor 
{
	/**
	 * Used as the thread's sleep time, so it is in milliseconds.
	 */
	private int interval = 0;
	private int duration = 0;
	private boolean started = false;
	
	private DatabaseMonitorThread monitorThread = null;
	private MonitorService monitorService = null;
	
	/**
	 * The cache starts empty rather than null, so getCurrentConnectionNums() returns 0 before any
	 * remote fetch succeeds.
	 */
	private Properties[] connectionProperties = new Properties[0];
	
	public JRDatabaseMonitor()
	{		
	}
	
	public JRDatabaseMonitor(MonitorService monitorService)
	{
		this(monitorService, monitorService.getDefaultInterval());
	}
	
	public JRDatabaseMonitor(MonitorService monitorService, int interval )
	{
		this();
		
		this.monitorService = monitorService;
		this.interval = interval;
	}

	public Properties[] getConnectionProperties() 
	{
		Properties[] props = null;
		
		try 
		{
			// The service must be a JRMonitorService; with no remote service, props stays null.
			RemoteMonitorService svc = ((JRMonitorService)this.monitorService).getRemoteMonitorService();
			
			if( svc !=null )
				props = svc.getConnectionProperties();
		}
		catch (RemoteException e)
		{
			
		}
		
		// A null result from the remote call, a RemoteException or a missing remote service all
		// leave props null, so the cached list is kept.
		if(  props!=null )
		{
			// Only a successful non-null fetch replaces the cache.
			this.connectionProperties = props; 
		}
		else
		{
			// fall back to the last known connections
			props = connectionProperties;
		}
		
		return props;
	}
	
	public void disconnect( String id)
	{
		try {
			RemoteMonitorService svc = ((JRMonitorService)monitorService).getRemoteMonitorService();
			
			if( svc!=null )
			{
				svc.disconnect(id);
			}
		} catch (RemoteException e) {
			// On failure the error is logged, but the entry is still removed from the local cache
			// below.
			ServiceLogger.logError("Failed to disconnect the database connecton [id="+id+"], " + e.getMessage());
		}
		
		if( this.connectionProperties.length>0 )
		{
			Properties[] props = null;
			
			int index = -1;
			
			// The first entry whose "id" property equals id is taken; a later duplicate would be
			// kept.
			for( int i=0; i<connectionProperties.length; i++)
			{
				if(  connectionProperties[i].getProperty("id").equals( id ) )
				{
					index = i;
					break;
				}
			}
			
			// No match leaves the cache unchanged.
			if( index <0 )
				return;
				
			// Example: with cache [a, b, c] and b at index 1, the new array has length 2 and gets
			// a at 0 and c at 1.
			props = new Properties[connectionProperties.length-1];
			
			for( int i=0; i<props.length; i++)
			{
				if( i<index )
					props[i] = connectionProperties[i];
				else
					props[i] = connectionProperties[i+1];
			}
			
			connectionProperties = props; 
		}
	}

	public int getCurrentConnectionNums() 
	{
		// Each call makes a fresh remote fetch and falls back to the cache if it fails.
		Properties[] props = this.getConnectionProperties();
		
		return props.length;
	}

	public void setInterval(int interval) 
	{
		this.interval = interval;
		
	}

	public int getInterval() 
	{
		return this.interval;
	}

	public void setDuration(int duration) 
	{
		this.duration = duration;
		
	}

	public int getDuration() 
	{
		return this.duration;
	}

	public void start()
	{
		// Each start() creates a new thread, and it reads the current interval.
		monitorThread = new DatabaseMonitorThread( this );
		monitorThread.start();
		
		started = true;
	}
	
	public void restart()
	{
		// The old thread only has its flag set, so it may finish one last cycle while the new one
		// runs.
		monitorThread.stopRun();
		
		this.start();
	}
	
	/**
	 * stop the client thread
	 */
	public void stop()
	{
		// monitorThread is null until start() has run, so calling stop() first throws
		// NullPointerException.
		monitorThread.stopRun();
		started = false;
	}

	/**
	 * The polling thread calls this each interval, but it has no body.
	 */
	public void update() 
	{
	}

	public boolean isStarted() 
	{
		return started;
	}
	

	public MonitorService getMonitorService()
	{
		return monitorService;
	}


}
