package jet.cs;

import guitools.toolkit.JDebug;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

import jet.JCliResource;

/**
 * The Execute Schedule
 */
public class Schedule implements Schedulable
{
	private int daysId = 0;

	private boolean weekday = false;
	private int day = 1;

	private int week = 1;
	/**
	 * Default: Monday only.
	 */
	private boolean[] weekdays = { false, true, false, false, false, false, false };// [0]-[6] for Sunday-Saturday

	private boolean isDay = true;
	private int month = 1;
	/**
	 * Default is Monday.
	 */
	private int dayOfWeek = 2;// 1-7 for Sunday-Saturday

	private boolean hourly = false;// every n hour
	private boolean between = false;// between...
	private boolean hasCease = false;// before

	private boolean minutely = true;// every n minutes
	private boolean hasStart = false;// after
	private int hours = 1;
	private int minutes = 5;
	private int atMin = 0;// minute of the hour
	/**
	 * Together with pm; see toHour24.
	 */
	private int hour = 9;// Hour format: 1-12
	private int minute = 0;
	private boolean pm = false;// AM: pm=false, PM: pm=true
	private int hour2 = 5;// for between
	private int minute2 = 0;
	private boolean pm2 = true;

	/**
	 * The start and cease fields hold calendar values, with months 1-12. They are used only when
	 * hasStart and hasCease are set.
	 */
	private int startYear = 0;
	private int startMonth = 0;// Month format: 1-12
	private int startDay = 0;// Day format: 1-xx
	private int startHour = 0;// Hour format: 0-23
	private int startMinute = 0;

	private int ceaseYear = 0;
	private int ceaseMonth = 0;
	private int ceaseDay = 0;
	private int ceaseHour = 0;
	private int ceaseMinute = 0;

	private long submitTime = 0;

	/**
	 * A null zone means the JVM default in every calendar built here.
	 */
	private String timeZone = CSUtil.getDefaultTimeZone();// Default timezone

	/**
	 * constructor
	 */
	public Schedule()
	{
	}

	/**
	 * constructor
	 * 
	 * @param timeZone to identify the time zone of the schedule
	 */
	public Schedule(String timeZone)
	{
		if (timeZone != null)
		this.timeZone = timeZone;
	}

	//--------------------------

