/*
 * Holds one completed result as a type string, an integer status and a detail string. The only
 * constructor overwrites the field's initial status of 2, so the status is whatever the caller
 * passes; the setters can change each value later.
 */
package jet.server.jrserver;

import jet.cs.api.CompletedResultRecord;

public class JRCompletedResultRecord implements CompletedResultRecord {

	private String type = null;
	private int status = 2;
	private String detail = null;

	public JRCompletedResultRecord(String type, int status, String detail) {
		this.type = type;
		this.status = status;
		this.detail = detail;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

}
