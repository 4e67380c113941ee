/*
 * Static helpers for the HTTP report server. They turn a servlet request's parameters into a
 * Properties map, joining repeated values with a delimiter chosen from server settings, and they
 * decode and encode %-escapes. They also probe resource directories for catalogs and reports,
 * write status, error and redirect pages, unpack scrambled credentials for a password change, and
 * classify clients by their User-Agent. Most methods hand their work to CSUtil or ServerEnv. The
 * only shared state is the isRemoteServer flag, which getParameters reads through
 * getMultipleValueMode to decide where the delimiter setting comes from.
 */
package jet.server.api.http;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;
import jet.util.Base64;

public class BaseHttpUtil {

	public static final String PROP_OUTPUT_ENCODING = "output_encoding";

	/**
	 * Header name that redirect sets next to Location, with the same destination.
	 */
	public static final String CONTENT_LOCATION = "Content-Location";

	private static final String DELIMITER_SEMICOLON = ";";
	private static final String DELIMITER_SPACE = " ";
	private static final String DELIMITER_COMMA = ",";
	private static final String DELIMITER_COLON = ":";
	private static final String DELIMITER_QUOTE = "\"";
	
	private static final String BRACE_OPEN = "{";
	private static final String BRACE_CLOSE = "}";
	
	/**
	 * Chooses the delimiter source in getMultipleValueMode: when true the setting comes from the
	 * HttpUtil server's web page options, otherwise from ServerEnv.
	 */
	protected static boolean isRemoteServer = false;

	/**
	 * Every member is static, so no instance is needed; the constructor is protected, which leaves
	 * the class open to subclassing.
	 */
	protected BaseHttpUtil() {
	}

	public static String makeQuery(Hashtable parameters) {
		return CSUtil.makeNoHeadQuery(parameters);
	}

	public static Properties parseQuery(String query) {
		return CSUtil.parseQuery(query);
	}

	/**
	 * Works on a clone, so the caller's table keeps its entries. Only the keys of removeParamNames
	 * matter, and a null map removes nothing.
	 */
	public static String makeQueryWithout(Hashtable parameters, Map removeParamNames) {
		Hashtable tmpParams = (Hashtable) parameters.clone();
		if (removeParamNames != null) {
			for (Iterator it = removeParamNames.keySet().iterator(); it.hasNext();) {
				tmpParams.remove(it.next());
			}
		}

		return CSUtil.makeQuery(tmpParams);
	}