	/**
	 * Set schedule with parameters
	 * <p>
	 * Schedule Parameters:<br>
	 * 
	 * <pre>
	 * {
	 * 	boolean   &quot;jrs.is_weekday&quot;,
	 * 	int       &quot;jrs.day&quot;,
	 * 	int       &quot;jrs.week&quot;,
	 * 	String    &quot;jrs.weekdays&quot;,	
	 * 	boolean   &quot;jrs.is_day&quot;,
	 * 	int       &quot;jrs.month&quot;,
	 * 	int       &quot;jrs.weekday&quot;,
	 * 	boolean   &quot;jrs.is_hourly&quot;,
	 * 	int       &quot;jrs.hours&quot;,		//for hourly count
	 * 	int       &quot;jrs.at_min&quot;,	//minute - hourly
	 * 	boolean   &quot;jrs.is_minutely&quot;,
	 * 	int       &quot;jrs.minutes&quot;,	//for minutely count
	 * 	boolean   &quot;jrs.is_between&quot;,
	 * 	int       &quot;jrs.hour&quot;,	    //hour - daily, before, after, between
	 * 	int       &quot;jrs.min&quot;,	    //minute - daily, before, after, between
	 * 	boolean   &quot;jrs.is_pm&quot;,     //PM - daily, before, after, between
	 * 	int       &quot;jrs.hour2&quot;,
	 * 	int       &quot;jrs.min2&quot;,
	 * 	boolean   &quot;jrs.is_pm2&quot;,
	 * 	boolean   &quot;jrs.is_after&quot;,
	 * 	int       &quot;jrs.exe_year&quot;,
	 * 	int	      &quot;jrs.exe_month&quot;,
	 * 	int	      &quot;jrs.exe_day&quot;,
	 * 	int       &quot;jrs.exe_hour&quot;,	
	 * 	int	      &quot;jrs.exe_min&quot;,
	 * 	boolean   &quot;jrs.is_before&quot;,
	 * 	int       &quot;jrs.cease_year&quot;,
	 * 	int       &quot;jrs.cease_month&quot;,
	 * 	int       &quot;jrs.cease_day&quot;,
	 * 	int       &quot;jrs.cease_hour&quot;,
	 *  int       &quot;jrs.cease_min&quot;
	 * 	long      &quot;jrs.submit_time&quot;,
	 * 	int       &quot;jrs.days_id&quot;,		//values: 0-2 for Daily, Weekly, Monthly
	 * 	String    &quot;jrs.timezone&quot;
	 * }
	 * </pre>
	 * 
	 * @param parameters
	 * @return If return null if success; else return a String as an error message
	 */
	public String setSchedule(Hashtable parameters)
	{
		// Any parse or cast failure returns CS_ERR_72 rather than throwing. Fields read before the
		// failure keep their new values.
		try
		{
			daysId = CSUtil.parseInt((String) parameters.get("jrs.days_id"), 0);
			submitTime = CSUtil.parseLong((String) parameters.get("jrs.submit_time"), System.currentTimeMillis());
			// Only the keys of the chosen daysId are read. Fields of the other modes keep their
			// previous values.
			switch (daysId)
			{
				case 0:
					// weekday or interval
					weekday = CSUtil.getBoolean((String) parameters.get("jrs.is_weekday"));
					if (!weekday)
					day = CSUtil.parseInt((String) parameters.get("jrs.day"), 1);
					break;
				case 1:
					// user-defined
					week = CSUtil.parseInt((String) parameters.get("jrs.week"), 1);
					String weekdaysStr = (String) parameters.get("jrs.weekdays");
					// Weekdays are rebuilt from scratch. Only digits 0-6 in the string count (0 is
					// Sunday), other characters are ignored, and repeated digits are harmless. For
					// example, "135" selects Mon, Wed and Fri.
					for (int i = 0; i < 7; i++)
					weekdays[i] = false;
					if (weekdaysStr != null)
					{
						int tmpi = -1;
						int l = weekdaysStr.length();
						for (int k = 0; k < l; k++)
						{
							char ch = weekdaysStr.charAt(k);
							if (Character.isDigit(ch))
							{
								tmpi = Character.digit(ch, 10);
								if (tmpi >= 0 && tmpi < 7)
								weekdays[tmpi] = true;
							}
						}
					}
					break;
				case 2:
					// monthly
					isDay = CSUtil.getBoolean((String) parameters.get("jrs.is_day"));
					if (isDay)
					day = CSUtil.parseInt((String) parameters.get("jrs.day"), 1);
					else
					{
						week = CSUtil.parseInt((String) parameters.get("jrs.week"), 1);
						dayOfWeek = CSUtil.parseInt((String) parameters.get("jrs.weekday"), 2);
					}
					//--- common ---
					month = CSUtil.parseInt((String) parameters.get("jrs.month"), 1);
					break;
				default:
					return JCliResource.getMessage("CS_ERR_72");
			}

			String tmpsTZ = (String) parameters.get("jrs.timezone");
			if (tmpsTZ != null && tmpsTZ.trim().length() > 0)
			timeZone = tmpsTZ;

			hourly = CSUtil.getBoolean((String) parameters.get("jrs.is_hourly"));

			GregorianCalendar cal = (timeZone == null ? new GregorianCalendar() : new GregorianCalendar(TimeZone.getTimeZone(timeZone)));

			if (hourly)
			{
				hours = CSUtil.parseInt((String) parameters.get("jrs.hours"), 1);
				atMin = CSUtil.parseInt((String) parameters.get("jrs.at_min"), 0);
			}
			else
			{
				// hourly takes precedence. When it is set, minutely keeps its previous value and
				// getNextTime checks hourly first.
				minutely = CSUtil.getBoolean((String) parameters.get("jrs.is_minutely"));
				if (minutely)
				minutes = CSUtil.parseInt((String) parameters.get("jrs.minutes"), 5);
			}

			//--- common ---
			if (hourly || minutely)
			{
				between = CSUtil.getBoolean((String) parameters.get("jrs.is_between"));
				if (between)
				{
					hour = CSUtil.parseInt((String) parameters.get("jrs.hour"), 9);
					minute = CSUtil.parseInt((String) parameters.get("jrs.min"), 0);
					pm = CSUtil.getBoolean((String) parameters.get("jrs.is_pm"));
					hour2 = CSUtil.parseInt((String) parameters.get("jrs.hour2"), 5);
					minute2 = CSUtil.parseInt((String) parameters.get("jrs.min2"), 0);
					pm2 = CSUtil.getBoolean((String) parameters.get("jrs.is_pm2"), true);
				}
			}
			else
			{
				// The default of 12 with is_pm false maps to hour 0, which is midnight.
				hour = CSUtil.parseInt((String) parameters.get("jrs.hour"), 12);
				minute = CSUtil.parseInt((String) parameters.get("jrs.min"), 0);
				pm = CSUtil.getBoolean((String) parameters.get("jrs.is_pm"));
			}

			//--- common ---
			hasStart = CSUtil.getBoolean((String) parameters.get("jrs.is_after"));
			if (hasStart)
			{
				startYear = CSUtil.parseInt((String) parameters.get("jrs.exe_year"), 0);
				startMonth = CSUtil.parseInt((String) parameters.get("jrs.exe_month"), 0);
				startDay = CSUtil.parseInt((String) parameters.get("jrs.exe_day"), 0);
				startHour = CSUtil.parseInt((String) parameters.get("jrs.exe_hour"), 0);// 0-23
				startMinute = CSUtil.parseInt((String) parameters.get("jrs.exe_min"), 0);
			}

			//--- common ---
			hasCease = CSUtil.getBoolean((String) parameters.get("jrs.is_before"));
			if (hasCease)
			{
				ceaseYear = CSUtil.parseInt((String) parameters.get("jrs.cease_year"), 0);
				ceaseMonth = CSUtil.parseInt((String) parameters.get("jrs.cease_month"), 0);
				ceaseDay = CSUtil.parseInt((String) parameters.get("jrs.cease_day"), 0);
				ceaseHour = CSUtil.parseInt((String) parameters.get("jrs.cease_hour"), 0);// 0-23
				ceaseMinute = CSUtil.parseInt((String) parameters.get("jrs.cease_min"), 0);
			}
		}
		catch (Exception ex)
		{
			if (JDebug.getDebugLevel() != 0)
			JDebug.WARNING(ex);
			else
			ex.printStackTrace();

			return JCliResource.getMessage("CS_ERR_72");
		}

		//---- check whether the schedule is valid.
		if (getNextTime() == null)
		return JCliResource.getMessage("CS_ERR_71");

		return null;//no error

	}

	/**
	 * Get a schedule with parameters
	 * 
	 * @return If error occurs, return null; else, return a Schedule
	 */
	public static Schedule getSchedule(Hashtable parameters)
	{
		// Returns null for any error message from setSchedule, so the error text itself is
		// dropped.
		Schedule sched = new Schedule();
		if (sched.setSchedule(parameters) != null)
		return null;
		else
		return sched;
	}

	//--------------------------

	// Get methods
	//--------------
	public int getDaysId()
	{
		return daysId;
	}

	public boolean isWeekday()
	{
		return weekday;
	}

	public boolean isDay()
	{
		return isDay;
	}

	public boolean isHourly()
	{
		return hourly;
	}

	public boolean isBetween()
	{
		return between;
	}

	public boolean isPM()
	{
		return pm;
	}

	public boolean isPM2()
	{
		return pm2;
	}

	public int getDay()
	{
		return day;
	}

	public int getWeek()
	{
		return week;
	}

	/**
	 * Gets the day of week
	 * 
	 * @return An integer, values are 1-7, present Sunday-Saturday.
	 */
	public int getWeekday()
	{
		return dayOfWeek;
	}

