/*
 * Serves JSON requests that list, fetch, save, mark as default, delete and download dynamic
 * security entries, each identified by an id or by a catalog path and security file name, for the
 * current user. execute logs the request parameters and then dispatches on "method"; handlers
 * reply with statusCode 200 or 300, and execute converts exceptions into a 300 reply. Saving reads
 * a multipart upload: parseUploadRequest stores the parts in a fresh temporary directory, copies
 * them over when the server is remote, and returns the form fields, from which saveDynamicSecurity
 * builds the entry. Downloads stream the stored file to the response rather than to the writer.
 */
package jet.server.jsapiservice;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicSecurityManager;
import jet.server.api.admin.security.DynamicSecurity;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.admin.ExtDynamicSecurity;
import jet.server.log.ServiceLogger;
import jet.server.util.FormData;
import jet.server.util.IOUtil;
import jet.server.util.MultiPartFormData;
import jet.server.util.StringUtil;
import jet.server.util.nls.NlsClientResource;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DynamicSecurityService
{
	public static void execute(Writer out, HttpServletRequest request, HttpServletResponse response)
			throws IOException, JSONException
	{
		// Filled only by saveDynamicSecurity, through updateDynamicSecurity, and used as the
		// arguments of the localized error message below.
		List messages = new ArrayList();
		Enumeration paramNames = request.getParameterNames();

		StringBuffer debugMessage = new StringBuffer();
		debugMessage.append("=============================DynamicSecurityService: Request Parameters===========================\n");

		while (paramNames.hasMoreElements())
		{
			String paramName = (String) paramNames.nextElement();
			String[] values = request.getParameterValues(paramName);
			debugMessage.append(paramName + " = " + StringUtil.toString(values) + "\n");
		}

		debugMessage.append("==========================================================================");
		ServiceLogger.logDebug(debugMessage.toString());

		String method = request.getParameter("method");

		try
		{
			if ("getDynamicSecurities".equals(method))
			{
				getDynamicSecurities(out, request);
			}
			else if("getDynamicSecurity".equals(method))
			{
				getDynamicSecurity(out, request);
			}
			else if ("saveDynamicSecurity".equals(method))
			{
				saveDynamicSecurity(out, request, messages);
			}
			else if ("setDynamicSecurityToDefault".equals(method))
			{
				setDynamicSecurityToDefault(out, request);
			}
			else if ("deleteDynamicSecurity".equals(method))
			{
				deleteDynamicSecurity(out, request);
			}
			else if("downloadSecurityFile".equals(method))
			{
				downloadSecurityFile(out, request, response);
			}
			else
            {
    			out.write("{}");
            }
		}
		catch (RptServerException e)
		{
			JSONObject object = new JSONObject();
			object.put("statusCode", 300);
			// A positive error key selects a localized message. A zero or negative key falls back
			// to the exception's own innermost message.
			String key = "" + e.getErrorKey();
			if (e.getErrorKey() > (long)0)
			{
				if (null != messages && !messages.isEmpty())
				{
					// The list is copied into an array so the varargs of getNLSMessage receive
					// each item as a separate format argument.
					Object[] messageArgs = new Object[messages.size()];
					for (int i = 0; i < messageArgs.length; i++)
					{
						messageArgs[i] = messages.get(i);
					}
					object.put("message", getNLSMessage(request, key, messageArgs));
				}
				else
				{
					object.put("message", getNLSMessage(request, key));
				}
			}
			else
			{
				object.put("message", getMessage(e));
			}
			out.write(object.toString());
		}
		catch (Throwable e)
		{
			ServiceLogger.logError(debugMessage.toString());
			ServiceLogger.logError(e);
			JSONObject object = new JSONObject();
			object.put("statusCode", 300);
			object.put("message", getMessage(e));
			out.write(object.toString());
		}
	}

	public static void getDynamicSecurities(Writer out, HttpServletRequest request) throws IOException, JSONException, RptServerException
	{
		DynamicSecurityManager dynamicSecurityManager = HttpUtil.getHttpRptServer(request).getAdminService().getDynamicSecurityManager();

		String user = HttpUtil.getUser(request);
		List dynamicSecurities = dynamicSecurityManager.getDynamicSecurities(user);

		JSONObject object = new JSONObject();
		if(dynamicSecurities!=null)
		{
			Iterator itor = dynamicSecurities.iterator();
			while (itor.hasNext())
			{
				DynamicSecurity tmp = (DynamicSecurity) itor.next();
				JSONObject json = new JSONObject();
				json.put("catalogPath", tmp.getCatalogPath());
				json.put("securityFileName", tmp.getSecurityFileName());
				json.put("isDefault", tmp.isDefault());
				if(tmp instanceof ExtDynamicSecurity)
				{
					ExtDynamicSecurity ed = (ExtDynamicSecurity)tmp;
					json.put("id",ed.getID());
					json.put("dataVersion", ed.getDataVersion());
				}
				
				// JSONObject.append makes a JSON array under "list" on its first call. When the
				// manager returns null or an empty list, the reply has no "list" key and carries
				// only statusCode 200. id and dataVersion appear only for ExtDynamicSecurity
				// entries.
				object.append("list", json);
			}
		}
		object.put("statusCode", 200);
		ServiceLogger.logDebug("DynamicSecurityService: getDynamicSecurities : " + object.toString());
		out.write(object.toString());
	}
	
	@SuppressWarnings("unchecked")
    public static void getDynamicSecurity(Writer out, HttpServletRequest request) throws IOException, JSONException, RptServerException
    {
        DynamicSecurityManager dynamicSecurityManager = HttpUtil.getHttpRptServer(request).getAdminService().getDynamicSecurityManager();
        String user = HttpUtil.getUser(request);
        
        String catalog = request.getParameter("catalogPath");
        String securityFile = request.getParameter("securityFileName");
        
        DynamicSecurity ddl = dynamicSecurityManager.getDynamicSecurity(catalog, securityFile, user);

        JSONObject object = new JSONObject();
        if(ddl!=null)
        {
            object.put("catalogPath", ddl.getCatalogPath());
            object.put("securityFileName", ddl.getSecurityFileName());
            object.put("isDefault", ddl.isDefault());
            if(ddl instanceof ExtDynamicSecurity)
            {
                ExtDynamicSecurity ed = (ExtDynamicSecurity)ddl;
                object.put("id", ed.getID());
                object.put("dataVersion", ed.getDataVersion());
            }
            object.put("statusCode", 200);
        }
        else
        {
            // No match yields 300 with no message field.
            object.put("statusCode", 300);
        }
        
        ServiceLogger.logDebug("DynamicSecurityService: getDynamicSecurity : " + object.toString());
        out.write(object.toString());
    }

	@SuppressWarnings("unchecked")
	public static void saveDynamicSecurity(Writer out, HttpServletRequest request, List messages)
			throws IOException, JSONException, RptServerException
	{
		HttpRptServer server = HttpUtil.getHttpRptServer(request);
		DynamicSecurityManager dynamicSecurityManager = server.getAdminService().getDynamicSecurityManager();
		String user = HttpUtil.getUser(request);

		Map map = parseUploadRequest(request, server);
		String id = (String) map.get("id");
		String catalogPath = (String) map.get("catalogPath");
		String oldcatalogPath = (String) map.get("oldCatalogPath");
        String oldsecurityFileName = (String) map.get("oldSecurityFileName");
		FormData securityFile = null;
		// Uploaded files are put in the map before the text fields, so a text field named
		// "securityFile" would replace the file entry; the type check keeps such a string from
		// being used as an upload.
		Object obj = map.get("securityFile");
		if (obj instanceof FormData)
		{
			securityFile = (FormData) obj;
		}
		File securityFileFile = null;
		String securityFileName = (String) map.get("securityFileName");
		// With an upload, its original file name overrides any securityFileName field. When the
		// server is remote, the file is looked up in the copied temp directory and must resolve
		// inside it; otherwise the FormData's own file path is used.
		if (securityFile != null)
		{
			securityFileName = securityFile.getOriginalFilename();
			String tmpDir = (String) map.get("remotetmpdir");
			if (tmpDir != null)
			{
				securityFileFile = resolveInDirectory(tmpDir, securityFileName);
			}
			else
			{
				securityFileFile = new File(securityFile.getFilename());
			}
		}
		String isDefaultStr = (String) map.get("isDefault");
		boolean isDefault = false;
		try
		{
			// Boolean.parseBoolean gives true only for "true" in any letter case; null or any
			// other text gives false.
			isDefault = Boolean.parseBoolean(isDefaultStr);
		}
		catch (Throwable e)
		{

		}
		
		
		String isReplaceExistedStr = (String) map.get("isReplaceExisted");
		boolean isReplaceExisted = false;
		try
		{
        	isReplaceExisted = Boolean.parseBoolean(isReplaceExistedStr);
        }
		catch (Throwable e)
        {
        }

		// Without an upload the security file stays null, so only the catalog path, name and
		// default flag are passed on.
		DynamicSecurity dynamicSecurity = new DynamicSecurity();
		dynamicSecurity.setCatalogPath(catalogPath);
		dynamicSecurity.setSecurityFileName(securityFileName);
		dynamicSecurity.setDefault(isDefault);
		dynamicSecurity.setSecurityFile(securityFileFile);

		// add dynamic security
		// update dynamic security (replace old one totally)
		int result = 0;
		JSONObject object = new JSONObject();
		// An absent or blank id means a new entry. Otherwise the entry found by the old catalog
		// path and old file name is replaced by this one.
		if (id == null || id.trim().length() == 0)
		{
			DynamicSecurity tmp = dynamicSecurityManager.getDynamicSecurity(catalogPath, securityFileName, user);
			// If an entry with the same catalog path and name exists and replacement was not
			// requested, nothing is added. The reply then carries the localized message with the
			// file name and requiredReplace set to true, and because result stays 0 its statusCode
			// is 300.
			if(tmp == null || (tmp!=null && isReplaceExisted))
			{
				result = dynamicSecurityManager.addDynamicSecurity(dynamicSecurity, user, isReplaceExisted);
			}
			else
			{
				object.put("message", getNLSMessage(request, "22221424", securityFileName));
				object.put("requiredReplace", true);
		}
		}
		else
		{
            result = dynamicSecurityManager.updateDynamicSecurity(oldcatalogPath, oldsecurityFileName, dynamicSecurity, user, messages);
		}

		// Any result above zero from the manager is treated as success.
		if (result > 0)
		{
			object.put("statusCode", 200);
		}
		else
		{
			object.put("statusCode", 300);
		}
		ServiceLogger.logDebug("DynamicSecurityService: saveDynamicSecurity : " + object.toString());
		out.write(object.toString());
	}

	public static void setDynamicSecurityToDefault(Writer out, HttpServletRequest request)
			throws IOException, JSONException, RptServerException
	{
		DynamicSecurityManager dynamicSecurityManager = HttpUtil.getHttpRptServer(request).getAdminService().getDynamicSecurityManager();
		String user = HttpUtil.getUser(request);

		String idStr = request.getParameter("id");
		int id = 0;
		// A missing, blank or zero id selects the entry by catalog path and file name instead. A
		// non-numeric id throws NumberFormatException, which execute reports as 300.
		if (idStr != null && idStr.trim().length() > 0)
		{
			id = Integer.parseInt(idStr);
		}
		String catalogPath = request.getParameter("catalogPath");
		String securityFileName = request.getParameter("securityFileName");
		boolean isDefault = CSUtil.getBoolean(request.getParameter("isDefault"), false);
		int result = 0;
		JSONObject object = new JSONObject();
		if (id > 0)
		{
			result = dynamicSecurityManager.setDynamicSecurityDefault(id, isDefault, user);
		}
		else
		{
            result = dynamicSecurityManager.setDynamicSecurityDefault(catalogPath, securityFileName, isDefault, user);
		}
		if (result > 0)
		{
			object.put("statusCode", 200);
		}
		else
		{
			object.put("statusCode", 300);
			object.put("message", "Set dynamic security to default failed!");
		}
		ServiceLogger.logDebug("DynamicSecurityService: setDynamicSecurityToDefault : " + "id=" + id);
		out.write(object.toString());
	}

	public static void deleteDynamicSecurity(Writer out, HttpServletRequest request)
			throws IOException, JSONException, RptServerException
	{
		DynamicSecurityManager dynamicSecurityManager = HttpUtil.getHttpRptServer(request).getAdminService().getDynamicSecurityManager();
		String user = HttpUtil.getUser(request);

		// Ids arrive as repeated "id[]" values, and each must parse as an int or the whole request
		// fails with 300. With no ids, the single entry named by catalog path and file name is
		// deleted instead.
		String[] idStrArr = request.getParameterValues("id[]");
		int[] ids = new int[0];
		if (idStrArr != null && idStrArr.length > 0)
		{
			ids = new int[idStrArr.length];
			for (int i = 0; i < idStrArr.length; i++)
			{
				ids[i] = Integer.parseInt(idStrArr[i]);
			}
		}
		String catalogPath = request.getParameter("catalogPath");
		String securityFileName = request.getParameter("securityFileName");
		int result = 0;
		JSONObject object = new JSONObject();
		if (ids.length > 0)
		{
			result = dynamicSecurityManager.deleteDynamicSecuritys(ids, user);
		}
		else
		{
            result = dynamicSecurityManager.deleteDynamicSecurity(catalogPath, securityFileName, user);
		}
		if (result > 0)
		{
			object.put("statusCode", 200);
		}
		else
		{
			object.put("statusCode", 300);
			object.put("message", "Delete failed!");
		}
		ServiceLogger.logDebug("DynamicSecurityService: deleteDynamicSecurity : " + Arrays.toString(ids));
		out.write(object.toString());
	}
	
	public static void downloadSecurityFile(Writer out, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		DynamicSecurityManager dynamicSecurityManager = HttpUtil.getHttpRptServer(request).getAdminService().getDynamicSecurityManager();
		String user = HttpUtil.getUser(request);
		
		String idStr = request.getParameter("id");
		int id = 0;
		if (idStr != null && idStr.trim().length() > 0)
		{
			id = Integer.parseInt(idStr);
		}
		String catalogPath = request.getParameter("catalogPath");
		String securityFileName = request.getParameter("securityFileName");
		
		DynamicSecurity ds = null;
		if (id > 0)
		{
            ds = dynamicSecurityManager.getDynamicSecurity(id, user);
		}
		else
		{
            ds = dynamicSecurityManager.getDynamicSecurity(catalogPath, securityFileName,user);
		}		
		
		// When no entry or no stored file is found, nothing is written to the response and an
		// error is only logged.
		if(ds != null)
		{
            File secFile = ds.getSecurityFile();
			if(secFile != null && secFile.exists())
			{
				String fileName = ds.getSecurityFileName() ;
				// The file name handling and content type are applied before the output stream is
				// written, since response headers cannot change once the body has started.
				HttpUtil.handleFileNameByBrowserTypeForDownload(fileName, request,response);
				response.setContentType("application/octet-stream");
				OutputStream os = response.getOutputStream();			
				IOUtil.transfer(secFile, os);
			}
			else
			{
                ServiceLogger.logError("Failed to download security file, file " + (secFile != null ? secFile.getName() : ds.getSecurityFileName()) + " is not existed.", 3);
			}
		}
	}
	
	private static Map parseUploadRequest(HttpServletRequest request, HttpRptServer server) throws IOException
	{
		Map map = new HashMap();
		ServletInputStream sis = null;

		// The current time in milliseconds names the upload directory; for example, a temp dir of
		// /srv/tmp gives /srv/tmp/upload<millis>.
		String tid = String.valueOf(System.currentTimeMillis());
        
		String localtmpdir = server.getResourceManager().getTempDir();
		if (localtmpdir != null && !localtmpdir.endsWith(File.separator))
		{
			localtmpdir = localtmpdir + File.separator;
		}
		localtmpdir += "upload" + tid;

		String remoteDirName=null;
		String tmpdir = localtmpdir;

		// On a remote server the parts are first written to a relative directory named
		// upload<millis>, resolved against the process working directory. The remote file service
		// then copies them to localtmpdir, whose path is returned as remotetmpdir.
		if(HttpUtil.isRemoteServer())
		{
			String tmpdir2 = System.getProperty("java.io.tmpdir");
			if (tmpdir2 != null && !tmpdir2.endsWith(File.separator))
			{
				tmpdir2 += File.separator;
			}
					
			tmpdir = remoteDirName = "upload" + tid;
		}
		
		MultiPartFormData multiPartData = null;
		String contentType = request.getContentType();
		// The header is cut from "multipart/form-data" onward. If that text is absent, indexOf
		// returns -1 and substring throws; a missing header throws NullPointerException. Both are
		// reported by execute as 300.
		contentType = contentType.substring(contentType.indexOf("multipart/form-data"));
		int pos = contentType.indexOf("boundary=");
		if (pos >= 0)
		{
			// The boundary is the text after the nine characters of "boundary="; for example,
			// "multipart/form-data; boundary=xyz" gives "xyz". Without a boundary nothing is
			// parsed, and the map holds at most the remote directory entry.
			String boundary = contentType.substring(pos + 9);
			sis = request.getInputStream();
			
			File dir = new File(tmpdir);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
				
			// MultiPartFormData receives the directory with a trailing separator.
			if (!tmpdir.endsWith(File.separator))
				tmpdir = tmpdir + File.separator;
			multiPartData = new MultiPartFormData(sis, tmpdir, boundary);
		}
		if (multiPartData != null)
		{
			Vector s = multiPartData.getUploadedFiles();
			if (s != null)
				for (Iterator sitor = s.iterator(); sitor.hasNext();)
				{
					FormData fd = (FormData) sitor.next();
					map.put(fd.getName(), fd);
				}
			s = multiPartData.getOtherFormData();
			if (s != null)
			{
				for (int i = 0; i < s.size(); i++)
				{
					FormData fd = (FormData) s.elementAt(i);
					// Text fields without a name or without content are skipped, and a repeated
					// name keeps the last value.
					if (fd.getName() != null && fd.getName().length() > 0 && fd.getContent() != null)
						map.put(fd.getName(), fd.getContent());
				}
			}
		}
		if (HttpUtil.isRemoteServer())
		{			
			HttpUtil.getRemoteFileService(request).copyToRemote(tmpdir+File.separator,localtmpdir+File.separator);
			map.put("remotetmpdir", localtmpdir);
		}
		else
		{
			// Removing this key drops any form field of that name, so saveDynamicSecurity resolves
			// upload files only in a directory set here.
			map.remove("remotetmpdir");
		}
		return map;
	}

	/**
	 * Returns dir/name only if its canonical path lies inside the canonical path of dir; otherwise
	 * it throws IOException, which execute reports as 300. For dir /t/upload1, "a.xml" passes,
	 * while "../x.xml" resolves to /t/x.xml and fails. The appended separator keeps a path such as
	 * /t/upload10/a.xml from matching /t/upload1.
	 */
	private static File resolveInDirectory(String dir, String name) throws IOException
	{
		File file = new File(dir, name);
		String basePath = new File(dir).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
		{
			basePath += File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath))
		{
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Builds a fresh NLS resource for the request on each call and formats the server message for
	 * the key with args. Called with only a key, it passes an empty argument array.
	 */
	public static String getNLSMessage(HttpServletRequest request, String key, Object... args)
	{
		return new NlsClientResource(request).getServerResourceFactory().getMessage(key, args);
	}
	  
	/**
	 * Reports the innermost cause's message, using toString only for the exact
	 * NullPointerException class so that its class name is shown.
	 */
	public static String getMessage(Throwable e){
		if(e.getCause()!=null){
			return getMessage(e.getCause());
		}
		if(e.getClass().equals(NullPointerException.class)){
			return e.toString();
		}
		return e.getMessage();
	}
	
}
