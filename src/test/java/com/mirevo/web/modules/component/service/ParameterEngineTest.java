package com.mirevo.web.modules.component.service;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collection;

import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.ServiceContext;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;

import org.junit.Test;

/**
 * Behind the licence check: a report and its catalog loaded into a web report (through the object
 * manager), and the parameter engine of its engine giving the catalog's parameters with their
 * value lists.
 */
public class ParameterEngineTest {

    @Test
    public void parameterEngineOfLoadedReportGivesCatalogParameters() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        // The repository's home/bin is copied into a fresh temporary home. repo.dir defaults to
        // the working folder, and listFiles gives null when home/bin is missing there, so the loop
        // then fails with a NullPointerException.
        for (File f : new File(System.getProperty("repo.dir", "."), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        HttpUtil.initEnv(System.getProperties());

        File cat = new File(home, "Sales.cat");
        // The catalog gives one parameter, pRegion, with a comma-separated value list. The test
        // expects it split into "East" and "West", with the spaces dropped.
        Files.writeString(cat.toPath(), "ds.parameter.pRegion.values=East, West\n");
        File rpt = new File(home, "Sales.cls");
        Files.writeString(rpt.toPath(), "reports=ByRegion\n");
        ReportInfoImpl info = ResourceKit.createReportInfo(new UserInfoImpl("admin"),
                new ResourceDef(rpt.getPath(), -1, true, ResourceKit.getPathType(rpt)),
                new ResourceDef(cat.getPath(), -1, true, ResourceKit.getPathType(cat)), false, false);
        LCEngineImpl engine = new LCEngineImpl("k", new WebReport(info), ServiceContext.getInstance());
        engine.setUserInfo(info.getOwner());
        // The owner is set as the engine's user before the parameter engine is built from the
        // loaded report and catalog. getParameterEngine is read only after this call.
        engine.initParameterEngine();

        ParameterEngine pe = engine.getParameterEngine();
        assertTrue(pe.hasParameters());
        Collection params = pe.getReportSetParameters();
        // Exactly one parameter is expected, because the catalog defines only pRegion.
        assertEquals(1, params.size());
        ReportParameter p = (ReportParameter) params.iterator().next();
        assertEquals("pRegion", p.getName());
        assertEquals(Arrays.asList("East", "West"), p.getAvailableValues());
    }
}
