package jet.server.jrc.security.ldap;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import jet.server.ServerEnv;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.RoleMap;
import jet.server.log.ServiceLogger;

import org.xml.sax.SAXException;

/**
 * This class is for storing all of the LDAP settings
 *
 */
public class LDAPData
{
	public static final String ENV_ENABLE_NONE_IMPORTED_LDAP_SUPPORT = "enableNoneImportedLDAPSupport";
	public static final String ENV_ENABLE_SUPPORT                    = "enableLDAPSupport";
	public static final String ENV_LDAP_VERSION                      = "ldapVersion";
	public static final String ENV_ENABLE_AUTO_IMPORT_LDAP_USER      = "enableAutoImportLDAPUser";
	public static final String ENV_URL                               = "url";
	public static final String ENV_PASSWORD                          = "password";
	public static final String ENV_PORT                              = "serverPort";
	public static final String ENV_DIRECTORY_MANAGER_DN              = "directoryManagerDN";
	public static final String ENV_ROOT                              = "rootEntry";
	public static final String ENV_SSL                               = "isUsingSSL";
	public static final String ENV_SOCKETTIME                        = "socketTime";

	public static final String ENV_IMPORT_GROUP_TYPE                 = "importGroupType";

	public static final String ENV_USER_SCHEME_USERID                = "userAN";
	public static final String ENV_USER_SCHEME_COMMONNAME            = "userCN";
	public static final String ENV_USER_SCHEME_ENABLESPECIALATTRIBUTENAME      = "userEnableSAN";
	public static final String ENV_USER_SCHEME_SPECIALATTRIBUTENAME            = "userSAN";
	public static final String ENV_USER_SCHEME_PASSWROD              = "userPassword";
	public static final String ENV_USER_SCHEME_DN                    = "userDN";
	public static final String ENV_USER_SCHEME_FILTER                = "userFilter";

	public static final String ENV_GROUP_SCHEME_COMMONNAME           = "groupCN";
	public static final String ENV_GROUP_SCHEME_MEMBERTYPE           = "groupMemberType";
	public static final String ENV_GROUP_SCHEME_DN                   = "groupDN";
	public static final String ENV_GROUP_SCHEME_FILTER               = "groupFilter";
	public static final String ENV_GROUP_SCHEME_ADMINGROUP           = "groupAdminGroup";
	public static final String ENV_GROUP_SCHEME_ENABLESPECIALATTRIBUTENAME     = "groupEnableSAN";
	public static final String ENV_GROUP_SCHEME_SPECIALATTRIBUTENAME           = "groupSAN";

	public static final String OPT_USER_SETTING                      = "Current Settings";
	public static final String OPT_NDS_SETTING                       = "Novell Directory Server";
	public static final String OPT_IPLANET_SETTING                   = "iPlanet Directory Server";
	public static final String OPT_MS_SITE_SETTING					 = "Microsoft Site Server";
	public static final String OPT_OPENLDAP_SETTING                  = "OpenLDAP Directory Server";
	public static final String OPT_WIN2000AD_SETTING                 = "Win2000 Active Directory";
	public static final String OPT_LOTUSDOMINO_SETTING               = "Lotus Domino on NT";

	/**
	 * Replaced wholesale on load and by replaceProperties, so references held elsewhere can go
	 * stale.
	 */
	private static Hashtable LDAP_DATA = new Hashtable ();
	private static Hashtable roleMaps = new Hashtable();
	private static String taskID = "";
	private static String encode = "";
	private static PropsTable propsTable;
	private static ClusterMap ldapMap;

