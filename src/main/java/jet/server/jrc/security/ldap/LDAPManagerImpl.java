/*
 * Connects the server's LDAP settings, a live directory connection, stored role maps and the
 * report server's scheduler behind one manager. Settings come from LDAPEnvironments; the
 * constructor reads the enable flags and import type, connects only when LDAP is enabled, and
 * loads the last synchronization result from LDAPSynResult.xml under the server's properties path.
 * Property edits are saved through LDAPData or the environments and then passed to refreshLDAPPro,
 * which rereads the flags and reconnects or disconnects. Most directory queries check the enable
 * flag first and return false or throw NamingException when it is off. Schedule methods act on the
 * stored taskID and return early while it is null or empty.
 */
package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.jrc.security.ldap.intf.RoleMap;
import jet.server.log.ServiceLogger;

import org.xml.sax.SAXException;

public class LDAPManagerImpl implements LDAPManager{
	
	/**
	 * Source of every setting read here; the connection is built from it, and
	 * isConnect(LDAPEnvironments) can replace it.
	 */
	private LDAPEnvironments environments;
	private LDAPConnection connection;
	/**
	 * Last synchronization result, loaded from file at construction and replaced only after a
	 * successful export.
	 */
	private SynchronizationResult synResult;
	
	/**
	 * Scheduler ID of the synchronization task, read from LDAPData; null or empty means no task is
	 * scheduled, and deleteSynSchedule sets it to null.
	 */
	String taskID = "";
	/**
	 * Whether LDAP support is enabled.
	 */
	boolean isLDAPEnable = false;
	/**
	 * Whether to enable no imported LDAP users.
	 */
	boolean isEnableLDAPProviders = false;
	
	/*
	 * Import user and group option
	 */
	String importGroupType = "role";
	
	public LDAPManagerImpl(){
		// The environments must exist first, because the flag reads and the connection below all
		// depend on them.
		environments = new LDAPEnvironments();
		isLDAPEnable = readLDAPEnableProperty();
		String isEnable = environments.getProperty("enableNoneImportedLDAPSupport");
		if(isEnable != null) {
			// Only the exact text "true" turns this on; "TRUE" or "yes" leave it false.
			isEnableLDAPProviders = isEnable.equals("true")?true:false;
		}
		// The connection is created even while LDAP is disabled, so refreshLDAPPro can later
		// reconnect it without rebuilding the manager.
		connection = new LDAPConnectionImpl(environments);
		taskID = LDAPData.getTaskID();
		String type = environments.getProperty("importGroupType");
		// A missing or empty importGroupType falls back to "role", which isImportToRole reports as
		// true.
		if(type == null || type.length() == 0){
			this.importGroupType = "role";
		}else{
			this.importGroupType = type;
		}
		if(isLDAPEnable)
			connection.connect();
		// Never null: a missing or unreadable file yields an empty result.
		synResult = readSynResult(ServerEnv.propertiesPath + "LDAPSynResult.xml");
	}

	@Override
	public void refreshLDAPPro(){
		// Refresh must come first so the flags below see the newly stored values.
		environments.refresh();
		isLDAPEnable = readLDAPEnableProperty();
		isEnableLDAPProviders = "true".equals(environments.getProperty("enableNoneImportedLDAPSupport"));
		String type = environments.getProperty("importGroupType");
		if(type == null || type.length() == 0){
			this.importGroupType = "role";
		}else{
			this.importGroupType = type;
		}
		// Reconnecting with the refreshed environments lets changed server settings take effect;
		// turning LDAP off closes the connection.
		if(isLDAPEnable)
			connection.reconnect(environments);
		else
			connection.disconnect();
	}
	
