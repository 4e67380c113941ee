package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote access to report result versions
 */
public interface VersionController extends Remote
{   
    /**
     * Publish result to version
     * @param catFile
     * @param reportFile
     * @param sourceFile
     * @param sourceDir
     * @param targetDir
     * @param properties
     * @param submitter
     * @throws RemoteException
     */
    void publishResultToVersion( String catFile, String reportFile, String sourceFile, String sourceDir, String targetDir,
            Properties properties, String submitter ) throws RemoteException;
    
    /**
     * Adjust versions by delete older versions if overflow the limit
     * @param catFile
     * @param reportFile
     * @param submitter
     * @return
     * @throws RemoteException
     */
    Vector adjustVersions( String catFile, String reportFile, String submitter ) throws RemoteException;

	/**
	 * Add a version record 
	 * @param catFile
	 * @param reportFile
	 * @param paramFile
	 * @param resultFile
	 * @param resultFormats
	 * @param generateTime
	 * @param submitter
	 * @param expirable
	 * @param expirationTime
	 * @param launchType
	 * @param taskId
	 * @param note
	 * @return
	 * @throws RemoteException
	 */
	VersionRecord addVersion( String catFile, String reportFile, String paramFile, String resultFile, long resultFormats, Date generateTime,
        String submitter, boolean expirable, Date expirationTime, String launchType, int taskId, String note )
			throws RemoteException;

	/**
	 * Remove a version record
	 * @param versionId
     */
	void removeVersion( int versionId ) throws RemoteException;

	/**
	 * Get version record 
	 * @param versionId
	 * @return
	 * @throws RemoteException
	 */
	VersionRecord getVersion( int versionId )
			throws RemoteException;

	/**
	 * Retrieve versions
	 * @param catFile
	 * @param reportFile
	 * @param submitter
	 * @param generateTime
	 * @param launchType
	 * @param taskId
	 * @param note
	 * @return
	 * @throws RemoteException
	 */
	Vector getVersions( String catFile, String reportFile, String submitter,
			Date generateTime, String launchType, int taskId, String note ) 
			throws RemoteException;

	/**
	 * Get a set of version records
	 * @return
	 * @throws RemoteException
	 */
	Vector getVersions() throws RemoteException;
	
	/**
	 * Commit
	 * @throws RemoteException
	 */
	void commit() throws RemoteException;    
}
