/*
 * Collects the string constants used to build and read log4j property keys, together with the
 * names, categories and level lists for the server's loggers, and turns them into config loggers
 * on request. Three index-aligned nine-entry arrays describe the loggers: short names, full
 * category names and prompt texts. For example, entry 2 is "Access", "com.mirevo.server.logAccess"
 * and the "desc1" prompt. getLoggers builds its array once, pairing each short name with its
 * prompt by index, and then returns that same array on every later call. The prompt texts and the
 * trace and error level lists are computed once, when the class loads.
 */
package jet.server.log;

import jet.JSvrResource;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.jrserver.cfg.logger.JRConfigLogger;

public class LogConfigFactory
{

   //Standard Constant for the configuration further
   public final static String ROOT_LOGGER_PREFIX = "log4j.rootLogger";  
   /**
    * Logger keys are this prefix plus a full name, for example "log4j.logger.com.mirevo.engine".
    */
   public final static String LOGGER_PREFIX = "log4j.logger.";
   public final static String ADDITIVITY_PREFIX = "log4j.additivity.";
   
   public final static String APPENDER_PREFIX = "log4j.appender.";
   public final static String THRESHOLD_POSTFIX = ".threshold";
   public final static String LAYOUT_POSTFIX = ".layout";
   /**
    * Begins with the text of LAYOUT_POSTFIX, so the conversion pattern key sits under the layout
    * key of the same appender.
    */
   public final static String PATTERN_POSTFIX = ".layout.ConversionPattern";
   
   //Default Appender's Special Property
   public final static String FILE_POSTFIX = ".File";
   
   //Appender is RollingFileAppender Type Special Property
   public final static String MAX_FILESIZE_POSTFIX = ".MaxFileSize";
   public final static String MAX_BACKUP_INDEX_POSTFIX = ".MaxBackupIndex";    
   public final static String FILE_APPEND_POSTFIX = ".Append";   
   public final static String BUFFERED_IO_POSTFIX = ".BufferedIO";
   public final static String BUFFER_SIZE_POSTFIX = ".BufferSize";
   //Appender is DailyRollingFileAppender Type Special Property   
   public final static String DATE_PATTERN_POSTFIX = ".DatePattern";
   //Appender is ConsoleAppender Type Special Property   
   public final static String CONSOLE_TARGET_POSTFIX = ".target";
   //Appender is SocketAppender Type Special Property   
   public final static String PORT_POSTFIX = ".Port";
   public final static String RECON_DELAY_POSTFIX = ".ReconnectionDelay";
   //Appender is SocketAppender or TelnetAppender Type Special Property   
   public final static String REMOTE_HOST_POSTFIX = ".RemoteHost"; 
   //Appender is SyslogAppender Type Special Property           
   public final static String LOCATIONINFO_POSTFIX = ".LocationInfo";
   //Appender is NTEventLogAppender Type Special Property         
   public final static String NT_SOURCE_POSTFIX = ".Source";
   //Appender is SyslogAppender Type Special Property      
   public final static String UNIX_FACILITY_POSTFIX = ".Facility";
   public final static String FACILITY_PRINT_POSTFIX = ".FacilityPrinting";
   public final static String SYSLOG_HOST_POSTFIX = ".SyslogHost";      
   
   //Appender  NAME str
   public final static String DST_FILE = "File";
   public final static String DST_ROLLING_FILE = "RollingFile";
   public final static String DST_DAILY_ROLLING_FILE = "DailyRollingFile";
   public final static String DST_CONSOLE = "Console";
   public final static String DST_LF5 = "LF5";
   public final static String DST_SOCKET = "Socket";
   public final static String DST_NTLOG = "NTLog";
   public final static String DST_SYSLOG = "Syslog";
   public final static String DST_TELNET = "Telnet";

   //Appender  NAME list
   public final static String DST_NAMES[] = 
   {
      DST_FILE,
      DST_ROLLING_FILE,
      DST_DAILY_ROLLING_FILE,
      DST_SOCKET,
      DST_NTLOG,
      DST_SYSLOG,
      DST_LF5,
      DST_TELNET,
      DST_CONSOLE
   };
      
   //Logger Trace Level
   public final static String TRACE_LEVEL_PREFIX = "traceLevel.";
   //Logger Error Level
   public final static String ERROR_LEVEL_PREFIX = "errorLevel.";

   public final static String JREPORT_APPENDER = "JReport";