	@Override
	public boolean editProperty(String name, String value){
		// The in-memory settings are refreshed only when LDAPData reports the write succeeded; on
		// failure they keep their old values.
		if(LDAPData.editLDAPProperties(name, value)){
			this.refreshLDAPPro();
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public Hashtable getLDAPProperties(){
		return environments.getLDAPProperties();
	}

	@Override
	public boolean isImportToRole() {
		// Case-insensitive, so "Role" counts as role; any other value, such as "group", returns
		// false.
		if(importGroupType.equalsIgnoreCase("role"))
			return true;
		return false;
	}
	
	@Override
	public boolean isLDAPEnable(){
		return isLDAPEnable;
	}
	
	@Override
	public boolean isEnableNoneImportedLDAPSupport(){
		return isEnableLDAPProviders;
	}
	
	public boolean isConnect(){
		// Connectivity is reported by calling connect() on the shared connection; the connection
		// is left alone when LDAP is disabled.
		if(!isLDAPEnable) return false;
		return connection.connect();
	}
	
	public boolean isConnect(LDAPEnvironments environments){
		// The given environments replace the manager's own before the enable check, so the
		// replacement stays even when false is returned; the isLDAPEnable field itself is not
		// updated here.
		this.environments = environments;
		if(!this.readLDAPEnableProperty()) return false;
		return connection.reconnect(environments);
	}
	
	
	@Override
	public boolean savePropertiese(Hashtable data){
		// Same pattern as editProperty: refresh only after the whole table was stored.
		if(environments.replaceProperties(data)){
			this.refreshLDAPPro();
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean isValidLdapUser(String cn, String userPW){
		
		if(!isLDAPEnable) {
			return false;
		}
		return connection.isValidLDAPUser(cn, userPW);
	}
	
	@Override
	public boolean isValidLdapUserByDN(String username, String userPW, String dn){
		if(!isLDAPEnable) {
			return false;
		}
		return connection.isValidLDAPUserByDN(username, userPW, dn);
	}
	
	@Override
	public LDAPUser getLDAPUser(String cn) throws NamingException{
		if(!isLDAPEnable)
			throw new NamingException("LDAP support disable!");
		else
			return connection.getLDAPUser(cn);
	}

	@Override
	public Vector[] getLDAPGroup(String groupDN) throws NamingException{
		if(!isLDAPEnable)
			throw new NamingException("LDAP support disable!");
		else
			return connection.getLDAPGroup(groupDN);
	}
	
	@Override
	public Vector getAllLDAPUsers() throws NamingException{
		Vector _users = new Vector();
		if(!isLDAPEnable)
			throw new NamingException("LDAP support disable!");
		// Values are copied in Hashtable enumeration order, not in any directory order.
		Hashtable users = connection.getAllLDAPUsers();
		Enumeration e = users.elements();
		while(e.hasMoreElements()){
			_users.addElement((LDAPUser)e.nextElement());
		}
		return _users;
	}
	
	@Override
	public Vector getAllLDAPGroups() throws NamingException{
		Vector _groups = new Vector();
		if(!isLDAPEnable)
			throw new NamingException("LDAP support disable!");
		Hashtable gs = connection.getAllLDAPGroups();
		Enumeration e = gs.elements();
		while(e.hasMoreElements()){
			_groups.addElement(e.nextElement());
		}
		return _groups;
	}
	
	@Override
	public Hashtable getAllLDAPUsersHT() throws NamingException{
		if(!isLDAPEnable)
			throw new NamingException("LDAP support disable!");
		else
			return connection.getAllLDAPUsers();
	}
	
	@Override
	public Hashtable getAllLDAPGroupsHT() throws NamingException{
		if(!isLDAPEnable)
			throw new NamingException("LDAP support disable!");
		else
			return connection.getAllLDAPGroups();
	}
	
	@Override
	public Vector getRoleMaps() {
		return LDAPData.getRoleMaps();
	}
	
	@Override
	public RoleMap getRoleMap(String name) throws NoSuchRoleMapException{
		return LDAPData.getRoleMap(name);
	}
	
	@Override
	public boolean editRoleMap(String roleMapName, String filter, String newRoleName) throws NoSuchRoleMapException{
		return LDAPData.eidtRoleMap(roleMapName, filter, newRoleName);
	}
	
	@Override
	public boolean removeRoleMap(String roleMapName) throws NoSuchRoleMapException{
		return LDAPData.removeRoleMap(roleMapName);
	}
	
	@Override
	public boolean addRoleMap(String filter, String roleName) throws RoleMapExistException{
		// The name joins the two hash codes as decimal text, so filter hash 12 and role hash -5
		// give "RoleMap: [12-5]"; an identical filter and role pair always yields the same name.
		String roleMapName = "RoleMap: ["+filter.hashCode()+roleName.hashCode()+"]";
		return LDAPData.addRoleMap(roleMapName,filter,roleName);
	}
	
	@Override
	public String addNewRoleMap(String filter, String roleName) throws RoleMapExistException{
		String roleMapName = "RoleMap: ["+filter.hashCode()+roleName.hashCode()+"]";
		// Same naming as addRoleMap, but the generated name is returned, or null when LDAPData
		// rejects the add.
		if(LDAPData.addRoleMap(roleMapName,filter,roleName))
			return roleMapName;
		else
			return null;
	}
	
	@Override
	public Vector getRoleNamsByFilter(String userDN) {
		// One isInFilter call per role map; with LDAP disabled every call logs and returns false,
		// so the result is empty. Two maps with the same role name add it twice.
		Vector roleNames = new Vector();
		Enumeration roleMaps = this.getRoleMaps().elements();
		while(roleMaps.hasMoreElements()){
			RoleMap roleMap = (RoleMap)roleMaps.nextElement();
			String filter = roleMap.getSearchFilter();
			String roleName = roleMap.getRoleName();
			if(this.isInFilter(filter, userDN)){
				roleNames.add(roleName);
			}
		}
		return roleNames;
	}
	
	@Override
	public String testFilter(String testFilter){
		if(!this.isLDAPEnable){
			return "LDAP support is disabled.";
		}
		try {
			// Reports results and failures as text for display instead of throwing; any exception
			// becomes the role-map test error key.
			return connection.testFilter(testFilter);
		} catch (Exception e1) {
			ServiceLogger.logError(e1);
			return "SECURITY_ERR_57_LDAP_ROLEMAP_TEST_FAILED";
		}
	}
	
	@Override
	public boolean isInFilter(String filter, String userDN){
		if(!this.isLDAPEnable){
			// Disabled LDAP and lookup exceptions are both logged and treated as "not in filter".
			ServiceLogger.logError(3630055, 3);
			return false;
		}
		try {
			return connection.isInFilter(filter, userDN);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	@Override
	public boolean isLDAPScheduleEnable(){
		if(taskID == null || taskID.length() == 0)
			return false;
		else{
			Properties p = HttpUtil.getHttpRptServer().getScheduledTask(taskID);
			if(p == null)
				return false;
			else{
				String isEnable = (String)p.get("jrs.is_enabled");
				// The task counts as enabled only when its jrs.is_enabled property is exactly
				// "true".
				return isEnable.equals("true")?true:false;
			}
		}
	}
	
	@Override
	public Properties getSynchronizeSchedule(){
		// Unlike the other schedule methods this trims the ID, so a whitespace-only ID also
		// returns null.
		if(taskID == null || taskID.trim().length() == 0)
			return null;
		else{
			return HttpUtil.getHttpRptServer().getScheduledTask(taskID);
		}
	}
	
	@Override
	public boolean disableSynSchedule(){
		if(taskID == null || taskID.length() == 0)
			return false;
		else
			return HttpUtil.getHttpRptServer().disableScheduledTask(taskID);
	}
	
	@Override
	public boolean enableSynSchedule(){
		if(taskID == null || taskID.length() == 0)
			return false;
		else
			return HttpUtil.getHttpRptServer().enableScheduledTask(taskID);
	}
	
	@Override
	public boolean deleteSynSchedule(){
		if(taskID == null || taskID.length() == 0)
			return false;
		// The task is removed from the scheduler before the stored ID is cleared; the in-memory ID
		// is dropped only when both steps succeed, and each failure logs its own debug code.
		if(HttpUtil.getHttpRptServer().removeScheduledTask(taskID)){
			if(LDAPData.editTaskID("")){
				taskID = null;
				return true;
			}else{
				ServiceLogger.logDebug(6630056, 6);
			}
		}else{
			ServiceLogger.logDebug(6630057, 6);
		}
		return false;
	}
	
	@Override
	public boolean exportSynResultToXMLFile(String filename,SynchronizationResult synResult){
		// The XML text must be built before it is written, and this.synResult changes only after
		// the file write succeeds, so an IOException keeps the previous result visible.
		LDAPSynResultXMLWriter writer = new LDAPSynResultXMLWriter(synResult);
		try {
			writer.writeSynInfo();
			writer.writeXMLToFile(filename);
		} catch (IOException e) {
			ServiceLogger.logError(e);
			return false;
		}
		
		this.synResult = synResult;
		return true;
	}

	/**
	 * Every read or parse failure is logged and replaced by an empty result, so callers never get
	 * null.
	 */
	private SynchronizationResult readSynResult(String fileName){
		LDAPSynResultXMLReader reader = new LDAPSynResultXMLReader();
		File file = new File(fileName);
		if(file.exists()){
			try {
				SynchronizationResult synResult = reader.ReaderFile(fileName);
				return synResult;
			} catch (IOException e) {
				ServiceLogger.logError(e);
			} catch (SAXException e) {
				ServiceLogger.logError(e);
			} catch (ParserConfigurationException e) {
				ServiceLogger.logError(e);
			}
		}
		return new SynchronizationResultImpl();
	}
	
	@Override
	public boolean submitSynchronizeSchedule(Properties props,String userName){
		RptServer hrs = HttpUtil.getHttpRptServer();
		
		// Tells the scheduler to run LDAPSynchronizeTask for this entry.
		props.put("jrs.task_class",jet.server.jrc.security.ldap.LDAPSynchronizeTask.class.getName());
		if(this.taskID == null || this.taskID.length() == 0){
			try {
				// The new ID is kept in memory even when saving it through LDAPData fails; only
				// that save decides the return value.
				taskID  = hrs.submitScheduledTask(userName, props);
				return LDAPData.editTaskID(taskID);
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
				return false;
			}
		}else{
			// With an existing task its ID is passed as jrs.task_id, and the stored ID in LDAPData
			// is left unchanged.
			props.put("jrs.task_id",this.taskID);
			try {
				hrs.submitScheduledTask(userName, props);
				return true;
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
				return false;
			}
		}
	}
	
	@Override
	public SynchronizationResult getLastSynScheduleResult(){
		return this.synResult;
	}
	
	@Override
	public Vector getLDAPGroupsNameByUser(String cn) throws NamingException{
		// Unlike the other directory queries, this one does not check whether LDAP is enabled.
		return connection.getLDAPUserParentGroupNames(cn);
	}
	
	@Override
	public String getSocketTimeStr(){
		String timeStr = environments.getProperty("socketTime");
		// A missing or empty setting falls back to "10".
		if(timeStr == null || timeStr.length() == 0)
			timeStr = "10";
		return timeStr;
	}
	
	@Override
	public String getAdminGroupName(){
		String name = environments.getProperty("groupAdminGroup");
		if(name == null) name = "";
		return name;
	}
	
	@Override
	public void setTaskId(String taskID)
	{
		// Sets the in-memory ID only; LDAPData is not updated.
		this.taskID = taskID;
	}
	
	private boolean readLDAPEnableProperty(){
		// Read from the current environments; only the exact text "true" enables LDAP.
		String isEnable = environments.getProperty("enableLDAPSupport");
		boolean isLDAPEnableTemp = false;
		if(isEnable != null)
			isLDAPEnableTemp = isEnable.equals("true")?true:false;
		return isLDAPEnableTemp;
	}
	
}
