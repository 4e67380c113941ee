/*
 * Holds the outcome of one build or update run for a CRD key: the activity type, start and end
 * times as longs, and whether it succeeded, all fixed at construction.
 */
package jet.server.api.crd;

import java.io.Serializable;

public class CRDRunDetail implements Serializable{
	
	private static final long serialVersionUID = 697313622631908407L;
	
	/**
	 * Values for activityType; these differ from CompletedCubeInfo, where ACTIVITY_UPDATE is 4.
	 */
	public static final short ACTIVITY_BUILD = 1;
	public static final short ACTIVITY_UPDATE = 2;
	
	private CRDInfoKey crdKey;
	private short activityType;
	private long start;
	private long end;
	private boolean success;
	
	public CRDRunDetail(CRDInfoKey crdKey, short activityType, long start, long end, boolean success){
		this.crdKey = crdKey;
		this.activityType = activityType;
		this.start = start;
		this.end = end;
		this.success = success;
	}
	
	public CRDInfoKey getCRDInfoKey() {
		return crdKey;
	}
	
	public short getActivityType() {
		return activityType;
	}
	
	public long getStartTime(){
		return start;
	}
	
	public long getEndTime(){
		return end;
	}
	
	public boolean isSuccess(){
		return success;
	}
}
