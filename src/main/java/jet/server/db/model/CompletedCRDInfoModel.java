package jet.server.db.model;

/**
 * A row of the completed CRD info table: a CRD info with its run's times, outcome and message.
 */
public class CompletedCRDInfoModel extends AbstractCRDInfoModel {
	/**
	 * Both times are kept as given; nothing here checks their unit or that completedTime follows
	 * startTime.
	 */
	private long startTime;
	private long completedTime;
	/**
	 * success is an int and activity a short, not booleans; no range is put on either here.
	 */
	private int success;
	private short activity;
	private String message;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getCompletedTime() {
		return completedTime;
	}

	public void setCompletedTime(long completedTime) {
		this.completedTime = completedTime;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public short getActivity() {
		return activity;
	}

	public void setActivity(short activity) {
		this.activity = activity;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
