/*
 * Acts as a client-side cache of report-server user sessions, reached through a remote monitor
 * service that may be absent or unreachable. Each query asks the remote service first; a non-null
 * answer refreshes the cached `sessions` Vector, and a missing answer falls back to the cached
 * copy. Removals go to the remote service and are then applied to the local cache.
 * `httpSessionIds` maps session IDs to HTTP session IDs learned from `getHttpSessionID` and is
 * cleared whenever the whole session list is refreshed. `start` launches a `UserMonitorThread`
 * that polls on `interval` and stops the monitor when the server is gone.
 */
package jet.server.monitor.jrmon.user;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.UserSession;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

public class JRUserMonitor implements UserMonitor{
	
	/**
	 * Polling period in milliseconds, read once by each `UserMonitorThread` when it is created. A
	 * later `setInterval` therefore reaches only a thread made by the next `start` or `restart`.
	 */
	private int interval = 10000;
	private int duration = 600000;
	
	private boolean started = false ;
	private UserMonitorThread monitorThread = null;
	private MonitorService monitorService = null ;
	
	private Vector sessions = null ;
	private Hashtable httpSessionIds = null;
	/**
	 * Last known timeout in seconds; -1 means none is known yet.
	 */
	private int sessionTimeout = -1;
	
	public JRUserMonitor() {
		super();
		sessions = new Vector();
		httpSessionIds = new Hashtable();
	}

	public JRUserMonitor(MonitorService theService){
		this(theService, theService.getDefaultInterval());
	}
	
	/**
	 * The one-argument constructor passes the service's default interval here. `monitorService`
	 * must be a `JRMonitorService`, because every remote call casts it.
	 */
	public JRUserMonitor(MonitorService theService, int newInterval){
	    this();		//call the first constructor
		this.monitorService = theService;
		this.interval = newInterval;
	}
	
	private void copyElements(Vector destVect, Vector srcVect){
		int size = srcVect.size();
		for (int i = 0; i < size; i++){
			destVect.addElement(srcVect.elementAt(i));
		}
	}
	
	/**
	 * A null remote answer, whether from a missing service or a `RemoteException`, returns the
	 * cached list unchanged. A non-null answer replaces the cache and drops every cached HTTP
	 * session ID.
	 */
	public Vector getAllUserSessions() {
        Vector vect = null;
        try
        {
            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
            if(service != null)
            	vect = service.getAllUserSessions();
        }catch(RemoteException re)
        {
            ServiceLogger.logError(re);
        }
        if(vect != null)
        {
            sessions = vect;
            httpSessionIds.clear();
        } else
	    {
            vect = sessions;
	    }
	    return vect;
	}
	
	/**
	 * The remote result only signals that the server is reachable; in that case the whole cache is
	 * reloaded but the remote per-user list is still what is returned. Otherwise the cached
	 * sessions are filtered by exact user ID match, under the cache's lock.
	 */
	public Vector getUserSessionsByUser(String userID){
	    Vector vect = null;
        
	        try{
	            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
	            if(service != null)
	            	vect = service.getUserSessionsByUser(userID);
	        }catch(RemoteException re)
	        {
	        }
	        
	        if(vect != null)
	            sessions = getAllUserSessions();
	        else
	        {
	            if(sessions != null)
	            {
	                synchronized(sessions)
	                {
	                    vect = new Vector();
	                    int size = sessions.size();
	                    for(int i = 0; i < size; i++)
	                    {
	                        if(userID.equals(((UserSession)sessions.elementAt(i)).getUserID()))
	                            vect.addElement(sessions.elementAt(i));
	                    }

	                }
	            }
	        }
	        return vect;
	}
	
	/**
	 * Sorting is delegated entirely to the remote service; if it is missing or fails, the input
	 * Vector is returned unsorted.
	 */
	public Vector getSortedUserSessions(Vector userSessionVect, int[] keys){
		try{
            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
            if(service == null)
            	return userSessionVect;
        	return service.getSortedUserSessions(userSessionVect, keys);
		}catch(RemoteException re){}
		return userSessionVect;
	}
	
	/**
	 * The local cache is updated even when the remote removal fails, so the session disappears
	 * from later fallback answers.
	 */
	@Override
	public void removeUserSessionBySessionID(String sessionID)
	{
	    //call the stub
	    try{
            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
            if(service != null)
            	service.removeUserSessionBySessionID(sessionID);
	    }catch(RemoteException re){}

	    //destroy the UserSession if exists.
	    Object session = null;
	    synchronized(sessions)
	    {
            int size = sessions.size();
            for(int i = 0; i < size; i++)
            {
                session = sessions.elementAt(i);
                String sessID = ((UserSession)session).getID();
                if(sessID.equals(sessionID))
                {
                    sessions.remove(i);
                    httpSessionIds.remove(sessID);
                    // After a removal the scan restarts near the front, because indices have
                    // shifted; `size` is re-read so the loop bound matches the shorter Vector.
                    i = 0;
                    size = sessions.size();
                }
            }
        }
	}
	
