package jet.server.log;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import jet.ReportEnv;
import jet.server.api.admin.cfg.logger.ConfigLogger;

/**
 * Helpers of the log configuration: the level names, the log folder, and the check of log4j
 * properties before they are applied.
 */
public class JRLoggerUtility {

    /**
     * The level names offered for error levels, or for trace levels, which also have OUTLINE and
     * TRIVIAL.
     */
    public static String[] getLoggerLevels(boolean isError) {
        // Levels run from OFF to ALL; the error list leaves out OUTLINE and TRIVIAL.
        if (isError)
            return new String[]{ConfigLogger.LEVEL_OFF, ConfigLogger.LEVEL_FATAL, ConfigLogger.LEVEL_ERROR,
                ConfigLogger.LEVEL_WARN, ConfigLogger.LEVEL_INFO, ConfigLogger.LEVEL_DEBUG, ConfigLogger.LEVEL_ALL};
        return new String[]{ConfigLogger.LEVEL_OFF, ConfigLogger.LEVEL_FATAL, ConfigLogger.LEVEL_ERROR,
            ConfigLogger.LEVEL_WARN, ConfigLogger.LEVEL_INFO, ConfigLogger.LEVEL_DEBUG, ConfigLogger.LEVEL_OUTLINE,
            ConfigLogger.LEVEL_TRIVIAL, ConfigLogger.LEVEL_ALL};
    }

    /**
     * The logs folder of the report home, with a trailing separator.
     */
    public static String getLogPath() {
        // The folder name is appended straight to homePath.
        return ReportEnv.homePath + "logs" + File.separator;
    }

    /**
     * Puts the relative file names of the appenders (log4j.appender.X.File) under the logs folder
     * and makes their folders.
     */
    public static void validLog4jProps(Properties props) {
        // Only values of keys already present are replaced, so the set of keys being walked does
        // not change.
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // For example, log4j.appender.R.File=server.log becomes the logs folder plus
            // server.log.
            if (!key.startsWith("log4j.appender.") || !key.endsWith(".File"))
                continue;
            // The value is trimmed; an absolute path is kept as it is.
            File f = new File(props.getProperty(key).trim());
            if (!f.isAbsolute()) {
                f = new File(getLogPath(), f.getPath());
                props.setProperty(key, f.getPath());
            }
            // Parent folders are made so the appender can create its file.
            if (f.getParentFile() != null)
                f.getParentFile().mkdirs();
        }
    }
}