	/**
	 * Gets the days of week that using for week.
	 * 
	 * @return A boolean type array, the length is 7, mapping to Week days from Sunday to Saturday. The values are <b>true</b> and <b>false</b>, <b>true</b>
	 *         means selected, <b>false</b> means not.
	 */
	public boolean[] getWeekdays()
	{
		// Returns the live array; changes to it change this schedule.
		return weekdays;
	}

	public int getMonth()
	{
		return month;
	}

	public int getHours()
	{
		return hours;
	}

	public int getMinutes()
	{
		return minutes;
	}

	public boolean isMinutely()
	{
		return minutely;
	}

	public int getAtMin()
	{
		return atMin;
	}

	public int getHour()
	{
		return hour;
	}

	public int getMin()
	{
		return minute;
	}

	public int getHour2()
	{
		return hour2;
	}

	public int getMin2()
	{
		return minute2;
	}

	public boolean isAfter()
	{
		return hasStart;
	}

	public int getAfterYear()
	{
		return startYear;
	}

	public int getAfterMonth()
	{
		return startMonth;
	}

	public int getAfterDay()
	{
		return startDay;
	}

	public int getAfterHour()
	{
		return startHour;
	}

	public int getAfterMinute()
	{
		return startMinute;
	}

	public boolean isBefore()
	{
		return hasCease;
	}

	public int getCeaseYear()
	{
		return ceaseYear;
	}

	public int getCeaseMonth()
	{
		return ceaseMonth;
	}

	public int getCeaseDay()
	{
		return ceaseDay;
	}

	public int getCeaseHour()
	{
		return ceaseHour;
	}

	public int getCeaseMinute()
	{
		return ceaseMinute;
	}

	// Set methods
	//--------------
	public void setDaysId(int value)
	{
		daysId = value;
	}

	public void setIsWeekday(boolean value)
	{
		weekday = value;
	}

	public void setIsDay(boolean value)
	{
		isDay = value;
	}

	public void setIsHourly(boolean value)
	{
		hourly = value;
	}

	public void setIsBetween(boolean value)
	{
		between = value;
	}

	public void setIsPM(boolean value)
	{
		pm = value;
	}

	public void setIsPM2(boolean value)
	{
		pm2 = value;
	}

	public void setDay(int value)
	{
		day = value;
	}

	public void setWeek(int value)
	{
		week = value;
	}

	/**
	 * A method is to set the day of week
	 * 
	 * @param value A value of 1-7, present Sunday-Saturday.
	 */
	public void setWeekday(int value)
	{
		dayOfWeek = value;
	}

	/**
	 * A method to set the days of week using for week.
	 * 
	 * @param values A boolean type array, the length is 7, mapping to Week days from Sunday to Saturday. The values are <b>true</b> and <b>false</b>, <b>true</b>
	 *        means selected, <b>false</b> means not.
	 */
	public void setWeekdays(boolean values[])
	{
		// Keeps the caller's array without copying it. It must have length 7, since indexes up to
		// 6 are read.
		weekdays = values;
	}

	public void setMonth(int value)
	{
		month = value;
	}

	public void setIsMinutely(boolean value)
	{
		minutely = value;
	}

	public void setHours(int value)
	{
		hours = value;
	}

	public void setMinutes(int value)
	{
		minutes = value;
	}

	public void setAtMin(int value)
	{
		atMin = value;
	}

	public void setHour(int value)
	{
		hour = value;
	}

	public void setMin(int value)
	{
		minute = value;
	}

	public void setHour2(int value)
	{
		hour2 = value;
	}

	public void setMin2(int value)
	{
		minute2 = value;
	}

	public void setIsAfter(boolean value)
	{
		hasStart = value;
	}

	public void setAfterYear(int value)
	{
		startYear = value;
	}

	public void setAfterMonth(int value)
	{
		startMonth = value;
	}

	public void setAfterDay(int value)
	{
		startDay = value;
	}

	public void setAfterHour(int value)
	{
		startHour = value;
	}

	public void setAfterMinute(int value)
	{
		startMinute = value;
	}

	public void setIsBefore(boolean value)
	{
		hasCease = value;
	}

	public void setCeaseYear(int value)
	{
		ceaseYear = value;
	}

	public void setCeaseMonth(int value)
	{
		ceaseMonth = value;
	}

	public void setCeaseDay(int value)
	{
		ceaseDay = value;
	}

	public void setCeaseHour(int value)
	{
		ceaseHour = value;
	}

	public void setCeaseMinute(int value)
	{
		ceaseMinute = value;
	}

	/**
	 * Sets time zone; an empty value clears it.
	 * 
	 * @param value the id of the time zone
	 */
	public void setTimeZone(String value)
	{
		// Blank clears the zone, so calendars then use the JVM default. null is stored as is with
		// the same effect.
		if (value != null && value.trim().length() == 0)
		timeZone = null;
		else
		timeZone = value;
	}

	/**
	 * Gets time zone
	 * 
	 * @return The id of time zone
	 * @see CSUtil#getDefaultTimeZone
	 */
	@Override
	public String getTimeZone()
	{
		return timeZone;
	}

	/**
	 * Gets the next time when the Schedule will repeats.
	 * 
	 * @return If had no next time, then return null; else return the next time when the Schedule will repeats according to the current time.
	 * @see #setTimeZone
	 */
	@Override
	public Date getNextTime()
	{
		return getNextTime(timeZone == null ? new GregorianCalendar() : new GregorianCalendar(TimeZone.getTimeZone(timeZone)));
	}

