package jet.server.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.http.HttpRptServerDispatcher;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpServer;

/**
 * The browser console as a browser drives it, behind the licence check: the server's own HTTP
 * server with the home's bin/redirect.properties and the pages that home/public_html ships; a
 * cookie keeps the login of the login form. Each test is one page's job.
 */
public class ConsolePagesTest {

    /**
     * An in-memory Derby database lives as long as the JVM, so the table is created only once, in
     * start().
     */
    private static final String DB = "jdbc:derby:memory:consoleorders;create=true";
    private static HttpServer server;
    private static HttpAdminServer admin;
    private static int port, adminPort;
    private static String folder, report, catalog;
    private static File home;

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    private static void set(String name, Object value) throws Exception {
        Field f = HttpUtil.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @BeforeClass
    public static void start() throws Exception {
        // repo.dir defaults to ".", so the test also runs from the repository root.
        File repoHome = new File(System.getProperty("repo.dir", "."), "home");
        home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        for (File f : new File(repoHome, "bin").listFiles())
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        FileWriter w = new FileWriter(new File(home, "bin/server.properties"));
        w.write("server.rmi.port=" + freePort() + "\n");
        w.close();
        // the pages are served from the home that ships them
        ServerEnv.htmlPath = new File(repoHome, "public_html").getPath() + File.separator;
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        JRHttpRptServer rptServer = new JRHttpRptServer();
        set("rptServer", rptServer);
        rptServer.init(new Properties());
        set("dispatcher", HttpRptServerDispatcher.createDispatcher(rptServer));
        rptServer.start();
        set("initialized", Boolean.TRUE);
        ExProperties props = new ExProperties();
        // The assignment inside the call keeps the port for the tests' URLs.
        props.setProperty("httpserver.port", port = freePort());
        props.setProperty("httpserver.admin.port", adminPort = freePort());
        server = new HttpServer(props, true);
        server.start();
        // the admin port, as the standalone start makes it
        admin = new HttpAdminServer(server.getServerPorps(), server, false);
        server.setAdminServer(admin);
        admin.start();

        // a report and its catalog of this run's own, published (the system database is shared)
        try (Connection c = DriverManager.getConnection(DB); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(10), AMOUNT INT)");
            st.execute("INSERT INTO ORDERS VALUES (1, 'East', 120), (2, 'West', 75), (3, 'East', 230), (4, 'North', 40)");
        }
        // in a folder of their own, where the report's catalog is the folder's
        folder = "console" + System.nanoTime();
        report = "/" + folder + "/orders.cls";
        catalog = "/" + folder + "/sales.cat";
        // Both files are written into a temporary directory, and its contents are published under
        // "/" as admin.
        File dir = Files.createTempDirectory("reports").toFile();
        new File(dir, folder).mkdirs();
        // The report's query takes @Region and @MinAmount. Their types, and the values East, West
        // and North, come from the catalog.
        Files.writeString(new File(dir, report).toPath(),
            "reports=Orders\nquery=SELECT ID, REGION, AMOUNT FROM ORDERS WHERE REGION = @Region AND AMOUNT > @MinAmount ORDER BY ID\n");
        // The catalog connects to the same in-memory database, so the report reads ORDERS.
        Files.writeString(new File(dir, catalog).toPath(), "Sales.connection.c1.url=" + DB + "\nSales.parameter.MinAmount.type=Number\n"
            + "Sales.parameter.Region.type=String\nSales.parameter.Region.values=East,West,North\n"
            + "Sales.query.byregion.sql=SELECT ID, REGION, AMOUNT FROM ORDERS WHERE REGION = ? ORDER BY ID\nSales.query.byregion.parameters=Region\n");
        ((JRResourceManager) HttpUtil.getHttpRptServer().getResourceManager())
            .addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);

