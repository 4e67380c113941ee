package jet.web.dhtml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.filter.FilterLogic;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A report opened and run into a DHTML session through /jrdhtml, then asked for through /dhtml:
 * the engine's stand-in opens the report and catalog the repository holds and runs the report.
 */
public class DHTMLReportTest {
    private static final String DB = "jdbc:derby:memory:dhtmlsales";
    private static WebDoubles web;
    private static String pid;
    private static String rptSetId;

    @BeforeClass
    public static void runReport() throws Exception {
        web = new WebDoubles();
        DHTMLRunReportlet run = new DHTMLRunReportlet();
        run.init(web.config);
        String report = "dh" + System.nanoTime();
        File dir = Files.createTempDirectory("reports").toFile();
        try (Connection c = DriverManager.getConnection(DB + ";create=true")) {
            c.createStatement().executeUpdate("CREATE TABLE orders (id INT, region VARCHAR(20), amount INT)");
            for (int i = 1; i <= 130; i++) // 120 East rows, 10 West
                c.createStatement().executeUpdate("INSERT INTO orders VALUES (" + i + ", '" + (i <= 120 ? "East" : "West") + "', " + i * 10 + ")");
        }
        Files.writeString(new File(dir, report + ".cat").toPath(), "Sales.connection.db.url=" + DB + "\n");
        Files.writeString(new File(dir, report + ".cls").toPath(),
            "reports=ByRegion,Totals\nByRegion.query=SELECT id, amount FROM orders WHERE region = @Region\n");
        ((JRResourceManager) HttpUtil.getHttpRptServer().getResourceManager())
            .addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
        web.params.put("jrs.catalog", "/" + report + ".cat");
        web.params.put("jrs.report", "/" + report + ".cls");
        web.params.put("run_report_Params", "Region=East");
        run.service(web.req, web.res);
        String to = (String) web.forwarded.get("redirect");
        assertTrue(to, to.startsWith("dhtmljsp/index.jsp?j$vm_pid=") && to.endsWith("&rptname=ByRegion"));
        pid = to.substring(to.indexOf("j$vm_pid=") + 9, to.indexOf('&'));
        rptSetId = to.substring(to.indexOf("rptsetid=") + 9, to.indexOf("&rptname"));
    }

    /** A request of the viewer for the report's sheet through /dhtml. */
    private static void dhtml(String... params) throws Exception {
        DHTMLlet dhtml = new DHTMLlet();
        dhtml.init(web.config);
        web.attrs.clear();
        web.forwarded.clear();
        web.params.put("j$vm_pid", pid);
        web.params.put("rptsetid", rptSetId);
        web.params.put("rptname", "ByRegion");
        for (int i = 0; i < params.length; i += 2)
            web.params.put(params[i], params[i + 1]);
        dhtml.service(web.req, web.res);
    }

    @Test
    public void lastPageIsTheRunsLastPage() throws Exception {
        dhtml("op", "23");
        assertEquals("/dhtmljsp/actionjsp/refresh.jsp", web.forwarded.get("uri"));
        // the run's 127 lines (name, path, catalog, locale, the parameter, the sheet, the header
        // and the 120 East rows), 50 a page
        DHTMLRptSheet sheet = DHTMLService.getInstance().getDHTMLRptSheet(pid, rptSetId, "ByRegion");
        assertEquals(3, sheet.getTotalPageNum());
        assertEquals(3, sheet.getCurPageNum());
    }

    @Test
    public void filterReachesTheEngineWithTheColumnAndValue() throws Exception {
        dhtml("op", "25", "isdataset", "true", "comp", "ByRegion", "col", "AMOUNT", "operate", "gt", "value", "0", "logic", "END");
        assertEquals("/dhtmljsp/actionjsp/refresh.jsp", web.forwarded.get("uri"));
        // the filter the engine keeps for the data set, read back by the server as its conditions
        IExpression filter = DHTMLService.getInstance().ds.getIExpressionForBrowseAction(rptSetId, "ByRegion", null, "ByRegion");
        assertEquals("[[dbfiled, AMOUNT, gt, 0, END]]", FilterLogic.toFilterConditions(filter).toString());
    }

    @Test
    public void sortReachesTheEngineWithTheColumnAndDirection() throws Exception {
        dhtml("op", "12", "isdataset", "true", "comp", "ByRegion", "col", "AMOUNT", "ord", "false");
        assertEquals("/dhtmljsp/actionjsp/refresh.jsp", web.forwarded.get("uri"));
        // the sort the engine keeps for the data set, read back by the server as its sort conditions
        IExpression sort = DHTMLService.getInstance().ds.getIExpressionForBrowseAction(rptSetId, "ByRegion", null, "ByRegion");
        assertEquals("[[AMOUNT, false]]", Arrays.deepToString(DExpression.toSortConditions(sort)));
    }

    @Test
    public void exportWritesTheReportToTheAskedFormat() throws Exception {
        dhtml("op", "51", "option_format", "5"); // save the result as text
        // the answer names the file written beside the sheet, named after the report
        Matcher file = Pattern.compile("/pagereport/" + rptSetId + "/ByRegion/(ByRegion\\d+\\.txt)\"").matcher(web.body.toString());
        assertTrue(web.body.toString(), file.find());
        DHTMLRptSheet sheet = DHTMLService.getInstance().getDHTMLRptSheet(pid, rptSetId, "ByRegion");
        String text = Files.readString(new File(sheet.getPath(), file.group(1)).toPath());
        assertTrue(text, text.contains("Sheet: ByRegion") && text.contains("120\t1200"));
    }