	/**
	 * Gets the next time of the schedule
	 * 
	 * @param baseCal a GregorianCalendar from which the method will get nextTime. That usually is the current time, so
	 * 
	 * <pre>
	 *    getNextTime(new GregorianCalendar()) is equivalent to getNextTime()
	 * </pre>
	 * 
	 * So the method getNextTime() is for public using.
	 * @return If had no next time, then return null;<br>
	 *         else return the next time of the schedule according to parameter baseCal.
	 */
	@Override
	public Date getNextTime(GregorianCalendar baseCal)
	{
		GregorianCalendar cal = baseCal;

		// The start bound replaces the base time only when it is later. Every "before or equal"
		// check below compares against this possibly moved cal, not the caller's time.
		if (hasStart)
		cal = applyStart(cal);
		// When no weekday is selected, this picks the weekday of the base date and stores it in
		// the weekdays field. That changes the schedule itself, and also affects any array passed
		// to setWeekdays or returned by getWeekdays.
		if (daysId == 1)
		{
			// no weekday selected: select the weekday of the base date
			int i;
			for (i = 0; i < 7; i++)
			{
				if (weekdays[i])
				break;
			}
			if (i >= 7)
			{
				weekdays[cal.get(Calendar.DAY_OF_WEEK) - 1] = true;
			}
		}

		// next works on a copy with seconds and milliseconds cleared. This lets isAtTime and
		// isAtMinute match exact minutes, and it keeps cal unchanged as the reference point.
		GregorianCalendar next = (GregorianCalendar) cal.clone();
		next.set(Calendar.MILLISECOND, next.getMinimum(next.MILLISECOND));
		next.set(next.get(next.YEAR), next.get(next.MONTH), next.get(next.DATE), next.get(next.HOUR_OF_DAY), next.get(next.MINUTE), next
				.getMinimum(next.SECOND));

		int count = 0;
		// Each pass either moves next forward toward a matching date and time, or breaks once next
		// matches and is strictly after cal. Pattern fixes use continue, which still tests and
		// increments count, so the 2000 passes cap every kind of adjustment. A schedule that never
		// matches ends here instead of looping forever.
		do
		{
			switch (daysId)
			{
				case 0:
					if (weekday && !isWeekday(next))
					{
						next = skipToWeekday(next);
						continue;
					}
					break;
				case 1:
					if (!isSelectedWeekday(next))
					{
						next = nextSelectedDay(next);
						continue;
					}
					break;
				case 2:
					if (isDay)
					{
						if (!isDayOfMonthMatch(next))
						{
							next = adjustDayOfMonth(next);
							continue;
						}
					}
					else
					{
						if (!isNthWeekdayMatch(next))
						{
							next = adjustToNthWeekday(next);
							continue;
						}
					}
					break;
				default:
					{
						Properties errProp = toProperties(null);
						Exception ex = new Exception("Invailid value of jrs.days_id: " + daysId + "! \n" + errProp + "\ncurr=" + cal + " \ncurr.getTime()="
								+ cal.getTime() + "\nnext=" + next + "\nnext.getTime()=" + next.getTime() + "");
						if (JDebug.getDebugLevel() != 0)
						JDebug.WARNING(ex);
						else
						ex.printStackTrace();
						return null;
					}
			}

			if (!hourly && !minutely)
			{
				if (!isAtTime(next))
				{
					next = setToTime(next);
				}
				else if (next.before(cal) || next.equals(cal))
				{
					// After today's run time has passed, this moves effectiveDay() days ahead to
					// midnight and loops again to re-check the date rule. For daily schedules that
					// is the day interval. For monthly-by-day it moves the month interval ahead to
					// the target day, clamped to that month's length.
					stepToNextDay(next);
					next.set(Calendar.MILLISECOND, next.getMinimum(next.MILLISECOND));
					next.set(next.get(next.YEAR), next.get(next.MONTH), next.get(next.DATE), next.getMinimum(next.HOUR_OF_DAY), next.getMinimum(next.MINUTE), next
							.getMinimum(next.SECOND));
					// Do loop again to deal with the next day according to weekday, day, month...
				}
				else
				{
					break;
				}
			}
			else if (hourly)
			{
				if (!isAtMinute(next))
				{
					next = setToAtMinute(next);
				}
				else if (between && !isBetween(next))
				{
					next = adjustToWindow(next);
				}
				else if (next.before(cal) || next.equals(cal))
				{
					// Steps by the hour interval while keeping the current minute, which already
					// equals atMin here. If the new hour falls outside the window, the next pass
					// moves it back into the window.
					next.add(Calendar.HOUR_OF_DAY, hours);
					next.set(Calendar.MILLISECOND, next.getMinimum(next.MILLISECOND));
					next.set(next.get(next.YEAR), next.get(next.MONTH), next.get(next.DATE), next.get(next.HOUR_OF_DAY), next.get(next.MINUTE), next
							.getMinimum(next.SECOND));
				}
				else
				{
					break;
				}
			}
			else
			{
				//--- minutely
				if (between && !isBetween(next))
				{
					next = adjustToWindow(next);
				}
				else if (next.before(cal) || next.equals(cal))
				{
					next.add(Calendar.MINUTE, minutes);
					next.set(Calendar.MILLISECOND, next.getMinimum(next.MILLISECOND));
					next.set(next.get(next.YEAR), next.get(next.MONTH), next.get(next.DATE), next.get(next.HOUR_OF_DAY), next.get(next.MINUTE), next
							.getMinimum(next.SECOND));
				}
				else
				{
					break;
				}
			}
		}
		while (count++ < 2000);

		// count only passes 2000 when the loop ran out without a break, so this means no next time
		// was found. setSchedule relies on that null result to reject the parameters.
		if (count > 2000)
		{
			Exception ex = new Exception("Can not get the next time of the schedule: " + toProperties(null) + "\ncurr=" + cal + " \ncurr.getTime()="
					+ cal.getTime() + "\nnext=" + next + "\nnext.getTime()=" + next.getTime() + "");
			if (JDebug.getDebugLevel() != 0)
			JDebug.WARNING(ex);
			else
			ex.printStackTrace();
			return null;
		}

		// The cease bound is checked only on the found time. A next time after it means the
		// schedule has ended and returns null. The month is stored 1-12 and converted to the
		// 0-based Calendar month.
		if (hasCease)
		{
			GregorianCalendar nextC = (timeZone == null ? new GregorianCalendar() : new GregorianCalendar(TimeZone.getTimeZone(timeZone)));
			nextC.set(ceaseYear, ceaseMonth - 1, ceaseDay, ceaseHour, ceaseMinute, nextC.getMinimum(nextC.SECOND));
			if (next.after(nextC))
			{
				return null;
			}
		}

		return next.getTime();

	}

