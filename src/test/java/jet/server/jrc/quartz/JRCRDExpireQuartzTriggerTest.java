package jet.server.jrc.quartz;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.Test;
import org.quartz.impl.calendar.WeeklyCalendar;

import jet.server.schedule.ExeTimeInfo;

/**
 * A report's expiry trigger scheduled with a calendar that excludes the expiry time fires at the
 * calendar's next included time.
 */
public class JRCRDExpireQuartzTriggerTest {

	/**
	 * The timeout ends a run whose search for an included time never stops.
	 */
	@Test(timeout = 20000)
	public void anExpiryOnAnExcludedDayFiresOnTheNextIncludedDay() {
		// a Saturday noon; the weekly calendar excludes Saturdays and Sundays
		GregorianCalendar saturday = new GregorianCalendar(2030, GregorianCalendar.JUNE, 1, 12, 0, 0);
		Properties task = new Properties();
		// The submit time is one day (86,400,000 ms) before the Saturday noon expiry.
		task.put("jrs.submit_time", String.valueOf(saturday.getTimeInMillis() - 86400000L));
		JRCRDExpireQuartzTrigger trigger = new JRCRDExpireQuartzTrigger("expire", "JR_DETAULT_GROUP");
		trigger.init(task, new ExeTimeInfo(saturday.getTimeInMillis(), null, 0L, false));

		// A new Quartz WeeklyCalendar excludes Saturday and Sunday.
		WeeklyCalendar weekdays = new WeeklyCalendar();
		Date first = trigger.computeFirstFireTime(weekdays);

		assertNotNull(first);
		// The next included time is the start of Monday 3 June, not Monday noon.
		assertEquals(new GregorianCalendar(2030, GregorianCalendar.JUNE, 3).getTime(), first);
	}
}