	/**
	 * Works like `removeUserSessionBySessionID`, matching on user ID instead, and also forgets
	 * each removed session's HTTP session ID.
	 */
	public void  removeUserSessionsByUserID(String userID)
	{
	    //call the stub
	    try{
            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
            if(service != null)
            	service.removeUserSessionsByUserID(userID);
	    }catch(RemoteException re){}
	    
	    //destroy the UserSession if exists.
	    Object session = null;
	    synchronized (sessions) {
		    int size = sessions.size();
		    for(int i = 0; i < size; i++)
		    {
		        session = sessions.elementAt(i);
		        if(((UserSession)session).getUserID().equals(userID))
		        {
		            sessions.remove(i);
		            httpSessionIds.remove(((UserSession)session).getID());
		            i = 0;
		            size = sessions.size();
		        }
		    }
		}
	}
	
	
	
	/**
	 * The remote service receives the whole array in one call. Each ID is then removed locally
	 * through `removeUserSessionBySessionID`, which calls the remote service again for each ID.
	 */
	public void removeAllSelectedUserSessions(String[] sessionIDArray){
		//call the stub
	    try{
            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
            if(service != null)
            	service.removeAllSelectedUserSessions(sessionIDArray);
	    }catch(RemoteException re){}
	    
		for(int i=0; i<sessionIDArray.length; i++){
			removeUserSessionBySessionID(sessionIDArray[i]);
		}
	}
	
	public void removeAllUserSessions(){
		//call the stub
	    try{
            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
            if(service != null)
            	service.removeAllUserSessions();
	    }catch(RemoteException re){}
		sessions.clear();
		httpSessionIds.clear();
	}
	
	/**
	 * A remote answer is cached under `sessionId`; without one, the last cached value is returned,
	 * or null if none was ever seen.
	 */
	public String getHttpSessionID(String sessionId){
		if(sessionId == null)
			return null;
		
		String httpSessionId = null;
		
		try{
            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
            if(service != null)
            	httpSessionId = service.getHttpSessionID(sessionId);
	    }catch(RemoteException re){
	    }

	    if(httpSessionId != null)
	    	httpSessionIds.put(sessionId,httpSessionId);
	    else
	    	httpSessionId = (String)httpSessionIds.get(sessionId);
		
		return httpSessionId;
	}

	/**
	 * The local copy is written only in the `RemoteException` branch; when the call succeeds,
	 * `getSessionTimeout` picks up the value from the server later.
	 */
	public void setSessionTimeout(int seconds) {
		try{
            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
            if(service != null)
            	service.setSessionTimeout(seconds);
	    }catch(RemoteException re){
	    	sessionTimeout = seconds;
	    }
	}

	/**
	 * A remote value other than -1 updates the cache and is returned. A -1 from a missing or
	 * failing service yields the cached value, which itself may still be -1.
	 */
	public int getSessionTimeout() {
		int sessionTimeout = -1;
		try{
            RemoteMonitorService service = ((JRMonitorService)monitorService).getRemoteMonitorService();
            if(service != null)
            	sessionTimeout = service.getSessionTimeout();
	    }catch(RemoteException re){
	    	
	    }
	    
	    if(sessionTimeout != -1)
	    	this.sessionTimeout = sessionTimeout;
	    else
	    	sessionTimeout = this.sessionTimeout;
	    
	    return sessionTimeout;
	}
	
	/**
	 * Counts whatever `getAllUserSessions` returns, so it reports the cached count when the server
	 * is unreachable.
	 */
	public int getValidUserSessionNums(){
		Vector sessionVect = getAllUserSessions( );
		return sessionVect.size();
	}
	
	public void setInterval( int newInterval )
	{
	    this.interval = newInterval;
	}
		
	public int getInterval()
	{
	    return this.interval;
	}
		
	public void setDuration( int newDuration )
	{
	    this.duration = newDuration;
	}
		
	public int getDuration()
	{
	    return this.duration;
	}
	
	/**
	 * Each call creates a new thread, which reads the current interval. The previous thread is not
	 * stopped here.
	 */
	public void start(){
		monitorThread = new UserMonitorThread(this);
		monitorThread.start();
		started = true;
	}
	
	/**
	 * The old thread only sees its stop flag after its current sleep ends, so old and new threads
	 * can briefly overlap.
	 */
	public void restart(){
		// Throws NullPointerException if start was never called.
		monitorThread.stopRun();
		start();
	}
	
	public void stop(){
		monitorThread.stopRun();
		started = false;
	}
		
	public boolean isStarted( )
	{
		return started;
	}
	
	public void update(){
		
	}

	public MonitorService getMonitorService() {
		return monitorService;
	}
}
