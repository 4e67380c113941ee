/*
 * Records a single run: an id, an activity code, start and end times as longs, and whether it
 * succeeded.
 */
package jet.server.db.model;

public class CRDRunDetailModel {
	/**
	 * Its own id; this class does not extend DataVersionModel.
	 */
	private int id;
	private short activity;
	private long startTime;
	private long endTime;
	private boolean succ;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public short getActivity() {
		return activity;
	}
	public void setActivity(short activity) {
		this.activity = activity;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public boolean isSucc() {
		return succ;
	}
	public void setSucc(boolean succ) {
		this.succ = succ;
	}
	
	

}
