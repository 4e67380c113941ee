/*
 * Exposes a local ReportSheetInfo over RMI, on the same port setting as JRRemoteReportInfo. Simple
 * values go straight through from the wrapped object. Parameter lists and bursting schema arrays
 * are copied with each element wrapped in a new exported remote object. Unlike JRRemoteReportInfo,
 * these methods return null when the delegate does, and they do not convert exceptions.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ParamInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteBurstingSchemaInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;

public class JRRemoteReportSheetInfo extends UnicastRemoteObject implements
		RemoteReportSheetInfo {
	private ReportSheetInfo reportSheetInfo = null;

	public JRRemoteReportSheetInfo(ReportSheetInfo reportSheetInfo)
			throws RemoteException {
		// The export port is chosen as in JRRemoteReportInfo; a value of 0 means the RMI runtime
		// picks the port.
		super(jet.cs.CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.reportSheetInfo = reportSheetInfo;
	}

	public String getName() throws RemoteException {
		return reportSheetInfo.getName();
	}

	public String getDisplayName() throws RemoteException {
		return reportSheetInfo.getDisplayName();
	}

	public String getDesc() throws RemoteException {
		return reportSheetInfo.getDesc();
	}

	public boolean isPrecisionSensitive() throws RemoteException {
		return reportSheetInfo.isPrecisionSensitive();
	}

	public String[] getFormatStyleGroups() throws RemoteException {
		return reportSheetInfo.getFormatStyleGroups();
	}

	/**
	 * The recipient info is returned directly, so it is serialized to the client rather than
	 * exported.
	 */
	public BurstingRecipientInfo getBurstingRecipientInfo()
			throws RemoteException {
		return reportSheetInfo.getBurstingRecipientInfo();
	}
	
	public boolean isBurstingReport() throws RemoteException {
		return reportSheetInfo.isBurstingReport();
	}

	/**
	 * Null passes through as null, and the copy is sized to the source. For example, 2 parameters
	 * give a Vector of 2 new JRRemoteParamInfo stubs.
	 */
	public Vector getParamInfosForRecipient() throws RemoteException {
		Vector vtn = reportSheetInfo.getParamInfosForRecipient();

		if (vtn == null)
			return null;

		Vector vpi = new Vector(vtn.size());
		for (int i = 0; i < vtn.size(); i++)
			vpi.add(new JRRemoteParamInfo((ParamInfo) vtn.get(i)));

		return vpi;
	}
	
	/**
	 * The three strings are forwarded unchanged; null handling and wrapping match
	 * getParamInfosForRecipient.
	 */
	public Vector getParamInfosByValueForRecipient(String toParamName, String con,
			String valueStr) throws RptServerException, RemoteException {
		Vector vtn = reportSheetInfo.getParamInfosByValueForRecipient(toParamName, con, valueStr);
		
		if (vtn == null)
			return null;
		
		Vector vpi = new Vector(vtn.size());
		for (int i = 0; i < vtn.size(); i++)
			vpi.add(new JRRemoteParamInfo((ParamInfo) vtn.get(i)));
		
		return vpi;
	}
	
	 /**
	  * Element i of the result wraps element i of the delegate's array, and a null array stays
	  * null.
	  */
	 public RemoteBurstingSchemaInfo[] getBurstingSchemaInfos()
				throws RemoteException {
	    	BurstingSchemaInfo[] schemaInfos = reportSheetInfo
					.getBurstingSchemaInfos();

			if (schemaInfos == null)
				return null;

			RemoteBurstingSchemaInfo[] vpi = new RemoteBurstingSchemaInfo[schemaInfos.length];
			for (int i = 0; i < schemaInfos.length; i++)
				vpi[i] = new JRRemoteBurstingSchemaInfo(schemaInfos[i]);

			return vpi;
	    }
	 
	 	public int getExportFormat() throws RemoteException{
	 		return reportSheetInfo.getExportFormat();
	 	}
	 	
	 	/**
	 	 * The Hashtable is serialized to the client as returned.
	 	 */
	 	public Hashtable getExportOptionProperties() throws RemoteException{
	 		return reportSheetInfo.getExportOptionProperties();
	 	}
}
