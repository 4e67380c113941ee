package jet.server.jrc.security;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.cluster.ClusterException;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

/**
 * This class represents a Realm, which is an entity using any supported
 * security scheme to control access to the server.
 * <p>
 * All the subclasses of Realm have several properties in common:
 * </p>
 * <p>
 * <ul>
 * <li>Each instance of Realm subclass is associated with a name that uniquely
 * identifies it for the purpose of outside access and administration.</li>
 * <li>Each instance of Realm subclass is associated with its own working
 * directory, in which it stores resources specific to that Realm.
 * <p>
 * 
 */
public class Realm
{
	/**
	 * This constant defines Basic security scheme.
	 */
	public static final int SCHEME_BASIC = 0;

	/**
	 * This constant defines Digest security scheme.
	 */
	public static final int SCHEME_DIGEST = 1;

	/**
	 * This member variable stores the vector of known Realms
	 */
	protected static Vector realms = new Vector();

	/**
	 * This member variable stores the name of the Realm
	 */
	protected String name;

	/**
	 * This member variable stores the directory, in which this Realm stores all
	 * its resources
	 */
	protected File realmDir;

	/**
	 * This member variable defines the scheme of this realm. All the Realms
	 * will behave as BASIC realms by default
	 */
	protected int scheme = SCHEME_BASIC;

	/**
	 * This is the constructor for Realm with no name assigned to it.
	 */

	public Realm()
	{
		// The empty string is used as the name, so this realm is still listed and looked up by
		// that name.
		this("");
	}

	/**
	 * This is the constructor for Realm.
	 * 
	 * @param name
	 *            The name for the Realm.
	 */

	public Realm(String name)
	{
		this.name = name;
	}

	/**
	 * This method returns the list of currently defined realms.
	 * 
	 * @return The list of names of all the available Realms
	 */
	public static Vector list()
	{
		synchronized (Realm.class)
		{
			Vector returnValue = new Vector();
			for (int i = 0; i < realms.size(); i++)
			{
				Realm realm = (Realm) realms.elementAt(i);

				returnValue.addElement(realm.getName());
			}
			return returnValue;
		}
	}

	/**
	 * This method sets the scheme of the Realm. An unsupported value falls
	 * back to the Basic scheme.
	 * 
	 * @param scheme
	 *            The new scheme.
	 */
	public synchronized void setScheme(int scheme)
	{
		this.scheme = scheme;
		if (this.scheme != SCHEME_BASIC &&
				this.scheme != SCHEME_DIGEST)
		{
			this.scheme = SCHEME_BASIC;
		}
	}

	/**
	 * This method returns the scheme of the Realm.
	 * 
	 * @return The scheme used for this Realm.
	 */

	public int getScheme()
	{
		return scheme;
	}

	/**
	 * Clears only the local cache. It takes no lock and sends no cluster notification.
	 */
	public static void clearAll()
	{
		realms.removeAllElements();
	}

	/**
	 * This method searches the cache for the existence of a Realm with given
	 * name. If this Realm exists, it is returned; if not, an exception is
	 * thrown.
	 * 
	 * @param name
	 *            The name of the Realm to search for.
	 * @throws NoSuchRealmException
	 *             is thrown if Realm with given name is not found in the cache.
	 */
	public static Realm get(String name) throws NoSuchRealmException,
			BadRealmException
	{
		synchronized (Realm.class)
		{
			// Names match ignoring case, which is why cluster keys are stored in lower case.
			for (int i = 0; i < realms.size(); i++)
			{
				Realm realm = (Realm) realms.elementAt(i);
				if (realm.getName().equalsIgnoreCase(name))
				{
					return realm;
				}
			}
		}

		throw new NoSuchRealmException(620003,
				new Object[] { name },
				null);

	}

	/**
	 * This method adds a Realm to the cache of Realms. If a Realm with the same
	 * name already exists in the cache, the cache is left unchanged.
	 * 
	 * @param realm
	 *            The realm to be added.
	 */

