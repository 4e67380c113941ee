/*
 * Publishes two sets of permission constants: readable labels for GUI use, and Permission objects
 * for ACL checks. The Permission objects refer to the same instances held in JPermissionImpl. When
 * the class initializes, a static block copies nine of these objects into a private Vector.
 * elements() then lets callers iterate over them in a fixed order without getting the list itself.
 */
package jet.server.api;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;

/**
 * Lists permissions which be used in permission management.
 * This class provides permission constants for GUI use.
 */
public class Permissions {
	
	/**
	 * Permission constants for which could be used in GUI UI
	 */
	public static final String P_BROWSER = "Browse";
	public static final String P_NODE_VISIBLE = "Visible";	
	/**
	 * These labels are plain strings. Nothing in this class ties them to the Permission objects
	 * declared below.
	 */
	public static final String P_CAT_RPT_POST = "POST Catalog and Report";
	public static final String P_FONT_POST = "POST Fonts";
	public static final String P_RPT_RUN = "Run Report";
	public static final String P_RST_VIEW = "View Result";
	public static final String P_SKD_POST = "POST Schedule";
	public static final String P_SKD_STOP = "Stop Schedule";
	public static final String P_SKD_DELETE = "Delete Schedule";
	public static final String P_SKD_ENABLE = "Enable Schedule";
	public static final String P_SKD_DISABLE = "Disable Schedule";
	public static final String P_SKD_EXPORT = "Export Schedule To Script File";
	public static final String P_SKD_IMPORT = "Import Schedule From Script File";
	public static final String P_VER_DELETE = "Delete Version";
	public static final String P_VER_VIEW = "View Version";
	public static final String P_VER_AMOUNT_SET = "Set Version Amount";
	
    public static final String P_RPT_OPEN = "Open Report"; 
    public static final String P_RPT_CREATE = "Create Report"; 
    public static final String P_RPT_MODIFY = "Modify Report"; 
    public static final String P_RPT_DELETE = "Delete Report";
    
    public static final String P_CAT_OPEN = "Open Catalog"; 
    public static final String P_CAT_MODIFY = "Modify Catalog"; 
    public static final String P_CAT_DELETE = "Delete Catalog"; 
    
	/**
	 * Permission objects for ACL use
	 */
	public static final Permission P_VISIBLE = JPermissionImpl.VISIBLE;
	/**
	 * Each field holds a reference to the matching JPermissionImpl object, read once when this
	 * class initializes, so identity comparisons against either name give the same result.
	 */
	public static final Permission P_READ = JPermissionImpl.READ;
	public static final Permission P_WRITE = JPermissionImpl.WRITE;
	public static final Permission P_EXECUTE = JPermissionImpl.EXECUTE;
	public static final Permission P_SCHEDULE = JPermissionImpl.SCHEDULE;
	public static final Permission P_DELETE = JPermissionImpl.DELETE;
	public static final Permission P_GRANT = JPermissionImpl.GRANT;
	public static final Permission P_UPDATE_STATUS = JPermissionImpl.UPDATE_STATUS;
	public static final Permission P_EDIT = JPermissionImpl.EDIT;
	
	/**
	 * These three permissions are never added to the Vector, so elements() does not return them.
	 */
	public static final Permission P_CREATE_ANALYSIS_REPORT = JPermissionImpl.CREATE_ANALYSIS_REPORT;
	public static final Permission P_DEPLOY_REPORT = JPermissionImpl.DEPLOY_REPORT;
	public static final Permission P_ACCESS_ADVANCED_PROPERTIES = JPermissionImpl.ACCESS_ADVANCED_PROPERTIES;
	
	
    /**
     * This raw Vector is shared by all callers. Only the static block below writes to it, so its
     * contents are fixed once the class is loaded.
     */
    private static Vector ACCESS_ADVANCED_PROPERTIES = new Vector();
    
    static{
    	// The order of these adds is the order elements() returns, from P_VISIBLE first to P_EDIT
    	// ninth.
    	ACCESS_ADVANCED_PROPERTIES.add(P_VISIBLE);
    	ACCESS_ADVANCED_PROPERTIES.add(P_READ);
    	ACCESS_ADVANCED_PROPERTIES.add(P_WRITE);
    	ACCESS_ADVANCED_PROPERTIES.add(P_EXECUTE);
    	ACCESS_ADVANCED_PROPERTIES.add(P_SCHEDULE);
    	ACCESS_ADVANCED_PROPERTIES.add(P_DELETE);
    	ACCESS_ADVANCED_PROPERTIES.add(P_GRANT);
    	ACCESS_ADVANCED_PROPERTIES.add(P_UPDATE_STATUS);
    	ACCESS_ADVANCED_PROPERTIES.add(P_EDIT);
    }
    
    public Permissions(){}
    
    /**
     * Each call returns a new Enumeration over the same shared Vector. Callers can read it but
     * cannot add or remove entries through it.
     */
    public static Enumeration elements( )
    {
         return ACCESS_ADVANCED_PROPERTIES.elements();
    }
    
}
