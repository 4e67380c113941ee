/*
 * Exposes a ResultVersionTable to RMI clients, exported on the port configured through ServerEnv.
 * Every method is synchronized on this wrapper, so calls arriving on concurrent RMI threads run
 * one at a time against the table, and a commit never overlaps a lookup or removal made through
 * the same wrapper. Calls made on the table directly, not through this wrapper, are not covered by
 * that lock.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteResultVersionTable;

public class JRRemoteResultVersionTable extends UnicastRemoteObject implements RemoteResultVersionTable
{

	/**
	 * Set once by the constructor; all access goes through the synchronized methods.
	 */
	private ResultVersionTable resultVersionTable = null;
	public JRRemoteResultVersionTable( ResultVersionTable resultVersionTable ) throws RemoteException
	{
		super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort(), 0 ) );
		this.resultVersionTable = resultVersionTable;
	}

	@Override
	public synchronized Vector getResultVersionRecords(String reportSheetPath, String userName)
																						 throws RemoteException, RptServerException
	{
		// Delegates to the three-argument form with a null reportName; Java monitors are
		// reentrant, so entering that synchronized method while already holding the lock does not
		// block.
		return getResultVersionRecords( reportSheetPath, userName, null );
	}

	@Override
	public synchronized Vector getResultVersionRecords(String reportSheetPath, String userName, String reportName)
																						 throws RemoteException, RptServerException
	{
		return resultVersionTable.getResultVersionRecords( reportSheetPath, userName, reportName );
	}

	@Override
	public synchronized Vector getResultVersionRecordsByCatalogReport( String catalogPath, String voucherNumber, String reportName )
                                                                                     throws RemoteException, RptServerException
    {
        return resultVersionTable.getResultVersionRecordsByCatalogReport( catalogPath, voucherNumber, reportName );
    }

    @Override
    public synchronized Vector getResultVersionRecords( String reportSheetPath,
            String voucherNumber, String reportName, String userName )
            throws RemoteException, RptServerException
    {
        return resultVersionTable.getResultVersionRecords( reportSheetPath, voucherNumber, reportName, userName );
    }

    @Override
    public synchronized ResultVersionRecord getVersion(String versionID)
																				throws RemoteException, RptServerException
	{
		return resultVersionTable.getVersion( versionID );
	}

	@Override
	public synchronized void removeVersion(String versionID) throws RemoteException, RptServerException
	{
		resultVersionTable.removeVersion( versionID );
	}

	@Override
	public synchronized void commit() throws RemoteException, RptServerException
	{
		resultVersionTable.commit();
	}

}
