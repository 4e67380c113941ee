package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.api.OndemandReportManager;
import jet.server.api.http.HttpUtil;

/**
 * Background sweeper that clears each user's ondemand list once that user's clear time has passed;
 * it runs until stop() is called.
 */
class OndemandListClearer implements Runnable {
	private Hashtable clearTimes = new Hashtable();
	
	boolean stop = false;	
	private long interval = 60*1000L;
	OndemandListClearer(){

	}
	
	void setInterval( long in ){
		interval = in;
	}
	
	/**
	 * Set the time after which the ondemand list of a user is cleared.
	 * 
	 * @param user the user id.
	 * @param time the clear time in milliseconds.
	 */
	public void setClearTime( String user, long time ){
		if( user == null )
			return;
		clearTimes.put(user, new Long(time));
	}

	/**
	 * Remove the clear time of a user.
	 * 
	 * @param user the user id.
	 */
	public void removeClearTime( String user ){
		if( user == null )
			return;
		clearTimes.remove(user);
	}
	
	
	public void stop(){
		stop = true;
	}
	
	
	public void run(){
		while( !stop ){
			OndemandReportManager rm = HttpUtil.getHttpRptServer().getOndemandReportManager();
			long cur = System.currentTimeMillis();
			// The stop flag is checked per entry, so a stop request can end a sweep before every
			// user is visited.
			for(Enumeration en= clearTimes.keys();(!stop) && en.hasMoreElements();) {
				String user = (String)en.nextElement();
				// An expired entry is cleared and then removed, so each setClearTime call causes
				// at most one clear for that user.
				if( cur > ((Long)clearTimes.get(user)).longValue() ){
					rm.clearUserOndemandList( user, false);
					clearTimes.remove(user);
				}
			}
			if(stop){
				break;
			}else{
				try{
					// Sweeps run five minutes apart, so a list may be cleared up to five minutes
					// after its clear time.
					Thread.sleep(5*60*1000L);
				}catch(InterruptedException inte){
				}
			}
		}
	}


}
