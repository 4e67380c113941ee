package jet.server.intf.security;

/**
 * This interface listens for the user folder removing operations.
 * @see User
 */
public interface UserFolderListener {
	/**
	 * If a user folder is to be removed, this method will be called.
	 * @param manager The manager whose application path is the same with the path of the
	 *                specified user folder.
	 * @param userFolder The folder of the user which will be removed.
	 */
	public void removeUserFolder(String manager,String userFolder);
}
