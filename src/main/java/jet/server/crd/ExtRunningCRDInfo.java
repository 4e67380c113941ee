/*
 * Running-CRD view built from an ExtCRDInfo that also carries over that record's start time.
 */
package jet.server.crd;

import java.util.Date;

import jet.server.api.crd.RunningCRDInfo;

public class ExtRunningCRDInfo extends RunningCRDInfo {
	private static final long serialVersionUID = 3868474824395078770L;

	public ExtRunningCRDInfo(ExtCRDInfo info) {
		super(info);
		setStartTime(info.getStartTime());
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
