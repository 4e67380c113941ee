/*
 * Extends a completed-run record for a cube, adding the BV name, a cube activity type and a
 * message. The same CubeInfo is held both here and as the inherited crdInfo.
 */
package jet.server.api.crd;

public class CompletedCubeInfo extends CompletedCRDInfo {
   
	private static final long serialVersionUID = -7590024568299952891L;
	
	private CubeInfo info;
	
	public static final short ACTIVITY_CREATE = 1;
	public static final short ACTIVITY_EDIT = 2;
	public static final short ACTIVITY_INITIATE = 3;
	/**
	 * Cube activity codes; this numbering differs from CRDRunDetail, where update is 2.
	 */
	public static final short ACTIVITY_UPDATE = 4;
	public static final short ACTIVITY_DISABLE = 5;
	public static final short ACTIVITY_ENABLE = 6;
	public static final short ACTIVITY_DELETE = 7;

    /**
     * Wat activity Happen.
     */
	protected short activityType = ACTIVITY_CREATE;
	
    /**
     * The detailed Information about the process.
     */
    protected String message = "";
    
	protected CompletedCubeInfo(CubeInfo info) {
		super(info);
		this.info = info;
    }

	public String getBvName() {
		return info.getBVName();
	}
	  
	public short getActivityType() {
		return activityType;
	}
	
	public String getMessage() {
		return message;
	}
}