	/**
	 * Reads every request parameter into a Properties map; the queryString built first only feeds
	 * the debug log. Repeated values of one name are de-duplicated in first-seen order and joined
	 * by mode. Modes 0 to 3, and any other value, go through collectParameters with ';', ' ', ','
	 * or ':'. Modes 4 and 5 are handled inline and wrap each value in quotes or braces. Example:
	 * values a, b, a give a;b in mode 0, "a""b" in mode 4 and {a}{b} in mode 5.
	 */
	public static Properties getParameters(HttpServletRequest request) {
		ServiceLogger.logDebug("BaseHttpUtil.getParameters: RequestURI = " + ServerUtil.filterLogSecretInfo(request.getRequestURI()));
		ServiceLogger.logDebug("BaseHttpUtil.getParameters: RequestURL = " + request.getRequestURL());
		Enumeration enum1 = request.getParameterNames();
		StringBuffer queryString = new StringBuffer();
		String parameterName = null;
		String parameterValues[] = null;
		while (enum1.hasMoreElements()) {
			parameterName = (String) enum1.nextElement();
			parameterValues = request.getParameterValues(parameterName);
			if(parameterValues != null){
				for (int i = 0; i < parameterValues.length; i++) {
					queryString.append("&" + parameterName + "=" + parameterValues[i]);
				}
			}
		}
		ServiceLogger.logDebug("BaseHttpUtil.getParameters: queryString = " + ServerUtil.filterLogSecretInfo(queryString.toString()));
		int MULTIPLE_VALUE_MODE = getMultipleValueMode();

		Properties params = new Properties();
		Properties tmpParams = new Properties();

        // join the distinct values of each parameter according to the configured mode
        switch (MULTIPLE_VALUE_MODE) {
        case 0:
            // ";" as separator of multiple values
            collectParameters(request, params, DELIMITER_SEMICOLON);
            break;
        case 1:
            collectParameters(request, params, DELIMITER_SPACE);
            break;
        case 2:
            collectParameters(request, params, DELIMITER_COMMA);
            break;
        case 3:
            collectParameters(request, params, DELIMITER_COLON);
            break;
        case 4:
            {
                // Unlike collectParameters, modes 4 and 5 ignore the _isMultiple_ marker and
                // always store a String.
                String parameterValue = null;
                enum1 = request.getParameterNames();
                while (enum1.hasMoreElements()) {
                    parameterName = (String) enum1.nextElement();
                    parameterValues = request.getParameterValues(parameterName);
                    int len = parameterValues.length;
                    parameterValue = null;
                    tmpParams.clear();
                    // A single value is stored bare, without quotes. tmpParams remembers the
                    // values already emitted, so later duplicates are skipped.
                    if (parameterValues.length > 1) {				
                        for (int i = 0; i < len; i++) {
                        	if ( i == 0 ) {
                        		parameterValue = DELIMITER_QUOTE + parameterValues[0] + DELIMITER_QUOTE;
                        		tmpParams.put(parameterValues[0], "");
                        	} else if (tmpParams.get(parameterValues[i]) == null){
                        		parameterValue = parameterValue + DELIMITER_QUOTE + parameterValues[i] + DELIMITER_QUOTE;
                        		tmpParams.put(parameterValues[i], "");
                        	}
                    	}                    
                    } else {
                    	parameterValue = parameterValues[0];
                    }
                    
                    if (parameterValue != null) {
                    	params.put(parameterName, parameterValue);
                    }
                }
                break;
            }
        case 5:
        {
            String parameterValue = null;
            enum1 = request.getParameterNames();
            while (enum1.hasMoreElements()) {
                parameterName = (String) enum1.nextElement();
                parameterValues = request.getParameterValues(parameterName);
                int len = parameterValues.length;
                parameterValue = null;
                tmpParams.clear();
                // Same scheme as mode 4 but with braces; a single value is stored without braces.
                if (parameterValues.length > 1) {				
                    for (int i = 0; i < len; i++) {
                    	if ( i == 0 ) {
                    		parameterValue = BRACE_OPEN + parameterValues[0] + BRACE_CLOSE;
                    		tmpParams.put(parameterValues[0], "");
                    	} else if (tmpParams.get(parameterValues[i]) == null){
                    		parameterValue = parameterValue + BRACE_OPEN + parameterValues[i] + BRACE_CLOSE;
                    		tmpParams.put(parameterValues[i], "");
                    	}
                	}                    
                } else {
                	parameterValue = parameterValues[0];
                }
                
                if (parameterValue != null) {
                	params.put(parameterName, parameterValue);
                }
            }
            break;
        }
        default:
            // default as SEMICOLON mode
        	collectParameters(request, params, DELIMITER_SEMICOLON);
        }
       
		return params;
	}

