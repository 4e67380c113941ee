package jet.server.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;

import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.web.dhtml.WebDoubles;

import org.junit.Test;

/**
 * The run-report page's parameter check as the console drives it: a non-number for the catalog's
 * number parameter is refused with the delegate's JSON error naming the value; a number passes,
 * and the report then runs through the engine with it, giving only the rows above it.
 */
public class RunReportDelegateTest {
    /**
     * Derby keeps an in-memory database for the life of the JVM, so the catalog's connection below
     * reaches the same ORDERS table this test fills.
     */
    private static final String URL = "jdbc:derby:memory:rrdorders;create=true";

    @Test
    public void aNonNumberIsRefusedAndANumberRuns() throws Exception {
        WebDoubles web = new WebDoubles();
        // made first, as it starts the server the page runs on
        new RunReportDelegate(web.context, web.req, web.res);
        try (Connection c = DriverManager.getConnection(URL); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(10), AMOUNT INT)");
            // Amounts 120, 75 and 230: with MinAmount 100 only IDs 1 and 3 pass, which the last
            // asserts check.
            st.execute("INSERT INTO ORDERS VALUES (1, 'East', 120), (2, 'West', 75), (3, 'East', 230)");
        }
        // a report and catalog of this run's own in the repository (the system database is shared)
        String report = "big" + System.nanoTime() + ".cls", catalog = "big" + System.nanoTime() + ".cat";
        File dir = Files.createTempDirectory("reports").toFile();
        Files.writeString(new File(dir, report).toPath(), "reports=Big\nquery=SELECT ID, AMOUNT FROM ORDERS WHERE AMOUNT > @MinAmount ORDER BY ID\n");
        // Declaring MinAmount as Number is what makes the delegate refuse a value that is not a
        // number.
        Files.writeString(new File(dir, catalog).toPath(), "Sales.connection.c1.url=" + URL + "\nSales.parameter.MinAmount.type=Number\n");
        ((JRResourceManager) HttpUtil.getHttpRptServer().getResourceManager())
            .addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
        web.params.put("jrs.cmd", "jrs.web_vw");
        web.params.put("jrs.catalog", "/" + catalog);
        web.params.put("jrs.report", "/" + report);
        web.params.put("jrs.result_type", "1");
        web.params.put("jrs.param$MinAmount", "lots");
        // The whole JSON string is compared, so the delegate's spacing before the colon and its
        // escaped quotes must stay as they are.
        assertEquals("{\"success\":false,\"customMsg\" :\"\\\"lots\\\" is not a value of the Number parameter MinAmount\"}",
            new RunReportDelegate(web.context, web.req, web.res).validateParams());

        web.params.put("jrs.param$MinAmount", "100");
        assertEquals("{\"success\":true,\"customMsg\" :\"\"}", new RunReportDelegate(web.context, web.req, web.res).validateParams());
        // the page goes on to run the report with what it sent
        String result = ((JRRptServer) HttpUtil.getHttpRptServer()).runReport("admin", "/" + catalog, "/" + report, HttpUtil.getParameters(web.req));
        // ISO-8859-1 maps every byte to one char, so reading never fails; the checked strings are
        // all ASCII.
        String html = new String(Files.readAllBytes(new File(result).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(html, html.contains("MinAmount = 100") && html.contains("<td>120</td>") && html.contains("<td>230</td>"));
        assertFalse(html, html.contains("<td>75</td>"));
    }
}
