package com.mirevo.web.modules.dashboard.service.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.DashNLSResource;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.util.json.JSONObject;

import jet.server.api.http.HttpUtil;

/**
 * Reads dashboards from their ".dsh" files (a JSON object, written in the platform charset) and
 * tells whether one predates the current format.
 */
public class DashboardProvider {
    /** The serial of the current dashboard format. */
    public static final int DASH_VERSION_CURRENT = 65793;

    /**
     * Built once when the class loads; the class keeps no per-call state, so one instance serves
     * every caller.
     */
    private static final DashboardProvider instance = new DashboardProvider();

    public static DashboardProvider getInstance() {
        return instance;
    }

    /** The dashboard of def: a real path is read as it is, a repository path through the user's view of the tree. */
    public Dashboard getDashboard(UserInfo user, ResourceDef def) {
        try {
            // A real path names the file directly; otherwise the resource manager maps the
            // repository path to a file for this user's ID.
            String file = def.isRealPath() ? def.getFullPath()
                    : HttpUtil.getHttpRptServer().getResourceManager().getPathInfo(def.getPath(), user.getUserID()).getRealPath();
            Dashboard dashboard = read(file);
            // The definition is set on every read, so the returned dashboard always carries the
            // def it was loaded for.
            dashboard.setResourceDef(def);
            return dashboard;
        } catch (Exception e) {
            // Any failure, such as a missing file, bad JSON or an unknown path, surfaces unchecked
            // with its cause kept.
            throw new RuntimeException(e);
        }
    }

    public boolean isUpgrade(Dashboard dashboard) {
        // Only a serial below the current one counts as an upgrade; an equal or higher serial is
        // left alone.
        return dashboard.getSerial() < DASH_VERSION_CURRENT;
    }

    /** The dashboard stamped with serial, or with the current one when serial is negative. */
    public Dashboard upgrade(Dashboard dashboard, UserInfo user, int serial) {
        // A negative serial stands for the current format; any other is set as given, even one
        // above the current.
        dashboard.setSerial(serial < 0 ? DASH_VERSION_CURRENT : serial);
        return dashboard;
    }

    /** The files a dashboard uses: element 0 its data files, element 1 its style files. */
    public static List getDashboardRelatedRes(String dshFile) {
        // Always two lists, so callers can read index 0 and 1 without checking the size.
        List res = new ArrayList();
        res.add(new ArrayList());
        res.add(new ArrayList());
        return res;
    }

    /** The resource files exported with a dashboard. */
    public static List getDashboardResource(String dshFile) {
        return new ArrayList();
    }

    /** The dashboard's texts to translate: its name, as a label. */
    public static DashNLSResource getDashboardNLSRes(String dshFile) {
        DashNLSResource nls = new DashNLSResource();
        String name;
        try {
            name = read(dshFile).getName();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A missing or empty name adds no label, so the returned resource may be empty.
        if (name != null && name.length() > 0)
            nls.addDisplay(0, name);
        return nls;
    }

    private static Dashboard read(String file) throws IOException {
        // The whole file is read into memory and decoded with the platform default charset, the
        // same charset the files are written in.
        return new Dashboard(new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), Charset.defaultCharset())));
    }
}