	/**
	 * Joins each parameter's distinct values with delimiter into params and returns that same
	 * params object. When a companion parameter _isMultiple_<name> has non-blank text, the raw
	 * String[] is stored instead, so Properties.getProperty returns null for that key and callers
	 * must read it with get. The marker parameter itself is collected like any other.
	 */
	private static Properties collectParameters(HttpServletRequest request, Properties params, String delimiter) {
		Properties tmpParams = new Properties();
		String parameterName = null;
		String parameterValues[] = null;
		Enumeration enum1 = request.getParameterNames();
		while (enum1.hasMoreElements()) {
			parameterName = (String) enum1.nextElement();
			parameterValues = request.getParameterValues(parameterName);
            
            String isMultiple = request.getParameter("_isMultiple_" + parameterName);
            if (isMultiple != null && isMultiple.trim().length() > 0) {
                params.put(parameterName, parameterValues);
                continue;
            }
            
			int len = parameterValues.length;
			String parameterValue = null;
			// tmpParams is reused for every parameter, so it must be cleared before duplicates are
			// counted. Example: x, y, x with ',' gives x,y.
			tmpParams.clear();
			for (int i = 0; i < len; i++) {
				if ( i == 0 ) {
					parameterValue = parameterValues[0];
					tmpParams.put(parameterValues[0], "");
				} else if (tmpParams.get(parameterValues[i]) == null){
					parameterValue = parameterValue + delimiter + parameterValues[i];
					tmpParams.put(parameterValues[i], "");
				}
			}
				
			if (parameterValue != null) {
				params.put(parameterName, parameterValue);
			}
		}

		return params;
	}

	// maps the configured delimiter to a mode: 0 semicolon, 1 space, 2 comma, 3 colon, 4 quote, 5 brace
	private static int getMultipleValueMode() {
		String delimiter = null;
		if(isRemoteServer){
			delimiter = HttpUtil.getHttpRptServer().getServerEnv().getWebPageOptions().getMultipleParameterValuesDelimiter();
		}
		else{
			delimiter = ServerEnv.getMultipleParameterValuesDelimiter();
		}
		// A missing or empty setting selects semicolon mode.
		if (delimiter == null || delimiter.length() == 0) {
			return 0;
		}

		// Space mode is stored as the HTML entity &nbsp;. Matching is exact and case-sensitive, so
		// any other text, even with added spaces, falls to the final branch.
		if ( delimiter.equals("&nbsp;") ) {
			return 1;
		} else if ( delimiter.equals(",")) {
			return 2;
		} else if ( delimiter.equals(":")) {
			return 3;
		} else if ( delimiter.equals("\"")) {
			return 4;
		} else if ( delimiter.equals("{}")) {
			return 5;
		} else {
			// default use SEMI-COLON as seperator
			return 0;
		}
	}

	/**
	 * Replace %XX escapes with the corresponding characters.
	 * 
	 * @param enc
	 *            %XX string
	 * @return String convert string
	 */
	public static String decodeEsc(String enc) {
		return CSUtil.convertEscapes(enc);
	}

    /**
     * checks for case insensitive s in String b
     * 
     * @param b input string
     * @param s pattern
     * @returns index of s.toLowerCase in b or s.toUpperCase in b or -1 if neither found
     */
    static int getIgnoreCaseIndexOf(String b, String s) {
        // Only the all-lower and all-upper forms of s are searched; for the two-character "%u"
        // these cover every case. The earlier match wins, e.g. for x%Uy%uz the result is 1.
        int firstIndex = b.indexOf(s.toLowerCase());
        int secondIndex = b.indexOf(s.toUpperCase());
        if (firstIndex==-1 && secondIndex==-1)
            return -1;
        if (firstIndex==-1)
            return secondIndex;

        if (secondIndex==-1)
            return firstIndex;

        return ((firstIndex<secondIndex)?firstIndex:secondIndex);

    }
    /**
     * parsing %uXXXX or %XX in an input string
     * 
     * @param enc input string
     * @returns decoded string; escapes that are not valid hex are kept as they are
     */
    public static String decodeEscapeEx(String enc) {
        if (enc == null)
            return enc;
        String value = "";
        int pos1;
        char newChar;

        //%uXXXX decoding
        pos1 = getIgnoreCaseIndexOf(enc, "%u");
        //if %uXXXX
        while (pos1 >= 0) {
            if (pos1 + 6 > enc.length()) {
                break;
            }
            value = value + enc.substring(0, pos1);
            // Expects four characters after "%u"; with fewer left the rest is kept
            // as text.
            String temp = enc.substring(pos1+2, pos1+6);
            String errChars = enc.substring(pos1, pos1+6);
            enc = enc.substring(pos1+6, enc.length());
            // The cast keeps the low 16 bits, and toChars of one char yields one char, so each
            // escape becomes exactly one character.
            try {
                newChar = (char) Integer.parseInt(temp, 16);

                value = value + new String (Character.toChars(newChar));

            } catch (NumberFormatException ne) {
                value = value + errChars;
            }
            pos1 = getIgnoreCaseIndexOf(enc, "%u");
        }

        // Joining the two parts before pass two means a %XX produced by pass one is decoded too:
        // %u002541 becomes %41 and then A.
        enc = value + enc;

        //if %XX
        pos1 = enc.indexOf("%");
        value = "";

        while (pos1 >= 0) {

            if (pos1 + 3 > enc.length()) {
                break;
            }
            value = value + enc.substring(0, pos1);
            // Expects two characters after '%'; a trailing "%" or "%X" is kept
            // as text.
            String temp = enc.substring(pos1+1, pos1+3);
            String errChars = enc.substring(pos1, pos1+3);
            enc = enc.substring(pos1+3, enc.length());
            try {
                newChar =  (char) Integer.parseInt(temp, 16);

                value = value + new String (Character.toChars(newChar));

            } catch (NumberFormatException ne) {
                value = value + errChars;
            }
            pos1 = enc.indexOf("%");
        }
        enc = value + enc;

        return enc;
    }

