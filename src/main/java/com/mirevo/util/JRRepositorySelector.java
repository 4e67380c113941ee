package com.mirevo.util;

import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Picks the log4j repository that holds the loggers of a name prefix. All JRLoggers live in log4j's
 * default repository, so every prefix selects that one.
 */
public class JRRepositorySelector {

    /**
     * The prefix is ignored; every call answers log4j's default repository.
     */
    public static LoggerRepository getRepository(String prefix) {
        return LogManager.getLoggerRepository();
    }
}