	/**
	 * Set the absolute path of LDAP.xml
	 *
	 * @param path A <code>String</code> object, the absolute path of LDAP.xml
	 */
	public static void setPath(String path){
		LDAPXMLWriter.setPath(path);
		LDAPXMLReader.setPath(path);

		try{
			// The props table is only fetched when clustering is on; the clustered branches below
			// depend on it being set here.
			if( ServerEnv.isClusterEnabled() ){
				propsTable = GlobalDataService.getInstance().getPropsTable();
			}

			ldapMap = MapFactory.getMap( MapAttr.LDAP_DATA);

			// Puts from other nodes reach this node through the listener; local puts are skipped
			// so that a node does not refresh from its own write.
			ldapMap.addListener(new MapListenerAdapter()
			{
				public void afterPut(String mapName,
									 int sourceId,
									 String key,
									 Serializable value,
									 Serializable oldValue,
									 MapFlags flags){
					if( isLocalEvent(sourceId) )
						return;

					LDAPManager ldapManager = UserDataToolkit.getLdapManager();
					if( key.equals("ldap_properties") )
					{
						ldapManager.refreshLDAPPro();
					}
					else if( key.equals("ldap_task_id") )
					{
						ldapManager.setTaskId( (String)value );
					}
				}

				// The map delivers untyped keys and values; this casts them and forwards to the
				// typed handler, so non-String keys would fail with a ClassCastException.
				@Override
				public void afterPut(String mapName,
									 int sourceId,
									 Object key,
									 Object value,
									 Object oldValue,
									 MapFlags flags){
					afterPut( mapName, sourceId, (String)key, (Serializable)value, (Serializable)oldValue, flags );
				}
			});
		}catch(Exception e ){
			ServiceLogger.logError( e, 3);
		}

		// Runs after the listener is registered, so the initial puts below go through the map with
		// the listener in place.
		loadLDAPData();
	}


	/**
	 * In a cluster, the props table is the primary source; when it holds no LDAP entry yet, the
	 * XML file is read once and copied into the table so that later nodes load from there.
	 */
	private static void loadLDAPData(){
		if( ServerEnv.isClusterEnabled() ){
			try{
				Properties props = propsTable.queryProp( "ldap_configuration");
				if( props != null && props.size() > 0 ){
					// Special keys are removed before LDAP_DATA is assigned, so only plain
					// settings remain in the properties.
					String scheduleTaskID = (String)props.remove("LDAP-scheduleTaskID");
					if(scheduleTaskID != null){
						taskID = scheduleTaskID;
					}

					String e = (String)props.remove("LDAP-encode");
					// A single space is treated like an empty value, so the default encode is
					// kept.
					if(e != null && e.length() > 0 && ! e.equals(" ")){
						encode = e;
					}

					roleMaps = new Hashtable();
					Enumeration em = props.keys();
					while(em.hasMoreElements()){
						String key = (String)em.nextElement();
						// Role maps are flattened into three keys per map, each suffixed with the
						// map name, e.g. "roleMap-nameAdmins", "roleMap-searchFilterAdmins" and
						// "roleMap-bindingRoleNameAdmins". Removing keys while walking this
						// enumeration relies on the Hashtable enumeration tolerating that.
						if(key.startsWith("roleMap-name")){
							String name = (String)props.remove(key);
							String filter = (String)props.remove("roleMap-searchFilter" + name);
							String bindingRoleName = (String)props.remove("roleMap-bindingRoleName" + name);
							RoleMap rolemap = new RoleMapImpl(name, filter, bindingRoleName);
							roleMaps.put(name, rolemap);
						}
					}

					// buildEnvironments appends the root entry to the URL, so it is defaulted to
					// an empty string here.
					if(null == props.getProperty(ENV_ROOT))
					{
						props.put(ENV_ROOT, "");
					}
					LDAP_DATA = props;
				}
				else{
					LDAPXMLReader.read();
					LDAP_DATA = LDAPXMLReader.getLDAPConfig();
					taskID = LDAPXMLReader.getTaskID();
					encode = LDAPXMLReader.getEncode();
					roleMaps = LDAPXMLReader.getRoleMaps();
					props = new Properties();
					props.putAll(LDAP_DATA);
					// These keys use the same flattened layout that the branch above parses, so
					// the next load reads them back.
					props.put("LDAP-scheduleTaskID", taskID);
					props.put("LDAP-encode", encode);
					Enumeration em = roleMaps.keys();
					while(em.hasMoreElements()){
						String name = (String)em.nextElement();
						RoleMap rm = (RoleMap)roleMaps.get(name);
						String filter = rm.getSearchFilter();
						String roleName = rm.getRoleName();
						props.put("roleMap-name" + name, name);
						props.put("roleMap-searchFilter" + name, filter);
						props.put("roleMap-bindingRoleName" + name, roleName);
					}
					propsTable.doUpdateProp( "ldap_configuration", props, false);
				}
			}catch(Exception e){
				ServiceLogger.logError( e );
			}
		}
		else{
			// Read failures are only logged; the getters below then return whatever the reader
			// holds.
			try{
				LDAPXMLReader.read();
			}catch( ParserConfigurationException  e ){
				ServiceLogger.logError( e );
			}catch( IOException e){
				ServiceLogger.logError( e );
			}catch( SAXException e){
				ServiceLogger.logError( e );
			}

			LDAP_DATA = LDAPXMLReader.getLDAPConfig();
			taskID = LDAPXMLReader.getTaskID();
			encode = LDAPXMLReader.getEncode();
			roleMaps = LDAPXMLReader.getRoleMaps();
		}

		String tmpVal = (( String )LDAP_DATA.get( ENV_ENABLE_SUPPORT));
		// When LDAP support is not exactly "true", both dependent features are forced off, no
		// matter what is stored.
		if( ( null == tmpVal) || !tmpVal.equals( "true"))
		{
			LDAP_DATA.put( ENV_ENABLE_NONE_IMPORTED_LDAP_SUPPORT, "false");
			LDAP_DATA.put( ENV_ENABLE_AUTO_IMPORT_LDAP_USER, "false");
		}

		// move the value of the misspelled legacy key to the correct one
		if(LDAP_DATA.containsKey("groupMemeberType") && (!LDAP_DATA.containsKey("groupMemberType"))){
			LDAP_DATA.put("groupMemberType", LDAP_DATA.remove("groupMemeberType"));
		}


		// Every cached value is published through the map; all getters read from the map, never
		// from the static fields.
		ldapMap.put( "ldap_properties", LDAP_DATA);
		if(taskID != null){
			ldapMap.put( "ldap_task_id", taskID);
		}

		if(encode != null){
			ldapMap.put("ldap_encode", encode);
		}

		ldapMap.put("ldap_role_maps", roleMaps);
	}

