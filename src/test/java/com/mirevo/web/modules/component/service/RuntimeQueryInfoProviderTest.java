package com.mirevo.web.modules.component.service;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.universe.JetUUniverse;

import org.apache.derby.jdbc.EmbeddedDataSource;

import org.junit.Test;

/**
 * The web report's engine kits behind the licence check: a catalog and a report set loaded through
 * the resource kit (the user's memory store), and the data source connection that the runtime
 * query info provider gives a report: the request's data source definition, completed from the
 * catalog's connection.
 */
public class RuntimeQueryInfoProviderTest {

    /**
     * The request's definition names data source ds and connection conn, with only a user and a
     * password. The URL and the driver have to come from the catalog's ds.connection.conn entries.
     */
    @Test
    public void requestDataSourceCompletedFromLoadedCatalog() throws Exception {
        File repoHome = new File(System.getProperty("repo.dir", "."), "home");
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(repoHome, "bin").listFiles()) {
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        HttpUtil.initEnv(System.getProperties());

        File cat = new File(home, "Sales.cat");
        // Catalog keys follow <data source>.connection.<connection>.<key>, the same pair that
        // getDynamicConnectionInfo("ds", "conn") asks for.
        Files.write(cat.toPath(), ("ds.connection.conn.url=jdbc:derby:memory:sales\n"
                + "ds.connection.conn.driver=org.apache.derby.jdbc.EmbeddedDriver\n").getBytes("UTF-8"));
        File rpt = new File(home, "Sales.cls");
        // Two comma-separated report names, which come back in file order.
        Files.write(rpt.toPath(), "reports=ByRegion, Totals\n".getBytes("UTF-8"));
        JetUUniverse catalog = ResourceKit.loadCatalog0(cat.getPath(), "admin");
        JetRptReportSet set = ResourceKit.loadReportSet0(rpt.getPath(), "admin", catalog);
        assertEquals(Arrays.asList("ByRegion", "Totals"), Arrays.asList(set.getAllReportsName()));
        // A set loaded with a catalog is bound to that very catalog instance, not a copy.
        assertSame(catalog, set.getBindUniverse());

        ReportInfoImpl report = new ReportInfoImpl();
        report.setOwner(new UserInfoImpl("admin"));
        report.setCatalogResourceDef(cat.getPath(), 1, true, cat.lastModified());
        Map params = new HashMap();
        params.put("catalog", catalog);
        params.put("ReportInfoImpl", report);
        // jrd_datasources is a JSON array in a string. uid and pwd supply the user and password
        // the catalog lacks.
        params.put("jrd_datasources", "[{\"name\":\"ds\",\"conn\":\"conn\",\"type\":0,\"uid\":\"sa\",\"pwd\":\"pw\"}]");
        IDynamicConnectionInfo info = new RuntimeQueryInfoProviderImpl(params, false).getDynamicConnectionInfo("ds", "conn");
        assertEquals("jdbc:derby:memory:sales", info.getUrl());
        assertEquals("org.apache.derby.jdbc.EmbeddedDriver", info.getJdbcDriver());
        assertEquals("sa", info.getUserId());
        assertEquals("pw", info.getPassword());
    }

    /**
     * A request data source of type 2 takes its connection from a DataSource held in the same
     * parameter map, under its "key". Destroying the provider closes that connection.
     */
    @Test
    public void connectionTakenFromARequestDataSourceIsClosedAtDestroy() throws Exception {
        File repoHome = new File(System.getProperty("repo.dir", "."), "home");
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(repoHome, "bin").listFiles()) {
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        HttpUtil.initEnv(System.getProperties());

        File cat = new File(home, "Orders.cat");
        Files.write(cat.toPath(), ("ds.connection.conn.url=jdbc:derby:memory:orders\n"
                + "ds.connection.conn.driver=org.apache.derby.jdbc.EmbeddedDriver\n").getBytes("UTF-8"));
        JetUUniverse catalog = ResourceKit.loadCatalog0(cat.getPath(), "admin");

        ReportInfoImpl report = new ReportInfoImpl();
        report.setOwner(new UserInfoImpl("admin"));
        report.setCatalogResourceDef(cat.getPath(), 1, true, cat.lastModified());
        EmbeddedDataSource dataSource = new EmbeddedDataSource();
        dataSource.setDatabaseName("memory:orders");
        // Derby connects to a missing in-memory database only when asked to create it, so without
        // this the provider could not get a connection.
        dataSource.setCreateDatabase("create");
        Map params = new HashMap();
        params.put("catalog", catalog);
        params.put("ReportInfoImpl", report);
        // This map key must match the "key" in the jrd_datasources entry below.
        params.put("ordersDS", dataSource);
        params.put("jrd_datasources", "[{\"name\":\"ds\",\"conn\":\"conn\",\"type\":2,\"key\":\"ordersDS\"}]");
        RuntimeQueryInfoProviderImpl provider = new RuntimeQueryInfoProviderImpl(params, false);
        Connection conn = provider.getDynamicConnectionInfo("ds", "conn").getConnection();
        // The connection is still open while the provider lives.
        assertFalse(conn.isClosed());
        provider.destroy();
        assertTrue(conn.isClosed());
    }
}
