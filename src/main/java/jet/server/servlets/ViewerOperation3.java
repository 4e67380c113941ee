/*
 * Handles a set of report-server servlet commands. Each public handler takes the HTTP request, the
 * response and a table of request parameters keyed by names such as "jrs.path". A handler reads
 * its inputs from that table or from the session user, and works mostly through the report server
 * reached via jrservlet: its resource manager, scheduler, completed-task table or authenticator.
 * It answers with a short plain-text or HTML body, a sent file, or a message page from the servlet
 * operation's sendError family. Several handlers first add the remote host, address and request
 * URL to the table, so the server receives them with the other properties; most then log an access
 * event.
 */
package jet.server.servlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.acl.Permission;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import jet.JSvrResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.DirFilter;
import jet.cs.JRMail;
import jet.cs.secinfo.SecInfoXMLWriter;
import jet.cs.util.APIUtil;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.UserSession;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.util.WebSecurityUtil;

/**
 * Declares no fields of its own, so one instance can serve any number of requests; every handler
 * works through the jrservlet reference handed to the superclass constructor.
 */
public class ViewerOperation3 extends OperationBase
{
	public ViewerOperation3(JRServlet jrservlet)
	{
		super(jrservlet);
	}

	/**
	 * Either imports a new folder, report or catalog under "jrs.path" (when "proptype" is
	 * "jrs.import_resource") or updates the properties of the node at that path. Expiry settings
	 * in the table are checked and pruned first, and the whole table is then passed to the
	 * resource manager. Failures are logged and not written to the body.
	 */
	public void responseSaveNodeProp(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable ht)
		throws Exception
	{
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter io = jrservlet.getWriter(response);
		response.setContentType("text/html");
		String propType = (String) ht.get("proptype");
		// An import with a missing, blank or invalid node name ends here with status 200 and an
		// empty body, before any property is added to the table.
		if(propType != null && propType.equals("jrs.import_resource"))
		{
			String newName = (String)ht.get("jrs.node_name");
			if(newName == null 
			   || newName.trim().length() == 0 
			   || !APIUtil.isValidNodeName(newName))
			{
			    return;
			}
		}

		String userId = HttpUtil.getUser(request);

		String cmd = null, nodePath = null;
		Hashtable newProps = null;
		// The default is an array of three null entries, which is what setNodeProperties receives
		// when no permissions are defined.
		Hashtable[] permissionVaules = new Hashtable[3];
		String remoteHost = request.getRemoteHost();
		
		//get remote host and store in hash table
		if(remoteHost != null)
			ht.put("jrs.remote_host", remoteHost);
		
		// Permission values are only collected when the client asks to define permissions;
		// getPropPermission builds them from this same table.
		if(APIUtil.getBoolean((String)ht.get("jrs.define_permission"), false))
		{
			permissionVaules = getPropPermission(ht);			
		}
		
		// Client address and request URL travel inside the property table, so the resource manager
		// gets them with the node properties.
		ht.put("jrs.remote_addr", request.getRemoteAddr());
		ht.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());

		cmd = (String) ht.get("jrs.cmd");
		Hashtable hprop = null;

		nodePath = (String)ht.get("jrs.path");
		// Archiving as a new version drops any "jrs.need_maxversion" flag, so a max-version
		// request is not stored with the archive settings.
		if (APIUtil.getBoolean((String)ht.get("jrs.archive_new_version"), false)) {
			if(ht.get("jrs.need_maxversion") != null)
				ht.remove("jrs.need_maxversion");
		}
		
		// Without "jrs.need_expire" every expiry key is removed, so none of them reaches the
		// resource manager and stale values from the form are not stored.
		if(!APIUtil.getBoolean((String)ht.get("jrs.need_expire"), false))
		{
		    ht.remove("jrs.expire_days");
		    ht.remove("jrs.auto_delete_year");
		    ht.remove("jrs.auto_delete_month");
		    ht.remove("jrs.auto_delete_date");
		}
		else
		{
		    // Method 0 keeps only an expiry day count and method 1 keeps only an absolute date; a
		    // missing or non-numeric method parses to -1 and leaves all expiry keys untouched.
		    int autoDeleteMethod = APIUtil.parseInt((String) ht.get("jrs.auto_delete_method"), -1);
		    if(autoDeleteMethod == 0)
		    {
		        String expireDays = (String)ht.get("jrs.expire_days");
		        if(expireDays == null || expireDays.trim().length() <= 0)
		        {
		            jrservlet.getServletOperation().sendPathError(request, response, 406, "You must input the expire days!", null);
		            return;
		        }
		        else
		        {
		            // A non-numeric value parses to -1, so "abc" is rejected here just like "-3";
		            // zero is accepted.
		            int dayAmount = APIUtil.parseInt(expireDays, -1);
		            if(dayAmount < 0)
	                {
	                    jrservlet.getServletOperation().sendPathError(request, response,
	                            HttpServletResponse.SC_NOT_ACCEPTABLE,
	                            JSvrResource.getMessage("SLT_PG_280"),
	                            null);
	                    return;
	                }
		        }
		        //remove the other properties except expire days
		        ht.remove("jrs.auto_delete_year");
		        ht.remove("jrs.auto_delete_month");
		        ht.remove("jrs.auto_delete_date");
		    }
		    else if(autoDeleteMethod == 1)
		    {
		        long now = System.currentTimeMillis();
		        // Missing date parts parse to 0. For example, year, month and day of 0 give
		        // Date(-1900, -1, 0), which the lenient Date rolls back to a moment far in the
		        // past, so the check below rejects it.
		        int year = APIUtil.parseInt((String) ht.get("jrs.auto_delete_year"), 0);
		        int month = APIUtil.parseInt((String) ht.get("jrs.auto_delete_month"), 0);
		        int day = APIUtil.parseInt((String) ht.get("jrs.auto_delete_date"), 0);
		        // The deprecated java.util.Date constructor counts years from 1900 and months from
		        // zero, hence the offsets; a form value of year Y and month M becomes Y-1900 and
		        // M-1.
		        Date expireDate = new Date(year - 1900, month - 1, day);
	            long targetTime = expireDate.getTime();
		        if(targetTime <= now)
		        {
                    jrservlet.getServletOperation().sendPathError(request, response,
                                                                  HttpServletResponse.SC_NOT_ACCEPTABLE,
                                                                  "The result expired time you input is expired!",
                                                                  null);
                    return;
		        }
                // With an absolute date chosen, the day count is dropped so only one expiry rule
                // is stored.
                ht.remove("jrs.expire_days");
		    }
		}

