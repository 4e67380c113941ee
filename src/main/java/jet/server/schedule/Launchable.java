/*
 * Contract for a Runnable scheduled run that carries status flags, an error id, a message, an end
 * time and a timeout, and tells registered termination listeners when it ends.
 */
package jet.server.schedule;

public interface Launchable extends Runnable{
	public void addTerminationListener(TerminationListener listener);

	public void removeTerminationListener(TerminationListener listener);

	public void setRuntimeErrorHappened();

	public void setTimeIsOut();

	public void setCanceled();

	public void setMessage(String s);

	public void setEndTime(long l);

	public void setActive();

	public void setInactive();

	public boolean isActive();

	public boolean isPerformed();

	public void setError(int e);

	public int getErrorId();
	
	public boolean hasError();
	
	public long getTimeoutValue();
	
	public void beforeStopLaunch(Thread t, boolean keepFile) ;

	public void notifyTerminationListeners();
	public void setPerformed() ;
}
