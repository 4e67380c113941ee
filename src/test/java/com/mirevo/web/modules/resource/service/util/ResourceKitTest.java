package com.mirevo.web.modules.resource.service.util;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.beans.JNodeImpl;

import jet.server.BehindLicenceCheck;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * The resource kit behind the licence check, on a server made as the HTTP server makes it: the
 * component root tree of a user outside any organization, who has no virtual component root.
 */
public class ResourceKitTest {

    @Test
    public void theComponentRootTreeHoldsNoNodeForAVirtualRootTheUserLacks() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        BehindLicenceCheck.setUp(home);
        JRHttpRptServer server = new JRHttpRptServer();
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());
        try {
            JNodeImpl root = ResourceKit.getResourceTree(new UserInfoImpl("admin"), ResourceKit.COMP_ROOT, 0,
                    ResourceKit.P_ALL, 0, null);
            List paths = new ArrayList();
            for (Object child : root.getChildren())
                paths.add(((JNodeImpl) child).getInstName());
            assertFalse(paths.toString(), paths.contains(""));
        } finally {
            server.shutdown();
        }
    }
}
