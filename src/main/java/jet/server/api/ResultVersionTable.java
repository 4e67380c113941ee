package jet.server.api;

import java.util.Vector;

/**
 * ResultVersionTable interface defines all accessing methods of result version
 * metadata information. It provides all accessing functions of report version
 * meta data information.
 * <p>
 * RST file is the result version file. The format of file is ZIP;
 * WST file is the workspace file for editing analysis result. The format of file
 * is ZIP.
 * 
 */
public interface ResultVersionTable {
    /**
     * Returns the ResultVersionRecord objects.
     * <p>
     * This <code>Vector</code> is consisted of
     * <code>ResultVersionRecord</code> objects, which defines result
     * version meta data information. The returned version records belong to
     * all reports of the required report location. All returned version
     * records are owned by the specified submitter. If the submitter's name is
     * null, return all the report version records.
     * 
     * @param reportLocation
     *            specifies the location of report.
     * @param submitter
     *            specifies the submitter of version files.
     * @return the ResultVersionRecord objects.
     */
    public Vector getResultVersionRecords( String reportLocation,
            String submitter ) throws RptServerException;

    /**
     * Like getResultVersionRecords(reportLocation, submitter), but also narrowed by catalog
     * location. The catalog location is the first argument here. Elements are ResultVersionRecord
     * objects.
     */
    public Vector getResultVersionRecordsByCatalogReport(
            String catalogLocation, String reportLocation, String submitter )
            throws RptServerException;

    /**
     * Returns the ResultVersionRecord objects.
     * <p>
     * This <code>Vector</code> is consisted of
     * <code>ResultVersionRecord</code> objects, which defines result
     * version meta data information. The returned version records belong to the
     * specified report. All returned version records are owned by the specified
     * submitter. If the submitter's name is null, return all the report version
     * records.
     * 
     * @param reportLocation
     *            specifies the location of report.
     * @param submitter
     *            specifies the submitter of version files.
     * @param reportFile
     *            specifies the name of report file.
     * @return the ResultVersionRecord objects.
     */
    public Vector getResultVersionRecords( String reportLocation,
            String submitter, String reportFile ) throws RptServerException;

    /**
     * Adds catalogLocation to the three-argument overload as its last argument, while
     * getResultVersionRecordsByCatalogReport takes it first. All four parameters are Strings, so
     * passing them in the wrong order compiles without error and silently queries the wrong
     * location.
     */
    public Vector getResultVersionRecords( String reportLocation,
            String submitter, String reportFile, String catalogLocation )
            throws RptServerException;

    /**
     * Returns the ResultVersionRecord object.
     * <p>
     * ResultVersionRecord object defines result version meta data information.
     * This ResultVersionRecord object belongs to list of result version records
     * owned by report and all version files are owned by the specified
     * submitter.
     * 
     * @param versionFile
     *            specifies the version file's name.
     * @return the ResultVersionRecord objects.
     */
    public ResultVersionRecord getVersion( String versionFile )
            throws RptServerException;

    /**
     * Removes the ResultVersionRecord object.
     * <p>
     * All meta data information for specified ResultVersionRecord object is
     * removed from result version table.
     * 
     * @param versionId
     *            specifies the id of version file.
     */
    public void removeVersion( String versionId ) throws RptServerException;

    /**
     * Commits to database files. This function can be called when commit
     * option is disabled in returned accessing record objects. Generally, in
     * this implementation, commit operation is finished by XADataSource.
     */
    public void commit( ) throws RptServerException;
}