	public static void add(Realm realm)
	{
		// An existing name is detected by get throwing or not, so add is a no-op for a duplicate.
		// Only a new realm is broadcast to the cluster.
		synchronized (Realm.class)
		{
			try
			{
				Realm.get(realm.getName());
			}
			catch (NoSuchRealmException e)
			{
				realms.addElement(realm);
				RealmClusterMapListener.getInstance().addRealmNotify(realm);
			}
			catch (BadRealmException e)
			{
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * This method removes a Realm with given name from the cache.
	 * 
	 * @param name
	 *            The name of the Realm to remove from cache.
	 */
	public static void remove(String name)
	{
		synchronized (Realm.class)
		{
			try
			{
				Realm realm = get(name);
				realms.removeElement(realm);
				// The cluster entry is removed after the local one. A missing realm is only
				// logged.
				RealmClusterMapListener.getInstance().removeRealmNotify(realm);
			}
			catch (NoSuchRealmException e)
			{
				ServiceLogger.logError(e, 3);
			}
			catch (BadRealmException e)
			{
				ServiceLogger.logError(e, 3);
			}
		}
	}

	public static Iterator getRealmNames()
	{
		synchronized (Realm.class)
		{
			Vector all = new Vector();
			for (int i = 0; i < realms.size(); i++)
			{
				all.addElement(((Realm) realms.elementAt(i)).getName());
			}
			return all.iterator();
		}
	}

	/**
	 * This method returns the name of the Realm.
	 * 
	 * @return the name of this Realm.
	 */

	public final String getName()
	{
		return name;
	}

	/**
	 * This method sets a new name for the Realm.
	 * 
	 * @param name
	 *            the new name for the Realm.
	 */

	protected final synchronized void setName(String name)
	{
		this.name = name;
	}

	/**
	 * This method (re)initializes the Realm according to the configuration
	 * parameters specified in the Properties object "props". The base
	 * implementation does nothing; subclasses handle the properties.
	 */
	protected synchronized void init(Properties props) throws
			BadRealmException,
			NoSuchRealmException
	{
		return;
	}

	/**
	 * This method sets the realm directory for this Realm. Subclasses using
	 * files as part of the security scheme MUST call this method BEFORE saving
	 * any information into the directory. Other subclasses may choose to use
	 * this method for informational purposes.
	 */
	protected synchronized void setRealmDir(File dir)
	{
		realmDir = dir;
	}

	/**
	 * This method returns the realm directory for this Realm.
	 */
	public synchronized File getRealmDir()
	{
		return realmDir;
	}

	public String toString()
	{
		return "Realm:" + hashCode() + " " + name;
	}

	/**
	 * Keeps realms in step across the cluster through the shared realm map. Changes made locally
	 * are put into the map, and remote changes are applied here.
	 */
	public static class RealmClusterMapListener extends MapListenerAdapter
	{
		private static RealmClusterMapListener instance;

		/**
		 * Lazy creation without a lock. Two threads calling at once can each build a listener and
		 * register it on the map.
		 */
		public static RealmClusterMapListener getInstance()
		{
			if (instance == null)
			{
				instance = new RealmClusterMapListener();
			}

			return instance;
		}

		private ClusterMap realmMap;

		private RealmClusterMapListener()
		{
			try
			{
				// If the map cannot be obtained, realmMap stays null and the later notify calls
				// throw NullPointerException.
				realmMap = MapFactory.getMap(MapAttr.ALL_REALMS_INFO);
				realmMap.addListener(this);
			}
			catch (ClusterException ex)
			{
				ServiceLogger.logError(ex);
			}
		}

		public void afterPut(String mapName, int origin, String key,
				Properties value,
				Properties oldValue, MapFlags flags)
		{
			// Events that originate locally are ignored, because the local cache already holds the
			// change. Only a first put, with no old value, counts as an added realm.
			if (isLocalEvent(origin))
			{
				return;
			}
			else if (oldValue ==
					null)
			{
				clusterAddedRealm(value);
			}
		}

		public void clusterAddedRealm(Properties value)
		{
			final String name = value.getProperty("name");
			// A missing or unparsable scheme falls back to 0, which is SCHEME_BASIC.
			final int scheme = CSUtil.parseInt(value.getProperty("scheme"), 0);
			ServiceLogger.logDebug("Realm:: cluster added realm: " + name);
			synchronized (Realm.class)
			{
				try
				{
					Realm.get(name);
					ServiceLogger.logDebug("Realm:: local exists realm: " +
							name);
				}
				catch (NoSuchRealmException ex)
				{
					// Bypasses add() so that the change is not broadcast back to the cluster. The
					// realm is saved, and its database getter and managers are set up.
					final SharedPasswordRealm2 realm = new SharedPasswordRealm2(name);
					realm.setScheme(scheme);
					realms.add(realm);
					realm.save();

					// Create database connection getter for the realm.
					SecurityDBEnv.addOriginalDBGetter(name);

					try
					{
						UserDataToolkit.initInactiveRealm(name);
					}
					catch (Exception ex2)
					{
						ServiceLogger.logError(ex2);
					}
				}
				catch (BadRealmException ex)
				{
					ServiceLogger.logError(ex);
				}
			}
		}

		public void afterRemove(String mapName, int origin, String key,
				Properties value, MapFlags flags)
		{
			if (isLocalEvent(origin))
			{
				return;
			}
			else if (value !=
					null)
			{
				String name = value.getProperty("name");
				ServiceLogger.logDebug("Realm:: cluster removed realm: " +
						name);
				synchronized (Realm.class)
				{
					try
					{
						Realm realm = Realm.get(name);
						// Removed directly rather than through remove(), so no cluster
						// notification is echoed back. The realm's local user data and manager are
						// deleted as well.
						realms.remove(realm);

						UserDataToolkit.deleteRealmData(name);
						UserDataToolkit.removeManager(name);
					}
					catch (NoSuchRealmException ex)
					{
						ServiceLogger.logDebug(
								"Realm:: local not exists realm: " +
								name);
					}
					catch (BadRealmException ex)
					{
						ServiceLogger.logError(ex);
					}
				}
			}
		}

		void addRealmNotify(Realm realm)
		{
			ServiceLogger.logDebug("Realm:: local added realm: " +
					realm.getName());

			Properties props = new Properties();
			props.put("name", realm.getName());
			props.put("scheme", String.valueOf(realm.getScheme()));

			// The key is the lower-cased name, so case variants of a name share one entry.
			realmMap.put(realm.getName().toLowerCase(), props);
		}

		void removeRealmNotify(Realm realm)
		{
			ServiceLogger.logDebug("Realm:: local removed realm: " +
					realm.getName());
			realmMap.remove(realm.getName().toLowerCase());
		}

		/**
		 * Bridges the untyped callback to the typed handler. The casts assume the map only holds
		 * String keys and Properties values.
		 */
		public void afterRemove(String mapName, int origin, Object key,
				Object value, MapFlags flags)
		{
			afterRemove(mapName, origin, (String) key, (Properties) value,
					flags);
		}

		public void afterPut(String mapName, int origin, Object key,
				Object value,
				Object oldValue, MapFlags flags)
		{
			afterPut(mapName, origin, (String) key, (Properties) value,
					(Properties) oldValue, flags);
		}
	}

}