	/**
	 * Replace special chars with %XX
	 * 
	 * @param unc
	 *            unencoded string
	 * @return String encoded string
	 */
	public static String encodeEsc(String unc) {
		return CSUtil.replWithEsc(unc);
	}

	/**
	 * Check if directory contains catalog. Returns false if the subpaths
	 * cannot be read.
	 * 
	 * @param server
	 *            report server
	 * @param userName
	 *            user name
	 * @param path
	 *            path to check
	 * @return boolean TRUE if a child is a catalog
	 */
	public static boolean dirIncludeCatalog(HttpRptServer server, String userName, String path) {
		Vector sp = null;
		PathInfo spi = null;

		// Any exception while listing leaves sp null, which is treated like an empty directory and
		// yields false.
		try {
            sp = server.getResourceManager().getSubpathsAndCatalogs(userName, path);
		} catch (Exception e) {
            e.getMessage();
		}

		int len = (sp == null) ? 0 : sp.size();

		if (len == 0) {
			// If no children, then no catalogs exist...
			return false;
		}

		// this directory is a catalog if any children are a catalog
		for (int j = 0; j < len; j++) {
			spi = (PathInfo) sp.elementAt(j);
			// Only direct children are examined. The first catalog child returns true, and an
			// exception from isCatalog ends the search with false even if a later child is a
			// catalog.
			try {
                if (spi.isCatalog()) {

                    return true;
                }
			} catch (Exception e) {
				// the subpath information cannot be queried
				return false;
			}
		}

		return false;
	}

	/**
	 * Check if directory contains a catalog or report.
	 * 
	 * @param server
	 *            report server
	 * @param userName
	 *            user name
	 * @param path
	 *            path to check
	 * @return boolean TRUE if a child is a catalog or report
	 */
	public static boolean dirIncludeReport(HttpRptServer server, String userName, String path) {
		Vector sp = null;
		PathInfo spi = null;

		// Only RptServerException is caught here, leaving sp null and the result false; any other
		// exception reaches the caller.
		try {
            sp = server.getResourceManager().getSubpathsAndCatalogs(userName, path);
        } catch (RptServerException e) {
            e.getMessage();
        }

		int len = (sp == null) ? 0 : sp.size();

		if (len == 0) {
			// If no children, then no catalogs exist...
			return false;
		}

		if (!path.endsWith("/")) {
			path = path + "/";
		}

		for (int j = 0; j < len; j++) {

			spi = (PathInfo) sp.elementAt(j);
			boolean isDir = spi.isDir();
			boolean isCatalog = spi.isCatalog();
            boolean isSelfContainReport = spi.isSelfContainReport();
            boolean isReport = spi.isReport();
            String newpath = HttpUtil.encodeEsc(spi.getName());

            // The first child that is a catalog, a report or a self-contained report answers true.
            // A directory alone never counts, and there is no descent into it.
            if ( isCatalog || isReport || isSelfContainReport){
				return true;
			}
		}

		return false;
	}

