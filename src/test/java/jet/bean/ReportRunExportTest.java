package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import jet.server.jrc.engine.ReportSetEngineFactory;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs a report set through the server's ReportSetEngineFactory (the step JRReportEngine and the
 * report tasks take after the engine is set up), exports a sheet to HTML and PDF, saves the result
 * and exports the reopened result again, as ExportTask does.
 */
public class ReportRunExportTest {
    private static final String URL = "jdbc:derby:memory:h10run;create=true";
    private File dir;
    private File report;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("h10run").toFile();
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            try {
                s.executeUpdate("DROP TABLE orders");
            } catch (Exception ignored) {
            }
            s.executeUpdate("CREATE TABLE orders (id INT, region VARCHAR(20), amount INT)");
            s.executeUpdate("INSERT INTO orders VALUES (1, 'East', 120), (2, 'West', 75), (3, 'East', 230)");
        }
        report = new File(dir, "SalesSet.cls");
        Files.write(report.toPath(), ("reports=ByRegion\n"
                + "ByRegion.query=SELECT id, amount FROM orders WHERE region = @Region ORDER BY id\n").getBytes(StandardCharsets.UTF_8));
    }

    private JREngine engine() {
        JREngine engine = new JREngine(new EngineProperties("key", null, report.getPath(), null, false));
        engine.setReportName(report.getPath());
        engine.setConnection("ds", "conn", URL, "", "");
        Properties params = new Properties();
        params.setProperty("Region", "East");
        engine.setParamValues(params);
        return engine;
    }

    @Test
    public void runExportsHtmlPdfAndReopensSavedResult() throws Exception {
        JREngine engine = engine();
        assertTrue(engine.getReason(), engine.loadReport());
        Vector sheets = engine.getReportsOfReportSet();
        assertEquals("ByRegion", ((ReportInfo) sheets.get(0)).getRptName());

        ReportSetEngineAPI rse = ReportSetEngineFactory.getReportSetEngine(engine, new String[] { "ds" },
                new String[] { report.getPath() }, null);
        ReportEngineAPI api = rse.getReportEngineAPI("ByRegion");
        api.runReport();
        assertEquals("finished", engine.getStatus());

        ExportInfo html = new ExportInfo();
        html.setFileName(new File(dir, "out.html").getPath());
        html.setReportName("ByRegion");
        assertTrue(api.exportToHtml(html, new HtmlParameter()));
        String page = new String(Files.readAllBytes(new File((String) api.getAllHtmlFile().get(0)).toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("SalesSet.cls"));
        assertTrue(page.contains("Region = East"));
        assertTrue(page.contains("<td>230</td>"));
        assertFalse(page.contains("<td>75</td>"));

        ExportInfo pdf = new ExportInfo();
        pdf.setFileName(new File(dir, "out.pdf").getPath());
        assertTrue(api.exportToPDF(pdf, new PDFParameter()));
        String doc = new String(Files.readAllBytes(new File(dir, "out.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(doc.startsWith("%PDF-"));
        assertTrue(doc.contains("(Report: SalesSet.cls)"));
        assertTrue(doc.contains("(Parameter Region = East)"));

        String rst = new File(dir, "saved.rst").getPath();
        assertTrue(rse.exportToRst(new java.util.ArrayList(java.util.Arrays.asList("ByRegion")), new java.util.ArrayList(), rst, false));
        engine.exit();

        // ExportTask's way: a fresh engine exports the saved result, no report run.
        JREngine again = new JREngine(new EngineProperties("key", null, null, null, false));
        ExportInfo fromRst = new ExportInfo();
        fromRst.setRstName(rst);
        fromRst.setFileName(new File(dir, "again.html").getPath());
        fromRst.setReportName("ByRegion");
        assertTrue(again.exportToHtml(fromRst, new HtmlParameter()));
        String reopened = new String(Files.readAllBytes(new File(dir, "again.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(reopened.contains("Region = East"));
        assertTrue(reopened.contains("<td>120</td>"));
    }

    @Test
    public void missingReportFileIsRefusedWithReason() {
        JREngine engine = new JREngine(new EngineProperties("key", null, null, null, false));
        engine.setReportName(new File(dir, "none.cls").getPath());
        assertFalse(engine.loadReport());
        assertTrue(engine.getReason().contains("none.cls"));
    }
}
