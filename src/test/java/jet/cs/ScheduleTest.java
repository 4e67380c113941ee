package jet.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Next run times of a schedule as the scheduler reads them from a task's "jrs." properties.
 */
public class ScheduleTest
{
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private static GregorianCalendar at(int y, int m, int d, int h, int min)
	{
		GregorianCalendar c = new GregorianCalendar(UTC);
		c.clear();
		c.set(y, m - 1, d, h, min, 0);
		return c;
	}

	private static Schedule schedule(String... kv)
	{
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("jrs.timezone", "UTC");
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		Schedule s = new Schedule();
		assertNull(s.setSchedule(p));
		return s;
	}

	@Test
	public void dailyAtTimeRunsTodayOrTomorrow()
	{
		Schedule s = schedule("jrs.days_id", "0", "jrs.day", "1", "jrs.hour", "9", "jrs.min", "30", "jrs.is_pm", "false");
		assertEquals(at(2026, 3, 10, 9, 30).getTime(), s.getNextTime(at(2026, 3, 10, 8, 0)));
		assertEquals(at(2026, 3, 11, 9, 30).getTime(), s.getNextTime(at(2026, 3, 10, 9, 30)));
	}

	@Test
	public void weeklyOnChosenWeekdaysAfternoon()
	{
		// 2026-03-10 is a Tuesday; Monday (1) and Friday (5) chosen, 2:15 pm
		Schedule s = schedule("jrs.days_id", "1", "jrs.week", "1", "jrs.weekdays", "15", "jrs.hour", "2", "jrs.min",
				"15", "jrs.is_pm", "true");
		assertEquals(at(2026, 3, 13, 14, 15).getTime(), s.getNextTime(at(2026, 3, 10, 12, 0)));
		assertEquals(at(2026, 3, 16, 14, 15).getTime(), s.getNextTime(at(2026, 3, 13, 14, 15)));
	}

	@Test
	public void monthlyOnALateDayEveryTwoMonthsSkipsAMonth()
	{
		// the 20th of every second month, 9:30 am
		Schedule s = schedule("jrs.days_id", "2", "jrs.is_day", "true", "jrs.day", "20", "jrs.month", "2", "jrs.hour",
				"9", "jrs.min", "30", "jrs.is_pm", "false");
		assertEquals(at(2026, 3, 20, 9, 30).getTime(), s.getNextTime(at(2026, 1, 20, 9, 30)));
	}

	@Test
	public void everyTwoHoursUntilCeaseBound()
	{
		// counted in steps of two hours from the hour of the base time
		Schedule s = schedule("jrs.days_id", "0", "jrs.day", "1", "jrs.is_hourly", "true", "jrs.hours", "2",
				"jrs.at_min", "0", "jrs.is_before", "true", "jrs.cease_year", "2099", "jrs.cease_month", "3",
				"jrs.cease_day", "10", "jrs.cease_hour", "12", "jrs.cease_min", "0");
		assertEquals(at(2099, 3, 10, 11, 0).getTime(), s.getNextTime(at(2099, 3, 10, 9, 10)));
		assertNull(s.getNextTime(at(2099, 3, 10, 11, 0)));
	}

	@Test
	public void scheduleThatCeasedIsRefused()
	{
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("jrs.days_id", "0");
		p.put("jrs.is_before", "true");
		p.put("jrs.cease_year", "2001");
		p.put("jrs.cease_month", "1");
		p.put("jrs.cease_day", "1");
		assertEquals("CS_ERR_71", new Schedule().setSchedule(p));
		assertNull(Schedule.getSchedule(p));
	}
}