	//--------------------------

	private boolean isAtMinute(GregorianCalendar cal)
	{
		return cal.get(cal.MINUTE) == atMin;
	}

	private GregorianCalendar setToAtMinute(GregorianCalendar cal)
	{
		cal.set(Calendar.MILLISECOND, cal.getMinimum(cal.MILLISECOND));
		cal.set(cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DATE), cal.get(cal.HOUR_OF_DAY), atMin, cal.getMinimum(cal.SECOND));

		return cal;
	}

	private boolean isAtTime(GregorianCalendar cal)
	{
		return cal.get(cal.HOUR_OF_DAY) == toHour24(hour, pm) && cal.get(cal.MINUTE) == minute;
	}

	private GregorianCalendar setToTime(GregorianCalendar cal)
	{
		cal.set(Calendar.MILLISECOND, cal.getMinimum(cal.MILLISECOND));
		cal.set(cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DATE), toHour24(hour, pm), minute, cal.getMinimum(cal.SECOND));

		return cal;
	}

	//-------------------

	private GregorianCalendar startOfWindow(GregorianCalendar cal)
	{
		GregorianCalendar start = (GregorianCalendar) cal.clone();
		start.set(start.get(start.YEAR), start.get(start.MONTH), start.get(start.DATE), toHour24(hour, pm), minute, start.getMinimum(start.SECOND));

		return start;
	}

	private GregorianCalendar endOfWindow(GregorianCalendar cal)
	{
		GregorianCalendar end = (GregorianCalendar) cal.clone();
		end.set(end.get(end.YEAR), end.get(end.MONTH), end.get(end.DATE), toHour24(hour2, pm2), minute2, end.getMinimum(end.SECOND));

		return end;
	}

	private GregorianCalendar applyStart(GregorianCalendar cal)
	{
		GregorianCalendar sCal = cal;

		if (hasStart)
		{
			GregorianCalendar aCal = (GregorianCalendar) sCal.clone();
			aCal.set(startYear, startMonth - 1, startDay, startHour, startMinute, aCal.getMinimum(aCal.SECOND));

			if (sCal.before(aCal))
			{
				sCal = aCal;
			}
		}

		return sCal;
	}

	private boolean isBetween(GregorianCalendar cal)
	{
		GregorianCalendar sCal = cal;

		if ((hourly || minutely) && between)
		{
			GregorianCalendar start = startOfWindow(cal);
			GregorianCalendar end = endOfWindow(cal);

			// A window whose end is after its start lies within one day, and both ends are
			// inclusive. Otherwise it crosses midnight: for example 10 PM-2 AM accepts times at or
			// after 10 PM or at or before 2 AM.
			if (end.after(start))
			{
				if ((sCal.after(start) || sCal.equals(start)) && (sCal.before(end) || sCal.equals(end)))
				{
					return true;
				}
			}
			else
			{
				if (sCal.after(start) || sCal.equals(start) || sCal.before(end) || sCal.equals(end))
				{
					return true;
				}
			}
		}
		return false;
	}

	private GregorianCalendar adjustToWindow(GregorianCalendar cal)
	{
		GregorianCalendar sCal = cal;

		if ((hourly || minutely) && between)
		{
			GregorianCalendar start = startOfWindow(cal);
			GregorianCalendar end = endOfWindow(cal);

			if (end.after(start))
			{
				if (sCal.before(start))
				{
					// Before the window opens, jump to its start. For hourly schedules whose start
					// minute is past atMin, go to atMin of the next hour so the first run is not
					// before the window start.
					sCal = start;
					// 9 - 5
					if (hourly && sCal.get(sCal.MINUTE) > atMin)
					{
						sCal.add(sCal.HOUR_OF_DAY, 1);
						sCal.set(sCal.get(sCal.YEAR), sCal.get(sCal.MONTH), sCal.get(sCal.DATE), sCal.get(sCal.HOUR_OF_DAY), atMin, sCal.getMinimum(sCal.SECOND));
					}
				}
				else if (sCal.after(end))
				{
					// After the window closes, move forward by effectiveDay() days to the window
					// start; monthly-by-day moves the month interval ahead to the target day,
					// clamped to that month's length.
					stepToNextDay(sCal);
					sCal.set(sCal.get(sCal.YEAR), sCal.get(sCal.MONTH), sCal.get(sCal.DATE), toHour24(hour, pm), minute, sCal.getMinimum(sCal.SECOND));
				}
			}
			else
			{
				// For a window crossing midnight, only the gap between end and start needs moving.
				// Times inside the window are already accepted by isBetween.
				if (sCal.after(end) && sCal.before(start))
				{
					sCal = start;
					// 5 - 9
					if (hourly && sCal.get(sCal.MINUTE) > atMin)
					{
						sCal.add(sCal.HOUR_OF_DAY, 1);
						sCal.set(sCal.get(sCal.YEAR), sCal.get(sCal.MONTH), sCal.get(sCal.DATE), sCal.get(sCal.HOUR_OF_DAY), atMin, sCal.getMinimum(sCal.SECOND));
					}
				}
			}
		}

		return sCal;
	}

	//-----------------------------weekly operations

	/**
	 * If the calendar is in Monday, Tuesday, Wednesday, Thursday, or Friday then return true.
	 * 
	 * @param sCal a GregorianCalendar
	 * 
	 * @return whether the calendar inWeekday
	 */
	private boolean isWeekday(GregorianCalendar sCal)
	{
		int dayOW = sCal.get(sCal.DAY_OF_WEEK);
		if (dayOW >= 2 && dayOW <= 6)
		return true;
		else
		return false;
	}

	/**
	 * To skip the current day until the day is in weekday.
	 */
	private GregorianCalendar skipToWeekday(GregorianCalendar sCal)
	{
		GregorianCalendar wCal = sCal;
		int dayOW = wCal.get(wCal.DAY_OF_WEEK);
		// Moves forward only over Saturday (7) and Sunday (1). At most two days are added.
		while (dayOW < 2 || dayOW > 6)
		{
			wCal.add(wCal.DATE, 1);
			dayOW = wCal.get(wCal.DAY_OF_WEEK);
		}
		// A date moved to a later day starts at midnight, so the time fix in the caller sets
		// today's run time on that date rather than keeping a later hour.
		wCal.set(wCal.get(wCal.YEAR), wCal.get(wCal.MONTH), wCal.get(wCal.DATE), wCal.getMinimum(wCal.HOUR_OF_DAY), wCal.getMinimum(wCal.MINUTE), wCal
				.getMinimum(wCal.SECOND));

		return wCal;
	}

	/**
	 * If today is in the valid days then return true. The Weekday is from Sunday to Saturday.
	 * 
	 * @param sCal a GregorianCalendar
	 * 
	 * @return whether today is in the Weekdays of the week.
	 */
	private boolean isSelectedWeekday(GregorianCalendar sCal)
	{
		int dayOW = sCal.get(sCal.DAY_OF_WEEK);
		return (weekdays[dayOW - 1]);
	}

	/**
	 * To skip the current day until the day is in the Weekdays of the week. The day weekly depends on the value of weekdays.
	 */
	private GregorianCalendar nextSelectedDay(GregorianCalendar sCal)
	{
		GregorianCalendar wCal = sCal;
		// Always advances at least one day. It first scans forward to Saturday (index 6) for a
		// selected day. If none is found, or the new day is Sunday, it scans again from Sunday.
		wCal.add(wCal.DATE, 1);

		int dayNew = wCal.get(wCal.DAY_OF_WEEK) - 1;// 0-Sunday, 6-Saturday
		int dayPrev = dayNew;
		if (dayNew > 0)
		{
			while (dayNew < 7)
			{
				if (weekdays[dayNew])
				break;
				wCal.add(wCal.DATE, 1);
				dayNew++;
			}
		}
		if (dayNew == 0 || dayNew >= 7)
		{
			dayNew = 0;
			while (dayNew < 7)
			{
				if (weekdays[dayNew])
				break;
				wCal.add(wCal.DATE, 1);
				dayNew++;
			}
		}
		// When the scan has wrapped into a following week, this adds week - 1 extra weeks. That
		// makes week the repeat interval in weeks, and a week of 1 adds nothing.
		if (dayPrev > wCal.get(wCal.DAY_OF_WEEK))
		{
			wCal.add(wCal.WEEK_OF_MONTH, week - 1);
		}
		wCal.set(wCal.get(wCal.YEAR), wCal.get(wCal.MONTH), wCal.get(wCal.DATE), wCal.getMinimum(wCal.HOUR_OF_DAY), wCal.getMinimum(wCal.MINUTE), wCal
				.getMinimum(wCal.SECOND));

		return wCal;
	}

	//-----------------------------monthly operations

	/**
	 * If the date of the calendar fits Month_Day (such as month=2, day=31), or the day of the calendar equals the last day of current month then return true.
	 * 
	 * @param sCal a GregorianCalendar
	 * 
	 * @return whether the calendar Month_Day is ok.
	 */
	private boolean isDayOfMonthMatch(GregorianCalendar sCal)
	{
		int dayt = sCal.get(sCal.DATE);
		int lastDay = lastDayOfMonth(sCal);
		// A day past the month's end matches the month's last day. So day 31 fires on Apr 30 and
		// on Feb 28 or 29.
		if (dayt == day || (day > lastDay && dayt == lastDay))
		return true;
		else
		return false;
	}

	/**
	 * To adjust day/month to right value;<br>
	 * e.g. the value of day is larger than the last day of month, and even 31, 30...; if this is the situation, then current value will be adjusted to the last
	 * day of the month.
	 * <p>
	 * Another e.g. the calendar is in July, current user wants to do the action at day 1 (day is the first day of month) and a month as a period. Then we can get
	 * the last day of the current month, then to adjust it to first day of the next month.
	 */
	private GregorianCalendar adjustDayOfMonth(GregorianCalendar sCal)
	{
		GregorianCalendar wCal = sCal;
		int dayt = wCal.get(wCal.DATE);
		int lastDay = lastDayOfMonth(wCal);
		// Target past the month end: clamp to the last day at midnight. If today is already the
		// last day, nothing changes, and the caller's check has already matched it.
		if (day > lastDay) // for month
		{
			if (dayt != lastDay) // for month
			wCal.set(wCal.get(wCal.YEAR), wCal.get(wCal.MONTH), lastDay, wCal.getMinimum(wCal.HOUR_OF_DAY), wCal.getMinimum(wCal.MINUTE), wCal
					.getMinimum(wCal.SECOND));
		}
		else
		{
			if (dayt < day)
			{
				wCal.set(wCal.get(wCal.YEAR), wCal.get(wCal.MONTH), day, wCal.getMinimum(wCal.HOUR_OF_DAY), wCal.getMinimum(wCal.MINUTE), wCal
						.getMinimum(wCal.SECOND));
			}
			else if (dayt > day)
			{
				// Past the target day, this advances by the month interval and clamps the day to
				// that month's length. For example, day 31 from Jan 31 + 1 month gives Feb 28.
				wCal.add(wCal.MONTH, month);
				lastDay = lastDayOfMonth(wCal);
				wCal.set(wCal.get(wCal.YEAR), wCal.get(wCal.MONTH), (day > lastDay ? lastDay : day), wCal.getMinimum(wCal.HOUR_OF_DAY), wCal.getMinimum(wCal.MINUTE),
						wCal.getMinimum(wCal.SECOND));
			}
		}
		return wCal;
	}

	/**
	 * If this is the Nth Weekday of the Month (such as the First Friday of the Month), If the date matches then return true;
	 */
	private boolean isNthWeekdayMatch(GregorianCalendar sCal)
	{
		int dayt = sCal.get(sCal.DATE);
		GregorianCalendar mCal = (GregorianCalendar) sCal.clone();
		mCal.set(mCal.get(mCal.YEAR), mCal.get(mCal.MONTH), mCal.getMinimum(mCal.DATE), mCal.getMinimum(mCal.HOUR_OF_DAY), mCal.getMinimum(mCal.MINUTE),
				mCal.getMinimum(mCal.SECOND));

		// counter is 0 at the first matching weekday, so week is used as a 0-based index: week 0
		// is the first occurrence and week 1 the second. A week of 4 or more never breaks, so
		// looping ends as the last occurrence in the month.
		int counter = -1;// start from 0
		int looping = -1;// start from 0
		int month = mCal.get(mCal.MONTH);
		do
		{
			int dayW = mCal.get(mCal.DAY_OF_WEEK);
			if (dayW == dayOfWeek)
			{
				counter++;
				looping = mCal.get(mCal.DATE);
				if (week < 4 && counter == week)
				{
					break;
				}
			}
			mCal.add(mCal.DATE, 1);
		}
		while (mCal.get(mCal.MONTH) == month);

		// looping stays -1 when dayOfWeek is never found, for example when it is outside 1-7, so
		// no date matches.
		if (looping == dayt)
		return true;
		else
		return false;
	}

	/**
	 * To get the date of Nth day of week in the current month; The getter is next date or the last day.
	 */
	private GregorianCalendar adjustToNthWeekday(GregorianCalendar sCal)
	{
		GregorianCalendar wCal = sCal;
		int dayc = wCal.get(wCal.DATE);

		GregorianCalendar mCal = (GregorianCalendar) wCal.clone();
		mCal.set(mCal.get(mCal.YEAR), mCal.get(mCal.MONTH), mCal.getMinimum(mCal.DATE), mCal.getMinimum(mCal.HOUR_OF_DAY), mCal.getMinimum(mCal.MINUTE),
				mCal.getMinimum(mCal.SECOND));

		int counter = -1;
		int looping = -1;
		int month = mCal.get(mCal.MONTH);
		do
		{
			int dayW = mCal.get(mCal.DAY_OF_WEEK);
			if (dayW == dayOfWeek)
			{
				counter++;
				looping = mCal.get(mCal.DATE);
				if (week < 4 && counter == week)
				{
					break;
				}
			}
			mCal.add(mCal.DATE, 1);
		}
		while (mCal.get(mCal.MONTH) == month);
		// Already past this month's target: go to the 1st and add the month interval. The loop
		// then finds the target in that month.
		if (dayc > looping)
		{
			wCal.set(wCal.get(wCal.YEAR), wCal.get(wCal.MONTH), wCal.getMinimum(wCal.DATE), wCal.getMinimum(wCal.HOUR_OF_DAY), wCal.getMinimum(wCal.MINUTE), wCal
					.getMinimum(wCal.SECOND));
			wCal.add(wCal.MONTH, this.month);
		}
		else
		{
			wCal.set(wCal.get(wCal.YEAR), wCal.get(wCal.MONTH), looping, wCal.getMinimum(wCal.HOUR_OF_DAY), wCal.getMinimum(wCal.MINUTE), wCal
					.getMinimum(wCal.SECOND));
		}
		return wCal;
	}

	/**
	 * Moves the calendar to the next day a run may fall on: for monthly-by-day the month interval
	 * ahead to the target day, clamped to that month's length; else effectiveDay() days ahead.
	 */
	private void stepToNextDay(GregorianCalendar sCal)
	{
		if (daysId == 2 && isDay)
		{
			sCal.add(Calendar.MONTH, month);
			int lastDay = lastDayOfMonth(sCal);
			sCal.set(Calendar.DATE, (day > lastDay ? lastDay : day));
		}
		else
			sCal.add(Calendar.DATE, effectiveDay());
	}

	//-----------------------------------------------

	/**
	 * If the loopDay is larger than days which of the month have, then maybe need to adjust.<br>
	 * e.g. 31 of June month it's actually invalid.
	 */
	private int lastDayOfMonth(GregorianCalendar sCal)
	{
		// Sets the day to 29, 30 and 31 in turn. The first one that rolls into the next month
		// means the month ends the day before. February 2023 rolls over at 29 and returns 28, and
		// a 31-day month never rolls over and returns 31.
		int i0, i = 29;
		int month, month0;
		GregorianCalendar mCal = (GregorianCalendar) sCal.clone();
		i0 = 0;
		month0 = mCal.get(mCal.MONTH);
		do
		{
			mCal.set(mCal.get(mCal.YEAR), mCal.get(mCal.MONTH), i, mCal.getMinimum(mCal.HOUR_OF_DAY), mCal.get(mCal.MINUTE), mCal.get(mCal.SECOND));
			month = mCal.get(mCal.MONTH);
			if (month0 != month)
			{
				i0 = -1;
				break;
			}
			i++;
		}
		while (i < 32);

		// With no rollover, i leaves the loop as 32 and is clamped to 31. With a rollover, i0 = -1
		// turns the overflowing day into the last valid day.
		i += i0;
		if (i > 31)
		i = 31;
		return i;
	}

	/**
	 * Converts a 1-12 clock hour to 0-23. 12 maps to 0 before the PM offset, so 12 AM gives 0, 12
	 * PM gives 12 and 9 PM gives 21. Values outside 1-12 are not checked.
	 */
	private int toHour24(int h, boolean pm)
	{
		if (h == 12)
		h = 0;
		if (pm)
		return (h + 12);
		else
		return h;
	}

	/**
	 * Monthly-by-day schedules step at most 27 days after a run, so they never jump past the next
	 * month's target day. For example, day 31 would otherwise jump from Jan 31 past the end of
	 * February. adjustDayOfMonth then moves forward to the real target.
	 */
	private int effectiveDay()
	{
		if (daysId == 2 && isDay && day > 27)
		return 27;
		return day;
	}

	//--------------------------

	/**
	 * To fill parameters of the Schedule in a java.util.Properties object
	 * 
	 * <pre>
	 * {
	 * 	&quot;jrs.is_weekday&quot;,
	 * 	&quot;jrs.day&quot;,
	 * 	&quot;jrs.week&quot;,
	 * 	&quot;jrs.weekdays&quot;,	//A String; each character in the String present for a day term of Sunday-Saturday 
	 * 								//in the Week are the pre-selected. 
	 * 	&quot;jrs.month&quot;,
	 * 	&quot;jrs.weekday&quot;,
	 * 	&quot;jrs.is_day&quot;,
	 * 	&quot;jrs.is_hourly&quot;,
	 * 	&quot;jrs.hours&quot;,		//for hourly count
	 * 	&quot;jrs.at_min&quot;,		//minute - hourly
	 * 	&quot;jrs.is_minutely&quot;,
	 * 	&quot;jrs.minutes&quot;,		//for minutely count
	 * 	&quot;jrs.is_between&quot;,
	 * 	&quot;jrs.hour&quot;,		//hour - daily, before, after, between
	 * 	&quot;jrs.min&quot;,			//minute - daily, before, after, between
	 * 	&quot;jrs.is_pm&quot;,		//PM - daily, before, after, between
	 * 	&quot;jrs.hour2&quot;,
	 * 	&quot;jrs.min2&quot;,
	 * 	&quot;jrs.is_pm2&quot;,
	 * 	&quot;jrs.is_after&quot;,
	 * 	&quot;jrs.exe_year&quot;,
	 * 	&quot;jrs.exe_month&quot;,
	 * 	&quot;jrs.exe_day&quot;,
	 * 	&quot;jrs.exe_hour&quot;,	
	 * 	&quot;jrs.exe_min&quot;,
	 * 	&quot;jrs.is_before&quot;,
	 * 	&quot;jrs.cease_year&quot;,
	 * 	&quot;jrs.cease_month&quot;,
	 * 	&quot;jrs.cease_day&quot;,
	 * 	&quot;jrs.cease_hour&quot;,	
	 * 	&quot;jrs.cease_min&quot;
	 * 	&quot;jrs.days_id&quot;,		//values are 0/1/2 for days/week/month
	 *  &quot;jrs.submit_time&quot;, 
	 * 	&quot;jrs.timezone&quot;
	 * }
	 * </pre>
	 * 
	 * @param props is null for return
	 * @return the parameter props
	 * @see jet.cs.Schedulable#toProperties
	 */
	@Override
	public java.util.Properties toProperties(java.util.Properties props)
	{
		boolean isError = false;
		if (props == null)
		props = new java.util.Properties();

		props.put("jrs.days_id", String.valueOf(daysId));
		props.put("jrs.submit_time", String.valueOf(submitTime));
		switch (daysId)
		{
			case 0:
				props.put("jrs.is_weekday", String.valueOf(weekday));
				if (!weekday)
				props.put("jrs.day", String.valueOf(day));//only for not Weekday
				break;
			case 1:
				props.put("jrs.week", String.valueOf(week));
				// Stored as the digits of the selected indexes, which is the format setSchedule
				// parses back.
				String weekdaysStr = "";
				for (int k = 0; k < 7; k++)
				{
					if (weekdays[k])
					weekdaysStr += String.valueOf(k);
				}
				props.put("jrs.weekdays", String.valueOf(weekdaysStr));
				break;
			case 2:
				props.put("jrs.is_day", String.valueOf(isDay));
				if (isDay)
				props.put("jrs.day", String.valueOf(day));
				else
				{
					props.put("jrs.week", String.valueOf(week));
					props.put("jrs.weekday", String.valueOf(dayOfWeek));
				}
				//--- common ---
				props.put("jrs.month", String.valueOf(month));
				break;
			// Other keys are still written for an invalid daysId. The error is only logged after
			// props is filled.
			default:
				isError = true;
		}

		props.put("jrs.is_hourly", String.valueOf(hourly));
		if (hourly)
		{
			props.put("jrs.hours", String.valueOf(hours));
			props.put("jrs.at_min", String.valueOf(atMin));
		}
		else
		{
			props.put("jrs.is_minutely", String.valueOf(minutely));
			if (minutely)
			props.put("jrs.minutes", String.valueOf(minutes));
		}

		if (!hourly && !minutely)
		{
			props.put("jrs.hour", String.valueOf(hour));
			props.put("jrs.min", String.valueOf(minute));
			props.put("jrs.is_pm", String.valueOf(pm));
		}
		else
		{
			props.put("jrs.is_between", String.valueOf(between));
			if (between)
			{
				props.put("jrs.hour", String.valueOf(hour));
				props.put("jrs.min", String.valueOf(minute));
				props.put("jrs.is_pm", String.valueOf(pm));
				props.put("jrs.hour2", String.valueOf(hour2));
				props.put("jrs.min2", String.valueOf(minute2));
				props.put("jrs.is_pm2", String.valueOf(pm2));
			}
		}

		props.put("jrs.is_after", String.valueOf(hasStart));
		if (hasStart)
		{
			props.put("jrs.exe_year", String.valueOf(startYear));
			props.put("jrs.exe_month", String.valueOf(startMonth));
			props.put("jrs.exe_day", String.valueOf(startDay));
			props.put("jrs.exe_hour", String.valueOf(startHour));
			props.put("jrs.exe_min", String.valueOf(startMinute));
		}

		props.put("jrs.is_before", String.valueOf(hasCease));
		if (hasCease)
		{
			props.put("jrs.cease_year", String.valueOf(ceaseYear));
			props.put("jrs.cease_month", String.valueOf(ceaseMonth));
			props.put("jrs.cease_day", String.valueOf(ceaseDay));
			props.put("jrs.cease_hour", String.valueOf(ceaseHour));
			props.put("jrs.cease_min", String.valueOf(ceaseMinute));
		}

		// Writes the ID that TimeZone resolves, not the raw string. An unknown ID is written as
		// the zone TimeZone falls back to.
		if (timeZone != null)
		props.put("jrs.timezone", (new GregorianCalendar(TimeZone.getTimeZone(timeZone))).getTimeZone().getID());

		if (isError)
		{
			Exception ex = new Exception("Invailid value of jrs.days_id: " + daysId + "! \n" + props);
			if (JDebug.getDebugLevel() != 0)
			JDebug.WARNING(ex);
			else
			ex.printStackTrace();
		}

		return props;
	}

}
