package jet.server.jrc.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Test;
import org.quartz.Calendar;

/**
 * The JDBC job store keeps a task trigger as a serialized blob: what the trigger knows of its task
 * must come back from it.
 */
public class JRTriggerTest
{
	/** the least a trigger type adds: one fire time */
	static class OneShot extends JRTrigger
	{
		/**
		 * starts at the epoch; triggered clears it, so mayFireAgain is false after one fire
		 */
		private Date next = new Date(0);

		OneShot()
		{
			// the name is "JR_TRG_" and the task id, checked back after the round trip
			super("JR_TRG_T7", "JR_DETAULT_GROUP");
		}

		public void triggered(Calendar c) { next = null; }
		public Date computeFirstFireTime(Calendar c) { return next; }
		public int executionComplete(org.quartz.JobExecutionContext c, org.quartz.JobExecutionException e) { return 0; }
		public boolean mayFireAgain() { return next != null; }
		public Date getStartTime() { return new Date(0); }
		public void setStartTime(Date d) { }
		public void setEndTime(Date d) { }
		public Date getEndTime() { return null; }
		public Date getNextFireTime() { return next; }
		public Date getPreviousFireTime() { return null; }
		public Date getFireTimeAfter(Date d) { return null; }
		public Date getFinalFireTime() { return next; }
		protected boolean validateMisfireInstruction(int i) { return true; }
		public void updateAfterMisfire(Calendar c) { }
		public void updateWithNewCalendar(Calendar c, long l) { }
	}

	@Test
	public void theTaskOfATriggerComesBackFromItsStoredForm() throws Exception
	{
		OneShot t = new OneShot();
		Properties task = new Properties();
		task.put("jrs.task_id", "T7");
		task.put("jrs.report", "/SampleReports/r.cls");
		t.setTask(task);
		t.setTaskID("T7");
		t.setUid("admin");
		t.setType(JRTrigger.TIME_TRIGGER);
		// false, true, false: if a flag were dropped or two were swapped, the checks below would
		// fail
		t.setEnable(false);
		t.setMisfired(true);
		t.setLastSuccessful(false);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(t);
		out.close();
		// the same Java serialization round trip that the job store's blob goes through
		JRTrigger back = (JRTrigger) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals("JR_TRG_T7", back.getName());
		assertEquals("T7", back.getTaskID());
		assertEquals("admin", back.getUid());
		assertEquals(JRTrigger.TIME_TRIGGER, back.getType());
		assertFalse(back.isEnable());
		assertTrue(back.getMisfired());
		assertFalse(back.getLastSuccessful());
		// Properties compares by entries, so every key and value must come back
		assertEquals(task, back.getTask());
	}

	@Test
	public void aDayOfMonthScheduleFiresOnlyEveryMonthInterval() throws Exception
	{
		JRRepeatQuartzTrigger t = new JRRepeatQuartzTrigger("JR_TRG_T8", "JR_DETAULT_GROUP");
		Hashtable schedule = new Hashtable();
		// days_id 2, on day 31, every 2 months, at 9:00 UTC
		schedule.put("jrs.days_id", "2");
		schedule.put("jrs.is_day", "true");
		schedule.put("jrs.day", "31");
		schedule.put("jrs.month", "2");
		schedule.put("jrs.hour", "9");
		schedule.put("jrs.timezone", "UTC");
		t.setSchedule(schedule);

		GregorianCalendar fired = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// clear zeroes the milliseconds, so the Dates compare equal
		fired.clear();
		fired.set(2026, java.util.Calendar.JANUARY, 31, 9, 0);
		// the clone keeps the zone and the cleared fields; only the date is set again
		GregorianCalendar next = (GregorianCalendar) fired.clone();
		next.set(2026, java.util.Calendar.MARCH, 31, 9, 0);
		// from 31 January, 2 months on is 31 March; February is not a fire month
		assertEquals(next.getTime(), t.getNextTime(fired));
	}
}
