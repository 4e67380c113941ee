package jet.cs;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * Something that runs on a timetable: it tells its time zone and its next run time, and saves itself
 * to properties.
 */
public interface Schedulable
{
	public String getTimeZone();

	public Date getNextTime();

	/**
	 * Takes the calendar the next run time is reckoned from, in place of the current time.
	 */
	public Date getNextTime(GregorianCalendar baseCal);

	public Properties toProperties(Properties props);
}
