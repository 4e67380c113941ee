package jet.server.jrc.security.ldap;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is for storing all of the LDAP settings, specifically for LDAP itself
 *
 */
public class LDAPEnvironments{
	private Hashtable properties = new Hashtable();
	private Hashtable ldapEnv = new Hashtable();
	boolean isLDAPData = true;

	public LDAPEnvironments(){
		// Works on a clone, so local edits do not change the shared map's table until they are
		// saved.
		properties = (Hashtable)LDAPData.getLDAPProperties().clone();
		resetEnvironment();
		buildEnvironments();
	}

	public LDAPEnvironments(Hashtable ldapConfiguration){
		isLDAPData = false;
		// Uses the caller's table directly; refresh(Hashtable) clears it in place.
		properties = ldapConfiguration;
		resetEnvironment();
		buildEnvironments();
	}

	public void refresh(){
		if( isLDAPData){
			ldapEnv.clear();
			properties.clear();
			properties = (Hashtable)LDAPData.getLDAPProperties().clone();
		}
		resetEnvironment();
		buildEnvironments();
	}

	public void refresh(Hashtable ldapConfiguration){
		Hashtable source = (Hashtable)ldapConfiguration.clone();
		Enumeration em = source.keys();
		// Clear first so that keys missing from the new configuration do not survive.
		properties.clear();
		while(em.hasMoreElements()){
			String key = (String)em.nextElement();
			properties.put(key, source.get(key));
		}

		resetEnvironment();
		buildEnvironments();
	}

	public Hashtable getLDAPEnv(){
		return ldapEnv;
	}

	private void resetEnvironment()
	{
		ldapEnv.clear();
		ldapEnv.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		String value = (String)properties.get( LDAPData.ENV_LDAP_VERSION);
		if( value != null ){
			ldapEnv.put("java.naming.ldap.version", value );
		}
		ldapEnv.put("java.naming.referral", "follow");
		ldapEnv.put("java.naming.security.authentication", "simple");
	}

	public void buildEnvironments(){
		resetEnvironment();
		Enumeration em = properties.keys();
		while(em.hasMoreElements()){
			String key = (String)em.nextElement();
			String newkey = toJndiKey( key );
			String value = (String)properties.get(key);
			if(key.equals( LDAPData.ENV_URL ))
			{
				String root = (String)properties.get( LDAPData.ENV_ROOT );
				if( root == null ){
					root = "";
				}
				value += ":" + properties.get( LDAPData.ENV_PORT ) + "/" + root;
			}
			if(key.equals( LDAPData.ENV_SSL )){
				if(value != null && value.trim().equals("true")){
					value = "ssl";
					ldapEnv.put("java.naming.ldap.factory.socket","jet.server.jrc.security.ldap.JSocketFactory");
				}
				else
				{
					// When SSL is off, the protocol key is dropped and not set to "false".
					newkey = null;
				}
			}

			if(newkey != null)
			{
				ldapEnv.put(newkey,value);
			}
		}
	}

	private String toJndiKey(String key)
	{
		if(key.equals(LDAPData.ENV_URL)){
			return "java.naming.provider.url";
		}
		else if(key.equals(LDAPData.ENV_DIRECTORY_MANAGER_DN)){
			return "java.naming.security.principal";
		}
		else if(key.equals(LDAPData.ENV_PASSWORD)){
			return "java.naming.security.credentials";
		}
		else if(key.equals(LDAPData.ENV_SSL)){
			return "java.naming.security.protocol";
		}

		// Keys with no JNDI counterpart give null and are left out of the environment.
		return null;
	}


	/**
	 * Get all of the LDAP settings
	 *
	 * @return A <code>Hashtable</code> object which store all of the LDAP settings
	 */
	public Hashtable getLDAPProperties(){
		refresh();
		return properties;
	}

	/**
	 * Save a LDAP setting, keys can be added newly
	 *
	 * @param name A <code>String</code> object, name of prameter
	 * @param value A <code>String</code> object, value of the parameter
	 * @return <code>true</code> if successfully saved or <code>false</code> otherwise
	 */
	public boolean editLDAPProperties( String name, String value )
	{
		if( name == null || name.length() == 0 ){
			return false;
		}else if( value == null ){
			return false;
		}

		if( isLDAPData ){
			if( LDAPData.editLDAPProperties( name, value )){
				properties.put( name, value );
				return true;
			}
		}else{
			properties.put( name, value );
			return true;
		}

		return false;
	}

	/**
	 * Replace the settings with the new settings
	 *
	 * @param newProperties
	 * @return <code>true</code> if successfully replaced
	 */
	public boolean replaceProperties( Hashtable newProperties ){
		if( isLDAPData ){
			if(LDAPData.replaceProperties( newProperties )){
				refresh();
				return true;
			}else{
				return false;
			}
		}else{
			refresh( newProperties );
		}

		// In standalone mode the properties are replaced and true is returned.
		return true;
	}

	public String getProperty(String key){
		return (String)properties.get(key);
	}
}