		// Import branch: a missing "jrs.node_type" does nothing at all.
		if(propType != null && propType.equals("jrs.import_resource"))
		{
			String newType = (String) ht.get("jrs.node_type");

			if(newType != null)
			{
				// The permission array rides inside the table under "jrs.permission_values",
				// because addFolder and addResource receive only the table.
				if(permissionVaules != null)
					ht.put("jrs.permission_values", permissionVaules);
				// Type "3" is imported through addFolder; every other type is added as a resource.
				if(newType.equals(String.valueOf(3)))
				{
					try
					{
						if(jrservlet.getHttpRptServer().getResourceManager().addFolder(userId, nodePath, ht) != null)
						{
							String newName = (String) ht.get("jrs.node_name");
							String newPath = ""; 
							
							if(nodePath.equals("/"))
								newPath = nodePath + newName; 
							else
								newPath = nodePath + "/" + newName;

						}
					}
					catch(NoPrivilegeException noPrie)
					{
						// Privilege and other failures are only logged; the client still gets an
						// empty 200 response.
						ServiceLogger.logError(noPrie, 3);
						
					}
					catch(Exception e)
					{
						ServiceLogger.logError(e);
						
					}
				}
				else
				{
				    //add report or catalog resource
					if(newType.equals(String.valueOf(0)))
						ht.put("jrs.report", ht.remove("jrs.node_real_path"));
					else
						ht.put("jrs.catalog", ht.remove("jrs.node_real_path"));
					// By this point the real path has been moved from "jrs.node_real_path" to
					// "jrs.report" for type "0" and to "jrs.catalog" for any other type, which is
					// the key addResource reads.
					try
					{
						jrservlet.getHttpRptServer().getResourceManager().addResource(userId, nodePath, ht);
					}
					catch(NoPrivilegeException noPrie)
					{
						ServiceLogger.logError(noPrie, 3);
						
					}
					catch(Exception e)
					{
						ServiceLogger.logError(e);
						
					}
				}
			}
		}
		else
		{
			//update the property of node
			try
			{
				// Update branch: the whole table, including the pruned expiry keys and client
				// details, becomes the node's new property set.
				jrservlet.getHttpRptServer().getResourceManager().setNodeProperties(userId, nodePath, ht, permissionVaules);

				String nodeType = (String) ht.get("internaltype");
				String nodeName = (String) ht.get("jrs.node_name");
				if(nodeType != null && nodeType.equals("folder") && nodeName != null && nodeName.length() != 0)
				{
					int strIndex = nodePath.lastIndexOf("/");
					String strNode = nodePath.substring(0,strIndex + 1);
					String newPath = strNode + nodeName;
					String changedNode = nodePath.substring(0,strIndex);
				
				}
 
			}
			catch(NoPrivilegeException noPrie)
			{
				ServiceLogger.logError(noPrie, 3);
			}
			catch (Exception e)
			{				
				// A general failure is reported through the "errorMsg" response header rather than
				// the body; a missing privilege is only logged.
				response.setHeader("errorMsg", JSvrResource.getMessage("RSCEDITOR_MSG3"));
				ServiceLogger.logError(e);
				
			}				
		}
		// Closing the servlet writer ends the response for every branch that did not return early.
		io.close();
	}

	/**
	 * Removes the node at the decoded "jrs.path" for the session user and writes a success line.
	 * Privilege and unknown-resource errors are logged and rethrown, so the caller's error
	 * handling decides the response.
	 */
	public void responseDeleteRes(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable ht)
		throws Exception
	{
		String userId = HttpUtil.getUser(request);
		jrservlet.getBaseQ(request, true);
        // The path arrives escaped and must be decoded before it matches a stored node path.
        String nodePath = HttpUtil.decodeEsc(
            (String) ht.get("jrs.path"));

        response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter io = jrservlet.getWriter(response);
		response.setContentType("text/html");
		String delPath = (String) ht.get("delNodeName");
		String pageStyle = (String) ht.get("jrs.page_style");
		try
		{
			// The success line is written only after removeNode returns without throwing.
			jrservlet.getHttpRptServer().getResourceManager().removeNode(userId, nodePath);
			io.println("The resource node has been removed successfully.");
		}
		catch (NoPrivilegeException noPrie)
		{
			ServiceLogger.logError(noPrie);
			throw noPrie;
		}
		catch (UnknownResource ure)
		{
			ServiceLogger.logError(ure);
			throw ure;
		}
		io.close();
	}

	/**
	 * Sends the parameter file recorded for one result version, found by "jrs.version_id", as
	 * plain text. Errors go out as 404 pages: no version id, no matching version or parameter
	 * file, or a file missing on disk.
	 */
	public void responseGetVerParam(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		String userId = HttpUtil.getUser(request);
		
		String verID = (String) hashtable.get("jrs.version_id");
		String catalog = (String) hashtable.get("jrs.catalog");
		String report = (String) hashtable.get("jrs.report");
		String result = (String) hashtable.get("jrs.result");

		if (verID == null) {
			jrservlet.getServletOperation().sendError(
				request,
				response,
				HttpServletResponse.SC_NOT_FOUND,
				JSvrResource.getMessage("SLT_ERR_47"),
				hashtable);
			return;
		}
		String resultType = (String) hashtable.get("jrs.result_type");
		if (resultType == null)
			resultType = "";
		Vector resultVersions = new Vector();
		// The version list depends on "jrs.result_type": "jrs.result_doc" lists versions of the
		// result document, while "jrs.result" or an empty or missing type lists versions of the
		// report. Any other type leaves the list empty, which ends in the "not found" error below.
		if (resultType.equals("jrs.result_doc"))
			resultVersions = jrservlet.getHttpRptServer().getResourceManager().getResultDocVersions(userId, result);
		else if(resultType.equals("jrs.result") 
					|| resultType.length() == 0)
			resultVersions = jrservlet.getHttpRptServer().getResourceManager().getResultVersions(userId, report);

		int count = ((resultVersions == null) ? 0 : resultVersions.size());
		String paramFile = null;
		// Linear search; the first record whose version id equals the request's wins.
		for (int i = 0; i < count; i++) {
			ResultVersionRecord version = (ResultVersionRecord)resultVersions.elementAt(i);
			if (verID.equals(version.getVersionID())) {
				paramFile = version.getParamFile();
				break;
			}
		}
		// check found
		if (paramFile == null) {
			jrservlet.getServletOperation().sendError(
					request,
					response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_49"),
					hashtable);
			return;
		}
		// check file
		paramFile = jrservlet.getHistFile(paramFile);
		// The stored name has already been mapped to a location under the history area by
		// getHistFile, so the existence check applies to the real file.
		File file = new File(paramFile);
		if (!file.exists()) {
			jrservlet.getServletOperation().sendError(
				request,
				response,
				HttpServletResponse.SC_NOT_FOUND,
				JSvrResource.getMessage("SLT_ERR_50", paramFile),
				hashtable);
			return;
		}
		// The access event is logged only after the file has been sent.
		jrservlet.getServletOperation().sendFileWithMime(
			request,
			response,
			file,
			"text/plain");
			
		ServiceLogger.logAccessSuccessEvent(
			jrservlet.getHttpRptServer().getResourceManager().getRealm(),
			jrservlet.getUser(request),
			jrservlet.getSessionId(request),
			6680047,
			paramFile,
			6);
	}

	/**
	 * Sends the parameter file of a scheduled task as plain text. The path comes from the task's
	 * stored properties and is used as it stands.
	 */
	public void responseGetSchdParam(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		String taskID =
			(String) hashtable.get("jrs.task_id");
		if (taskID == null) {
			jrservlet
				.getServletOperation()
				.sendError(
					request,
					response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_52"),
					hashtable);
			return;
		}
		// The task properties are looked up by the id from the request; "jrs.param_file" holds the
		// full file path.
		Properties ps = jrservlet.getHttpRptServer().getScheduledTask(taskID);
		String paramFile = (String) ps.get("jrs.param_file");
		// check found
		if (paramFile == null) {
			jrservlet
				.getServletOperation()
				.sendError(
					request,
					response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_49"),
					hashtable);
			return;
		}
		// check file
		File file = new File(paramFile);
		if (!file.exists()) {
			jrservlet
				.getServletOperation()
				.sendError(
					request,
					response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_50", paramFile),
					hashtable);
			return;
		}
		jrservlet.getServletOperation().sendFileWithMime(
			request,
			response,
			file,
			"text/plain");
		// Unlike the version handler, this one logs the access only when that logging level is
		// enabled.
		if(ServiceLogger.isLoggable(0, 6))
			ServiceLogger.logAccessSuccessEvent(
				jrservlet.getHttpRptServer().getResourceManager().getRealm(),
				jrservlet.getUser(request),
				jrservlet.getSessionId(request),
				6680048,
				paramFile,
				6);
	}

	/**
	 * Sends an active task's parameter file as plain text. Here the file name comes from the
	 * request itself, so it is confined to the history directory before use.
	 */
	public void responseGetActiveParam(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		String taskID =
			(String) hashtable.get("jrs.task_id");
		if (taskID == null) {
			jrservlet.getServletOperation().sendError(
					request,
					response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_52"),
					hashtable);
			return;
		}
		String paramFile = (String) hashtable.get("jrs.param_file");
		// check found
		if (paramFile == null) {
			jrservlet.getServletOperation().sendError(
				request,
				response,
				HttpServletResponse.SC_NOT_FOUND,
				JSvrResource.getMessage("SLT_ERR_49"),
				hashtable);
			return;
		}
		// check file
		String histDir= jrservlet.getHttpRptServer().getResourceManager().getHistDir();
		if(paramFile.indexOf(histDir) < 0) 
			paramFile = histDir + paramFile;
		// A null from validateFilePath is handled the same as a missing file, with a 404 page.
		File file = WebSecurityUtil.validateFilePath(paramFile);
		if (file==null || !file.exists()) {
			jrservlet.getServletOperation().sendError(
				request,
				response,
				HttpServletResponse.SC_NOT_FOUND,
				JSvrResource.getMessage("SLT_ERR_50", paramFile),
				hashtable);
			return;
		}
		jrservlet.getServletOperation().sendFileWithMime(
			request,
			response,
			file,
			"text/plain");
		ServiceLogger.logAccessSuccessEvent(
			jrservlet.getHttpRptServer().getResourceManager().getRealm(),
			jrservlet.getUser(request),
			jrservlet.getSessionId(request),
			6680048,
			paramFile,
			6);
	}

	/**
	 * Removes one completed-task record by "jrs.id". A missing id removes nothing but is still
	 * logged as a success with a null target.
	 */
	public void responseDelCompleted(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		String taskID =
			(String) hashtable.get("jrs.id");
		if (taskID != null) {
			jrservlet
				.getHttpRptServer()
				.getCompletedTaskTable()
				.removeCompletedTaskRecord(taskID);
		}
		ServiceLogger.logAccessSuccessEvent(
				jrservlet.getHttpRptServer().getResourceManager().getRealm(),
				jrservlet.getUser(request),
				jrservlet.getSessionId(request),
				6680049,
				taskID,
				6);
	}

	/**
	 * Clears the completed-task table. The access event is logged before the attempt, and a false
	 * return from the table becomes a 500 page; otherwise the response is an empty 200.
	 */
	public void responseDelAllCompleted(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		ServiceLogger.logAccessSuccessEvent(
				jrservlet.getHttpRptServer().getResourceManager().getRealm(),
				jrservlet.getUser(request),
				jrservlet.getSessionId(request),
				6680050,
				6);
		if (! jrservlet
			.getHttpRptServer()
			.getCompletedTaskTable()
			.removeAllCompletedTaskRecord()) {
			jrservlet
				.getServletOperation()
				.sendError(
					request,
					response,
					HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					JSvrResource.getMessage("SLT_ERR_51"),
					hashtable);
			return;
		}
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentLength(0);
	}

	/**
	 * Submits a scheduled task built from the request properties. It first adds the user and
	 * client details, resolves the target report, applies any max-version setting and moves
	 * pre-signed PDF files from the temp to the history directory. It answers with the task id or
	 * an error page.
	 */
	public void responseSubmitSchd(
		HttpServletRequest request,
		HttpServletResponse response,
		Properties ht)
		throws Exception
	{
		// The table is logged at debug level as received, before any keys are added.
		ServiceLogger.logDebug("ViewerOperation3.responseSubmitSchd: ht=" + ht);
		String userId = jrservlet.getUser(request);
		// The session user is written into the properties, so the task runs as that user whatever
		// "jrs.uid" the client sent.
		ht.put("jrs.uid", userId);
		String remoteHost = JRServlet.getRemoteHost(request);
		if (remoteHost != null) {
			ht.put("jrs.remote_host", remoteHost);
		}
		String report = (String) ht.get("jrs.catalog");
		String result = (String) ht.get("jrs.report");
		if (result != null) {
			// A relative report is resolved against the folder of "jrs.catalog". For example,
			// catalog "/f/c" with report "r" gives "/f/r". A catalog without "/" gives lastIndexOf
			// of -1, an empty prefix, and the report unchanged.
			if(! result.startsWith("/") && report != null)
				result = report.substring(0, report.lastIndexOf("/") + 1) + result;
            ht.put("jrs.report", result);
			// The stored max-version amount is written only when it differs from the requested
			// one, so repeated submissions do not rewrite it.
			if (APIUtil.getBoolean((String)ht.get("jrs.need_maxversion"), false)) {
				jrservlet.getHttpRptServer().getVersionAmountLimitTable();
				int oldMaxVer = jrservlet.getHttpRptServer().getResourceManager().getResultMaxVersionAmount(userId, result);
				
				// A missing or non-numeric "jrs.maxversion" counts as 0, which resets a non-zero
				// stored limit to 0.
				int maxVersion = APIUtil.parseInt((String)ht.get("jrs.maxversion"), 0);
				if (maxVersion == 0) {
					if(oldMaxVer!=0)	
						jrservlet.getHttpRptServer().getResourceManager().setResultMaxVersionAmount(userId, result, 0);
				} else if(oldMaxVer != maxVersion)
					jrservlet.getHttpRptServer().getResourceManager().setResultMaxVersionAmount(userId, result, maxVersion);
			}
		}
		//get remote addr
		ht.put("jrs.remote_addr", request.getRemoteAddr());
		ht.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
		
		//In order to compute digital signature, these special pdf file need to be moved to history directory firstly
		String tempDir = jrservlet.getTempDir();
		// Both directories end with a separator so that appending a relative digPath yields a path
		// inside them.
		if(!tempDir.endsWith(File.separator))
			tempDir = tempDir + File.separator;
		String histDir = jrservlet.getHistDir();
		if(!histDir.endsWith(File.separator))
			histDir = histDir + File.separator;
			
		//move the pdf to version pdf file to history directory
		if(CSUtil.getBoolean((String)ht.get("jrs.to_version"), false))
		{
			// Version output only moves a signed PDF when both "jrs.to_version" and
			// "jrs.to_version_pdf" are set; the sign flag defaults to true when absent.
			if(CSUtil.getBoolean((String)ht.get("jrs.to_version_pdf"), false))
			{
				//if need move the pdf file which will convert to version to history, then execute the following
				//if need, then need to move the file which map to the digital signature to history
				if(CSUtil.getBoolean((String)ht.get("jrs.version_pdf_sign"), true))
				{
					String digPath = (String)ht.get("jrs.version_pdf_digital_path");
					// The relative path must resolve inside both the temp and the history
					// directory, so a path containing ".." that climbs out of either is skipped.
					if(digPath != null && isWithinDir(tempDir, digPath) && isWithinDir(histDir, digPath))
					{
						File pdfFile = new File(tempDir + digPath);
						if(pdfFile.exists() && !pdfFile.isDirectory())
						{
							// On a remote server the file is copied through the remote file
							// service; locally it is copied in 10240-byte chunks until read
							// returns -1.
							if(HttpUtil.isRemoteServer())
							{
								HttpUtil.getRemoteFileService(request).copyToRemote(tempDir + digPath, histDir + digPath);
							}
							else
							{
								FileInputStream fis = new FileInputStream(tempDir + digPath);
								FileOutputStream fos = new FileOutputStream(histDir + digPath);
								int count = 0;
								byte[] buf = new byte[10240];
								while(true)
								{
									count = fis.read(buf);
									if(count < 0)
										break;
									fos.write(buf, 0, count);
								}
								fis.close();
								fos.close();
							}
							// The temp copy is deleted only after it has been copied, making this
							// a move.
							pdfFile.delete();
						}
					}
				}	
			}	
		}
		
		//move the pdf to disk file to history directory
		if(CSUtil.getBoolean((String)ht.get("jrs.to_disk"), false))
		{
			// Disk output follows the same steps, keyed by "jrs.to_disk", "jrs.to_pdf" and
			// "jrs.pdf_digital_path"; its sign flag also defaults to true.
			if(CSUtil.getBoolean((String)ht.get("jrs.to_pdf"), false))
			{
				//if need move the pdf file which will be written to disk to history, then execute the following
				//if need, then need to move the file which map to the digital signature to history
				if(CSUtil.getBoolean((String)ht.get("jrs.disk_pdf_sign"), true))
				{
					String digPath = (String)ht.get("jrs.pdf_digital_path");
					if(digPath != null && isWithinDir(tempDir, digPath) && isWithinDir(histDir, digPath))
					{
						File pdfFile = new File(tempDir + digPath);
						if(pdfFile.exists() && !pdfFile.isDirectory())
						{
							if(HttpUtil.isRemoteServer())
							{
								HttpUtil.getRemoteFileService(request).copyToRemote(tempDir + digPath, histDir + digPath);
							}
							else
							{
								FileInputStream fis = new FileInputStream(tempDir + digPath);
								FileOutputStream fos = new FileOutputStream(histDir + digPath);
								int count = 0;
								byte[] buf = new byte[10240];
								while(true)
								{
									count = fis.read(buf);
									if(count < 0)
										break;
									fos.write(buf, 0, count);
								}
								fis.close();
								fos.close();
							}
						}
						// Here the temp file is deleted once the path passes the directory checks.
						pdfFile.delete();
					}
				}	
			}	
		}			

		//move the pdf to mail pdf to history directory
		if(CSUtil.getBoolean((String)ht.get("jrs.to_mail"), false))
		{
			// Each mail entry is checked on its own, from the properties that JRMail produces for
			// it.
			Vector mails = CSMail.getMails(ht);
			int size = mails.size();
			for(int i = 0; i < size; i++)
			{
				JRMail jrmail = (JRMail)mails.get(i);
				Properties mailProperties = jrmail.toProperties(null);
				// For mail the sign flag defaults to false, unlike the version and disk outputs,
				// so a mail PDF is moved only when signing is explicitly requested.
				if(CSUtil.getBoolean(mailProperties.getProperty("jrs.mail_pdf_sign"), false))
				{
					if(CSUtil.getBoolean(mailProperties.getProperty("jrs.to_mail_pdf"), false))
					{
						String digPath = (String)mailProperties.get("jrs.mail_pdf_digital_path");
						if(digPath != null && isWithinDir(tempDir, digPath) && isWithinDir(histDir, digPath))
						{
							File pdfFile = new File(tempDir + digPath);
							if(pdfFile.exists() && !pdfFile.isDirectory())
							{
								if(HttpUtil.isRemoteServer())
								{
									HttpUtil.getRemoteFileService(request).copyToRemote(tempDir + digPath, histDir + digPath);
								}
								else
								{
									FileInputStream fis = new FileInputStream(tempDir + digPath);
									FileOutputStream fos = new FileOutputStream(histDir + digPath);
									int count = 0;
									byte[] buf = new byte[10240];
									while(true)
									{
										count = fis.read(buf);
										if(count < 0)
											break;
										fos.write(buf, 0, count);
									}
									fis.close();
									fos.close();
								}
							}
							pdfFile.delete();
						}
					}
				}
			}
		}		
		
		// The task is submitted only after the files are in the history directory, and the log
		// event records both the properties and the returned id.
		String taskID = jrservlet.getHttpRptServer().submitScheduledTask(userId, ht);
		ServiceLogger.logAccessSuccessEvent(
				jrservlet.getHttpRptServer().getResourceManager().getRealm(),
				jrservlet.getUser(request),
				jrservlet.getSessionId(request),
				6680051,
				new Object[]{ht, taskID},
				6);
		// A null task id means the server refused the task and is answered with 406.
		if (taskID == null) {
			jrservlet.getServletOperation().sendError(
				request,
				response,
				HttpServletResponse.SC_NOT_ACCEPTABLE,
				JSvrResource.getMessage("SLT_ERR_61"),
				ht);
		} else {
			// API clients get the bare task id as the body; browser clients get a message page
			// that carries it with status 200.
			if (HttpUtil.isClientAPI(request, ht)) {
				response.setStatus(HttpServletResponse.SC_OK);
				JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
				writer.println(taskID);
				writer.close();
			} else {
				jrservlet.getServletOperation().sendError(
						request,
						response,
						HttpServletResponse.SC_OK,
						JSvrResource.getMessage("SLT_ERR_26", taskID),
						ht);
			}
		}
	}

	/**
	 * Removes a result version by "jrs.version_id" for the session user; a missing id removes
	 * nothing but is still logged.
	 */
	public void responseDelVersion(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		ResultVersionRecord verRec = null;
		String userId = jrservlet.getUser(request);
		String verID = (String) hashtable.get("jrs.version_id");
		if (verID != null) {
			jrservlet.getHttpRptServer().getResourceManager().removeVersion(userId, verID);
		}
		ServiceLogger.logAccessSuccessEvent(
				jrservlet.getHttpRptServer().getResourceManager().getRealm(),
				jrservlet.getUser(request),
				jrservlet.getSessionId(request),
				6680052,
				verID,
				6);
		
	}

	/**
	 * Changes the session user's password through the authenticator, with the new values taken
	 * from the table. The event is logged before the attempt.
	 */
	public void changePassword(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		ServiceLogger.logAccessSuccessEvent(
				jrservlet.getHttpRptServer().getResourceManager().getRealm(),
				jrservlet.getUser(request),
				jrservlet.getSessionId(request),
				6680053,
				6);
		String result =
		HttpUtil.changePassword(
			jrservlet.getHttpRptServer().getUserSessionManager().getAuthenticator(),
			jrservlet.getHttpRptServer().getResourceManager().getRealm(), 
			jrservlet.getUser(request),
			HttpUtil.isJRClient(request, hashtable),
			hashtable);
		// A non-null result is an error text shown with 406; null means success and sends a
		// confirmation message with status 200.
		if (result != null) {
			jrservlet.getServletOperation().sendError(
				request,
				response,
				HttpServletResponse.SC_NOT_ACCEPTABLE,
				result,
				hashtable);
		} else {
			jrservlet.getServletOperation().sendError(
				request,
				response,
				HttpServletResponse.SC_OK,
				JSvrResource.getMessage("SLT_ERR_64"),
				hashtable);
		}
	}

	/**
	 * Writes the server's printer list as one URL-encoded line; a null or empty list leaves the
	 * body empty.
	 */
	public void responseGetPrinters(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		Vector printers = jrservlet.getHttpRptServer().getPrinters();
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		response.setContentType("text/plain");
		if (printers != null) {
			String printerString = APIUtil.VectorToURLEncodedString(printers);
			if(printerString != null && printerString.length() > 0)
				writer.println(printerString);
		}
		writer.close();
	}

	/**
	 * Answers "true" or "false" depending on whether the report named by "jrs.catalog" and
	 * "jrs.report" has page security.
	 */
	public void responseHasPageSecurity(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		// checkCatRpt returns an error text when the catalog and report parameters are not usable,
		// and that text is sent with 406.
		String errMsg = jrservlet.checkCatRpt(request, response, hashtable);
		String report = (String) hashtable.get("jrs.catalog");
		String result = (String) hashtable.get("jrs.report");
		if (errMsg != null) {
			jrservlet.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, errMsg, hashtable);
			return;
		}
		// The local named report holds the catalog value and result holds the report value; they
		// are passed in that order to getReportInfo.
		boolean has = jrservlet.getHttpRptServer().getReportInfo(jrservlet.getUser(request), report, result).hasPageSecurity();
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		response.setContentType("text/plain");
		writer.println(String.valueOf(has));
		writer.close();
	}

	/**
	 * Stores a JDBC URL, user, password and driver for a catalog, then sends a confirmation page
	 * with status 200.
	 */
	public void responseSetJDBCConnection(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		String nodePath = (String) hashtable.get("jrs.catalog");
		// A blank or missing "jrs.catalog" falls back to the request's path info.
		if(nodePath == null || nodePath.trim().length() == 0)
			nodePath = jrservlet.getPathInfo(request);
		jrservlet.getHttpRptServer().setJDBCConnection(jrservlet.getUser(request),
				nodePath,
				(String)hashtable.get("jrs.jdbc_url"),
				(String)hashtable.get("jrs.db_user"),
				(String)hashtable.get("jrs.db_pswd"),
				(String)hashtable.get("jrs.jdbc_driver"));
		jrservlet.getServletOperation().sendError(
			request,
			response,
			HttpServletResponse.SC_OK,
			JSvrResource.getMessage("SLT_ERR_42"),
			hashtable);
	}

	/**
	 * Lists the file names in the schedule path that DirFilter("sch") accepts: first the count on
	 * its own line, then one name per line; an empty directory yields an empty body.
	 */
	public void responseGetSchdFiles(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);

		String syncHome = jrservlet.getHttpRptServer().getResourceManager().getSchedulePath();
		File dir = new File(syncHome);
		String[] fileList = dir.list(new DirFilter("sch"));

		if (fileList.length > 0) 
		{
			writer.println(fileList.length);
			for (int i = 0; i < fileList.length; i++)
			{
				writer.println(fileList[i]);
			}
		}
		writer.close();
	}

	/**
	 * Answers whether the session user holds the "jrs.submit_schedule" permission on the report
	 * node given by "jrs.catalog" and "jrs.report".
	 */
	public void responseExportPermissionIs(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		String userId = jrservlet.getUser(request);
		String realm = jrservlet.getHttpRptServer().getResourceManager().getRealm();
		String action = "jrs.submit_schedule";
		String node = (String)hashtable.get("jrs.catalog") ;
		
		// Joins catalog and report with exactly one slash. For example, "/f" and "r" give "/f/r",
		// and "/f/" gives the same.
		if(!node.endsWith("/"))
			node = node + "/";
		node = node + (String)hashtable.get("jrs.report");
		
		boolean isPermissionOk =
			jrservlet
				.getHttpRptServer()
				.getHttpUserSessionManager()
				.getAuthenticator()
				.isPermissionOk(realm, userId, node, action);
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		response.setContentType("text/plain");
		writer.println(String.valueOf(isPermissionOk));
		writer.close();
	}

	/**
	 * Returns the max-version amount of the result at "jrs.path" for "jrs.uid", encoded as
	 * negative when the session user lacks "jrs.sub_maxversion" on that path.
	 */
	public void returnMaxVersion(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
			// The user id for the lookup comes from the table and is trimmed, while the permission
			// check below uses the session's own realm and user.
			String uid = hashtable.get("jrs.uid").toString().trim(); 
			String path = (String) hashtable.get("jrs.path");
			if (path != null)
				path = HttpUtil.decodeEsc(path);
							
			ServiceLogger.logAccessSuccessEvent(
					jrservlet.getRealm(),
					uid,
					jrservlet.getSessionId(request),
					6680054,
					path,
					6);
			int maxVersion = jrservlet.getHttpRptServer().getResourceManager().getResultMaxVersionAmount(uid, path); 
			
			UserSession userSession = jrservlet.getHttpRptServer().getHttpUserSessionManager().getUserSession(request);
		
			if(!jrservlet.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(userSession.getRealm(), userSession.getUserID(),
						path, "jrs.sub_maxversion"))
			{
				// Negation marks "no permission" while keeping the value. For example, 5 becomes
				// -5, and 0, which has no distinct negative, becomes -999.
				if(maxVersion == 0)
					maxVersion = -999;
				else
					maxVersion = -maxVersion;
			}

			response.setStatus(HttpServletResponse.SC_OK);
			JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
			response.setContentType("text/plain");
			writer.print(String.valueOf(maxVersion));
			writer.println();
			writer.close();
	}

	/**
	 * Writes the user list for the requesting user in Vector.toString form, such as "[a, b]"; a
	 * null list is sent as "[]".
	 */
	public void responseGetAllUsers(HttpServletRequest request, HttpServletResponse response, Hashtable hashtable)throws Exception
	{
        String requestUserID = HttpUtil.getUser(request);
		Vector vector = jrservlet.getHttpRptServer().getResourceManager().getAllUsers(requestUserID);
		if(vector == null)
			vector = new Vector();
		
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		writer.println(vector.toString());
		writer.close();
	}

	/**
	 * Same output form as the user list, for roles.
	 */
	public void responseGetAllRoles(HttpServletRequest request, HttpServletResponse response, Hashtable hashtable)throws Exception
	{
        String requestUserID = HttpUtil.getUser(request);
		Vector vector = jrservlet.getHttpRptServer().getResourceManager().getAllRoles(requestUserID);
		if(vector == null)
			vector = new Vector();
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		writer.println(vector.toString());
		writer.close();
	}
	
    /**
     * Get the referenced users of current user. Sends an empty list when security is off.
     */
    public void responseGetReferUsers(HttpServletRequest request, HttpServletResponse response, Hashtable hashtable)throws Exception
    {
		Vector vector = new Vector();
		if(HttpUtil.isSecure())
		{
			String requestUserID = HttpUtil.getUser(request);
			vector = jrservlet.getHttpRptServer().getResourceManager().getReferUsers(requestUserID);
		}
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		// The list goes out in Vector.toString form, so "[]" when security is off.
		writer.println(vector.toString());
		writer.close();
    }
    
    /**
     * Get the referenced roles of current user. Sends an empty list when security is off.
     */
	public void responseGetReferRoles(HttpServletRequest request, HttpServletResponse response, Hashtable hashtable)throws Exception
	{
		Vector vector = new Vector();
		if(HttpUtil.isSecure())
		{
			String requestUserID = HttpUtil.getUser(request);
			vector = jrservlet.getHttpRptServer().getResourceManager().getReferRoles(requestUserID);
		}
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		// Output form matches responseGetReferUsers.
		writer.println(vector.toString());
		writer.close();
	}

    /**
     * Get the referenced groups of current user. Sends an empty list when security is off.
     */    
	public void responseGetReferGroups(HttpServletRequest request, HttpServletResponse response, Hashtable hashtable)throws Exception
	{
		Vector vector = new Vector();
		if(HttpUtil.isSecure())
		{
			String requestUserID = HttpUtil.getUser(request);
			vector = jrservlet.getHttpRptServer().getResourceManager().getReferGroups(requestUserID);
		}
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		// Output form matches responseGetReferUsers.
		writer.println(vector.toString());
		writer.close();
	}

    /**
     * Saves properties of one version of a catalog, report or result document. The node comes from
     * "jrs.cmd" and the version from "jrs.version_number", with the same expiry pruning as
     * responseSaveNodeProp. A plain HTML line reports success, denial or failure.
     */
    public void responseSaveVerionProp(HttpServletRequest request,
                              HttpServletResponse response, Hashtable ht) throws
        Exception
    {
        response.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter io = jrservlet.getWriter(response);
        response.setContentType("text/html");
        String userId = HttpUtil.getUser(request);
        String cmd = null, catalog = null, report = null, result = null;
        int versionnumber = -1;
        String verNum = null;
        Hashtable newProps = null;
        verNum = (String) ht.get("jrs.version_number");
        // This flag only selects the save route below and is removed so it is not stored as a
        // property.
        boolean resultInReportProp = CSUtil.getBoolean((String) ht.get("resultInReportProp"), false);
        ht.remove("resultInReportProp");
        
        String remoteHost = request.getRemoteHost();
		if(remoteHost != null)
			ht.put("jrs.remote_host", remoteHost);
        
        cmd = (String) ht.get("jrs.cmd");
        Hashtable perValue[] = null;
		// Permissions are collected only for a known command other than "jrs.save_rst_ver_prop";
		// otherwise perValue stays null.
		if (cmd != null && !cmd.equals("jrs.save_rst_ver_prop")) {
		    if(APIUtil.getBoolean((String)ht.get("jrs.define_permission"), false))
		    {
				perValue = getPropPermission(ht);
		    }
		}

		ht.put("jrs.remote_addr", request.getRemoteAddr());
		ht.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());


        catalog = (String) ht.get("jrs.catalog");
        report = (String) ht.get("jrs.report");
        result = (String) ht.get("jrs.result");
        String node = "";
        // Report and result version commands both target the report key, the result-document
        // command the result key and the catalog command the catalog key; a missing or unknown
        // command leaves the node as "".
        if (cmd != null) {
            if (cmd.equals("jrs.save_rpt_ver_prop"))
                node = report;
            else if (cmd.equals("jrs.save_rst_ver_prop"))
                node = report;
            else if (cmd.equals("jrs.save_rstdoc_ver_prop"))
                node = result;
            else if (cmd.equals("jrs.save_cat_ver_prop"))
                node = catalog;
        }
		// Expiry validation and pruning follow the same rules as in responseSaveNodeProp, with
		// errors sent as 406 path errors.
		if(!APIUtil.getBoolean((String)ht.get("jrs.need_expire"), false))
		{
		    ht.remove("jrs.expire_days");
		    ht.remove("jrs.auto_delete_year");
		    ht.remove("jrs.auto_delete_month");
		    ht.remove("jrs.auto_delete_date");
		}
		else
		{
		    int autoDeleteMethod = APIUtil.parseInt((String) ht.get("jrs.auto_delete_method"), -1);
		    if(autoDeleteMethod == 0)
		    {
		        String expireDays = (String)ht.get("jrs.expire_days");
		        if(expireDays == null || expireDays.trim().length() <= 0)
		        {
		            jrservlet.getServletOperation().sendPathError(request, response, 406, "You must input the expire days!", null);
		            return;
		        }
		        else
		        {
		            int dayAmount = APIUtil.parseInt(expireDays, -1);
		            if(dayAmount < 0)
	                {
	                    jrservlet.getServletOperation().sendPathError(request, response,
	                            HttpServletResponse.SC_NOT_ACCEPTABLE,
	                            JSvrResource.getMessage("SLT_PG_280"),
	                            null);
	                    return;
	                }
		        }
		        //remove the other properties except expire days
		        ht.remove("jrs.auto_delete_year");
		        ht.remove("jrs.auto_delete_month");
		        ht.remove("jrs.auto_delete_date");
		    }
		    else if(autoDeleteMethod == 1)
		    {
		        long now = System.currentTimeMillis();
		        int year = APIUtil.parseInt((String) ht.get("jrs.auto_delete_year"), 0);
		        int month = APIUtil.parseInt((String) ht.get("jrs.auto_delete_month"), 0);
		        int day = APIUtil.parseInt((String) ht.get("jrs.auto_delete_date"), 0);
		        Date expireDate = new Date(year - 1900, month - 1, day);
	            long targetTime = expireDate.getTime();
		        if(targetTime <= now)
		        {
                    jrservlet.getServletOperation().sendPathError(request, response,
                                                                  HttpServletResponse.SC_NOT_ACCEPTABLE,
                                                                  "The result expired time you input is expired!",
                                                                  null);
                    return;
		        }
                ht.remove("jrs.expire_days");
		    }
		}
                              		
        try {
	        	// A missing or non-numeric version number is treated as version 1 on both routes.
	        	if(resultInReportProp)
    	    	{
					jrservlet.getHttpRptServer().getResourceManager().setResultVersionProperties(userId, node, APIUtil.parseInt(verNum, 1), ht);
        	    }
            else
            {
				jrservlet.getHttpRptServer().getResourceManager().
								setNodeProperties(userId, node, APIUtil.parseInt(verNum, 1), ht, perValue);	                            
            }
            io.println(
                    "The properties have been saved successfully."
                    );
        }
        catch (NoPrivilegeException npe) {
            // Node and version come from the request and are written into an HTML body, so they
            // are escaped.
            io.print("Access Denied! " + 
                     escapeHtml(node) + ":" + escapeHtml(verNum));
        }
        catch (Exception e) {
		
            ServiceLogger.logError(e);
            io.println(
                    "The properties have not been saved."
                    );
        }
        io.close();
    }


	/**
	 * Writes the real path of the node at the request's path info, optionally joined with
	 * "jrs.report", as one line; errors are written on the same single line instead.
	 */
	public void returnRptRealPath(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		String jrpath = jrservlet.getPathInfo(request);
		String report = (String) hashtable.get("jrs.report");
		String error = null;
		String realPath = null;
		PathInfo pathInfo = null;
		try {
			// Report "r" under path info "/f" is resolved by CSUtil.addUrlPaths; without a report
			// the path info alone is used.
			pathInfo = jrservlet.getHttpRptServer().getResourceManager().getPathInfo(jrservlet.getUser(request), (report == null? jrpath : CSUtil.addUrlPaths(jrpath, report)));
			realPath = pathInfo.getRealPath();
			// A node that exists but has no real path is reported as an error naming its path.
			if (realPath == null) {
				error = JSvrResource.getMessage("SLT_ERR_40", pathInfo.getPath());
			}
		} catch (RptServerException rse) {
			error = rse.getMessage();
		}
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		if(error!=null) {
			// the delimiter marks the line as an error message
			writer.print("/?e?/");
			writer.print(error);
			writer.println();
		} else {
			writer.print(realPath);
			writer.println();
		}
		writer.close();
	}
	
	/**
	 * Answers "true" or "false" for whether "jrs.user" holds a named permission on the decoded
	 * "jrs.path". The user comes from the table, not the session.
	 */
	public void responseCheckPermission(
		HttpServletRequest request,
		HttpServletResponse response,
		Hashtable hashtable)
		throws Exception
	{
		
		String userId = (String) hashtable.get("jrs.user");
		String nodePath = (String)hashtable.get("jrs.path");
		String permValues = (String)hashtable.get("jrs.permission_values");
		if (nodePath != null)
			nodePath = HttpUtil.decodeEsc(nodePath);
		Permission perm = null;
		// Permission names map to Permissions constants; note that "update_status" is matched
		// without the "jrs." prefix. An unmatched name leaves perm null, and null is what
		// checkPermission receives.
		if(permValues.equals("jrs.grant"))
			perm = Permissions.P_GRANT;
		else if(permValues.equals("jrs.execute"))
			perm = Permissions.P_EXECUTE;
		else if(permValues.equals("jrs.read"))
			perm = Permissions.P_READ;
		else if(permValues.equals("jrs.write"))
			perm = Permissions.P_WRITE;
		else if(permValues.equals("jrs.delete"))
			perm = Permissions.P_DELETE;
		else if(permValues.equals("jrs.visible"))
			perm = Permissions.P_VISIBLE;
		else if(permValues.equals("jrs.schedule"))
			perm = Permissions.P_SCHEDULE;
		else if(permValues.equals("update_status"))
			perm = Permissions.P_UPDATE_STATUS;
		
		boolean checkValue = jrservlet.getHttpRptServer().getResourceManager().checkPermission(userId, nodePath, perm);

		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		writer.println(String.valueOf(checkValue));
		writer.close();
	}
	
	/**
	 * Answers "true" or "false" for whether the user named in "jrs.user" is an admin user.
	 */
	public void responseIsAdminUser(HttpServletRequest request, HttpServletResponse response, Hashtable hashtable) throws Exception
	{
		String userId = (String) hashtable.get("jrs.user");
		boolean checkValue = jrservlet.getHttpRptServer().getResourceManager().isAdminUser(userId);
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
		writer.println(String.valueOf(checkValue));
		writer.close();
	}
	
	/**
	 * Sends the current realm's users, roles and groups as XML. Only a logged-in user who is an
	 * admin or organization admin gets it; others get 401.
	 */
	public void responseGetSecurityInfo(HttpServletRequest request, HttpServletResponse response, Hashtable hashtable) throws Exception
	{
		SecurityAdminService admin = HttpUtil.getHttpRptServer().getAdminService().getSecurityAdminService();
    	String realm=admin.getCurRealm();
		String userId = HttpUtil.getUser(request);
		if(userId == null)
		{
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		    return;
    
		}
		if(!admin.isAdminUser(userId) && !admin.isOrganizationAdminUser(userId))
		{
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		    return;
    
		}
		Vector users = admin.getAllUser(realm, userId);
		Vector roles = admin.getAllRoles(realm, userId);
		Vector groups = admin.getAllGroups(realm, userId);
		// All three lists are required; if any is null, a 500 is sent and no partial XML is
		// written.
		if(users == null || roles == null || groups == null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		    return;
    
		}
		// The array order users, roles, groups is the order SecInfoXMLWriter receives them in.
		Vector[] secInfo = new Vector[3];
		secInfo[0] = users;
		secInfo[1] = roles;
		secInfo[2] = groups;
		
		SecInfoXMLWriter xmlWriter = new SecInfoXMLWriter(secInfo);
		// The XML is written straight to the servlet response writer rather than through
		// jrservlet.getWriter.
		PrintWriter writer = response.getWriter();
		xmlWriter.writeXMLToWriter(writer);
		writer.close();
	}

	/**
	 * Replaces the five HTML-special characters with entities and copies all others. For example,
	 * a<b becomes a&lt;b; null gives null.
	 */
	private static String escapeHtml(String s)
	{
		if(s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns whether baseDir + relPath, once canonicalized so ".." and links are resolved, still
	 * lies under baseDir. For example, "../x" resolves to the parent and returns false.
	 * Canonicalization failures surface as IOException.
	 */
	private static boolean isWithinDir(String baseDir, String relPath) throws IOException
	{
		String basePath = new File(baseDir).getCanonicalPath();
		// The trailing separator keeps a sibling such as "/tmpx" from passing as inside "/tmp".
		if(!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		String targetPath = new File(baseDir + relPath).getCanonicalPath();
		return targetPath.startsWith(basePath);
	}
}
