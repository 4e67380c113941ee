package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.servlet.http.HttpServer;

/**
 * The DHTML report page as a browser gets it from the server's own HTTP server, behind the
 * licence check: a report of a parameter opened through /jrdhtml, its page rendered by the
 * shipped views through the DHTML writer, its ops through /dhtml, and the help through /help.
 */
public class DHTMLPageHttpTest {
    private static final String DB = "jdbc:derby:memory:dhtmlpage";
    private static HttpServer server;
    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        // repo.dir defaults to the working directory; its home/bin must exist, as listFiles gives
        // null otherwise.
        File repoHome = new File(System.getProperty("repo.dir", "."), "home");
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("reporthome", home.getPath());
        new File(home, "bin").mkdirs();
        for (File f : new File(repoHome, "bin").listFiles())
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath());
        new File(home, "help/userguide").mkdirs();
        Files.writeString(new File(home, "help/userguide/index.htm").toPath(), "<html><body>help index</body></html>");
        // the views are served from the home that ships them
        ServerEnv.htmlPath = new File(repoHome, "public_html").getPath() + File.separator;
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        // Port 0 lets the system pick a free port; the socket is closed so the server can bind it.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        ExProperties props = new ExProperties();
        props.setProperty("httpserver.port", port);
        props.setProperty("httpserver.max.handlers", 2);
        server = new HttpServer(props, true);
        server.start();
        // Cookies the server sets on one request are sent with the next, as a browser would.
        CookieHandler.setDefault(new CookieManager());

        // the odd ids are East, the even West: 65 East rows, more than a page of 50 lines
        try (Connection c = DriverManager.getConnection(DB + ";create=true")) {
            c.createStatement().executeUpdate("CREATE TABLE orders (id INT, region VARCHAR(20), amount INT)");
            for (int i = 1; i <= 130; i++)
                c.createStatement().executeUpdate("INSERT INTO orders VALUES (" + i + ", '" + (i % 2 == 1 ? "East" : "West") + "', " + i * 10 + ")");
        }
        File dir = Files.createTempDirectory("reports").toFile();
        Files.writeString(new File(dir, "page.cat").toPath(), "Sales.connection.db.url=" + DB + "\n");
        Files.writeString(new File(dir, "page.cls").toPath(),
            "reports=ByRegion\nByRegion.query=SELECT id, amount FROM orders WHERE region = @Region\n");
        ((JRResourceManager) HttpUtil.getHttpRptServer().getResourceManager())
            .addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
    }

    @AfterClass
    public static void stop() {
        // Null when the setup failed before the server was made.
        if (server != null)
            server.quitWithoutExit();
    }

    private static HttpURLConnection get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        // Reading the status sends the request and follows redirects, so getURL then gives the
        // page finally reached.
        c.getResponseCode();
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        // Statuses from 400 up throw on getInputStream, so their body is read from the error
        // stream.
        return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), "UTF-8");
    }

    private static String report;
    private static String ids;

    /** Opens the report for the East rows; the page it is sent to. */
    private static String open(String reportPath) throws Exception {
        HttpURLConnection c = get("/jrdhtml?jrs.auth_uid=admin&jrs.auth_pwd=admin&jrs.catalog=/page.cat&jrs.report=" + reportPath
            + "&run_report_Params=Region=East");
        String page = body(c);
        // Path and query of the page the open was redirected to.
        report = c.getURL().getFile();
        // ids stays null when the open ends elsewhere, such as on the error page; op needs a prior
        // open.
        Matcher m = Pattern.compile("j\\$vm_pid=[^&]*&rptsetid=[^&]*&rptname=[^&]*").matcher(report);
        ids = m.find() ? m.group() : null;
        return page;
    }

    /**
     * Uses the ids of the last open, so each test opens its own run first.
     */
    private static String op(String params) throws Exception {
        return body(get("/dhtml?" + ids + "&" + params));
    }

    /** A line of the report's rows as the page shows it: the id and the amount. */
    private static String row(int id) {
        // For example row(85) is >85, a tab, then 850<, the amount being ten times the id.
        return ">" + id + "\t" + id * 10 + "<";
    }

    @Test
    public void pageHoldsTheFirstRowsOfTheParameterValue() throws Exception {
        String page = open("/page.cls");
        assertTrue(report, report.startsWith("/dhtmljsp/index.jsp?"));
        // 50 lines a page: the run's name, path, catalog, locale, parameter, sheet and header, then 43 rows
        assertTrue(page, page.contains("<div id=\"report\">") && page.contains(row(1)) && page.contains(row(85)));
        // Ids 2 and 87 miss this page: 2 is West, and 87 is the 44th East row.
        assertFalse(page, page.contains(row(2)) || page.contains(row(87)));
        // the sheet's grid image is written where its URL points, as an image
        Matcher id = Pattern.compile("j\\$vm_pid=([^&]*)&rptsetid=([^&]*)").matcher(ids);
        assertTrue(ids, id.find());
        String grid = DHTMLService.getInstance().getDHTMLConfig().getGridImagePath(id.group(1), id.group(2), "ByRegion");
        HttpURLConnection c = get("/" + grid);
        assertEquals(grid, 200, c.getResponseCode());
        assertNotNull(grid, ImageIO.read(c.getInputStream()));
    }

    @Test
    public void nextPageShowsTheNextRows() throws Exception {
        open("/page.cls");
        String page = op("op=22");
        // The second page holds East ids 87 to 129, the last 22 of the 65.
        assertTrue(page, page.contains(row(87)) && page.contains(row(129)));
        assertFalse(page, page.contains(row(85)));
    }

    @Test
    public void sortByAColumnGivesTheOtherOrder() throws Exception {
        open("/page.cls");
        // "true": sort type 1, descending (DExpression.createSortExpression)
        String page = op("op=12&isdataset=true&comp=ByRegion&col=AMOUNT&ord=true");
        // Descending by amount: 129 leads, and the first page's 43 rows reach down to id 45,
        // leaving out 1.
        assertTrue(page, page.contains(row(129)) && page.indexOf(row(129)) < page.indexOf(row(127)));
        assertFalse(page, page.contains(row(1)));
    }

    @Test
    public void filterKeepsOnlyTheMatchingRows() throws Exception {
        open("/page.cls");
        // Amount above 1000 keeps ids above 100: East ids 101 to 129; id 99 has 990.
        String page = op("op=25&isdataset=true&comp=ByRegion&col=AMOUNT&operate=gt&value=1000&logic=END");
        assertTrue(page, page.contains(row(101)) && page.contains(row(129)));
        assertFalse(page, page.contains(row(99)));
    }

    @Test
    public void exportedTextIsFetchedWithItsRows() throws Exception {
        open("/page.cls");
        String answer = op("op=51&option_format=5");
        Matcher file = Pattern.compile("/pagereport/[^\"]*/(ByRegion\\d+\\.txt)\"").matcher(answer);
        assertTrue(answer, file.find());
        // op 19 with the run's ids serves the named file from the sheet's folder, as the
        // style-sheet test also does.
        HttpURLConnection c = get("/dhtml/" + file.group(1) + "?op=19&" + ids);
        String text = body(c);
        assertEquals(text, 200, c.getResponseCode());
        // 129 sits on the second page, so the export holds the whole run, not the page shown.
        assertTrue(text, text.contains("Region = East") && text.contains("1\t10") && text.contains("129\t1290"));
    }

    @Test
    public void aReportNotPublishedGivesTheErrorPage() throws Exception {
        String page = open("/nosuch.cls");
        // the error page shows the exception the open ended in, and no report
        assertTrue(page, page.contains("<p>com.mirevo.web.WRException") && !page.contains("<div id=\"report\">"));
    }

    @Test
    public void helpReachesTheHelpIndex() throws Exception {
        HttpURLConnection c = get("/help/userguide/index.htm");
        String page = body(c);
        assertEquals(page, 200, c.getResponseCode());
        // The help request is redirected under /vt.
        assertTrue(c.getURL().getFile(), c.getURL().getFile().equals("/vt/help/userguide/index.htm"));
        assertTrue(page, page.contains("help index"));
    }

    @Test
    public void styleSheetBesideTheSheetIsServed() throws Exception {
        open("/page.cls");
        Matcher id = Pattern.compile("j\\$vm_pid=([^&]*)&rptsetid=([^&]*)").matcher(ids);
        assertTrue(ids, id.find());
        DHTMLRptSheet sheet = DHTMLService.getInstance().getDHTMLRptSheet(id.group(1), id.group(2), "ByRegion");
        Files.writeString(new File(sheet.getPath(), "page.css").toPath(), "td { color: navy; }");
        HttpURLConnection c = get("/dhtml/page.css?op=19&" + ids);
        String text = body(c);
        assertEquals(text, 200, c.getResponseCode());
        assertTrue(text, text.contains("td { color: navy; }"));
    }
}
