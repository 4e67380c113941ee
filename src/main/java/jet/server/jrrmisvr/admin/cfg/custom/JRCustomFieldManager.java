/*
 * Adapts a RemoteCustomFieldManager to the local CustomFieldManager interface, forwarding create,
 * update, delete and lookup calls for custom fields one to one. Only RemoteException is caught: it
 * is logged and the method returns normally, with null for the two lookups. Other exceptions from
 * the remote call are not caught here and reach the caller. Nothing local raises the declared
 * CustomFieldManageException.
 */
package jet.server.jrrmisvr.admin.cfg.custom;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.admin.cfg.custom.CustomField;
import jet.server.api.admin.cfg.custom.CustomFieldManageException;
import jet.server.api.admin.cfg.custom.CustomFieldManager;
import jet.server.api.rmi.admin.cfg.custom.RemoteCustomFieldManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRCustomFieldManager implements CustomFieldManager {
	private RemoteCustomFieldManager remoteManager;

	/**
	 * Only stores the proxy; despite the throws clause, nothing in this body can fail.
	 */
	public JRCustomFieldManager(RemoteCustomFieldManager remoteManager)
			throws Exception {
		this.remoteManager = remoteManager;
	}

	public void createField(String name, String type, boolean enabled)
			throws CustomFieldManageException {
		try {
			remoteManager.createField(name, type, enabled);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void deleteField(String name) throws CustomFieldManageException {
		try {
			remoteManager.deleteField(name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The whole list goes in one remote call, so after a RemoteException the caller cannot tell
	 * whether any of the fields were removed.
	 */
	public void deleteFields(List fields) throws CustomFieldManageException {
		try {
			remoteManager.deleteFields(fields);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public Vector getAllFields() {
		try {
			return remoteManager.getAllFields();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Null signals a logged remote failure rather than a result from the server.
		return null;
	}

	public CustomField getField(String name) {
		try {
			return remoteManager.getField(name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void updateField(String name, String type, String description,
			boolean enabled) throws CustomFieldManageException {
		try {
			remoteManager.updateField(name, type, description, enabled);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
