/*
 * Exposes an RstResultInfo over RMI on the configured port and answers report-sheet queries with a
 * fresh Vector in which each ReportSheetInfo from the delegate is wrapped in a new
 * JRRemoteReportSheetInfo, in the same order.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.api.rmi.RemoteRstResultInfo;

public class JRRemoteRstResultInfo extends UnicastRemoteObject implements RemoteRstResultInfo
{

	private RstResultInfo rstResultInfo = null;

	public JRRemoteRstResultInfo( RstResultInfo rstResultInfo ) throws RemoteException
	{
		super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort(), 0 ) );
		this.rstResultInfo = rstResultInfo;
	}

	@Override
	public Vector getReportSheetInfos() throws RptServerException, RemoteException
	{
		Vector result = new Vector();
		Vector infos = rstResultInfo.getReportSheetInfos();
		// A null list from the delegate yields an empty Vector, not null.
		if (infos != null)
		{
			int num = infos.size();
			for ( int i = 0; i < num; i++ )
			{
				// An element of any other type fails the cast with ClassCastException.
				result.addElement( new JRRemoteReportSheetInfo( (ReportSheetInfo) infos.elementAt( i ) ) );
			}
		}
		return result;
	}

}
