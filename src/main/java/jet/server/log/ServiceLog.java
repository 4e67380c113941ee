/*
 * Holds the constants for logger configuration: numeric severity levels, names of output
 * destinations, and property keys for six log channels (access, engine, event, error, debug,
 * manage). Every key has the form log.<channel>.<setting>. Destination-specific settings carry a
 * middle segment that equals the destination string, so log.access.file.filename goes with "file"
 * and log.access.rolling_logfile.buffer goes with "rolling_logfile". Two level scales sit side by
 * side: LEVEL_* runs 0, 4, 5, 6 and OLD_LEVEL_* runs 0, 1, 2, 3, with the same four names in the
 * same order.
 */
package jet.server.log;

/**
 * Set of constants used by logger configuration.
 *
 */
public class ServiceLog {
	
	
   /**
    * Zero equals OLD_LEVEL_NONE, but the other three LEVEL_* values (4 to 6) don't overlap
    * OLD_LEVEL_* (1 to 3), so zero is the only value shared by the two scales.
    */
   public static final int LEVEL_NONE = 0;
   public static final int LEVEL_IMPORTANT = 4;
   public static final int LEVEL_CONSIDERABLE = 5;
   /**
    * The numbers rise in the order important, considerable, trivial, so on both scales a higher
    * number pairs with a less important name; for example TRIVIAL is 6 here and 3 on the old
    * scale, a gap of 3 that holds for each named level except NONE.
    */
   public static final int LEVEL_TRIVIAL = 6;


   /**
    * Each destination value is a lowercase word; socket, file and rolling_logfile also appear as
    * the middle segment of the per-channel keys that configure that destination.
    */
   public static final String DST_STDOUT = "stdout";
   public static final String DST_STDERR = "stderr";
   public static final String DST_SOCKET = "socket";

   // Save output to the normal file.
   // Filename is specified by OLDLOG_XXXXX_FILE_FILENAME property.
   public static final String DST_FILE = "file";

   // Save output to the rolling file.
   public static final String DST_ROLLING_LOGFILE = "rolling_logfile";

   ///////////////////////////////////////////////////////////////////////////
   ///////////////////////////// access.log /////////////////////////////////

   public static final String OLDLOG_ACCESS_DESTINATION = "log.access.destination";

   public static final String OLDLOG_ACCESS_FILE_FILENAME = "log.access.file.filename";

   /**
    * These three keys (buffer, filename, rollover) have the middle segment rolling_logfile, equal
    * to DST_ROLLING_LOGFILE; these constants do not fix the value format of buffer or rollover.
    */
   public static final String OLDLOG_ACCESS_ROLLINGFILE_BUFFER = "log.access.rolling_logfile.buffer";
   public static final String OLDLOG_ACCESS_ROLLINGFILE_FILENAME = "log.access.rolling_logfile.filename";
   public static final String OLDLOG_ACCESS_ROLLINGFILE_ROLLOVER = "log.access.rolling_logfile.rollover";

   /**
    * Host and port are separate keys under the socket segment, which equals DST_SOCKET.
    */
   public static final String OLDLOG_ACCESS_SOCKET_HOST = "log.access.socket.host";
   public static final String OLDLOG_ACCESS_SOCKET_PORT = "log.access.socket.port";

   /**
    * This class defines both LEVEL_* and OLD_LEVEL_* numbers, and nothing here ties this level key
    * to either scale.
    */
   public static final String OLDLOG_ACCESS_LEVEL = "log.access.level";

   ///////////////////////////////////////////////////////////////////////////
   ///////////////////////////// engine.log /////////////////////////////////

   public static final String OLDLOG_ENGINE_DESTINATION = "log.engine.destination";

   /**
    * The engine block repeats the access block key for key and changes only the channel segment,
    * giving eight keys per channel: destination, file filename, three rolling_logfile keys, socket
    * host and port, and level.
    */
   public static final String OLDLOG_ENGINE_FILE_FILENAME = "log.engine.file.filename";

   public static final String OLDLOG_ENGINE_ROLLINGFILE_BUFFER = "log.engine.rolling_logfile.buffer";
   public static final String OLDLOG_ENGINE_ROLLINGFILE_FILENAME = "log.engine.rolling_logfile.filename";
   public static final String OLDLOG_ENGINE_ROLLINGFILE_ROLLOVER = "log.engine.rolling_logfile.rollover";

   public static final String OLDLOG_ENGINE_SOCKET_HOST = "log.engine.socket.host";
   public static final String OLDLOG_ENGINE_SOCKET_PORT = "log.engine.socket.port";

