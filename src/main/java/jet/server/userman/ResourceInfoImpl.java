/*
 * Reads and writes per-realm resource and alias property files under a base directory, and answers
 * user and group membership queries for a realm. Each file path is basePath + realm + separator,
 * then a user or group directory where one applies, then a fixed file name. No separator is
 * inserted between basePath and realm. The loaders do not throw on a missing or unreadable file:
 * they return the fresh ExProperties, and two of them first write a default file so later loads
 * find it. The save methods create missing directories and turn an IOException into
 * ResourceInfoException, while membership queries go through the realm cache or the shared
 * authenticator.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.log.ServiceLogger;
import jet.server.resource.ResourceInfo;

public class ResourceInfoImpl implements ResourceInfo
{
    /**
     * Root folder for all realm directories; realm names are appended to it directly, so this
     * value is expected to end with a separator.
     */
    private String basePath;
    private String realmName;

    /**
     * Uses the server-wide realms directory as the base path.
     */
    public ResourceInfoImpl (String realmName)
    {
        this.basePath  = ServerEnv.realmsPath;
        setRealmName (realmName);
    }

    public ResourceInfoImpl (String basePath, String realmName)
    {
        this.basePath = basePath;
        setRealmName (realmName);
    }

    public void setRealmName (String realmName)
    {
        this.realmName = realmName;
    }

    /**
     * Copies the authenticator's user-name enumeration into a Vector and then into an array, so
     * the array size is known before it is built. Any exception is printed and yields an empty
     * array rather than null, unlike the two group queries below.
     */
    public String[] getAllUsers (String realm)
    {
        try
        {
            Enumeration e = UserDataToolkit.authenticator.getUserNames (realm);
            Vector v = new Vector ();

            while (e.hasMoreElements())
            {
                v.addElement (e.nextElement());
            }

            String users[] = new String[v.size()];

            for (int i = 0; i < v.size(); i++)
            {
                users[i] = (String)v.elementAt(i);
            }

            return users;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return new String[0];
    }
    /**
     * Collects the names of realm users that are members of the given group, in the order the
     * realm enumerates its users. Returns null when the realm is not found or when a group, realm
     * or bad-realm exception is caught; an empty array means the group has no members.
     */
    public String[] getUsersFromGroup (String strRealm, String strGroup)
    {
        GroupImpl g = null;
        SharedPasswordRealm r = null;
        String users[] = null;
        Enumeration e;
        Vector users_v = new Vector ();

        try
        {
            r = (SharedPasswordRealm) Realm.get (strRealm);

            if (r == null)
            {
                return null;
            }

            // The group is resolved once before the loop, so a missing group throws here and skips
            // the whole scan.
            g = (GroupImpl) r.getGroup (strGroup);
            e = r.getUserNames ();

            while (e.hasMoreElements())
            {
                String name = (String) e.nextElement ();
                UserImpl u = null;

                try
                {
                    // A user that is listed by name but cannot be resolved is logged and skipped,
                    // so one bad entry does not drop the rest.
                    u = (UserImpl) r.getUser (name);

                    if (g.isMember (u))
                    {
                        users_v.addElement (name);
                    }
                }
                catch (NoSuchUserException ex)
                {
                    ServiceLogger.logError(ex);
                }
            }

            users = new String[users_v.size()];

            for (int i = 0; i < users_v.size(); i++)
            {
                users[i] = (String)users_v.elementAt(i);
            }
        }
        catch (NoSuchGroupException ex)
        {
            ServiceLogger.logError(ex);
        }
        catch (NoSuchRealmException ex)
        {
            ServiceLogger.logError(ex);
        }
        catch (BadRealmException ex)
        {
            ServiceLogger.logError(ex);
        }

        return users;
    }
    /**
     * Inverse of getUsersFromGroup: tests one user against every group in the realm and returns
     * the names of the groups that contain it. Returns null if the realm is missing or a realm
     * exception is caught.
     */
    public String[] getGroups (String strRealm, String strUser)
    {
        GroupImpl g = null;
        SharedPasswordRealm r = null;
        String groups[] = null;
        Enumeration e;
        Vector groups_v = new Vector ();

        try
        {
            r = (SharedPasswordRealm) Realm.get(strRealm);

            if (r == null)
            {
                return null;
            }

            e = r.getGroupNames ();

            while (e.hasMoreElements())
            {
                String name = (String)e.nextElement();

                try
                {
                    g = (GroupImpl) r.getGroup (name);

                    // The user is looked up again for each group; if the user does not exist,
                    // every iteration logs a NoSuchUserException and the result is an empty array.
                    if (g.isMember((UserImpl)(r.getUser(strUser))))
                    {
                        groups_v.addElement (name);
                    }
                }
                catch (NoSuchGroupException ex)
                {
                    ServiceLogger.logError(ex);
                }
                catch (NoSuchUserException ex)
                {
                    ServiceLogger.logError(ex);
                }
            }

            groups = new String[groups_v.size()];

            for (int i = 0; i < groups_v.size(); i++)
            {
                groups[i] = (String)groups_v.elementAt(i);
            }
        }
        catch (NoSuchRealmException ex)
        {
            ServiceLogger.logError(ex);
        }
        catch (BadRealmException ex)
        {
            ServiceLogger.logError(ex);
        }

        return groups;
    }
    /**
     * Sentinel user name that saveAlias compares against to choose between realm-wide default
     * files and per-user files.
     */
    public String getDefaultUserName (String realm)
    {
        return "<Default>";
    }
    /**
     * Writes the alias table and alias properties for a user. For the default user name they go to
     * realm-level files with a _default suffix, which getDefaultAliasTab and
     * getDefaultAliasPropValue read. Any other user gets files in a subdirectory named after the
     * user, which getAliasTable and getAliasPropValue read. A failed write is logged and rethrown
     * as ResourceInfoException carrying the original message.
     */
    public void saveAlias (ExProperties aliasTab, ExProperties aliasProp, String realm, String user)
    throws ResourceInfoException
    {
        String path;
        File dir;

        try
        {
            // user must be non-null; a null user throws NullPointerException, which this method
            // does not catch.
            if (user.equals(getDefaultUserName(realm)))
            {
                path = basePath + realm + File.separator;
                dir = new File (path);

                if (dir.exists() == false)
                {
                    dir.mkdirs ();
                }

                aliasTab.save (path + "alias_table_default.properties", null);
                aliasProp.save (path + "alias_prop_default.properties", null);
            }
            else
            {
                path = basePath + realm + File.separator + user + File.separator;
                dir = new File(path);

                if (dir.exists() == false)
                {
                    dir.mkdirs();
                }

                aliasTab.save (path + "alias_table.properties", null);
                aliasProp.save (path + "alias_prop.properties", null);
            }
        }
        catch (IOException e)
        {
            ServiceLogger.logError("Cannot save alias table of user " + user +
                " in realm " + realm);
            JDebug.INFO ("Cannot save alias table of user " + user +
                            " in realm " + realm);
            throw new ResourceInfoException(e.getMessage());
        }
    }

    /**
     * Uses the same layout as the per-user branch of saveAlias, with the group name as the
     * subdirectory, so a group and a user with the same name resolve to the same two files.
     */
    public void saveAliasForGroup (ExProperties aliasTab, ExProperties aliasProp, String realm, String groupName)
    throws ResourceInfoException
    {
        String path;
        File dir;

        try
        {
            path = basePath + realm + File.separator + groupName + File.separator;
            dir = new File (path);

            if (!(dir.exists()))
            {
                dir.mkdirs ();
            }

            aliasTab.save (path + "alias_table.properties", null);
            aliasProp.save (path + "alias_prop.properties", null);
        }
        catch (IOException e)
        {
            ServiceLogger.logError ("Cannot save alias table of group " + groupName +
                " in realm " + realm);
            JDebug.INFO("Cannot save alias table of group " + groupName +
                    " in realm " + realm);
            throw new ResourceInfoException(e.getMessage());
        }
    }

    /**
     * Loads basePath/realm/userName/alias_table.properties. A read failure is only reported
     * through JDebug, and the returned object keeps whatever load put into it, normally nothing.
     */
    public ExProperties getAliasTable (String realm, String userName)
    throws NoSuchUserException
    {
        ExProperties p = new ExProperties();

        try
        {
            p.load(basePath + realm + File.separator + userName + File.separator +
                      "alias_table.properties");
        }
        catch (IOException ex)
        {
            JDebug.INFO("Cannot get alias table of user " + userName + 
                           " in realm " + realm);
        }

        return p;
    }

    /**
     * Group counterpart of getAliasTable, reading from the group's subdirectory; on a failure it
     * returns the unfilled properties.
     */
    public ExProperties getAliasTableForGroup (String realm, String groupName)
    throws NoSuchGroupException
    {
        ExProperties p = new ExProperties();

        try
        {
            p.load(basePath + realm + File.separator + groupName + File.separator + "alias_table.properties");
        }
        catch (IOException ex)
        {
            JDebug.INFO("Cannot get alias table of group " + groupName +
                           " in realm " + realm);
        }

        return p;
    }

    /**
     * Loads the per-user alias_prop.properties written by saveAlias; on a read failure it returns
     * the unfilled properties.
     */
    public ExProperties getAliasPropValue (String realm, String userName)
    throws NoSuchUserException
    {
        ExProperties p = new ExProperties();

        try
        {
            p.load(basePath + realm + File.separator + userName + File.separator +
                      "alias_prop.properties");
        }
        catch (IOException ex)
        {
            JDebug.INFO("Cannot get alias properties of user " + userName + 
                           " in realm " + realm);
        }

        return p;
    }

    /**
     * Group counterpart of getAliasPropValue, reading alias_prop.properties from the group's
     * subdirectory.
     */
    public ExProperties getAliasPropValueForGroup (String realm, String groupName)
    throws NoSuchGroupException
    {
        ExProperties p = new ExProperties();

        try
        {
            p.load (basePath + realm + File.separator + groupName + File.separator +
                      "alias_prop.properties");
        }
        catch (IOException ex)
        {
            JDebug.INFO ("Cannot get alias properties of user " + groupName + 
                           " in realm " + realm);
        }

        return p;
    }

    /**
     * Reads the realm-level alias_prop_default.properties; unlike getDefaultAliasTab, it writes
     * nothing when the file cannot be read.
     */
    public ExProperties getDefaultAliasPropValue (String realm)
    {
        ExProperties p = new ExProperties();

        try
        {
            p.load (basePath + realm + File.separator + "alias_prop_default.properties");
        }
        catch (IOException ex)
        {
            //return an empty properties
        }

        return p;
    }

    /**
     * Reads the realm's default alias table. On a read failure it builds a table with a single
     * root mapping and writes it back, so later calls load it from disk.
     */
    public ExProperties getDefaultAliasTab (String realm)
    {
        String path = basePath + realm + File.separator;
        String filename = path + "alias_table_default.properties";
        ExProperties p = new ExProperties();

        try
        {
            p.load (filename);
        }
        catch (IOException ex)
        {
            // The root mapping "/" to "/" is set before the save, so the returned table holds that
            // entry even if the save itself fails.
            p.setProperty("/", "/");

            JDebug.INFO ("Getting default alias table failed!");

            try
            {
                File dir = new File (path);

                if (dir.exists() == false)
                {
                    dir.mkdirs ();
                }

                p.save (filename, null);
            }
            catch (IOException e)
            {
                ServiceLogger.logError ("Cannot save default alias table.");
                JDebug.INFO ("Cannot save default alias table.");
            }
        }

        return p;
    }

    /**
     * Loads the realm's resource.properties written by saveResource; a read failure is reported
     * through JDebug, unfilled properties are returned and no default is written.
     */
    public ExProperties getRscProperties (String realm)
    {
        String path = basePath + realm + File.separator;
        String filename = "resource.properties";
        ExProperties p = new ExProperties();

        try
        {
            p.load (path + filename);
        }
        catch (FileNotFoundException ex)
        {
            JDebug.INFO(ex.getMessage());
        }
        catch (IOException ex)
        {
            JDebug.INFO (ex.getMessage());
        }

        return p;
    }

    /**
     * Loads the realm's resource.alias; if it cannot be read, saveDefaultResources fills in a
     * default root and writes it. The "/" entry is then replaced in memory by the server resource
     * root when one is configured, and that override is not written to disk.
     */
    public ExProperties getResource (String realm)
    {
        String path = basePath + realm + File.separator;
        String filename = "resource.alias";
        ExProperties p = new ExProperties();

        try
        {
            p.load (path + filename);
        }
        catch (FileNotFoundException ex)
        {
            saveDefaultResources (path, filename, p);
        }
        catch (IOException ex)
        {
            saveDefaultResources (path, filename, p);
        }

        // The override runs after either loading or defaulting, so a configured resource root
        // always replaces the stored "/" entry in the returned object.
        if (ServerEnv.getResourceRoot() != null)
        {
            p.setProperty ("/", ServerEnv.getResourceRoot());
        }

        return p;
    }

    /**
     * Writes resource.alias and then resource.properties for the realm; if the alias save fails,
     * the properties file is not written. Directory creation happens outside the try, so only
     * failures of the two saves become ResourceInfoException.
     */
    public void saveResource (String realm, ExProperties aliasProp, ExProperties props)
    throws ResourceInfoException
    {
        String path = basePath + realm + File.separator;

        File dir = new File(path);

        if (dir.exists() == false)
        {
            dir.mkdirs();
        }

        String alias = path + "resource.alias";
        String properties = path + "resource.properties";

        try
        {
            aliasProp.save (alias, null);
            props.save (properties, null);
        }
        catch (IOException ex)
        {
            throw new ResourceInfoException(ex.getMessage());
        }
    }

    /**
     * Fills p with a "/" entry that points at the jreports folder under the report home, then
     * writes p to path + filename. For example, a home path "h" with no trailing separator becomes
     * "h" + separator + "jreports". A failed write is only logged, so the caller still returns the
     * in-memory default.
     */
    private void saveDefaultResources (String path, String filename, ExProperties p)
    {
        String root = ReportEnv.homePath;
        if (!root.endsWith(File.separator)) root += File.separator;
        p.setProperty ("/", root + "jreports");

        try
        {
            File dir = new File (path);

            if (dir.exists() == false)
            {
                dir.mkdirs ();
            }

            p.save (path + filename, null);
        }
        catch (IOException e)
        {
            ServiceLogger.logError ("Cannot save default resources." + e.getMessage());
            JDebug.INFO ("Cannot save default resources." + e.getMessage());
        }
    }

    /**
     * Returns the server's temporary directory as ServerEnv reports it.
     */
    public String getTempPath ()
    {
        return ServerEnv.getTemporaryPath();
    }
}