   public final static String LOG_ENGINE = "Engine";
   public final static String LOG_DHTML = "DHTML";
   public final static String LOG_ACCESS = "Access";
   public final static String LOG_MANAGE = "Manage";
   public final static String LOG_ERROR = "Error";
   public final static String LOG_EVENT = "Event";
   public final static String LOG_DEBUG = "Debug";
   public final static String LOG_PERFORMANCE = "Performance";
   public final static String LOG_ROOT = "Root";
   public final static String LOG_DUMP = "Dump";

   public final static String LEVEL_OFF = "OFF";
   public final static String LEVEL_FATAL = "FATAL";
   public final static String LEVEL_ERROR = "ERROR";
   public final static String LEVEL_WARN = "WARN";
   public final static String LEVEL_INFO = "INFO";
   public final static String LEVEL_DEBUG = "DEBUG";
   public final static String LEVEL_ALL = "ALL";
   
   public final static String LEVEL_OUTLINE = "OUTLINE";
   public final static String LEVEL_TRIVIAL = "TRIVIAL";   

   /**
    * Ordered from OFF through ALL; OUTLINE and TRIVIAL are declared above but are not part of this
    * list.
    */
   public final static String LEVELS[] = 
   {
      LEVEL_OFF, 
      LEVEL_FATAL,
      LEVEL_ERROR, 
      LEVEL_WARN, 
      LEVEL_INFO,
      LEVEL_DEBUG, 
      LEVEL_ALL
   };
   
   
   /**
    * Filled once at class load by JRLoggerUtility, passing false here and true for the error
    * levels on the next line.
    */
   public final static String TRACE_LEVELS[] = JRLoggerUtility.getLoggerLevels( false );
   public final static String ERROR_LEVELS[] = JRLoggerUtility.getLoggerLevels( true );
      
   //log's category
   public final static String LOG_ENGINE_NAME = "com.mirevo.engine";
   public final static String LOG_DHTML_NAME = "com.mirevo.dhtml";

   /**
    * Index-aligned with LOG_FULL_NAMES and logPrompts, so a new logger needs an entry at the same
    * position in all three arrays. getLoggers reads logPrompts at every index of this array.
    */
   public final static String LOG_NAMES[] = 
   {
      LOG_ENGINE, 
      LOG_DHTML,

      LOG_ACCESS,
      LOG_MANAGE,
      LOG_ERROR,
       LOG_EVENT,
       LOG_DEBUG,
       LOG_PERFORMANCE,
       LOG_DUMP
   };
      
   /**
    * Entry i is the log4j category of LOG_NAMES[i]; the first two reuse the constants declared
    * above.
    */
   public final static String LOG_FULL_NAMES[] = 
   {
      LOG_ENGINE_NAME,
      LOG_DHTML_NAME,
      
      "com.mirevo.server.logAccess",
      "com.mirevo.server.logManage",
      "com.mirevo.server.logError",
      "com.mirevo.server.logEvent",
      "com.mirevo.server.logDebug",
      "com.mirevo.server.logPerformance",
      "com.mirevo.server.logDump"
   };

   /**
    * Resolved from resources once at class load. It holds two named descriptions, then six
    * numbered ones for Access through Performance, then one for Dump.
    */
   public final static String[] logPrompts = 
   {
            JSvrResource.getDlgText("LogConfigPanel", "EngineLoggerDesc"), JSvrResource.getDlgText("LogConfigPanel", "DhtmlLoggerDesc"),
      JSvrResource.getDlgText("LogConfigPanel", "desc1"), JSvrResource.getDlgText("LogConfigPanel", "desc2"), JSvrResource.getDlgText("LogConfigPanel", "desc3"), JSvrResource.getDlgText("LogConfigPanel", "desc4"), JSvrResource.getDlgText("LogConfigPanel", "desc5"), JSvrResource.getDlgText("LogConfigPanel", "desc6"),
      JSvrResource.getDlgText("LogConfigPanel", "DumpLoggerDesc")
   };
   
   
   /**
    * Null until the first getLoggers call, then holds the cached array.
    */
   private ConfigLogger[]  loggers;
   
   public ConfigLogger[] getLoggers()
   {
      // Built only on the first call. Later calls return the same array, so any change a caller
      // makes to its entries is seen by every other caller.
      if(loggers == null)
      {
         loggers = new ConfigLogger[LOG_NAMES.length];
         for( int i = 0; i < loggers.length; i++ )
         {
            // Entry i pairs the short name and the prompt at the same index. For example, index 8
            // gives "Dump" with the Dump description.
            loggers[i] = new JRConfigLogger( LOG_NAMES[i], logPrompts[i] );
         }         
      }
      return loggers;
   }
}
