package jet.server.api;

/**
 * ReportVersionRecord interface provides report version record info.
 * <p>
 * ReportVersionRecord is returned from reportVersionTable query function, and
 * version manager's version query function.
 * <p>
 * When new report version record is added into the reportVersionTable, instead
 * use implemented class, call of the <code>newRecord</code> function in
 * <code>jet.server.resource.data.dao.reportVersionTable</code>.
 *
 * @see jet.server.resource.VersionManager
 * @see jet.server.resource.data.dao.ReportVersionTable
 * 
 */
public interface ReportVersionRecord extends VersionRecord {
    // Returns the ReportFile attribute.
    public String getReport();

}
