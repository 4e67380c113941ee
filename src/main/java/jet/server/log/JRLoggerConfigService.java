package jet.server.log;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.ReportEnv;
import jet.cs.ExProperties;

/**
 * Holds the log configuration file (bin/LogConfig.properties, or the one named by
 * log.config.filename) and applies it to log4j: once at start, again on update, and, when
 * log.config.update is true, whenever the file changes (checked every log.config.update.interval
 * ms).
 */
public class JRLoggerConfigService {

    /**
     * The one instance all callers share; create() replaces its settings.
     */
    private static final JRLoggerConfigService instance = new JRLoggerConfigService();

    private ExProperties serverProps = new ExProperties();

    private Properties debugProps;

    private LogConfigFile configFile;

    private boolean started = false;

    private boolean fromMonitor = false;

    private Thread watchdog;

    public static JRLoggerConfigService instance() {
        return instance;
    }

    /**
     * The log configuration file: its keys in memory, loaded from and saved to its file.
     */
    public static class LogConfigFile {
        private final File file;

        private ExProperties props = new ExProperties();

        /**
         * -1 never matches the lastModified of an existing file, so the first load always reads
         * it.
         */
        private long loadedModified = -1;

        LogConfigFile(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        /**
         * Reads the file when it changed since the last load; true when it was read.
         */
        public synchronized boolean load() {
            // A missing or unchanged file keeps the keys already in memory.
            if (!file.exists() || file.lastModified() == loadedModified)
                return false;
            // Reading into a fresh table means a failed read leaves the old keys in place.
            ExProperties p = new ExProperties();
            try {
                p.load(file);
            } catch (IOException e) {
                ServiceLogger.logError(e);
                return false;
            }
            props = p;
            loadedModified = file.lastModified();
            return true;
        }

        public synchronized boolean save() {
            try {
                // The folder is made first so a save into a bin folder that does not exist yet
                // still works.
                file.getParentFile().mkdirs();
                props.save(file, null);
                // Records the time of our own write so the next load() does not read it back.
                loadedModified = file.lastModified();
                return true;
            } catch (IOException e) {
                ServiceLogger.logError(e);
                return false;
            }
        }

        public synchronized String getValue(String key) {
            return props.getProperty(key);
        }

        public synchronized void setValue(String key, String value) {
            // A null value removes the key.
            if (value == null)
                props.remove(key);
            else
                props.setProperty(key, value);
        }

        /**
         * Returns a copy so callers can add debug keys or rewrite appender paths without changing
         * the loaded keys.
         */
        synchronized ExProperties getProperties() {
            ExProperties p = new ExProperties();
            p.putAll(props);
            return p;
        }
    }

    public void create(ExProperties props) {
        create(props, null);
    }

    public synchronized void create(ExProperties props, Properties debugProps) {
        // Null server properties act as empty, so every key falls back to its default.
        this.serverProps = props == null ? new ExProperties() : props;
        this.debugProps = debugProps;
        String name = serverProps.getProperty("log.config.filename", "LogConfig.properties");
        File f = new File(name);
        // Relative names resolve in the bin folder of ReportEnv.homePath.
        if (!f.isAbsolute())
            f = new File(ReportEnv.homePath + "bin", name);
        configFile = new LogConfigFile(f);
        configFile.load();
    }

    public synchronized LogConfigFile getConfigFile() {
        // Lazy creation with no server properties: the default file name, and no watching.
        if (configFile == null)
            create(null);
        return configFile;
    }

    /**
     * Applies the file to log4j and, when asked, watches it.
     */
    public synchronized void start() {
        ExProperties props = getConfigFile().getProperties();
        // Debug keys are put last, so they override the same keys from the file.
        if (debugProps != null)
            props.putAll(debugProps);
        started = true;
        JRPropertyConfigurator.configure(props);
        // Watching needs log.config.update true and a file that exists now; the interval defaults
        // to 60000 ms.
        if (serverProps.getProperty("log.config.update", false) && configFile.getFile().exists())
            watchdog = JRPropertyConfigurator.configureAndWatch(configFile.getFile().getPath(),
                    serverProps.getProperty("log.config.update.interval", 60000L));
    }

    /**
     * Applies the configuration file as it is now to log4j and to the service loggers.
     */
    public synchronized void update() {
        ExProperties props = getConfigFile().getProperties();
        // Relative appender files are moved under the logs folder before log4j opens them.
        JRLoggerUtility.validLog4jProps(props);
        try {
            new org.apache.log4j.PropertyConfigurator().doConfigure(props,
                    com.mirevo.util.JRRepositorySelector.getRepository("com.mirevo"));
        } catch (Throwable t) {
            // A log4j failure is only logged; ServiceLogger still gets the properties below.
            ServiceLogger.logError(t);
        }
        ServiceLogger.update(props);
    }

    public synchronized void destroy() {
        // Only a PropertyWatchdog is stopped here; any other thread is just forgotten.
        if (watchdog instanceof JRPropertyConfigurator.PropertyWatchdog)
            ((JRPropertyConfigurator.PropertyWatchdog) watchdog).destroy();
        watchdog = null;
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFromMonitor() {
        return fromMonitor;
    }

    public void setFromMonitor(boolean fromMonitor) {
        this.fromMonitor = fromMonitor;
    }
}
