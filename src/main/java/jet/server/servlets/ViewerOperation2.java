/*
 * Answers viewer-side HTTP commands for a report server. It can echo a request's catalog and
 * report names, stream folder XML, and list versions of catalogs, reports, results and result
 * documents. It can also list scheduled, active and completed tasks, describe node and version
 * properties, and serve or list result files. Most response methods read request values from a
 * Hashtable or Properties, query the HttpRptServer and its ResourceManager, write a ServiceLogger
 * event, set status 200 and print plain-text lines to a JRStringBufferPrintWriter that they close.
 * The enable, disable and delete schedule commands change a task and then call responseGetSchds so
 * the reply is the refreshed task list.
 */
package jet.server.servlets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ActiveTaskRecord;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResourceManager;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.util.WebSecurityUtil;

/**
 * Declares no fields of its own; each method reaches the server through jrservlet, which this
 * class does not declare, or through HttpUtil's static accessors, so the methods share no
 * per-instance state here.
 */
public class ViewerOperation2 extends OperationBase
{
	/**
	*Construction, set the JRServlet
	*/
	public ViewerOperation2(JRServlet servlet) 
	{ 
		// Passes the servlet to OperationBase; the constructor sets nothing else.
		super(servlet);
	}
	/**
	* Report catalogue path of request
	*/
	public void responseGetCatalogOfReport(HttpServletRequest request, HttpServletResponse response,
									Hashtable params) throws Exception
	{
		// When isConvertedServletPath parses as true, the servlet path and path info are echoed
		// unchanged; otherwise both go through HttpUtil.encodeEsc before being written. Absent
		// values fall back to false.
		boolean isConverted = APIUtil.getBoolean((String)params.get("isConvertedServletPath"), false);
		String path = jrservlet.getPathInfo( request );
		
		StringBuffer cat = new StringBuffer();
		StringBuffer rpt = new StringBuffer();
		// cat and rpt act as out-parameters: _getCatAndRptNames appends the catalog and report
		// names parsed from the path info into them, and they are trimmed when written below.
		ServletUtil._getCatAndRptNames(path, cat, rpt);

		String servletPath = HttpUtil.getServletPath(request);
		// A missing servlet path is replaced with an empty string so that both encodeEsc and the
		// output line receive a string instead of null.
		if (servletPath == null) {
			servletPath = "";
		}
		
		String adjServletPath = isConverted ? servletPath : HttpUtil.encodeEsc(servletPath, false);
		String adjPath = isConverted ? path : HttpUtil.encodeEsc(path, false);

		response.setStatus(HttpServletResponse.SC_OK);
		// The body is exactly four key=value lines, in the order servlet path, path, catalog,
		// report; a client reading them by position depends on this order.
		JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);
		jrpw.println("jrs.jrservlet_path=" + adjServletPath);
		jrpw.println("jrs.path=" + adjPath);
		jrpw.println("jrs.catalog=" + cat.toString().trim());
		jrpw.println("jrs.report=" + rpt.toString().trim());
		jrpw.close();
	}
	
	
	/**
	 * Refreshes the user's folder data through the ResourceManager first, then streams an XML file
	 * from the realm directory. The refresh runs before the file is chosen and sent.
	 */
	public void responseRefreshFolders(HttpServletRequest request,
	HttpServletResponse response, Properties params) throws Exception
	{
		String user = jrservlet.getUser(request);
		jrservlet.getHttpRptServer().getResourceManager().refreshFolders(user);
				
		File realFile = null;
		// With security on, each user has a file named after the user (escaped by
		// CSUtil.replWithEsc) plus ".xml"; without security, all users share folders.xml.
		if( ServerEnv.needSecurity() )
			realFile = new File(getRealmPath() + CSUtil.replWithEsc(user) + ".xml" );
		else
			realFile = new File(getRealmPath() + "folders.xml");

		// Writing folder content to output stream
		jrservlet.getServletOperation().responseFile(request, response, realFile, params);
	}
	
	/**
	 * Picks the realm directory from the cluster configuration's shared realm setting, falling
	 * back to the server home path plus "realm" when that setting is null or empty. The result
	 * always ends with File.separator, so callers can append a file name directly; for example
	 * "/srv/realm" becomes "/srv/realm/", while "/srv/realm/" is returned as is.
	 */
	public static String getRealmPath(){
		
		   HttpRptServer httpServer = HttpUtil.getHttpRptServer();
		   String path = httpServer.getAdminService().getConfigService().getConfigurationCluster().getShareRealmDirectory();
		   if( path==null||path.length()==0 )
			   path = httpServer.getServerEnv().getHomePath() + "realm";
		    if (!path.endsWith(File.separator))
		    	return path + File.separator;
		    else
		    	return path;
	}
	/**
	 * Get the versions list of a result doc.
	 */
	public void responseDocVersionList(HttpServletRequest request, HttpServletResponse response,
	Hashtable params) throws Exception {
		// Lists the versions of the result document named by jrs.result: one count line, then one
		// line per ResultVersionRecord produced by writeResultVersion.
		String user = jrservlet.getUser(request);
		String resultFullPath = (String)params.get("jrs.path");

		String resultName = (String)params.get("jrs.result");

		ServiceLogger.logAccessSuccessEvent(jrservlet.getRealm(), user,
				jrservlet.getSessionId(request),
				6680014, resultName,
				6);

		String reportFullPath = (String) params.get("jrs.report");

		String catalogFullPath = (String) params.get("jrs.catalog");

		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);

		// The versions come from the ResourceManager for this user and result name; a null Vector
		// is treated below as zero versions, so the body is then just the line "0".
		Vector docVersions = 
		jrservlet.getHttpRptServer().getResourceManager().getResultDocVersions(user, resultName);
		
		ResultVersionRecord version = null;
		int versionNum = 0;
		if (docVersions != null) {
			versionNum = docVersions.size();
		}
		
		// VCol selects the order: "1" writes the Vector from its last element to its first, while
		// an absent value or any other value keeps the Vector's order. With three versions and
		// VCol=1, elements 2, 1, 0 are written.
		String VColDesc = (String)params.get("VCol");
		if(VColDesc == null)
			VColDesc = "0";
		
		boolean refVers = VColDesc.equals("1") ? true : false;
		
		//write the versions number
		jrpw.println(versionNum);
		
		//write the versions
		if(refVers)
		{
			for(int i = versionNum - 1; i >= 0; i--)
			{
				version = (ResultVersionRecord)docVersions.elementAt(i);
				writeResultVersion(version, jrpw);
			}
		}
		else
		{
			for (int i = 0; i < versionNum; i++) {
				version = (ResultVersionRecord) docVersions.elementAt(i);
				writeResultVersion(version, jrpw);
			}
		}
		jrpw.close();
		
	}
	/**
	 * Get a catalog's versions list
	 */
	public void responseCatVersionList(HttpServletRequest request, HttpServletResponse response,
	Hashtable params) throws Exception {
		// The catalog name arrives escaped and is decoded only when present; a null catalog is
		// passed on unchanged to the log and the version lookup.
		String catalog = (String) params.get("jrs.catalog");
		String user = jrservlet.getUser(request);
		if(catalog != null) catalog = HttpUtil.decodeEsc(catalog);
		//write the audit log
		ServiceLogger.logAccessSuccessEvent(jrservlet.getRealm(), user,
				jrservlet.getSessionId(request),
				6680015, catalog,
				6);

		response
				.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter jrpw = jrservlet
				.getWriter(response);

		// As in the other list commands, the reply is the version count followed by one line per
		// CatalogVersionRecord, and a null Vector counts as zero.
		Vector catalogVersions = jrservlet.getHttpRptServer().getResourceManager().getCatalogVersions( user, catalog );

		CatalogVersionRecord version = null;
		int versionNum = 0;
		if ( catalogVersions != null )
		{
			versionNum = catalogVersions.size();
		}
		
		String VColDesc = (String)params.get("VCol");
		if(VColDesc == null)
			VColDesc = "0";
		
		// VCol equal to "1" reverses the output order; any other value, or none, keeps the order
		// returned by getCatalogVersions.
		boolean refVers = VColDesc.equals("1") ? true : false;
		//write the version number
		jrpw.println( versionNum );
		
		if ( refVers ) {
			for( int i = versionNum - 1 ; i >= 0; i-- )
			{
				version = ( CatalogVersionRecord )catalogVersions.elementAt( i );
				writeCatalogVersion( version, jrpw );
			}
		}
		else {
			for( int i = 0; i < versionNum; i++ )
			{
				version = ( CatalogVersionRecord )catalogVersions.elementAt( i );
				writeCatalogVersion( version, jrpw );
			}
		}
		jrpw.close();
	}
	
	/**
	 * Formats one catalog version as a single line that the client splits on fixed marker strings
	 * rather than on separators like '=' or '&'.
	 */
	private void writeCatalogVersion(CatalogVersionRecord version, JRStringBufferPrintWriter jrpw)
	{
		String resFile = version.getVersionName();
		String resId = version.getVersionID();
		int versionNum = version.getVersionNumber();
		
		if( resFile != null )
		{
			// java.io.File parses the stored name with the platform's rules, and rejoining parent
			// and name puts File.separator between the folder and the file name.
			File realFile = new File(resFile);
			String parent = realFile.getParent();
			String fileName = realFile.getName();
			resFile = parent + File.separator + fileName;
		}
        
		String pmFile = null;	
		if( pmFile != null )
		{
			File paramFile = new File( pmFile );
			String paramFileFileName = paramFile.getName();
			pmFile = paramFileFileName;
		}

		String expireDate = null;
		String deleteMethod = null;
		java.text.DateFormat formater = null;
		// The pattern prints month and day without leading zeros, a four-digit year, and a 24-hour
		// hour followed by an AM/PM marker. The line written next carries the version id, file,
		// creation time twice (raw milliseconds, then this formatted form), parameter file name or
		// "", and then the version number, expiry and delete method. Each of those last three
		// values follows its key text directly, with no '=' between.
		formater = new java.text.SimpleDateFormat("M'/'d'/'yyyy H:mm:ss a");


		//write the result
		jrpw.println( "/?vEriD?/" + resId
				+ "/?vERrT?/"
				+ resFile
				+ "/?vERdT?/"
				+ version.getCreatedTime().getTime()
				+ "/?vERdTsTr?/"
				+ formater.format(version.getCreatedTime())
				+ "/?vERpM?/"
				+ ( pmFile == null ? "" : pmFile )
				+ "jrs.version_number"
				+ versionNum
				+ "jrs.expired_time"
				+ expireDate
				+ "jrs.auto_delete_method"
				+ deleteMethod );
	}
	
	/**
	 * Get a report's versions list.
	 */
	public void responseVersionList(HttpServletRequest request, HttpServletResponse response,
	Hashtable params) throws Exception {
		// Uses jrs.report when supplied and otherwise the request's path info; either way the
		// value is decoded with decodeEsc before it is logged and looked up.
		String reportFullPath = (String) params.get("jrs.report");
		String catalogFullPath = (String) params.get("jrs.catalog");
		String user = jrservlet.getUser(request);
		if( reportFullPath == null )
		{
			reportFullPath = jrservlet.getPathInfo(request);
		}
		
		String reportPath = HttpUtil.decodeEsc( reportFullPath );
		
		String strPath = request.getParameter("jrs.path");
		
		//write the audit log
		ServiceLogger.logAccessSuccessEvent(jrservlet.getRealm(), user,
				jrservlet.getSessionId(request),
				6680016, reportPath,
				6);

		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);

		// Result versions are looked up for the decoded report path. The reply has the same
		// count-then-lines shape as responseDocVersionList, and each line comes from
		// writeResultVersion.
		Vector resultVersions = 
		jrservlet.getHttpRptServer().getResourceManager().getResultVersions(user,reportPath);


		ResultVersionRecord version = null;
		int versionNum = 0;
		if (resultVersions != null) {
			versionNum = resultVersions.size();
		}
		
		String VColDesc = (String)params.get("VCol");
		if(VColDesc == null)
			VColDesc = "0";
		
		// "1" in VCol lists versions last to first; anything else lists them in Vector order.
		boolean refVers = VColDesc.equals("1") ? true : false;
		//write the versions number
		jrpw.println(versionNum);
		
		if(refVers)
		{
			for(int i = versionNum - 1; i >= 0; i--)
			{
				version = (ResultVersionRecord)resultVersions.elementAt(i);
				//write the version
				writeResultVersion(version, jrpw);
			}
		}
		else
		{
			for (int i = 0; i < versionNum; i++) {
				version = (ResultVersionRecord) resultVersions.elementAt(i);
				//write the version
				writeResultVersion(version, jrpw);
			}
		}
		jrpw.close();
	}
	
	
	/**
	 * Writes one result version as a line of marker-separated fields. The tail of the line depends
	 * on whether the version stores a single result under "jrs.report_result" or a set of
	 * per-sheet results.
	 */
	private void writeResultVersion(ResultVersionRecord version, JRStringBufferPrintWriter jrpw)
	{
		String versionName = version.getVersionName();
		String resId = version.getVersionID();
		int versionId = version.getVersionNumber();
		String submitter = version.getSubmitter();
		// Without an expiration time, the expiry field prints as null and the delete method as
		// "0". With one, the expiry is the time in milliseconds and the method is the record's
		// expiration method as a number.
		String expireDate = null;
		String deleteMethod = "0";
		if (version.getExpirationTime() != null) {
			expireDate = String.valueOf(version.getExpirationTime().getTime());
			deleteMethod = String.valueOf(version.getExpirationMethod());
		}

		String paramFile = version.getParamFile();
		// Only the parameter file's own name is sent, without its folder; for example a stored
		// path of "a/b/p.jtf" is written as "p.jtf".
		if (paramFile != null) {
			File paramJtf = new File(paramFile);
			String paramJtfFileName = paramJtf.getName();
			paramFile = paramJtfFileName;
		}

		ResultFiles resultFiles = null;
		Hashtable resultHash =  version.getAllReportResultFiles();
		java.text.DateFormat formater = null;
		// Same month/day/year, 24-hour pattern with AM/PM marker as the other version writers; the
		// creation time is written both raw and formatted.
		formater = new java.text.SimpleDateFormat("M'/'d'/'yyyy H:mm:ss a");
		String resultFile = null;
		String reportDisplayName = null; // display name of a sheet, for results with multiple sheets
		//in the sheetsNameHash, sheets name is the key, and resultFiles is the value.

		if( !resultHash.containsKey("jrs.report_result")){
			// Without a "jrs.report_result" entry, the hash holds several results keyed by sheet
			// name, possibly with a "jrs.rst_result" entry. Each key gets its own format-flag
			// string, and sheets may also get a display name.
			Hashtable sheetsNameHash = resultHash;
			Hashtable resultDisplayNameHash = new Hashtable();
			Hashtable docTypeFilesHash = new Hashtable();
			String docTypeFiles = null;
			
			Enumeration keysEm = sheetsNameHash.keys();
			while( keysEm.hasMoreElements() )
			{
				String key = (String)keysEm.nextElement();
				// When a key's value is not a ResultFiles, resultFiles and reportDisplayName keep
				// the values set for an earlier key. Only when no earlier key set resultFiles is
				// an empty JRResultFiles used instead.
				if(resultHash.get(key) instanceof ResultFiles)
				{
					resultFiles = (ResultFiles)resultHash.get(key);
					reportDisplayName = resultFiles.getReportDisplayName();
				}

				if( resultFiles == null )
					resultFiles = new JRResultFiles( "", "" );
				Vector resultFileVec = resultFiles.getResultFileNames();
				// docTypeFiles is the eight-character flag string from getResultFormatFlags, for
				// example "10100000" when only the rst and pdf files exist.
				docTypeFiles = getResultFormatFlags(resultFiles);

				// The "jrs.rst_result" entry supplies the file shown after the vERrT marker, which
				// is the first name in its file list rebuilt with the platform separator. Its
				// flags are stored under the same key. Every other key only adds flags, plus a
				// display name when one is known.
				if(key.equals("jrs.rst_result"))
				{
					if( resultFileVec != null )
						resultFile = (String)resultFileVec.elementAt( 0 );
					if( resultFile != null )
					{
						File realFile = new File( resultFile );
						String parent = realFile.getParent();
						String fileName = realFile.getName();
						resultFile = parent + File.separator + fileName;
					}
					docTypeFilesHash.put("jrs.rst_result", docTypeFiles);
				}
				else 
				{
					docTypeFilesHash.put(key, docTypeFiles);
					if(reportDisplayName != null)
						resultDisplayNameHash.put(key, reportDisplayName);
					
				}
			}
			// On top of the common fields, this layout appends the flag map as a query string
			// after "jrs.version_files" and the sheet display names as a query after
			// "SheetDisplayName:". A hash with no "jrs.rst_result" key leaves resultFile null.
			jrpw.println( "/?vEriD?/" + resId
				+ "/?vERrT?/"
				+ resultFile
				+ "/?vERdT?/"
                + version.getCreatedTime().getTime()
                + "/?vERdTsTr?/"
                + formater.format(version.getCreatedTime())
				+ "/?vERpM?/"
				+ (paramFile == null ? "" : paramFile)
				+ "jrs.version_number"
				+ versionId
				+ "jrs.expired_time"
				+ expireDate
				+ "jrs.auto_delete_method"
				+ deleteMethod
				+ "jrs.version_files"
				+ HttpUtil.makeQuery(docTypeFilesHash)
				+ "SheetDisplayName:"		
				+ HttpUtil.makeQuery(resultDisplayNameHash));
		
		}
		else{
				// Single-result layout: a missing entry is replaced by an empty JRResultFiles, so
				// the flags come out as all zeros.
				resultFiles = ( ResultFiles )resultHash.get( "jrs.report_result" );
				if( resultFiles == null )
					resultFiles = new JRResultFiles( "", "" );
				Vector resultFileVec = resultFiles.getResultFileNames();
		
				String docTypeFiles = getResultFormatFlags(resultFiles);
		
				// The first file name, if any, becomes the displayed result file; it is rebuilt
				// through java.io.File so it uses the platform separator.
				if( resultFileVec != null )
					resultFile = (String)resultFileVec.elementAt( 0 );
				if( resultFile != null )
				{
					File realFile = new File( resultFile );
					String parent = realFile.getParent();
					String fileName = realFile.getName();
					resultFile = parent + File.separator + fileName;
				}
		
		
		
				//write the version
				jrpw.println( "/?vEriD?/" + resId
					+ "/?vERrT?/"
					+ resultFile
					+ "/?vERdT?/"
	                 + version.getCreatedTime().getTime()
	                 + "/?vERdTsTr?/"
	                 + formater.format(version.getCreatedTime())
					+ "/?vERpM?/"
					+ (paramFile == null ? "" : paramFile)
					+ "jrs.version_number"
					+ versionId
					+ "jrs.expired_time"
					+ expireDate
					+ "jrs.auto_delete_method"
					+ deleteMethod
					+ "jrs.report_result_types"
					+ docTypeFiles);
			}	
		}
	
	/**
	 * Sets or clears the per-report limit on kept result versions and writes no response body.
	 * When jrs.need_maxversion is true, only a positive jrs.maxversion is stored, so 0, a missing
	 * value or an unparsable value changes nothing. When it is false, the limit is reset to 0 only
	 * if it is currently non-zero, which avoids a redundant write.
	 */
	public void responseSubmitMaxVersion(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		int version = 1;
		String reportFullPath = (String) params.get("jrs.path");
		String user = jrservlet.getUser(request);
		//write the audit log
				ServiceLogger.logAccessSuccessEvent(jrservlet.getRealm(), user,
						jrservlet.getSessionId(request),
						6680017, reportFullPath,
						6);
		ResourceManager man = jrservlet.getHttpRptServer().getResourceManager();
		
		boolean NMV = 
			APIUtil.getBoolean((String)params.get("jrs.need_maxversion"), 
					           false);		
		int MaxV = APIUtil.parseInt((String)params.get("jrs.maxversion"), 0);
		
		if(NMV)
		{
			if(MaxV > 0)
				man.setResultMaxVersionAmount(user, reportFullPath, MaxV);
					
		}
		else
			if(man.getResultMaxVersionAmount(user, reportFullPath) != 0)
					man.setResultMaxVersionAmount(user, reportFullPath, 0);
	}
	
	/**
	 * Get a report's versions list.
	 */
	public void responseRptVersionList(HttpServletRequest request, HttpServletResponse response,
	Hashtable params) throws Exception {
		// Lists report (not result) versions. The report name is decoded only when present, and
		// the audit event uses the same code as responseVersionList.
		String reportFullPath = (String) params.get("jrs.report");
		if (reportFullPath != null)
			reportFullPath = HttpUtil.decodeEsc(reportFullPath);
		String user = jrservlet.getUser(request);
		

		//write the audit log
		ServiceLogger.logAccessSuccessEvent(jrservlet.getRealm(), user,
				jrservlet.getSessionId(request),
				6680016, reportFullPath,
				6);

		response
				.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter jrpw = jrservlet
				.getWriter(response);
		
		// As in the other list commands, a null Vector counts as zero versions, and VCol "1"
		// reverses the order.
		Vector reportVersions = jrservlet.getHttpRptServer().getResourceManager().getReportVersions( user, reportFullPath );

		ReportVersionRecord version = null;
		int versionNum = 0;
		if ( reportVersions != null )
		{
			versionNum = reportVersions.size();
		}
		
		String VColDesc = (String)params.get("VCol");
		if(VColDesc == null)
			VColDesc = "0";
		
		boolean refVers = VColDesc.equals("1") ? true : false;
		
		//write the version number
		jrpw.println( versionNum );
		
		if(refVers)
		{
			for( int i = versionNum - 1; i >= 0 ; i-- )
			{
				version = ( ReportVersionRecord )reportVersions.elementAt( i );
				writeReportVersion( version, jrpw );
			}
		}
		else
		{
			for( int i = 0; i < versionNum; i++ )
			{
				version = ( ReportVersionRecord )reportVersions.elementAt( i );
				writeReportVersion( version, jrpw );
			}
		}
		jrpw.close();
	}
	
	/**
	 * Produces the same line layout as writeCatalogVersion, with the fields taken from a
	 * ReportVersionRecord.
	 */
	private void writeReportVersion(ReportVersionRecord version, JRStringBufferPrintWriter jrpw)
	{
		String resFile = version.getVersionName();
		String resId = version.getVersionID();
		int versionNum = version.getVersionNumber();

		if( resFile != null )
		{
			File realFile = new File(resFile);
			String parent = realFile.getParent();
			String fileName = realFile.getName();
			resFile = parent + File.separator + fileName;
		}
        
		String pmFile = null;	
		if( pmFile != null )
		{
			File paramFile = new File( pmFile );
			String paramFileFileName = paramFile.getName();
			pmFile = paramFileFileName;
		}

		String expireDate = null;
		String deleteMethod = null;
		java.text.DateFormat formater = null;
		formater = new java.text.SimpleDateFormat("M'/'d'/'yyyy H:mm:ss a");


		//write the result
		jrpw.println( "/?vEriD?/" + resId
				+ "/?vERrT?/"
				+ resFile
				+ "/?vERdT?/"
				+ version.getCreatedTime().getTime()
				+ "/?vERdTsTr?/"
				+ formater.format(version.getCreatedTime())
				+ "/?vERpM?/"
				+ ( pmFile == null ? "" : pmFile )
				+ "jrs.version_number"
				+ versionNum
				+ "jrs.expired_time"
				+ expireDate
				+ "jrs.auto_delete_method"
				+ deleteMethod );
	}
	
	/**
	 * Writes one query-string line per scheduled task. The server's default time zone goes in the
	 * jrs.timezone header so the client can interpret the task times.
	 */
	public void responseGetSchds(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);

		String user = jrservlet.getUser(request);
		response.setHeader("jrs.timezone", APIUtil.getDefaultTimeZone());

		// When HttpUtil.isSecure() is true, only the requesting user's scheduled tasks are listed;
		// otherwise every scheduled task on the server is.
		boolean isMultiTenant = HttpUtil.isSecure();

		Vector schds = null;
		if (isMultiTenant) {
			schds = jrservlet.getHttpRptServer().getScheduledTasksByUser(user);
		} else {
			schds = jrservlet.getHttpRptServer().getScheduledTasks();
		}
		ServiceLogger.logDebug( 6680011, schds, 6);

		Properties schd = null;
		String query = null;
		String reportName = null;
		boolean isPublishToPortal = false;
		// The loop runs from the last element to the first, so tasks are written in reverse of the
		// Vector's order.
		for (int i = schds.size() - 1; i >= 0; i--) {
			schd = (Properties) schds.elementAt(i);

			// These keys are removed before makeQuery runs, so the request URL, the schedule
			// properties and the web-handler query never appear in the line sent to the client.
			schd.remove("jrs.request_url");

			schd.remove("jrs.schd_props");
			schd.remove("web_handler_query");

			reportName = (String) schd.get("jrs.report");
			// A missing report name is stored as "", so every written line carries a jrs.report
			// key.
			schd.put("jrs.report", reportName == null ? ""
					: reportName);

			query = HttpUtil.makeQuery(schd);

			// tasks publishing to the portal are not listed
			isPublishToPortal = false;
			String taskClass = schd.getProperty("jrs.task_class");
			// PublishAnalysisRptTask tasks are left out of the list; empty queries are skipped as
			// well.
			if( taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishAnalysisRptTask") )
				isPublishToPortal = true;
			
			if ((query != null) && (query.trim().length() > 0) && !isPublishToPortal)
				jrpw.println(query);
		}

		jrpw.close();
	}
	
	/**
	 * Writes one query-string line per running task, limited to the user's own tasks when
	 * HttpUtil.isSecure() is true.
	 */
	public void responseGetActive(HttpServletRequest request,
			HttpServletResponse response, Properties params) throws Exception {
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);

		String user = jrservlet.getUser(request);
		Properties userPref = jrservlet.getHttpRptServer()
				.getUserPreferenceManager().getUserPreference(user);

		boolean isMultiTenant = HttpUtil.isSecure();

		Vector activeTasks = null;
		if (isMultiTenant) {
			activeTasks = jrservlet.getHttpRptServer()
					.getActiveTasksByUser(user);
		} else {
			activeTasks = jrservlet.getHttpRptServer().getActiveTasks();
		}

		// A null task Vector ends the reply with an empty body; an empty Vector gives the same
		// result through the loop.
		if (activeTasks == null) {
			jrpw.close();
			return;
		}
		int size = activeTasks.size();
		String value = null;
		// A single Hashtable is reused for every task and cleared at the start of each pass, so no
		// key from one task can carry into the next task's line.
		Hashtable activeTask = new Hashtable();
		boolean isPublishToPortal = false;
		
		java.text.DateFormat formater = null;
		formater = new java.text.SimpleDateFormat("M'/'d'/'yyyy H:mm:ss a");

		for (int i = 0; i < size; i++) {
			activeTask.clear();	

			ActiveTaskRecord activeRecord = (ActiveTaskRecord) activeTasks.elementAt(i);

			value = activeRecord.getTaskID();
			if (value != null)
				activeTask.put("jrs.task_id", value);

			value = activeRecord.getTaskName();
			if (value != null)
				activeTask.put("jrs.schedule_name", value);
			// The start time is always written, using the same M/d/yyyy H:mm:ss a pattern as the
			// version lists.
			activeTask.put("jrs.exe_date", formater
					.format(activeRecord.getStartedTime()));

			String taskClass = activeRecord.getTaskClass();
			if (taskClass != null) {
				// Only the task classes listed here (update, publish to disk, mail, print, value
				// trigger, the APIConst display-name class and publish report) get catalog, report
				// and report-name entries. The second block below repeats the same list to add the
				// engine status.
				if (taskClass
						.equalsIgnoreCase("jet.server.schedule.jrtasks.UpdateRptTask")
						|| taskClass
								.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishToDiskTask")
						|| taskClass
								.equalsIgnoreCase("jet.server.schedule.jrtasks.SendJRMailTask")
						|| taskClass
								.equalsIgnoreCase("jet.server.schedule.jrtasks.PrintRptTask")
						|| taskClass
								.equalsIgnoreCase("jet.server.schedule.jrtasks.ValueTriggerTask")
						||taskClass.equalsIgnoreCase(APIConst.TASK_TO_RPT_DISPLAY_NAME)
						||taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishRptTask"))
						{
					value = activeRecord.getCatalog();
					if (value != null)
						activeTask.put("jrs.catalog", value);
					value = activeRecord.getReport();
					if (value != null)
						activeTask.put("jrs.report", value);
					value = activeRecord.getReportNames();
					if (value != null)
						activeTask.put("jrs.report_names", value);
				}
			}
			// The jrs.task_class key carries the record's publish type, not the Java class name
			// held in taskClass.
			value = activeRecord.getPublishType();
			if (value != null)
				activeTask.put("jrs.task_class",value);

			if (taskClass != null) {
				if (taskClass
						.equalsIgnoreCase("jet.server.schedule.jrtasks.UpdateRptTask")
						|| taskClass
								.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishToDiskTask")
						|| taskClass
								.equalsIgnoreCase("jet.server.schedule.jrtasks.SendJRMailTask")
						|| taskClass
								.equalsIgnoreCase("jet.server.schedule.jrtasks.PrintRptTask")
						|| taskClass
								.equalsIgnoreCase("jet.server.schedule.jrtasks.ValueTriggerTask") 
						||taskClass.equalsIgnoreCase(APIConst.TASK_TO_RPT_DISPLAY_NAME)
						||taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishRptTask"))
						 {	
					value = activeRecord.getEngineStatus();
					if (value != null)
						activeTask.put("jrs.engine_message", value);
				}
			}

			// The launch type code is turned into its text form by APIUtil before it is written.
			value = APIUtil.getLaunchTypeString(activeRecord.getLaunchType());
			if (value != null)
				activeTask.put("jrs.launch_type", value);
			value = activeRecord.getSubmitter();
			if (value != null)
				activeTask.put("jrs.uid", value);

			value = activeRecord.getParamFile();
			if (value != null)
				activeTask.put("jrs.param_file", value);
			
			// tasks publishing to the portal are not listed
			isPublishToPortal = false;
			// Tasks of class PublishAnalysisRptTask are built but never written, matching the
			// filter in responseGetSchds.
			if( taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishAnalysisRptTask") )
				isPublishToPortal = true;
			
			//write it out
			String line = HttpUtil.makeQuery(activeTask);
			if ((line != null) && (line.trim().length() > 0) && !isPublishToPortal)
				jrpw.println(line);

		}
		jrpw.close();
	}//end of responseGetActive
	
	/**
	 * Writes one query-string line per completed task, limited to tasks finished within the user's
	 * configured number of days. Each line also carries the text of the task's parameter history
	 * file, if one exists.
	 */
	public void responseGetCompleted(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);

		String user = jrservlet.getUser(request);
		Properties userPref = jrservlet.getHttpRptServer()
				.getUserPreferenceManager().getUserPreference(user);

		boolean isMultiTenant = HttpUtil.isSecure();

		CompletedTaskTable completedTaskTable = jrservlet.getHttpRptServer()
				.getCompletedTaskTable();
		Vector completedTasks = new Vector();
		Enumeration allCompletedTasks = null;
		// In multi-tenant mode only the user's own records are fetched; otherwise the table's
		// Enumeration is copied into a Vector so that both paths share the same indexed loop.
		if (isMultiTenant) {
			completedTasks = completedTaskTable
					.getCompletedTaskRecordsByUser(user);
		} else {
			allCompletedTasks = completedTaskTable
					.getAllCompletedTaskRecords();
			while (allCompletedTasks.hasMoreElements()) {
				completedTasks.add(allCompletedTasks.nextElement());
			}
		}

		if (completedTasks != null) {
			// The cutoff is local midnight of today minus days_definition_for_completed days, and
			// the Date constructor carries a negative day into earlier months. For example, with a
			// setting of 3 on the 10th, tasks completed before midnight of the 7th are skipped. A
			// setting of 0 lists every completed task.
			Date now = new Date(System.currentTimeMillis());
			int days = now.getDate();
			int months = now.getMonth();
			int years = now.getYear();
			int daysDefinition = APIUtil.parseInt(userPref
					.getProperty("days_definition_for_completed"));
			Date beforDate = new Date(years, months, days - daysDefinition, 0, 0,
					0);

			String value = null;
			CompletedTaskRecord completedTask = null;
			Properties task = null;
			String paramFile = null;

			for (int i = 0; i < completedTasks.size(); i++) {
				task = null;
				value = null;
				completedTask = (CompletedTaskRecord) completedTasks.elementAt(i);
				if (!completedTask
						.getCompletedTime().before(beforDate)
						|| daysDefinition == 0) {

					// toProperties gives the record's fields as Properties, and makeQuery later
					// turns them into the written line.
					task = completedTask.toProperties(null);

					// read the parameter values from the history file
					paramFile = completedTask.getParamFile();
					// The history file is located through getHistFile and read line by line, with
					// each line re-terminated by CRLF. If the file does not exist,
					// jrs.param_values is sent as an empty string.
					if (paramFile != null && paramFile.trim().length() > 0) {
						StringBuffer paramValueBuf = new StringBuffer();
						BufferedReader br = null;
						String histPath = jrservlet.getHttpRptServer()
								.getResourceManager().getHistFile(paramFile);
															  
						File file = new File(histPath);
						if (file.exists()) {
							br = new BufferedReader(new FileReader(file));
							// The finally block closes the reader even when readLine throws, and
							// the exception still leaves the method.
							try {
								String line = null;
								while ((line = br.readLine()) != null) {
									paramValueBuf.append(line).append("\r\n");
								}
							} finally {
								br.close();
							}
							value = paramValueBuf.toString();
						}
					}

					task.put("jrs.param_values", value == null ? ""
							: value);

					// tasks publishing to the portal are not listed
					String taskClass = completedTask.getTaskClass();
					boolean isPublishToPortal = false;
					// As in the scheduled and active lists, PublishAnalysisRptTask records are
					// omitted.
					if( taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishAnalysisRptTask") )
						isPublishToPortal = true;
					
					String query = HttpUtil.makeQuery(task);
					if ((query != null) && (query.trim().length() > 0) && !isPublishToPortal)
						jrpw.println(query);
				}
			}
		}
		jrpw.close();
	}
	
	/**
	 * The audit event is written before the task id is checked, so a request without an id is
	 * still logged. A missing id is answered with 404 and the SLT_ERR_52 message; otherwise the
	 * task is enabled and the refreshed schedule list is returned through responseGetSchds.
	 */
	public void responseEnableSchd(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		String taskId = (String) params.get("jrs.task_id");
		String user = jrservlet.getUser(request);
		//write the audit log
		ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), user,
				jrservlet.getSessionId(request),
				6680018, taskId,
				6);

		if (taskId == null) {
			jrservlet.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_52"), params);
		} else {

			jrservlet.getHttpRptServer().enableScheduledTask(taskId);

			responseGetSchds(request, response, params);
		}
	}
	
	/**
	 * Same flow as responseEnableSchd: log, then either 404 for a missing jrs.task_id, or disable
	 * the task and reply with the updated schedule list.
	 */
	public void responseDisableSchd(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		String taskId = (String) params.get("jrs.task_id");
		String user = jrservlet.getUser(request);
		//write the audit log
		ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), user,
				jrservlet.getSessionId(request),
				6680019, taskId,
				6);

		if (taskId == null) {
			jrservlet.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_52"), params);
		} else {
			jrservlet.getHttpRptServer().disableScheduledTask(taskId);

			responseGetSchds(request, response, params);
		}
	}
	
	/**
	 * Same flow as responseEnableSchd, except that the task is removed from the schedule before
	 * the refreshed list is written.
	 */
	public void responseDelSchd(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		String taskId = (String) params.get("jrs.task_id");
		String user = jrservlet.getUser(request);
		//write the audit log
		ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), user,
				jrservlet.getSessionId(request),
				6680020, taskId,
				6);

		if (taskId == null) {
			jrservlet.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_52"), params);
		} else {
			jrservlet.getHttpRptServer().removeScheduledTask(taskId);

			responseGetSchds(request, response, params);
		}
	}
	
	public void responseGetNodeProp(HttpServletRequest request,
			HttpServletResponse response, Hashtable params, boolean serve4MBViewer)
			throws Exception {

		// report falls back to the decoded path when jrs.report is absent. That fallback happens
		// before the null check below, so a null path ends the request with 406 before any lookup
		// runs.
		String path = HttpUtil.decodeEsc((String) params.get("jrs.path"));
		String catalog = (String) params.get("jrs.catalog");
		String report = (String) params.get("jrs.report");
		
		String user = jrservlet.getUser(request);
		if (report == null) {
			report = path;
		}

		if (path == null)
		{
			jrservlet.getServletOperation().sendPathError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,"The resource is null!", null);
			return;
		}

		String nodeDesc = "";
		String nodeType = null;
		PathInfo info = jrservlet.getHttpRptServer()
				.getResourceManager().getPathInfo(user, report);
		
		// enabled custom field names
		Vector customFields=jrservlet.getHttpRptServer()
		.getResourceManager().getEnabledCustomFieldNames();
		

		// The four tests are checked in order and the first match wins; if none holds, nodeType
		// stays null.
		if (info.isReport()) {
			nodeType = "Report";
		} else if (info.isCatalog()) {
			nodeType = "Catalog";
		} else if (info.isDir()) {
			nodeType = "Folder";
		} else if (info.isResult())
		{
			nodeType = "Result";
		}

		// Only status values 1, 2 and 3 get a label; any other value leaves the status field
		// empty.
		byte status = info.getStatus();
		String statusString = "";
		if (status == 1) {
			statusString = "Active";
		} else if (status == 2) {
			statusString = "Inactive";
		} else if (status == 3) {
			statusString = "Incomplete";
		}

		String cmd = (String) params.get("jrs.cmd");
		String loadType = (String) params.get("loadtype");
		if(cmd != null && cmd.equals("jrs.get_node_prop"))
			loadType = "local";
		if( loadType == null)
			loadType = "";

		String realPath = info.getRealPath();
		if (realPath != null) {
			File realFile = new File(realPath);
			if (realFile.exists()) {
				Date modifyDate = new Date(realFile.lastModified());
				nodeDesc = APIUtil.toWinDateString(modifyDate);
			} else
				nodeDesc = "";
		} else
			nodeDesc = "";

		String description = info.getDescription();

		//Set Custom Fields
		java.util.Hashtable cfMap=new java.util.Hashtable();
		// Every enabled custom field is sent, even when it has no value. The key is CUSTOM_FIELD_
		// followed by the field name, a null value becomes "", and the whole map is packed into
		// the single Field_Name_Values parameter by makeNoHeadQuery and escapeURLPath.
		String cfValue=null;
		if(customFields!=null)
		{
			for(int i=0;i<customFields.size();i++)
			{
				String fieldName=(String)customFields.elementAt(i);
				Object fieldValue=info.getCustomFieldValue(fieldName);
				cfValue=fieldValue==null?"":fieldValue.toString();
				cfMap.put("CUSTOM_FIELD_"+fieldName,cfValue);
				
			}
		}

		boolean needArchivePolicy = info.isEnableArchivePolicy();
		boolean archiveNewVersion = info.isArchiveNewVersion();
		
		boolean isShared = info.isShared();
		int maxVerAmount = info.getMaxVersionAmount();
		
		// getSession(false) does not create a session, so the session id logged here may be null.
		HttpSession session = request.getSession(false);
		String sID = (session == null ) ? null : session.getId();

		ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), user, sID,
				6680021,
				new Object[] { catalog, report },
				6);

		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);

		// With serve4MBViewer false, the flag turns false when getPermissions returns null for the
		// report. Because of the later !serve4MBViewer & definePermission, jrs.define_permission
		// is always false when serve4MBViewer is true.
		boolean definePermission = true;
		if (!serve4MBViewer
				&& jrservlet.getHttpRptServer().getResourceManager().getPermissions(report, user, 0) == null)
			definePermission = false;

		// The reply is one '&'-joined key=value line. Apart from the custom-field block, the
		// values are appended without escaping.
		StringBuffer prop = new StringBuffer();
		prop.append("jrs.report").append("=").append(
				report);
		prop.append("&").append("jrs.node_type").append("=")
				.append(nodeType);
		prop.append("&").append("jrs.node_desc").append("=").append(
				description);
		prop.append("&").append("jrs.node_status").append("=").append(
				statusString);
		prop.append("&").append("Field_Name_Values").append("=").append(CSUtil.escapeURLPath(CSUtil.makeNoHeadQuery(cfMap)));
		prop.append("&").append("jrs.node_real_path").append("=").append(
				realPath);

		prop.append("&").append("jrs.enable_archive_policy").append("=").append(
				needArchivePolicy);

		prop.append("&").append("jrs.archive_new_version").append("=")
				.append(archiveNewVersion);

		prop.append("&").append("jrs.maxversion").append("=")
				.append(maxVerAmount);

		prop.append("&").append("jrs.define_permission").append("=")
				.append(!serve4MBViewer & definePermission);

		prop.append("&").append("jrs.node_share").append("=")
				.append(isShared);

		prop.append("&").append("jrs.enable_dynamic_resource").append("=")
				.append(info.isEnableDynamicResource());
		
		// Linked-catalog keys are added only for nodes that are neither catalogs nor
		// self-contained reports. The use-inherited flag and the linked catalog path are written
		// only when linking is enabled, and the inherited catalog only when the lookup returns
		// one.
		if(!info.isCatalog() && !info.isSelfContainReport()){
			boolean islink = info.isEnableLinkedCatalog();
			String inherited = jrservlet.getHttpRptServer().getResourceManager().getInheritedLinkedCatalog(user, path);
			String catelogPath = info.getLinkedCatalog(); 
			if( islink ){
				boolean IsUseInherited = false;
				IsUseInherited = info.isUseInherited();
				prop.append("&").append("jrs.is.use.inherited").append("=").append(IsUseInherited);
				prop.append("&").append("jrs.linked.catalog").append("=").append(catelogPath);
				
			}
			prop.append("&").append("jrs.enable.linked.catalog").append("=").append(islink);
			if( inherited != null )
				prop.append("&").append("jrs.inherited.linked.catalog").append("=").append(inherited);
		}
		
		jrpw.println(prop.toString());
		jrpw.close();
	}
	
	/**
	 * Looks up the version named by jrs.cmd and jrs.version_number, then replies with expiry
	 * settings derived from the request and the permissions on the parent resource. The audit
	 * event records the catalog, report and result together.
	 */
	public void responseVerionProp(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		String catalog = (String) params.get("jrs.catalog");
		String report = (String) params.get("jrs.report");
		String result = (String)params.get("jrs.result");
		String version = (String) params.get("jrs.version_number");
		String path = (String) params.get("jrs.path");
		String cmd = (String) params.get("jrs.cmd");
		int requestedVersion = 0;
		String user = HttpUtil.getUser(request);
		String userName = user;

		HttpSession session = request.getSession(false);
		String sID = (session == null ) ? null : session.getId();

		ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), user, sID,
				6680022,
				new Object[] { catalog, report, result},
				6);

		String aciontString = "Report";
		String cmdString = null;
		String parentPath = null;
		if(cmd != null)
		{
			// Each command selects which kind of version record is fetched, with a version number
			// that falls back to -1 when unparsable. It also sets the parent path whose
			// permissions are read below: the report for report and result versions, the result
			// for result documents, and the catalog for catalog versions.
			if( cmd.equals("jrs.get_rpt_ver_prop") )
			{
				aciontString = "Report";
				cmdString = "jrs.save_rpt_ver_prop";
				String resultPath = jrservlet.getHttpRptServer().getResourceManager()
					.getReportVersion( user, report,APIUtil.parseInt(version, -1)).getReport();
				parentPath = report;
			}
			else if( cmd.equals("jrs.get_rst_ver_prop") )
			{
				int tag = 0;
				aciontString = "Result";
				cmdString = "jrs.save_rst_ver_prop";
				String resultPath = jrservlet.getHttpRptServer().getResourceManager().
					getResultVersion( user, report,APIUtil.parseInt(version, -1)).getResultFile();
				parentPath = report;
				tag = 1;	

			}else if(cmd.equals("jrs.get_rstdoc_ver_prop")){

				aciontString = "Result";
				cmdString = "jrs.save_rstdoc_ver_prop";
				// the result is a result doc, so it is read as a result doc version
				String resultPath = jrservlet.getHttpRptServer().getResourceManager().
				getResultDocVersion( user,result,APIUtil.parseInt(version, -1) ).getResultFile();
				parentPath = result;
			}
			else if(cmd.equals("jrs.get_cat_ver_prop"))
			{
				aciontString = "Catalog";
				cmdString = "jrs.save_cat_ver_prop";
				String resultPath = jrservlet.getHttpRptServer().getResourceManager().
						getCatalogVersion( user, catalog,APIUtil.parseInt(version, -1)).getCatalog();
				parentPath = catalog;
			}
		}		
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);		

		//	setTimeInf
		Hashtable mapE = new Hashtable();
		// With no jrs.expired_time, need_expire stays false, the method stays 0, the year, month
		// and date are empty and expire_days stays 30. When a time is given, the method defaults
		// to 1.
		String expireDate = (String)params.get("jrs.expired_time");
		long now = System.currentTimeMillis();
		int auto_delete_method = 0;
		boolean need_expire = false;
		int nowTime[] = APIUtil.getYearMonthDate(new java.util.Date(now));
		String delY, delM, delD;
		int expire_days = 30;	//默认为30天
		delY = delM = delD = "";

		if(expireDate == null || expireDate.length() == 0)
		{
		}
		else
		{
			auto_delete_method = CSUtil.parseInt((String)params.get("jrs.auto_delete_method"), 1);


			long expire = APIUtil.parseLong(expireDate);
			int expireTime[] = APIUtil.getYearMonthDate(new java.sql.Date(expire));

			// An expiry 100 or more years past the current year is treated as no expiry, so
			// need_expire stays false and the date parts stay empty.
			if(expireTime[0] - nowTime[0] < 100)
			{
				need_expire = true;
				
				delY = String.valueOf(expireTime[0]);
				delM = String.valueOf(expireTime[1]);
				delD = String.valueOf(expireTime[2]);

				// The day count runs from local midnight today to the expiry instant and is
				// truncated by integer division. For example, an expiry 2.5 days after midnight
				// gives 2. The constructor is given year minus 1900 and month minus 1 to build
				// that midnight.
				expire_days = (int)((expire - new java.util.Date(nowTime[0]-1900, nowTime[1]-1, nowTime[2]).getTime()) / (60*60*24*1000));
			}
			
		}
		mapE.put("jrs.need_expire", String.valueOf(need_expire));
		mapE.put("jrs.auto_delete_method", String.valueOf(auto_delete_method));
		mapE.put("jrs.auto_delete_year", delY);
		mapE.put("jrs.auto_delete_month", delM);
		mapE.put("jrs.auto_delete_date", delD);
		mapE.put("jrs.expire_days", String.valueOf(expire_days));

		//	get the user's permission in this catalog and store it
		Hashtable[] permissions;
		// Permissions on result versions are always read with version 0; every other command uses
		// the requested version number, falling back to 0.
		if(cmd.equals("jrs.get_rst_ver_prop")){
			 permissions = 
				jrservlet.getHttpRptServer().getResourceManager()
										 .getPermissions(parentPath, userName,0);
		}
		else{
			 permissions = 
				jrservlet.getHttpRptServer().getResourceManager()
										 .getPermissions(parentPath, userName,APIUtil.parseInt(version, 0));
		}
		// A null result, or a null entry for users, roles or groups, becomes an empty Hashtable.
		// The line therefore always has three parts, each printed with Hashtable.toString, for
		// example {}.
		if( permissions == null )
			permissions = new Hashtable[3];
			
		Hashtable hashUsers  =  permissions[0];
		Hashtable hashRoles  =  permissions[1];
		Hashtable hashGroups =  permissions[2];

		if( hashUsers == null )	hashUsers  = new Hashtable();
		if( hashRoles == null )	hashRoles  = new Hashtable();
		if( hashGroups == null )hashGroups = new Hashtable();

		jrpw.println( "USER_PERMISSION=" + hashUsers + "&ROLE_PERMISSION="+ hashRoles + "&GROUP_PERMISSION="+ hashGroups );

		jrpw.close();
	}

	public void responseGetRptResult(HttpServletRequest request,
			HttpServletResponse response, Properties params) throws Exception {
		// jrs.result is required here, because toString is called on it directly.
		// jrs.version_number must parse as an int or Integer.parseInt throws.
		String resultName = params.get("jrs.result").toString();
		String report = (String)params.get("jrs.report");
		String vNum = (String)params.get("jrs.version_number");
		String uid = jrservlet.getUser(request);

		// Whether the report path names a result document decides between the result-document
		// version lookup and the plain result version lookup.
		boolean isResult = jrservlet.getHttpRptServer().getResourceManager().getPathInfo(uid, report).isResult(); 
		int vernumber = -1;
		vernumber = Integer.parseInt(vNum);
		ResultVersionRecord docVer = null;
		if(isResult)
			docVer = HttpUtil.getHttpRptServer().getResourceManager().getResultDocVersion(uid, report, vernumber);
		else
			docVer = HttpUtil.getHttpRptServer().getResourceManager().getResultVersion(uid, report, vernumber);

		String realPath = docVer.getRealPath();

		// subDir keeps everything up to and including the last separator of the version's real
		// path. For example, "v3/out.rst" gives "v3/", and resultName is appended to histDir plus
		// that prefix.
		String subDir = realPath.substring(0, realPath.lastIndexOf(File.separator)+1);

		String histDir = HttpUtil.getHttpRptServer().getResourceManager().getHistDir();
		String resultPath = histDir + subDir + resultName;

		// Rejects any resultName that resolves outside the history directory, such as one
		// containing "..", with a 404 before the file is opened.
		if (!isInsideDir(new File(histDir), new File(resultPath))) {
			jrservlet.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_FOUND,
					"The resource is not found!", params);
			return;
		}

		// validate the requested path before serving the file
		File resultFile = WebSecurityUtil.validateFilePath(resultPath);
		new ServletOperation(jrservlet).responseFile(request, response, resultFile, params);
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The added
	 * trailing separator stops a sibling such as "/hist2/a" from matching the base "/hist". An
	 * IOException from getCanonicalPath propagates to the caller.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Returns eight '0'/'1' characters in the fixed order rst, html, pdf, text, Excel, PostScript,
	 * RTF, XML. For example, rst and html files only give "11000000". Clients read the flags by
	 * position.
	 */
	private String getResultFormatFlags(ResultFiles resultFiles)
	{
		String rst = "0";
		String htmlStr = "0";
		String pdfStr = "0";
		String txtStr = "0";
		String excelStr = "0";
		String postScriptStr = "0";
		String rtfStr = "0";
		String xmlStr = "0";
		if( resultFiles.hasRstFile() )
			rst = "1";
		if( resultFiles.hasHtmlFile() )
			htmlStr = "1";
		if( resultFiles.hasPdfFile() )
			pdfStr = "1";
		if( resultFiles.hasTextFile() )
			txtStr = "1";
		if( resultFiles.hasExcelFile() )
			excelStr = "1";
		if( resultFiles.hasPostScriptFile() )
			postScriptStr = "1";
		if( resultFiles.hasRtfFile() )
			rtfStr = "1";
		if( resultFiles.hasXmlFile() )
			xmlStr = "1";
		
		return rst + htmlStr + pdfStr + txtStr + excelStr + postScriptStr + rtfStr + xmlStr;
	}
	
	/**
	 * Lists file names in a result version's folder under the history directory whose names end
	 * with jrs.result_type, ignoring case. The reply is a count line followed by one name per
	 * line.
	 */
	public void responseGetAllofFileNames(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		
		int nNumber = 0;
		String[] str = null;
		String histPath = HttpUtil.getHttpRptServer().getResourceManager().getHistDir();
		String report = (String)params.get("jrs.report");
		String vNum = (String)params.get("jrs.version_number");
		String pageName = (String)params.get("jrs.report_sheet");
		String uid = jrservlet.getUser(request);

		boolean isResult = jrservlet.getHttpRptServer().getResourceManager().getPathInfo(uid, report).isResult(); 
		int vernumber = -1;
		vernumber = Integer.parseInt(vNum);
		ResultVersionRecord docVer = null;
		if(isResult)
			docVer = HttpUtil.getHttpRptServer().getResourceManager().getResultDocVersion(uid, report, vernumber);
		else
			docVer = HttpUtil.getHttpRptServer().getResourceManager().getResultVersion(uid, report, vernumber);
		
		String realPath = docVer.getRealPath();

		// Unlike responseGetRptResult, this subDir drops the trailing separator, since the folder
		// itself is listed rather than a file inside it.
		String subDir = realPath.substring(0, realPath.lastIndexOf(File.separator));

		String resultPath = histPath + subDir;

		String type = (String)params.get("jrs.result_type");
		// The suffix test compares the last typeLen characters of each name. For example, type
		// "html" matches "Page1.HTML", and because the type carries no dot, a name ending in
		// "xhtml" also matches.
		int typeLen = type.length();
		String filename = null;
		File targetdir = new File(resultPath);	
		if(pageName == null)
		{
			// Without a sheet name, every file with the suffix is listed. The folder is scanned
			// twice: once to size the array, then once to fill it in the same order.
			int fileNum = targetdir.listFiles().length;

			File [] files = new File[fileNum];
			files = targetdir.listFiles();

			for(int index = 0; index < fileNum ;index++)
			{
				filename = files[index].getName();
				int len = filename.length();
				String temp = filename.substring(len - typeLen, len);
				if(temp.equalsIgnoreCase(type))
					nNumber++;
			}

			str = new String[nNumber];

			int offset = 0;
			for(int index = 0;index < fileNum; index++)
			{
				filename = files[index].getName();
				int len = filename.length();
				String temp = filename.substring(len - typeLen, len);
				if(temp.equalsIgnoreCase(type))
				{
					str[offset] = filename;
					offset++;
				}
			}

			response.setStatus(HttpServletResponse.SC_OK);
			JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);
			jrpw.println( nNumber );
			for(int i = 0; i < nNumber; i++)
			{
				jrpw.println( str[i] );
			}
			jrpw.close();

		}
		else
		{
			// With a sheet name, resource types map to the document type whose file names the
			// pattern is taken from: css, jpg, gif, jar and png to html, and xsd to xml.
			String tempType = type;
			if(type.equals("css") || type.equals("jpg") || type.equals("gif")  || type.equals("jar") || type.equals("png"))
				tempType = "html";
			if(type.equals("xsd"))
				tempType = "xml";

			String baseFileName = null;

			ResultFiles resultFiles = null;
			Hashtable resultHash = docVer.getAllReportResultFiles();

			resultFiles = (ResultFiles)resultHash.get(pageName);

           Vector  resultFileVec = resultFiles.getResultFileNames();
            if( resultFileVec == null || resultFileVec.isEmpty())
            {
            }
			else
			{
				// The first file of the sheet whose name ends with the mapped type supplies the
				// base name for the pattern.
				for(int index = 0; index < resultFileVec.size(); index++)
				{
					String fileName = (String)resultFileVec.elementAt(index);
					if(fileName == null || !fileName.endsWith(tempType))
						continue;
					baseFileName = fileName;
					break;
				}
			}

			String finalPattern = null;
			// with no result file of the type there is no pattern, and only jar files are listed
			if(baseFileName != null)
			{
				// The pattern is the base name up to its first underscore, or up to its first dot
				// when there is no underscore after the first character. For example,
				// "sales_2.html" and "sales.html" both give "sales".
				String baseName = baseFileName.substring(baseFileName.lastIndexOf(File.separator)+1);
				if(baseName.indexOf("_")> 0)
					finalPattern = baseName.substring(0, baseName.indexOf("_"));
				else
					finalPattern = baseName.substring(0, baseName.indexOf("."));
			}

			int fileNum = targetdir.listFiles().length;

			File [] files = new File[fileNum];
			files = targetdir.listFiles();

			for(int index = 0; index < fileNum ;index++)
			{
				filename = files[index].getName();
				int len = filename.length();
				String temp = filename.substring(len - typeLen, len);
				// Jar files are counted whatever their names; any other matching file must also
				// contain the pattern somewhere in its name.
				if(temp.equalsIgnoreCase(type))
				{
					if(type.equals("jar"))
						nNumber++;
					else
					{
						if(finalPattern != null && filename.indexOf(finalPattern) != -1)
							nNumber++;
					}
				}
			}

			str = new String[nNumber];

			int offset = 0;
			// The second pass applies exactly the same tests as the counting pass, so offset ends
			// equal to nNumber and the array is filled completely.
			for(int index = 0;index < fileNum; index++)
			{
				filename = files[index].getName();
				int len = filename.length();
				String temp = filename.substring(len - typeLen, len);
				if(temp.equalsIgnoreCase(type))
				{
					if(type.equals("jar"))
					{
						str[offset] = filename;
						offset++;
					}
					else
					{
						if(finalPattern != null && filename.indexOf(finalPattern) != -1)
						{
						str[offset] = filename;
						offset++;
						}
					}
				}
			}

			response.setStatus(HttpServletResponse.SC_OK);
			JRStringBufferPrintWriter jrpw = jrservlet.getWriter(response);
			jrpw.println( nNumber );
			for(int i = 0; i < nNumber; i++)
			{
				jrpw.println( str[i] );
			}
			jrpw.close();
		
		}
	}

}
