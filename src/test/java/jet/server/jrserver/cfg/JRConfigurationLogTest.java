package jet.server.jrserver.cfg;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Properties;

import jet.Env;
import jet.cs.ExProperties;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;
import jet.server.log.ServiceLogger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log settings behind the licence check: the server's logging is started as ServerEnv starts it
 * once the check has passed (ServiceLogger.init with the server properties), then a level is changed
 * through the admin's log configuration: it is written to bin/LogConfig.properties and the running
 * loggers follow it. A level is also set on a logger written with a level alone.
 */
public class JRConfigurationLogTest {
    private static File home;

    @BeforeClass
    public static void startLogging() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        Env.checkRptHome(home.getPath());
        FileWriter w = new FileWriter(new File(home, "bin/LogConfig.properties"));
        // Trace level 2 for logDebug and error level 3 for logError; the first test checks these
        // starting values.
        w.write("log4j.rootLogger=ERROR, stdout\n"
                + "log4j.appender.stdout=org.apache.log4j.ConsoleAppender\n"
                + "log4j.appender.stdout.layout=org.apache.log4j.PatternLayout\n"
                + "log4j.logger.com.mirevo.server.logDebug=DEBUG, stdout\n"
                + "traceLevel.com.mirevo.server.logDebug=2\n"
                + "errorLevel.com.mirevo.server.logError=3\n");
        w.close();
        ExProperties props = new ExProperties();
        // A bare file name; the file written above lies in home/bin.
        props.setProperty("log.config.filename", "LogConfig.properties");
        ServiceLogger.init(props);
    }

    @AfterClass
    public static void stopLogging() {
        // Closes the loggers that ServiceLogger.init opened, so they do not carry over into later
        // test classes.
        ServiceLogger.closeAll();
    }

    private static ConfigLogger logger(JRConfigurationLog cfg, String name) {
        for (ConfigLogger l : cfg.getLoggers())
            if (name.equals(l.getName()))
                return l;
        // fail throws, so the return is never reached; it is there only because the method must
        // return.
        fail("no logger " + name);
        return null;
    }

    @Test
    public void levelSetThroughAdminIsSavedAndApplied() throws Exception {
        assertTrue(JRLoggerConfigService.instance().isStarted());
        // At trace level 2, DEBUG messages of level 2 pass and those of level 5 do not.
        assertTrue(ServiceLogger.isLoggable(ServiceLogger.DEBUG, 2));
        assertFalse(ServiceLogger.isLoggable(ServiceLogger.DEBUG, 5));

        JRConfigurationLog cfg = new JRConfigurationLog();
        assertEquals("2", logger(cfg, ConfigLogger.LOG_DEBUG).getTraceLevel());
        // Read before the update, so the check against the saved file shows that other loggers'
        // levels are written back unchanged.
        String errorLevel = logger(cfg, ConfigLogger.LOG_ERROR).getErrorLevel();
        logger(cfg, ConfigLogger.LOG_DEBUG).setTraceLevel("5");
        assertTrue(cfg.update());

        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(new File(home, "bin/LogConfig.properties"));
        saved.load(in);
        in.close();
        assertEquals("5", saved.getProperty("traceLevel.com.mirevo.server.logDebug"));
        assertEquals(errorLevel, saved.getProperty("errorLevel.com.mirevo.server.logError"));
        // After the update, level 5 passes and 6 still does not: the running loggers follow the
        // new trace level at once.
        assertTrue(ServiceLogger.isLoggable(ServiceLogger.DEBUG, 5));
        assertFalse(ServiceLogger.isLoggable(ServiceLogger.DEBUG, 6));
    }

    @Test
    public void levelIsSetOnALoggerWrittenWithoutAppenders() throws Exception {
        JRConfigurationLog cfg = new JRConfigurationLog();
        String key = "log4j.logger.com.mirevo.server.logError";
        // A value of a level alone, with no appender list after a comma.
        JRLoggerConfigService.instance().getConfigFile().setValue(key, "ERROR");
        logger(cfg, ConfigLogger.LOG_ERROR).setLevel("WARN");
        assertEquals("WARN", JRLoggerConfigService.instance().getConfigFile().getValue(key));
    }

    @Test
    public void fileChangedOnDiskIsReadAgainByLoad() throws Exception {
        JRConfigurationLog cfg = new JRConfigurationLog();
        File f = new File(home, "bin/LogConfig.properties");
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(f);
        p.load(in);
        in.close();
        p.setProperty("errorLevel.com.mirevo.server.logError", "1");
        java.io.FileOutputStream out = new java.io.FileOutputStream(f);
        p.store(out, null);
        out.close();
        // Moves the modification time 2 seconds ahead, so the file counts as changed even where
        // file times are coarse.
        f.setLastModified(System.currentTimeMillis() + 2000);

        // The object was made before the rewrite, yet it returns the value now on disk.
        assertEquals("1", logger(cfg, ConfigLogger.LOG_ERROR).getErrorLevel());
    }
}
