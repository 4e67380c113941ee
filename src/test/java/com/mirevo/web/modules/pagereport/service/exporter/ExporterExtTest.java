package com.mirevo.web.modules.pagereport.service.exporter;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import com.mirevo.web.modules.pagereport.service.exporter.components.VOTable;

import jet.bean.JREngine;
import jet.datastream.DSColumn;
import jet.datastream.DSPage;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.server.BehindLicenceCheck;

import org.junit.Test;

/**
 * Behind the licence check: the first page of a report run, as the run's pages hand it over,
 * exported by the page-report exporter into HTML holding the run's lines, one field a line, each
 * placed one line lower than the last.
 */
public class ExporterExtTest {

    @Test
    public void pageOfRunReportExportedToHtml() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);
        String db = "jdbc:derby:memory:pagesales;create=true";
        try (Connection c = DriverManager.getConnection(db)) {
            c.createStatement().executeUpdate("CREATE TABLE orders (region VARCHAR(20), amount INT)");
            c.createStatement().executeUpdate("INSERT INTO orders VALUES ('East', 120), ('West', 75)");
        }
        File rpt = new File(home, "Sales.cls");
        Files.writeString(rpt.toPath(), "reports=ByRegion\nquery=SELECT region, amount FROM orders ORDER BY region\n");
        JREngine engine = new JREngine("admin", null, null, false);
        engine.setReportName(rpt.getPath());
        engine.setConnection("Sales", "db", db);
        assertTrue(engine.loadReport());
        engine.runReport();
        DSPage page = engine.getCommunicator("ByRegion").getPage(1);

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("csslink", "report.css");
        values.put("userCss", "user.css");
        RuntimeInfo info = (RuntimeInfo) Proxy.newProxyInstance(RuntimeInfo.class.getClassLoader(),
                new Class[] { RuntimeInfo.class }, (proxy, m, a) -> {
                    switch (m.getName()) {
                    case "getDSPage": return page;
                    case "getResolution": return 96;
                    case "get": return values.get(a[0]);
                    case "put": return values.put((String) a[0], a[1]);
                    case "isTrue": return Boolean.TRUE.equals(values.get(a[0]));
                    case "getDSId": return "f" + page.getChildren().indexOf(a[0]);
                    }
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? (Object) 0 : null;
                });
        String html = new String(new ExporterExt(info).export(), "UTF-8");
        assertTrue(html, html.contains("Report: Sales.cls") && html.contains("West\t75"));
        assertTrue(html, html.contains("href=\"report.css\"") && html.contains("width:720px;height:960px"));
        // one line below the report name (0.2 inch, 19 pixels at 96 to the inch) comes its path
        assertTrue(html, html.contains("id=\"f1\" style=\"position:absolute;left:0px;top:19px;"));
    }

    @Test
    public void aBorderedColumnAtZoom200IsAsWideAsItsWidthAtTheZoomedResolution() throws Exception {
        RuntimeInfo info = (RuntimeInfo) Proxy.newProxyInstance(RuntimeInfo.class.getClassLoader(),
                new Class[] { RuntimeInfo.class }, (proxy, m, a) -> m.getName().equals("getZoom") ? 200
                        : m.getName().equals("getResolution") ? 192
                        : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        DSColumn column = new DSColumn() {
            public int getWidth() { return 1440; } // one inch
            public DSTemplatible getTemplate() { return this; }
            public boolean getShowBorder(JRObjectResult r) { return true; }
        };
        Vector columns = new Vector();
        columns.add(column);
        Method render = VOTable.class.getDeclaredMethod("renderColumns", Vector.class, Rectangle.class);
        render.setAccessible(true);
        String html = (String) render.invoke(new VOTable(new DSTable(), info), columns, new Rectangle(0, 0, 400, 100));
        assertTrue(html, html.contains("width: 192px;"));
    }
}
