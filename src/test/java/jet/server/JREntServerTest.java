package jet.server;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jet.ReportEnv;

import org.junit.Test;

/**
 * The standalone start, run as srun runs it: it ends in the licence refusal; a bad option prints
 * the help.
 */
public class JREntServerTest {

    private static String[] run(File home, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (Object a : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (((String) a).startsWith("--patch-module") || ((String) a).startsWith("--add-exports")) {
                cmd.add(a);
            }
        }
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-Dreporthome=" + home.getAbsolutePath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(JREntServer.class.getName());
        for (String a : args) {
            cmd.add(a);
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.directory(home);
        File err = new File(home, "err.txt");
        pb.redirectError(err);
        Process p = pb.start();
        String out = read(p.getInputStream());
        int rc = p.waitFor();
        return new String[] { String.valueOf(rc), out, new String(Files.readAllBytes(err.toPath()), "UTF-8") };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toString("UTF-8");
    }

    private static File home() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        return home;
    }

    @Test
    public void startEndsInTheLicenceRefusal() throws Exception {
        String refusal = (String) ReportEnv.checkEnv(new Object(), null, 1)[1];
        String[] r = run(home(), "-local", "-vError", "-realm", "defaultRealm");
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains(refusal));
        assertFalse(r[1], r[1].contains("is ready for service"));
    }

    @Test
    public void badOptionsPrintTheHelpAndSilentPrintsNothing() throws Exception {
        String[] r = run(home(), "-nosuch");
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains("Invalid option:-nosuch"));
        assertTrue(r[2], r[2].contains("Usage: srun"));

        // an option that lacks its value
        r = run(home(), "-realm");
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains("Usage: srun"));

        File home = home();
        r = run(home, "-web", new File(home, "missing").getPath());
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].contains("is not a directory"));

        r = run(home(), "-silent");
        assertEquals("1", r[0]);
        assertEquals("", r[1]);
        assertEquals("", r[2]);
    }

    @Test
    public void openingTheLaunchpadWithNoBrowserPathDoesNotThrow() throws Exception {
        ServerEnv.initEmptyServerProps();
        System.clearProperty("DefaultBrowserPath");
        Method open = JREntServer.class.getDeclaredMethod("openLaunchpad");
        open.setAccessible(true);
        open.invoke(null);
    }
}
