package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

/**
 * Manages aliases for users, roles and groups, each scoped to a catalog. The three principal kinds
 * have parallel methods with the same shape, so a change to one family should be mirrored in the
 * other two.
 */
public interface RemoteResourceAliasManager extends Remote {

    /**
     * Adds alias for user name.
     *
     * @param userName User name which will be assigned alias name
     * @param alias
     * @param catalog
     * @param password
     * @param qualifier For school and district it will be "cn=,o=,type="
     *                  For colleges it will be "id="
     * @throws RemoteException
     */
    String setAliasForUser(String userName, String alias, String catalog, String password, String qualifier, boolean showFormat) throws RemoteException;

    /**
     * Adds alias for role.
     *
     * @param roleName
     * @param alias
     * @param catalog
     * @param password
     * @param qualifier
     * @param showFormat
     * @throws RemoteException
     */
    String setAliasForRole(String roleName, String alias, String catalog, String password, String qualifier, boolean showFormat) throws RemoteException;

    /**
     * Adds alias for group.
     *
     * @param groupName
     * @param alias
     * @param catalog
     * @param password
     * @param qualifier For school and district it will be "cn=,o=,type="
     *                  For colleges it will be "id="
     * @throws RemoteException
     */
    String setAliasForGroup(String groupName, String alias, String catalog, String password, String qualifier, boolean showFormat) throws RemoteException;

    /**
     * Checks if user already has this alias assigned.
     *
     * @param userName
     * @param alias
     * @param catalog
     * @return true if user has this alias assigned already
     * @throws RemoteException
     */
    boolean hasAliasOfUser(String userName, String alias, String catalog) throws RemoteException;

    /**
     * Checks if role already has this alias assigned.
     *
     * @param roleName
     * @param alias
     * @param catalog
     * @return true if role has this alias assigned already
     * @throws RemoteException
     */
    boolean hasAliasOfRole(String roleName, String alias, String catalog) throws RemoteException;

    /**
     * Checks if group already has this alias assigned.
     *
     * @param groupName
     * @param alias
     * @param catalog
     * @return true group has this alias assigned already
     * @throws RemoteException
     */
    boolean hasAliasOfGroup(String groupName, String alias, String catalog) throws RemoteException;

    /**
     * @param catalog
     * @param password
     * @throws RemoteException
     */
    Vector allAssignedUsers(String catalog, String password) throws RemoteException;

    /**
     * @param catalog
     * @param password
     * @throws RemoteException
     */
    Vector allAssignedRoles(String catalog, String password) throws RemoteException;

    /**
     * @param catalog
     * @param password
     * @throws RemoteException
     */
    Vector allAssignedGroups(String catalog, String password) throws RemoteException;

    /**
     * Get all aliases of the specified user.
     * @param userName The name of the specified user.
     * @param catalog
     * @param password
     * @throws RemoteException
     */
    Vector getAliasesOfUser(String userName, String catalog, String password) throws RemoteException;

    /**
     * Get all aliases of the specified role.
     * @param roleName The name of the specified role.
     * @param catalog
     * @param password
     * @throws RemoteException
     */
    Vector getAliasesOfRole(String roleName, String catalog, String password) throws RemoteException;

    /**
     * Get all aliases of the specified group.
     * @param groupName The name of the specified group.
     * @param catalog
     * @param password
     * @throws RemoteException
     */
    Vector getAliasesOfGroup(String groupName, String catalog, String password) throws RemoteException;

    /**
     * The subalias is tested within the named alias of the given user, role or group in one
     * catalog; the result says whether it is hidden.
     */
    boolean hiddenSubaliasUser(String userName, String alias, String catalog, String subalias) throws RemoteException;

    boolean hiddenSubaliasRole(String roleName, String alias, String catalog, String subalias) throws RemoteException;

    boolean hiddenSubaliasGroup(String groupName, String alias, String catalog, String subalias) throws RemoteException;

    /**
     * Delete specified alias of the specified user.
     *
     * @param userName
     * @param alias
     * @param catalog
     *
     * @throws RemoteException
     */
    void deleteAliasOfUser(String userName, String alias, String catalog, String qualifier) throws RemoteException;

    /**
     * Delete specified alias of the specified role.
     *
     * @param roleName
     * @param alias
     * @param catalog
     *
     * @throws RemoteException
     */
    void deleteAliasOfRole(String roleName, String alias, String catalog, String qualifier) throws RemoteException;

    /**
     * Delete specified alias of the specified group.
     *
     * @param groupName
     * @param alias
     * @param catalog
     *
     * @throws RemoteException
     */
    void deleteAliasOfGroup(String groupName, String alias, String catalog, String qualifier) throws RemoteException;

    /**
     * @param userName
     * @param password
     * @param catalog
     * @throws RemoteException
     */
    String refreshAliasOfUser(String userName, String password, String catalog) throws RemoteException;

    /**
     * @param userName
     * @param password
     * @param catalog
     * @throws RemoteException
     */
    byte[] getInputStreamForUser(String userName, String password, String catalog) throws RemoteException;

    /**
     * @param roleName
     * @param password
     * @param catalog
     * @throws RemoteException
     */
    String refreshAliasOfRole(String roleName, String password, String catalog) throws RemoteException;

    /**
     * @param roleName
     * @param password
     * @param catalog
     * @throws RemoteException
     */
    byte[] getInputStreamForRole(String roleName, String password, String catalog) throws RemoteException;

    /**
     * @param groupName
     * @param password
     * @param catalog
     * @throws RemoteException
     */
    String refreshAliasOfGroup(String groupName, String password, String catalog) throws RemoteException;

    /**
     * @param groupName
     * @param password
     * @param catalog
     * @throws RemoteException
     */
    byte[] getInputStreamForGroup(String groupName, String password, String catalog) throws RemoteException;

    /**
     * The resource listing under dir comes back as one String; the Locale overload lets the server
     * localize it.
     */
    String getAllResource(String dir, String password) throws RemoteException;

    String getAllResource(String dir, String password, Locale locale) throws RemoteException;

    /**
     * Returns the named resource whole as bytes, so large resources are held fully in memory on
     * both ends.
     */
    byte[] getInputStream(String name, String password) throws RemoteException;

}
