/*
 * Fetches the report sheet infos from a remote result info and wraps each remote sheet in a
 * JRReportSheetInfo, so callers get local adaptors instead of RMI stubs. Remote failures are
 * logged and rethrown as RptServerException.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;
import jet.server.api.rmi.RemoteRstResultInfo;

public class JRRstResultInfo implements RstResultInfo {

	private RemoteRstResultInfo remote = null;
	
	public JRRstResultInfo(RemoteRstResultInfo remote) {
		this.remote = remote;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.RstResultInfo#getReportSheetInfos()
	 */
	public Vector getReportSheetInfos() throws RptServerException {
		try {
			Vector result = new Vector();
			Vector v = remote.getReportSheetInfos();
			// A null vector from the stub yields an empty result, never null.
			if(v != null) {
				int size = v.size();
				for(int i = 0; i < size; i++) {
					result.addElement(new JRReportSheetInfo(
							(RemoteReportSheetInfo)v.elementAt(i)));
				}
			}
	        return result;			
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

}
