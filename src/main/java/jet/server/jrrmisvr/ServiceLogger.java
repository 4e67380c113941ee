/*
 * Sends error messages and throwables to one log. Until init runs, the static logger is null and
 * each logError call instead prints a timestamped line to standard output. After init, entries go
 * at ERROR level through a log4j FileAppender to error.log in the given directory. init sets the
 * level to ALL and turns additivity off, so entries are not also passed on to parent loggers.
 */
package jet.server.jrrmisvr;

import com.mirevo.util.JRLevel;
import com.mirevo.util.JRLogger;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;

import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;

/**
 * server logger
 *
 */


public class ServiceLogger {

	private static JRLogger logger = null;

	/**
	 * Initializes service logger.
	 * @param logDir directory to store logs.
	 * @throws IOException if an I/O error occurs. 
	 */
	public static void init(String logDir)
	throws IOException
	{
		logger = JRLogger.getLogger(ServiceLogger.class);
		logger.setLevel(JRLevel.ALL);
		logger.setAdditivity(false);
		
		logger.addAppender(
				new FileAppender(
						new PatternLayout("[%d{EEE MMM dd HH:mm:ss zzz yyyy}] [%p] [%t] - %m%n"),
						createLogFilePath(logDir,"error.log")));
	}
	
	private static String createLogFilePath(String dir, String file){
		File f = new File(dir,file);
		// The parent directories are created first, so the FileAppender can open the file even
		// when logDir does not exist yet.
		File parentDir = new File(f.getParent());
		if(!parentDir.exists()){
			parentDir.mkdirs();
		}
		return f.getAbsolutePath();
	}

	/**
	 * Logs error message.
	 */
	public static void logError(String message) {
		logError(message, 1);
	}
	
	// indent is ignored
	public static void logError(String message, int indent){
		// This null check gives the standard-output fallback for any call made before init.
		if (logger != null) {
			logger.log(JRLevel.ERROR, message);
		}
		else {
			printMessage(message);
		}
	}
	
	private static void printMessage(String message){
		long now = System.currentTimeMillis();
		
		// in milliseconds accuracy
		Timestamp logTime = new Timestamp(now);
		// A null message prints nothing at all, whereas a null throwable still prints a bare
		// timestamp line.
		if (message != null) {
			System.out.println("[" + logTime + "] " + "LogError " + message);
		}
	}
	
	private static void printThrowable(Throwable th){
		long now = System.currentTimeMillis();
		
		// in milliseconds accuracy
		Timestamp logTime = new Timestamp(now);
		if (th != null) {
			System.out.println("[" + logTime + "] " + "LogError ");
			th.printStackTrace(System.out);
		}
		else {
			System.out.println("[" + logTime + "]");
		}
	}

	/**
	 * Logs error object.
	 */
	public static void logError(Throwable th) {
		logError(th, 1);
	}
	
	// indent is ignored
	public static void logError(Throwable th, int indent){
		if (logger != null) {
			// The message is null, so the throwable alone supplies the logged text and stack
			// trace.
			logger.log(JRLevel.ERROR, null, th);
		}
		else {
			printThrowable(th);
		}
	}
	
	/**
	 * Closes service logger
	 */
	public static void close() {
		// do nothing
	}
}
