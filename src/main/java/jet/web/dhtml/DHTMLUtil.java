/*
 * Static helpers for the DHTML web report layer. They read identifiers from an HTTP request (the
 * j$vm_pid session id, the report set id, the report name), with request attributes and parameters
 * taking precedence in a fixed order. They escape text for HTML, for JavaScript and for a %-based
 * URL form, and decode it back, and they build small HTML, CSS and script fragments. Through
 * ExResourceManager they work on the report server's resource tree to resolve paths, list folders
 * and reports, check write permission and store report results. Apart from the static fields
 * BuildInVersion and ReportNameIfCannotGet (read and written by the addResultInReport pair) and
 * the actionOpNames cache filled by getActionOpName, the class keeps nothing between calls. The
 * test-session helpers keep their report set ids on DHTMLSession objects held by DHTMLService.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.CharacterIterator;
import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JDException;
import jet.JDHTMLResource;
import jet.JException;
import jet.cs.util.APIUtil;
import jet.css.CssStyleSheetManager;
import jet.export.pdf.SignatureTools;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.UserSession;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.schedule.JRResultFiles;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.util.WebUtil;
import jet.webreport.client.DHTMLContext;

/**
 * This class is a set of static utility methods.
 */
public class DHTMLUtil {
	/**
	 * Overwritten by addResultInReport(uid, objUrl, ...) on its rsd branch from the extension of
	 * objUrl, and read immediately after. Because it is static, every caller shares the same
	 * value.
	 */
	static boolean BuildInVersion = true;

	/**
	 * If cannot get report name when run the report, here will return the
	 * report name.
	 */
	static String ReportNameIfCannotGet = null;
	
	/**
	 * Maps an opcode, as a decimal string, to the name of the DHTMLConstant field that holds it.
	 * It is rebuilt by every getActionOpName call.
	 */
	private static HashMap actionOpNames = new HashMap(); 

	private static PropertyMessageResourcesFactory messageFactory = null;

	private String pid = null;

	/**
	 * Builds an NlsClientResource from the request only to get its locale, then returns the date
	 * symbols for that locale.
	 */
	public static JSONObject getDateSymbols(HttpServletRequest req) {
		NlsClientResource nlsRes = new NlsClientResource(req);
		return ClientContext.getDateSymbols(nlsRes.getLocale());
	}
	
	/**
	 * Joins the three parts with hyphens, so ("rpt1", "chart", "c2") gives "rpt1-chart-c2"; no
	 * part is checked for null or for hyphens of its own.
	 */
	public static String buildRuntimeID(String htmlid, String type, String name) {
		return htmlid + "-" + type + "-" + name;
	}

	/**
	 * Codes 3, 4, 5 and 8 are looked up in JDHTMLResource, code 9 in the locale's message factory,
	 * and code 10 returns a fixed alert script. Any other code returns null. The locale only
	 * affects code 9, but the factory is fetched for every call.
	 */
	public static String getErrorMsg(int err_code, String locale) {
		PropertyMessageResourcesFactory factory = getMessageFactory(locale);
		String errMsg = null;

		switch (err_code) {
		case 3: {
			errMsg = JDHTMLResource.getMessage(String.valueOf(1000093));
			break;
		}
		case 4: {
			errMsg = JDHTMLResource.getMessage(String.valueOf(1000094));

			break;
		}
		case 5: {
			errMsg = JDHTMLResource.getMessage(String.valueOf(1000096));
			break;
		}

		case 8: {
			errMsg = JDHTMLResource.getMessage(String.valueOf(1000097));
			break;
		}

		case 9: {
			errMsg = factory.getMessage("31013101");
			break;
		}
		case 10: {
			errMsg = "<script>alert(\"Wrong catalog. Please select right version of catalog.\");window.close();</script>";
			break;
		}

		}

		return errMsg;
	}

	/**
	 * Get the file path of a report.
	 * 
	 * @param uid
	 *            Report server login
	 * @param webpath
	 *            Path of report in resource tree.
	 * @return Report file path.
	 */
	public static String getReportRealPath(String uid, String webpath) {
		// The resource manager's real path is tried first. If that lookup throws or yields null,
		// the path falls back to the archive location built by getVersionFile from only the last
		// segment of webpath.
		ExResourceManager manager = null;
		String path = null;
		try {
			manager = getResourceManager();
			path = manager.getPathInfo(uid, webpath).getRealPath();
		} catch (Exception ex) {
			path = null;
		}
		if (path == null) {
			path = getVersionFile(uid, removePathInfo(webpath));
		}
		return path;
	}

	/**
	 * Get report set ID.
	 * 
	 * @param request
	 * @return Report set ID.
	 */
	public static String getRptSetId(HttpServletRequest request) {
		// A request attribute wins over a parameter of the same name, so code that forwards a
		// request can override the id the client sent.
		String rptsetid = (String) request.getAttribute("rptsetid");
		if (rptsetid == null) {
			rptsetid = request.getParameter("rptsetid");
		}
		if (rptsetid == null) {
			// Boolean.valueOf(String) is true only for "true" in any case, so a missing parameter
			// leads to null here and not to the test lookup.
			if (Boolean.valueOf(request.getParameter("forTestLoadRunner"))) {
				rptsetid = findRptSetIdForTest(request);
			} else {
				rptsetid = null;
			}
		}
		return rptsetid;
	}

	/**
	 * Get report name from calling HTTP request.
	 * 
	 * @param request
	 * @return Report name
	 */
	public static String getRptName(HttpServletRequest request) {
		// As with the report set id, a request attribute takes precedence over the request
		// parameter.
		String rptname = (String) request.getAttribute("rptname");
		if (rptname != null) {
			return rptname;
		}
		rptname = request.getParameter("rptname");
		return rptname;
	}

	/**
	 * Get session ID from calling HTTP request.
	 * 
	 * @param request
	 * @return Session ID
	 */
	public static String GetPID(HttpServletRequest request) {
		// The parameter is used unless it is missing or empty, in which case the request attribute
		// of the same name is tried; the result may still be null.
		String sessionid = request.getParameter("j$vm_pid");
		if (sessionid == null || sessionid.isEmpty())
			sessionid = (String) request.getAttribute("j$vm_pid");
		return sessionid;
	}

	/**
	 * Get session ID from calling HTTP request.
	 * 
	 * @param request
	 * @return Session ID
	 */
	public static String getSessionID(HttpServletRequest request) {
		// Same value as GetPID; both names are kept so either can be called.
		return GetPID(request);
	}

	/**
	 * Get UserSession object from HTTP request.
	 * 
	 * @param request
	 * @return UserSession
	 */
	public static UserSession getUserSession(HttpServletRequest request) {
		// Returns null when the lookup throws, after logging the error. getUserName relies on that
		// null to fall back to the plain request user.
		UserSession session = null;
		try {
			session = HttpUtil.getHttpRptServer(request)
					.getHttpUserSessionManager().getUserSession(request);
		} catch (Exception e) {
			JDLog.error(2, e);
		}
		return session;
	}

	/**
	 * Run front-end report object and get report result.
	 * 
	 * @param request
	 *            The calling HTTP request
	 * @param params
	 *            Params to run report
	 * @return Report result
	 * @throws JDException
	 */
	public static Map runReport(HttpServletRequest request, Map params)
			throws JDException {
		// Both flags passed to WebActLogic.runReport are false.
		return WebActLogic.runReport(request, params, false, false);
	}

	/**
	 * Gets the request parameters, including the ones unpacked from UCode
	 * packed parameters.
	 * 
	 * @param request
	 *            The calling HTTP request.
	 * @return Parameters
	 */
	public static Hashtable getParameters(HttpServletRequest request) {
		// Packed parameters are unpacked first, so a plain request parameter with the same name
		// overwrites the unpacked value.
		Hashtable params = new Hashtable();
		WebActLogic.parseB64PackParams(request, params);

		try {
			Enumeration enums = request.getParameterNames();
			while (enums != null && enums.hasMoreElements()) {
				String varname = (String) enums.nextElement();
				String[] varvalues = request
						.getParameterValues(varname);
				// A parameter with several values is stored as the whole String[]; one with zero
				// values stores nothing.
				if (varvalues.length > 1) {
					params.put(varname, varvalues);
				} else if (varvalues.length == 1) {
					// The sessionid value the client sent is replaced by the id GetPID resolves
					// from j$vm_pid.
					if (varname.equals("sessionid")) {
						params.put(varname, getSessionID(request));
					} else if (varname.equals("rptsetid")) {
						// A non-null id from getRptSetId (attribute first, then parameter) is
						// stored; otherwise the raw parameter value is kept.
						if (getRptSetId(request) != null) {
							params.put(varname, getRptSetId(request));
						} else {
							params.put(varname, varvalues[0]);
						}
					} else {
						params.put(varname, varvalues[0]);
					}
				}
				// A request attribute with the same name as a parameter overrides it, but only
				// names that arrived as parameters are checked.
				String value = (String) request.getAttribute(varname);
				if(value != null){
					params.put(varname, value);
				}
			}

			/*
			 * get request URL , add to Hashtable params
			 */
			String Url = "";
			if (request.getRequestURI() != null)
				Url = request.getRequestURI();
			// The "translate" key carries the request URI, or "" when the container gives none.
			params.put("translate", Url);

		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			// Any failure discards every collected value, including the unpacked ones; only the
			// sessionid below can still be added.
			params = new Hashtable();
		}

		// Put last so the resolved session id wins over anything stored under "sessionid" above.
		String pid = GetPID(request);
		if (pid != null)
			params.put("sessionid", pid);
		return params;
	}

	/**
	 * This function check if "forTestLoadRunner" is exist or not. The Reason we
	 * do this is for doing loadrunner's parameter list. Return : true, if
	 * "forTestLoadRunner" == true false, if "forTestLoadRunner" == null or ==
	 * false
	 * 
	 * @param request
	 * @return
	 */
	public static boolean forTestSession(HttpServletRequest request) {
		// Unlike getRptSetId, this reads only the request parameter and ignores attributes.
		boolean forTest = false;
		String forTestLoadRunner = request.getParameter("forTestLoadRunner");
		if (forTestLoadRunner != null) {
			forTest = Boolean.valueOf(forTestLoadRunner).booleanValue();
		}
		return forTest;
	}

