package jet.web.dhtml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.exception.InvalidParameterException;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSession;
import jet.server.intf.jrs.ExResourceManager;

/**
 * This DHtmlAPI interface provides APIs for DHTML specialized operations.
 * @see #dispatch(String,OutputStream,Hashtable)
 */
public interface DHtmlAPI extends SimpleDHtmlAPI {
	
	/**
	 * The setter takes an ExResourceManager, while the getter returns the ResourceManager type.
	 */
	public void setResourceManager(ExResourceManager resMgr);
	public ResourceManager getResourceManager();
	public void setUserPreferenceManager(UserPreferenceManager userPreferenceMgr);
	public UserPreferenceManager getUserPreferenceManager();
	public void setUserDHTMLPreferenceManager(UserPreferenceManager userPreferenceMgr);
	public UserPreferenceManager getUserDHTMLPreferenceManager();
	

	public void setSkins(File path) throws IOException;
	public void publishRptCss(String rptName, PrintWriter out) throws IOException;
	public void mainPage(String version, PrintWriter out) throws IOException, RptServerException;
	public void welcomePage(String version, PrintWriter writer, Hashtable param) throws IOException, RptServerException;
	/**
	 * Carries out a DHTML command and writes its output to out; the meaning of the returned int is
	 * defined by the implementation.
	 */
	public int dispatch(String command, OutputStream out, Hashtable header) throws InvalidParameterException, RptServerException, IOException;
	public void copyText(String fileName, PrintWriter out, String command)throws IOException;
	/**
	 * Copies the named file as binary data to out, falling back to defaultName.
	 */
	public void copyOctet(String fileName, OutputStream out, String defaultName) throws IOException;
	public void copyOctet(InputStream in, OutputStream out) throws IOException;
	public InputStream openOctet(String subDir, String defaultName) throws IOException;

	
	/**
	 * DoGet method to handle HTTP get requests.
	 * 
	 * @param request Http servlet request.
	 * @param response Http servlet response.
	 * @throws ServletException If a servlet-specific error occurs.
	 * @throws IOException If an I/O error occurs.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException;

	/**
	 * Writes the connect output for the given op to bout.
	 */
	public void publishConnect(String op, OutputStream bout) throws IOException;
	public void publishDynamicCss(String js, PrintWriter out)throws IOException;

	/**
	 * Write the result set file to the output stream.
	 * @param z_id  result set file id
	 * @param out   output stream
	 * @throws IOException
	 * @see DHtmlAPI#dispatch(String, OutputStream, Hashtable)
	 */
	public void copyRstFile(String z_id,OutputStream out) throws IOException;

	/**
	 * Both lookups depend only on the incoming request, not on stored state.
	 */
	public UserSession getUserSession(HttpServletRequest request);	
	public String getUserID(HttpServletRequest request);
}
