package jet.server.api.nls;

import java.awt.Font;
import java.util.List;
import java.util.Map;

/**
 * This interface provides get several maps.
 * In those maps, node's displays are the keys and TextNLSEntries which nodes displays are from are the values.
 */
public interface ReportNLSLibrary extends NLSLibrary {

	/**
	 * get nodes and it's correspond nls entries.
	 * In those maps, node's displays are the keys and TextNLSEntries which nodes displays are from are the values.
	 * @param path
	 * @param type
	 * @return text keys by NLS type.
	 */
	Map<NLSType, List<String>> getTextKeys( String path, int type );

	/**
	 * get format keys.
	 * @param path
	 * @param type
	 * @return A list of related format keys.
	 */
	List<String> getFormatKeys( String path, int type );

	/**
	 * get font keys.
	 * @param path
	 * @param type 
	 * @return A list of related fonts.
	 */
	List<Font> getFontKeys( String path, int type );

	/**
	 * get a map of subReportNLSLibrary.
	 * In this map, path of subReportNLSLibrary are the keys, and subReportNLSLibraries are the values.
	 * @return the subReportNLSLibraries in the map.
	 */
	Map<String, ReportNLSLibrary> getSubReportNLSLibraries( );

	/**
	 * get parameter names.
	 * In this map, parameter's names in report are the keys, and parameter's names in reportNLSFile are the values.
	 * @param path
	 * @param type 
	 * @return refreshed parameterNamesMap.
	 */
	Map<String, String> getParameterNamesMap( String path, int type );

	/**
	 * Similar to getTextKeys, but each NLS type maps to a string-to-string map instead of a list
	 * of keys. The path and int type arguments are passed the same way as in the other per-path
	 * queries of this interface.
	 */
	Map<NLSType, Map<String, String>> getOriginalTextKeys( String path, int type );
}
