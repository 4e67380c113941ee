package jet.server.schedule;

import timer.TimerCallee;

/**
 * There are two types launchable objects, One is the launchable objects which  
 * are launched in specified (or counted) time, It is determined by the 
 * configured launch time of the object and an be accessed by <code>getExeTime()</code>. 
 * the other one is the launchable objects, they're marked as being launched 
 * manually and must be directly called by invoking their <code>launch()</code> 
 * methods. These kind of objects' launch time may be the time when they're being 
 * called for the first time.   
 * 
 */
public interface TimeLaunchable extends TimerCallee
{
	/**
	 * Get the intended time which the object is to be 
	 * launched.<p>
	 * Note: Intended time base on the number of milliseconds 
	 * since January 1, 1970 (from java.util.Calendar).  
	 * @return  intended launch time.
	 */
    long getExeTime();
    
    /**
     * An object can be launched at a group of time. Therefore, 
     * we should store this information by this method.
     * @param intendedTime time being launched at
     */
    void setExeTime( long intendedTime );
    
    /**
     * To some application contexts, it can be determined at the 
     * configuration procedure if Launchable is potentially 
     * expired (since it won't be launched in the future, so it 
     * will be wasteful to attaching it into <code>Timer</code>).
     * <p>
     * Anyway, for a instant Launchable, this method must be 
     * return a reasonable result and not modify the internal 
     * state of it !!!
     * @return true if it is expired 
     */ 
    boolean isExeTimeExpired();
    
    /**
     * Indicate if the task still be run after it had been expired. 
     */
    boolean isLaunchEvenIfExpired();
}
