/*
 * Exposes a local DHTML writer to RMI clients. The constructor exports the object on the server's
 * configured RMI port, and every remote method hands its arguments unchanged to the wrapped writer
 * and returns its result. No state is held besides that writer, so any call order or threading
 * rules are the writer's own. Checked exceptions such as JDException thrown by the writer go back
 * through RMI to the caller.
 */
package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import jet.JDException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;

public class JRRemoteDHTMLWriter extends UnicastRemoteObject implements jet.server.intf.dhtml.RemoteDHTMLWriter {
	/**
	 * The local writer that does all the work; only the constructor assigns it and every method
	 * reads it. A null delegate is not rejected, so each remote call would then end in a
	 * NullPointerException.
	 */
	private jet.web.dhtml.DHTMLWriter delegate=null;
	
	/**
	 * super() exports this object on the port CSUtil.parseInt makes from
	 * ServerEnv.getRMIServerFixedPort(), with 0 as its second argument. An export port of 0 makes
	 * the RMI runtime pick a free anonymous port, and an export failure surfaces as the
	 * RemoteException.
	 */
	public JRRemoteDHTMLWriter(jet.web.dhtml.DHTMLWriter delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.delegate=delegate;
	}
	
	/**
	 * RMI serializes the returned byte array, so the client receives its own copy of the
	 * table-of-contents bytes.
	 */
	public byte[] buildTOC(java.lang.String ReportName,
                           java.lang.String TOCPath,
                           java.lang.String ReportBrowser,
                           java.lang.String UILanguage,
                           java.lang.String BgColor,
                           java.lang.String TabColor,
                           java.lang.String TabBgColor,
                           int ReportIndex) throws java.rmi.RemoteException{
		return delegate.buildTOC(ReportName, TOCPath,ReportBrowser,UILanguage,BgColor,TabColor,TabBgColor,ReportIndex);
  }

	/**
	 * Three-argument form; the Map-based overload below adds runtime options, and both let
	 * JDException reach the client.
	 */
	public byte[] exportReport(java.lang.String PrintName,
                              java.lang.String ReportFile,
                              java.lang.String PrintType) throws jet.JDException, java.rmi.RemoteException{
		return delegate.exportReport(PrintName,ReportFile,PrintType);
	}

	public byte[] publishCss(java.lang.String ReportName,
                            java.lang.String ReportFile,
                            java.lang.String PrintType) throws jet.JDException, java.rmi.RemoteException{
		return delegate.publishCss(ReportName,ReportFile,PrintType);
	}

	public java.lang.String getConnectFrame(java.lang.String netReportID) throws java.rmi.RemoteException{
		return delegate.getConnectFrame(netReportID);
	}

	public java.lang.String getReportBrowser(java.lang.String netReportID,
                                          int width,
                                          int height,
                                          java.lang.String daemonUrl,
                                          java.lang.String backgroundColor,
                                          boolean isHeaderOn,
                                          java.lang.String brandImageCssClass,
                                          java.lang.String debugLevel) throws java.rmi.RemoteException{
		return delegate.getReportBrowser(netReportID,width,height,daemonUrl,backgroundColor,isHeaderOn,brandImageCssClass,debugLevel);
	}

	/**
	 * The button and buttonid arrays arrive as deserialized copies, so anything the writer does to
	 * them is not seen by the client.
	 */
	public java.lang.String writeHeader(java.lang.String BrandingCssClass,
                                     boolean showBranding,
                                     java.lang.String[] button,
                                     java.lang.String[] buttonid,
                                     java.lang.String buttonTable) throws java.rmi.RemoteException{
		return delegate.writeHeader(BrandingCssClass,showBranding,button,buttonid,buttonTable);
	}
	
	public java.lang.String writeDSTreeofComponent(java.lang.String id,
                                                 java.lang.String component,
                                                 java.lang.String client,
                                                 java.lang.String isAdminMode) throws java.rmi.RemoteException{
		return delegate.writeDSTreeofComponent(id,component,client,isAdminMode);
	}

	public java.lang.String writeDSTreeofComponentByInstanceName(java.lang.String id,
                                                               java.lang.String component,
                                                               java.lang.String instance,
                                                               java.lang.String client) throws java.rmi.RemoteException{
		return delegate.writeDSTreeofComponentByInstanceName(id,component,instance,client);
	}
		
	/**
	 * isAdminMode is a boolean here but a String in writeDSTreeofComponent; each is passed on as
	 * received.
	 */
	public byte[] writeBusinessCubeTree(java.lang.String selectList,
                               java.lang.String cubeList,
                               java.lang.String icon,
                               java.lang.String language, boolean isAdminMode,
                               java.lang.String[] ds,
                               java.lang.String instance) throws java.rmi.RemoteException{
		return delegate.writeBusinessCubeTree(selectList,cubeList,icon,language,isAdminMode,ds,instance);
	}

    /**
    * Exports a report, passing the given runtime options on to the writer.
    */
	public byte[] exportReport(String docType,String netReportID,String printType,Map options) throws JDException, RemoteException {
		// options is a raw Map. All of its keys and values must be serializable for the call to be
		// marshalled, and the delegate gets the deserialized copy.
		return delegate.exportReport(docType, netReportID, printType, options);
	}

}
