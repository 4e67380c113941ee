/*
 * Describes a cluster member that runs reports, adding to JRMember the counts of maximum
 * concurrent, current concurrent and pending reports, plus a performance priority. The counts are
 * plain fields with getters and setters, and nothing here checks them against each other. Only the
 * ID-first constructor sets the maximum; the others leave it at 0.
 */
package jet.server.jrc;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Properties;

import jet.server.api.cluster.ReportMember;

public class JRReportMember extends JRMember implements ReportMember,
		Serializable {

	private static final long serialVersionUID = 2044442293887371619L;

	protected int maxConcurrentReports = 0;

	protected int concurrentReports = 0;

	private int penddingReports = 0;

	/**
	 * Only read in this class, since nothing here assigns it.
	 */
	protected int performancePriority = 0;

	public JRReportMember(int ID, int maxConcurrentReports, String host,
			String port) throws UnknownHostException {
		super(ID, host, port);
		this.maxConcurrentReports = maxConcurrentReports;
	}

	public JRReportMember(String name, String host, String port, int ID)
			throws UnknownHostException {
		super(name, host, port, ID);
	}

	/**
	 * Builds a member named "Admin" with ID 0.
	 */
	public JRReportMember(String host, String port) throws UnknownHostException {
		super("Admin", host, port, 0);
	}

	public JRReportMember(Properties prop) throws UnknownHostException {
		super(prop);
	}

	public JRReportMember() {
	}

	public int getMaxConcurrentReports() {
		return maxConcurrentReports;
	}

	public void setMaxConcurrentReports(int maxConcurrentReports) {
		this.maxConcurrentReports = maxConcurrentReports;
	}

	public int getConcurrentReports() {
		return concurrentReports;
	}

	public int getPerformancePriority() {
		return performancePriority;
	}

	public void setConcurrentReports(int concurrentReports) {
		this.concurrentReports = concurrentReports;
	}

	public void setPenddingReports(int reports) {
		penddingReports = reports;
	}

	public int getPenddingReports() {
		return penddingReports;
	}

	public String toString() {
		return getClass().getSimpleName() + "#" + this.getID() + "[" + host
				+ ":" + port + "]" + "@"
				+ Integer.toHexString(this.hashCode());
	}
}
