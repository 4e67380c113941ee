/*
 * Exposes a ParameterRecorder to RMI clients: the object exports itself on the configured fixed
 * RMI port when constructed, and each remote method forwards its arguments unchanged to the
 * wrapped recorder and returns its result as is. Nothing is converted or caught here, so any
 * exception the recorder throws reaches the caller as raised. The calls cover per-user records
 * held as DOM Documents, named parameter lists per user and report selected by a mode or type
 * byte, and a per-user, per-report flag for skipping the parameter page.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParameterRecorder;
import jet.server.api.paramlist.ReportParamList;
import jet.server.api.rmi.RemoteParameterRecorder;

import org.w3c.dom.Document;

public class JRRemoteParameterRecorder extends UnicastRemoteObject
		implements RemoteParameterRecorder {

    /**
     * Assigned once in the constructor and used by every method; no method checks it for null.
     */
    private ParameterRecorder recorder = null;

    public JRRemoteParameterRecorder( ParameterRecorder recorder )
			throws RemoteException
	{
		// Export happens in the superclass constructor, before the recorder is stored; a port of 0
		// asks RMI for an anonymous port.
		super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort( ), 0 ) );
		this.recorder = recorder;
	}

	public Document getUserParameterRecords( String username )
	{
		return recorder.getUserParameterRecords( username );
	}

	public void decreaseUserParameterRecordSize( String username, int maxsize )
	{
		// The size limit is passed straight through; how records beyond it are trimmed is left to
		// the recorder.
		recorder.decreaseUserParameterRecordSize( username, maxsize );
	}

	public void appendUsedParameter( String username, Document doc )
	{
		recorder.appendUsedParameter( username, doc );
	}

	public void modifyUsedParameter( String username, Document doc )
	{
		recorder.modifyUsedParameter( username, doc );
	}

	public void removeUsedParameter( String username, Document doc )
	{
		recorder.removeUsedParameter( username, doc );
	}

	public void deleteRptParameterRecords( String reportName )
	{
		recorder.deleteRptParameterRecords( reportName );
	}
	
	public void deleteUserParameterRecord( String username )
	{
		recorder.deleteUserParameterRecord( username );
	}
	
	public boolean saveReportParamList( String reportName,
				ReportParamList paramList ) throws RemoteException
	{
		return recorder.saveReportParamList( reportName, paramList );
	}
	
	public boolean existReportParamList( String userName, String reportName,
				String listName, byte mode) throws RemoteException
	{
		// The mode byte is not checked here; the recorder decides what each value means.
		return recorder.existReportParamList( userName, reportName, listName, mode );
	}

	public boolean deleteReportParamList( String userName, String reportName,
				String listName, byte mode) throws RemoteException
	{
		return recorder.deleteReportParamList( userName, reportName, listName, mode );
	}
	
	public ReportParamList getReportParamList( String userName, String reportName,
			String listName, byte mode) throws RemoteException
	{
		return recorder.getReportParamList( userName, reportName, listName, mode );
	}
	
	public ReportParamList getDefaultReportParamList( String userName,
				String reportName ) throws RemoteException
	{
		return recorder.getDefaultReportParamList( userName, reportName );
	}
	
	public List getReportParamLists( String userName, String reportName, byte type ) throws RemoteException
	{
		return recorder.getReportParamLists( userName, reportName, type );
	}
	
	public boolean isDontShowParamPage( String userName, String reportName ) throws RemoteException
	{
		return recorder.isDontShowParamPage( userName, reportName );
	}
	
	public void setDontShowParamPage( String userName, String reportName,
				boolean dontShow ) throws RemoteException
	{
		recorder.setDontShowParamPage( userName, reportName, dontShow );
	}
}