	/**
	 * Looks up the rptsetid in the session's rptSetIdList by the request's
	 * "rptsetidIndex" parameter.
	 * 
	 * @param request
	 * @return
	 */
	private static synchronized String findRptSetIdForTest(HttpServletRequest request) {
		// Synchronized on the class, the same lock setRptSetIdForTest uses, so a read never sees
		// the list while an id is being added. A missing or non-numeric rptsetidIndex, a negative
		// index or an unknown session all end in null, because the exceptions are swallowed. An
		// index past the end of the list also gives null.
		DHTMLSession dhtmlClient = null;
		String rptsetid = null;

		String sessionid = getSessionID(request);
		if (sessionid != null) {
			dhtmlClient = DHTMLService.getInstance().getDHTMLSession(sessionid);
			if (dhtmlClient != null) {
				try {
					int index = Integer.parseInt(request
							.getParameter("rptsetidIndex"));
					if(dhtmlClient.rptSetIdList.size() > index)
						rptsetid = (String) dhtmlClient.rptSetIdList.get(index);
					System.out.println("Get: sessionId=" + sessionid
							+ "\trptsetidIndex=" + index + "\trptSetId="
							+ rptsetid);
				} catch (Exception e) {

				}
			}
		}
		return rptsetid;
	}

	/**
	 * This function will set the rptsetId to the sessionId's rptsetIdList by
	 * insert the rptsetId to the list, if the session is for load runner test
	 * and the list does not contain it yet.
	 * 
	 * @param sessionId
	 * @param rptsetid
	 */
	public static synchronized void setRptSetIdForTest(String sessionId,
			String rptsetid) {
		// Ids are recorded only for sessions already flagged by setForTestLoadRunner, and only
		// once each. The list therefore keeps first-seen order, which is what the rptsetidIndex
		// values of findRptSetIdForTest refer to.
		DHTMLSession dhtmlClient = DHTMLService.getInstance().getDHTMLSession(
				sessionId);
		if (dhtmlClient != null && dhtmlClient.forTestLoadRunner
				&& !dhtmlClient.rptSetIdList.contains(rptsetid)) {
			dhtmlClient.rptSetIdList.add(rptsetid);
			System.out.println("Put: sessionId=" + sessionId + "\trptsetid="
					+ rptsetid);
		}

	}

	/**
	 * This function will set the sessionId's forTestLoadRunner to ture by
	 * setting dhtmlClient.forTestLoadRunner=true
	 * 
	 * @param sessionid
	 */
	public static void setForTestLoadRunner(String sessionid) {
		// Has to run before setRptSetIdForTest for the same session, or no ids are recorded. An
		// unknown session id is ignored.
		DHTMLSession dhtmlClient = DHTMLService.getInstance().getDHTMLSession(
				sessionid);
		if (dhtmlClient != null) {
			dhtmlClient.forTestLoadRunner = true;
		}

	}

	/**
	 * check whether current browser is a google chrome
	 * 
	 * @param request
	 *            {HttpServletRequest} Current http request object.
	 */
	public static boolean isChrome(HttpServletRequest request) {
		// 6 is the code GetBrowserType gives when the agent contains "Chrome".
		return getBrowserType(request) == 6;
	}

	/**
	 * The checks run in order and the first match wins. An agent containing both "Chrome" and
	 * "Mozilla" therefore gives 6, not 2, and one containing "Opera" gives 4 whatever else it
	 * contains. An agent that matches nothing gives 0, the same code as "MSIE".
	 */
	public static int GetBrowserType(String UserAgent) {
		int browserType = 0;

		if (UserAgent.indexOf("Opera") >= 0)
			browserType = 4;
		else if (UserAgent.indexOf("Chrome") >= 0)
			browserType = 6;
		else if (UserAgent.indexOf("Netscape") >= 0)
			browserType = 1;
		else if (UserAgent.indexOf("Firefox") >= 0)
			browserType = 3;
		else if (UserAgent.indexOf("MSIE") >= 0)
			browserType = 0;
		else if (UserAgent.indexOf("Mozilla") >= 0)
			browserType = 2;

		return browserType;
	}

	/**
	 * Get browser type from user agent.
	 * 
	 * @param request
	 * @return {int} Browser type
	 */
	public static int getBrowserType(HttpServletRequest request) {
		int browserType = 0;
		// Reads the raw User-Agent header and passes it on unchanged to the string-based check.
		String userAgent = request.getHeader("User-Agent");
		browserType = GetBrowserType(userAgent);
		return browserType;
	}

	/**
	 * check whether current active app is running in a remote environment
	 * 
	 * @param servlet
	 */
	public static boolean isRMIEnv(HttpServlet servlet) {
		// The servlet argument is not used; the answer comes only from HttpUtil.
		return HttpUtil.isRemoteServer();
	}

	/**
	 * Sort the array in ascending or descending order
	 * 
	 * @param arr
	 *            the array to be sorted
	 * @param sortOrder
	 *            sort order, the valid values are 0 for ascending and 1 for
	 *            descending
	 * @return the sorted array
	 */
	public static String[] sortArray(String[] arr, int sortOrder) {
		// Sorts the caller's array in place and returns that same array. Orders other than 0 and 1
		// leave it untouched. The first pass compares upper-cased copies, so "apple" and "Apple"
		// compare equal.
		if (sortOrder == 0 || sortOrder == 1)
			Arrays.sort(arr, new Comparator<String>() {
				public int compare(String o1, String o2) {
					return o1.toUpperCase().compareTo(o2.toUpperCase());
				}
			});

		if (sortOrder == 1) {
			// For order 1 the array is sorted a second time with String's natural reverse order,
			// which compares by character code. {"b", "A", "c"} ends as {"c", "b", "A"}.
			Arrays.sort(arr, Collections.reverseOrder());
		}

		return arr;
	}

	/**
	 * Sort the matrix array in ascending or descending order
	 * 
	 * @param matrixArr
	 *            the array to be sorted
	 * @param sortOrder
	 *            sort order, the valid values are 0 for ascending and 1 for
	 *            descending
	 * @return the sorted array
	 */
	public static String[][] sortArray(String[][] matrixArr, int sortOrder) {
		// Rows are compared by the upper-cased text in column 1, so every row needs at least two
		// entries and a non-null second one.
		if (sortOrder == 0 || sortOrder == 1)
			Arrays.sort(matrixArr, new Comparator<String[]>() {
				public int compare(String[] o1, String[] o2) {
					return o1[1].toUpperCase().compareTo(o2[1].toUpperCase());
				}
			});

		if (sortOrder == 1) {
			// For descending order a new outer array is filled from the ascending one back to
			// front. The rows themselves are shared, and the caller's array stays in ascending
			// order.
			String[][] temp = new String[matrixArr.length][2];
			int j = 0;
			for (int i = matrixArr.length - 1; i >= 0; i--) {
				temp[j++] = matrixArr[i];
			}
			return temp;
		}
		return matrixArr;
	}

	/**
	 * Get RequestUrl from current webinfo path.
	 * 
	 * @param webinfo
	 *            current web info path
	 * @return RequestUrl
	 */
	public static String getWebAppUrl(HttpServletRequest request, String webinfo) {

		return HttpUtil.getWebAppUrl(request, webinfo);
	}

	/**
	 * Opening tag of the hidden text area that scriptBegin returns when the script is to be
	 * carried as text rather than run by the browser.
	 */
	private static String textareaBegin = "<TEXTAREA NAME=\"jro_jsText\" style=\"display:none;\">";

	/**
	 * The same flag must be passed to scriptEnd so the closing tag matches the opening one.
	 */
	public static String scriptBegin(boolean rhino) {
		String scriptBegin = null;
		if (rhino)
			scriptBegin = textareaBegin;
		else
			scriptBegin = "<script type=\"text/javascript\">"
					+ "\n";
		return scriptBegin;
	}

	public static String scriptEnd(boolean rhino) {
		String scriptEnd = null;
		if (rhino)
			scriptEnd = "</TEXTAREA>";
		else
			scriptEnd = "\n" + "</script>";
		return scriptEnd;
	}

