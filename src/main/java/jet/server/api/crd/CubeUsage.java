package jet.server.api.crd;

import java.io.Serializable;

/**
 * Records one resource that uses a cube: either a web report or a dashboard component.
 */
public class CubeUsage implements Serializable{
	private static final long serialVersionUID = 8852645592242542633L;
	public static final int TYPE_WEB_REPORT = 1;
	public static final int TYPE_COMPONENT = 2;
	private CubeInfoKey cubeKey;
	/**
	 * The resource name. 
	 * Return report name if the type of cube used by is TYPE_WEB_REPORT.
	 * Return component name if the type of cube used by is TYPE_COMPONENT
	 */
    private String resourceName = null;
    /**
     * The usage type of this cube.  Current possble values are:<br>
     *   1: the cube is used by a web report
     *   2: the cube is used by a component
     */
    private int type;
    /**
     * If the tpe is TYPE_COMPONENT, then return the name of the dashboard that contains this component.
     * Otherwise always return null.
     */
    private String dashboardName = null;
    /**
     * user name
     */
    private String user;
	/**
	 * The type is not checked, so any int is accepted.
	 */
	public CubeUsage(CubeInfoKey cubeKey, String resourceName, int type, String dashboardName, String user) {
		super();
		this.cubeKey = cubeKey;
		this.resourceName = resourceName;
		this.type = type;
		// A dashboard name is kept only for TYPE_COMPONENT. For other types it stays null,
		// whatever is passed in.
		if(type==TYPE_COMPONENT){
			this.dashboardName = dashboardName;
		}
		this.user = user;
	}
	public CubeInfoKey getCubeKey() {
		return cubeKey;
	}
	public String getResourceName() {
		return resourceName;
	}
	public int getType() {
		return type;
	}
	public String getDashboardName() {
		return dashboardName;
	}
	public String getUser() {
		return user;
	}
}
