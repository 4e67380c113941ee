/*
 * Adapts a remote result version table to the local ResultVersionTable interface by forwarding
 * each lookup, removal and commit to the RMI stub held in one field. Every method is synchronized
 * on the wrapper, so calls made through one instance reach the stub one at a time. Each
 * RemoteException is logged and rethrown wrapped in RptServerException, so callers handle a single
 * checked exception type. Returned vectors and records are handed back exactly as the stub returns
 * them.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteResultVersionTable;

public class JRResultVersionTable implements ResultVersionTable {

	/**
	 * Stub that receives every call. It is set once by the constructor and never reassigned, so a
	 * null passed in surfaces as a NullPointerException on the first call rather than as a
	 * RptServerException.
	 */
	private RemoteResultVersionTable remote = null;
	
    public JRResultVersionTable(RemoteResultVersionTable remote) {
    	this.remote = remote;
    }

	/* (non-Javadoc)
	 * @see jet.server.api.ResultVersionTable#getResultVersionRecords(java.lang.String, java.lang.String)
	 */
	public synchronized Vector getResultVersionRecords(String reportName,
			String resultName) throws RptServerException {
		try {
			return remote.getResultVersionRecords(reportName, resultName);
		} catch (RemoteException e) {
			// Logging comes before the throw, so the failure is recorded even if the caller
			// discards the RptServerException.
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ResultVersionTable#getResultVersionRecords(java.lang.String, java.lang.String, java.lang.String)
	 */
	public synchronized Vector getResultVersionRecords(String reportName,
			String resultName, String versionName) throws RptServerException {
		try {
			return remote.getResultVersionRecords(reportName, resultName, versionName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ResultVersionTable#getResultVersionRecordsByCatalogReport(java.lang.String, java.lang.String, java.lang.String)
	 */
	public synchronized Vector getResultVersionRecordsByCatalogReport(
			String catalogName, String reportName, String resultName)
			throws RptServerException {
		// Follows the same forward-log-rethrow pattern as the overloads above, but the lookup is
		// keyed by catalog as well as by report and result name.
		try {
			return remote.getResultVersionRecordsByCatalogReport(catalogName, reportName, resultName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ResultVersionTable#getResultVersionRecords(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public synchronized Vector getResultVersionRecords(String catalogName,
			String reportName, String resultName, String value)
			throws RptServerException {
		try {
			return remote.getResultVersionRecords(catalogName, reportName, resultName, value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ResultVersionTable#getVersion(java.lang.String)
	 */
	public synchronized ResultVersionRecord getVersion(String version)
			throws RptServerException {
		try {
			return remote.getVersion(version);	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ResultVersionTable#removeVersion(java.lang.String)
	 */
	public synchronized void removeVersion(String version)
			throws RptServerException {
		try {
			remote.removeVersion(version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ResultVersionTable#commit()
	 */
	public synchronized void commit() throws RptServerException {
		try {
			remote.commit();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

}