	/**
	 * Get a <code>Hashtable</code> object which stores all of the LDAP settings
	 *
	 * @return The settings in a <code>Hashtable</code> object
	 */
	public static Hashtable getLDAPProperties()
	{
		return (Hashtable)(ldapMap.get("ldap_properties"));
	}

	/**
	 * Get the value of a LDAP setting by its name
	 *
	 * @param name A <code>String</code> object, name of the parameter
	 * @return The value of the setting
	 */
	public static String getProperty( String name )
	{
		// Throws NullPointerException if called before setPath has loaded the data.
		return (String)( (Hashtable)(ldapMap.get("ldap_properties"))).get( name );
	}

	/**
	 * Save a LDAP setting
	 *
	 * @param name String indicate the attribute of LDAP
	 * @param value String indicate the value to this attribute
	 * @return <code>true</code> if successfully saved or <code>false</code> otherwise
	 */
	public static boolean editLDAPProperties( String name, String value )
	{
		if( name == null || name.length() == 0 )
		{
			return false;
		}
		else if( value == null )
		{
			return false;
		}

		// The cache is only updated after the store accepts the write, so a failed save leaves
		// memory unchanged.
		boolean success = false;
		if(!ServerEnv.isClusterEnabled()){
			if(LDAPXMLWriter.setLDAPProperties( name, value )){
				success = true;
			}
		}
		else{
			// Only the changed key is sent; updateConfig passes false, which the props table
			// appears to treat as a merge, not a replacement.
			Properties props = new Properties();
			props.put(name, value);
			success = updateConfig(props);
		}

		if(success){
			LDAP_DATA.put( name, value );
			ldapMap.put("ldap_properties", LDAP_DATA);
		}
		return success;
	}

