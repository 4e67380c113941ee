package jet.server.api;

import java.util.Properties;

/**
 * Manages profile operations: adding, updating,removing and query .
 */
public interface ProfileManager {
	
	/**
	 * String constants for profile type
	 */
    public static final String TYPE_DHTML = "dhtml"; 
    /**
     * Together with TYPE_DHTML, these are the values expected for the type argument of the methods
     * below.
     */
    public static final String TYPE_STUDIO = "studio";
    public static final String TYPE_DASHBOARD = "dashboard";
   
	/**
	 * Adds a profile.
	 * 
	 * @param type
	 *            profile type
	 * @param profile
	 *            the Properties object for profile CRUD operations
	 * @param sourcePath
	 *            source report path
	 * @throws RptServerException
	 * @see jet.server.resource.data.ProfileInfo
	 * @see jet.server.resource.data.ProfileRptSrcMapping           
	 */
    public void addProfile(String type, Properties profile, String sourcePath) throws RptServerException;
	
    /**
     * Overload that takes the profile name as its own argument. The three-argument addProfile has
     * no name parameter.
     */
    public void addProfile(String type, String name, Properties profile, String sourcePath) throws RptServerException;
    
	
	/**
	 * Removes a existing profile.
	 * 
	 * @param type
	 *            profile type
	 * @param sourcePath
	 *            source report path
	 * @throws RptServerException
	 * @see jet.server.resource.data.ProfileInfo
	 * @see jet.server.resource.data.ProfileRptSrcMapping           
	 */
    public void removeProfile(String type, String sourcePath) throws RptServerException;
	
    /**
     * Removes a profile identified by type, name and source path. The two-argument form identifies
     * it by type and source path alone.
     */
    public void removeProfile(String type, String name, String sourcePath) throws RptServerException;
    
	/**
	 * Updates a specified profile
	 * 
	 * @param type
	 *            profile type
	 * @param profile
	 *            the Properties object for profile CRUD operations
	 * @param sourcePath
	 *            source report path
	 * @throws RptServerException
	 * @see jet.server.resource.data.ProfileInfo
	 * @see jet.server.resource.data.ProfileRptSrcMapping           
	 */
    public void updateProfile(String type, Properties profile, String sourcePath) throws RptServerException;
	
    /**
     * Overload of updateProfile with an explicit name argument. It is otherwise the same signature
     * as the three-argument form.
     */
    public void updateProfile(String type, String name, Properties profile, String sourcePath) throws RptServerException;
    
	/**
	 * Gets all available profiles' names with all types and the default type.
	 * 
	 * @return String[]
	 */
	public String[] getAllProfileNames();
	
	/**
	 * Gets all available profiles name for the specified type.
	 * 
	 * @param type 
	 *           profile type
	 * @return String[]
	 */
	public String[] getAllProfileNames(String type);
	
	
	/**
	 * Gets a specified profile with the given profile name and profile type
	 * 
	 * @param type
	 *           profile type
	 * @param name
	 *           profile name
	 * @return Properties
	 */
	public Properties getProfile(String type, String name);
	
	/**
	 * Gets profiles for the given report path 
	 * @param soureReportPath
	 * @return Properties
	 */
	public Properties getProfile(String soureReportPath);
	
	/**
	 * Gets the default profile with the specified profile type
	 * 
	 * @param type
	 *          profile Type
	 * @return Properties
	 */
	public Properties getDefaultProfile(String type);
	
	
	/**
	 * Gets the default profile with all types
	 * 
	 * @return Properties
	 */
	public Properties getDefaultProfile();
}
