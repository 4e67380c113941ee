package jet.server.schedule.bursting;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.ParamInfo;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.SchdTools;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;
import jet.server.ui.DirectRunController;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.WebDoubles;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs that rest on what the report engine hands back, behind the licence check on a started
 * server: a report with a parameter opened through the direct-run page, its parameter read with
 * its value list; a bursting task on a report that declares no burst schema gets past the task's
 * version check and ends with its completed record; a report opened into a DHTML session with no
 * NullPointerException logged; a bursting publish task mailing each of two recipients only the
 * rows that name it (a local SMTP server receives the mails).
 */
public class EngineJobsTest {
    /**
     * The in-memory Derby database lives as long as the JVM, and the catalog uses the same URL, so
     * the server reads the tables made here.
     */
    private static final String URL = "jdbc:derby:memory:burstorders;create=true";
    private static WebDoubles web;
    private static String report = "orders" + System.nanoTime() + ".cls", catalog = "orders" + System.nanoTime() + ".cat",
        bursting = "burst" + System.nanoTime() + ".cls";

    @BeforeClass
    public static void setUp() throws Exception {
        web = new WebDoubles();
        // the server the pages run on, started as the first page starts it
        System.getProperties().put("jreport.context", web.context);
        HttpUtil.initEnv(System.getProperties());
        try (Connection c = DriverManager.getConnection(URL); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(10), AMOUNT INT)");
            // East has rows 1 and 3 and West has row 2; the bursting mail test checks exactly
            // these rows.
            st.execute("INSERT INTO ORDERS VALUES (1, 'East', 120), (2, 'West', 75), (3, 'East', 230)");
            st.execute("CREATE TABLE REPS (REGION VARCHAR(10), EMAIL VARCHAR(40))");
            st.execute("INSERT INTO REPS VALUES ('East', 'east@localhost'), ('West', 'west@localhost')");
        }
        File dir = Files.createTempDirectory("reports").toFile();
        // The report is named ByRegion; the DHTML test expects that name in the redirect.
        Files.writeString(new File(dir, report).toPath(), "reports=ByRegion\nquery=SELECT ID, AMOUNT FROM ORDERS WHERE REGION = @Region ORDER BY ID\n");
        // The value list East,West is what the direct-run test reads back, in this order.
        Files.writeString(new File(dir, catalog).toPath(), "Sales.connection.c1.url=" + URL + "\nSales.parameter.Region.values=East,West\n"
            + "Sales.query.Reps.sql=SELECT REGION, EMAIL FROM REPS\n");
        // a report whose rows name their recipient: its burst schema splits them by REGION, each
        // recipient's address read from the catalog's query of recipients
        Files.writeString(new File(dir, bursting).toPath(), "reports=AllRegions\nquery=SELECT ID, REGION, AMOUNT FROM ORDERS ORDER BY ID\n"
            + "AllRegions.burst=ByRegion\nburst.ByRegion.column=REGION\nburst.ByRegion.recipients=Sales.Reps\nburst.ByRegion.mail_column=EMAIL\n");
        ((JRResourceManager) HttpUtil.getHttpRptServer().getResourceManager())
            .addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
    }

    @Test
    public void aReportWithAParameterOpensThroughDirectRunWithItsValueList() throws Exception {
        web.params.put("jrs.catalog", "/" + catalog);
        web.params.put("jrs.report", "/" + report);
        // the page logs its user in first, as the server's pages do
        assertTrue(HttpUtil.checkLogin(web.req, web.res));
        DirectRunController page = new DirectRunController(web.req);
        ParamInfo region = page.getParamsController().getParamInfo("Region");
        List<String> values = new ArrayList<String>();
        // Each entry of the value list is a String[] whose first element is the value.
        for (Object v : region.getValueList())
            values.add(((String[]) v)[0]);
        assertEquals("[East, West]", values.toString());
    }

    @Test
    public void aBurstingTaskOnAReportWithNoSchemaEndsWithItsCompletedRecord() throws Exception {
        Properties p = new Properties();
        p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
        p.put("jrs.cmd", "jrs.run_task");
        p.put("jrs.catalog", "/" + catalog);
        p.put("jrs.report", "/" + report);
        p.put("jrs.param$Region", "East");
        // This report declares no burst schema, so the task still completes but is expected to
        // carry a non-empty error message.
        p.put("jrs.is_bursting_task", "true");
        p.put("jrs.to_disk", "true");
        p.put("jrs.to_pdf", "true");
        p.put("jrs.pdf_dir", Files.createTempDirectory("burst").toString());
        p.put("jrs.pdf", "orders.pdf");
        JRRptServer server = (JRRptServer) HttpUtil.getHttpRptServer();
        String id = server.getTaskManager().runTask("admin", p);
        Vector records = new Vector();
        // The poll runs up to 100 × 100 ms, about 10 s, until a record appears.
        for (int i = 0; i < 100 && records.isEmpty(); i++, Thread.sleep(100))
            records = server.getCompletedTaskTable().getCompletedTaskRecordsByTaskID(id);
        assertEquals(1, records.size());
        CompletedTaskRecord r = (CompletedTaskRecord) records.get(0);
        assertEquals("/" + report, r.getReportFile());
        assertTrue(r.getErrorMessage() != null && r.getErrorMessage().length() > 0);
    }

    @Test
    public void aDhtmlOpenLogsNoNullPointerException() throws Exception {
        List<Throwable> logged = new ArrayList<Throwable>();
        // The appender keeps every throwable logged under this logger, so a NullPointerException
        // that the page catches and logs is still seen.
        org.apache.log4j.Logger.getLogger("com.mirevo.dhtml").addAppender(new org.apache.log4j.AppenderSkeleton() {
            protected void append(org.apache.log4j.spi.LoggingEvent e) {
                if (e.getThrowableInformation() != null)
                    logged.add(e.getThrowableInformation().getThrowable());
            }
            public void close() {}
            public boolean requiresLayout() { return false; }
        });
        DHTMLRunReportlet run = new DHTMLRunReportlet();
        run.init(web.config);
        web.params.put("jrs.catalog", "/" + catalog);
        web.params.put("jrs.report", "/" + report);
        // The parameter is passed as name=value, matching @Region in the report's query.
        web.params.put("run_report_Params", "Region=East");
        run.service(web.req, web.res);
        String to = (String) web.forwarded.get("redirect");
        assertTrue(to, to.endsWith("&rptname=ByRegion"));
        for (Throwable t : logged)
            assertFalse(t.toString(), t instanceof NullPointerException);
    }

    @Test
    public void aBurstingTaskMailsEachRecipientItsOwnRows() throws Exception {
        // Port 0 lets GreenMail take a free port, which is read back for the mail settings.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "localhost", "smtp"));
        smtp.start();
        try {
            Properties mail = new Properties();
            mail.put("smtp.server", "localhost");
            mail.put("smtp.server.port", String.valueOf(smtp.getSmtp().getPort()));
            mail.put("mailbox", "reports@localhost");
            // The mail settings are set directly here rather than through a mailconfig.properties
            // file.
            SchdTools.setMailConfig(mail);
            Properties p = new Properties();
            p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
            p.put("jrs.cmd", "jrs.run_task");
            p.put("jrs.catalog", "/" + catalog);
            p.put("jrs.report", "/" + bursting);
            p.put("jrs.is_bursting_task", "true");
            p.put("jrs.bursting_schema$ByRegion", "true");
            p.put("jrs.to_mail", "true");
            // No jrs.mailto is given; each address comes from the EMAIL column of the Reps query.
            p.put("jrs.jrmail0", "jrs.mailsubject=Orders&jrs.to_mail_txt=true&jrs.mail_txt_file=orders");
            assertNotNull(((JRRptServer) HttpUtil.getHttpRptServer()).getTaskManager().runTask("admin", p));
            // One mail per region means two mails within 20 s.
            assertTrue(smtp.waitForIncomingEmail(20000, 2));
            for (MimeMessage m : smtp.getReceivedMessages()) {
                String to = m.getAllRecipients()[0].toString();
                // The text export is read from body part 1; its rows are tab-separated.
                String text = new String(((Multipart) m.getContent()).getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                // Any recipient other than east@localhost must be west@localhost, so a mail to a
                // third address fails.
                if (to.equals("east@localhost"))
                    assertTrue(text, text.contains("1\tEast\t120") && text.contains("3\tEast\t230") && !text.contains("West"));
                else
                    assertTrue(to + text, to.equals("west@localhost") && text.contains("2\tWest\t75") && !text.contains("East"));
            }
        } finally {
            smtp.stop();
        }
    }
}