    @Test
    public void textExportTakesTheDelimiterChosenInTheTextOptions() throws Exception {
        DHTMLSession session = DHTMLService.getInstance().getDHTMLSession(pid);
        DHTMLRptSet set = session.getDHTMLRptSet(rptSetId);
        Hashtable request = new Hashtable();
        request.put("option_format", "5");
        request.put("txt_delimiter", "tab");
        DHTMLExportParameter export = new DHTMLExportParameter(request, session, set, set.getDHTMLRptSheet("ByRegion"),
            DHTMLService.getInstance().ds);
        assertEquals("\t", export.getExportParam().get("delimiter"));
    }

    @Test
    public void pdfSignReadsTheDigitalIdInTheHistoryFolderOnly() throws Exception {
        File hist = new File(DHTMLUtil.getResourceManager().getHistDir());
        hist.mkdirs();
        Files.write(new File(hist, "signer.pfx").toPath(), new byte[] { 1, 2, 3 });
        File elsewhere = File.createTempFile("signer", ".pfx");
        Files.write(elsewhere.toPath(), new byte[] { 4, 5, 6 });
        assertArrayEquals(new byte[] { 1, 2, 3 }, pdfSignDigitalId("signer.pfx"));
        assertArrayEquals(new byte[1], pdfSignDigitalId(elsewhere.getPath())); // as for a missing file
    }

    /** The digital id that a PDF export signed with the named id file reads. */
    private static byte[] pdfSignDigitalId(String id) throws Exception {
        DHTMLSession session = DHTMLService.getInstance().getDHTMLSession(pid);
        DHTMLRptSet set = session.getDHTMLRptSet(rptSetId);
        Hashtable request = new Hashtable();
        request.put("option_format", "2");
        request.put("pdf_is_check_pdf_sign", "true");
        request.put("pdf_sign_digitalId", id);
        request.put("pdf_sign_user_pasw", "secret");
        DHTMLExportParameter export = new DHTMLExportParameter(request, session, set, set.getDHTMLRptSheet("ByRegion"),
            DHTMLService.getInstance().ds);
        return ((java.io.InputStream) export.getExportParam().get("diginal_id_stream")).readAllBytes();
    }

    @Test
    public void reportTimeoutIsSetAndReadThroughTheRuntimeId() throws Exception {
        SimpleDHtmlAPI api = HttpUtil.getHttpRptServer().getSimpleDHtmlService();
        String runtimeId = DHTMLUtil.buildRuntimeID(pid, rptSetId, "ByRegion");
        api.setReportTimeout(runtimeId, 30);
        assertEquals(30, api.getReportTimeout(runtimeId));
    }

    @Test
    public void tagModeOpenOfTheOpenSetGivesItsAddress() throws Exception {
        // the taglib names the open report set, then opens the report again under that name:
        // the open hands back the set already open, whose address names its sheet
        Hashtable tag = new Hashtable();
        tag.put("for", "taglib");
        tag.put("action", "setTagsetid");
        tag.put("sessionid", pid);
        tag.put("rptsetid", rptSetId);
        tag.put("tagsetID", "salesTag");
        DHTMLService.getInstance().handleDHTMLRunTimeInfo(tag);
        Hashtable open = new Hashtable();
        open.put("sessionid", pid);
        open.put("username", "admin");
        open.put("rpt_set_id", DHTMLService.getInstance().ds.getReportId());
        open.put(DHTMLConstant.DHTML_TAGLIB_COMPONENT_ID, "salesTag");
        RunTimeReportInfo info = new RunTimeReportInfo(open);
        info.run();
        assertEquals(rptSetId, info.map.get("rptsetid"));
        assertTrue(info.getOpenUri(), info.getOpenUri().endsWith("&rptname=ByRegion"));
        info.notifyDelete();
    }

    @Test
    public void sessionParameterValuesAreEscapedAnewOnEachRequest() throws Exception {
        String[] values = { "East Side", "West" };
        web.sess.put("jrs.param$Region", values);
        try {
            for (int i = 0; i < 2; i++)
                assertArrayEquals(new String[] { "East%20Side", "West" }, (String[]) WebActLogic.parseRequest(web.req).get("jrs.param$Region"));
            assertArrayEquals(new String[] { "East Side", "West" }, values);
        } finally {
            web.sess.remove("jrs.param$Region");
        }
    }

    @Test
    public void tocAndUserBarAreSetApart() throws Exception {
        DHTMLService dhtml = DHTMLService.getInstance();
        try {
            dhtml.setUserbarEnabled(true);
            dhtml.setTocEnabled(false);
            assertTrue(dhtml.isUserbarEnabled());
            assertFalse(dhtml.isTocEnabled());
        } finally {
            dhtml.reservedPreference.remove("dhtml.userbar");
            dhtml.reservedPreference.remove("dhtml.toc");
        }
    }

    @Test
    public void buttonOfASetTheSessionDoesNotHoldIsAnsweredAsDisabled() throws Exception {
        Hashtable params = new Hashtable();
        params.put("for", "taglib");
        params.put("action", "getButton");
        params.put("sessionid", pid);
        params.put("rptsetid", "noSuchSet");
        params.put("rptname", "ByRegion");
        params.put("buttonid", "5");
        Hashtable result = DHTMLService.getInstance().handleDHTMLRunTimeInfo(params);
        assertEquals("taglib this feature disabled.", result.get("errorMsg"));
    }
}
