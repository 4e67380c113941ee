/*
 * Backs the report server's web pages with one delegate per request. The constructor resolves the
 * HttpRptServer, starting the server environment when none is found, loads message resources, and
 * then checks login and permission, throwing NoPrivilegeException to refuse the page. The helpers
 * turn request properties into permission strings and merge them into node permissions, prepare
 * and check report parameter values, look up profile names, and order cascading parameters. The
 * bursting helpers share rptInfo, schemaInfo, vAllBurstParams and burstProp. getAllBurstParamInfos
 * must run first, because it sets and clears those fields before the other bursting methods fill
 * them.
 */
package jet.server.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import jet.cs.util.APIUtil;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ParamInfo;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ReportPageDelegate
{
	/**
	 * Servlet objects held for the delegate's lifetime; checkAccess reads the request and
	 * response, and the servlet context is put into system properties.
	 */
	protected javax.servlet.ServletContext application;
	protected javax.servlet.http.HttpServletRequest request;
	protected javax.servlet.http.HttpServletResponse response;
	
	/**
	 * Resolved in the constructor and never reassigned afterwards.
	 */
	protected HttpRptServer httpRptServer = null;
  protected NlsClientResource nlsClientResource = null;
	/**
	 * Backs every getNLSMessage overload, so it must be set before checkAccess builds any message.
	 */
	protected PropertyMessageResourcesFactory serverResource = null;
  
  /**
   * Set by getAllBurstParamInfos and read by the recursive bursting lookups to get the parameter
   * engine id for a language.
   */
  protected ReportInfo rptInfo = null;
  protected BurstingSchemaInfo schemaInfo = null;
  /**
   * Accumulates every recipient ParamInfo visited by getAllBurstParamVector, including those found
   * by recursion, and is emptied at the start of each getAllBurstParamInfos call.
   */
  protected Vector vAllBurstParams = null;
  /**
   * Maps parameter name to ParamInfo for the bursting page; a later put with the same name
   * replaces the earlier one, and sort reads it.
   */
  protected Properties burstProp = null;

  public ReportPageDelegate(javax.servlet.ServletContext application, javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)  throws NoPrivilegeException
  {
    this.application = application;
    this.request = request;
    this.response = response;
    
    // The order below matters: the server must exist before checkAccess, and serverResource must
    // be set before checkAccess formats its messages.
    this.httpRptServer = HttpUtil.getHttpRptServer(request);
		// With no server found, the servlet context is published under "jreport.context", the
		// environment is initialized from system properties, and the lookup is tried once more.
		if( httpRptServer == null ){
			System.getProperties().put( "jreport.context", application );
			HttpUtil.initEnv( System.getProperties() );
			httpRptServer = HttpUtil.getHttpRptServer( request );
		}

    nlsClientResource = new NlsClientResource(request);
    this.serverResource = nlsClientResource.getServerResourceFactory();
    this.checkAccess();
  }
  
  /**
   * Collects at most one refusal message from the login step or the permission step, and throws
   * only at the end, so servlet paths are still updated when login failed.
   */
  private void checkAccess() throws NoPrivilegeException{
		String login_msg = null;
		System.getProperties().put( "jreport.context", application );
		String path = HttpUtil.decodeEsc(request.getParameter("jrs.path"));

		// check if need to display login page
		try{
			// A false result ends the check with no exception and no permission test.
			if(!HttpUtil.checkLogin(request, response))
				return;
		}
		catch(TooManyUsersException e){
			login_msg = HttpUtil.filterXSS(e.getMessage());
		}
		catch(TooManyTimesException e){
			// This failure uses a fixed bundle message instead of the exception text; every
			// message is passed through filterXSS before it can reach a page.
			login_msg = HttpUtil.filterXSS(getNLSMessage("2150001"));
		}
		catch(NoRemoteServerException e){
			login_msg = HttpUtil.filterXSS(e.getMessage());
			ServiceLogger.logError(e);
		}
		catch(Throwable e){
			login_msg = HttpUtil.filterXSS(e.getMessage());
			ServiceLogger.logError(e);
		}

		// update servlet paths
		String autoDetectServletPath = application
		.getInitParameter("autoDetectServletPath");
		// A missing init parameter counts as "true", so servlet paths are auto-detected unless the
		// parameter is set to something else.
		if(
		(autoDetectServletPath == null) || autoDetectServletPath.equals("true"))
		HttpUtil.updateServletPaths(application, request);

		// check permission
		if(!HttpUtil.checkPermission(request)){
			// Maps the command to the privilege word shown in the message; each word ends with a
			// space, and unknown or missing commands leave action empty.
			String cmd = request.getParameter("jrs.cmd");
			String action = "";
			if(cmd != null){
				if(cmd.equals("jrs.get_rpt_desc_page") || cmd.equals("jrs.try_vw"))
					action += "execute ";
				else if(cmd.equals("jrs.get_new_schd_page"))
					action += "schedule ";
				else if(cmd.equals("jrs.import_resource")
				|| cmd.equals("jrs.save_node_prop"))
					action += "write ";
				else if(cmd.equals("jrs.get_node_prop"))
					action += "read ";
			}

			if(path != null){
				Object[] params = null;
				String bundleKey = null;

				// Example: jrs.cmd=jrs.try_vw and jrs.path=/r/a.cls give params {"execute ",
				// "/r/a.cls"} with bundle key 2150280; an unmapped command uses key 2221737 with
				// the path alone.
				if(action.length() > 0){
					params = new Object[] { action, path };
					bundleKey = "2150280";
				}
				else{
					params = new Object[] { path };
					bundleKey = "2221737";
				}
				login_msg = HttpUtil.filterXSS(getNLSMessage(bundleKey, params));
			}
			else{
				// Without a path, the message carries only the action, which may be the empty
				// string.
				login_msg = HttpUtil.filterXSS(getNLSMessage(
				"2150281", new Object[] { action }));
			}

			if(ServiceLogger.isLoggable(0, 5)){
				String session = null;

				// getSession(false) avoids creating a session just to log the failure; the log
				// gets a null session id when none exists.
				HttpSession sess = request.getSession(false);
				if(sess != null)
					session = sess.getId();

				ServiceLogger.logAccessFailEvent(HttpUtil
				.getHttpRptServer(request).getResourceManager().getRealm(),
				HttpUtil.getUser(request), session, "403 Access denied",
				5);
			}
		}

		// A permission message replaces any earlier login message; a message that is blank after
		// trimming throws nothing.
		if((login_msg != null) && (login_msg.trim().length() > 0))
			throw new NoPrivilegeException(login_msg);
	}
  
	/**
	 * Groups strings by their first two characters, keeping characters 3 to 4 of each string in
	 * its group, or "" for a bare two-character string. Example: ["ab","ab.cd","ef-gh"] gives
	 * ab→["","cd"] and ef→["gh"]. Strings must be exactly 2 or at least 5 characters long.
	 */
	private Hashtable groupByPrefix(final Vector trueVector) {
		Hashtable hash = new Hashtable(); // key: first two characters, value: vector
		String startProcess;
		Vector recValue;
		int size = trueVector.size();
		for (int i = 0; i < size; i++) {

			recValue = new Vector();
			String str = (String) trueVector.elementAt(i);
			startProcess = str.substring(0, 2);
			// Only the first string seen with a prefix builds its group; later strings with that
			// prefix get an empty vector that is never stored.
			if (!hash.containsKey(startProcess)) {
				if (str.length() == 2)
					recValue.add("");
				else
					recValue.add(str.substring(3, 5));
			}
			// The inner scan gathers the rest of the group from later entries, so each prefix is
			// handled once in O(n²) time.
			for (int j = i + 1; j < size; j++) {
				String obj = (String) trueVector.elementAt(j);
				if (!hash.containsKey(obj.substring(0, 2))
				&& startProcess.equals(obj.substring(0, 2))) {
					recValue.add(obj.substring(3, 5));
				}
			}
			if (!hash.containsKey(startProcess))
				hash.put(startProcess, recValue);
		}
		return hash;
	}

	
	public String getNLSMessage(String bundle_key){
		return serverResource.getMessage( bundle_key );
	}

	/**
	 * Wraps the single argument in an array for the message factory.
	 */
	public String getNLSMessage(String bundle_key, Object param){
		return serverResource.getMessage(bundle_key, new Object[]{param});
	}

	public String getNLSMessage(String bundle_key, Object params[])
	{
		return serverResource.getMessage( bundle_key, params);
	}
	
	/**
	 * Builds one seven-character '1'/'0' string per principal, in the order visible, read, write,
	 * execute, schedule, delete, grant, from keys "jrs.<kind>_permission$<name>.<privilege>".
	 * Index 0 of the result maps users, 1 maps roles and 2 maps groups. Example: only visible and
	 * read set true gives "1100000".
	 */
	protected Hashtable[] getUserProp(Vector usersValue,Vector rolesValue,Vector groupsValue,Properties prop){
		String permission = null;
		//permission type : vis,read,write,execute,schedule,delete,grant
		String priv0;
		String priv1;
		String priv2;
		String priv3;
		String priv4;
		String priv5;
		String priv6;

		// When is_schedule is false or absent, each key read as true is removed from prop, so the
		// caller's properties lose those entries; keys read as false always stay.
		boolean isSchedule = APIUtil.getBoolean((String) prop.get("is_schedule"), false);

		String priv = null;

		Hashtable privs[] = new Hashtable[3];
		privs[0] = new Hashtable();
		privs[1] = new Hashtable();
		privs[2] = new Hashtable();

		if(usersValue != null){
			for(int i=0;i<usersValue.size();i++)
			{
				permission = (String)usersValue.elementAt(i);

				priv0 = "";
				priv1 = "";
				priv2 = "";
				priv3 = "";
				priv4 = "";
				priv5 = "";
				priv6 = "";

				if(APIUtil.getBoolean((String) prop.get("jrs.user_permission$"+permission+"."+"visible")))
				{
					if(!isSchedule)
						prop.remove("jrs.user_permission$"+permission+"."+"visible");
					priv0 = priv0+"1";
				}
				else
				{
					priv0 = priv0+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.user_permission$"+permission+"."+"read")))
				{
					if(!isSchedule)
						prop.remove("jrs.user_permission$"+permission+"."+"read");
					// Each privN extends privN-1 by one digit, so priv6 ends up holding all seven
					// digits.
					priv1 = priv0+"1";
				}
				else
				{
					priv1 = priv0+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.user_permission$"+permission+"."+"write")))
				{
					if(!isSchedule)
						prop.remove("jrs.user_permission$"+permission+"."+"write");
					priv2 = priv1+"1";
				}
				else
				{
					priv2 = priv1+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.user_permission$"+permission+"."+"execute")))
				{
					if(!isSchedule)
						prop.remove("jrs.user_permission$"+permission+"."+"execute");
					priv3 = priv2+"1";
				}
				else
				{
					priv3 = priv2+"0";
				}


				if(APIUtil.getBoolean((String) prop.get("jrs.user_permission$"+permission+"."+"schedule")))
				{
					if(!isSchedule)
						prop.remove("jrs.user_permission$"+permission+"."+"schedule");
					priv4 = priv3+"1";
				}
				else
				{
					priv4 = priv3+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.user_permission$"+permission+"."+"delete")))
				{
					if(!isSchedule)
						prop.remove("jrs.user_permission$"+permission+"."+"delete");
					priv5 = priv4+"1";
				}
				else
				{
					priv5 = priv4+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.user_permission$"+permission+"."+"grant")))
				{
					if(!isSchedule)
						prop.remove("jrs.user_permission$"+permission+"."+"grant");
					priv6 = priv5+"1";
				}
				else
				{
					priv6 = priv5+"0";
				}

				priv = priv6;

				// A name listed twice keeps only the string from its last occurrence.
				privs[0].put(permission,priv);
			}
		}

		// Roles follow the same seven-digit scheme with the "jrs.role_permission$" prefix, stored
		// in privs[1].
		if(rolesValue != null){
			for(int i=0;i<rolesValue.size();i++){
				permission = (String)rolesValue.elementAt(i);

				priv0 = "";
				priv1 = "";
				priv2 = "";
				priv3 = "";
				priv4 = "";
				priv5 = "";
				priv6 = "";

				if(APIUtil.getBoolean((String) prop.get("jrs.role_permission$"+permission+"."+"visible")))
				{
					if(!isSchedule)
						prop.remove("jrs.role_permission$"+permission+"."+"visible");
					priv0 = priv0+"1";
				}
				else
				{
					priv0 = priv0+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.role_permission$"+permission+"."+"read")))
				{
					if(!isSchedule)
						prop.remove("jrs.role_permission$"+permission+"."+"read");
					priv1 = priv0+"1";
				}
				else
				{
					priv1 = priv0+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.role_permission$"+permission+"."+"write")))
				{
					if(!isSchedule)
						prop.remove("jrs.role_permission$"+permission+"."+"write");
					priv2 = priv1+"1";
				}
				else
				{
					priv2 = priv1+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.role_permission$"+permission+"."+"execute")))
				{
					if(!isSchedule)
						prop.remove("jrs.role_permission$"+permission+"."+"execute");
					priv3 = priv2+"1";
				}
				else
				{
					priv3 = priv2+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.role_permission$"+permission+"."+"schedule")))
				{
					if(!isSchedule)
						prop.remove("jrs.role_permission$"+permission+"."+"schedule");
					priv4 = priv3+"1";
				}
				else
				{
					priv4 = priv3+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.role_permission$"+permission+"."+"delete")))
				{
					if(!isSchedule)
						prop.remove("jrs.role_permission$"+permission+"."+"delete");
					priv5 = priv4+"1";
				}
				else
				{
					priv5 = priv4+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.role_permission$"+permission+"."+"grant")))
				{
					if(!isSchedule)
						prop.remove("jrs.role_permission$"+permission+"."+"grant");
					priv6 = priv5+"1";
				}
				else
				{
					priv6 = priv5+"0";
				}

				priv = priv6;

				privs[1].put(permission,priv);
			}
		}

		// Groups follow the same scheme with the "jrs.group_permission$" prefix, stored in
		// privs[2].
		if(groupsValue != null){
			for(int i=0;i<groupsValue.size();i++){
				permission = (String)groupsValue.elementAt(i);

				priv0 = "";
				priv1 = "";
				priv2 = "";
				priv3 = "";
				priv4 = "";
				priv5 = "";
				priv6 = "";

				if(APIUtil.getBoolean((String) prop.get("jrs.group_permission$"+permission+"."+"visible")))
				{
					if(!isSchedule)
						prop.remove("jrs.group_permission$"+permission+"."+"visible");
					priv0 = priv0+"1";
				}
				else
				{
					priv0 = priv0+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.group_permission$"+permission+"."+"read")))
				{
					if(!isSchedule)
						prop.remove("jrs.group_permission$"+permission+"."+"read");
					priv1 = priv0+"1";
				}
				else
				{
					priv1 = priv0+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.group_permission$"+permission+"."+"write")))
				{
					if(!isSchedule)
						prop.remove("jrs.group_permission$"+permission+"."+"write");
					priv2 = priv1+"1";
				}
				else
				{
					priv2 = priv1+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.group_permission$"+permission+"."+"execute")))
				{
					if(!isSchedule)
						prop.remove("jrs.group_permission$"+permission+"."+"execute");
					priv3 = priv2+"1";
				}
				else
				{
					priv3 = priv2+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.group_permission$"+permission+"."+"schedule")))
				{
					if(!isSchedule)
						prop.remove("jrs.group_permission$"+permission+"."+"schedule");
					priv4 = priv3+"1";
				}
				else
				{
					priv4 = priv3+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.group_permission$"+permission+"."+"delete")))
				{
					if(!isSchedule)
						prop.remove("jrs.group_permission$"+permission+"."+"delete");
					priv5 = priv4+"1";
				}
				else
				{
					priv5 = priv4+"0";
				}

				if(APIUtil.getBoolean((String) prop.get("jrs.group_permission$"+permission+"."+"grant")))
				{
					if(!isSchedule)
						prop.remove("jrs.group_permission$"+permission+"."+"grant");
					priv6 = priv5+"1";
				}
				else
				{
					priv6 = priv5+"0";
				}

				priv = priv6;

				privs[2].put(permission,priv);
			}
		}
		return privs;
	}
	
	/**
	 * Reads "curr"+type, splits it on ';' and drops the first two characters of each token.
	 * Example: "U:one;U:two" gives ["one","two"]. Empty tokens are skipped by StringTokenizer, and
	 * a token shorter than two characters throws.
	 */
	protected Vector getSavePrincipals(String type,Properties req_prop){
		Vector tmpList = new Vector();
		String curr_values = HttpUtil.decodeEsc((String) req_prop.get("curr"+type));
		if(curr_values!=null){
			StringTokenizer tokens = new StringTokenizer(curr_values,";");
			while(tokens.hasMoreTokens())
				tmpList.addElement(tokens.nextToken().substring(2));
		}
		return tmpList;
	}
	
	/**
	 * Updates the three permission tables (users, roles, groups) in place and returns them,
	 * creating empty tables for a null array or slot. For each kind, ids in rem_ids are removed
	 * first and then every requested entry is put, so an id both removed and requested keeps its
	 * requested value. rem_ids must hold three non-null sets, and req_permissions three slots, any
	 * of which may be null.
	 */
	protected Hashtable[] getNodeCurrentPermissions(Hashtable[] req_permissions,Hashtable[] currents,Set rem_ids[]){

		if(currents==null){
			currents = new Hashtable[3];
			currents[0] = new Hashtable();
			currents[1] = new Hashtable();
			currents[2] = new Hashtable();
		}

		if(currents[0] == null)
			currents[0] = new Hashtable();

		if(currents[1] == null)
			currents[1] = new Hashtable();

		if(currents[2] == null)
			currents[2] = new Hashtable();

		Iterator it;
		String tmpkey;
		String tmpval;
		Enumeration keys;
		//remove
		if(currents[0]!=null){
			for(it = rem_ids[0].iterator();it.hasNext();){
				tmpkey = (String)it.next();
				if(currents[0].containsKey(tmpkey))
					currents[0].remove(tmpkey);
			}
			if(req_permissions[0]!=null){
				keys = req_permissions[0].keys();
				while(keys.hasMoreElements()){
					tmpkey = (String) keys.nextElement();
					tmpval = (String) req_permissions[0].get(tmpkey);
					currents[0].put(tmpkey,tmpval);
				}
			}
		}
		//current role permissions
		if(currents[1]!=null){
			for(it = rem_ids[1].iterator();it.hasNext();){
				tmpkey = (String)it.next();
				if(currents[1].containsKey(tmpkey))
					currents[1].remove(tmpkey);
			}
			if(req_permissions[1]!=null){
				keys = req_permissions[1].keys();
				while(keys.hasMoreElements()){
					tmpkey = (String) keys.nextElement();
					tmpval = (String) req_permissions[1].get(tmpkey);
					currents[1].put(tmpkey,tmpval);
				}
			}
		}
		//current group permissions
		if(currents[2]!=null){
			for(it = rem_ids[2].iterator();it.hasNext();){
				tmpkey = (String)it.next();
				if(currents[2].containsKey(tmpkey))
					currents[2].remove(tmpkey);
			}

			if(req_permissions[2]!=null){
				keys = req_permissions[2].keys();
				while(keys.hasMoreElements()){
					tmpkey = (String) keys.nextElement();
					tmpval = (String) req_permissions[2].get(tmpkey);
					currents[2].put(tmpkey,tmpval);
				}
			}
		}
		return currents;
	}
	
	/**
	 * Rewrites each "jrs.param$X" whose "Radio_jrs.param$X" is "Gen" (any case) to
	 * "jrs.param_gen$" plus the value of "Gen_jrs.param$X". Example: Gen_…=com.x.G gives
	 * "jrs.param_gen$com.x.G". Both helper keys are removed whether or not the value was
	 * rewritten.
	 */
	protected void checkParamValues(Properties pros){
		Enumeration parameters = pros.keys();
		while(parameters.hasMoreElements()){
			String str = (String)parameters.nextElement();
			if(str.startsWith("jrs.param$")){
				if("Gen".equalsIgnoreCase(pros.getProperty("Radio_"+str))){
					pros.remove(str);
					pros.put(str,"jrs.param_gen$"+pros.getProperty("Gen_"+str));
				}
				pros.remove("Gen_"+str);
				pros.remove("Radio_"+str);
			}
		}
	}
	
	/**
	 * Decides whether the report can run without prompting for parameters.
	 */
	protected boolean isParameterReady(Properties prop, Vector vecParameters){
		if(prop.containsKey("jrs.param_values")){
			String paramVal = (String) prop.get("jrs.param_values");
			prop.remove("jrs.param_values");
			if((paramVal!=null) && (paramVal.length()>0)){
				// Expands "A=1,B=2" into jrs.param$A=1 and jrs.param$B=2, splitting each entry at
				// its first '='; an entry without '=' throws, and a value cannot hold a comma. The
				// source key is consumed.
				String params[] = paramVal.split(",");
				for(int i=0;i<params.length;i++){
					prop.put("jrs.param$"+params[i].substring(0,params[i].indexOf("=")),params[i].substring(params[i].indexOf("=")+1));
				}
			}
		}
		Set key = prop.keySet();
		boolean readyToRun = true;
		String paramFlag = null;
		ParamInfo par = null;
		// Any "flag" key makes the parameters count as ready, whatever values are present.
		if(key.contains("flag")){
			return true;
		}
		for(int j=0;j<vecParameters.size();j++){
			par = (ParamInfo)vecParameters.elementAt(j);
			// Every parameter needs a key built from its HTML-escaped name; an empty parameter
			// list counts as ready.
			if(!key.contains("jrs.param$"+ServerUtil.escapeHTML( par.getName()))){
				readyToRun = false;
				break;
			}
		}
		return readyToRun;
	}
	
	/**
	 * A null or blank name is invalid; otherwise the name is checked by
	 * WebSecurityUtil.validateReflectClass against the two parameter generator interfaces, and it
	 * is valid exactly when that call returns a class.
	 */
	public static boolean validateParamGenClass(String genClassName){
		boolean valid = false;
		Class cls = null;
		if((genClassName!=null) && (genClassName.trim().length()>0)){
			Class[] intfs = null;
			try {
				intfs = new Class[]{Class.forName("jet.server.api.custom.schedule.ParameterGenerator"), Class.forName("jet.server.api.custom.schedule.ExtParameterGenerator")};
			} catch (ClassNotFoundException e) {
				ServiceLogger.logError(e);
			}
			cls = WebSecurityUtil.validateReflectClass(genClassName,null,intfs);
			
			if(cls != null)
				valid = true;
		}
		return valid;
	}
	
	/**
	 * Returns the class names from "jrs.param_gen$<class>" values, the form checkParamValues
	 * writes, that fail validateParamGenClass. The name is the text after the first '$', and a
	 * class used by two parameters is listed twice.
	 */
	protected Vector getInvalidParamGen(Properties show_prop){
		Vector invalids = new Vector();
		String crs_id = "";
		Enumeration enu = show_prop.keys();
		String keyId;
		String value;
		while(enu.hasMoreElements()){
			keyId = (String)enu.nextElement();
			if(keyId.startsWith("jrs.param$")){
				value = show_prop.getProperty(keyId);
				if((value!=null)&&(value.startsWith("jrs.param_gen$"))){
					String cName = value.substring(value.indexOf("$")+1);
					if(!validateParamGenClass(cName)){
						invalids.addElement(cName);
					}
				}
			}
		}
		return invalids;
	}
	
	/**
	 * Chooses the displayed boolean literal for a default value. Blank or null maps to the false
	 * literal, a value exactly equal (case-sensitive) to one of the false literals also maps to
	 * false, and anything else maps to true. Example: true {"Yes","Y"}, false {"No","N"}: "N"
	 * gives "No", "maybe" gives "Yes".
	 */
	protected String getBooleanDefaultValue( ParamInfo paramInfo, String value ){
		String result;
		if ( null == value || value.trim().length() == 0 ){
			result = "false";
		}else {
			boolean existValue = false;
        
			String[] available_value = paramInfo.getBooleanLiteral()[1];
			for ( int k=0; k<available_value.length; ++k ){
				if ( available_value[k].equals(value) ){
					existValue = true;
					break;
				}
			}
			if ( existValue )
				result = "false";
			else 
				result = "true";
		}
		
		if( result.equals("true") )
			return getBooleanOptions(paramInfo)[0];
		else 
			return getBooleanOptions(paramInfo)[1];
	}
	
	/**
	 * Returns {first true literal, first false literal}; both literal arrays must be non-empty.
	 */
	protected String[] getBooleanOptions( ParamInfo paramInfo ){
		String[][] booleanRel = new String[2][2];
		String[] bTrue = paramInfo.getBooleanLiteral()[0];
		String[] bFalse = paramInfo.getBooleanLiteral()[1];
		booleanRel[0][0] = bTrue[0];
		booleanRel[1][0] = bFalse[0];
		
		return new String[]{booleanRel[0][0], booleanRel[1][0]};
	}
	
	/**
	 * Clears the stored values of the parameters that directly refer to paramName, so they are
	 * asked for again after it changes; dependents of those dependents are not cleared.
	 */
	protected void removeReferedParamValues( String paramName, Vector vecPars,  Map paramsMap){
  	if(paramName==null)
  		return;
  	ParamInfo paramInfo = null;
  	if(vecPars!=null && vecPars.size()>0){
  		// Searching from the end means the last ParamInfo with that name is used; with no match,
  		// nothing is removed.
  		for( int i=vecPars.size()-1; i>=0; i--){
  			ParamInfo pI = (ParamInfo)vecPars.get(i);
  			if(paramName.equals(pI.getName())){
  				paramInfo = pI;
  				break;
  			}
  		}
  	}
  	
  	if(paramInfo==null)
  		return;
  	Vector referedBys = paramInfo.getReferedBy();
  	if(referedBys!=null && referedBys.size()>0){
  		for( int i=referedBys.size()-1; i>=0; i--){
  			String referedBy =  (String)referedBys.get(i);
  			paramsMap.remove("jrs.param$"+referedBy);
  		}
  	}
	}
	
	/**
	 * Gets the profile name of the report at the given path, falling back to its parent folders.
	 * Without a path, returns the user's current DHTML profile or the default one.
	 * @param server the report server
	 * @param uid the user id
	 * @param rptPath the report path, may be empty
	 * @return the profile name, or null if none is found
	 */
	protected String getProfileName(HttpRptServer server, String uid, String rptPath){
    String profileName = null;
    try{
      // With a path, the lookup recurses through getParentPath until some level has a non-blank
      // profile. A parent path that is blank falls into the user-preference branch, so the chain
      // ends with the user's profile and then the default one. A path with no PathInfo returns
      // null without any fallback.
      if(rptPath!=null && rptPath.trim().length() > 0){
        PathInfo pathInfo = server.getResourceManager().getPathInfo( uid, rptPath );
        if ( pathInfo != null ){
          profileName = pathInfo.getProfileName();
          if(rptPath!=null && rptPath.trim().length()>0 && (profileName == null || profileName.trim().length() == 0))
            profileName = getProfileName(server, uid, pathInfo.getParentPath());
        }
      }else{
        UserPreferenceManager userPrefManager = server.getUserDHTMLPreferenceManager();
        profileName = userPrefManager.getUserPreference(uid).getProperty( "dhtml.currentprofile" );
        if ( profileName == null || profileName.trim().length() == 0 ){
          profileName = userPrefManager.getDefaultUserPreference().getProperty( "dhtml.currentprofile" );
        }
      }
    }catch(Exception e){
      ServiceLogger.logError(e);
    }
    return profileName;
  }
  
  /**
   * Returns the ParamInfos for the sheets named in prop, or null when any step throws.
   */
  protected Vector getAllParamInfos( Hashtable prop,  ReportInfo rptInfo, String rptPath, int lan){
  	Vector vAllParams = null;
    try{
      // Only the presence of "changeres" counts; its value is ignored.
      boolean isResChanged = prop.get( "changeres" )!= null;
      Vector vSheets = ServerUtil.parseSheetNames( prop );
      
      if(vSheets.size()==0 && !isResChanged){
        // When scheduling a report with only bursting sheets, use the first bursting sheet; otherwise use the non-bursting sheets
        boolean needBurstParam = "jrs.get_new_schd_page".equals(prop.get("jrs.cmd"));
        Vector vRptSheets = rptInfo.getReportSheetInfos( lan );
        Vector vNonBurstSheets = new Vector();
        Vector vBurstSheets = new Vector();
        for(Iterator itor = vRptSheets.iterator(); itor.hasNext();){
          ReportSheetInfo s = (ReportSheetInfo)itor.next();
          if(s.isBurstingReport()){
            vBurstSheets.add( s.getName() );
          }else{
            vNonBurstSheets.add( s.getName() );
          }
        }
        // With non-bursting sheets present, they are used even on the new-schedule page; without
        // them and outside that page, the sheet list stays empty.
        if(needBurstParam && vNonBurstSheets.isEmpty()){
          if(!vBurstSheets.isEmpty()){
            vSheets.add( vBurstSheets.get(0) );
          }
        }else{
          vSheets = vNonBurstSheets;
        }
        ServiceLogger.logDebug(6600273,new Object[]{rptPath,Integer.valueOf(lan),vSheets},6 );
      }
      vAllParams = ( Vector ) ( rptInfo.getParamInfos( vSheets, prop ) );
    }catch(Exception e){
      ServiceLogger.logError( e );
    }
    return vAllParams;
  }
  
  /**
   * Orders ParamInfos by vSortKeys, or by the map's own key order when no keys are given, keeping
   * each cascading chain together from its top level down. Example: key City with previous Country
   * and next Street yields Country, City, Street. Map keys must equal ParamInfo names, because
   * entries are removed by getName.
   */
  protected Vector sort( Properties parsMap, Vector vSortKeys){
    if(parsMap==null){
      return null;
    }
    String[] keys = null;
    if(vSortKeys!=null && !vSortKeys.isEmpty()){
      keys = (String[])vSortKeys.toArray( new String[vSortKeys.size()] );
    }else{
      keys = parsMap.keySet().toArray(new String[parsMap.size()]);
    }
    Vector vPars = new Vector();
    // Working on a clone leaves the caller's map untouched; each placed entry is removed from the
    // clone so it is added only once.
    Properties tmpMap = (Properties)parsMap.clone();
    ParamInfo p = null;
    for(int i=0; i<keys.length; ++i ){
      p = (ParamInfo)tmpMap.get(keys[i]);
      if(p!=null){
        if(!p.isCascading()){
          vPars.add(p);
          tmpMap.remove(p.getName());
        }else{
          // Walks up only while the previous level is still unplaced, then adds the chain forward
          // until a next level is missing or already placed.
          while(p.getPreviousLevel()!=null && tmpMap.get(p.getPreviousLevel())!=null ){
            p = (ParamInfo)tmpMap.get(p.getPreviousLevel());
          }
          while(p!=null){
            vPars.add(p);
            tmpMap.remove(p.getName());
            if(p.getNextLevel()==null){
              p=null;
            }else{
              p = (ParamInfo)tmpMap.get(p.getNextLevel());
            }
          }
        }
      }
    }
    // Parameters not reached through the keys are appended in the clone's iteration order.
    if(tmpMap.size()>0)
      vPars.addAll(tmpMap.values());
    return vPars;
  }
  
  protected String defaultParamWidth = "20em";
  
  protected String getParamSelectWidth( Vector vecValues, Vector vecLabels ){
  	return getParamSelectWidth(vecValues==null?new Object[0]:vecValues.toArray(), vecLabels == null?new Object[0]: vecLabels.toArray());
  }
  
  /**
   * Finds the longest label, falling back to the value when the label array is shorter or null,
   * and scales it by 5/9 with integer division. Up to 35 characters gives 19, so defaultParamWidth
   * is used; 36 characters gives 20, so the width is "auto".
   */
  protected String getParamSelectWidth( Object[] values, Object[] labels ){
    int i = 0;
    int length = 0;
    String strV = null, strL = null;
    for(i=0; values!=null && i<values.length; ++i){
      strV = (String)values[i];
      strL = labels!=null&&labels.length>i?(String)labels[i]:strV;
      length = strL!=null?Math.max(length, strL.length()):length;
    }
    int w = length*5/9;
    if(w<20)
      return defaultParamWidth;
  
    return "auto";
  }
  
  protected Vector getAllBurstParamInfos( Hashtable prop, ReportInfo rptInfo, BurstingSchemaInfo schemaInfo, String rptPath, int lan ){
  	// The literal text "null" in any case is treated as a missing path.
  	if(rptPath!=null&&rptPath.equalsIgnoreCase("null")){
  		rptPath = null;
  	}
  	
  	// Stored for getAllBurstParamVector and getNewBurstParamVector, which read these fields during
  	// recursion.
  	this.schemaInfo = schemaInfo;
  	this.rptInfo = rptInfo;
  	
  	Vector vAllParams = new Vector();
  	
  	// Results from an earlier call on this delegate are cleared before collecting new ones.
  	if(vAllBurstParams!=null && !vAllBurstParams.isEmpty()){
  		vAllBurstParams.removeAllElements();
  	}
  	
  	if(burstProp!=null && burstProp.size()>0){
  		burstProp.clear();
  	}
  	
    try{
      // Returns only the top-level recipient parameter names, which become the sort keys; with
      // none, sort falls back to burstProp's own keys.
      vAllParams = getAllBurstParamVector(this.schemaInfo.getParamInfosForRecipient(),prop,lan);
      getNewBurstParamVector(vAllBurstParams,prop,lan);
      
    }catch(Exception e){
	    ServiceLogger.logError( e );
	  }
    // On a failure above, the parameters collected before it are still sorted and returned; sort
    // gives null when burstProp was never created.
    return sort(burstProp,vAllParams);
  }
  
  /**
   * Walks the recipient parameter tree depth-first, adding every ParamInfo to vAllBurstParams. For
   * each parameter that drives others, its current "jrs.recipient_param$" value is used to fetch
   * and recurse into the parameters that depend on that value. Only this level's names are
   * returned, and the recursive results are dropped.
   */
  protected Vector getAllBurstParamVector( Vector vecPars, Hashtable prop, int lan){
  	if(!(vecPars!=null&&!vecPars.isEmpty())){
  		return null;
  	}

    if(vAllBurstParams==null)
    	vAllBurstParams = new Vector();
    Vector vKeys = new Vector();
    ParamInfo paramInfo;
    
    for(int i=0; i<vecPars.size(); ++i){
    	paramInfo = (ParamInfo)vecPars.elementAt(i);
    	vKeys.add(paramInfo.getName());
    	vAllBurstParams.addElement(paramInfo);
    	if(paramInfo.isParameters()){
    		String currentValue = null;
    		if(prop!=null)
    			currentValue = (String)prop.get("jrs.recipient_param$"+paramInfo.getName());
    		
    		Vector valueOptions = paramInfo.getValueOptions(Locale.getDefault());
    		// A missing burstflag, or "bursttextobj", keeps the typed value; otherwise the value
    		// must match an option ignoring case, or it is reset to null before the lookup.
    		if(prop.get("burstflag")!=null && (!prop.get("burstflag").toString().equals("bursttextobj"))){
    			boolean exist = false;
          for( int k=0; k<valueOptions.size(); ++k ){
          	String value  = (String)valueOptions.get( k );
          	if( value.equalsIgnoreCase( currentValue )){
          		exist = true;
          	}
          }
          if(!exist)
          	currentValue = null;
    		}
    		
    		try{
					// A failed lookup for one parameter is logged and the loop goes on with the
					// rest.
					getAllBurstParamVector(schemaInfo.getParamInfosByValueForRecipient(paramInfo.getName(), currentValue, rptInfo.getParamEngineId(lan)),prop,lan);
        }catch(Exception e){
        	ServiceLogger.logError( e );
        }
    		
    	}
    }
    return vKeys;
  }
  
  /**
   * Indexes every collected parameter in burstProp by name and finds the one named by
   * "change_value", the last match winning. If that parameter is referred to by others, its
   * current value is checked and the parameters that depend on that value are merged in through
   * getChangeBurstParam.
   */
  protected void getNewBurstParamVector( Vector vecPars, Hashtable prop, int lan ){
  	if(!(vecPars!=null&&!vecPars.isEmpty())){
  		return;
  	}
  	
  	if(burstProp==null)
  		burstProp = new Properties();
  	
  	ParamInfo paramInfo = null;
  	ParamInfo changeValue_paramInfo = null;
  	String change_value = (String)prop.get("change_value"); 
  	for(int i=0; i<vecPars.size(); ++i){
  		paramInfo = (ParamInfo)vecPars.elementAt(i);
  		burstProp.put(paramInfo.getName(), paramInfo);
  		if(paramInfo.getName().equals(change_value)){  			
  			changeValue_paramInfo = paramInfo;
  		}
  	}
  	if(change_value!=null&&change_value.length()>0&&changeValue_paramInfo!=null){
  		if(changeValue_paramInfo.isReferedBy()){
    		String currentValue = null;
    		if(prop!=null)
    			currentValue = (String)prop.get("jrs.recipient_param$"+changeValue_paramInfo.getName());
    		
    		Vector valueOptions = changeValue_paramInfo.getValueOptions(Locale.getDefault());
        // Column parameters need the value to appear in the options exactly, while others match
        // ignoring case, and only when "flag" is present and not "textobj".
        if(changeValue_paramInfo.isColumn()){
        	if(!valueOptions.contains(currentValue))
        		currentValue = null;
        }else{	    		
      		if(prop.get("flag")!=null && (!prop.get("flag").toString().equals("textobj"))){
      			boolean exist = false;
      			for( int k=0; k<valueOptions.size(); ++k ){
  	        	String value  = (String)valueOptions.get( k );
  	        	if( value.equalsIgnoreCase( currentValue )){
  	        		exist = true;
  	        	}
  	        }
  	        if(!exist)
  	        	currentValue = null;
      		}
        }		
      		
      	try{
  				getChangeBurstParam(schemaInfo.getParamInfosByValueForRecipient(changeValue_paramInfo.getName(), currentValue, rptInfo.getParamEngineId(lan)));
        }catch(Exception e){
        	ServiceLogger.logError( e );
        }
    	}
  	}
  }
  
  
  /**
   * Adds or replaces entries by name in burstProp; a null or empty vector changes nothing.
   */
  protected void getChangeBurstParam( Vector vecPars ){
  	if(!(vecPars!=null&&!vecPars.isEmpty())){
  		return;
  	}

  	
  	if(burstProp==null)
  		burstProp = new Properties();
  	
  	ParamInfo paramInfo = null;
  	for(int i=0; i<vecPars.size(); ++i){
  		paramInfo = (ParamInfo)vecPars.elementAt(i);
  		burstProp.put(paramInfo.getName(), paramInfo);
  	}
  }

  /**
   * Non-cascading parameters use their prompt, or their name when it is blank. For a cascading
   * parameter, the chain around it in vecPars is collected: if any level lacks a prompt, the top
   * level gets the "/"-joined names of levels set as parameters and lower levels get null;
   * otherwise the parameter's own prompt is used. Example: Country (no prompt) then City gives
   * "Country/City" for Country and null for City.
   */
  protected String getPromptText( Vector vecPars, ParamInfo param ){
    if ( param.isCascading() ){
			boolean hasNoPrompt = false;
			String promptText = null;
			ParamInfo p = null;
			ParamInfo param1 = null;
			String nextLevel = null;
			String prompt = null;
			for( int i=0; i<vecPars.size(); ++i ){
				p = (ParamInfo)vecPars.get(i);
				// The parameter is matched by identity; if it is not in the list, its own prompt
				// is returned as is, with no fallback to the name.
				if(p==param){
					hasNoPrompt = false;
					String preLeval = null;
					int j=i;
					param1 = p;
					// Steps back only over directly preceding elements named as the previous
					// level, so j ends at the index of the chain's top.
					for(; j>0; --j){
						preLeval = param1.getPreviousLevel();
						ParamInfo m = (ParamInfo)vecPars.get(j-1);
						if(preLeval!=null&&preLeval.length()!=0&&m.getName().equals(preLeval)){
						   param1 = (ParamInfo)vecPars.get(j-1);
						}else {
							break;
						}
					}
					for(; param1!=null; ){
						prompt = param1.getPrompt();
						// Once any level has a blank prompt, hasNoPrompt stays true for the rest
						// of the chain.
						hasNoPrompt = hasNoPrompt==false?(prompt==null||prompt.length()==0):hasNoPrompt;
						if(param1.isSetAsParameter())
						   promptText = promptText==null?param1.getName():promptText+"/"+param1.getName();
						nextLevel = param1.getNextLevel();
						++j;
						// The walk forward stops when the next list element is not the named next
						// level.
						if(nextLevel!=null&&nextLevel.length()>0&&j<vecPars.size()){
						   param1 = (ParamInfo)vecPars.get(j);
						   if(param1.getName().equals(nextLevel))
						 	   continue;
						}
						break;
					}
					break;
				}
			}
			if(hasNoPrompt){
				nextLevel = param.getPreviousLevel();
				if(nextLevel!=null&&nextLevel.length()>0){
					promptText =  null;
				}
			}else {
				promptText = param.getPrompt();
			}
			return promptText;
		}else{
	    String promptText = param.getPrompt();
	    if( promptText == null || promptText.trim().length() == 0 ){
	    	promptText = param.getName();
	    }
	    return promptText;
		}
	}
  
} //end of ReportPageDelegate
