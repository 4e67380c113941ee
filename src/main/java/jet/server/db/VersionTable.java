package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;

/**
 * Remote interface over one table of report result versions; every method can fail with
 * RemoteException.
 */
public interface VersionTable extends Remote
{
	/**
	 * Copies the temporary output into a new versioned result folder, writes the parameters to a
	 * ".param" file when there are any, and records the result as a non-expiring version.
	 */
	public void publishResultToVersion(String catalogFile, String reportFile,
			String tempoutFile, String tempoutDir,
			String resultDir,Properties params,String taskId) throws RemoteException;

    /** Add a record to the database table. The VersionTable class supports
     * multiple configuration for results files, limited amount or limited time
     * etc. This method will do recycling works when necessary, but its logic
     * is complicated.
     */
    public ResultVersionRecord addRecord(String versionName, String catalogFile, String reportFile,
                    String paramFile, String resultFile,
                    String submitter, String taskId, long resultFormats,
                    Date createdTime, Date expirationTime,
                    int launchType, boolean expirable) throws RemoteException;

    /** Delete a record as given by its version id, together with its result files.
     */
    public void delRecord(int versionID) throws RemoteException;

    /** Gets a record from database table as given by its version id.
     */
    public ResultVersionRecord getRecord(int versionID) throws RemoteException;

    /** Gets records of the same catalog and report files, and from the
     * same submitter.
     */
    public Vector getRecords(String catalogFile, String reportFile,
                             String taskId, String submitter,
                             Date taskCreatedTime, int launchType) throws RemoteException;

    /** Gets all records in this table
     */
    public Vector getAllRecords() throws RemoteException;

    /** Synchronize the changes to database server
     */
    public void commit() throws RemoteException;
}
