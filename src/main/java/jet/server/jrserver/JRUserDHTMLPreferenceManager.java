/*
 * Supplies the DHTML preference manager for a realm. Loading and pruning are handed to the shared
 * base class, and the realm's DHTML preference cluster map serves as storage. Defaults come from a
 * properties resource, and install properties may override only keys that resource already
 * defines. getProperties finds the class that called it from the stack trace and loads the named
 * resource relative to that class.
 */
package jet.server.jrserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;

public class JRUserDHTMLPreferenceManager extends JRUserPreferenceManagerBase implements UserPreferenceManager{
	private static final String DHTML_PREFERENCE_MANAGER = "dhtmlPreference";
	private static String DEFAULT_PREF_FILE = "dhtmlprefer.default.properties";
	JRUserDHTMLPreferenceManager(String realmName, String prefName) throws Exception
	{
		super(realmName, prefName, DHTML_PREFERENCE_MANAGER);
	}

	public void loadDefaultPref() {
		super.getDefaultUserPreference();
	}

	public void loadPreference(String username) {
		super.getUserPreference(username);
	}

	public void removePreferencesByValidUserNames(Enumeration userNames) {
		super.unloadInvlaidUserPreferences(userNames);		
	}

	protected ClusterMap getPrefClusterMap() throws ClusterException {
		return MapFactory.getMapForRealm(realmName, MapAttr.DHTML_PREFERENCE_MANAGER);
	}
	
	/**
	 * Returns true where JRUserPreferenceManager returns false; the base class decides what this
	 * switch changes.
	 */
	protected boolean isFilterInvalidKeysOnSave() {
		return true;
	}

	protected Properties getAppDefaultPref() {
		Properties prop = getProperties(DEFAULT_PREF_FILE);
		ExProperties installProps = ServerEnv.getInstallProps();
		if(installProps != null && installProps.size() > 0) {
			Properties pros = new Properties();
			pros.putAll(installProps);
			// Retaining only the resource's keys stops install settings from adding new
			// preferences: with defaults {a, b} and install props {b, c}, b is overridden and c is
			// dropped.
			pros.keySet().retainAll(prop.keySet());
			prop.putAll(pros);
		}
		return prop;
	}
	

	public static Properties getProperties(String name)
	{
		// the resource is looked up relative to the calling class
		StackTraceElement[] eles = new Throwable().getStackTrace();
		Class sourceClass = null;
		try {
			// Stack element 0 is getProperties itself, so index 1 is its direct caller, and the
			// resource name is resolved against that class.
			sourceClass = Class.forName(eles[1].getClassName());
		} catch (ClassNotFoundException e) {
		}
		InputStream in = sourceClass.getResourceAsStream(name);

		Properties prop = new Properties();
		try
		{
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return prop;
	}
}