	public static String clearHtml(String s) {
		// Only bare tags of one to four word characters match, so "x<td>y</td><table>" becomes "x
		// y</td><table>". Closing tags, tags with attributes and longer names such as table are
		// left alone, and each match becomes a single space.
		Matcher m = Pattern.compile("<\\w{1,4}>").matcher(s);
		StringBuffer ret = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(ret, " ");
		}
		m.appendTail(ret);
		return ret.toString();
	}

	/**
	 * With resourceID "rpt" the rules are scoped as "#rpt body {...}" and "#rpt form {...}". An
	 * empty or null id leaves them unscoped. With inJava true the style element and comment
	 * markers are left off and only the bare rules are returned. Any exception yields null.
	 */
	public static StringBuffer writeCommonCSS(String resourceID,
			boolean inJava) throws IOException {
		try {
			String prefix = null;
			if (resourceID == null || resourceID.equals(""))
				prefix = "";
			else
				prefix = "#" + resourceID;

			StringBuffer out = new StringBuffer();
			if (!inJava)
				out.append("<style type=\"text/css\">");
			if (!inJava)
				out.append("<!--" + "\n");

			out.append(prefix + " body {");
			out.append("   color: #000000;");
			out.append("   margin:0px;");
			out.append("   padding: 0px;");
			out.append("}");

			out.append(prefix + " form {");
			out.append("   margin: 0px;");
			out.append("   padding: 0px;");
			out.append("}");

			out.append("\n");

			if (!inJava)
				out.append("-->");
			if (!inJava)
				out.append("</style>");

			return out;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Used to build the display name list corresponding to the input
	 * nameValueArray
	 * 
	 * @param nameValue
	 *            the name-value array in the order the NAME field is in the 1st
	 *            column, the VALUE in the 2nd column the values for the name
	 *            fields should be unique
	 * @return the name-value array, duplicated values get their name appended
	 */
	public static String[][] buildDisplayNameListArray(String[][] nameValue) {
		// Rewrites the caller's array in place and returns it. The first pass marks every row
		// whose display value equals another row's, before any value is changed, so comparisons
		// use the original texts. {{"a","X"},{"b","X"},{"c","Y"}} ends as X(a), X(b), Y. The check
		// is quadratic in the number of rows.
		if (nameValue == null)
			return null;
		boolean[] isSameAsOthers = new boolean[nameValue.length];
		for (int i = 0; i < nameValue.length; i++) {
			isSameAsOthers[i] = false;
			for (int j = 0; j < nameValue.length; j++) {
				if (i != j) {
					if (nameValue[i][1].equals(nameValue[j][1])) {
						isSameAsOthers[i] = true;
						break;
					}
				}
			}
		}

		for (int i = 0; i < nameValue.length; i++) {
			if (isSameAsOthers[i]) {
				nameValue[i][1] = nameValue[i][1] + "(" + nameValue[i][0] + ")";
			}
		}
		return nameValue;
	}

	/**
	 * Used to build the display name list corresponding to the input
	 * nameValueList
	 * 
	 * @param nameValueList
	 *            Hashtable of name-and-display-string the values for the name
	 *            fields should be unique
	 * @return a Hashtable of name-and-display-string
	 */
	public static Hashtable buildDisplayNameList(Hashtable nameValueList) {
		// Copies the table into an array in enumeration order, then compares each entry with every
		// later one, putting plain or suffixed display texts into a new table. Enumerated as c→Y,
		// a→X, b→X, the result is c→Y, a→X(a), b→X(b). The input table is not changed.
		if (nameValueList == null)
			return null;

		Enumeration enumtmp = nameValueList.keys();
		String[][] nameValue = new String[nameValueList.size()][2];
		Hashtable rlt = new Hashtable();
		String key = null;
		String value = null;
		boolean notInclude = true;
		int i = 0;
		int j = 1;

		while (enumtmp.hasMoreElements()) {
			key = (String) enumtmp.nextElement();
			value = (String) nameValueList.get(key);

			nameValue[i][0] = key;
			nameValue[i][1] = value;
			i++;
		}

		notInclude = true;
		// The outer loop stops one entry short because the last entry has nothing after it to
		// compare with; its value is added below.
		for (i = 0; i < nameValue.length - 1; i++) {
			j = i + 1;
			notInclude = true;
			while (j < nameValue.length) {
				if (nameValue[i][1].equals(nameValue[j][1])) {
					rlt.put(nameValue[j][0], nameValue[j][1] + "("
							+ nameValue[j][0] + ")");
					notInclude = false;
				}
				if (notInclude) {
					rlt.put(nameValue[i][0], nameValue[i][1]);
				} else {
					rlt.put(nameValue[i][0], nameValue[i][1] + "("
							+ nameValue[i][0] + ")");
				}
				j++;
			}
		}
		// Also covers a single-entry table, where the loop never runs and the size check puts the
		// only entry. For an empty table both sizes are 0 and nothing is added.
		if (nameValue.length != rlt.size()) {
			rlt.put(nameValue[nameValue.length - 1][0],
					nameValue[nameValue.length - 1][1]);
		}

		return rlt;
	}

	/**
	 * The paper width in the toolkit's unit is converted to inches and rounded to two decimals
	 * through round(100 * x) / 100, so 8.2677 gives 8.27.
	 */
	public static double getPageWidth(int pageSize, int pageOrientation) {
		return Math
				.round(100.0 * Unit.convertUnitToInch(Unit.getUnitPaperSize(
						pageSize, pageOrientation).width)) / 100.00d;
	}

	/**
	 * Same rounding as getPageWidth, applied to the paper height.
	 */
	public static double getPageHeight(int pageSize, int pageOrientation) {
		return Math
				.round(100.0 * Unit.convertUnitToInch(Unit.getUnitPaperSize(
						pageSize, pageOrientation).height)) / 100.00d;
	}

	public static String checkPDFDigitalIDFile(
			DHTMLClientService dhtmlClient, String uid,
			String webInfoPath, String reportName, byte[] byContent,
			InputStream IDStream, String password, boolean isJasperReport) {
		// The returned text is a script element that alerts a message chosen by the status code.
		// Only status 100 also stores byContent through the client, when one is given, and closes
		// the window: the parent window for a Jasper report, WindowDotClose otherwise. For every
		// other status the close call is emitted inside a JavaScript comment, so the window stays
		// open. Unknown codes reuse the message of 102.
		StringBuffer scriptStr = new StringBuffer();
		int status = SignatureTools.checkDigitalIDFileAndPassword(IDStream,
				password);

		switch (status) {
		case 100:
			if (JDLog.isAd())
				JDLog.print("Status_OK");
			scriptStr.append("<script language=\"javaScript\">\n");
			scriptStr
					.append("    alert(\""
							+ JDHTMLResource
									.getMessage(String.valueOf(1000044))
							+ "\");\n");
			if (isJasperReport)
				scriptStr.append("    window.parent.close();\n");
			else
				scriptStr.append("    WindowDotClose();\n");
			scriptStr.append("</script>\n");
			if (dhtmlClient != null) {
				dhtmlClient.setDHTMLRptSheetByteArrayContent(uid, webInfoPath,
						reportName, byContent);
			}
			break;
		case 101:
			if (JDLog.isAd())
				JDLog.print("Status_PasswordIncorrect");
			scriptStr.append("<script language=\"javaScript\">\n");
			scriptStr
					.append("    alert(\""
							+ JDHTMLResource
									.getMessage(String.valueOf(1000045))
							+ "\");\n");
			scriptStr.append("    //WindowDotClose();\n");
			scriptStr.append("</script>\n");
			break;
		case 102:
			if (JDLog.isAd())
				JDLog.print("Status_DigitalIDError");
			scriptStr.append("<script language=\"javaScript\">\n");
			scriptStr
					.append("    alert(\""
							+ JDHTMLResource
									.getMessage(String.valueOf(1000046))
							+ "\");\n");
			scriptStr.append("    //WindowDotClose();\n");
			scriptStr.append("</script>\n");
			break;
		default:
			scriptStr.append("<script language=\"javaScript\">\n");
			scriptStr
					.append("    alert(\""
							+ JDHTMLResource
									.getMessage(String.valueOf(1000046))
							+ "\");\n");
			scriptStr.append("    //WindowDotClose();\n");
			scriptStr.append("</script>\n");
			break;
		}
		return scriptStr.toString();
	}

	/**
	 * Taken from the default report server rather than from a request-specific one, and cast to
	 * the extended manager interface.
	 */
	public static ExResourceManager getResourceManager() {
		return (ExResourceManager) HttpUtil.getHttpRptServer().getResourceManager();
	}
	
	public static boolean isResourceNode(String uid, String name) {
		// isNodeExist takes the name first and the uid second, the reverse of this method's
		// parameters.
		return getResourceManager().isNodeExist(name, uid);
	}
	
	/**
	 * Hashtable rejects null values, so catalog, name, filepath and nodedesc must all be non-null
	 * or put throws NullPointerException.
	 */
	public static VersionRecord addResource(String uid, String webpath,
			byte node_type, String catalog, String name, String filepath,
			boolean deployCatalog, boolean asLinkedCatalog, String nodedesc)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		Hashtable attri = new Hashtable();
		attri.put("jrs.node_type", String.valueOf(node_type));
		attri.put("jrs.catalog", catalog);
		attri.put("jrs.node_name", name);
		attri.put("jrs.node_desc", nodedesc);
		attri.put("jrs.deploy_from_file", filepath);
		attri.put("jrs.enable_archive_policy", "true");
		attri.put("jrs.archive_new_version", "true");
		attri.put("jrs.report_from_adhoc", "true");

		// When deployCatalog is false no linked-catalog keys are set, and the manager's defaults
		// apply.
		if (deployCatalog) {
			if (asLinkedCatalog) {
				attri.put("jrs.enable.linked.catalog", "true");
				attri.put("jrs.linked.catalog", catalog);
				attri.put("jrs.is.use.inherited", "false");
			} else {
				attri.put("jrs.enable.linked.catalog", "false");
				attri.put("jrs.is.use.inherited", "true");
			}
		}

		return getResourceManager().addResource(uid, webpath, attri, null);
	}

	public static VersionRecord addResultInReport(String uid, String reportPath, String rptName,
			String resultFileName, String receiver, String fileName, String sheetName)
			throws NoPrivilegeException, UnknownResource {
		// Splits off the extension including the dot: "abc.rsd" gives suffix ".rsd" and base
		// "abc". A name without a dot keeps a null suffix and stays whole.
		DHTMLClientService dhtmlClient = DHTMLServiceFactory
				.getDHTMLClientService();

		Hashtable attri = new Hashtable();
		int pos = resultFileName.lastIndexOf('.');
		String suffix = null;
		if (pos == -1) {
			suffix = null;
		} else {
			suffix = resultFileName.substring(pos);
			resultFileName = resultFileName.substring(0, pos);
		}
		ExResourceManager manager = getResourceManager();
		JRResultFiles results = new JRResultFiles(null, suffix);

		// store the result file relative to the history directory
		String resultfile = manager.getRemoteHistFile(resultFileName);
		// When the history directory appears in the result file's path, the first that-many
		// characters are cut off. With "/hist/abc" and dir "/hist" the stored value is "/abc".
		String relativeHistDir = manager.getRemoteHistDir();
		String relativeResultFile = resultfile;
		if(resultfile.indexOf(relativeHistDir) != -1)
			relativeResultFile = resultfile.substring(relativeHistDir.length());
		
		// Only ".rsd" results also get the jrs.rsd_result key; the sheet keys below are set for
		// every suffix.
		if (".rsd".equals(suffix)) {
			attri.put("jrs.rsd_result", relativeResultFile);
		}
		attri.put("jrs.node_type", String.valueOf(1));
		attri.put("jrs.node_name", rptName);
		attri.put("jrs.report_sheet$" + sheetName, "true");
		attri.put(sheetName, relativeResultFile);
		attri.put("SheetDisplayName:$" + sheetName, sheetName);
		
		// A null report path falls back to ReportNameIfCannotGet, which the overload called below
		// resets to null after a successful save.
		if(reportPath == null)
			reportPath = ReportNameIfCannotGet;
		
		attri.put("jrs.report", reportPath);

		// Both branches store the same result path; the rsd branch also turns the archive policy
		// off.
		if (!dhtmlClient.isRsdFile(receiver, fileName)) { // report
			attri.put("jrs.result", relativeResultFile);
		} else {
			attri.put("jrs.result", relativeResultFile);
			attri.put("jrs.enable_archive_policy", "false");
		}

		attri.put("jrs.result_type",
				String.valueOf(results.getResultFormats()));
		attri.put("jrs.archive_specified_destination", manager.
				getRemoteHistDir());

		return addResultInReport(uid, reportPath, attri, receiver, fileName);
	}

	/**
	 * Chooses between adding the result into an existing report and creating a new resource.
	 * objUrl must contain '/', because its parent folder is cut out up front: "/a/b/r.cls" gives
	 * "/a/b". Any Throwable is logged and null is returned.
	 */
	public static VersionRecord
			addResultInReport(String uid, String objUrl, Hashtable obj,
					String receiver, String fileName)
					throws UnknownResource, NoPrivilegeException {
		DHTMLClientService dhtmlClient = DHTMLServiceFactory
				.getDHTMLClientService();
		VersionRecord vr = null;
		String parentpath = objUrl;
		
		parentpath = parentpath.substring(0, parentpath.lastIndexOf('/'));
		try {
			ExResourceManager manager = DHTMLUtil.getResourceManager();

			String filePath = (String) obj.get("jrs.report");

			// Outside the rsd case the result goes into the existing report only when the
			// jrs.report node exists and the user may write to it. Otherwise a new resource is
			// created in the user's own folder and named after the report file.
			if (!dhtmlClient.isRsdFile(receiver, fileName)) {
				boolean rptnode = false;
				if (manager.isNodeExist(filePath, uid)) {
					rptnode = manager.checkPermission(uid, filePath, Permissions.P_WRITE);
				}
				
				if (rptnode) {
					vr = manager.addResultInReport(uid, objUrl, obj);
				} else {
					String name = filePath.substring(
							filePath.lastIndexOf('/') + 1, filePath.length());

					// The test is > 0, so a name that only starts with a dot, such as ".x", keeps
					// its full text.
					if (name.lastIndexOf('.') > 0) {
						name = name.substring(0, name.lastIndexOf('.'));
					}
					obj.put("jrs.node_name", name);

					vr = manager.addResource(uid, "/USERFOLDERPATH"
							+ "/" + uid + "/", obj, null);

				}
			} else {
				// BuildInVersion becomes true when objUrl ends with .cls, .clx, .rpt or .cls.xml,
				// each test comparing the position of the last match plus its length with the URL
				// length.
				if (objUrl.lastIndexOf(".cls") + 4 == objUrl.length()
						|| objUrl.lastIndexOf(".clx") + 4 == objUrl.length()
						|| objUrl.lastIndexOf(".rpt") + 4 == objUrl.length()
						|| objUrl.lastIndexOf(".cls.xml") + 8 == objUrl.length()) {
					BuildInVersion = true;
				} else {
					BuildInVersion = false;
				}
				if (BuildInVersion) {
					boolean rptnode = false;
					if (manager.isNodeExist(filePath, uid)) {
						rptnode = manager.checkPermission(uid, filePath,
								Permissions.P_WRITE);
					}

					if (rptnode) {
						vr = manager.addResultInReport(uid, objUrl, obj);
					} else {
						String name = filePath.substring(
								filePath.lastIndexOf('/') + 1, filePath.length());

						if (name.lastIndexOf('.') > 0) {
							name = name.substring(0, name.lastIndexOf('.'));
						}
						obj.put("jrs.node_name", name);

						vr = manager.addResource(uid,
								"/USERFOLDERPATH" + "/" + uid + "/",
								obj, null);

					}

				} else {
					// Here the node name keeps its extension, and the resource is placed next to
					// objUrl in its parent folder instead of in the user folder.
					obj.put("jrs.node_name", filePath.substring(
							filePath.lastIndexOf('/') + 1, filePath.length()));
					vr = manager.addResource(uid, parentpath + "/", obj, null);
				}
			}

			// Reached only when no exception was thrown, so a failed save leaves the fallback
			// report name in place for the next call.
			ReportNameIfCannotGet = null;
		} catch (Throwable e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
		}

		return vr;
	}

	/**
	 * Depth-first walk of the folder tree. A folder without subfolders returns a list holding just
	 * itself. Otherwise the result holds every descendant folder, but not parentUrl: with /a
	 * containing /a/b and /a/b containing /a/b/c, the call for /a returns [/a/b, /a/b/c]. A
	 * listing failure is wrapped in JDException.
	 */
	public static ArrayList getAllDirectory(String uid, String parentUrl)
			throws JDException {
		ArrayList returnValue = new ArrayList();
		Vector vPathInfos = null;
		String strRootPath = null;
		ArrayList ret = new ArrayList();
		ArrayList listPath = new ArrayList();
		ArrayList pathValues = null;
		try {
			vPathInfos = getResourceManager().getFoldersInPath(uid, parentUrl);
		} catch (Exception ex) {
			throw new JDException(ex);
		}

		int size = 0;
		PathInfo pathInfo = null;

		if (vPathInfos != null)
			size = vPathInfos.size();

		if (size == 0) {
			ret.add(parentUrl);
			return ret;
		}
		Enumeration pathInfos = vPathInfos.elements();

		while (pathInfos.hasMoreElements()) {
			pathInfo = (PathInfo) pathInfos.nextElement();
			ret.add(pathInfo.getPath());
			listPath.add(pathInfo.getName());
			pathValues = getAllDirectory(uid, pathInfo.getPath());
			for (int i = 0; i < pathValues.size(); i++) {
				// The recursive call for a leaf returns the leaf itself, already added just above,
				// so duplicates are skipped here.
				if (!ret.contains(pathValues.get(i))) {
					ret.add(pathValues.get(i));
				}
			}

		}

		return ret;
	}

	public static ArrayList[] IdentifyDirArrayList(String uid, String parentUrl)
			throws JDException {
		// Returns three parallel lists: full folder paths sorted by the TreeSet, last segments,
		// and last segments indented with one '-' per level below the first.
		TreeSet ts = new TreeSet();
		String permission = null;
		String dirSeparator = "-";
		String resultTemp = "";
		ArrayList[] arlist = null;

		ArrayList arry = getAllDirectory(uid, parentUrl);
		if (arry != null) {
			

			arlist = new ArrayList[3];
			arlist[0] = new ArrayList();
			arlist[1] = new ArrayList();
			arlist[2] = new ArrayList();

			ts.clear();

			for (int i = 0; i < arry.size(); i++) {
				ts.add(arry.get(i));
			}

			// No.0 resources is the real resource path
			for (String result : (TreeSet<String>) ts) {
				arlist[0].add(result);
			}
			ts.clear();

			// No.1 resources is the display resource name
			for (int i = 0; i < arlist[0].size(); i++) {
				String getValue = (String) arlist[0].get(i); 

				resultTemp = getValue.substring(
						getValue.lastIndexOf('/') + 1, 
						getValue.length());
				arlist[1].add(resultTemp);
				
				// No.2 resources is the display resource name#2
				String[] h = getValue.split("\\/"); 
				String repStr = "";
				for (int r = 0; r < h.length - 2; r++) {
					repStr += dirSeparator;
				}
				resultTemp = repStr + resultTemp;
				arlist[2].add(resultTemp);
			}

		}

		return arlist;

	}

	public static boolean getSaveToPubDirPermission(String uid, String parentUrl)
			throws JDException {
		boolean permission = false;

		// Unlike getDirWritePermission, a failure here is logged and rethrown as JDException
		// instead of turning into false.
		try {
			return getResourceManager().checkPermission(uid, parentUrl,
					Permissions.P_WRITE);

		} catch (Exception ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);
			throw new JDException(ex);
		}
	}

	/**
	 * For get the permission of reportsheet(uid,path).
	 * 
	 * @param uid
	 * @param path
	 * @return {boolean} 当有写入权限時返回true.
	 * @throws JDException
	 */
	public static boolean getDirWritePermission(String uid, String path)
			throws JDException {
		// Checks write permission on path itself when it is a folder, and otherwise on the value
		// FileUtil.getFilePath gives for it. The same happens when the lookup fails because the
		// resource is unknown; any other lookup failure checks path as given. A failing permission
		// check is logged and returns false.
		boolean rb = false;
		PathInfo pathInfo = null;
		String fixedPath = null;
		ExResourceManager manager = getResourceManager();
		try {

			pathInfo = manager.getPathInfo(uid, path);
			if (pathInfo.isDir()) {
				fixedPath = path;
			} else {
				fixedPath = FileUtil.getFilePath(path);
			}
		} catch (Exception e) {
			if (e.getCause() instanceof UnknownResource)
				fixedPath = FileUtil.getFilePath(path);
			else
				fixedPath = path;
		}

		try {
			rb = getResourceManager().checkPermission(uid, fixedPath,
					Permissions.P_WRITE);
		} catch (Exception ex) {
			if (JDLog.isError(3))
				JDLog.error(3, ex);
		}

		return rb;
	}

	/**
	 * Collects report paths from the root "/" first, whatever parentUrl is, and then from each
	 * folder returned by getAllDirectory(uid, parentUrl). A root listing failure is only printed,
	 * while a failure in a folder listing is rethrown as JDException.
	 */
	public static ArrayList getAllReports(String uid, String parentUrl)
			throws JDException {
		ArrayList retArr = new ArrayList();
		String rptPath = null;
		Vector vPathInfos = null;
		String strRptName = null;
		PathInfo pathInfo = null;

		ArrayList arryParentUrl = getAllDirectory(uid, parentUrl);
		Vector vtPath = null;

		ExResourceManager resourceManager = getResourceManager();

		try {
			vPathInfos = resourceManager.getReportsInPath(uid, "/");
		} catch (Exception e) {
			if (JDLog.isAd())
				JDLog.print("e=" + e);
		}
		if (vPathInfos != null) {
			for (int i = 0; i < vPathInfos.size(); i++) {
				pathInfo = (PathInfo) vPathInfos.get(i);
				retArr.add(pathInfo.getPath());
			}
		}
		for (int i = 0; i < arryParentUrl.size(); i++) {
			strRptName = (String) arryParentUrl.get(i);

			try {
				vPathInfos = resourceManager.getReportsInPath(uid, strRptName);
				// A null listing becomes a one-element vector holding an empty string. The
				// PathInfo cast below then throws, and the empty catch moves on to the next
				// folder.
				if (vPathInfos == null) {
					vPathInfos = new Vector();
					vPathInfos.add("");
				}
			} catch (Exception ex) {
				if (JDLog.isError(2))
					JDLog.error(2, ex);
				throw new JDException(ex);
			}

			try {
				for (int j = 0; j < vPathInfos.size(); j++) {
					pathInfo = null;
					pathInfo = (PathInfo) vPathInfos.get(j);
					retArr.add(pathInfo.getPath());
				}
			} catch (Exception ex) {

			}
		}

		return retArr;
	}

	/**
	 * Lists only the given folder, without subfolders, and keeps plain reports that are not studio
	 * reports, dashboards or VA nodes. A listing failure gives an empty result; the paths are then
	 * ordered by APIUtil.sortAsCol.
	 */
	public static Vector getAllReportsOnlyInRootPath(String uid,
			String parentUrl) throws JDException {
		Vector retArr = new Vector();
		String rptPath = null;
		Vector vPathInfos = null;
		String strRptName = null;
		PathInfo pathInfo = null;

		ExResourceManager resourceManager = getResourceManager();

		try {
			vPathInfos = resourceManager
					.getReportsInPath(uid, parentUrl);
		} catch (Exception e) {
			if (JDLog.isAd())
				JDLog.print("e=" + e);
		}
		if (vPathInfos != null) {
			for (int i = 0; i < vPathInfos.size(); i++) {
				pathInfo = (PathInfo) vPathInfos.get(i);
				if (pathInfo.isReport() && !pathInfo.isStudioReport()
						&& !pathInfo.isJDashboard() && !pathInfo.isVA()) {
					retArr.add(pathInfo.getPath());

				}
			}
		}

		retArr = APIUtil.sortAsCol(retArr, retArr, true);

		return retArr;
	}

	/**
	 * Only the last segment of webpath is kept, and it is joined to the local form of the user's
	 * archive path with the platform separator.
	 */
	public static String getVersionFile(String uid, String webpath) {
		String removePathInfo = removePathInfo(webpath);
		ExResourceManager resourceManager = getResourceManager();
		String path = resourceManager.getArchivePath(uid);

		path = resourceManager.getLocalPath(path)
				+ File.separator + removePathInfo;
		return path;
	}

	public static String removePathInfo(String WEBPATH) {
		// Null, empty or blank input comes back unchanged.
		if (WEBPATH == null || WEBPATH.trim().equals(""))
			return WEBPATH;
		// '/' is tried first and the platform separator only when there is none, so "a/b/c.cls"
		// gives "c.cls", as does "a\b\c.cls" on a system whose separator is a backslash.
		int pos = WEBPATH.lastIndexOf('/');
		if (pos < 0)
			pos = WEBPATH.lastIndexOf(File.separator);
		if (pos >= 0) {
			WEBPATH = WEBPATH.substring(pos + 1);
		}

		if (null == WEBPATH)
			return null;
		else
			return WEBPATH;
	}

	public static String getURLForCatalogReferedFile(String uid,
			ExResourceManager resource, String path, String modifyDate,
			String fileupload, int advfileUploadtype) throws JDException {
		String returnValue;
		returnValue = "";
		try {
			// A value that already contains '/' is taken as a complete location and returned
			// without building a URL.
			if (fileupload.indexOf('/') != -1) {
				return fileupload;
			}

			DHTMLClientService client = DHTMLServiceFactory
					.getDHTMLClientService();
			String hostName = client.getDHTMLConfig().getHostName(uid);
			String tmpHostPort = client.getDHTMLConfig().getHostPort(uid);
			String hostPort = tmpHostPort;
			String scheme = client.getDHTMLConfig().getUserScheme(uid);
			// Scheme, host and port come from the client configuration for this user and are
			// placed in front of the relative send-file URL.
			String prefix = scheme + "://" + hostName + ":" + hostPort;
			String fetchJfdUrl = buildCatalogFileUrl(uid, path, fileupload);
			int indexOfParam = fetchJfdUrl.indexOf('?');

			int j = -1;
			int k = -1;

			String replaceStr = "";

			// buildCatalogFileUrl always appends '?', so indexOfParam is never -1 here. The loop
			// moves from slash to slash and stops at the last one before the query. For
			// "/jrs/send.jsp?jrs.file=..." replaceStr becomes "/send.jsp".
			while (j < indexOfParam) {
				int i = j;
				j = fetchJfdUrl.indexOf('/', j + 1);

				if (j > indexOfParam || j == -1) {
					replaceStr = fetchJfdUrl.substring(i, indexOfParam);
					break;
				}
			}

			// replaceAll reads replaceStr as a regular expression. In the example above the URL
			// becomes "/jrs/send.jsp/x.jfd?jrs.file=..." for fileupload "x.jfd".
			fetchJfdUrl = fetchJfdUrl.replaceAll(replaceStr, replaceStr + "/"
					+ fileupload);
			returnValue = prefix + fetchJfdUrl;
		} catch (Exception e) {
			throw new JDException(e);
		}
		return returnValue;
	}

	private static String buildCatalogFileUrl(String uid, String path,
			String fileName) {
		// path must contain the platform separator; the file name is joined to the folder that
		// path sits in.
		String fileFolder = path
				.substring(0, path.lastIndexOf(File.separator));
		String filePath = "";
		if (!fileFolder.endsWith(File.separator)) {
			filePath = fileFolder + File.separator + fileName;
		} else {
			filePath = fileFolder + fileName;
		}
		StringBuffer buf = new StringBuffer();
		buf.append(ServerEnv
				.getJSPWebAppName("jsp.webapp.sendfile"))
				.append("?");
		// The file path and uid go into the query string as given, with no encoding applied.
		buf.append("jrs.file").append("=").append(filePath);
		buf.append("&").append("jrs.uid").append("=").append(uid);
		return buf.toString();
	}

	public static String escapeQuotation(String v) {
		// Only quote characters are escaped and backslashes are left as they are, so He said
		// "it's" becomes He said \"it\'s\".
		StringCharacterIterator characterIterator = new StringCharacterIterator(
				v);
		StringBuffer result = new StringBuffer();
		char character = characterIterator.first();
		while (character != CharacterIterator.DONE) {
			switch (character) {
			case '\'':
				result.append("\\'");
				break;
			case '"':
				result.append("\\\"");
				break;

			default:
				result.append(character);
			}
			character = characterIterator.next();
		}
		return result.toString();
	}

	public static String toHtmlString(String v) {
		return toHtmlString(v, false);
	}

	public static String toHtmlString(String v, boolean keepApostrophe) {
		// "a<b & c" becomes "a&lt;b&nbsp;&amp;&nbsp;c". With keepApostrophe true a single quote
		// stays literal instead of becoming &apos;.
		if (v == null)
			return v;
		StringCharacterIterator characterIterator = new StringCharacterIterator(
				v);
		StringBuffer result = new StringBuffer();
		char character = characterIterator.first();
		while (character != CharacterIterator.DONE) {
			switch (character) {
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '\'':
				if (keepApostrophe)
					result.append(character);
				else
					result.append("&apos;");
				break;
			// Spaces become &nbsp;, so runs of spaces keep their width in HTML.
			case ' ':
				result.append("&nbsp;");
				break;
			case '&':
				result.append("&amp;");
				break;

			default:
				result.append(character);
			}
			character = characterIterator.next();
		}
		return result.toString();
	}

	/**
	 * Escapes text for a quoted JavaScript string literal. The int fields are char codes which in
	 * ASCII are backslash, double quote, 'r' and 'n', so a quote or backslash gets a backslash in
	 * front of it and a line break becomes the two characters \n or \r. An empty string returns
	 * "".
	 */
	private static String escapeScriptString(String aText) { 
		final StringBuffer result = new StringBuffer();
		final StringCharacterIterator iterator = new StringCharacterIterator(
				aText);
		int backs = 92;
		int quots = 34;
		int rChar = 114;
		int nChar = 110;
		char character = iterator.current();

		while (character != CharacterIterator.DONE) {
			switch (character) {
			case '"':
			case '\'':
			case '\\':
				result.append((char) backs);
				result.append(character);
				break;
			case '\n': // new line
				result.append((char) backs);
				result.append((char) nChar);
				break;
			case '\r': // carriage return
				result.append((char) backs);
				result.append((char) rChar);
				break;
			default:
				// pass through any other.
				result.append(character);
				break;
			}
			character = iterator.next();
		}
		return result.toString();
	}

	/**
	 * "&apos;" is first turned into a plain apostrophe, because "\\'" in a replacement string
	 * yields a literal quote. escapeScriptString then escapes it, so "it&apos;s" becomes "it\'s".
	 * A null input returns null.
	 */
	public static String toScriptString(String v) {
		String r = null;
		if (v != null) {
			v = v.replaceAll("&apos;", "\\'");
			r = escapeScriptString(v);
		}
		return r;
	}

	/**
	 * Splits v on connectSign, with escapeSign written before either sign to keep it literal. With
	 * ',' and '\' the text "a\,b,c" gives ["a,b", "c"]. The result always has at least one
	 * element; "" gives [""] and a trailing sign gives a final empty element.
	 */
	public static Vector parseWord(String v, char connectSign, char escapeSign)
			throws ParseException {

		StringCharacterIterator characterIterator = new StringCharacterIterator(
				v);
		StringBuffer result = new StringBuffer();
		Vector values = new Vector();
		char character = characterIterator.first();
		while (character != CharacterIterator.DONE) {
			if (character == escapeSign || character == connectSign) {
				if (character == escapeSign) {
					character = characterIterator.next();
					// An escape followed by any other character, or by the end of the text (DONE),
					// throws ParseException with the position reached.
					if (character != escapeSign && character != connectSign) {
						throw new ParseException("parse expression error",
								characterIterator.getIndex());
					}
					if (character == escapeSign || character == connectSign) {
						result.append(character);
					}
				} else if (character == connectSign) {
					values.add(result.toString());
					result = new StringBuffer();
				}
			} else {
				result.append(character);
			}
			character = characterIterator.next();
		}
		values.add(result.toString());
		return values;
	}

	/**
	 * For each target id, adds the index of its first equal id in listSrcIds. Ids with no match
	 * are skipped, so targets [7, 3, 9] against sources [3, 5, 7] give [2, 0]. Both lists must
	 * hold Integer values.
	 */
	public static List convertItemIdToIndex(List listTargetIds, List listSrcIds) {
		ArrayList itemIndexes = new ArrayList();
		for (int i = 0; i < listTargetIds.size(); i++) {
			for (int j = 0; j < listSrcIds.size(); j++) {
				if (((Integer) listTargetIds.get(i)).intValue() == ((Integer) listSrcIds
						.get(j)).intValue()) {
					itemIndexes.add(Integer.valueOf(j));
					break;
				}
			}
		}
		return itemIndexes;
	}

	/**
	 * Writes each file as a flat entry named after its base name. Two files with the same base
	 * name make putNextEntry throw, because a zip may not repeat an entry name. Any failure stops
	 * the loop, is logged and returns false, and the zip file may then be left partly written.
	 */
	public static boolean zip(String zipPath, List srcFiles) {
		boolean result = true;
		FileOutputStream fos;
		ZipOutputStream zipFos = null;
		try {
			fos = new FileOutputStream(zipPath);
			zipFos = new ZipOutputStream(fos);

			FileInputStream fis = null;

			for (int i = 0; i < srcFiles.size(); i++) {
				String file = ((File) srcFiles.get(i)).getAbsolutePath();
				try {
					File f = new File(file);
					fis = new FileInputStream(f);

					// The whole file is read into a buffer the size of its length, with a single
					// read call.
					byte[] buff = new byte[(int) f.length()];
					int len = fis.read(buff);

					String fileName = getFileName(file);

					zipFos.putNextEntry(new ZipEntry(fileName));
					zipFos.write(buff, 0, len);
					zipFos.closeEntry();
				} finally {
					try {
						fis.close();
					} catch (Throwable e) {

					}
				}
			}

		} catch (Throwable e) {
			result = false;
			if (JDLog.isError(2))
				JDLog.error(2, e);
		} finally {
			try {
				// Closing the ZipOutputStream finishes the archive and closes the FileOutputStream
				// under it.
				zipFos.close();
			} catch (Throwable e) {

			}
		}
		return result;
	}

	private static String getFileName(String filePathName) {
		// Uses the platform separator character only.
		int separatorPos = filePathName.lastIndexOf(File.separatorChar);
		if (separatorPos != -1) {
			filePathName = filePathName.substring(separatorPos + 1,
					filePathName.length());
		}
		return filePathName;
	}

	/**
	 * Returns the attribute text for a toolbar button element, with opParam appended last.
	 * resourceItem[0] must parse as an int or NumberFormatException is thrown. Only three-element
	 * arrays produce attributes, any other length gives "". "true" in [2] gives the pressed style
	 * with empty handlers; otherwise "true" in [1] gives the disabled style; otherwise the normal
	 * hover and press handlers are used.
	 */
	public static String writeToolBarBtnHTML(String[] resourceItem, String opParam) {

		String resultStr = "";

		if (resourceItem == null)
			return resultStr;

		int viewSize = 54;

		int tmpsize = Integer.parseInt(resourceItem[0]);
		if (tmpsize == 32) {
			viewSize = 54;
		}

		if (resourceItem.length == 3) {
			if (resourceItem[2] != null && resourceItem[2].equals("true")) {
				resultStr = "class=\"toolbarIconOn_spec\" "
						+ "onmouseout=\"\" " + "onmouseover=\"\" "
						+ "onmousedown=\"\" " + opParam; 
			} else if (resourceItem[1] != null
					&& resourceItem[1].equals("true")) {
				resultStr = "class=\"toolbarIconDisabled\" "
						+ "disabled=true " 
						+ "onmouseout=\"if(!_Disabled(this)) this.className='toolbarIconOut';\" "
						+ "onmouseover=\"if(!_Disabled(this)) this.className='toolbarIconOver';\" "
						+ "onmousedown=\"if(!_Disabled(this)) this.className='toolbarIconOn';\" "
						+ "onmouseup=\"if(!_Disabled(this)) this.className='toolbarIconOut';\" "
						+ opParam;
			} else {
				resultStr = "class=\"toolbarIconOut\" "
						+ "onmouseout=\"if(!_Disabled(this)) this.className='toolbarIconOut';\" " 
						+ "onmouseover=\"if(!_Disabled(this)) this.className='toolbarIconOver';\" " 
						+ "onmousedown=\"if(!_Disabled(this)) this.className='toolbarIconOn';\" "
						+ "onmouseup=\"if(!_Disabled(this)) this.className='toolbarIconOut';\" "
						+ opParam;
			}
		}
		return resultStr;
	}
	public static String getUserName(HttpServletRequest request){
		UserSession userSession = getUserSession(request);
		// Without a user session the user is read from the request by HttpUtil.
		if(userSession == null)
			return HttpUtil.getUser(request);
		else 
			return userSession.getUserID();
	}

	public static String msg(int id, Object[] args) {
		return JDHTMLResource.getMessage(String.valueOf(id), args);
	}

	public static String msg(int id, Object arg) {
		return JDHTMLResource.getMessage(String.valueOf(id), arg);
	}

	/**
	 * Falls back to the id itself as text when the message is missing or the lookup throws.
	 * generateJsMsg relies on this to find where the messages end.
	 */
	public static String msg(int id) {
		String msg = null;
		try {
			msg = JDHTMLResource.getMessage(String.valueOf(id));
		} catch (Exception e) {
			msg = null;
		}
		if (msg == null)
			return String.valueOf(id);
		else
			return msg;
	}
	/**
	 * The message stored under the first id holds the number of entries and must parse as an int.
	 * Ids from the next one upward fill DHTMLMessages[1..count] in step. The loop stops early at
	 * the first id for which msg returns its own seven-digit number, so a missing message ends the
	 * list.
	 */
	public static String generateJsMsg(){
		int cnt =  Integer.parseInt(JDHTMLResource.getMessage(String.valueOf(1000000)));
		StringBuffer js = new StringBuffer();
		js.append("function build_msgs(){\n");
		js.append("    DHTMLMessages[0] = \"\";\n");
		int id = 1000001;
		for (int i = 1; i <= cnt; i++, id++) {
			String msg = DHTMLUtil.msg(id);
			if(msg.length()==7 && msg.substring(0, 4).equals("1000")){
				break;
			}
			js.append("    DHTMLMessages[" + i + "] = \"" + msg + "\";\n");
		}
		js.append("}\n");
		return js.toString();
	}


	/**
	 * Always emits exactly 165 entries, using the given factory instead of JDHTMLResource and with
	 * no check for missing messages.
	 */
	public static String GenerateMessages(PropertyMessageResourcesFactory fac) {
		int cnt = 165;
		StringBuffer buff = new StringBuffer();
		buff.append("function build_msgs(){\n");
		buff.append("    DHTMLMessages[0] = \"\";\n");
		for (int i = 1; i <= cnt; i++) {
			String msgId = String.valueOf(1000000 + i);
			buff.append("    DHTMLMessages[" + i + "] = \""
					+ fac.getMessage(msgId) + "\";\n");
		}

		buff.append("}\n");
		return buff.toString();
	}

	/**
	 * Identical to decode; the two names are kept as aliases.
	 */
	public static String unescape(String input){
		return decode(input);
	}
	//counterpart of decode(String)
	public static String escape(String s){
		// Letters A–Z and a–z, digits and '_' are kept and every other char is encoded in
		// lower-case hex. A tab becomes "%09", a space "%20" and 'é' "%e9"; U+0394 becomes
		// "%u0394" and U+4E2D "%u4e2d". Every char value is below 0x10000, so each char lands in
		// one of the branches, and each half of a surrogate pair is encoded separately.
		if(s==null){
			return s;
		}
		
		StringBuffer sbuf = new StringBuffer();
		int length = s.length();
		for(int i=0; i<length; i++){
			int ch = s.charAt(i);
			if((ch>('A'-1) && ch<('Z'+1)))
				sbuf.append((char) ch);
			else if((ch>('a'-1) && ch<('z'+1)))
				sbuf.append((char) ch);
			else if((ch>('0'-1) && ch<('9'+1)))
				sbuf.append((char) ch);
			else if ( ch ==('_' ))
				sbuf.append((char) ch);
			else if(ch < 0x10) {
				sbuf.append("%0");
				sbuf.append(Integer.toString(ch,16));
			} else if(ch >=0x10 && ch<0x100) {
				sbuf.append('%');
				sbuf.append(Integer.toString(ch,16));
			}else if(ch >=0x100 && ch<0x1000) {
				sbuf.append("%u0");
				sbuf.append(Integer.toString(ch,16));
			}else if(ch >=0x1000 && ch<0x10000) {
				sbuf.append("%u");
				sbuf.append(Integer.toString(ch,16));
			}
		}
		return sbuf.toString();
	}
	
	/**
	 * sType is not used; the string is passed through decode.
	 */
	public static String get_filter_StringValue_fromeUI(String  filterstr, boolean sType)
			throws UnsupportedEncodingException {
			return decode(filterstr);
	}

	/**
	 * Only the all-lower and all-upper forms of key are searched, not mixed-case ones. The earlier
	 * of the two hits wins, so in "x%U41%u42" the key "%u" is found at 1.
	 */
	static int getIgnoreCaseIndexOf(String str,String key){
		int a = str.indexOf(key.toLowerCase());
		int b = str.indexOf(key.toUpperCase());
		if(a==-1 && b==-1){
			return -1;
		}else if (a==-1){
			return b;
		}else if(b==-1){
			return a;
		}else{
			return a<b?a:b;
		}
	}

	/**
	 * Decodes in two passes. The first turns each %uXXXX (either case of u) into one char, and the
	 * second then turns each %XX into one char, so "%u4e2d%41" gives U+4E2D followed by 'A'. A
	 * sequence whose hex does not parse is kept as it is and scanning continues after it. Each
	 * "%u" must be followed by four characters and each '%' by two, or substring throws.
	 */
	public static String decode(String s) {
			if(s==null){
				return s;
			}
		  
	      String str = s;
	      String ret = "";
	      char ch;
	      int i = getIgnoreCaseIndexOf(str, "%u");
	      while (i >= 0) {
	         ret += str.substring(0, i);
	         String s_hex = str.substring(i + 2, i + 6);
	         String s_tmp = str.substring(i, i + 6);
	         str = str.substring(i+6, str.length());
	         try{
	        	 ch = (char) Integer.parseInt(s_hex, 16);
	        	 ret += new String(new char[]{ch});
	         }catch(java.lang.NumberFormatException e){
	        	 ret += s_tmp;  //If hexadecimal number illegal, not replace.
	         }
	         i = getIgnoreCaseIndexOf(str, "%u"); 
	      }
	      ret += str;
	      // The output of the first pass is the input of the second, so the %XX scan also covers
	      // text that came out of the %u pass.
	      str = ret;
	      ret = "";
	      i = str.indexOf('%');
	      char ch1;

	      while (i >= 0) {
	         ret += str.substring(0, i);
	         String s_hex = str.substring(i + 1, i + 3);
	         String s_tmp = str.substring(i, i + 3);
	         str = str.substring(i + 3, str.length());
	        try{
	        	 ch1 = (char) Integer.parseInt(s_hex, 16);
	        	 ret += new String(new char[]{ch1});
	         }catch(java.lang.NumberFormatException e){
	        	 ret += s_tmp; //If hexadecimal number illegal, not replace.
	         }

	         i = str.indexOf('%');
	      }
	      ret += str;
	      return ret;
		}




	/**
	 * Reads the response as UTF-8 line by line and ends each line with "\n", so CR LF endings are
	 * normalised and a final newline is always added. An IOException is logged and whatever was
	 * read before it is returned, possibly "".
	 */
	public static String getContentFromUrl(String url) {
		StringBuffer content = new StringBuffer();
		InputStream in = null;

		BufferedReader br = null;
		try {
			URL httpUrl = new URL(url);
			URLConnection connection = httpUrl.openConnection();
			in = connection.getInputStream();
			br = new BufferedReader(new InputStreamReader(in, Charset
					.forName("UTF-8")));
			String line = null;
			while (null != (line = br.readLine())) {
				content.append(line).append("\n");
			}
		} catch (IOException ioe) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910072, ioe);

		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException ioe) {
					if (JDLog.isError(2))
						JDLog.error(2, ioe);
				}
			}

			if (null != br) {
				try {
					br.close();
				} catch (IOException ioe) {
					if (JDLog.isError(2))
						JDLog.error(2, ioe);
				}
			}
		}

		return content.toString();
	}

	/**
	 * Walks the whole cause chain and keeps the last JException found, so the deepest one wins. If
	 * e was caused by an IOException that was caused by JException X, X is returned. If no cause
	 * is a JException, e itself is returned.
	 */
	public static JException getOriginalJException(JException e) {
		JException result = null;
		Throwable cause = e.getCause();
		while (null != cause) {
			if (cause instanceof JException) {
				result = (JException) cause;
			}
			cause = cause.getCause();
		}
		if (null != result) {
			return result;
		}
		return e;
	}

	public static char[] copyText(String path) throws IOException {
		return copyText(new File(path));
	}

	/**
	 * A null or missing file returns null, while an existing empty file returns an empty array.
	 * Text is decoded as UTF-8 in 4096-char chunks.
	 */
	public static char[] copyText(File file) throws IOException {
		char[] buffer = null;
		InputStreamReader ir = null;
		CharArrayWriter cw = null;
		if (null != file && file.exists()) {
			buffer = new char[4096];
			try {
				ir = new InputStreamReader(new FileInputStream(file), Charset
						.forName("UTF-8"));
				cw = new CharArrayWriter();

				int count = -1;
				while ((count = ir.read(buffer, 0, buffer.length)) != -1) {
					cw.write(buffer, 0, count);
				}
			} finally {
				if (null != ir) {
					ir.close();
				}
				if (null != cw) {
					cw.flush();
				}
			}
		}
		return null != cw ? cw.toCharArray() : null;
	}

	public static byte[] copyOctet(String path) throws IOException {
		return copyOctet(new File(path));
	}

	/**
	 * Same contract as copyText, but bytes are copied unchanged.
	 */
	public static byte[] copyOctet(File file) throws IOException {
		byte[] buffer = null;
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		if (null != file && file.exists()) {
			buffer = new byte[4096];
			try {
				fis = new FileInputStream(file);
				bos = new ByteArrayOutputStream();
				int count = -1;
				while ((count = fis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, count);
				}
			} finally {
				if (null != fis) {
					fis.close();
				}
				if (null != bos) {
					bos.flush();
				}
			}
		}
		return null != bos ? bos.toByteArray() : null;
	}

	public static void sendToErrorpage(HttpServletRequest request,
			HttpServletResponse response, Throwable exp, boolean printLog,
			boolean printStackInDialog) {
		// Packs the two flags into bits: printLog sets 4 and otherwise 1 is set, and
		// printStackInDialog adds 2. (true, true) gives 6 and (false, false) gives 1.
		int states = 0;
		if (printLog) {
			states = states | 4;
		} else {
			states = states | 1;
		}
		if (printStackInDialog) {
			states = states | 2;
		}
		WebActLogic.sendToErrorpage(request, response, exp, states);
	}

	public static Throwable[] getAllDHTMLExceptions(HttpServletRequest request) {
		String sessionid = getSessionID(request);
		return getAllDHTMLExceptions(sessionid, getRptSetId(request));
	}

	/**
	 * Any failure, including a missing client service, comes back as a one-element array holding
	 * that exception instead of being thrown.
	 */
	public static Throwable[] getAllDHTMLExceptions(String sessionid,
			String rptSetId) {
		DHTMLClientService dhtmlClient = null;
		Throwable[] objs = null;
		try {
			dhtmlClient = DHTMLServiceFactory
					.getDHTMLClientService(sessionid);
			objs = dhtmlClient.getDHTMLExceptions(sessionid, rptSetId);
		} catch (Exception exp) {
			objs = new Throwable[] { exp };
		}
		return objs;
	}

	public static int getMapFunctionValue(String mapfunstr) {
		// Name matching ignores case; an unknown name returns -1.
		int funstr = -1;
		if (mapfunstr.equalsIgnoreCase("Count"))
			funstr = 1;
		else if (mapfunstr.equalsIgnoreCase("Sum"))
			funstr = 2;
		else if (mapfunstr.equalsIgnoreCase("Average"))
			funstr = 6;
		else if (mapfunstr.equalsIgnoreCase("Maximum"))
			funstr = 4;
		else if (mapfunstr.equalsIgnoreCase("Minimum"))
			funstr = 3;
		else if (mapfunstr.equalsIgnoreCase("PopulationStdDev"))
			funstr = 8;
		else if (mapfunstr.equalsIgnoreCase("PopulationVariance"))
			funstr = 9;
		else if (mapfunstr.equalsIgnoreCase("StdDev"))
			funstr = 10;
		else if (mapfunstr.equalsIgnoreCase("Variance"))
			funstr = 11;
		else if (mapfunstr.equalsIgnoreCase("DistinctCount"))
			funstr = 5;
		return funstr;
	}

	/**
	 * The pattern is compiled on every call, and '$' and '\' in replacement are special, as in
	 * Matcher.replaceAll.
	 */
	public static String replaceAllString(String inputString, String regex,
			String replacement) {
		Matcher m = Pattern.compile(regex).matcher(inputString);
		return m.replaceAll(replacement);
	}

	/**
	 * Returns the node's real path, or null when the node is not found or the server reports an
	 * error, which is logged.
	 */
	public static String getCatalogName(String uid, String webpath) {
		PathInfo pathInfo = null;
		HttpRptServer server = HttpUtil.getHttpRptServer();
		String catalog = null;
		try {
			pathInfo = server.getResourceManager().getPathInfo(uid, webpath);
			if (null == pathInfo)
				return null;
			catalog = pathInfo.getRealPath();
		} catch (RptServerException exp) {
			if (JDLog.isError(2))
				JDLog.error(2, null, exp);
			catalog = null;
		}
		return catalog;
	}

	/**
	 * Adds a missing leading and trailing slash, so "a/b" gives "/a/b/" and "/" stays "/". Null or
	 * "" gives "".
	 */
	public static String getWebPath(String WEBPATH) {
		String r = "";
		if (WEBPATH != null && !WEBPATH.equals("")) {
			r = WEBPATH;
			if (!WEBPATH.startsWith("/"))
				r = "/" + r;
			if (!WEBPATH.endsWith("/"))
				r = r + "/";
		}
		return r;
	}
	
	public static String getWebContextPath(String relativePath){
		String result = "";
		
		// The first segment with its leading slash is kept: "/ctx/a/b" gives "/ctx". "/ctx" with
		// no second slash gives "", because indexOf returns -1 and the end becomes 0.
		if(relativePath.length() > 1 && relativePath.startsWith("/")){			
			int firstSLAsh = relativePath.substring(1).indexOf('/') + 1;
			result = relativePath.substring(0, firstSLAsh);
		}
		return result;
	}

	public static String toString(int[] indexge) {
		// {1, 2, 3} gives "[1,2,3]" and an empty array gives "[]".
		StringBuffer buff = new StringBuffer("[");
		for (int i = 0; i < indexge.length; i++) {
			buff.append(indexge[i]);
			if (i < indexge.length - 1)
				buff.append(",");
		}
		buff.append("]");
		return buff.toString();
	}
	
	public static String toString(int[][] indexges) {
		// Nested arrays give "[[1,2],[3]]"; a null outer array returns null.
		if(indexges == null)
			return null;
		StringBuffer buff = new StringBuffer("[");
		for (int i = 0; i < indexges.length; i++) {
			buff.append(toString(indexges[i]));
			if (i < indexges.length-1)
				buff.append(",");
		}
		buff.append("]");
		return buff.toString();
	}
	
	public static void setCurrentLanguage(HttpServletRequest request){
		if(Logger.T) Logger.logT("Server calling DHTMLUtil.setCurrentLanguage(request), do nothing");
	}
	
	
	/*
	 * convert an array to js type array string
	 */
	public static String convertArrayToJSArray(String[] arrays){
		// Null entries are skipped and each other entry is escaped and double-quoted, so {"a",
		// "it's", null} gives ["a","it\'s"]. When every entry is null only "[" was built, and "[]"
		// is returned.
		if(arrays==null || arrays.length == 0)
			return "[]";
		String jsArrayString = "[";
		for(int i = 0; i<arrays.length; i++){
			if(arrays[i] == null){
				continue;
			}
			jsArrayString += "\"" + escapeScriptString(arrays[i]) + "\",";
		}
		if(jsArrayString.length()>1){
			jsArrayString = jsArrayString.substring(0,jsArrayString.length() - 1);
			jsArrayString += "]";
			return jsArrayString;
		}
		return "[]";
	}
	
	public static String convertArrayToJSArray(String[][] arrays) {
		// Only the first row is checked for two columns; any row with a null name, a null value or
		// an empty name is skipped. {{"k","v"}} gives [["k","v"]].
		if (arrays == null || arrays.length == 0 || arrays[0].length != 2)
			return "[]";
		String jsArrayString = "[";
		for (int i = 0; i < arrays.length; i++) {
			if (arrays[i][0] == null || arrays[i][1] == null|| "".equals(arrays[i][0])) {
				continue;
			}
			jsArrayString += "[\"" + escapeScriptString(arrays[i][0]) + "\",\"" + escapeScriptString(arrays[i][1]) +
			"\"],";
		}
		if (jsArrayString.length() > 1) {
			jsArrayString = jsArrayString.substring(0, jsArrayString.length() -1);
			jsArrayString += "]";
			return jsArrayString;
		}
		return "[]";
	}
	/**
	 * Reads DHTMLConstant's public fields in the order getFields returns them. From the field
	 * named UNKNOWN_OP onward, each int field's value is mapped to its name until the first field
	 * that is not an int. The cache is rebuilt on every call, a later field overwrites an earlier
	 * one with the same value, and an opcode not found returns null.
	 */
	public static String getActionOpName(int opcode) {
		Field[] fields = DHTMLConstant.class.getFields();
		boolean isOpc = false;
		for (int i = 0; i < fields.length; i++) {
			if (isOpc) {
				if (fields[i].getType() != int.class)
					break;
				try {
					actionOpNames.put(
							String.valueOf(fields[i].getInt(DHTMLConstant.class)),
							fields[i].getName());
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
			} else if ("UNKNOWN_OP".equals(fields[i].getName())){
				isOpc = true;
				try {
					if (fields[i].getType() == int.class) {
						actionOpNames.put(String.valueOf(fields[i].getInt(DHTMLConstant.class)),fields[i].getName());
					}
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
			}
		}
		return (String) actionOpNames.get(String.valueOf(opcode));
	}
	public static long getBackgroundTimeOut(HttpServletRequest request){
		long timeout = -1;
		String edit = (String)WebUtil.getRequestParam(request, "jrs.background.mode");
		// In background mode the timeout is taken from the request in seconds, and all three parts
		// must be present or it stays -1. A part that does not parse counts as 0, so hours 1,
		// minutes 30, seconds 15 give 3600 + 1800 + 15 = 5415.
		if(edit!=null && edit.equalsIgnoreCase("true"))
		{
			String hours = (String)WebUtil.getRequestParam(request, "jrs.background.hours");
			String minutes = (String)WebUtil.getRequestParam(request, "jrs.background.minutes");
			String seconds = (String)WebUtil.getRequestParam(request, "jrs.background.seconds");
			if(hours!=null && minutes!=null && seconds!=null)
			{
				long hoursL = 0;
				try{
					hoursL = Long.parseLong(hours);
				}catch(Exception e)
				{
					//do nothing
					
				}
				long minutesL = 0;
				try{
					minutesL = Long.parseLong(minutes);
				}catch(Exception e)
				{
					//do nothing
					
				}
				long secondsL = 0;
				try{
					secondsL = Long.parseLong(seconds);
				}catch(Exception e)
				{
					//do nothing
					
				}
				timeout = hoursL*60*60 + minutesL*60 + secondsL;
			}
		}else
		{
			HttpRptServer server = getHttpRptServer(request);
			String userName = HttpUtil.getUser(request);			
			
			// Outside background mode the user's own preference is used when its edit flag is
			// "true", then the default preference under the same rule, and otherwise -1. A stored
			// timeout that is not a number throws NumberFormatException.
			Properties props = server.getUserDHTMLPreferenceManager().getUserPreference(userName);
			String timeOutEdit = props.getProperty("dhtml.background.mode.timeout.edit");
			
			if(timeOutEdit!=null && timeOutEdit.equalsIgnoreCase("true"))
			{
				timeout = Long.parseLong(props.getProperty("dhtml.background.mode.timeout"));
	
			}
			else
			{
				props = server.getUserDHTMLPreferenceManager().getDefaultUserPreference();
	    		timeOutEdit = props.getProperty("dhtml.background.mode.timeout.edit");				
				if(timeOutEdit!=null && timeOutEdit.equalsIgnoreCase("true"))
				{
					timeout = Long.parseLong(props.getProperty("dhtml.background.mode.timeout"));					
				}
			}
					
		}		
		return timeout;
		
	}
	public static int convertInchToPt(double value){
		// 72 points per inch, rounded half up for non-negative values: 1.5 in gives 108, 0.1 in
		// (7.2) gives 7 and 0.105 in (7.56) gives 8.
		double d = value * 72;
		int intVal = (int)d;
        if(intVal < (int)(d+0.5))
        	intVal = (int)(d+0.5);
        return intVal;
	}

	public static String getPreferenceValue(HttpServletRequest req, String key){
		HttpRptServer server = getHttpRptServer(req);
		String userName = HttpUtil.getUser(req);
		Properties props = null;
		// Without a user name the default preferences are read. A null key returns null, but only
		// after the preferences have been loaded.
		if(userName == null)
			props = server.getUserDHTMLPreferenceManager().getDefaultUserPreference();
		else
			props = server.getUserDHTMLPreferenceManager().getUserPreference(userName);
		return key == null ? null : props.getProperty(key);
	}

	public static String getStyleFilePath(String filePath) {
		String styledPath = null;
		if(filePath != null){
			// Names containing "Customize" and the two special names are returned unchanged
			// without lookup.
			if(filePath.indexOf("Customize") >= 0 || filePath.equals("None*.css") || filePath.equals("Inherit_Style")){
				styledPath = filePath;
			} else {
				// Everything from the first ".css" on is dropped and "<CSS>" is appended unless
				// the name ends with '*' or already has it, so "Blue.css" is looked up as
				// "Blue<CSS>". A null path returns null.
				if(filePath.indexOf(".css") > 0){
					filePath = filePath.substring(0, filePath.indexOf(".css"));
				}
				if(!filePath.endsWith("*") && !filePath.endsWith("<CSS>")){
					filePath += "<CSS>";
				}
				styledPath = CssStyleSheetManager.getSuportStyleFullPath(filePath);
			}
		}
		return styledPath;
	}
	public static String getDefaultToolbarItems(DHTMLConfig config, String uid, String adhocDomain){
		final String SPLIT_SIGN = ",";
		final String SPLIT_ITEM_SIGN = "\\|";
		//default toolbar items of the Standard, View and Analysis groups
		String defaultToolBarItems = "16|17|18|19|20|22|0|7|8|43|0|,0|11|13|0|25|24|9|1|0|,0|28|29|0|23|0|,";
		// split drops the trailing empty piece after the last comma, so the fixed string gives
		// exactly three groups.
		String[] dBarItems = defaultToolBarItems.split(SPLIT_SIGN);
		if(dBarItems.length != 3){
			return "[[Standard,\"\"],[View,\"\"],[Analysis,\"\"]]";
		}
		StringBuffer buff = new StringBuffer();
		//standard
		buff.append("[[\"Standard\",\"");
		String[] standardItems = dBarItems[0].split(SPLIT_ITEM_SIGN);
		for (int i = 0; i < standardItems.length; i++) {
			String fullFeatureName = (String)DHTMLConfigImpl.getFeatureMap().get(standardItems[i]);
			// An item is kept when it is "0" or when its mapped feature is enabled for this user
			// and domain; an unmapped item is checked under the name "". Each kept item is
			// followed by '|', so the group text ends in '|'.
			if("0".equals(standardItems[i]) || (!"".equals(standardItems[i]) && config.isFeatureEnabled(uid, adhocDomain, fullFeatureName == null ? "" : fullFeatureName)))
				buff.append(standardItems[i] + "|");
		}
		buff.append("\"],[\"View\",\"");
		//view
		String[] viewItems = dBarItems[1].split(SPLIT_ITEM_SIGN);
		for (int i = 0; i < viewItems.length; i++) {
			String fullFeatureName = (String)DHTMLConfigImpl.getFeatureMap().get(viewItems[i]);
			if("0".equals(viewItems[i]) || (!"".equals(viewItems[i]) && config.isFeatureEnabled(uid, adhocDomain, fullFeatureName == null ? "" : fullFeatureName)))
				buff.append(viewItems[i] + "|");
		}
		//analysis
		buff.append("\"],[\"Analysis\",\"");
		String[] analysisItems = dBarItems[2].split(SPLIT_ITEM_SIGN);
		for (int i = 0; i < analysisItems.length; i++) {
			String fullFeatureName = (String)DHTMLConfigImpl.getFeatureMap().get(analysisItems[i]);
			if("0".equals(analysisItems[i]) || (!"".equals(analysisItems[i]) && config.isFeatureEnabled(uid, adhocDomain, fullFeatureName == null ? "" : fullFeatureName)))
				buff.append(analysisItems[i] + "|");
		}
		// The result has the form [["Standard","16|...|"],["View","..."],["Analysis","..."]], with
		// each group's text holding only the kept items.
		buff.append("\"]]");
		return buff.toString();
	}
	
	
	public static String getDefaultCompStyle(HttpServletRequest request){
		String uid = DHTMLUtil.getUserName(request);
		HttpRptServer server = null;
		String defaultStyle = null;
		try{
			server = getHttpRptServer(request);
			
			// The user's own style group wins and the default preference is used only when that is
			// missing. Any failure, such as a missing server or user preference, returns null.
			defaultStyle = server.getUserDHTMLPreferenceManager().getUserPreference(uid).getProperty("dhtml.stylegroup");
			if(defaultStyle == null){
				Properties props = server.getUserDHTMLPreferenceManager().getDefaultUserPreference();
				defaultStyle = props.getProperty("dhtml.stylegroup");
			}
		}catch(Exception e){
			server = null;
		}
		return defaultStyle;
	}


	static PropertyMessageResourcesFactory getMessageFactory(String locale){
		// Delegates to DHTMLToolkitImpl; the static messageFactory field is not consulted.
		return DHTMLToolkitImpl.getMessageFactory(locale);
	}
	
	public static String toJSON(Hashtable map){
		// Builds a JavaScript object literal with unquoted keys in enumeration order. Nested
		// Hashtables recurse, strings are quoted through toScriptString, and Boolean and Integer
		// values are written as text. Any other value type appends "null", so {a:"x", b:true}
		// gives {a:"x",b:true}.
		Enumeration enums = map.keys();
		StringBuffer buff = new StringBuffer();
		buff.append("{");
		while(enums.hasMoreElements()){
			String key = (String)enums.nextElement();
			Object val = map.get(key);
			String valSt = null;
			if(val instanceof Hashtable)
				valSt = toJSON((Hashtable)val);
			else if (val instanceof String)
				valSt = "\"" + toScriptString((String) val)+ "\"";
			else if(val instanceof Boolean)
				valSt = ((Boolean)val).toString();
			else if(val instanceof Integer)
				valSt = ((Integer)val).toString();
			buff.append(key).append(":").append(valSt);
			if(enums.hasMoreElements())
				buff.append(",");
		}
		buff.append("}");
		return buff.toString();
	}
	
	public static String toJSON(String[] arr){
		// {"a", "b"} gives ["a","b"] and an empty array gives "[]". A null element becomes the
		// quoted text "null", because toScriptString returns null and append writes it as "null".
		StringBuffer buff = new StringBuffer();
		buff.append("[");
		for(int i=0,len=arr.length;i<len;){
			String val = arr[i];
			buff.append("\"").append(toScriptString(val)).append("\"");
			if(++i != len)
				buff.append(",");
		}
		buff.append("]");
		return buff.toString();
	}
	
	public static int indexOf(String[] arr, String str) {
		// Scans from the end, so the last match is returned: {"a", "b", "a"} with "a" gives 2.
		// Uses equals, so str may be null but elements may not.
		for (int i = arr.length - 1; i >= 0; i--) {
			if (arr[i].equals(str)) {
				return i;
			}
		}
		return -1;
	}
	
	public static int indexOf(int[] arr, int value) {
		// A null array returns -1; otherwise the last index holding value, as in the String
		// version.
		if(arr == null)
			return -1;
		for (int i = arr.length - 1; i >= 0; i--) {
			if (arr[i] == value) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Get style list
	 * @return
	 */
	public static String[][] getStyleList(){
		// Builds [display name, full path] pairs. Styles whose full path does not resolve are
		// dropped, and "<CSS>" with everything after it is cut from the display name. A style
		// named "None" is moved to the front.
		List styleList = CssStyleSheetManager.getSupportStyleNameList();
		if(styleList == null)
			styleList = new Vector<String[]>();
		Vector list = new Vector();
		for (int i = 0; i < styleList.size(); i++) {
			String[] style = new String[2];
			style[0] = (String) styleList.get(i);
			style[1] = CssStyleSheetManager.getSuportStyleFullPath(style[0]);
			if(style[1] != null){
				int pos = style[0].indexOf("<CSS>");
				if(pos != -1)
					style[0] = style[0].substring(0, pos);
				if(style[0].equals("None"))
					list.add(0, style);
				else
					list.add(style);
			}
		}
		return (String[][]) list.toArray(new String[0][2]);

	}
	
	public static void SendRedirect(HttpServletRequest req, HttpServletResponse resp, String url) throws IOException{
		// url is placed after the request's relative JSP path before redirecting.
		String contextPath = DHTMLContext.getRelativeJspPath(req);
		Message.sendRedirect(req, resp, contextPath + url);
	}
	/**
	 * @param req The HttpServletRequest associated with the HTTP request.
	 * @return If {@code req} equals {@code null}, the default HttpRptServer;
	 *         otherwise the HttpRptServer of the client associated with the
	 *         session id of this HTTP request.
	 */
	public static HttpRptServer getHttpRptServer(HttpServletRequest req){
		if(null == req){
			return HttpUtil.getHttpRptServer();
		}
		// The pid resolved by GetPID, from parameter or attribute, selects the client whose server
		// is returned.
		String pid = GetPID(req);
		return ClientContext.getInstance().getHttpRptServer(pid);
	}
}
