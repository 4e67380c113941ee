/*
 * Adapts a remote property object to the local PropertyInfo interface by forwarding every call to
 * the RemotePropertyInfo given at construction. Each method catches RemoteException, logs it
 * through ServiceLogger and carries on, so no remote failure reaches the caller. Setters then
 * simply have no effect, and getters fall back to null, 0 or false. Those fallbacks look the same
 * as a real null, 0 or false from the server, so callers cannot tell a failed call from an empty
 * result.
 */
package jet.server.jrrmisvr.dhtml;

import java.rmi.RemoteException;

import jet.server.intf.dhtml.RemotePropertyInfo;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.PropertyInfo;

public class JRPropertyInfo implements PropertyInfo{

	/**
	 * Set once in the constructor and used by every method; if it is null, each call throws a
	 * NullPointerException, which is not caught.
	 */
	private RemotePropertyInfo remote = null;
	
	public JRPropertyInfo(RemotePropertyInfo remote){
		this.remote = remote;
	}
	public void setValueList(String[] valueList) {
		try {
			remote.setValueList(valueList);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String[] getValueList() {
		try {
			return remote.getValueList();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setValueIndex(int valueIndex) {
		try {
			remote.setValueIndex(valueIndex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The build methods return whatever string the remote side produces, and null on a remote
	 * failure, so a caller must check for null before using the result.
	 */
	public String buildTextCombo() {
		try {
			return remote.buildTextCombo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String buildSelectCombo() {
		try {
			return remote.buildSelectCombo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String buildColorCombo() {
		try {
			return remote.buildColorCombo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String buildSelect() {
		try {
			return remote.buildSelect();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String buildText() {
		try {
			return remote.buildText();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String buildCombo(boolean includeText) {
		try {
			return remote.buildCombo(includeText);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String getName() {
		try {
			return remote.getName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setValue(String value) {
		try {
			remote.setValue(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
	}

	public String getValue() {
		try {
			return remote.getValue();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		return null;
	}

	/**
	 * On failure this returns 0, which cannot be told apart from a genuine index of zero.
	 */
	public int getValueIndex() {
		try {
			return remote.getValueIndex();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		return 0;

	}
	public void setIsBy(boolean isBy){
		try {
			remote.setIsBy(isBy);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}		
	}
	
	public boolean isBy(){
		try {
			return remote.isBy();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		return false;
		
	}
	public String build() {
		try {
			return remote.build();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
}
