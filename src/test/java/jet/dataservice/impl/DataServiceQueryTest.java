package jet.dataservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.service.JRServiceManager;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Behind the licence check: the data service that JRServiceManager creates takes a catalog and runs
 * a query that the catalog names through JDBC on an embedded Derby database, giving back its rows;
 * a parameter's value list comes from the values given or from a query of the catalog.
 */
public class DataServiceQueryTest {

    private static final String URL = "jdbc:derby:memory:h11orders;create=true";
    private static JDataService ds;
    private static File catalogFile;

    @BeforeClass
    public static void setUp() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);
        // the realm's security service, as the start registers it; this one has no organisations
        UserDataToolkit.htSecurityService.put(ServerEnv.getActiveRealm(), Proxy.newProxyInstance(
                SecurityService.class.getClassLoader(), new Class[] { SecurityService.class },
                (proxy, m, args) -> m.getName().equals("getOrganizations") ? new ArrayList() : null));
        JRServiceManager sm = new JRServiceManager(new JRRptServer());
        UserDataToolkit.setServiceManager(sm);
        ds = UserDataToolkit.getJDataService(null);

        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(10), AMOUNT INT)");
            s.execute("INSERT INTO ORDERS VALUES (1, 'East', 10), (2, 'West', 20), (3, 'East', 30)");
        }
        catalogFile = new File(home, "sales.cat");
        try (Writer w = new FileWriter(catalogFile)) {
            w.write("Sales.connection.c1.url=" + URL + "\n");
            w.write("Sales.query.orders.sql=SELECT ID, AMOUNT FROM ORDERS WHERE REGION = ? ORDER BY ID\n");
            w.write("Sales.query.orders.parameters=pRegion\n");
            w.write("Sales.query.regions.sql=SELECT REGION FROM ORDERS ORDER BY REGION\n");
            w.write("Sales.parameter.pRegion.query=regions\n");
            w.write("Sales.parameter.pRegion.column=REGION\n");
            w.write("Sales.parameter.pSize.values=S, M, L\n");
        }
    }

    private static JDataSourceQuery query(CatalogKey key, String dataSet, String region) throws Exception {
        JDataSourceQuery q = ds.getQueryFactory().createDataSourceQuery(key);
        q.setDataSourceName("Sales");
        q.setBVQueryName(dataSet, 0);
        ParameterValueList values = new ParameterValueList();
        ParamDesc p = new ParamDesc("pRegion", "String", null);
        p.setValue(region, Locale.ENGLISH);
        values.addParameterValue(p);
        q.setParameterValues(values);
        return q;
    }

    @Test
    public void queryOfTheCatalogGivesTheRowsOfTheDatabase() throws Exception {
        assertNotNull(ds);
        CatalogKey key = new CatalogKeyImp(catalogFile.getPath(), catalogFile.lastModified(), 0);
        ds.registCatalog(key, JetUUniverse.LoadNoCache(catalogFile.getPath()));
        JDataSourceQuery q = query(key, "orders", "East");
        ds.sendQuery(q);
        ResultSet rs = ds.getDataResult(q.getQueryId());
        assertTrue(rs.next());
        assertEquals(1, rs.getInt("ID"));
        assertEquals(10, rs.getInt("AMOUNT"));
        assertTrue(rs.next());
        assertEquals(3, rs.getInt("ID"));
        assertFalse(rs.next());

        // closed queries and unregistered catalogs are gone
        ds.closeQuery(q.getQueryId());
        assertEquals(null, ds.getDataResult(q.getQueryId()));
        ds.unregistCatalog(key);
        try {
            ds.sendQuery(query(key, "orders", "East"));
            throw new AssertionError("query of an unregistered catalog ran");
        } catch (DSException expected) {
        }
    }

    @Test(expected = DSException.class)
    public void dataSetTheCatalogDoesNotNameIsRefused() throws Exception {
        CatalogKey key = new CatalogKeyImp(catalogFile.getPath(), catalogFile.lastModified(), 1);
        ds.registCatalog(key, JetUUniverse.LoadNoCache(catalogFile.getPath()));
        ds.sendQuery(query(key, "nosuch", "East"));
    }

    @Test
    public void valueListsComeFromAQueryOrFromTheValuesGiven() throws Exception {
        JetUUniverse catalog = JetUUniverse.LoadNoCache(catalogFile.getPath());
        JetUParameter region = (JetUParameter) catalog.getResourceByName("Sales", "pRegion");
        JetUParameter size = (JetUParameter) catalog.getResourceByName("Sales", "pSize");
        assertEquals("[East, West]", new JRParamInfo(region.getParamDesc()).getValueOptions().toString());
        assertEquals("[S, M, L]", new JRParamInfo(size.getParamDesc()).getValueOptions().toString());
    }
}