	/**
	 * Replace all of the LDAP settings with new ones
	 *
	 * @param newProperties A <code>Hashtable</code> object, the new settings
	 * @return <code>true</code> if successfully saved or <code>false</code> otherwise
	 */
	public static boolean replaceProperties( Hashtable newProperties )
	{
		boolean success = false;
		if(!ServerEnv.isClusterEnabled()){
			if(LDAPXMLWriter.writeLDAPConfigInfo( newProperties )){
				success = true;
			}
		}
		else{
			Properties props = new Properties();
			props.putAll(newProperties);
			success = updateConfig(props);
		}

		if(success){
			// Keeps a reference to the caller's table rather than a copy.
			LDAP_DATA = newProperties;
			ldapMap.put("ldap_properties", LDAP_DATA);
		}

		return success;
	}

	/**
	 * Get the task id
	 *
	 * @return Task id in <code>String</code>
	 */
	public static String getTaskID(){
		return (String)ldapMap.get("ldap_task_id");
	}

	/**
	 * Set the task id
	 *
	 * @param id The ID of the task
	 * @return <code>true</code> if successfully saved or <code>false</code> otherwise
	 */
	public static boolean editTaskID( String id ){
		if( id == null ) return false;

		boolean flag = false;
		if( !ServerEnv.isClusterEnabled() ){
			if( LDAPXMLWriter.editTaskID( id )){
				flag = true;
			}
		}else{
			Properties props = new Properties();
			props.put("LDAP-scheduleTaskID", id);
			flag = updateConfig(props);
		}

		if( flag ){
			taskID = id;
			ldapMap.put("ldap_task_id", taskID);
		}
		return flag;
	}

	/**
	 * Get the encode of LDAP users
	 *
	 * @return A <code>String</code> object, the encode type
	 */
	public static String getEncode(){
		return (String)ldapMap.get("ldap_encode");
	}

	/**
	 * Set the encode of the LDAP's data
	 *
	 * @param encode A <code>String</code> object, the encode type
	 * @return <code>true</code> if successfully saved or <code>false</code> otherwise
	 */
	public static boolean editEncode( String encode ){
		if( encode == null ) return false;

		boolean flag = false;
		if( !ServerEnv.isClusterEnabled() ){
			if( LDAPXMLWriter.editEncode( encode )){
				flag = true;
			}
		}else{
			Properties props = new Properties();
			props.put("LDAP-encode", encode);
			flag = updateConfig(props);
		}

		if( flag ){
			LDAPData.encode = encode;
			ldapMap.put("ldap_encode", LDAPData.encode);
		}
		return flag;
	}


	/**
	 * Get all of the role maps
	 *
	 * @return A <code>Vector</code> object which stores all of the roles
	 */
	public static Vector getRoleMaps(){
		Vector roleMaps = new Vector();
		Enumeration em = ((Hashtable)ldapMap.get("ldap_role_maps")).elements();
		while(em.hasMoreElements()){
			RoleMap rm = (RoleMap)em.nextElement();
			// Deduplicates by RoleMap equality as well as by key.
			if(!roleMaps.contains(rm)){
				roleMaps.add(rm);
			}
		}

		return roleMaps;
	}

	/**
	 * Get the role map by its name
	 *
	 * @param name A <code>String</code> object, name of the role
	 * @return An instance of <code>RoleMap</code> which corresponds to the role
	 * @throws NoSuchRoleMapException If there is no role corresponds to the name
	 */
	public static RoleMap getRoleMap( String name) throws NoSuchRoleMapException{
		Hashtable roleMaps = (Hashtable)ldapMap.get("ldap_role_maps");
		if( !roleMaps.containsKey( name )){
			String[] msgContent = new String[ 1];
			msgContent[ 0] = name;
			// The message code is shared by all the "no such role map" paths.
			throw new NoSuchRoleMapException( 630081, msgContent, null );
		}
		return (RoleMap)roleMaps.get( name );
	}

