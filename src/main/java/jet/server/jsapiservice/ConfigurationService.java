/*
 * Handles JSON configuration requests, dispatching on the "method" parameter to either a session
 * timeout change or an update of one organization's settings. The parameters of every request are
 * first logged at debug level. Any Throwable from the handlers is logged with those parameters and
 * turned into a reply with statusCode 300 and the innermost cause's message. Unknown or missing
 * methods get an empty JSON object.
 */
package jet.server.jsapiservice;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.OrgConfiguration;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.StringUtil;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigurationService
{
	public static void execute(Writer out, HttpServletRequest request) throws IOException, JSONException
	{
		Enumeration paramNames = request.getParameterNames();

		StringBuffer debugMessage = new StringBuffer();
		debugMessage.append("=============================ConfigurationService: Request Parameters===========================\n");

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
			if ("setSessionTimeout".equals(method))
			{
				setSessionTimeout(out, request);
			}
			else if ("saveOrgConfiguration".equals(method))
			{
				saveOrgConfiguration(out, request);
			}
			else
            {
    			out.write("{}");
            }
		}
		catch (Throwable e)
		{
			ServiceLogger.logError(debugMessage.toString());
			ServiceLogger.logError(e);
			JSONObject object = new JSONObject();
			object.put("statusCode", 300);
			// getMessage walks down to the innermost cause, so a wrapped failure reports the root
			// message rather than the wrapper's.
			object.put("message", getMessage(e));
			out.write(object.toString());
		}
	}

	/**
	 * save the organization configuration for administrator
	 */
	private static void saveOrgConfiguration(Writer out, HttpServletRequest request) throws JSONException,
			IOException
	{
		ConfigService configService = HttpUtil.getHttpRptServer(request).getAdminService().getConfigService();
		long ONE_MEG = 1048576;
		long TO_MEG = 1024 * ONE_MEG;

		NlsClientResource resource = new NlsClientResource(request, true);
		PropertyMessageResourcesFactory nls = resource.getServerResourceFactory();
		String userID = HttpUtil.getUser(request);

		// Every request parameter is passed to setProperty on this configuration, including
		// "method" and "orgName" themselves. The loop stops at the first rejected parameter, and
		// values set before it stay set on cfg.
		OrgConfiguration cfg = configService.getOrgConfiguration(request.getParameter("orgName"));

		Enumeration parameterNames = request.getParameterNames();
		String key = null;
		while (parameterNames.hasMoreElements())
		{
			String param = (String) parameterNames.nextElement();
			String value = request.getParameter(param);
			try
			{
				cfg.setProperty(param, value);
			}
			catch (IllegalArgumentException e)
			{
				// A rejection of one of the nine known limit fields is replaced by a localized
				// message looked up by its key. Any other rejected parameter rethrows the original
				// exception unchanged.
				if (param.equals("Concurrent_Users"))
				{
					key = "22221473";
				}
				else if (param.equals("Concurrent_Reports"))
				{
					key = "22221474";
				}
				else if (param.equals("Maximum_Disk_Size"))
				{
					key = "22221475";
				}
				else if (param.equals("Maximum_Memory_Size"))
				{
					key = "22221476";
				}
				else if (param.equals("Maximum_cache_catalog_size"))
				{
					key = "22221477";
				}
				else if (param.equals("Maximum_cache_report_size"))
				{
					key = "22221478";
				}
				else if (param.equals("Maximum_cache_image_size"))
				{
					key = "22221479";
				}
				else if (param.equals("Maximum_report_data_size"))
				{
					key = "22221480";
				}
				else if (param.equals("Maximum_cube_size"))
				{
					key = "22221481";
				}
				else
				{
					throw (e);
				}
				// The new exception has no cause, so execute reports exactly this localized text.
				throw new IllegalArgumentException(nls.getMessage(key));
			}
		}

		JSONObject object = new JSONObject();
		object.put("statusCode", 200);
		// Reached only if every parameter was accepted by setProperty.
		object.put("message", nls.getMessage("22221472"));
		out.write(object.toString());
	}
	public static void setSessionTimeout(Writer out, HttpServletRequest request) throws IOException, JSONException
	{
		HttpSession session = request.getSession(true);
		// A missing or non-numeric value throws NumberFormatException, which execute turns into
		// status 300. For example, "1800" gives a 30-minute idle limit; per the servlet API, zero
		// or a negative value means the session never times out.
		int timeoutInSeconds = Integer.parseInt(request.getParameter("timeoutSeconds"));
		session.setMaxInactiveInterval(timeoutInSeconds);
		JSONObject object = new JSONObject();
		object.put("statusCode", 200);
		out.write(object.toString());
	}
	
	public static String getMessage(Throwable e){
		if(e.getCause()!=null){
			return getMessage(e.getCause());
		}
		// Only the exact NullPointerException class gets toString, which includes the class name
		// even when the message is null. Subclasses and all other types return getMessage, which
		// may be null.
		if(e.getClass().equals(NullPointerException.class)){
			return e.toString();
		}
		return e.getMessage();
	}

}