   public static final String OLDLOG_ENGINE_LEVEL = "log.engine.level";

   ///////////////////////////////////////////////////////////////////////////
   ///////////////////////////// event.log ///////////////////////////////////

   public static final String OLDLOG_EVENT_DESTINATION = "log.event.destination";

   /**
    * Event keys follow the same eight-key layout under log.event.
    */
   public static final String OLDLOG_EVENT_FILE_FILENAME = "log.event.file.filename";

   public static final String OLDLOG_EVENT_ROLLINGFILE_BUFFER = "log.event.rolling_logfile.buffer";
   public static final String OLDLOG_EVENT_ROLLINGFILE_FILENAME = "log.event.rolling_logfile.filename";
   public static final String OLDLOG_EVENT_ROLLINGFILE_ROLLOVER = "log.event.rolling_logfile.rollover";

   public static final String OLDLOG_EVENT_SOCKET_HOST = "log.event.socket.host";
   public static final String OLDLOG_EVENT_SOCKET_PORT = "log.event.socket.port";

   public static final String OLDLOG_EVENT_LEVEL = "log.event.level";

   ///////////////////////////////////////////////////////////////////////////
   ///////////////////////////// error.log ///////////////////////////////////

   public static final String OLDLOG_ERROR_DESTINATION = "log.error.destination";

   /**
    * Error keys follow the same eight-key layout under log.error.
    */
   public static final String OLDLOG_ERROR_FILE_FILENAME = "log.error.file.filename";

   public static final String OLDLOG_ERROR_ROLLINGFILE_BUFFER = "log.error.rolling_logfile.buffer";
   public static final String OLDLOG_ERROR_ROLLINGFILE_FILENAME = "log.error.rolling_logfile.filename";
   public static final String OLDLOG_ERROR_ROLLINGFILE_ROLLOVER = "log.error.rolling_logfile.rollover";

   public static final String OLDLOG_ERROR_SOCKET_HOST = "log.error.socket.host";
   public static final String OLDLOG_ERROR_SOCKET_PORT = "log.error.socket.port";

   public static final String OLDLOG_ERROR_LEVEL = "log.error.level";

   ///////////////////////////////////////////////////////////////////////////
   ///////////////                    debug.log                  ///////////////

   public static final String OLDLOG_DEBUG_DESTINATION = "log.debug.destination";

   /**
    * Debug keys follow the same eight-key layout under log.debug.
    */
   public static final String OLDLOG_DEBUG_FILE_FILENAME = "log.debug.file.filename";

   public static final String OLDLOG_DEBUG_ROLLINGFILE_BUFFER = "log.debug.rolling_logfile.buffer";
   public static final String OLDLOG_DEBUG_ROLLINGFILE_FILENAME = "log.debug.rolling_logfile.filename";
   public static final String OLDLOG_DEBUG_ROLLINGFILE_ROLLOVER = "log.debug.rolling_logfile.rollover";

   public static final String OLDLOG_DEBUG_SOCKET_HOST = "log.debug.socket.host";
   public static final String OLDLOG_DEBUG_SOCKET_PORT = "log.debug.socket.port";

   public static final String OLDLOG_DEBUG_LEVEL = "log.debug.level";

   ///////////////////////////////////////////////////////////////////////////
   ///////////////                    manage.log                  ///////////////

   public static final String OLDLOG_MANAGE_DESTINATION = "log.manage.destination";

   /**
    * Manage keys follow the same eight-key layout under log.manage.
    */
   public static final String OLDLOG_MANAGE_FILE_FILENAME = "log.manage.file.filename";

   public static final String OLDLOG_MANAGE_ROLLINGFILE_BUFFER = "log.manage.rolling_logfile.buffer";
   public static final String OLDLOG_MANAGE_ROLLINGFILE_FILENAME = "log.manage.rolling_logfile.filename";
   public static final String OLDLOG_MANAGE_ROLLINGFILE_ROLLOVER = "log.manage.rolling_logfile.rollover";

   public static final String OLDLOG_MANAGE_SOCKET_HOST = "log.manage.socket.host";
   public static final String OLDLOG_MANAGE_SOCKET_PORT = "log.manage.socket.port";

   public static final String OLDLOG_MANAGE_LEVEL = "log.manage.level";

   /**
    * The old scale numbers its levels consecutively from 0 to 3, in the same name order as
    * LEVEL_*.
    */
   public final static int OLD_LEVEL_NONE = 0;
   public final static int OLD_LEVEL_IMPORTANT = 1;
   public final static int OLD_LEVEL_CONSIDERABLE = 2;
   public final static int OLD_LEVEL_TRIVIAL = 3;
}
