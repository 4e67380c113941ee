/*
 * Hashtable-backed record of one run-time report task whose getters read fixed string keys and
 * cast the value to String. The two flag getters parse the stored string, so a missing key or
 * anything other than a case-insensitive "true" gives false.
 */
package jet.web.dhtml;

import java.util.Hashtable;

public class DHTMLRunTimeReportInfo extends Hashtable {

	/**
	 * These constants are the exact map keys as stored; changing a spelling breaks lookups of
	 * entries written under it.
	 */
	private static final String BACKGOUND_MODE = "isBackgroud";
	private static final String REPORTNAME = "report_name";
	private static final String TASKID = "j$vm_pid";
	private static final String STARTTIME = "startTime";
	private static final String FINISHTIME = "finishTime";
	private static final String STATUS = "status";
	private static final String PARAMETERS = "parameters";
	private static final String IS_STOPED = "isStoped";

	public boolean isBackgroundMode() {
		// A stored value that is not a String throws ClassCastException here, as in every getter.
		return Boolean.valueOf(((String) get(BACKGOUND_MODE)));
	}

	public String getReportName() {
		return ((String) get(REPORTNAME));
	}

	public String getTaskID() {
		return ((String) get(TASKID));
	}

	public String getStartTime() {
		return ((String) get(STARTTIME));
	}

	public String getFinishTime() {
		return ((String) get(FINISHTIME));
	}

	public String getReportStatus() {
		return ((String) get(STATUS));
	}

	public String getReportParameters() {
		return ((String) get(PARAMETERS));
	}

	public boolean isStopped() {
		return Boolean.valueOf(((String) get(IS_STOPED)));
	}
}