	/**
	 * Replace special chars with %XX.
	 * 
	 * @param source
	 *            Original string
	 * @param isVariable
	 *            Indicates if it is a variable
	 * @return String Encoded string.
	 */
	public static String encodeEsc(String source, boolean isVariable) {
		return CSUtil.replWithEsc(source, isVariable);
	}

	public static void sendMessage(HttpServletRequest req, HttpServletResponse resp, int code, String msg ) {
		sendMessageInternal( req, resp, code, msg, null );
	}
	
	public static void sendMessage(HttpServletRequest req, HttpServletResponse resp, int code, Throwable e ) {
		sendMessageInternal( req, resp, code, null, e );
	}
	
	/**
	 * Builds the text from msg, with null becoming empty, and, when e is given, adds a localized
	 * label and e's stack trace. The text always goes into the JRS-MESSAGE header after header
	 * validation and %-escaping. For SC_OK a small HTML page with the HTML-escaped text is
	 * written; any other code goes through sendError. Every Throwable raised while writing is
	 * swallowed, so a write failure is not reported to the caller.
	 */
	private static void sendMessageInternal(HttpServletRequest req, HttpServletResponse resp, int code, String msg, Throwable e ) {
		String message = msg == null ? "" : msg;

		if ( e != null ) {
			if ( message != null ) {
				message += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
			}
			message += SchdTools.getStackTraceString( e );
		}					
		
		// Status and header must be set before the body, because headers can no longer change once
		// output commits the response.
		resp.setStatus(code);
        resp.setHeader("JRS-MESSAGE", CSUtil.replWithEsc(WebSecurityUtil.validateResponseHeader(message)));
		try {			
			if ( code == HttpServletResponse.SC_OK ) {
				ServletOutputStream output = resp.getOutputStream();
				resp.setContentType( "text/html" );
				output.println( "<html>" );
				output.println( "<head>" );
				output.println( "<title>" + JSvrResource.getMessage("SLT_ERR_66") + "</title>" );
				output.println( "</head>" );
				output.println( "<body>" );
				output.println( "<H1>" + JSvrResource.getMessage("SLT_ERR_67") + "</H1>" );
                // getBytes uses the platform default charset, and no charset is set on the content
                // type.
                output.write(WebSecurityUtil.escapeHTML(message).getBytes());
				output.println();
				output.println( "</body>" );
				output.println( "</html>" );			
			} else {
				resp.sendError( code, message );
			}
		} catch (Throwable ee) {
			
		}
	}
	
