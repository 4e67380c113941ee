package jet.server.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;
import jet.web.dhtml.WebDoubles;

import org.junit.Test;

/**
 * A schedule submitted from the console page: the delegate hands the form to the report server,
 * which keeps the scheduled task for the report with the time the form gave.
 */
public class SchedulePageDelegateTest {

    @Test
    public void submittedScheduleIsKeptByTheServer() throws Exception {
        WebDoubles web = new WebDoubles();
        // the console page's delegate; made first, as it starts the server the page runs on
        SchedulePageDelegate delegate = new SchedulePageDelegate(web.context, web.req, web.res);
        // a report of this run's own in the repository (the system database is shared)
        String report = "sched" + System.currentTimeMillis() + ".cls";
        File dir = Files.createTempDirectory("reports").toFile();
        Files.writeString(new File(dir, report).toPath(), "reports=Sched\n");
        ((JRResourceManager) HttpUtil.getHttpRptServer().getResourceManager())
            .addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
        // Tomorrow in UTC, the zone the form names, so 10:30:00 is in the future whenever the test
        // runs.
        GregorianCalendar at = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        at.add(Calendar.DATE, 1);
        web.params.put("jrs.cmd", "jrs.submit_schedule");
        web.params.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
        web.params.put("jrs.report", "/" + report);
                web.params.put("jrs.launch_type", "1");
        web.params.put("jrs.timezone", "UTC");
        web.params.put("jrs.exe_year", String.valueOf(at.get(Calendar.YEAR)));
        // Calendar months count from 0; the form takes January as 1.
        web.params.put("jrs.exe_month", String.valueOf(at.get(Calendar.MONTH) + 1));
        web.params.put("jrs.exe_day", String.valueOf(at.get(Calendar.DATE)));
        web.params.put("jrs.exe_hour", "10");
        web.params.put("jrs.exe_min", "30");
        web.params.put("jrs.exe_sec", "0");

        String answer = delegate.submitSchedule();
        assertTrue(answer, answer.startsWith("{\"success\":true"));
        Properties task = null;
        // The report name is unique to this run, so a match can only be the task just submitted.
        for (Object t : HttpUtil.getHttpRptServer().getScheduledTasks()) {
            if (("/" + report).equals(((Properties) t).getProperty("jrs.report")))
                task = (Properties) t;
        }
        // The form sends no jrs.uid, yet the kept task names admin as its user.
        assertEquals("admin", task.getProperty("jrs.uid"));
        assertEquals("1", task.getProperty("jrs.launch_type"));
        assertEquals("10", task.getProperty("jrs.exe_hour"));
    }
}