	/**
	 * Add a new role mapping
	 *
	 * @param name A <code>String</code> object, name of the new role
	 * @param searchFilter The search filter which will be needed when binding a role to an user
	 * @param roleName Name of the bound role
	 * @return <code>true</code> if successfully saved or <code>false</code> otherwise
	 */
	public static boolean addRoleMap( String name, String searchFilter, String roleName ){
		RoleMap rm = new RoleMapImpl( name, searchFilter, roleName );
		boolean flag = false;
		if(!ServerEnv.isClusterEnabled()){
			if(LDAPXMLWriter.addNewRoleMap( rm ))
			{
				flag = true;
			}
		}
		else{
			Properties props = new Properties();
			props.put("roleMap-name" + name, name);
			props.put("roleMap-searchFilter" + name, searchFilter);
			props.put("roleMap-bindingRoleName" + name, roleName);
			flag = updateConfig(props);
		}

		if(flag){
			roleMaps.put( rm.getName(), rm );
			ldapMap.put("ldap_role_maps", roleMaps);
		}

		return flag;
	}

	/**
	 * Modify a role mapping
	 *
	 * @param name A <code>String</code> object, name of the role
	 * @param searchFilter The search filter which will be needed when binding a role to an user
	 * @param bindingRoleName Name of the bound role
	 * @return <code>true</code> if successfully saved or <code>false</code> otherwise
	 */
	public static boolean eidtRoleMap( String name, String searchFilter, String bindingRoleName )
		throws NoSuchRoleMapException
	{
		Hashtable roleMaps = (Hashtable)ldapMap.get("ldap_role_maps");
		if( !roleMaps.containsKey( name )){
			String[] msgContent = new String[ 1];
			msgContent[ 0] = name;
			throw new NoSuchRoleMapException( 630081, msgContent, null );
		}

		RoleMap rm = (RoleMap)roleMaps.get( name );
		boolean flag = false;
		if(!ServerEnv.isClusterEnabled()){
			if(LDAPXMLWriter.editRoleMap( name, searchFilter, bindingRoleName))
			{
				flag = true;
			}
		}
		else{
			Properties props = new Properties();
			props.put("roleMap-name" + name, name);
			props.put("roleMap-searchFilter" + name, searchFilter);
			props.put("roleMap-bindingRoleName" + name, bindingRoleName);
			flag = updateConfig(props);
		}

		if(flag)
		{
			// The RoleMap object from the map is mutated in place and then put back, so other nodes
			// receive this edit.
			rm.setRoleName( bindingRoleName );
			rm.setSearchFilter( searchFilter );
			ldapMap.put("ldap_role_maps", roleMaps);
		}

		return flag;
	}

	/**
	 * Remove a role mapping
	 *
	 * @param name A <code>String</code> object, name of the role
	 * @return <code>true</code> if successfully saved or <code>false</code> otherwise
	 */
	public static boolean removeRoleMap( String name) throws NoSuchRoleMapException{
		if( !((Hashtable)ldapMap.get("ldap_role_maps")).containsKey( name )){
			String[] msgContent = new String[ 1];
			msgContent[ 0] = name;
			throw new NoSuchRoleMapException( 630081, msgContent, null );
		}
		boolean flag = false;
		if(!ServerEnv.isClusterEnabled()){
			if(LDAPXMLWriter.removeRoleMap( name ))
			{
				flag = true;
			}
		}
		else{
			try{
				// Removal needs the whole entry rewritten (true), because a merge cannot drop
				// keys.
				Properties props = propsTable.queryProp( "ldap_configuration" );
				props.remove("roleMap-name" + name);
				props.remove("roleMap-searchFilter" + name);
				props.remove("roleMap-bindingRoleName" + name);
				propsTable.doUpdateProp( "ldap_configuration", props, true);

				flag = true;
			}catch(SQLException e){
				ServiceLogger.logError( e );
			}
		}

		if(flag)
		{
			roleMaps.remove( name );
			ldapMap.put("ldap_role_maps", roleMaps);
		}

		return flag;
	}

	public static void refresh(){
		loadLDAPData();
	}


	/**
	 * Merges props into the stored LDAP entry; an SQL failure is logged and reported as false.
	 */
	private static boolean updateConfig( Properties props ){
		boolean flag = false;
		try{
			propsTable.doUpdateProp( "ldap_configuration", props, false);
			flag = true;
		}catch(SQLException e ){
			ServiceLogger.logError( e );
		}
		return flag;
	}
}
