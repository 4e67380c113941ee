/*
 * Holds one scheduled execution time as a calendar, together with a timeout value and a flag
 * saying whether to launch even when that time has passed. Both argument constructors end in init,
 * which can also reset an existing instance. The no-argument constructor leaves the calendar null,
 * so getExeTime throws NullPointerException until init runs.
 */
package jet.server.schedule;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ExeTimeInfo {
    GregorianCalendar exeTime = null;
    private long timeoutValue = 0;
    private boolean launchEvenIfExpired = false;

    public ExeTimeInfo()
    {
    }

    public ExeTimeInfo( long exeTimeValue, String timeZone, long timeoutValue, boolean launchEvenIfExpired )
    {
        GregorianCalendar exeTime = null;
        // A null or blank zone name uses the JVM default zone, and an unrecognized ID makes
        // TimeZone.getTimeZone fall back to GMT.
        if ( timeZone != null && timeZone.trim().length() != 0 )
        {
            exeTime = new GregorianCalendar( TimeZone.getTimeZone( timeZone ) );
        }
        else
        {
            exeTime = new GregorianCalendar();
        }
        exeTime.setTime( new Date( exeTimeValue ) );
        init( exeTime, timeoutValue, launchEvenIfExpired );
    }

    public ExeTimeInfo( GregorianCalendar exeTime, long timeoutValue, boolean launchEvenIfExpired )
    {
        init( exeTime, timeoutValue, launchEvenIfExpired );
    }

    public void init( GregorianCalendar nextExeTime, long timeoutValue, boolean launchEvenIfExpired  )
    {
        this.exeTime = nextExeTime;
        this.timeoutValue = timeoutValue;
        this.launchEvenIfExpired = launchEvenIfExpired;
    }

    public GregorianCalendar getGC()
    {
        return exeTime;
    }

    public long getExeTime()
    {
        return exeTime.getTime().getTime();
    }

    public long getTimeoutValue() 
    {
        return timeoutValue;
    }

    public boolean isLaunchEvenIfExpired() 
    {
        return launchEvenIfExpired;
    }
}
