/*
 * Carries one saved parameter list row: an id, the list name, the owning user and realm, the
 * report with its version and sheet, and a creation time held as a long. It is a plain mutable
 * holder; the no-argument constructor leaves fields at their defaults for setter-based filling,
 * while the full constructor assigns all eight fields at once.
 */
package jet.server.db.paramlist;

public class SavedParamListRecord {
	
	private int id;
	private String name;
	private String user;
	private String realm;
	private String report;
	private int reportVer;
	private String sheet;
	private long createTime;
	
	public SavedParamListRecord() {
		
	}
	
	/**
	 * Arguments are positional and user comes before realm, the reverse of
	 * HistoryParamListRecord's constructor order.
	 */
	public SavedParamListRecord(int id, String name, String user, String realm, String report,
			 					int reportVer, String sheet, long createTime) {
		this.id = id;
		this.name = name;
		this.user = user;
		this.realm = realm;
		this.report = report;
		this.reportVer = reportVer;
		this.sheet = sheet;
		this.createTime = createTime;
		
	}
	
	public long getCreateTime() {
		return createTime;
	}

	
	public int getId() {
		return id;
	}

	
	public String getName() {
		return name;
	}

	
	public String getRealm() {
		return realm;
	}

	
	public String getReport() {
		return report;
	}

	
	public int getReportVer() {
		return reportVer;
	}

	
	public String getSheet() {
		return sheet;
	}

	
	public String getUser() {
		return user;
	}

	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	
	public void setId(int id) {
		this.id = id;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public void setRealm(String realm) {
		this.realm = realm;
	}

	
	public void setReport(String report) {
		this.report = report;
	}

	
	public void setReportVer(int reportVer) {
		this.reportVer = reportVer;
	}

	
	public void setSheet(String sheet) {
		this.sheet = sheet;
	}

	
	public void setUser(String user) {
		this.user = user;
	}

}
