package jet.server.api;

import java.util.Date;
import java.util.Hashtable;

/**
 * ResultVersionRecord interface provides result version record.
 * <p>
 * ResultVersionRecord interface is defined for interfaces return report
 * version record.
 * <p>
 * VersionManager will call <code>newRecord</code> functions to create new
 * result version record.
 *
 * @see jet.server.resource.VersionManager
 * 
 */
public interface ResultVersionRecord extends VersionRecord, PropertiesCreator {
    // Returns the result version file's id
    @Override
    public String getVersionID();
    
    // Returns catalog version file's name.
    public String getCatalogFile();
    
    // Returns report version file's name.
    public String getReportFile();

    //Returns result folder's name. 
    public String getResultFile();
    
    // Returns the result files in the result folder.
    public ResultFiles getAllResultFiles();
    
    // Returns the result files of each reports in result document.
    public Hashtable getAllReportResultFiles( );
    
    // Returns the parameter file's name of the result version file.
    public String getParamFile();

    // Returns the run time of the result version file.
    @Override
    public Date getCreatedTime();
    
    // Returns the Expirtion Time of the result version file.
    public Date getExpirationTime( );

    // Returns the Expirtion Method of the result version file.
    public int getExpirationMethod( );
    
    // Returns submitter
    public String getSubmitter();
    
    // Returns true if the resultversion record does not have RST file
    // but has RSD and WST file
    public boolean hasOnlyRSDorWST();
}