        // the browser's cookie jar, and its login through the login form
        CookieHandler.setDefault(new CookieManager());
        String form = get("/jrserver");
        assertTrue(form, form.contains("name=\"jrs.auth_uid\"") && form.contains("method=\"POST\""));
        // Logging in with jrs.report=%2F answers 302 with a relative Location, which is not
        // followed here.
        String[] r = request("POST", "http://localhost:" + port + "/jrserver", "jrs.auth_isadmin=false&jrs.auth_uid=admin&jrs.auth_pwd=admin&jrs.report=%2F");
        // The body is the failure message. "302" is expected, and the status is the actual value.
        assertEquals(r[2], "302", r[0]);
        assertTrue(r[1], r[1].startsWith("mirevo/index.jsp"));
    }

    @AfterClass
    public static void stop() {
        // Null checks, since start() may have failed before either server existed.
        if (admin != null)
            admin.quit();
        if (server != null)
            server.quitWithoutExit();
    }

    /** status, location, body; no redirect followed */
    private static String[] request(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed here, so callers can assert the status and Location
        // themselves.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String[] { String.valueOf(c.getResponseCode()), c.getHeaderField("Location"),
            in == null ? "" : new String(in.readAllBytes(), "UTF-8") };
    }

    /** the page at url, after its redirects, as a browser gets it */
    private static String follow(String method, String url, String body) throws Exception {
        String[] r = request(method, url, body);
        // Follows at most five redirects. Each Location is resolved against the URL just
        // requested, so a relative "mirevo/index.jsp" after /jrserver becomes /mirevo/index.jsp.
        for (int i = 0; i < 5 && r[1] != null; i++)
            r = request("GET", url = new URL(new URL(url), r[1]).toString(), null);
        assertEquals(r[2], "200", r[0]);
        return r[2];
    }

    private static String get(String path) throws Exception {
        return follow("GET", "http://localhost:" + port + path, null);
    }

    private static String text(String html) {
        // &amp; is undone last, so "&amp;lt;" becomes "&lt;" and not "<".
        return html.replace("&#x2F;", "/").replace("&#x27;", "'").replace("&quot;", "\"").replace("&lt;", "<")
            .replace("&gt;", ">").replace("&amp;", "&");
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** the link named name on the page */
    private static String link(String page, String name) {
        // The name goes into a regular expression, so only names without regex metacharacters can
        // be looked up.
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + name + "<").matcher(page);
        assertTrue(page, m.find());
        return text(m.group(1));
    }

    /** the form's hidden fields, as a query */
    private static String hidden(String page) throws Exception {
        StringBuilder q = new StringBuilder();
        // The attributes must appear in exactly this order and with double quotes, or the field is
        // not found.
        Matcher m = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
        // Each value is decoded from HTML and then URL-encoded. The trailing "&" lets the caller's
        // values follow directly.
        while (m.find())
            q.append(enc(text(m.group(1)))).append('=').append(enc(text(m.group(2)))).append('&');
        return q.toString();
    }

    /** the page's form, filled with the values given, submitted where the form says */
    private static String submit(String pageUrl, String page, String values) throws Exception {
        // Only the first form with a lowercase method="post" is used. Its action is resolved
        // against the page URL.
        Matcher m = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        // The hidden fields are sent first, then the values given. A name given in both is sent
        // twice.
        return follow("POST", new URL(new URL(pageUrl), text(m.group(1))).toString(), hidden(page) + values);
    }

    /** /jrserver as the report designer's client asks it (its agent, the browser's cookie), with the headers given */
    private static String client(String query, byte[] body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/jrserver" + query).openConnection();
        c.setRequestProperty("User-Agent", "JRClient-API");
        // Headers come as name-value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2)
            c.setRequestProperty(headers[i], headers[i + 1]);
        if (body != null) {
            c.setDoOutput(true);
            // The boundary is fixed at "x", and the body is sent exactly as given.
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=x");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // The JRS-MESSAGE header serves as the failure message when the status is not 200.
        assertEquals(c.getHeaderField("JRS-MESSAGE"), 200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private static String paramPage() throws Exception {
        // The index is split at the report's path, so the "run" link found is the first one after
        // it, which belongs to this report.
        return get(link(text(get("/mirevo/index.jsp")).split(Pattern.quote(report))[1], "run"));
    }

    @Test
    public void theMainFrameListsThePublishedReportWithItsLinks() throws Exception {
        String main = text(get("/jrserver?jrs.cmd=jrs.main_frame"));
        // The page writes the slashes as lowercase %2f.
        String q = "&jrs.catalog=%2f" + folder + "%2fsales.cat&jrs.report=%2f" + folder + "%2forders.cls";
        assertTrue(main, main.contains("<li>" + report + " <a href=\"/jrserver?jrs.cmd=jrs.try_vw" + q
            + "\">run</a> <a href=\"/jrserver?jrs.cmd=jrs.get_new_schd_page" + q + "\">schedule</a></li>"));
    }

    @Test
    public void theParameterPageRunsTheReportForTheChosenValueAndRefusesANonNumber() throws Exception {
        String page = paramPage();
        // Any option may be preselected, because another test saves North as the default and the
        // test order is not fixed.
        assertTrue(page, page.matches("(?s).*<select name=\"jrs.param\\$Region\"><option value=\"East\"( selected)?>East</option>"
            + "<option value=\"West\"( selected)?>West</option><option value=\"North\"( selected)?>North</option></select>.*"));
        assertTrue(page, page.contains("<input type=\"text\" name=\"jrs.param$MinAmount\""));
        String pageUrl = "http://localhost:" + port + "/mirevo/getRptParam.jsp";
        String result = submit(pageUrl, page, "jrs.param%24Region=West&jrs.param%24MinAmount=50");
        // West with an amount over 50 leaves only row 2 (West, 75).
        assertTrue(result, result.contains("<td>2</td><td>West</td><td>75</td>"));
        assertFalse(result, result.contains("East</td>"));

        String refused = submit(pageUrl, paramPage(), "jrs.param%24Region=West&jrs.param%24MinAmount=lots");
        assertTrue(refused, text(refused).contains("\"lots\" is not a value of the Number parameter MinAmount"));
    }

    @Test
    public void valuesKeptForTheReportAreOfferedByItsNextParameterPage() throws Exception {
        // With save_as_default, North and 10 are kept for this report and offered by every later
        // parameter page.
        String setting = get("/jrserver?jrs.cmd=jrs.get_rpt_param_page&jrs.catalog=" + enc(catalog) + "&jrs.report=" + enc(report));
        String saved = submit("http://localhost:" + port + "/mirevo/setRptParam.jsp", setting,
            "jrs.param%24Region=North&jrs.param%24MinAmount=10&jrs.save_as_default=true&jrs.dont_show_param_page=false");
        assertTrue(saved, saved.contains("Saved"));
        String page = paramPage();
        assertTrue(page, page.contains("<option value=\"North\" selected>"));
        assertTrue(page, page.contains("name=\"jrs.param$MinAmount\" value=\"10\""));
    }

    @Test
    public void aSubmittedScheduleIsListedAndFires() throws Exception {
        String page = get(link(text(get("/mirevo/index.jsp")).split(Pattern.quote(report))[1], "schedule"));
        Calendar at = Calendar.getInstance();
        // Five seconds ahead. Calendar.MONTH counts from 0, hence the +1 below.
        at.add(Calendar.SECOND, 5);
        String answer = submit("http://localhost:" + port + "/mirevo/schedulePage.jsp", page,
            "jrs.param%24Region=East&jrs.param%24MinAmount=100&jrs.launch_type=1&jrs.timezone=" + enc(TimeZone.getDefault().getID())
                + "&jrs.exe_year=" + at.get(Calendar.YEAR) + "&jrs.exe_month=" + (at.get(Calendar.MONTH) + 1) + "&jrs.exe_day="
                + at.get(Calendar.DATE) + "&jrs.exe_hour=" + at.get(Calendar.HOUR_OF_DAY) + "&jrs.exe_min=" + at.get(Calendar.MINUTE)
                + "&jrs.exe_sec=" + at.get(Calendar.SECOND));
        assertTrue(answer, answer.contains("Scheduled"));
        String main = text(get("/mirevo/index.jsp"));
        String scheduled = main.substring(main.indexOf("Scheduled tasks"), main.indexOf("Completed tasks"));
        assertTrue(scheduled, scheduled.contains("<td>" + report + "</td>"));
        String done = "";
        // Polls every 500 ms, 60 times at most, which is about 30 seconds.
        for (int i = 0; i < 60 && !done.contains("<td>" + report + "</td>"); i++) {
            Thread.sleep(500);
            main = text(get("/mirevo/index.jsp"));
            done = main.substring(main.indexOf("Completed tasks"));
        }
        // The row of the completed task, with true in its third cell.
        assertTrue(done, done.matches("(?s).*<td>" + Pattern.quote(report) + "</td><td>[^<]*</td>\\s*<td>true</td>.*"));
    }

    @Test
    public void theCachedDataPageListsAQueryAndItsParameterAndCachesItsRowsNow() throws Exception {
        String page = get("/mirevo/scheduleCRDPage.jsp?jrs.catalog=" + enc(catalog));
        assertTrue(page, page.contains("name=\"jrs.query_name$byregion\" value=\"Sales\"") && page.contains("<select name=\"jrs.param$Region\">"));
        JRRptServer rptServer = (JRRptServer) HttpUtil.getHttpRptServer();
        try {
            // West selects a single row, 2 West 75, which is what the cache file must end with.
            String answer = submit("http://localhost:" + port + "/mirevo/scheduleCRDPage.jsp", page,
                "jrs.query_name%24byregion=Sales&jrs.param%24Region=West&jrs.launch_type=0&jrs.crd_expire=2&jrs.expire_after_days=1");
            assertTrue(answer, answer.contains("Scheduled"));
            String rows = "";
            // If several .rst files are present, the last one listed is the one read.
            for (int i = 0; i < 60 && !rows.endsWith("75\n"); i++) {
                Thread.sleep(500);
                for (File f : new File(home, "cache/crd").listFiles((d, n) -> n.endsWith(".rst")))
                    rows = Files.readString(f.toPath());
            }
            // The rows are cached tab-separated, under a header of the column names.
            assertEquals("ID\tREGION\tAMOUNT\n2\tWest\t75\n", rows);
        } finally {
            // the cached-data schedule is removed, as the system database is shared
            CRDInfo crd = rptServer.getCRDManager().getCRD("admin", new CRDInfoKey(catalog, "Sales", 5, "byregion"));
            // Vector.add returns true, so the id is added and the delete runs whenever the cached
            // data was found.
            Vector ids = new Vector();
            if (crd != null && ids.add(crd.getTaskId()))
                rptServer.deleteCRDSchedules(ids, "admin");
        }
    }

    @Test
    public void aReportThatTheAdminPublishesOverHttpRuns() throws Exception {
        // the client's publishing: a folder for the upload, the file read into it, then the import into the folder
        String[] upload = client("", new byte[0], "DeployUploadCmd", "CreateFolder").split("\r?\n");
        // The first answer's first line is the deploy key used by the import. Its second line is
        // appended to the ReadFile command.
        client("", "reports=Published\nquery=SELECT ID, REGION, AMOUNT FROM ORDERS WHERE REGION = @Region ORDER BY ID\n"
            .getBytes("UTF-8"), "DeployUploadCmd", "ReadFile" + upload[1], "filename", "published.cls");
        // "%252f" decodes once to "%2f", so the parameter name still carries an encoded
        // "/published.cls".
        client("?jrs.cmd=jrs.import_resource&jrs.deploy_key=" + upload[0] + "&jrs.path=%2F" + folder + "&jrs.deploy_type=1"
            + "&FileSeparator=%2F&jrs.node_prop%24%252fpublished.cls=" + enc("jrs.node_name=published.cls&jrs.node_type=0"), null);
        String page = get("/jrserver?jrs.cmd=jrs.try_vw&jrs.catalog=" + enc(catalog) + "&jrs.report=" + enc("/" + folder + "/published.cls"));
        // North picks row 4 (North, 40). The published query has no amount condition.
        String result = submit("http://localhost:" + port + "/mirevo/getRptParam.jsp", page, "jrs.param%24Region=North&jrs.param%24MinAmount=0");
        assertTrue(result, result.contains("<td>Sheet: Published</td>") && result.contains("<td>4</td><td>North</td><td>40</td>"));
    }

    @Test
    public void theClientGetsAReportsPathAndDescriptionApart() throws Exception {
        String info = client(report + "?jrs.cmd=jrs.get_node_info", null);
        assertTrue(info, info.contains("&path=" + report + "&jrs.node_desc="));
    }

    @Test
    public void theAdminPortOpensItsFirstPageWhichLeadsToWhatItServes() throws Exception {
        String base = "http://localhost:" + adminPort;
        // a browser keeps the admin port's session apart (its cookie has the same host)
        CookieHandler main = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager());
        try {
            String form = follow("GET", base + "/", null);
            assertTrue(form, form.contains("name=\"jrs.auth_uid\""));
            String first = follow("POST", base + "/", "jrs.auth_isadmin=true&jrs.auth_uid=admin&jrs.auth_pwd=admin");
            assertEquals("Garbage collection done", follow("GET", base + link(first, "/jradmin/gc"), null).trim());
            // every link answers (but the one that stops the server)
            for (Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(first); m.find();)
                if (!m.group(1).endsWith("/shutdown"))
                    follow("GET", base + m.group(1), null);
            // the web client with no action: a browser ends on its error page, an XMLHttpRequest gets the error
            assertTrue(follow("GET", base + "/vt", null).contains("<p>Code: 65538</p>"));
            // getInputStream throws for status 400 and above, so reading it also asserts that the
            // XMLHttpRequest succeeded.
            HttpURLConnection x = (HttpURLConnection) new URL(base + "/vt").openConnection();
            x.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            assertTrue(new String(x.getInputStream().readAllBytes(), "UTF-8").startsWith("{\"ok\":false,\"code\":65538,"));
        } finally {
            CookieHandler.setDefault(main);
        }
    }
}