	/**
	 * Reads jrs.uid, jrs.password, jrs.new_password and jrs.confirm_new_password from parameters
	 * and returns a message. A blank uid gives SLT_ERR_69. New and confirm passwords that differ,
	 * or where only one is given, give SLT_ERR_70 without calling auth. Otherwise the method
	 * returns whatever auth.changePassword returns.
	 */
	public static String changePassword(Authenticator auth, String userName,
			String role, boolean scrambleCredentials, Hashtable parameters)
			throws IOException {
		String message = null;

		String uid = (String) parameters.get("jrs.uid");
		String curPassword = (String) parameters.get("jrs.password");
		String newPassword = (String) parameters.get("jrs.new_password");
		String confirmNewPassword = (String) parameters
				.get("jrs.confirm_new_password");

		// check user name
		if (uid != null && uid.trim().length() != 0) {

			// if scramble credentials, should decrypt content
			if (scrambleCredentials) {
				// When scrambled, each field is unscrambled, Base64-decoded and read as
				// ISO-8859-1, which maps every byte to one char. Blank or null password fields are
				// passed on as they are.
				uid = new String(Base64.decode(unscramble(uid)), "ISO-8859-1");
			}

			if (scrambleCredentials) {
				// check current password
				if (curPassword != null && curPassword.trim().length() != 0) {
					curPassword = new String(Base64
							.decode(unscramble(curPassword)), "ISO-8859-1");
				}

				// check new password
				if (newPassword != null && newPassword.trim().length() != 0) {
					newPassword = new String(Base64
							.decode(unscramble(newPassword)), "ISO-8859-1");
				}
				// check confirm new password
				if (confirmNewPassword != null
						&& confirmNewPassword.trim().length() != 0) {
					confirmNewPassword = new String(Base64
							.decode(unscramble(confirmNewPassword)),
							"ISO-8859-1");
				}
			}

			// new password and confirm new password must be the same
			if (newPassword == null && confirmNewPassword == null) {
				// do nothing, ok here
			} else if (newPassword != null && confirmNewPassword != null
					&& newPassword.equals(confirmNewPassword)) {
				// do nothing, ok here
			} else {

                message = JSvrResource.getMessage("SLT_ERR_70");
				return message;
			}

			// The case where both new fields are null is accepted, so auth may receive a null
			// newPassword. userName and role come from the caller, while uid comes from the
			// request.
			message = auth.changePassword(userName, role, uid, curPassword,
					newPassword);

		} else {
            message = JSvrResource.getMessage("SLT_ERR_69");
		}

		return message;
	}

	/**
	 * Swaps the characters at even positions i with their mirror j from the end while i < j, then
	 * reverses the whole buffer. Example: abcdef swaps 0 with 5 and 2 with 3 to give fbdcea, which
	 * reverses to aecdbf.
	 */
	private static String unscramble(String str) {
		StringBuffer sb = new StringBuffer(str);
		char tmp;
		for (int i = 0, j = sb.length() - 1; i < j; i++, j--) {
			if (i % 2 == 0) {
				tmp = sb.charAt(i);
				sb.setCharAt(i, sb.charAt(j));
				sb.setCharAt(j, tmp);
			}
		}
		return sb.reverse().toString();
	}

	/**
	 * Determine if this is a Report Designer request
	 * 
	 * @return boolean is client java application
	 */
	public static boolean isJRClient(HttpServletRequest request,
			Hashtable requestParams) {
		// True when any space-separated User-Agent token starts, ignoring case, with JRViewer,
		// JRClient-API or JRptClient; e.g. a token jrviewer/1.0 matches. Otherwise a jrs.is_plain
		// parameter read by CSUtil.getBoolean decides, defaulting to false. A null requestParams
		// skips that step.
		boolean isJRClient = false;
        
        final String JRClientAPIStr = "JRClient-API";
        final String JRViewerStr = "JRViewer";
        final String JRPTCLIENTStr = "JRptClient";
        
		String agent = request.getHeader("User-Agent");
		if (agent != null) {
			StringTokenizer st = new StringTokenizer(agent, " ");
			String next;
			while (st.hasMoreTokens()) {
				next = st.nextToken().trim();
                if (next.toLowerCase().startsWith(JRViewerStr.toLowerCase())||
                    next.toLowerCase().startsWith(JRClientAPIStr.toLowerCase())||
                    next.toLowerCase().startsWith(JRPTCLIENTStr.toLowerCase())) {
                	isJRClient = true;
                    break;
				}
			}
		}
		if(!isJRClient && requestParams != null){
	  	  	  isJRClient = CSUtil.getBoolean((String)requestParams.get("jrs.is_plain"), false);
	    }
		return isJRClient;
	}

