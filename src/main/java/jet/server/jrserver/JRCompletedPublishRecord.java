/*
 * Holds the outcome of a completed publish: a type label, a vector of results and the report's
 * display name. All three are set at construction and can be replaced through setters. The getters
 * return the stored references unchanged, so the results vector is the one the caller passed in.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.cs.api.CompletedPublishRecord;

public class JRCompletedPublishRecord implements CompletedPublishRecord {

	private String type = null;
	private Vector results = null;
	private String reportDisplayName = null;

	public JRCompletedPublishRecord(String type, Vector result,
			String reportDisplayName) {
		this.type = type;
		this.results = result;
		this.reportDisplayName = reportDisplayName;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public Vector getResults() {
		return this.results;
	}

	public void setResults(Vector results) {
		this.results = results;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getReportDisplayName() {
		return reportDisplayName;
	}

	public void setReportDisplayName(String reportDisplayName) {
		this.reportDisplayName = reportDisplayName;
	}

}
