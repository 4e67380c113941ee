package jet.server.util;

import java.io.File;

import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.jrserver.JRRptServer;

/**
 * Deletes the temporary files that have outlived the result life (ServerEnv.getResultLife(),
 * seconds): those of the server's temp folder, and those the web pages leave under temp/webos.
 */
public class TempFileDeleteUtil {

    public static void delExpiredFiles(JRRptServer rptServer) {
        delExpired(new File(rptServer.getResourceManager().getTempDir()), false);
    }

    public static void delExpiredDhtmlFiles(JRRptServer rptServer) {
        delExpired(new File(ReportEnv.homePath + "temp" + File.separator + "webos"), true);
    }

    private static void delExpired(File dir, boolean subFolders) {
        long life = ServerEnv.getResultLife() * 1000L;
        if (life <= 0)
            return;
        File[] files = dir.listFiles();
        if (files == null)
            return;
        long limit = System.currentTimeMillis() - life;
        for (File f : files) {
            if (f.isDirectory()) {
                if (subFolders)
                    delExpired(f, true);
            } else if (f.lastModified() < limit)
                f.delete();
        }
    }
}
