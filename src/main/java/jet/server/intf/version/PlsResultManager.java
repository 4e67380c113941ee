package jet.server.intf.version;

import java.io.InputStream;

/**
 * This interface is used to define the methods to manage Jet Portal System result link,
 * generate Html Page
 */

public interface PlsResultManager {
	
	/**
	 * Returns the file name of one generated HTML page of a task result, selected by access key
	 * and page number.
	 */
	public String getHtmlPageFileName(String taskId, String accessKey, int pageNumber) throws Exception ;
	
	public InputStream getHtmlPage(String taskId, String accessKey, int pageNumber) throws Exception ;
}
