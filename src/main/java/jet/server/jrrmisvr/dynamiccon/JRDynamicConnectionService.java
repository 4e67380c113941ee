/*
 * Adapts a RemoteDynamicConnectionService to the local DynamicConnectionService interface by
 * forwarding each call with its arguments unchanged. The overloads form a grid: either list the
 * available connections or fetch the one named by availableConn, each with or without a pageName
 * and with or without a DynamicConnection passed along. Unlike the other adapters here, this class
 * does not swallow a RemoteException. It logs it through ServiceLogger and then rethrows it
 * wrapped in RptServerException, so callers always see the failure.
 */
package jet.server.jrrmisvr.dynamiccon;

import java.rmi.RemoteException;

import jet.server.api.RptServerException;
import jet.server.api.dynamiccon.DynamicConnection;
import jet.server.api.dynamiccon.DynamicConnectionService;
import jet.server.api.rmi.dynamiccon.RemoteDynamicConnectionService;
import jet.server.log.ServiceLogger;

public class JRDynamicConnectionService implements DynamicConnectionService {
	/**
	 * Supplied by the constructor and shared by every overload; nothing in this class reassigns it
	 * afterwards.
	 */
	private RemoteDynamicConnectionService remote = null;
	public JRDynamicConnectionService(RemoteDynamicConnectionService remote){
		this.remote = remote;
	}
	public DynamicConnection[] getAvailableDynamicConnections(String passWd,
			String fileName, int priorChoice, String priorConn)
			throws RptServerException {
		try {
			return remote.getAvailableDynamicConnections(passWd, fileName, priorChoice, priorConn);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Logging before wrapping records the failure here even if the caller later catches
			// and ignores the RptServerException.
			throw new RptServerException(e);
		}
	}

	/**
	 * Adds pageName as the fifth argument, and the remote call receives it in the same position.
	 */
	public DynamicConnection[] getAvailableDynamicConnections(String passWd,
			String fileName, int priorChoice, String priorConn,
			String pageName) throws RptServerException {
		try {
			return remote.getAvailableDynamicConnections(passWd, fileName, priorChoice, priorConn,pageName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public DynamicConnection getDynamicConnection(String passWd,
			String fileName, int priorChoice, String priorConn,
			String availableConn) throws RptServerException {
		try {
			return remote.getDynamicConnection(passWd, fileName, priorChoice, priorConn, availableConn);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public DynamicConnection getDynamicConnection(String passWd,
			String fileName, int priorChoice, String priorConn,
			String pageName, String availableConn) throws RptServerException {
		try {
			return remote.getDynamicConnection(passWd, fileName, priorChoice, priorConn,pageName, availableConn);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	/**
	 * These overloads also forward the caller's DynamicConnection conn as the last argument, after
	 * pageName when it is present.
	 */
	public DynamicConnection[] getAvailableDynamicConnections(String passWd,
			String fileName, int priorChoice, String priorConn,
			DynamicConnection conn) throws RptServerException {
		try {
			return remote.getAvailableDynamicConnections(passWd, fileName, priorChoice, priorConn,conn);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	public DynamicConnection[] getAvailableDynamicConnections(String passWd,
			String fileName, int priorChoice, String priorConn,
			String pageName,DynamicConnection conn) throws RptServerException {
		try {
			return remote.getAvailableDynamicConnections(passWd, fileName, priorChoice, priorConn,pageName, conn);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	public DynamicConnection getDynamicConnection(String passWd,
			String fileName, int priorChoice, String priorConn,
			String availableConn,DynamicConnection conn) throws RptServerException {
		try {
			return remote.getDynamicConnection(passWd, fileName, priorChoice, priorConn, availableConn, conn);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * The fullest overload passes passWd, fileName, priorChoice, priorConn, pageName,
	 * availableConn and conn in that order. Five of these are Strings, so swapping two of them
	 * would still compile and would silently send the wrong values to the remote method.
	 */
	public DynamicConnection getDynamicConnection(String passWd,
			String fileName, int priorChoice, String priorConn,
			String pageName, String availableConn,DynamicConnection conn) throws RptServerException {
		try {
			return remote.getDynamicConnection(passWd, fileName, priorChoice, priorConn,pageName, availableConn,conn);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
}
