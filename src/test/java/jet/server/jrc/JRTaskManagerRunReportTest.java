package jet.server.jrc;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import jet.server.BehindLicenceCheck;
import jet.server.api.UserTask;
import jet.server.api.http.HttpUtil;
import jet.server.api.monitor.RunningReport;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.schedule.SchdTools;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check, on a started server, a report (its catalog's query over JDBC) run by
 * the task manager: HTML and PDF results holding the report name, the parameter value and the
 * rows; its saved result exported again by the server, and by an export task to PDF and CSV files
 * in a folder; a publishing task's file on disk and its
 * mail, with the report attached, received by a local SMTP server; a
 * running report seen by the server's monitor; a user's own task class run by the server with the
 * report's and its own properties; a mail task's report received as PDF by the SMTP server.
 */
public class JRTaskManagerRunReportTest {
    private static final String URL = "jdbc:derby:memory:h10orders;create=true";
    private static JRHttpRptServer server;
    private static JRTaskManager tm;
    private static String report = "sales" + System.nanoTime() + ".cls", catalog = "sales" + System.nanoTime() + ".cat";

    @BeforeClass
    public static void setUp() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile(), bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ServerSocket s = new ServerSocket(0);
        // the monitor moves reports into its tables after 0.5 s
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + s.getLocalPort() + "\nmonitor.interval=5\n");
        s.close();
        BehindLicenceCheck.setUp(home);
        server = new JRHttpRptServer();
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());
        server.start();
        tm = (JRTaskManager) server.getTaskManager();

        try (Connection c = DriverManager.getConnection(URL); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(10), AMOUNT INT)");
            st.execute("INSERT INTO ORDERS VALUES (1, 'East', 120), (2, 'West', 75), (3, 'East', 230)");
        }
        // a report and catalog of this run's own in the repository (the system database is shared)
        File dir = Files.createTempDirectory("reports").toFile();
        Files.writeString(new File(dir, report).toPath(), "reports=ByRegion\nquery=SELECT ID, AMOUNT FROM ORDERS WHERE REGION = @Region ORDER BY ID\n");
        Files.writeString(new File(dir, catalog).toPath(), "Sales.connection.c1.url=" + URL + "\n");
        f = JRResourceManager.class.getDeclaredField("remoteManager");
        f.setAccessible(true);
        ((JRRemoteResourceManager) f.get(server.getResourceManager())).addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        server.shutdown();
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.ISO_8859_1);
    }

    private static Properties task(String region, String resultType) {
        Properties p = new Properties();
        p.put("jrs.param$Region", region);
        p.put("jrs.result_type", resultType);
        return p;
    }

    private static String run(String resultType) throws Throwable {
        return tm.runReport("admin", "/" + catalog, "/" + report, task("East", resultType));
    }

    @Test
    public void aReportRunGivesHtmlAndPdfAndItsResultIsExportedAgain() throws Throwable {
        String html = read(run("1"));
        assertTrue(html, html.contains(report) && html.contains("Region = East") && html.contains("<td>230</td>"));
        assertFalse(html, html.contains("<td>75</td>"));
        String pdf = read(run("2"));
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains(report) && pdf.contains("Region = East"));
        // the saved result, reopened by the server's export task
        String again = read(tm.exportResultToOneFormat("admin", run("0"), task("East", "1")));
        assertTrue(again, again.contains(report) && again.contains("Region = East") && again.contains("<td>120</td>"));
    }

    @Test
    public void aPublishingTaskWritesItsFileToDisk() throws Exception {
        File dir = Files.createTempDirectory("published").toFile();
        Properties p = task("West", "0");
        p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
        p.put("jrs.catalog", "/" + catalog);
        p.put("jrs.report", "/" + report);
        p.put("jrs.to_disk", "true");
        p.put("jrs.to_pdf", "true");
        p.put("jrs.pdf_dir", dir.getPath() + File.separator);
        p.put("jrs.pdf", "sales.pdf");
        p.put("jrs.to_disk_pdf_path_type", "1");
        p.put("jrs.cmd", "jrs.run_task");
        assertNotNull(tm.runTask("admin", p));
        String pdf = read(new File(dir, "sales.pdf").getPath());
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains(report) && pdf.contains("Region = West") && pdf.contains("(2    75)"));
    }

    @Test
    public void aPublishingTaskMailsTheReportAsPdf() throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(0, "localhost", "smtp"));
        smtp.start();
        try {
            Properties mail = new Properties();
            mail.put("smtp.server", "localhost");
            mail.put("smtp.server.port", String.valueOf(smtp.getSmtp().getPort()));
            mail.put("mailbox", "reports@localhost");
            SchdTools.setMailConfig(mail);
            Properties p = task("West", "0");
            p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
            p.put("jrs.cmd", "jrs.run_task");
            p.put("jrs.catalog", "/" + catalog);
            p.put("jrs.report", "/" + report);
            p.put("jrs.to_mail", "true");
            p.put("jrs.jrmail0", "jrs.mailto=sales@localhost&jrs.mailsubject=Sales&jrs.to_mail_pdf=true&jrs.mail_pdf_file=sales");
            assertNotNull(tm.runTask("admin", p));
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage m = smtp.getReceivedMessages()[0];
            assertEquals("Sales", m.getSubject());
            assertEquals("sales@localhost", m.getAllRecipients()[0].toString());
            BodyPart pdf = ((Multipart) m.getContent()).getBodyPart(1);
            assertEquals("sales.pdf", pdf.getFileName());
            String content = new String(pdf.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(content, content.startsWith("%PDF-") && content.contains(report) && content.contains("Region = West") && content.contains("(2    75)"));
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void anExportTaskWritesASavedResultAsPdfAndCsvToAFolder() throws Throwable {
        File dir = Files.createTempDirectory("exported").toFile();
        Properties p = task("West", "0");
        p.put("jrs.task_class", "jet.server.schedule.jrtasks.ExportTask");
        p.put("jrs.cmd", "jrs.run_task");
        p.put("jrs.result", new File(tm.runReport("admin", "/" + catalog, "/" + report, task("West", "0"))).getCanonicalPath());
        p.put("jrs.pdf", "west.pdf");
        p.put("jrs.pdf_dir", dir.getPath());
        p.put("jrs.text", "true");
        p.put("jrs.is_norm_txt", "false");
        p.put("jrs.is_text_delimiter", "jrs.is_csv");
        p.put("jrs.text_dir", dir.getPath());
        assertNotNull(tm.runTask("admin", p));
        String pdf = read(new File(dir, "west.pdf").getPath());
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains(report) && pdf.contains("Region = West") && pdf.contains("(2    75)"));
        File[] csv = dir.listFiles((d, n) -> n.endsWith(".csv"));
        assertEquals(1, csv.length);
        String text = read(csv[0].getPath());
        assertTrue(text, text.contains("Region = West") && text.contains("2,75") && !text.contains("3,230"));
    }

    @Test
    public void aRunningReportIsSeenByTheMonitor() throws Exception {
        try (Connection c = DriverManager.getConnection(URL); Statement st = c.createStatement()) {
            // the report's query waits for this lock, so the report keeps running
            c.setAutoCommit(false);
            st.execute("LOCK TABLE ORDERS IN EXCLUSIVE MODE");
            String result = new File(tm.runReportNotWaitResult("admin", "/" + catalog, "/" + report, task("East", "0"))).getName();
            RunningReport seen = null;
            for (int i = 0; i < 100 && seen == null; i++, Thread.sleep(100))
                for (Object r : server.getMonitorService().getRunningReportTable().getRunningReportByUserID("admin"))
                    if (("/" + report).equals(((RunningReport) r).getReport()))
                        seen = (RunningReport) r;
            assertNotNull(seen);
            assertEquals("/" + catalog, seen.getCatalog());
            c.commit();
            assertNull(tm.waitTempResultReady(result));
        }
    }

    /** A user's own task: keeps what the server hands it. */
    public static class Greeter implements UserTask {
        static Properties report, own;
        static boolean ran;
        public void initReportProperties(Properties p) { report = p; }
        public void initUserTaskProperties(Properties p) { own = p; }
        public void run() { ran = true; }
        public void stopExec() {}
        public boolean hasError() { return false; }
        public String getErrorMsg() { return null; }
    }

    @Test
    public void aUserTaskClassIsRunWithTheReportAndItsOwnProperties() throws Exception {
        Properties p = task("West", "0");
        p.put("jrs.task_class", Greeter.class.getName());
        p.put("jrs.cmd", "jrs.run_task");
        p.put("jrs.catalog", "/" + catalog);
        p.put("jrs.report", "/" + report);
        p.put("jrs.user_task_prop", "greeting=hello&to=West");
        assertNotNull(tm.runTask("admin", p));
        assertTrue(Greeter.ran);
        assertEquals("/" + report, Greeter.report.getProperty("jrs.report"));
        assertEquals("West", Greeter.report.getProperty("jrs.param$Region"));
        assertEquals("hello", Greeter.own.getProperty("greeting"));
        assertEquals("West", Greeter.own.getProperty("to"));
    }

    @Test
    public void aMailTaskSendsTheReportAsPdf() throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(0, "localhost", "smtp"));
        smtp.start();
        try {
            Properties mail = new Properties();
            mail.put("smtp.server", "localhost");
            mail.put("smtp.server.port", String.valueOf(smtp.getSmtp().getPort()));
            mail.put("mailbox", "reports@localhost");
            SchdTools.setMailConfig(mail);
            Properties p = task("East", "0");
            p.put("jrs.task_class", "jet.server.schedule.jrtasks.SendJRMailTask");
            p.put("jrs.cmd", "jrs.run_task");
            p.put("jrs.catalog", "/" + catalog);
            p.put("jrs.report", "/" + report);
            p.put("jrs.jrmail0", "jrs.mailto=east@localhost&jrs.mailsubject=East&jrs.to_mail_pdf=true&jrs.mail_pdf_file=east");
            assertNotNull(tm.runTask("admin", p));
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage m = smtp.getReceivedMessages()[0];
            assertEquals("East", m.getSubject());
            assertEquals("east@localhost", m.getAllRecipients()[0].toString());
            BodyPart pdf = ((Multipart) m.getContent()).getBodyPart(1);
            assertEquals("east.pdf", pdf.getFileName());
            String content = new String(pdf.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(content, content.startsWith("%PDF-") && content.contains("Region = East") && content.contains("230"));
        } finally {
            smtp.stop();
        }
    }
}
