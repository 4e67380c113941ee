package com.mirevo.web.client;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpServer;

public class ClientContextTest {

    private static HttpServer server;
    private static int port, adminPort;

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    @BeforeClass
    public static void start() throws Exception {
        org.apache.log4j.BasicConfigurator.configure();
        File repoHome = new File(System.getProperty("repo.dir", "."), "home");
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(repoHome, "bin").listFiles()) {
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // the web pages: the folder that holds the locator file, with one theme
        new File(home, "public_html/webos/style/default").mkdirs();
        Files.write(new File(home, "public_html/webos/.webos").toPath(), new byte[0]);
        Files.write(new File(home, "public_html/webos/style/default/theme.css").toPath(),
                ".theme_bar { color: red }".getBytes("UTF-8"));
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        port = freePort();
        adminPort = freePort();
        ExProperties props = new ExProperties();
        props.setProperty("httpserver.port", port);
        props.setProperty("httpserver.admin.port", adminPort);
        props.setProperty("httpserver.servlet.admin.propfile", new File(home, "bin/servlet.properties").getPath());
        server = new HttpServer(props, true);
        HttpAdminServer admin = new HttpAdminServer(server.getServerPorps(), server, true);
        server.setAdminServer(admin);
        server.start();
        admin.start();
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.quitWithoutExit();
        }
    }

    @Test
    public void loginAndDispatch() throws Exception {
        String input = "[\"preference\",\"GetPreferenceAction\",{}]";
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + adminPort + "/vt/x?jrs.auth_uid=admin&jrs.auth_pwd=admin&jrd_input="
                + URLEncoder.encode(input, "UTF-8")).openConnection();
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
        System.out.println(code + " " + body);
    }
}
