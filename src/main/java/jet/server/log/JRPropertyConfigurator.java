package jet.server.log;

import com.mirevo.util.JRLoggerReg;
import com.mirevo.util.JRRepositorySelector;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import jet.JSvrResource;
import jet.cs.ExProperties;

import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.FileWatchdog;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Entry points that read log4j properties and apply them to a logger repository. The one-argument
 * forms always target the repository selected for "com.mirevo".
 */
public class JRPropertyConfigurator {
    /**
     * Read configuration options from <code>filename</code>.
     *
     * @param filename The name of the configuration file where the
     * configuration information is stored.
     */
    public
    static
    void configure(String filename) {
        configure(filename, JRRepositorySelector.getRepository("com.mirevo"));
    }

    /**
     * Read configuration options from <code>url</code>.
     */
    public
    static
    void configure(URL url) {
        configure(url, JRRepositorySelector.getRepository("com.mirevo"));
    }

    /**
     * Read configuration options from properties.
     */
    public
    static
    void configure(ExProperties props) {
        configure(props, JRRepositorySelector.getRepository("com.mirevo"));
    }

    /**
     * Read configuration options from <code>filename</code>.
     *
     * @param filename The name of the configuration file where the
     * configuration information is stored.
     * @param hierarchy The {@link LoggerRepository} to be configured.
     */
    public
    static
    void configure(String filename, LoggerRepository hierarchy) {
        // Any read failure logs two errors and returns before configuring, so a missing or
        // unreadable file leaves the current logging setup unchanged.
        ExProperties props = new ExProperties();
        LogLog.debug(JSvrResource.getMessage("LOGGING_M_00001",
                                             (Object) ("'" + filename + "'")));
        FileInputStream istream = null;
        try {
            istream = new FileInputStream(filename);
            props.load(istream);
            // The stream is also closed in the finally block, so on success close is called twice;
            // the second call is on an already closed stream.
            istream.close();
        } catch (IOException e) {
            LogLog.error(JSvrResource.getMessage("LOGGING_M_00002",
                                                 (Object) ("'" + filename + "'")), e);
            LogLog.error(JSvrResource.getMessage("LOGGING_M_00005",
                                                 (Object) ("'" + filename + "'")));
            return;
        } finally {
            // Close failures are only logged, so they never stop the properties from being
            // applied.
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        configure(props, hierarchy);
    }


    /**
     * Read configuration options from <code>url</code>.
     */
    public
    static
    void configure(URL configURL, LoggerRepository hierarchy) {
        ExProperties props = new ExProperties();
        LogLog.debug(JSvrResource.getMessage("LOGGING_M_00006",
                                             (Object) ("'" + configURL + "'")));
        InputStream in = null;
        // openStream may throw before "in" is assigned, which is why the finally block checks for
        // null.
        try {
            in = configURL.openStream();
            props.load(in);
        } catch (IOException e) {
            LogLog.error(JSvrResource.getMessage("LOGGING_M_00007",
                                                 (Object) ("'" + configURL + "'")), e);
            LogLog.error(JSvrResource.getMessage("LOGGING_M_00008",
                                                 (Object) ("'" + configURL + "'")));
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        configure(props, hierarchy);
    }

    /**
     * Read configuration options from properties.
     */
    public
    static
    void configure(ExProperties props, LoggerRepository hierarchy) {
        // Full log4j configuration runs only until the registration flag is set; later calls skip
        // it and only push the properties to ServiceLogger and the server below.
        if (!JRLoggerReg.hasReg()) {
            if (JRLoggerConfigService.instance().isStarted()) {
                // Properties are checked only once the config service has started.
                JRLoggerUtility.validLog4jProps(props);
            }
            // A "log4j.debug" value of "true" in any case dumps the properties to log4jprops.log
            // in the log path and turns LogLog output on; any other value, or none, keeps LogLog
            // quiet.
            if (props.getProperty("log4j.debug") != null &&
                props.getProperty("log4j.debug").equalsIgnoreCase("true")) {
                //This is only to show the logger settings while got log properties
                PrintStream pso = null;
                try {
                    pso = new PrintStream(new BufferedOutputStream(new FileOutputStream(JRLoggerUtility.getLogPath() + "log4jprops.log")));
                    props.list(pso);
                } catch (Exception e) {
                } finally {
                    if (pso != null) {
                        pso.flush();
                        pso.close();
                    }
                }

                LogLog.setQuietMode(false);
            } else {
                LogLog.setQuietMode(true);
            }

            // The flag is set before doConfigure, so a configure that throws is not retried by
            // later calls: they go straight to the update step.
            JRLoggerReg.setHasReg();
            try {
                new PropertyConfigurator().doConfigure(props, hierarchy);
            } catch (Throwable t) {
                LogLog.error(JSvrResource.getMessage("LOGGING_M_00009"), t);
                // On failure, neither ServiceLogger nor the server is updated.
                return;
            }
        }
        ServiceLogger.update(props);
        // Changes that come from the monitor are not sent back to the server.
        if (!JRLoggerConfigService.instance().isFromMonitor())
            JRLoggerReg.updateForServer(props);
    }

    /**
     * Like {@link #configureAndWatch(String, long)} except that the
     * default delay as defined by {@link FileWatchdog#DEFAULT_DELAY}
     * is used.
     *
     * @param configFilename A log4j properties configuration file.
     */
    public
    static
    Thread configureAndWatch(String configFilename) {
        return configureAndWatch(configFilename, FileWatchdog.DEFAULT_DELAY);
    }


    /**
     * Read the configuration file <code>configFilename</code> if it
     * exists. Moreover, a thread will be created that will
     * periodically check if <code>configFilename</code> has been
     * created or modified. The period is determined by the
     * <code>delay</code> argument. If a change or file creation is
     * detected, then <code>configFilename</code> is read to configure
     * log4j.
     *
     * @param configFilename A log4j properties configuration file.
     * @param delay The delay in milliseconds to wait between each check.
     */
    public
    static
    Thread configureAndWatch(String configFilename, long delay) {
        PropertyWatchdog watchdog = new PropertyWatchdog(configFilename);
        watchdog.setDelay(delay);
        // The returned thread should be kept so it can be stopped through destroy; nothing else
        // here stops it.
        watchdog.start();
        Thread.currentThread();
        // Yields once so the watchdog thread gets a chance to start running.
        Thread.yield();
        return watchdog;  //return for destroying it if necessary
    }

    /**
     * Check time stamp on config file periodically and reload if any changes.
     */
    static final
    class PropertyWatchdog extends FileWatchdog {
        /**
         * Volatile because destroy runs on another thread while run polls it.
         */
        volatile boolean isStoped;

        PropertyWatchdog(String filename) {
            super(filename);
        }

        public
        void
        doOnChange() {
            JRPropertyConfigurator.configure(filename);
        }

        /**
         * Set destroy flag.
         */
        public
        void
        destroy() {
            // Only sets the flag; the loop ends after the current sleep, so stopping can take up
            // to one delay.
            isStoped = true;
        }

        /**
         * Checks the file periodically until the destroy flag is set.
         */
        @Override
        public
        void
        run() {
            // Interrupts are ignored, so only destroy ends this loop.
            while (!isStoped) {
                checkAndConfigure();
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ignore) {
                }
            }
        }
    }
}
