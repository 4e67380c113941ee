/*
 * Gives RMI clients access to one local PropertyInfo: the constructor exports the object on the
 * configured RMI port, and each method forwards to the wrapped instance. The setters (setValue,
 * setValueIndex, setValueList, setIsBy) and the getters and build methods all go to that one
 * delegate. State changed through this stub is therefore held by the delegate and shared by every
 * client of the stub.
 */
package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemotePropertyInfo;
import jet.web.dhtml.PropertyInfo;

public class JRRemotePropertyInfo extends UnicastRemoteObject implements RemotePropertyInfo {
	private PropertyInfo delegate=null;
	
	public JRRemotePropertyInfo(PropertyInfo delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.delegate=delegate;
	}

	/**
	 * vlist arrives as a deserialized copy, and the array getValueList returns is likewise copied
	 * to the client, so editing either side's array does not reach the other.
	 */
	public void setValueList(String[] vlist) throws RemoteException{
		delegate.setValueList( vlist);
	}
	
	public String[] getValueList() throws RemoteException{
		return delegate.getValueList( );
	}

	public void setValueIndex(int idx) throws RemoteException{
		delegate.setValueIndex( idx);
	}

	public String buildTextCombo() throws RemoteException{
		return delegate.buildTextCombo();
	}

	public String buildSelectCombo() throws RemoteException{
		return delegate.buildSelectCombo();
	}

	public String buildColorCombo() throws RemoteException{
		return delegate.buildColorCombo();
	}

	public String buildSelect() throws RemoteException{
		return delegate.buildSelect();
	}

	public String buildText() throws RemoteException{
		return delegate.buildText();
	}

	public String buildCombo(boolean isScaleList) throws RemoteException{
		return delegate.buildCombo( isScaleList);
	}

	public String getName() throws RemoteException{
		return delegate.getName();
	}

	public void setValue(String v) throws RemoteException{
		delegate.setValue( v);
	}

	public String getValue() throws RemoteException{
		return delegate.getValue();
	}

	public int getValueIndex() throws RemoteException{
		return delegate.getValueIndex();
	}

	public void setIsBy(boolean v) throws RemoteException{
		delegate.setIsBy( v);
	}
	
	public boolean isBy() throws RemoteException{
		return delegate.isBy();
	}

	public String build() throws RemoteException{
		return delegate.build();
	}

}
