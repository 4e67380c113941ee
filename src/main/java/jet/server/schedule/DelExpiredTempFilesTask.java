/*
 * Schedulable internal task that, when run, has SchdTools delete expired files under the path
 * given at construction. Its next run time is one SchdTools.TIMEOUT after either the current clock
 * or a supplied calendar time. Its time zone is the server default, read when the task is created.
 * It never reports an error and ignores stop requests. toProperties ignores its argument and
 * returns a new empty Properties, so the task writes no state.
 */
package jet.server.schedule;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.Schedulable;

/**
 * Internal task which deletes the expired temporary files
 * under the given path.
 */
public class DelExpiredTempFilesTask extends InternalTask implements Schedulable 
{
    private String timeZone = CSUtil.getDefaultTimeZone();
    private String path = null;

    public DelExpiredTempFilesTask(String path)
    {
        this.path = path;
    }
    public void run()
    {
		SchdTools.deleteExpiredFiles(path);
	}
    
	/**
	 * @see jet.server.schedule.Task#hasError()
	 */
	public boolean hasError() {
		return false;
	}
	/**
	 * @see jet.server.schedule.Task#getErrorMsg()
	 */
	public String getErrorMsg() {
		return null;
	}
	/**
	 * @see jet.server.schedule.Task#stopExec()
	 */
	public void stopExec() {
		
	}
	/**
	 * @see jet.server.schedule.Task#stopExec(boolean)
	 */
	public void stopExec(boolean force) {
		
	}
	/**
	 * @see jet.cs.Schedulable#getTimeZone()
	 */
	public String getTimeZone() {
		return timeZone;
	}
	/**
	 * @see jet.cs.Schedulable#getNextTime()
	 */
	public Date getNextTime() {
		return new Date(System.currentTimeMillis() + SchdTools.TIMEOUT);
	}

	/**
	 * @see jet.cs.Schedulable#toProperties(java.lang.Properties)
	 */
	public Properties toProperties(Properties props) {
		return new Properties();
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * @see jet.cs.Schedulable#getNextTime(java.util.GregorianCalendar)
	 */
	public Date getNextTime(GregorianCalendar timeToRun) {
		// The offset is added to the supplied calendar's instant, not to the current time.
		return new Date(timeToRun.getTimeInMillis() + SchdTools.TIMEOUT);
	}

}
