package jet.server.crd;

import java.util.Date;

import jet.server.api.crd.CompletedCubeInfo;
import jet.server.api.crd.CubeInfo;

/**
 * A completed activity of a CRD or cube (create, edit, update, delete ...) as the CRD manager
 * records it: the server side fills in its id, times, activity, outcome and message.
 */
public class ExtCompletedCRDInfo extends CompletedCubeInfo {
	/**
	 * Fixed, so a record serialized on one side still matches this class on the other.
	 */
	private static final long serialVersionUID = 1L;

	public ExtCompletedCRDInfo(CubeInfo info) {
		super(info);
	}

	/**
	 * The setters write the base class's protected fields directly; none of them checks its value.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setCompletedTime(Date completedTime) {
		this.completedTime = completedTime;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setActivityType(short activityType) {
		this.activityType = activityType;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
