/*
 * Supplies report sets to the report service by turning a key into a resource definition and
 * loading it with a fixed user name and universe. One constructor serves a repository folder whose
 * keys are paths under it; the other pins one real path that every key resolves to.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.service.Logger;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetProvider;
import jet.universe.JetUUniverse;

public class ReportSetProviderImpl implements ReportSetProvider {

    private String basePath;
    private JetUUniverse universe;
    private String userName;
    private String realPath;

    public ReportSetProviderImpl(String repPath, String userName, JetUUniverse universe) {
        // Adds a trailing slash when missing, so /reports with key a.cls resolves to
        // /reports/a.cls.
        this.basePath = repPath.endsWith("/")?repPath:(repPath+"/");
        this.userName = userName;
        this.universe = universe;
    }

    public ReportSetProviderImpl(JetUUniverse catalog, String resPath, String userName) {
        this.universe = catalog;
        this.realPath = resPath;
        this.userName = userName;
    }

    /**
     * The key must be a String. Load failures are logged and yield null instead of an exception.
     */
    public JetRptReportSet getReportSet(Object key) {
        String path = (String)key;
        ResourceDef resDef = resolveResourceDef(path);
        try {
            UserInfo ui = new UserInfoImpl(userName);
            return ResourceKit.getJetRptReportSet(ui, resDef, universe).rptset;
        } catch (WRException e) {
            Logger.logE(e);
        }
        return null;
    }

    private ResourceDef resolveResourceDef(String path) {
        if (realPath != null) { // load from the real path
            return new ResourceDef(realPath, -1, true, new int[]{});
        } else {
            return new ResourceDef(basePath + path, -1, false, new int[]{});
        }
    }
}