	/**
	 * Determine if this is a JS Client API request
	 * 
	 * @return boolean is client java application
	 */
	public static boolean isClientAPI(HttpServletRequest request, Hashtable requestParams) {
		// Matches only the JRClient-API prefix. So every request this accepts also passes
		// isJRClient, but a JRViewer agent or jrs.is_plain is not enough here.
		boolean isClientAPI = false;
        
        final String JRClientAPIStr = "JRClient-API";
        
		String agent = request.getHeader("User-Agent");
		if (agent != null) {
			StringTokenizer st = new StringTokenizer(agent, " ");
			String next;
			while (st.hasMoreTokens()) {
				next = st.nextToken().trim();
                if (next.toLowerCase().startsWith(JRClientAPIStr.toLowerCase())) {
                	isClientAPI = true;
                    break;
				}
			}
		}
		return isClientAPI;
	}

	/* check if a temp result key contains a pageNo or partNo we need to remove
	 * keys formats are:
	 *   <key>_<pageNo>
	 *   <key>.<exfmt>_<pageNo>
	 * check if we have a "<key>.<exfmt>_<pageNo>" and if so just return <key>
	 */
	public static String getTempResultKey(String key) {
		// Cuts at the last dot first, then at the first underscore of what remains. Example:
		// abc.pdf_3 becomes abc, and abc_3 also becomes abc; null returns null.
		String removeKey = key;
		if (removeKey != null) {
			int lastDot = removeKey.lastIndexOf(".");
			if (lastDot >= 0) {
				removeKey = removeKey.substring(0, lastDot);
			}				
			int underScore = removeKey.indexOf("_");
			if (underScore >= 0) {
				removeKey = removeKey.substring(0, underScore);
			}
		}

		return removeKey;
	}
	
	/**
	 * Sends a permanent 301 redirect with both Location and Content-Location set to destPath. It
	 * also writes a fallback HTML page that links to destPath, with destPath and param1
	 * HTML-escaped. The writer is closed at the end, so nothing more can be written to it.
	 */
	public static void redirect( HttpServletResponse resp, PrintWriter writer, String destPath, String param1 ) throws IOException
	{
	    resp.setStatus(  HttpServletResponse.SC_MOVED_PERMANENTLY );
        resp.setContentType( "text/html" );
        resp.setHeader( "Location", destPath );
        resp.setHeader(BaseHttpUtil.CONTENT_LOCATION, destPath);
        writer.println( "<html><head><title>" + JSvrResource.getMessage("SLT_PG_125") + "</title>" );
        writer.println( "</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") + "</H1>" );
        writer.println( JSvrResource.getMessage("SLT_PG_126") + ":" );
        writer.println( "<a href=\"" + WebSecurityUtil.escapeHTML(destPath) + "\">" + WebSecurityUtil.escapeHTML(param1) + "</a></body></html>" );
        writer.close();		
	}
	
	/**
	 * Writes an opening table, a caption holding title and one header cell per field; title and
	 * field texts are written as given. The header row is closed but the table stays open, so the
	 * caller writes the data rows and closes it.
	 */
	public static void outputHtmlTableHeader( PrintWriter writer, String title, String[] fields ) throws IOException
	{
        writer.println("<table style=\"font-family:Arial;font-size:10pt;\" bgColor=\"#dcdcdc\" border=\"0\" cellPadding=\"2\" cellSpacing=\"1\" width=100%>");
        writer.println("<caption align=\"left\"><b>"+title+"</b></caption><tr bgcolor=\"#000000\">");
		
		for (int i = 0; i < fields.length; i++)	{
			writer.print("<td align=\"center\"><b><font color=\"#ECECEC\">"+ fields[i] + "</td>");
		}		
		
		writer.println("</tr>");	
	}
	
	public static int getResultType(String fileName, int defaultType) {
		return CSUtil.getResultType(fileName, defaultType);
	}

	public static boolean hasPageSecurity(String reportName) {
		// Appends .pgn to the name CSUtil.removeExtName returns and tests whether that file
		// exists. A relative name resolves against the process working directory.
		return (new File(CSUtil.removeExtName(reportName) + ".pgn")).exists();
	}
}
