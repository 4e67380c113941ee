/*
 * Lets RMI clients read help content through a local HelpAPI: the object exports itself on the
 * configured RMI port, and both methods forward to the wrapped instance and return its characters
 * or bytes.
 */
package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteHelpAPI;
import jet.web.dhtml.HelpAPI;

public class JRRemoteHelpAPI extends UnicastRemoteObject implements RemoteHelpAPI {
	private HelpAPI delegate=null;
	
	public JRRemoteHelpAPI(HelpAPI delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.delegate=delegate;
	}

	
	/**
	 * An IOException from the delegate is passed back to the remote caller unchanged.
	 */
	public char[] copyText(String target) throws java.io.IOException, RemoteException{
		return delegate.copyText(target);
	}

	public byte[] copyOctet(String file) throws java.io.IOException, RemoteException{
		return delegate.copyOctet(file);
	}

}
